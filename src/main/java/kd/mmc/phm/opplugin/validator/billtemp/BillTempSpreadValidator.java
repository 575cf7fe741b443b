/*
 * Before a template is distributed, checks that its configuration in phm_billtemp_set is complete
 * for its classification. Class "2" needs a main data table; class "3" needs both a data-area
 * start and a data-area end. The configuration is looked up by the record's tempconf_id. Within
 * each class, a missing row, a zero id or a missing required value all give the same message.
 * Other classifications are not checked.
 */
package kd.mmc.phm.opplugin.validator.billtemp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 模板配置 - 模板下发校验
 */
public class BillTempSpreadValidator extends AbstractValidator {

    @Override
    public void validate() {
        // Used both as the filter property and to read the id back from the result.
        String field_id = "id";

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String tempclassify = dataEntity.getString("tempclassify"); // 模板分类
            long tempConfId = dataEntity.getLong("tempconf_id"); // 模板配置id
            if (StringUtils.equals(tempclassify, "2")) {
                QFilter confFilter = new QFilter(field_id, "=", tempConfId);
                DynamicObject tempConf = QueryServiceHelper.queryOne("phm_billtemp_set", "id,basetable",
                        confFilter.toArray());
                // A null result and a row whose id is 0 both count as unconfigured.
                if (null == tempConf || tempConf.getLong(field_id) == 0) {
                    String msg = ResManager.loadKDString("主数据未配置。", "BillTempSpreadValidator_0",
                            "mmc-phm-opplugin");
                    this.addErrorMessage(extendedDataEntity, msg);// 主数据未配置
                } else {
                    // A basetable value of 0 counts as no main data table.
                    long basetable = tempConf.getLong("basetable");
                    if (basetable == 0L) {
                        String msg = ResManager.loadKDString("主数据未配置。", "BillTempSpreadValidator_0",
                                "mmc-phm-opplugin");
                        this.addErrorMessage(extendedDataEntity, msg);// 主数据未配置
                    }
                }
            } else if (StringUtils.equals(tempclassify, "3")) {
                QFilter confFilter = new QFilter(field_id, "=", tempConfId);
                DynamicObject tempConf = QueryServiceHelper.queryOne("phm_billtemp_set", "id,areastart,areaend",
                        confFilter.toArray());
                if (null == tempConf || tempConf.getLong(field_id) == 0) {
                    String msg = ResManager.loadKDString("数据区域设置未配置。", "BillTempSpreadValidator_1",
                            "mmc-phm-opplugin");
                    this.addErrorMessage(extendedDataEntity, msg);// 数据区域设置未配置
                } else {
                    String areastart = tempConf.getString("areastart");
                    String areaend = tempConf.getString("areaend");
                    // Either end being empty is enough to fail; both must be non-empty to pass.
                    if (StringUtils.isEmpty(areastart) || StringUtils.isEmpty(areaend)) {
                        String msg = ResManager.loadKDString("数据区域设置未配置。", "BillTempSpreadValidator_1",
                                "mmc-phm-opplugin");
                        this.addErrorMessage(extendedDataEntity, msg);// 数据区域设置未配置
                    }
                }
            }
        }
    }

}
