/*
 * Sends JSON requests to the RPA control center, whose base URL is read from the system property
 * bcr.rpa.url on every call. call appends the path, writes the body as JSON only when one is
 * given, requires HTTP 200 and parses the reply into a Map. startTask and getTaskInfo are thin
 * wrappers around it. Every failure surfaces as KDBizException, either for a non-200 status or for
 * an IOException.
 */
package kd.tmc.bcr.common.helper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * @Description: RPA控制中心接口, 地址取系统属性 bcr.rpa.url
 */
public class RpaServiceHelper {

    /**
     * Jackson's ObjectMapper is thread-safe once configured, so one instance serves all calls.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** 创建任务, 返回任务id */
    public static String startTask(Map<String, Object> task) {
        // The reply's taskId must be a JSON string; a number would fail this cast with
        // ClassCastException.
        return (String) call("POST", "/task", task).get("taskId");
    }

    /** 任务详情: status, startTime, endTime, description */
    public static Map<String, Object> getTaskInfo(String taskId) {
        // A task id that the server does not know gets a non-200 reply, as the control center's
        // 404, and that becomes a KDBizException.
        return call("GET", "/task/" + taskId, null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String method, String path, Object body) {
        try {
            // If the property is unset, the URL starts with "null" and has no protocol, so a
            // MalformedURLException, which is an IOException, is raised and reported as a
            // connection failure.
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("bcr.rpa.url") + path).openConnection();
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                // The body must be written before getResponseCode, because reading the status
                // sends the request.
                MAPPER.writeValue(conn.getOutputStream(), body);
            }
            // getResponseCode returns 404 and similar codes without throwing, so this check turns
            // them into a message that carries the code and the path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new KDBizException(ResManager.loadKDString("RPA控制中心返回%1$s：%2$s", "RpaServiceHelper_0", "tmc-bcr-common", conn.getResponseCode(), path));
            }
            return MAPPER.readValue(conn.getInputStream(), Map.class);
        } catch (IOException e) {
            throw new KDBizException(ResManager.loadKDString("无法连接RPA控制中心：%s", "RpaServiceHelper_1", "tmc-bcr-common", e.getMessage()));
        }
    }
}
