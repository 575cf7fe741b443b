/*
 * Looks up the process instance and node entry row for a node entry id, and decides whether that
 * node's tasks are done.
 */
package kd.mmc.phm.common.util.process;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 流程实例查询工具类
 */
public class ProcessQueryUtil {

    /**
     * 节点下的任务是否全部完成
     * @param entryId 节点分录ID
     * @return 完成任务数达到节点任务数时为 true
     */
    public static boolean queryNodeFinish(long entryId) {
        // Compares the node's finishcount with the number of stored tasks that reference the
        // entry. For example, finishcount 1 against two tasks gives false, and 2 gives true. A
        // missing process or node gives false, and a node with no tasks and finishcount 0 gives
        // true.
        DynamicObject node = findNode(loadProcessByNode(entryId), entryId);
        int taskCount = QueryServiceHelper.query("phm_process_task", "id",
                new QFilter("entry_node", "=", entryId).toArray()).size();
        return node != null && node.getInt("finishcount") >= taskCount;
    }

    // 取得含该节点分录的流程实例
    static DynamicObject loadProcessByNode(long entryId) {
        // Loads only the entry_node field of the process whose entry rows contain this id.
        return BusinessDataServiceHelper.loadSingle("phm_processhistory", "entry_node",
                new QFilter("entry_node.id", "=", entryId).toArray());
    }

    // 取得流程实例中的节点分录行
    static DynamicObject findNode(DynamicObject process, long entryId) {
        if (process == null) {
            return null;
        }
        for (DynamicObject node : process.getDynamicObjectCollection("entry_node")) {
            // Matches rows by entry id and returns null when no row matches.
            if (node.getLong("id") == entryId) {
                return node;
            }
        }
        return null;
    }
}
