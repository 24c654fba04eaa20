/*
 * Rejects a save when two or more rows of an entity's entry collection carry the same
 * bankaccountnumber on their acctbank.
 */
package kd.tmc.bcr.opplugin.bd;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class BaseDataSaveValidator extends AbstractValidator {

    @Override
    public String getEntityKey() {
        return super.getEntityKey();
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            // 银行账号明细
            DynamicObjectCollection list = dynamicObject.getDynamicObjectCollection("entry");
            // Duplicates collapse in the set: three rows with accounts X, Y, X give a set of size
            // 2.
            Set<String> set = list.stream().map(d -> d.getDynamicObject("acctbank").getString("bankaccountnumber")).collect(Collectors.toSet());
            // A list larger than its set means at least one account repeats. Each entity gets one
            // error however many repeats it has.
            if(list.size() > set.size()){
                this.addErrorMessage(dataEntity, ResManager.loadKDString("银行账号出现重复，请重新填写。", "BaseDataSaveValidator_0", "tmc-bcr-opplugin"));
            }
        }
    }
}
