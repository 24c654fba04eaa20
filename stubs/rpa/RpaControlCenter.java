// Stand-in of the RPA control center, the server that commands the robot machines: tasks kept in memory.
// POST /task stores a task as "pending"; GET /task/{id} answers its state; POST /task/{id} is what a robot reports.
package rpa;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RpaControlCenter {

    public static final Map<String, Map<String, Object>> TASKS = new ConcurrentHashMap<>();
    private static final String[] STATE = {"status", "startTime", "endTime", "description"};
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final AtomicLong NEXT_ID = new AtomicLong();

    /** Usage: RpaControlCenter PORT (0: a free one). */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("RPA control center at http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/task", RpaControlCenter::handle);
        server.start();
        return server;
    }

    @SuppressWarnings("unchecked")
    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        Object answer;
        if (post && path.equals("/task")) {
            Map<String, Object> task = MAPPER.readValue(exchange.getRequestBody(), Map.class);
            task.put("status", "pending");
            String id = String.valueOf(NEXT_ID.incrementAndGet());
            TASKS.put(id, task);
            System.out.println("task " + id + ": " + task);
            answer = Collections.singletonMap("taskId", id);
        } else {
            Map<String, Object> task = TASKS.get(path.replaceFirst("^/task/?", ""));
            if (task == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Map<String, Object> report = post ? MAPPER.readValue(exchange.getRequestBody(), Map.class) : Collections.emptyMap();
            Map<String, Object> state = new LinkedHashMap<>();
            for (String key : STATE) {
                if (report.containsKey(key)) {
                    task.put(key, report.get(key));
                }
                state.put(key, task.get(key));
            }
            answer = state;
        }
        byte[] body = MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
