package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

/**
 * 平台类的替身（stand-in for the host platform's class）：从内存库删除满足条件的数据包。
 */
public class DeleteServiceHelper {

    public static void delete(String entityName, QFilter[] filters) {
        // Removes from memory, not the database.
        MemoryStore.of(entityName).values().removeAll(MemoryStore.find(entityName, filters));
    }
}
