/*
 * Blocks deletion of a sub-field that still has children. Each record is reloaded from
 * phm_professionfield by its primary key, and an error is added when
 * ProfessionfieldUtils.getChildren returns a non-empty list for it.
 */
package kd.mmc.phm.opplugin.validator;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mmc.phm.common.util.ProfessionfieldUtils;

public class ProfessionfieldDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (int i = 0; i < this.dataEntities.length; ++i) {
            DynamicObject obj = this.dataEntities[i].getDataEntity();
            // getChildren inspects the stored record loaded here, not the in-memory entity passed
            // to the validator.
            DynamicObject professionfield = BusinessDataServiceHelper.loadSingle(obj.getPkValue(), "phm_professionfield");
            List children = ProfessionfieldUtils.getChildren(professionfield);
            if (!children.isEmpty()){
                this.addErrorMessage(this.dataEntities[i], ResManager.loadKDString("所选行业细分领域存在下级行业细分领域", "ProfessionfieldDeleteValidator_0", "mmc-phm-opplugin"));
            }
        }
    }
}
