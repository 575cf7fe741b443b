package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 平台类的替身（stand-in for the host platform's class）：实体类型，以实体名称命名，
 * 属性为其数据包设置过的各个字段。
 */
public class DynamicObjectType {

    private final String name;
    private final Map<String, IDataEntityProperty> properties = new HashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }

    public void addProperty(String property) {
        properties.putIfAbsent(property, new IDataEntityProperty() { });
    }

    /** 替身中所有实体都在同一个数据库里。 */
    public String getDBRouteKey() {
        // Fixed here; the platform reads each entity's route key from metadata.
        return "phm";
    }
}
