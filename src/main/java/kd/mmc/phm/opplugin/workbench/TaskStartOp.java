/*
 * Operation plug-in that asks the framework to load the task resource and process history fields,
 * then registers TaskStartValidator to check the entities before the operation runs.
 */
package kd.mmc.phm.opplugin.workbench;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.mmc.phm.opplugin.validator.workbench.TaskStartValidator;

public class TaskStartOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Both keys are added so that they are loaded onto the entities the validator receives.
        e.getFieldKeys().add("task_resource_id");
        e.getFieldKeys().add("task_processhistory");
    }
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new TaskStartValidator());
    }
}
