package kd.tmc.bcr.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import rpa.RpaControlCenter;

/**
 * Drives OperationExample.run end to end against an in-process RPA control center started once on
 * a free port, and points bcr.rpa.url at it. Each test passes JSON written with single quotes,
 * then checks the returned messages, the entities collected in SaveServiceHelper.SAVED, and the
 * tasks the control center stored. report() writes a task state directly into the control center
 * to simulate what a robot reports.
 */
class OperationExampleTest {

    /**
     * Three entry rows, two for ushield 501 (A1, A3) and one for 502 (A2), so execute is expected
     * to start two tasks.
     */
    private static final String SCHEME = "{'name':'S','procid':'P1','executeuser':{'id':7},'org':{'id':100},'entry':["
            + "{'ushield':{'id':501},'acctbank':{'bankaccountnumber':'A1'}},{'ushield':{'id':502},'acctbank':{'bankaccountnumber':'A2'}},"
            + "{'ushield':{'id':501},'acctbank':{'bankaccountnumber':'A3'}}]}";
    /**
     * SAVED is a static list shared by every test, which is why it is cleared before each one.
     */
    private static final List<DynamicObject> SAVED = SaveServiceHelper.SAVED;

    @BeforeAll
    static void startRpa() throws Exception {
        // Port 0 lets the server pick a free port, which is then read back into the URL.
        System.setProperty("bcr.rpa.url", "http://localhost:" + RpaControlCenter.start(0).getAddress().getPort());
    }

    @BeforeEach
    void clear() {
        SAVED.clear();
    }

    private static List<String> run(String operation, String json, String... variables) throws Exception {
        // Single quotes are swapped for double quotes so JSON can be written in Java strings,
        // which means test data cannot contain an apostrophe.
        return OperationExample.run(operation, new ObjectMapper().readTree(json.replace('\'', '"')), OperationExample.variables(variables));
    }

    private static Map<String, Object> task(DynamicObject execLog) {
        // An exec log's taskid is the key under which the control center stored the task.
        return RpaControlCenter.TASKS.get(execLog.getString("taskid"));
    }

    private static void report(String taskId, String status, String startTime) {
        // This replaces the whole stored task, so the fields from the original post are gone.
        // endTime and description are fixed values that the sync assertions rely on.
        Map<String, Object> task = new HashMap<>();
        task.put("status", status);
        task.put("startTime", startTime);
        task.put("endTime", "2026-12-17 09:05:30");
        task.put("description", "U盾未插入");
        RpaControlCenter.TASKS.put(taskId, task);
    }

    @Test
    void saveSetsStatusUnlessEnableIsZeroAndRefusesRepeatedAccounts() throws Exception {
        // The first scheme is valid, the second has enable 0, and the third repeats A1. Only the
        // third is refused, so two are saved in input order: the first gets status C and the one
        // with enable 0 keeps A.
        List<String> messages = run("save", "[{'enable':'1','status':'A','entry':[{'acctbank':{'bankaccountnumber':'A1'}},{'acctbank':{'bankaccountnumber':'A2'}}]},"
                + "{'enable':'0','status':'A','entry':[{'acctbank':{'bankaccountnumber':'A1'}}]},"
                + "{'enable':'1','status':'A','entry':[{'acctbank':{'bankaccountnumber':'A1'}},{'acctbank':{'bankaccountnumber':'A1'}}]}]");
        assertEquals(Arrays.asList("银行账号出现重复，请重新填写。"), messages);
        assertEquals(2, SAVED.size());
        assertEquals("C", SAVED.get(0).getString("status"));
        assertEquals("A", SAVED.get(1).getString("status"));
    }

    @Test
    void enableAndDisableSetStatus() throws Exception {
        // Each run saves one entity: enable turns A into C and disable turns C into A.
        run("enable", "[{'status':'A'}]");
        run("disable", "[{'status':'C'}]");
        assertEquals("C", SAVED.get(0).getString("status"));
        assertEquals("A", SAVED.get(1).getString("status"));
    }

    @Test
    void executeStartsOneTaskPerUshieldWithItsAccounts() throws Exception {
        // interval=3 must give a range from three days ago to yesterday, and each ushield must get
        // one log saved in PENDING ("0").
        run("execute", "[" + SCHEME + "]", "interval=3");
        assertEquals(2, SAVED.size());
        for (DynamicObject execLog : SAVED) {
            assertEquals("0", execLog.getString("exestatus"));
            Map<String, Object> task = task(execLog);
            // ushield.id is compared with 501L because the JSON reader stores whole numbers as
            // Long.
            assertEquals(execLog.get("ushield.id").equals(501L) ? Arrays.asList("A1", "A3") : Arrays.asList("A2"), task.get("bankaccountnumber"));
            assertEquals(LocalDate.now().minusDays(3).toString(), task.get("startdate"));
            assertEquals(LocalDate.now().minusDays(1).toString(), task.get("enddate"));
            // The control center parsed the task with Jackson, which reads a small whole number as
            // Integer, so 100 is compared as an int.
            assertEquals(100, task.get("org"));
        }
    }

