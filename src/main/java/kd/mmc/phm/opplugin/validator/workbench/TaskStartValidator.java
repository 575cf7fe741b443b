/*
 * Checks tasks before they start. For each task it looks up the deliverable and rejects the task
 * when that deliverable is in the audited state.
 */
package kd.mmc.phm.opplugin.validator.workbench;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mmc.phm.common.StatusEnum;

/**
 * 任务启动校验：流程实例中交付物已完成的任务不能启动
 */
public class TaskStartValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject task = extendedDataEntity.getDataEntity();
            QFilter[] filters = new QFilter[2];
            // The deliverable is matched by resource_number against the task's task_resource_id,
            // and by process against the task's process id.
            filters[0] = new QFilter("resource_number", "=", task.getLong("task_resource_id"));
            filters[1] = new QFilter("resource_processhistory", "=", task.getLong("task_processhistory_id"));
            DynamicObject resource = QueryServiceHelper.queryOne("phm_process_resources", "resource_status", filters);
            // Passes when no deliverable matches or its status is anything other than "C". Each
            // rejected task gets its own message, and other tasks are unaffected.
            if (resource != null && StringUtils.equals(StatusEnum.AUDIT.getValue(), resource.getString("resource_status"))) {
                String msg = ResManager.loadKDString("任务的交付物已完成，不能启动任务。", "TaskStartValidator_0", "mmc-phm-opplugin");
                this.addErrorMessage(extendedDataEntity, msg);
            }
        }
    }
}
