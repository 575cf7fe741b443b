/*
 * Builds a small process instance in the data store, then drives two operation plugins in the
 * order the host platform calls them and prints the state they leave behind. The process has nodes
 * n1 and n2 with one task each. Task T1 refers to notice 41, which is also the resource_number of
 * an unfinished deliverable, and T1 has a schedule plan. After the notice plugin handles that
 * notice, the code prints the deliverable, task, node and process states and whether the plan
 * still exists. The validators of the task start plugin then check T1.
 */
package kd.mmc.phm.opplugin.example;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.phm.common.StatusEnum;
import kd.mmc.phm.opplugin.workbench.TaskStartOp;
import kd.mmc.phm.opplugin.workbench.taskNoticeUpdateOp;

/**
 * 示例：代替宿主平台运行“通知节点更新”和“任务启动”两个操作插件。
 */
public class TaskNoticeExample {

    public static void main(String[] args) {
        // 流程实例：两个节点，各有一个任务；任务 T1 的交付物（主键 41）未完成，并有调度计划
        DynamicObject process = newObject("phm_processhistory", 100L);
        DynamicObject node1 = newObject("phm_processhistory_node", 11L);
        node1.set("nodeid", "n1");
        DynamicObject node2 = newObject("phm_processhistory_node", 12L);
        node2.set("nodeid", "n2");
        process.getDynamicObjectCollection("entry_node").add(node1);
        process.getDynamicObjectCollection("entry_node").add(node2);
        // Both nodes are added before the save, so the stored process carries both entry rows,
        // which later lookups by node entry id rely on.
        SaveServiceHelper.update(process);

        // Id 41 must equal the resource_number set below. T1 keeps this notice as task_resource,
        // and TaskStartValidator finds the deliverable by comparing resource_number with the
        // task's task_resource_id.
        DynamicObject notice = newObject("phm_task_notice", 41L);
        notice.set("entry_task", "T1");
        notice.set("nodeid", "n1");
        notice.set("processhistory", process);
        DynamicObject task1 = saveTask(21L, "T1", node1, process, notice);
        // T2 gets no notice, so nothing links it to a deliverable.
        saveTask(22L, "T2", node2, process, null);

        DynamicObject resource = newObject("phm_process_resources", 31L);
        resource.set("resource_number", 41L);
        resource.set("resource_processhistory", process);
        resource.set("entry_node", node1);
        // SAVE is "A". TaskStartValidator rejects a task only when its deliverable is "C".
        resource.set("resource_status", StatusEnum.SAVE.getValue());
        SaveServiceHelper.update(resource);

        DynamicObject schedule = newObject("phm_process_schedule", 51L);
        schedule.set("schedule_processhistory", process);
        // The plan matches this process and task number T1, which are the two keys
        // ScheduleUtils.deleteSchedulePlan filters on.
        schedule.set("schedule_task", "T1");
        SaveServiceHelper.update(schedule);

        // 通知已处理：按平台的顺序调用操作插件
        taskNoticeUpdateOp noticeOp = new taskNoticeUpdateOp();
        noticeOp.onPreparePropertys(new PreparePropertysEventArgs());
        noticeOp.beforeExecuteOperationTransaction(new BeforeOperationArgs(List.of(new ExtendedDataEntity(notice))));

        System.out.println("交付物状态: " + resource.getString("resource_status"));
        System.out.println("任务 T1 状态: " + task1.getString("task_status"));
        System.out.println("节点 n1 状态: " + node1.getString("nodestatus") + ", 完成数: " + node1.getInt("finishcount"));
        System.out.println("节点 n2 状态: " + node2.getString("nodestatus"));
        System.out.println("流程实例状态: " + process.getString("runningstate"));
        // loadSingle returns null once the plan has been deleted, so in that case this prints
        // false.
        System.out.println("调度计划还在: " + (BusinessDataServiceHelper.loadSingle(51L, "phm_process_schedule") != null));

        // 启动任务 T1：插件添加的校验器逐个校验
        TaskStartOp startOp = new TaskStartOp();
        startOp.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
        startOp.onAddValidators(addValidators);
        // onAddValidators fills in the validator list. Each validator gets T1 as its only entity,
        // and initializeConfiguration runs before validate.
        for (AbstractValidator validator : addValidators.getValidators()) {
            validator.setDataEntities(new ExtendedDataEntity[] {new ExtendedDataEntity(task1)});
            validator.initializeConfiguration();
            validator.validate();
            System.out.println("启动任务 T1: " + validator.getErrorMessages());
        }
    }

    /**
     * The object is only created with its id set; callers save it themselves.
     */
    private static DynamicObject newObject(String entityName, long id) {
        DynamicObject obj = new DynamicObject(new DynamicObjectType(entityName));
        obj.set("id", id);
        return obj;
    }

    /**
     * Each task is saved at once with status "1". The last argument becomes task_resource and may
     * be null.
     */
    private static DynamicObject saveTask(long id, String number, DynamicObject node, DynamicObject process,
            DynamicObject resource) {
        DynamicObject task = newObject("phm_process_task", id);
        task.set("deliverablesnumber", number);
        task.set("entry_node", node);
        task.set("task_processhistory", process);
        task.set("task_resource", resource);
        task.set("task_status", "1");
        SaveServiceHelper.update(task);
        return task;
    }
}
