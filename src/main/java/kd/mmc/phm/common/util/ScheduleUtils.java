/*
 * Deletes the schedule plans that match both the process instance and the task number, so a plan
 * for the same task number in another process stays.
 */
package kd.mmc.phm.common.util;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 流程调度计划工具类
 */
public class ScheduleUtils {

    /**
     * 删除流程实例下某任务的调度计划
     * @param processPk 流程实例ID
     * @param taskNumber 任务编号
     */
    public static void deleteSchedulePlan(Object processPk, Object taskNumber) {
        QFilter[] filters = new QFilter[2];
        filters[0] = new QFilter("schedule_processhistory", "=", processPk);
        filters[1] = new QFilter("schedule_task", "=", taskNumber);
        DeleteServiceHelper.delete("phm_process_schedule", filters);
    }
}
