/*
 * Lets status sync run only on logs whose exestatus is pending or running. Logs in any other state
 * get an error message and are excluded.
 */
package kd.tmc.bcr.opplugin.execlog;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.tmc.bcr.common.enums.ExeStatusEnum;

/**
 * @Description: 同步状态 校验器
 */
public class ExecLogSyncStatusValidator extends AbstractValidator {

    @Override
    public String getEntityKey() {
        return super.getEntityKey();
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            String status = dynamicObject.getString("exestatus");
            // An error is raised only when the status matches neither allowed value; for example,
            // a succeeded or failed log is refused.
            if (!status.equals(ExeStatusEnum.PENDING.getValue()) && !status.equals(ExeStatusEnum.RUNNING.getValue())) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请重新选择要同步的数据，只能对“待执行”或“执行中”的数据进行同步。", "ExecLogSyncStatusValidator_0", "tmc-bcr-opplugin"));
            }
        }
    }
}
