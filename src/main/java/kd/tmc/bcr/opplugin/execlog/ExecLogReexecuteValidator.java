/*
 * Allows re-execution only for logs whose exestatus equals ExeStatusEnum.FAILED's value. Every
 * other log gets an error message and is kept out of the operation.
 */
package kd.tmc.bcr.opplugin.execlog;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.tmc.bcr.common.enums.ExeStatusEnum;

/**
 * @Description: 重新执行 校验器
 */
public class ExecLogReexecuteValidator extends AbstractValidator {

    @Override
    public String getEntityKey() {
        return super.getEntityKey();
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            String status = dynamicObject.getString("exestatus");
            // A log that is pending, running, succeeded, stopped or cancelled is refused; for
            // example, a running log cannot be started again.
            if (!status.equals(ExeStatusEnum.FAILED.getValue())) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("只能对执行失败的数据重新执行，请重新选择。", "ExecLogSyncStatusValidator_1", "tmc-bcr-opplugin"));
            }
        }
    }
}
