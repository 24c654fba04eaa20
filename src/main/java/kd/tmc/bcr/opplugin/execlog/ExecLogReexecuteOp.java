/*
 * Re-runs the robot scheme for each selected execution log, once ExecLogReexecuteValidator has
 * admitted only failed logs. For each log it reads the scheme, the query date range and the
 * ushield id, passes them to RobotExecuteHelper.execute, and collects the execution log object
 * that call returns. All returned objects are saved in a single batch after the loop. The selected
 * logs themselves are not modified here.
 */
package kd.tmc.bcr.opplugin.execlog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.bcr.common.helper.RobotExecuteHelper;

/**
 * @Description: 重新执行
 */
public class ExecLogReexecuteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("robotscheme");
        fieldKeys.add("querystartdate");
        fieldKeys.add("queryenddate");
        fieldKeys.add("ushield");
        // exestatus is not read in this class; the validator needs it to admit only failed logs.
        fieldKeys.add("exestatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new ExecLogReexecuteValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        List<DynamicObject> bcrSchemeExeLogList = new ArrayList<>(16);
        for (DynamicObject robotSchemeLog : e.getDataEntities()) {

            DynamicObject robotScheme = robotSchemeLog.getDynamicObject("robotscheme");
            Date startDate = robotSchemeLog.getDate("querystartdate");
            Date endDate = robotSchemeLog.getDate("queryenddate");
            DynamicObject ushield = robotSchemeLog.getDynamicObject("ushield");

            // The same scheme, date range and ushield id as the original run are reused, so the
            // new run queries exactly the same period.
            DynamicObject execLog = RobotExecuteHelper.execute(robotScheme, startDate, endDate, ushield.getLong("id"));

            bcrSchemeExeLogList.add(execLog);
        }
        // The collected logs are copied into an array for SaveServiceHelper.save. Saving only
        // after the loop means nothing is saved if any execute call throws.
        DynamicObject[] exeLogArray = new DynamicObject[bcrSchemeExeLogList.size()];
        bcrSchemeExeLogList.toArray(exeLogArray);
        // 保存 执行记录
        SaveServiceHelper.save(exeLogArray);
    }
}
