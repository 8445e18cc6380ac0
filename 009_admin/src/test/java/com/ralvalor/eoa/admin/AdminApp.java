package com.ralvalor.eoa.admin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The admin console as the tests reach it: one Jetty per test JVM on a free port, running
 * src/main/webapp/WEB-INF/web.xml over the test class path, and a client session that keeps the
 * cookies the app sets. The seeded company 1 admin is admin / admin123 (db/eoa/09-seed.sql).
 */
public final class AdminApp {

    private static String base;

    private AdminApp() {
    }

    public static synchronized String base() {
        if (base == null) {
            try {
                Server server = new Server(0);
                WebAppContext web = new WebAppContext();
                web.setContextPath("/");
                web.setResourceBase("src/main/webapp");
                web.setDescriptor("src/main/webapp/WEB-INF/web.xml");
                web.setParentLoaderPriority(true);
                web.setThrowUnavailableOnStartupException(true);
                server.setHandler(web);
                server.start();
                base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return base;
    }

    /** A run-unique number, for names and phone numbers that must not repeat across runs. */
    public static long unique() {
        return System.currentTimeMillis() % 100000000L * 10 + (long) (Math.random() * 10);
    }

    /** A client with its own cookies. */
    public static class Session {

        public final Map<String, String> cookies = new LinkedHashMap<>();
        public int status;
        public String contentType;
        public byte[] body;

        public static Session login(String loginName, String password) {
            Session s = new Session();
            JSONObject r = s.post("/admin/public/login", map("loginName", loginName, "password", password));
            if (r.getIntValue("flag") != 1) {
                throw new AssertionError("login " + loginName + ": " + r);
            }
            return s;
        }

        public static Session admin() {
            return login("admin", "admin123");
        }

        public JSONObject get(String path) {
            return json(send("GET", path, null, null));
        }

        public JSONObject post(String path, Object body) {
            return json(send("POST", path, JSON.toJSONBytes(body), "application/json"));
        }

        /** A form post (query-string encoded parameters in the body). */
        public JSONObject form(String path, String params) {
            return json(send("POST", path, params.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded"));
        }

        public Session send(String method, String path, byte[] body, String type) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
                c.setInstanceFollowRedirects(false);
                c.setRequestMethod(method);
                StringBuilder cookie = new StringBuilder();
                for (Map.Entry<String, String> e : cookies.entrySet()) {
                    cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
                }
                if (cookie.length() > 0) {
                    c.setRequestProperty("Cookie", cookie.toString());
                }
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", type);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                }
                status = c.getResponseCode();
                contentType = c.getContentType();
                List<String> set = c.getHeaderFields().get("Set-Cookie");
                if (set != null) {
                    for (String s : set) {
                        String pair = s.split(";", 2)[0];
                        int eq = pair.indexOf('=');
                        String value = pair.substring(eq + 1);
                        if (value.isEmpty() || s.toLowerCase().contains("max-age=0")) {
                            cookies.remove(pair.substring(0, eq));
                        } else {
                            cookies.put(pair.substring(0, eq), value);
                        }
                    }
                }
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                }
                this.body = bytes.toByteArray();
                return this;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static JSONObject json(Session s) {
            String text = s.text();
            return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
        }
    }

    /** A JSON object from key, value pairs. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
