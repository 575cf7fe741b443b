/*
 * Before the operation's transaction, handles each validated notice entity in turn. It moves the
 * matching process resource record from SAVE to AUDIT status and adds one finished task to the
 * current node's progress. When the progress update returns nonzero and the node query reports the
 * node finished, it marks the node completed and calls processFinish on the process instance.
 * Last, it calls ScheduleUtils.deleteSchedulePlan with the process instance key and the task
 * number. The fields read in beforeExecuteOperationTransaction are the ones requested in
 * onPreparePropertys.
 */
package kd.mmc.phm.opplugin.workbench;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.phm.common.StatusEnum;
import kd.mmc.phm.common.enums.RunningState;
import kd.mmc.phm.common.util.ScheduleUtils;
import kd.mmc.phm.common.util.process.ProcessQueryUtil;
import kd.mmc.phm.common.util.process.ProcessUpdateUtil;

/**
 * 通知节点更新操作插件
 */
public class taskNoticeUpdateOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {

        // Every field read per entity below must be listed here, or it is not loaded on the data
        // entities.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("entry_task");
        fieldKeys.add("nodeid");
        fieldKeys.add("number");
        fieldKeys.add("processhistory");
        fieldKeys.add("startype");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {

        final List<ExtendedDataEntity> validExtDataEntities = e.getValidExtDataEntities();

        // Entities run one at a time with their own queries and saves. An entity whose resource or
        // task lookup finds nothing skips that step but still reaches the schedule call.
        for (ExtendedDataEntity extendedDataEntity : validExtDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Object taskNumber = dataEntity.get("entry_task");
            Object nodeId = dataEntity.get("nodeid");
            long resourceId = dataEntity.getLong("id");
            Object pkValue = dataEntity.getDynamicObject("processhistory").getPkValue();
            String startType = dataEntity.getString("startype");
            // 更新资源的状态
            updateResourceStatus(pkValue, nodeId, resourceId);
            //更新任务进度，节点完成时更新节点和流程状态
            updateTaskStatusAndCreateNextNode(taskNumber, nodeId, pkValue, startType);

            ScheduleUtils.deleteSchedulePlan(pkValue, taskNumber);
        }
    }

    /**
     * Loads at most one resource row matching the node, resource number and process instance. A
     * row in any status other than SAVE is left unchanged.
     */
    private void updateResourceStatus(Object processhistory, Object nodeId, long resourceId) {
        QFilter[] filters = new QFilter[3];
        filters[0] = new QFilter("entry_node.nodeid", "=", nodeId.toString());
        filters[1] = new QFilter("resource_number", "=", resourceId);
        // The key's text form is parsed, so a key such as 123 is compared as the long 123.
        filters[2] = new QFilter("resource_processhistory", "=", Long.parseLong(processhistory.toString()));
        DynamicObject task = BusinessDataServiceHelper.loadSingle("phm_process_resources",
                "resource_status", filters);
        if (task == null) {
            return;
        }
        String status = task.getString("resource_status");
        if (StatusEnum.SAVE.getValue().equals(status)) {
            task.set("resource_status", StatusEnum.AUDIT.getValue());
            SaveServiceHelper.update(task);
        }
    }

    /**
     * Looks the task up by node, deliverable number and process instance. With no match, nothing
     * is updated.
     */
    private void updateTaskStatusAndCreateNextNode(Object taskId, Object nodeId, Object processHistory, String startype) {
        QFilter[] filters = new QFilter[3];
        // 根据节点ID，流程交付物Number和流程实例id来查找任务
        filters[0] = new QFilter("entry_node.nodeid", "=", nodeId.toString());
        filters[1] = new QFilter("deliverablesnumber", "=", taskId);
        filters[2] = new QFilter("task_processhistory", "=", processHistory);

        DynamicObject task = QueryServiceHelper.queryOne("phm_process_task",
                "id,task_resource,task_status,entry_node", filters);
        if (task == null) {
            return;
        }
            long entryId = task.getLong("entry_node");//当前节点ID
            long taskid = task.getLong("id");//当前任务ID
            long processHistoryId = Long.parseLong(processHistory.toString());//流程实例ID

            //更新当前节点下完成的任务个数
            int isCheckNodeTaskFinish = ProcessUpdateUtil.updateTaskProgress(entryId, taskid, 1, "2");
            //节点下任务全部完成时，更新节点状态并进行流程完成时的状态更新

            if (isCheckNodeTaskFinish != 0) {
                // A nonzero progress result only allows this check. The node is closed only when
                // queryNodeFinish also returns true.
                boolean isFinish = ProcessQueryUtil.queryNodeFinish(entryId);
                if (isFinish) {
                    ProcessUpdateUtil.updateNodeStatusByNodeEntryId(entryId, RunningState.COMPLETED.getValue());
                    // Runs right after the node is marked completed, using the process instance id
                    // parsed above.
                    ProcessUpdateUtil.processFinish(processHistoryId);
                }
            }

    }
}
