package kd.bos.entity.formula;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 平台类的替身（stand-in for the host platform's class）：按字段读取当前行的值，
 * 多选字段（集合）读为其各项主键组成的数组。
 */
public class RowDataModel {

    private DynamicObject row;

    public RowDataModel(String entityKey, Object subEntityType) {
    }

    public void setRowContext(DynamicObject row) {
        this.row = row;
    }

    public Object getValue(String key) {
        Object value = row.get(key);
        if (value instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) value).stream().map(DynamicObject::getPkValue).toArray();
        }
        return value;
    }
}
