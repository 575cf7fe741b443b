/*
 * Writes task status, node completion count, node status and process running state, saving each
 * change at once. updateTaskProgress and updateNodeStatusByNodeEntryId reach the node through the
 * process loaded by node entry id, so they save the whole process. processFinish reloads the
 * process by id and marks it completed only when every node's status is completed.
 */
package kd.mmc.phm.common.util.process;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.phm.common.enums.RunningState;

/**
 * 流程实例更新工具类
 */
public class ProcessUpdateUtil {

    /**
     * 更新任务状态，并把完成数累加到任务所在节点
     * @return 1；任务不在该节点下或已是该状态时为 0，且不做任何更改
     */
    public static int updateTaskProgress(long entryId, long taskId, int count, String status) {
        DynamicObject task = BusinessDataServiceHelper.loadSingle(taskId, "phm_process_task");
        DynamicObject process = ProcessQueryUtil.loadProcessByNode(entryId);
        DynamicObject node = ProcessQueryUtil.findNode(process, entryId);
        // Returns early when the task is missing, belongs to another node or already has the
        // target status. A repeated notice for a finished task therefore does not add to
        // finishcount twice; calling it twice for T1 leaves the count at 1.
        if (task == null || node == null || task.getLong("entry_node_id") != entryId
                || status.equals(task.getString("task_status"))) {
            return 0;
        }
        // The task is saved first; then the node's finishcount grows by count and the process
        // holding the node is saved.
        task.set("task_status", status);
        SaveServiceHelper.update(task);
        node.set("finishcount", node.getInt("finishcount") + count);
        SaveServiceHelper.update(process);
        return 1;
    }

    /**
     * 更新节点状态
     */
    public static void updateNodeStatusByNodeEntryId(long entryId, String state) {
        DynamicObject process = ProcessQueryUtil.loadProcessByNode(entryId);
        // The entry id must belong to a stored process, because findNode returns null otherwise
        // and the set call fails.
        ProcessQueryUtil.findNode(process, entryId).set("nodestatus", state);
        SaveServiceHelper.update(process);
    }

    /**
     * 所有节点都已完成时，流程实例完成
     */
    public static void processFinish(long processId) {
        DynamicObject process = BusinessDataServiceHelper.loadSingle(processId, "phm_processhistory");
        String completed = RunningState.COMPLETED.getValue();
        // allMatch is true for an empty node list, so a process with no nodes is marked completed.
        // The process id must exist, since the loaded process is used without a null check.
        if (process.getDynamicObjectCollection("entry_node").stream()
                .allMatch(node -> completed.equals(node.getString("nodestatus")))) {
            process.set("runningstate", completed);
            SaveServiceHelper.update(process);
        }
    }
}
