/*
 * Checks a flow definition's node entries for missing names, zero cycle days and deliverable
 * control settings. Nodes whose type has the deliverable sub-entry get an immediate error when
 * their cycle is zero. For each deliverable row with at least one responsible person, a controlled
 * row must have a formula, and the formula's compare value must fit the number of responsible
 * persons. Missing names and timed deliverables on zero-cycle nodes are gathered into flags across
 * all nodes and reported once per entity.
 */
package kd.mmc.phm.opplugin.validator.flow;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.mmc.phm.common.enums.ComparisonOperators;
import kd.mmc.phm.common.enums.DealTypeEnum;

/**
 * <p>流程定义验证器</p>
 *
 */
public class FlowDefineValidate extends AbstractValidator {

    @Override
    public void validate() {
        //体系化验证是取所有数据包，挨个验证
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {

            //取得表单数据包
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            DynamicObjectCollection flowNodeEntrys = dataEntity.getDynamicObjectCollection("flownodeentryentity");
            if (flowNodeEntrys == null || flowNodeEntrys.isEmpty()){
                continue;
            }

            // 标记-节点名称是否为空
            boolean nodeNameFlag = false;
            // 标记-是否存在含定时交付物但周期未填写的节点
            boolean cycleNodeFlag = false;
            for (DynamicObject flowNode : flowNodeEntrys) {
                // Nodes whose type lacks the deliverable sub-entry are skipped entirely, so their
                // name and cycle are not checked either.
                IDataEntityProperty resource = flowNode.getDynamicObjectType().getProperties().get("resourcesubentryentity");
                if(resource == null){
                    continue;
                }
                String nodeName = flowNode.getString("nodename");
                if (StringUtils.isEmpty(nodeName)){
                    nodeNameFlag = true;
                }
                // 定时处理标记
                boolean time = false;
                BigDecimal nodeCycle = flowNode.getBigDecimal("nodecycle");
                // compareTo is used rather than equals, so both 0 and 0.00 count as an unfilled
                // cycle.
                if (nodeCycle.compareTo(BigDecimal.ZERO) == 0){
                    addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("请填写流程节点%s的周期（天）。", "FlowDefineValidate_0", "mmc-phm-opplugin"), nodeName));
                }
                DynamicObjectCollection resources = flowNode.getDynamicObjectCollection("resourcesubentryentity");
                for (DynamicObject resourceEntity : resources) {
                    int seq = resourceEntity.getInt("seq");
                    boolean control = resourceEntity.getBoolean("control");
                    String formula = resourceEntity.getString("formula");
                    DynamicObjectCollection depersonLiable = resourceEntity.getDynamicObjectCollection("depersonliable");
                    // Rows with no responsible persons are skipped before the control and
                    // deal-type checks, so their deal type never marks the node as timed.
                    if (depersonLiable == null || depersonLiable.isEmpty()){
                        continue;
                    }
                    if (control && StringUtils.isEmpty(formula)){
                        addErrorMessage(extendedDataEntity, String
                                .format(ResManager.loadKDString("流程节点：%s的“交付物”第%s行，请填写“控制配置”",
                                        "FlowDefineValidate_1", "mmc-phm-opplugin"), nodeName, seq));
                    }
                    else if(control && StringUtils.isNotEmpty(formula)){
                        // The formula is split on semicolons: index 1 is compared with the
                        // operator value and index 2 is parsed as the integer compare value.
                        // Formulas with fewer than three parts are not checked, and a third part
                        // that is not an integer makes Integer.parseInt throw.
                        String[] split = formula.split(";");
                        if (split.length > 2){
                            int value = Integer.parseInt(split[2]);
                            String valueBasis = split[1];
                            // When the operator equals GT's value, the compare value must be below
                            // the person count: with 3 persons, 3 is rejected and 2 passes.
                            if (StringUtils.equals(valueBasis, ComparisonOperators.GT.getValue())){
                                if (value >= depersonLiable.size()){
                                    addErrorMessage(extendedDataEntity,
                                            String.format(ResManager.loadKDString("流程节点："
                                                            + "%s的“交付物”第%s行，控制配置“比较值”必须小于责任人数量。",
                                                    "FlowDefineValidate_2", "mmc-phm-opplugin"), nodeName, seq));
                                }
                            }
                            else if (value > depersonLiable.size()){
                                // For any other operator, equality is allowed: with 3 persons, 3
                                // passes and 4 is rejected.
                                addErrorMessage(extendedDataEntity,
                                        String.format(ResManager
                                                        .loadKDString("流程节点："
                                                                        + "%s的“资源”第%s行，控制配置“比较值”不能大于责任人数量。",
                                                                "FlowDefineValidate_3", "mmc-phm-opplugin"),
                                                nodeName, seq));
                            }
                        }

                    }
                    // A row whose deal type equals the CYCLE enum's name marks the node as timed.
                    String dealType = resourceEntity.getString("dealtype");
                    if (DealTypeEnum.CYCLE.getName().equals(dealType)){
                        time = true;
                    }
                }
                // This is judged per node, after all its rows have been seen, and is folded into
                // one entity-level flag.
                if (time && BigDecimal.ZERO.compareTo(nodeCycle) == 0){
                    cycleNodeFlag = true;
                }
            }
            // This is reported once per entity, however many nodes lack a name.
            if (nodeNameFlag){
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("存在流程节点“名称”未填写。",
                        "FlowDefineValidate_4", "mmc-phm-opplugin"));
            }
            if (cycleNodeFlag){
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("存在交付物\"处理方式\"为\"定时\"的节点,节点\"周期\"未填写。",
                        "FlowDefineValidate_5", "mmc-phm-opplugin"));
            }

        }
    }
}
