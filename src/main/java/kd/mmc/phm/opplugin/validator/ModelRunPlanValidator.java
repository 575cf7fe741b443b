/*
 * Checks each model schedule-plan record before the operation runs. The start time must not be
 * later than the expired time, and the run-object field must hold at least one value. Each failure
 * adds an error to that record.
 */
package kd.mmc.phm.opplugin.validator;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.entity.validate.AbstractValidator;

public class ModelRunPlanValidator extends AbstractValidator {

    public static final String KEY_START_DATE = "validated_time";
    public static final String KEY_EXPIRED_DATE = "expired_time";

    public static final String ENTRY_ENTITY = "entryentity";

    @Override
    public void initializeConfiguration() {
        super.initializeConfiguration();
        // Binds the validator to phm_modelscheduleplan, and validate builds its RowDataModel from
        // this key.
        this.entityKey = "phm_modelscheduleplan";
    }

    @Override
    public void validate() {

        RowDataModel rowDataModel = new RowDataModel(entityKey, getValidateContext().getSubEntityType());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {

            // One RowDataModel is reused for every record, so it is pointed at the current
            // record's data entity before the getValue calls read from it.
            rowDataModel.setRowContext(extendedDataEntity.getDataEntity());

            Date startDate = (Date) rowDataModel.getValue(KEY_START_DATE);
            Date endDate = (Date) rowDataModel.getValue(KEY_EXPIRED_DATE);
            Object[] entryentity = (Object[]) rowDataModel.getValue("bizmodel");

            // If either date is null the comparison is skipped and the record passes; equal times
            // also pass, because only compareTo greater than 0 fails. The continue stops a record
            // with bad dates from also being checked for run objects, so it gets at most one
            // message.
            if (null != startDate && null != endDate && startDate.compareTo(endDate) > 0) {
                addErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("开始时间不能大于过期时间！", "ModelRunPlanValidator_0", "mmc-phm-opplugin"));
                continue;
            }

            // A null array and an empty one both count as having no run object.
            if (entryentity == null || entryentity.length == 0) {
                addErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("运行对象不能为空！", "ModelRunPlanValidator_1", "mmc-phm-opplugin"));
                continue;
            }

        }

    }
}
