package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 平台类的替身（stand-in for the host platform's class）：从内存库加载已保存的数据包。
 */
public class BusinessDataServiceHelper {

    /**
     * Returns the stored package itself, so edits reach the store without a save; the platform
     * loads a new package.
     */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return MemoryStore.of(entityName).get(String.valueOf(pk));
    }

    /**
     * Ignores selectProperties and returns every field, unlike the platform, which loads only the
     * listed ones.
     */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> found = MemoryStore.find(entityName, filters);
        return found.isEmpty() ? null : found.get(0);
    }
}
