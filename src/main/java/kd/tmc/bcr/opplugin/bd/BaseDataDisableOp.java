/*
 * Sets the status field of every entity in a disable operation to "A" inside the operation
 * transaction. The status field is requested beforehand so that the loaded entities carry it for
 * that write.
 */
package kd.tmc.bcr.opplugin.bd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * @Description: 禁用基础资料
 */
public class BaseDataDisableOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> lst = e.getFieldKeys();
        // Without "status" in the field keys, the loaded entities would not include the property
        // that beginOperationTransaction sets.
        lst.add("status");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject data : e.getDataEntities()) {
            data.set("status", "A");
        }
    }

}
