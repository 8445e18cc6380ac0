/*
 * Stand-in for the unified-auth server (UAS; the real sign-in service can't be had), on
 * 127.0.0.1. Apps are registered as appId=secret pairs (system property uas.apps, comma
 * separated). The user's certificate sign-in is reduced to naming the certificate's serial number:
 *   POST /uas/api/v1/authorize?appId=..&sn=..   -> {"success":true,"info":"{\"code\":\"..\"}"}
 *   POST /uas/api/v1/token?grant_type=authorization_code&code=..&appId=..&secret=..&nonce=..
 *        -> {"success":true,"info":"{\"id_token\":\"..\"}"}, or success false with info
 *           {"errMsg": app_not_register | unknown_authorize_model | app_secret_not_accordance
 *            | invalid_authorize_code}
 * A code is good once, for its app, for five minutes; the id token (IdTokenUtil, signed with the
 * app secret) for ten minutes. Start: main [port] (default 9610).
 */
package com.ralvalor.safecenter.uas.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.safecenter.uas.token.IdTokenUtil;
import com.ralvalor.safecenter.uas.token.bean.PayloadInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UasServer {

    private static final long CODE_TTL_MS = 300000L;
    private static final long TOKEN_TTL_S = 600L;

    private final Map<String, String> apps = new HashMap<>();
    /** code -> {appId, sn, expiry millis} */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();

    public UasServer(String appSecrets) {
        for (String pair : appSecrets.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                apps.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9610;
        new UasServer(System.getProperty("uas.apps", "eoa-mobile=eoa-uas-secret")).start(port);
    }

    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/uas/api/v1/authorize", ex -> answer(ex, authorize(query(ex))));
        server.createContext("/uas/api/v1/token", ex -> answer(ex, token(query(ex))));
        server.start();
        return server.getAddress().getPort();
    }

    private JSONObject authorize(Map<String, String> q) {
        if (!apps.containsKey(q.get("appId"))) {
            return error("app_not_register");
        }
        String sn = q.get("sn");
        if (sn == null || sn.isEmpty()) {
            return error("invalid_sn");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[] {q.get("appId"), sn, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS)});
        return success("code", code);
    }

    private JSONObject token(Map<String, String> q) {
        String appId = q.get("appId");
        if (!apps.containsKey(appId)) {
            return error("app_not_register");
        }
        if (!"authorization_code".equals(q.get("grant_type"))) {
            return error("unknown_authorize_model");
        }
        if (!apps.get(appId).equals(q.get("secret"))) {
            return error("app_secret_not_accordance");
        }
        String[] issued = q.get("code") == null ? null : codes.remove(q.get("code"));
        if (issued == null || !issued[0].equals(appId) || Long.parseLong(issued[2]) < System.currentTimeMillis()) {
            return error("invalid_authorize_code");
        }
        PayloadInfo payload = new PayloadInfo();
        payload.setSn(issued[1]);
        payload.setAud(appId);
        payload.setIat(System.currentTimeMillis() / 1000);
        payload.setExp(payload.getIat() + TOKEN_TTL_S);
        try {
            return success("id_token", IdTokenUtil.createIdToken(payload, apps.get(appId)));
        } catch (java.security.GeneralSecurityException e) {
            return error("server_error");
        }
    }

    private static JSONObject success(String key, String value) {
        JSONObject info = new JSONObject();
        info.put(key, value);
        JSONObject r = new JSONObject();
        r.put("success", true);
        r.put("info", info.toJSONString());
        return r;
    }

    private static JSONObject error(String errMsg) {
        JSONObject info = new JSONObject();
        info.put("errMsg", errMsg);
        JSONObject r = new JSONObject();
        r.put("success", false);
        r.put("info", info.toJSONString());
        return r;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(p.substring(0, eq), "UTF-8"), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static void answer(HttpExchange ex, JSONObject body) throws IOException {
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
