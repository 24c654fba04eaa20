/*
 * Refreshes each selected execution log from its remote RPA task, after ExecLogSyncStatusValidator
 * has admitted only pending or running logs. For each log, the taskid is passed to
 * RpaServiceHelper.getTaskInfo. The returned status word is mapped onto ExeStatusEnum, startTime
 * and endTime are parsed with FORMAT_YMDHMS, and description is copied into errorinfo. Updated
 * logs are saved together after the loop. An empty task id or an unparsable time throws an
 * exception, and a failed lookup cancels the whole operation.
 */
package kd.tmc.bcr.opplugin.execlog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.bcr.common.enums.ExeStatusEnum;
import kd.tmc.bcr.common.helper.RpaServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 同步状态
 *
 */
public class ExecLogSyncStatusOp extends AbstractOperationServicePlugIn {

    /**
     * Records the exception when a task lookup fails, since the user only sees the cancel message.
     */
    private static final Log logger = LogFactory.getLog(ExecLogSyncStatusOp.class);

    /**
     * 日期时间格式
     */
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("taskid");
        fieldKeys.add("exestatus");
        fieldKeys.add("executestarttime");
        fieldKeys.add("executeendtime");
        fieldKeys.add("errorinfo");
        // robotscheme is loaded so that robotscheme.name can fill the cancel message when a task
        // lookup fails.
        fieldKeys.add("robotscheme");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // 对数据进行校验
        e.addValidator(new ExecLogSyncStatusValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        List<DynamicObject> bcrSchemeExeLogList = new ArrayList<>();
        for (DynamicObject robotSchemeLog : e.getDataEntities()) {
            String taskId = (String) robotSchemeLog.get("taskid");
            // Only the empty string is rejected here. Throwing stops the loop, so no log from this
            // batch is saved.
            if(taskId.equals("")){
                throw new KDBizException(ResManager.loadKDString("taskId为空，无法同步状态。", "ExecLogSyncStatusOp_0", "tmc-bcr-opplugin"));
            }
            Map<String, Object> map;
            try {
                // 获取任务详情
                map = RpaServiceHelper.getTaskInfo(taskId);
            } catch (Exception exception){
                // Returning from the catch also skips the save at the end, so logs already
                // refreshed earlier in the loop are not persisted either.
                logger.error(exception);
                // 获取任务详情失败，终止操作并提示
                e.setCancel(true);
                e.setCancelMessage(ResManager.loadKDString("方案%s对应的任务不存在。", "ExecLogSyncStatusOp_1", "tmc-bcr-opplugin", robotSchemeLog.getString("robotscheme.name")));
                return;
            }
            // SimpleDateFormat.parse reads from the start of the text, so a value must begin in
            // the yyyy-MM-dd HH:mm:ss layout to be accepted.
            SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_YMDHMS);

            String taskStatus = (String) map.get("status");

            // The remote status words map one to one, except that both "failed" and "pendout"
            // become FAILED. An unrecognised word falls to default and leaves exestatus as it was.
            switch (taskStatus){
                case "pending":
                    robotSchemeLog.set("exestatus", ExeStatusEnum.PENDING.getValue());
                    break;
                case "running":
                    robotSchemeLog.set("exestatus", ExeStatusEnum.RUNNING.getValue());
                    break;
                case "success":
                    robotSchemeLog.set("exestatus", ExeStatusEnum.SUCCESS.getValue());
                    break;
                case "failed":
                case "pendout":
                    robotSchemeLog.set("exestatus", ExeStatusEnum.FAILED.getValue());
                    break;
                case "stopping":
                    robotSchemeLog.set("exestatus", ExeStatusEnum.STOPPING.getValue());
                    break;
                case "stopped":
                    robotSchemeLog.set("exestatus", ExeStatusEnum.STOPPED.getValue());
                    break;
                // 已取消
                case "cancelled":
                    robotSchemeLog.set("exestatus", ExeStatusEnum.CANCELLED.getValue());
                    break;
                default:
                    break;
            }

            // Times are written only when the map holds a non-empty value; otherwise the
            // previously stored time is kept.
            if (EmptyUtil.isNoEmpty(map.get("startTime"))){
                try {
                    robotSchemeLog.set("executestarttime", dateFormat.parse(map.get("startTime").toString()));
                } catch (ParseException e1) {
                    // A time in any other layout aborts the operation with the parser's message,
                    // and nothing from this batch is saved.
                    throw new KDBizException(e1.getMessage());
                }
            }

            if (EmptyUtil.isNoEmpty(map.get("endTime"))){
                try {
                    robotSchemeLog.set("executeendtime", dateFormat.parse(map.get("endTime").toString()));
                } catch (ParseException e1) {
                    throw new KDBizException(e1.getMessage());
                }
            }

            if (EmptyUtil.isNoEmpty(map.get("description"))){
                // 异常信息
                robotSchemeLog.set("errorinfo", new LocaleString((String) map.get("description")));
            }

            // The loaded entity is changed in place and queued, so the save below writes these
            // same objects back.
            bcrSchemeExeLogList.add(robotSchemeLog);
        }
        // Every refreshed log is saved in one call, and only after all tasks in the selection were
        // fetched and mapped without error.
        DynamicObject[] exeLogArray = new DynamicObject[bcrSchemeExeLogList.size()];
        bcrSchemeExeLogList.toArray(exeLogArray);
        // 保存 执行记录
        SaveServiceHelper.save(exeLogArray);
    }
}
