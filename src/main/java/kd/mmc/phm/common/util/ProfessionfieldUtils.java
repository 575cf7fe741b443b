/*
 * Collects every descendant of a profession field record, breadth first, by querying records whose
 * supfield points at each id found so far.
 */
package kd.mmc.phm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 行业细分领域工具类
 */
public class ProfessionfieldUtils {

    /**
     * 取得所有层级的下级行业细分领域
     * @param professionfield 行业细分领域
     * @return 下级的主键（字符串）
     */
    public static List<String> getChildren(DynamicObject professionfield) {
        List<String> children = new ArrayList<>();
        // 逐个取出已找到的下级，再查它们的下级
        for (int i = -1; i < children.size(); i++) {
            Object parentId = i < 0 ? professionfield.getPkValue() : children.get(i);
            QFilter filter = new QFilter("supfield", "=", parentId);
            for (DynamicObject child : QueryServiceHelper.query("phm_professionfield", "id", filter.toArray())) {
                String id = child.getString("id");
                if (!children.contains(id)) {
                    children.add(id);
                }
            }
        }
        return children;
    }
}
