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
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Hex;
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
        /** The Set-Cookie headers of the last answer. */
        public List<String> setCookies;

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

        /** A multipart/form-data post of one file part. */
        public JSONObject upload(String path, String field, String fileName, byte[] file) {
            String boundary = "----eoa" + unique();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            body.write(head, 0, head.length);
            body.write(file, 0, file.length);
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            body.write(tail, 0, tail.length);
            return json(send("POST", path, body.toByteArray(), "multipart/form-data; boundary=" + boundary));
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
                setCookies = set;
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

    /** The result of a successful call; fails the test on flag 0. */
    public static <T> T ok(JSONObject r) {
        if (r.getIntValue("flag") != 1) {
            throw new AssertionError("call failed: " + r);
        }
        @SuppressWarnings("unchecked")
        T result = (T) r.get("result");
        return result;
    }

    /** A new company app (type 1, phone) created by the session's admin; its id. */
    public static long newApp(Session s, String name) {
        ok(s.post("/admin/application/add", map("name", name, "icon", "icon-" + name, "clientType", 1, "type", 1)));
        JSONObject list = ok(s.get("/admin/apps/list?pageNo=1&pageSize=10&name=" + name));
        return list.getJSONArray("list").getJSONObject(0).getLongValue("id");
    }

    /** A new top-level department of company 1; its id. */
    public static long newDept(Session s, String name) {
        ok(s.post("/admin/dept/add", map("name", name, "parentId", 0)));
        return ((JSONObject) ok(s.get("/admin/dept/getListDeptByName?deptName=" + name)))
                .getJSONArray("deptList").getJSONObject(0).getLongValue("id");
    }

    /** A new employee in the department; its [id, name, mobile phone]. */
    public static Object[] newEmployee(Session s, long deptId) {
        long u = unique();
        String name = "Emp" + u;
        String phone = String.format("13%09d", u);
        ok(s.post("/admin/employ/add", map("name", name, "mobilePhone", phone, "departmentIds", new long[] {deptId})));
        JSONObject list = ok(s.post("/admin/employ/list", map("name", name, "pageNo", 1, "pageSize", 10)));
        return new Object[] {list.getJSONArray("list").getJSONObject(0).getLongValue("id"), name, phone};
    }

    /**
     * A new sub-admin of company 1 (menu role on menu 101, app role on a new app), created through
     * the console; its [id, loginName]. It logs in with ADMIN.DEFAULT.PWD.
     */
    public static Object[] newSubAdmin(Session admin) {
        long u = unique();
        ok(admin.post("/admin/sysrole/add", map("name", "mr" + u, "ids", new long[] {1, 101})));
        JSONObject roles = ok(admin.get("/admin/sysrole/list?pageNo=1&pageSize=10&search=mr" + u));
        long menuRoleId = roles.getJSONArray("list").getJSONObject(0).getLongValue("id");
        long appId = newApp(admin, "app" + u);
        ok(admin.post("/admin/application/roles/add", map("name", "ar" + u, "ids", new long[] {appId})));
        JSONObject appRoles = ok(admin.get("/admin/application/roles/list?pageNo=1&pageSize=10&name=ar" + u));
        long appRoleId = appRoles.getJSONArray("list").getJSONObject(0).getLongValue("id");
        String loginName = "sub" + u;
        ok(admin.post("/admin/systemuser/add", map("name", "Sub" + u, "loginName", loginName,
                "mobilePhone", "1380000" + u % 10000, "menuRoleId", menuRoleId, "appRoleId", appRoleId)));
        JSONObject admins = ok(admin.get("/admin/systemuser/list?pageNo=1&pageSize=10&search=" + loginName));
        return new Object[] {admins.getJSONArray("list").getJSONObject(0).getLongValue("id"), loginName};
    }

    /**
     * A session of the first admin of a new company, with the given company functions (dict id,
     * status pairs) set. No console call creates companies or switches their functions, so this
     * writes the rows the way db/eoa/09-seed.sql does; the password is admin123.
     */
    public static Session newCompanyAdmin(int... functions) {
        long u = unique();
        long company = sql("INSERT INTO t_company (c_name, n_status, n_create_time) VALUES (?, 1, ?)", "co" + u, u);
        for (int i = 0; i < functions.length; i += 2) {
            sql("INSERT INTO t_bussiness_functions (n_dict_id, n_status, n_company_id, n_create_time) VALUES (?, ?, ?, ?)",
                    functions[i], functions[i + 1], company, u);
        }
        sql("INSERT INTO t_admin (n_company_id, c_login_name, c_name, c_password, n_admin_flag, n_status)"
                + " VALUES (?, ?, 'First', '3b7898f9d381d22e6bdf76a97cd5c525', 1, 1)", company, "co" + u);
        return Session.login("co" + u, "admin123");
    }

    /** A security card's SM2 key pair. */
    public static KeyPair sm2Key() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        gen.initialize(new ECGenParameterSpec("sm2p256v1"));
        return gen.generateKeyPair();
    }

    /** The card's self-signed SM2 signing certificate, hex DER as devices upload it. */
    public static String signCert(String chip, KeyPair card) throws Exception {
        X500Name name = new X500Name("CN=" + chip);
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(unique()),
                new Date(), new Date(System.currentTimeMillis() + 86400000L), name, card.getPublic());
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature));
        return Hex.toHexString(builder.build(new JcaContentSignerBuilder("SM3withSM2")
                .setProvider(new BouncyCastleProvider()).build(card.getPrivate())).getEncoded());
    }

    /**
     * Runs SQL on database eoa with the parameters; for an INSERT the generated id, else the first
     * column of the first row (or the update count). Only for what no console call can do.
     */
    public static long sql(String sql, Object... params) {
        try (Connection c = DriverManager.getConnection(
                "jdbc:mysql://127.0.0.1:3306/eoa?useUnicode=true&characterEncoding=utf8&useSSL=false", "eoa", "eoa");
             PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    return rs.next() ? rs.getLong(1) : -1;
                }
            }
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return keys.next() ? keys.getLong(1) : ps.getUpdateCount();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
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
