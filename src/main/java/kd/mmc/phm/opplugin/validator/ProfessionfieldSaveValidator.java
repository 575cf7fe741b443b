/*
 * On save, checks each sub-field record against two rules. The chosen classification must be a
 * leaf in phm_classification, and the chosen parent sub-field must not be one of the record's own
 * descendants. Both checks run only when a classification is set, and the parent check runs only
 * when the primary key is not "0".
 */
package kd.mmc.phm.opplugin.validator;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mmc.phm.common.util.ProfessionfieldUtils;

public class ProfessionfieldSaveValidator extends AbstractValidator{

    @Override
    public void validate() {
        for (int i = 0; i < this.dataEntities.length; ++i) {
            //校验行业分类
            DynamicObject obj = this.dataEntities[i].getDataEntity();
            DynamicObject group = (DynamicObject) obj.get("group");
            if (group != null){
                // The group reference is replaced by a fresh load, so isleaf comes from the stored
                // classification.
                group = BusinessDataServiceHelper.loadSingle(group.getPkValue(), "phm_classification");
                boolean isleaf = group.getBoolean("isleaf");
                if (!isleaf){
                    this.addErrorMessage(this.dataEntities[i], ResManager.loadKDString("所选行业分类不是最下级分类", "ProfessionfieldSaveValidator_0", "mmc-phm-opplugin"));
                }

                //校验上级细分领域
                if (!"0".equals(obj.getPkValue().toString())) {
                    DynamicObject professionfield = BusinessDataServiceHelper.loadSingle(obj.getPkValue(), "phm_professionfield");
                    // 新选的上级不能是本细分领域的任一层级下级
                    if (professionfield != null) {
                        List children = ProfessionfieldUtils.getChildren(professionfield);
                        DynamicObject newsupfield = (DynamicObject) obj.get("supfield");
                        if (newsupfield != null){
                            // The parent's primary key is turned into a string before contains,
                            // matching how the descendant ids are compared. A parent that is also
                            // a descendant would put a cycle in the hierarchy.
                            if (children.contains(newsupfield.getPkValue().toString())){
                                this.addErrorMessage(this.dataEntities[i], ResManager.loadKDString("所选上级细分领域不能是其下级细分领域", "ProfessionfieldSaveValidator_1", "mmc-phm-opplugin"));
                            }
                        }
                    }
                }
            }
        }
    }
}
