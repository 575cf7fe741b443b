/*
 * Checks on submit that a flow has at least one node and that its configuration string links those
 * nodes into a tree. Node ids and names from the entries are collected into a map, which FlowUtils
 * compares with the configuration to find nodes left unlinked. Parsing and the unlinked-node error
 * apply only when more than one node exists.
 */
package kd.mmc.phm.opplugin.validator.flow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mmc.phm.common.util.FlowUtils;

/**
 * <p>流程提交验证器</p>
 *
 */
public class FlowSubmitValidator extends AbstractValidator {

    private static final Log log = LogFactory.getLog(FlowSubmitValidator.class);

    @Override
    public void validate() {
        //体系化验证是取所有数据包，挨个验证
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {

            //取得表单数据包
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            //取得头字段
            String flowConfig = dataEntity.getString("flowconf_tag");

            //取得节点数据包
            DynamicObjectCollection nodeEntrys = dataEntity.getDynamicObjectCollection("flownodeentryentity");

            //根据flowConf定义，获得所有节点，并描述关系形成流程树，获取所有没有关联的节点

            Map<String, String> nodesMap = new HashMap<>(8);
            // Entries with the same node id collapse into one map entry with the later name, so
            // the size counts distinct ids.
            for (DynamicObject node : nodeEntrys) {
                String nodeId = node.getString("nodeid");
                String name = node.getString("nodename");
                nodesMap.put(nodeId, name);
            }
            if (nodesMap.size() == 0) {
                this.addErrorMessage(extendedDataEntity,ResManager.loadKDString("必须存在一个节点。", "FlowSubmitValidator_0", "mmc-phm-opplugin") );
            }

            try {
                // A single node needs no links, so the configuration is parsed only when there are
                // at least two.
                if (nodesMap.size() > 1){
                    FlowUtils.resolveFlowTree(flowConfig);
                }

            }
            catch (Exception e) {
                // A parse failure is logged and turned into a validation error that carries the
                // exception message, so the unlinked-node check below still runs.
                log.error(e);
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("解析流程异常：","FlowSubmitValidator_1", "mmc-phm-opplugin")+  e.getMessage());
            }

            //通过计算flowconf定义的节点和实际节点的差集，进而给出erroInfo
            List<Object> aloneNodes = FlowUtils.getAloneNodes(nodesMap, flowConfig);
            if (!aloneNodes.isEmpty() && nodesMap.size() > 1){
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("存在未关联的流程节点：","FlowSubmitValidator_2", "mmc-phm-opplugin") +  aloneNodes);
            }
        }
    }
}
