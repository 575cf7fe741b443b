/*
 * Blocks un-audit while a template is published. A record whose publish field equals "2" gets an
 * error, and every other value passes.
 */
package kd.mmc.phm.opplugin.validator.billtemp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 模板反审核校验
 */
public class BillTempUnAuditValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            String publish = dataEntity.getString("publish");
            // 发布
            if (StringUtils.equals("2", publish)) {
                // 请将发布状态调整为未发布状态后，再进行反审核操作
                String msg = ResManager.loadKDString("发布状态必须为未发布才能反审核。", "BillTempUnAuditValidator_0", "mmc-phm-opplugin");
                this.addErrorMessage(extendedDataEntity, msg);
            }
        }
    }

}
