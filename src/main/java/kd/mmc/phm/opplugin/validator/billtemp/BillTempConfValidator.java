/*
 * Validates a template configuration before save, in a mode chosen by the operation variable
 * confType. In "basedataset" mode it requires a main data table, a settings value and a
 * selected-column value. In "field" mode one stream filter reports per-row errors and keeps only
 * key-field rows of data-table sources. The kept rows are grouped by table id, and every
 * referenced table must have exactly one key field. Any other confType leaves records unchecked.
 */
package kd.mmc.phm.opplugin.validator.billtemp;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 模板配置 - 保存前校验
 */
public class BillTempConfValidator extends AbstractValidator {

    @Override
    public void validate() {
        // Read once for the whole batch, so every record in the call is checked in the same mode.
        String confType = getOption().getVariableValue("confType");

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (StringUtils.equals("basedataset", confType)) {
                // 基础数据表设置
                DynamicObject basetable = dataEntity.getDynamicObject("basetable");
                String baseset = dataEntity.getString("baseset");
                String selectline = dataEntity.getString("selectline");

                if (basetable == null) {
                    String msg = ResManager.loadKDString("主数据表为空。", "BillTempConfValidator_0", "mmc-phm-opplugin");
                    this.addErrorMessage(extendedDataEntity, msg);//主数据表为空
                }
                // isBlank rejects whitespace-only text as well as empty text.
                if (StringUtils.isBlank(baseset)) {
                    String msg = ResManager.loadKDString("设置为空。", "BillTempConfValidator_1", "mmc-phm-opplugin");
                    this.addErrorMessage(extendedDataEntity, msg);//设置为空
                }
                if (StringUtils.isBlank(selectline)) {
                    String msg = ResManager.loadKDString("选择列为空。", "BillTempConfValidator_2", "mmc-phm-opplugin");
                    this.addErrorMessage(extendedDataEntity, msg);//选择列为空
                }
            } else if (StringUtils.equals("field", confType)) {
                // 字段设置
                DynamicObjectCollection fieldentryentity = dataEntity.getDynamicObjectCollection("fieldentryentity");
                // Maps each data-table id to its number. It is filled as a side effect of the
                // filter below, so it is complete only after collect has run.
                Map<Long, String> refInfos = Maps.newHashMapWithExpectedSize(4);
                // The filter runs on every row during collect, so its error messages and refInfos
                // entries cover all rows. Its true or false only decides which rows reach the
                // grouping.
                Map<Long, List<DynamicObject>> sameLogic = fieldentryentity.stream().filter(item -> {
                    int seq = item.getInt("seq");

                    DynamicObject datatable = item.getDynamicObject("datatable");
                    long refId = datatable == null ? 0 : datatable.getLong("id");
                    String refname = datatable == null ? null : datatable.getString("number");
                    String dataresource = item.getString("dataresource");
                    // Source name, field name and key-field checks apply only to rows whose data
                    // source is "1".
                    boolean isDataTable = StringUtils.equals("1", dataresource);

                    // 数据源为数据表时必须有来源名称
                    if (isDataTable && StringUtils.isEmpty(refname)) {
                        String msg = String.format(
                                ResManager.loadKDString("请填写“表列设置”第%s行:“来源名称”。", "BillTempConfValidator_3", "mmc-phm-opplugin"),
                                seq);
                        this.addErrorMessage(extendedDataEntity, msg);//请填写...来源名称。
                    }

                    if (isDataTable && StringUtils.isNotEmpty(refname)) {
                        refInfos.put(refId, refname);
                    }

                    if (StringUtils.equals("4", dataresource)) {
                        if (StringUtils.isEmpty(item.getString("calculateconf"))) {
                            String msg = String.format(
                                    ResManager.loadKDString("请填写“表列设置”第%s行:“计算条件配置”。", "BillTempConfValidator_4", "mmc-phm-opplugin"),
                                    seq);
                            this.addErrorMessage(extendedDataEntity, msg);//请填写...置。
                        }
                    }

                    String fieldnumber = item.getString("fieldnumber");
                    // 字段名不能为空。
                    if (isDataTable && StringUtils.isEmpty(fieldnumber)) {
                        String msg = String.format(ResManager.loadKDString("请填写“表列设置”第%s行:“字段名”。", "BillTempConfValidator_5", "mmc-phm-opplugin"), seq);
                        this.addErrorMessage(extendedDataEntity, msg);
                        // A data-table row without a field name is dropped here even if it is
                        // marked as key field, so it does not count toward the one-key-field rule.
                        return false;
                    }

                    if (isDataTable && StringUtils.equals("1", item.getString("fieldlogic"))) {
                        // 是关键字段
                        return true;
                    }


                    return false;
                }).collect(Collectors.groupingBy(item -> item.getLong("datatable_id")));

                // Example: if table A has two rows with fieldlogic "1", sameLogic holds both under
                // A's id and the "more than one" message is added. If A has none, get returns null
                // and the "no key field" message is added.
                for (Map.Entry<Long, String> entry : refInfos.entrySet()) {
                    Long refid = entry.getKey();
                    String refName = entry.getValue();
                    List<DynamicObject> value = sameLogic.get(refid);
                    if (value == null) {
                        String msg = String.format(ResManager.loadKDString("“表列设置”%s没有关键字段。",
                                "BillTempConfValidator_6", "mmc-phm-opplugin"), refName);
                        this.addErrorMessage(extendedDataEntity, msg);// 没有关键字段
                    } else if (value.size() > 1) {
                        String msg = String.format(ResManager.loadKDString("“表列设置”%s关键字段多于一个。",
                                "BillTempConfValidator_7", "mmc-phm-opplugin"), refName);
                        this.addErrorMessage(extendedDataEntity, msg);// 关键字段多于一个
                    }
                }
            }
        }
    }

}
