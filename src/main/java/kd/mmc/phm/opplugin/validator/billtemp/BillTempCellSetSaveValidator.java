/*
 * Save check for template cell settings. A record with no rows in cellentryentity gets one error
 * and is skipped. Otherwise every row whose data source is "2" must have at least one data
 * template, a non-empty calculation condition configuration, and a field type of BIGINT or
 * DECIMAL. Each missing item adds its own message naming the row's seq, so one row can yield up to
 * three errors.
 */
package kd.mmc.phm.opplugin.validator.billtemp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.mmc.phm.common.enums.FieldType;

/**
 * 模板单元设置-保存校验
 *
 */
public class BillTempCellSetSaveValidator extends AbstractValidator {

    /**
     * The quoted entry name is concatenated before loadKDString, so it becomes part of the text
     * passed with each resource key.
     */
    private static final String ENTRY_NAME = "“单元设置”";

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            DynamicObjectCollection cellconfs = dataEntity.getDynamicObjectCollection("cellentryentity");
            if (cellconfs == null || cellconfs.isEmpty()) {
                String msg = ResManager.loadKDString("”单元设置“列表为空。",
                        "BillTempCellSetSaveValidator_0", "mmc-phm-opplugin");
                this.addErrorMessage(extendedDataEntity, msg);//列表为空
                // The continue matters when the collection is null, since the row loop would
                // otherwise iterate over null.
                continue;
            }
            for (DynamicObject cellconf : cellconfs) {
                String dataSource = cellconf.getString("dataresource");
                // Rows with any other data source are not checked here.
                if (StringUtils.equals("2", dataSource)) {
                    // 数据源是:数据模板
                    int seq = cellconf.getInt("seq");

                    // 必须有数据模板
                    DynamicObjectCollection dataTemps = cellconf.getDynamicObjectCollection("datatemps");
                    if (dataTemps == null || dataTemps.isEmpty()) {
                        // Example: for the row with seq 3 and no templates, %s becomes 3, giving a
                        // message that ends 第3行:“数据模板”。
                        String msg = String.format(
                                ResManager.loadKDString("请填写" + ENTRY_NAME + "第%s行:“数据模板”。","BillTempCellSetSaveValidator_1", "mmc-phm-opplugin"),
                                seq);
                        this.addErrorMessage(extendedDataEntity, msg);//请填写...模板
                    }

                    // 必须有计算条件配置
                    String calculateconf = cellconf.getString("calculateconf");
                    if (StringUtils.isEmpty(calculateconf)) {
                        String msg = String.format(
                                ResManager.loadKDString("请填写" + ENTRY_NAME + "第%s行:“计算条件配置”。", "BillTempCellSetSaveValidator_2", "mmc-phm-opplugin"),
                                seq);
                        this.addErrorMessage(extendedDataEntity, msg);//请填写..置
                    }

                    String fieldtype = cellconf.getString("fieldtype");
                    // The error needs both equals checks to miss, so any field type outside the
                    // two enum values fails, including a null or empty one.
                    if (!StringUtils.equals(FieldType.BIGINT.getValue(), fieldtype) && !StringUtils.equals(FieldType.DECIMAL.getValue(), fieldtype)) {
                        String msg = String.format(
                                ResManager.loadKDString(ENTRY_NAME + "第%s行:“数据类型”必须为整数或浮点数。", "BillTempCellSetSaveValidator_3", "mmc-phm-opplugin"),
                                seq);
                        this.addErrorMessage(extendedDataEntity, msg);// 数据类型必须为整数或浮点数
                    }

                }
            }
        }
    }

}
