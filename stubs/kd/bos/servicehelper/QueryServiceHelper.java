package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * 平台类的替身（stand-in for the host platform's class）：查询结果是只含所选字段的新行，
 * 引用对象以其主键给出。
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        DynamicObjectType type = new DynamicObjectType(entityName);
        for (DynamicObject stored : MemoryStore.find(entityName, filters)) {
            DynamicObject row = new DynamicObject(type);
            for (String field : selectFields.split(",")) {
                // Dotted names such as entry.field read null here, unlike the platform query,
                // which follows the path.
                Object value = stored.get(field.trim());
                row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            rows.add(row);
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
