/*
 * Stand-in for the ECSS server (the enterprises' department and person directory that the sync
 * center pulls from), written from the sync center's calls. It keeps, per enterprise code, the
 * latest change of each department (by id) and person (by identify), numbered by one rising
 * change sequence (lastUpdateStatus). Changes are given to it over HTTP; state lives in memory.
 *
 *   POST /emm-web/api/dept/query.do, /emm-web/api/person/query.do  {"ecCode","lastUpdateStatus","pageSize"}
 *     -> {"success":true,"code":"0","msg":"ok","data":[changes after lastUpdateStatus, oldest first, at most pageSize]}
 *        (an unknown ecCode: success false, code "404")
 *   POST /data/dept?ecCode=..., /data/person?ecCode=...  [changes]  (lastUpdateType 1 add, 2 change, 3 delete)
 *     -> the changes as stored, each with its lastUpdateStatus (and createTime/updateTime when absent)
 */
package com.ralvalor.stubs.ecss;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class EcssServer {

    /** ecCode -> kind ("dept"/"person") -> key -> latest change. */
    private final Map<String, Map<String, Map<String, JSONObject>>> data = new HashMap<>();
    /** Rises across restarts too, so an OA cursor from an earlier run stays below new changes. */
    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() * 1000);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8097;
        new EcssServer().start(port);
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/emm-web/api/dept/query.do", ex -> answer(ex, () -> query("dept", read(ex))));
        server.createContext("/emm-web/api/person/query.do", ex -> answer(ex, () -> query("person", read(ex))));
        server.createContext("/data/dept", ex -> answer(ex, () -> load("dept", "id", ex)));
        server.createContext("/data/person", ex -> answer(ex, () -> load("person", "identify", ex)));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    private synchronized JSONObject query(String kind, String body) {
        JSONObject request = JSON.parseObject(body);
        JSONObject answer = new JSONObject(true);
        Map<String, Map<String, JSONObject>> ec = request == null ? null : data.get(request.getString("ecCode"));
        if (ec == null) {
            answer.put("success", false);
            answer.put("code", "404");
            answer.put("msg", "unknown ecCode");
            return answer;
        }
        long after = request.getLongValue("lastUpdateStatus");
        int pageSize = request.getIntValue("pageSize") > 0 ? request.getIntValue("pageSize") : 500;
        List<JSONObject> changes = new ArrayList<>();
        for (JSONObject change : ec.get(kind).values()) {
            if (change.getLongValue("lastUpdateStatus") > after) {
                changes.add(change);
            }
        }
        changes.sort(Comparator.comparingLong(c -> c.getLongValue("lastUpdateStatus")));
        answer.put("success", true);
        answer.put("code", "0");
        answer.put("msg", "ok");
        answer.put("data", changes.subList(0, Math.min(pageSize, changes.size())));
        return answer;
    }

    private synchronized JSONArray load(String kind, String key, HttpExchange ex) throws IOException {
        String ecCode = param(ex, "ecCode");
        if (ecCode == null || !"POST".equals(ex.getRequestMethod())) {
            throw new IOException("POST /data/" + kind + "?ecCode=... with a JSON array");
        }
        Map<String, Map<String, JSONObject>> ec = data.computeIfAbsent(ecCode, k -> {
            Map<String, Map<String, JSONObject>> m = new HashMap<>();
            m.put("dept", new HashMap<>());
            m.put("person", new HashMap<>());
            return m;
        });
        JSONArray changes = JSON.parseArray(read(ex));
        long now = System.currentTimeMillis();
        for (int i = 0; i < changes.size(); i++) {
            JSONObject change = changes.getJSONObject(i);
            change.put("lastUpdateStatus", sequence.incrementAndGet());
            if (!change.containsKey("createTime")) {
                change.put("createTime", now);
            }
            if (!change.containsKey("updateTime")) {
                change.put("updateTime", now);
            }
            ec.get(kind).put(change.getString(key), change);
        }
        return changes;
    }

    private static String param(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static String read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private interface Answer {
        Object get() throws IOException;
    }

    /** The value as JSON; a bad request is answered 400 with its error. */
    private static void answer(HttpExchange ex, Answer answer) throws IOException {
        String body;
        try {
            body = JSON.toJSONString(answer.get());
        } catch (IOException | RuntimeException e) {
            send(ex, 400, String.valueOf(e.getMessage()));
            return;
        }
        send(ex, 200, body);
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