    @Test
    void executeDateRanges() throws Exception {
        // With interval=0, both ends of the range are today.
        run("execute", "[" + SCHEME + "]", "interval=0");
        assertEquals(LocalDate.now().toString(), task(SAVED.get(0)).get("startdate"));
        assertEquals(LocalDate.now().toString(), task(SAVED.get(0)).get("enddate"));
        run("execute", "[" + SCHEME + "]", "startdate=2026-12-01", "enddate=2026-12-05");
        // Index 2 is the first log of the second run, because the first run saved two.
        assertEquals("2026-12-01", task(SAVED.get(2)).get("startdate"));
        assertEquals("2026-12-05", task(SAVED.get(2)).get("enddate"));
        String refused = "请填写开始日期或结束日期。";
        // Empty dates and a start date without an end date are both refused, with one message for
        // the single scheme and nothing saved, so SAVED stays at 4.
        assertEquals(Arrays.asList(refused), run("execute", "[" + SCHEME + "]", "startdate=", "enddate="));
        assertEquals(Arrays.asList(refused), run("execute", "[" + SCHEME + "]", "startdate=2026-12-01"));
        assertEquals(4, SAVED.size());
    }

    @Test
    void syncStatusCopiesTheTaskStateOntoTheLog() throws Exception {
        // A task reported as "pendout" must put the log in FAILED ("3"), with both times parsed as
        // yyyy-MM-dd HH:mm:ss and the description copied to errorinfo.
        report("s1", "pendout", "2026-12-17 09:00:00");
        run("syncstatus", "[{'taskid':'s1','exestatus':'0','robotscheme':{'name':'S'}}]");
        DynamicObject execLog = SAVED.get(0);
        assertEquals("3", execLog.getString("exestatus"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("2026-12-17 09:00:00", format.format(execLog.getDate("executestarttime")));
        assertEquals("2026-12-17 09:05:30", format.format(execLog.getDate("executeendtime")));
        assertEquals("U盾未插入", execLog.getString("errorinfo"));
    }

    @Test
    void syncStatusRules() throws Exception {
        report("s2", "queued", "2026-12-17 09:00:00");
        run("syncstatus", "[{'taskid':'s2','exestatus':'1','robotscheme':{'name':'S'}}]");
        // A "queued" task keeps the log in RUNNING ("1") but still fills in the start time.
        assertEquals("1", SAVED.get(0).getString("exestatus"));
        assertTrue(SAVED.get(0).getDate("executestarttime") != null);
        assertEquals(Arrays.asList("请重新选择要同步的数据，只能对“待执行”或“执行中”的数据进行同步。"),
                run("syncstatus", "[{'taskid':'s2','exestatus':'2','robotscheme':{'name':'S'}}]"));
        assertEquals(Arrays.asList("taskId为空，无法同步状态。"), run("syncstatus", "[{'taskid':'','exestatus':'0'}]"));
        // "none" is unknown to the control center, and the expected message names the scheme S.
        assertEquals(Arrays.asList("方案S对应的任务不存在。"), run("syncstatus", "[{'taskid':'none','exestatus':'0','robotscheme':{'name':'S'}}]"));
        report("s3", "running", "17/12/2026");
        // A start time that does not match the pattern yields the ParseException's own text as the
        // message.
        assertEquals(Arrays.asList("Unparseable date: \"17/12/2026\""), run("syncstatus", "[{'taskid':'s3','exestatus':'0'}]"));
        // Only the first sync in this test saves anything.
        assertEquals(1, SAVED.size());
    }

    @Test
    void reexecuteStartsTheFailedLogAgain() throws Exception {
        // %s takes the log's exestatus; ushield 502 limits the task to account A2, and the query
        // dates come from the log.
        String log = "[{'robotscheme':" + SCHEME + ",'querystartdate':'2026-12-01','queryenddate':'2026-12-05','ushield':{'id':502},'exestatus':'%s'}]";
        assertEquals(Arrays.asList("只能对执行失败的数据重新执行，请重新选择。"), run("reexecute", String.format(log, "1")));
        // A log in FAILED ("3") is accepted and one PENDING log is saved, which starts a task with
        // the old log's ushield and dates.
        run("reexecute", String.format(log, "3"));
        assertEquals(1, SAVED.size());
        assertEquals("0", SAVED.get(0).getString("exestatus"));
        assertEquals(502L, SAVED.get(0).get("ushield.id"));
        Map<String, Object> task = task(SAVED.get(0));
        assertEquals(Arrays.asList("A2"), task.get("bankaccountnumber"));
        assertEquals("2026-12-01", task.get("startdate"));
        assertEquals("2026-12-05", task.get("enddate"));
    }
}
