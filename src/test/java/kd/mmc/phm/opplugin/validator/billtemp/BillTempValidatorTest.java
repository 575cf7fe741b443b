/*
 * Tests the bill template validators. It covers cell settings on save, and field or base data
 * configuration chosen by the confType operation variable. It also covers the reference and
 * publish checks before unaudit, and spread settings by template class. Records under validation
 * are built in memory; referenced templates are inserted with SQL through DB, and template
 * settings are saved to the store.
 */
package kd.mmc.phm.opplugin.validator.billtemp;

import static kd.mmc.phm.opplugin.Host.obj;
import static kd.mmc.phm.opplugin.Host.rows;
import static kd.mmc.phm.opplugin.Host.stored;
import static kd.mmc.phm.opplugin.Host.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.MemoryStore;

class BillTempValidatorTest {

    /**
     * Every field row references this data table, so key field messages name it as T1.
     */
    private static final DynamicObject TABLE = obj("phm_datatable", "id", 1L, "number", "T1");

    /**
     * Each row comes from data resource "1". In these tests a fieldlogic of "1" marks a key field.
     */
    private static DynamicObject fieldRow(int seq, String fieldnumber, String fieldlogic) {
        return obj("phm_billtemp_field", "seq", seq, "datatable", TABLE, "dataresource", "1",
                "fieldnumber", fieldnumber, "fieldlogic", fieldlogic);
    }

    /**
     * The configuration type reaches the validator only as an operation variable on the option.
     */
    private static List<String> validateConf(String confType, DynamicObject... fieldRows) {
        OperateOption option = new OperateOption();
        option.setVariableValue("confType", confType);
        return validate(new BillTempConfValidator(), option,
                obj("phm_billtemp_set", "fieldentryentity", rows(fieldRows)));
    }

    @Test
    void cellSettingsNeedRowsAndCompleteDataTemplateRows() {
        String cell = "phm_billtemp_cell";
        // The first record has an empty cell list. In the second, row 1 lacks data templates and a
        // calculation setting and has a non-numeric type, giving three messages. Row 2 is complete
        // with type decimal, and row 3 with data resource "1" adds nothing.
        List<String> messages = validate(new BillTempCellSetSaveValidator(),
                obj("phm_billtemp_cellset", "cellentryentity", rows()),
                obj("phm_billtemp_cellset", "cellentryentity", rows(
                        obj(cell, "seq", 1, "dataresource", "2", "fieldtype", "varchar"),
                        obj(cell, "seq", 2, "dataresource", "2", "datatemps", rows(obj("phm_billtemp", "id", 3L)),
                                "calculateconf", "sum", "fieldtype", "decimal"),
                        obj(cell, "seq", 3, "dataresource", "1"))));
        assertEquals(List.of("”单元设置“列表为空。", "请填写“单元设置”第1行:“数据模板”。",
                "请填写“单元设置”第1行:“计算条件配置”。", "“单元设置”第1行:“数据类型”必须为整数或浮点数。"), messages);
    }

    @Test
    void confTypeChoosesTheCheckSet() {
        DynamicObject noKey = fieldRow(1, "a", "0");
        // A null type runs no checks. "basedataset" reports the three empty base data settings,
        // and "field" reports that table T1 has no key field.
        assertEquals(List.of(), validateConf(null, noKey));
        assertEquals(List.of("主数据表为空。", "设置为空。", "选择列为空。"), validateConf("basedataset", noKey));
        assertEquals(List.of("“表列设置”T1没有关键字段。"), validateConf("field", noKey));
    }

    @Test
    void eachReferencedDataTableNeedsExactlyOneKeyField() {
        // One named key field per table passes, and two key fields in the same table are reported.
        assertEquals(List.of(), validateConf("field", fieldRow(1, "a", "1"), fieldRow(2, "b", "0")));
        assertEquals(List.of("“表列设置”T1关键字段多于一个。"),
                validateConf("field", fieldRow(1, "a", "1"), fieldRow(2, "b", "1")));
        // 没有字段名的关键字段行不算关键字段
        List<String> unnamedKey = validateConf("field", fieldRow(1, "", "1"));
        assertEquals(2, unnamedKey.size());
        assertEquals("请填写“表列设置”第1行:“字段名”。", unnamedKey.get(0));
    }

    @Test
    void referencedTemplateCannotBeUnaudited() {
        // Template 1 is stored as referencing template 7, so unauditing 7 is rejected and
        // unauditing 8 passes.
        DBRoute route = new DBRoute("phm");
        DB.execute(route, "insert into t_phm_billtemp (fid) values (?)", new Object[] {1L});
        DB.execute(route, "insert into t_phm_temp_billtemps (fid, fbasedataid) values (?, ?)", new Object[] {1L, 7L});
        List<String> messages = validate(new BillTempReferenceValidator(),
                obj("phm_billtemp", "id", 7L), obj("phm_billtemp", "id", 8L));
        assertEquals(List.of("模板被引用不能反审核。"), messages);
    }

    @Test
    void spreadNeedsMainTableForClassTwoAndDataAreaForClassThree() {
        // This class has no per-test reset, so the store is cleared here before the settings are
        // saved.
        MemoryStore.clear();
        DynamicObject configured = stored("phm_billtemp_set", "id", 1L, "basetable", TABLE,
                "areastart", "A1", "areaend", "C9");
        DynamicObject unconfigured = stored("phm_billtemp_set", "id", 2L, "areastart", "A1");
        // Class 2 needs a main data table, so the setting without basetable fails. Class 3 needs a
        // data area, so the setting with only areastart fails. The configured setting passes both.
        List<String> messages = validate(new BillTempSpreadValidator(),
                obj("phm_billtemp", "tempclassify", "2", "tempconf", configured),
                obj("phm_billtemp", "tempclassify", "2", "tempconf", unconfigured),
                obj("phm_billtemp", "tempclassify", "3", "tempconf", configured),
                obj("phm_billtemp", "tempclassify", "3", "tempconf", unconfigured));
        assertEquals(List.of("主数据未配置。", "数据区域设置未配置。"), messages);
    }

    @Test
    void publishedTemplateCannotBeUnaudited() {
        // A publish value of "2" is rejected and "1" passes.
        List<String> messages = validate(new BillTempUnAuditValidator(),
                obj("phm_billtemp", "publish", "2"), obj("phm_billtemp", "publish", "1"));
        assertEquals(List.of("发布状态必须为未发布才能反审核。"), messages);
    }
}
