/*
 * On save, marks each entity's status as "C" unless its enable field is exactly "0", and registers
 * BaseDataSaveValidator to reject duplicate bank accounts. Both fields are requested up front
 * because the transaction step reads one and writes the other.
 */
package kd.tmc.bcr.opplugin.bd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public class BaseDataSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> lst = e.getFieldKeys();
        lst.add("status");
        lst.add("enable");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject data : e.getDataEntities()) {
            String enable = data.getString("enable");
            // Any value other than "0" counts as enabled, including null, "1" or an empty string,
            // and gets status "C". With "0" the status is left unchanged.
            if (!"0".equals(enable)){
                data.set("status", "C");
            }
        }
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The validator runs on the same entities and rejects any entity whose entry rows repeat a
        // bank account number.
        e.addValidator(new BaseDataSaveValidator());
    }
}
