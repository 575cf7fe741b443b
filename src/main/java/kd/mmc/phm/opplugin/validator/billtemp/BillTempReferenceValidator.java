/*
 * Blocks un-audit while a template is still referenced. For each record it counts rows joining
 * t_phm_billtemp to t_phm_temp_billtemps where fbasedataid equals the record's id, and adds an
 * error when the count is above zero.
 */
package kd.mmc.phm.opplugin.validator.billtemp;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 模板被引用，不能反审核
 **/
public class BillTempReferenceValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            long id = dataEntity.getLong("id");
            // The query runs on the database route of the record's own entity type.
            DBRoute dbRoute = new DBRoute(dataEntity.getDataEntityType().getDBRouteKey());
            DataSet dataSet = getDataSet(dbRoute, id);
            try {
                // count stays 0 if the data set yields no row, which lets the record pass.
                int count = 0;
                if (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    count = row.getInteger(0);
                }

                if (count > 0) {
                    String msg = ResManager.loadKDString("模板被引用不能反审核。",
                            "BillTempReferenceValidator_0", "mmc-phm-opplugin");
                    this.addErrorMessage(extendedDataEntity, msg);//模板被引用
                }
            } finally {
                if (dataSet != null) {
                    dataSet.close();
                }
            }
        }
    }

    private DataSet getDataSet(final DBRoute dbRoute, long id) {
        return DB.queryDataSet(this.getClass().getName(), dbRoute, "select count(1) from t_phm_billtemp A left join t_phm_temp_billtemps B on A.FID = B.FID WHERE B.fbasedataid = ?", new Object[] {id});
    }

}
