/*
 * Tests the validators for model run plans and profession field records against an in-memory store
 * that is cleared before each test. Each call passes several records to one validator and checks
 * the combined messages in record order, so a record that passes adds nothing.
 */
package kd.mmc.phm.opplugin.validator;

import static kd.mmc.phm.opplugin.Host.obj;
import static kd.mmc.phm.opplugin.Host.rows;
import static kd.mmc.phm.opplugin.Host.stored;
import static kd.mmc.phm.opplugin.Host.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

class ValidatorTest {

    private static final String FIELD = "phm_professionfield";

    @BeforeEach
    void clearStore() {
        // Removes stored records so that lookups in one test do not see another test's data.
        MemoryStore.clear();
    }

    @Test
    void modelRunPlanNeedsOrderedDatesThenARunObject() {
        Date early = new Date(1000L);
        Date late = new Date(2000L);
        String plan = "phm_modelscheduleplan";
        // The first record's dates are reversed, the second has ordered dates but no run object,
        // and the third passes. Only two messages are expected, so the first record reports just
        // the date problem even though its bizmodel is also empty.
        List<String> messages = validate(new ModelRunPlanValidator(),
                obj(plan, "validated_time", late, "expired_time", early, "bizmodel", rows()),
                obj(plan, "validated_time", early, "expired_time", late, "bizmodel", rows()),
                obj(plan, "validated_time", early, "expired_time", late, "bizmodel", rows(obj("phm_model", "id", 5L))));
        assertEquals(List.of("开始时间不能大于过期时间！", "运行对象不能为空！"), messages);
    }

    @Test
    void professionfieldWithSubordinatesCannotBeDeleted() {
        // Record 2 is stored with record 1 as its superior, so deleting 1 is rejected, while
        // deleting 2, which has no subordinates, passes.
        DynamicObject top = stored(FIELD, "id", 1L);
        stored(FIELD, "id", 2L, "supfield", top);
        List<String> messages = validate(new ProfessionfieldDeleteValidator(), obj(FIELD, "id", 1L), obj(FIELD, "id", 2L));
        assertEquals(List.of("所选行业细分领域存在下级行业细分领域"), messages);
    }

    @Test
    void professionfieldNeedsLeafGroupAndNoSubordinateAtAnyLevelAsSuperior() {
        // Group 7 is a leaf and group 8 is not. The stored hierarchy is 1 -> 2 -> 3 -> 4, with 5
        // also under 2.
        DynamicObject leaf = stored("phm_classification", "id", 7L, "isleaf", true);
        DynamicObject branch = stored("phm_classification", "id", 8L, "isleaf", false);
        DynamicObject top = stored(FIELD, "id", 1L);
        DynamicObject second = stored(FIELD, "id", 2L, "supfield", top, "group", leaf);
        DynamicObject third = stored(FIELD, "id", 3L, "supfield", second);
        DynamicObject fourth = stored(FIELD, "id", 4L, "supfield", third);
        DynamicObject sibling = stored(FIELD, "id", 5L, "supfield", second);
        // The first record fails on its non-leaf group. Record 2 choosing its descendant 4, and
        // record 1 choosing its descendant 3, both fail. Record 3 choosing 1 passes because 1 is
        // above it, not below.
        List<String> messages = validate(new ProfessionfieldSaveValidator(),
                obj(FIELD, "group", branch),
                obj(FIELD, "id", 2L, "group", leaf, "supfield", fourth),
                obj(FIELD, "id", 3L, "group", leaf, "supfield", top),
                obj(FIELD, "id", 1L, "group", leaf, "supfield", third));
        assertEquals(List.of("所选行业分类不是最下级分类", "所选上级细分领域不能是其下级细分领域",
                "所选上级细分领域不能是其下级细分领域"), messages);
        // Moving 3 under 5 is allowed, because 5 hangs under 2 and is not a descendant of 3.
        assertEquals(List.of(), validate(new ProfessionfieldSaveValidator(),
                obj(FIELD, "id", 3L, "group", leaf, "supfield", sibling)));
    }
}
