package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

/**
 * 平台类的替身（stand-in for the host platform's class）：按实体和主键把数据包存入内存库。
 */
public class SaveServiceHelper {

    public static void update(DynamicObject obj) {
        // Saved to memory, not the database.
        MemoryStore.of(obj.getDataEntityType().getName()).put(String.valueOf(obj.getPkValue()), obj);
    }
}
