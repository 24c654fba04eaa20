/*
 * Builds and starts one RPA task for one ushield of a robot scheme, then returns an exec log that
 * has not been saved yet. The task map takes the scheme's TASK_FIELDS, the ids of executeuser and
 * org, both dates as yyyy-MM-dd text, and the account numbers of the entry rows bound to that
 * ushield. RpaServiceHelper.startTask posts the task and supplies the taskid that the log stores;
 * saving the log is left to the caller.
 */
package kd.tmc.bcr.common.helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.bcr.common.enums.ExeStatusEnum;

/**
 * @Description: 执行机器人方案
 */
public class RobotExecuteHelper {

    /** 方案上随任务下发的字段 */
    private static final String[] TASK_FIELDS = {"procid", "proccode", "procname", "clientid", "client", "url",
            "appSecuret", "ccuser", "ccpassword", "bankpath", "dirpath", "querytype"};

    /**
     * Starts one RPA task for the scheme's entry rows of this ushield and returns a new, unsaved
     * exec log for it in PENDING.
     */
    public static DynamicObject execute(DynamicObject robotScheme, Date startDate, Date endDate, Long ushieldId) {
        List<String> accounts = new ArrayList<>();
        DynamicObject ushield = null;
        for (DynamicObject row : robotScheme.getDynamicObjectCollection("entry")) {
            // ushieldId.equals only matches a Long id, such as the 501L that JSON input yields.
            // With entry rows 501:A1, 502:A2 and 501:A3, ushield 501 collects [A1, A3] in entry
            // order. If no row matches, ushield stays null and the list stays empty, yet the task
            // is still started.
            if (ushieldId.equals(row.get("ushield.id"))) {
                ushield = row.getDynamicObject("ushield");
                accounts.add(row.getString("acctbank.bankaccountnumber"));
            }
        }
        // SimpleDateFormat is not thread-safe, so a new one is made for each call instead of being
        // shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> task = new HashMap<>();
        for (String field : TASK_FIELDS) {
            // A field missing from the scheme is sent as null, not left out.
            task.put(field, robotScheme.get(field));
        }
        task.put("executeuser", robotScheme.get("executeuser.id"));
        task.put("org", robotScheme.get("org.id"));
        task.put("startdate", format.format(startDate));
        task.put("enddate", format.format(endDate));
        task.put("bankaccountnumber", accounts);

        DynamicObject execLog = BusinessDataServiceHelper.newDynamicObject("bcr_schemeexelog");
        execLog.set("robotscheme", robotScheme);
        execLog.set("querystartdate", startDate);
        execLog.set("queryenddate", endDate);
        execLog.set("ushield", ushield);
        // The task is started before the log is returned. If startTask throws KDBizException, no
        // log comes back for this ushield.
        execLog.set("taskid", RpaServiceHelper.startTask(task));
        execLog.set("exestatus", ExeStatusEnum.PENDING.getValue());
        return execLog;
    }
}
