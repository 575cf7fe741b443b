/*
 * Rejects a flow definition whose sub-flows, followed through the stored rows, lead back to the
 * definition itself. validate walks each entity's node entries and their sub-flow rows, and passes
 * each referenced flow id to subFlowExistsSelf. That method queries the sub-flow ids under the
 * referenced flow's nodes and recurses into each one depth-first. Entities without an id and nodes
 * whose type has no sub-flow entry are skipped, and each offending sub-flow row gets its own
 * error.
 */
package kd.mmc.phm.opplugin.validator.flow;

import java.util.Iterator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * <p>流程定义子流程验证器：子流程中不能包含当前流程</p>
 *
 */
public class FlowDefineSubFlowValidator extends AbstractValidator {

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
            // An id of 0 means the entity has no stored id, so no database row could name it as a
            // sub-flow; such entities are skipped.
            long id = dataEntity.getLong("id");
            if (id == 0L){
                continue;
            }

            for (DynamicObject flowNode : flowNodeEntrys) {
                // The node type is checked for the sub-flow entry before its collection is read,
                // because a node type may lack that entry.
                IDataEntityProperty subFlow = flowNode.getDynamicObjectType().getProperties().get("flowsubentryentity");
                if(subFlow == null){
                    continue;
                }
                DynamicObjectCollection flowSubEntrys = flowNode.getDynamicObjectCollection("flowsubentryentity");
                if (flowSubEntrys == null || flowSubEntrys.isEmpty()){
                    continue;
                }
                String name = flowNode.getString("nodename");
                for (DynamicObject flowSubEntry : flowSubEntrys) {
                    long fnumber = flowSubEntry.getLong("flownumber_id");
                    int seq = flowSubEntry.getInt("seq");
                    // The route comes from the entity type's route key, so the query runs against
                    // the database that holds this form's tables.
                    DBRoute dbRoute = new DBRoute(dataEntity.getDataEntityType().getDBRouteKey());

                    // Example: while editing flow 100, a node row points at flow 200; if a node of
                    // 200 lists 100, or lists 300 whose node lists 100, this row is reported with
                    // its node name and seq.
                    boolean existsSelf = subFlowExistsSelf(id, fnumber, dbRoute);
                    if (existsSelf){
                        addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("流程节点:%s的“子流程”第%s行的子流程存在当前流程。", "FlowDefineSubFlowValidator_0", "mmc-phm-opplugin"), name, seq));
                    }

                }

            }

        }
    }

    /**
     * @Description 递归查询所有子流程，是否存在当前递归的父流程中，如果存在返回true
     * @param id 父流程
     * @param fNumber 子流程
     * @param dbRoute
     * @return boolean
     */
    private boolean subFlowExistsSelf(long id, long fNumber, DBRoute dbRoute){
        // The left join yields one row per node of flow fNumber, carrying a sub-flow define id, or
        // null when that node has no sub-flow rows.
        String select = "select B.fflowdefineid from t_phm_flownode A left join t_phm_subflow B on A.fentryid = B.fentryid where A.fid = ? ";
        try(DataSet dataSet = DB.queryDataSet(this.getClass().getName(), dbRoute, select, new Object[]{fNumber})) {
            if(dataSet.hasNext()){
                Iterator<Row> iterator = dataSet.iterator();
                while (iterator.hasNext()){
                    Row row = iterator.next();
                    Long subFNumber = row.getLong(0);
                    // 左连接下没有子流程的节点返回空值
                    if (subFNumber == null){
                        continue;
                    }
                    if (id == subFNumber){
                        return true;
                    }
                    // The search goes depth-first and returns at the first match, so the remaining
                    // rows are not read.
                    if (subFlowExistsSelf(id, subFNumber, dbRoute)){
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
