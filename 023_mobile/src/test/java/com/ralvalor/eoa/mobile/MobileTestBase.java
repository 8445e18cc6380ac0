package com.ralvalor.eoa.mobile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.util.secret.Base64Util;
import com.ralvalor.eoa.util.secret.SM3Digest;
import com.ralvalor.eoa.util.secret.Sm4;

/**
 * Runs the app once per test JVM in Jetty through its web.xml, and calls it over HTTP like a
 * client. Employees are created through the service layer of the running app (as the admin
 * console does), with the first password of system.properties.
 */
public abstract class MobileTestBase {

    protected static final String PASSWORD = "123456";
    private static final AtomicLong PHONE = new AtomicLong(13000000000L + System.currentTimeMillis() % 900000000L);

    protected static String base;
    protected static WebApplicationContext spring;

    @BeforeClass
    public static void startApp() throws Exception {
        if (base != null) {
            return;
        }
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext app = new WebAppContext("src/main/webapp", "/");
        app.setParentLoaderPriority(true);
        app.setThrowUnavailableOnStartupException(true);
        server.setHandler(app);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        spring = WebApplicationContextUtils.getRequiredWebApplicationContext(app.getServletContext());
    }

    /** Runs SQL with parameters on database eoa; returns the generated id of an insert (else 0). */
    protected static long sql(String sql, Object... params) throws Exception {
        try (Connection c = spring.getBean("eoaDataSource", DataSource.class).getConnection();
             PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                return rs.next() ? rs.getLong(1) : 0;
            }
        }
    }

    /** A new company (no code creates companies: a row as an operator would add it). */
    protected static long newCompany(String name) throws Exception {
        return sql("INSERT INTO t_company (c_code, c_name, n_status, n_create_time) VALUES (?, ?, 1, ?)",
                "c" + System.nanoTime(), name, System.currentTimeMillis());
    }

    /** A new employee of the given company in a department of its own test run. */
    protected static EmployeeAccount newEmployee(long companyId) {
        return newEmployee(companyId, null);
    }

    /** The same, with the identity (ID number) that unified authentication maps certificates to. */
    protected static EmployeeAccount newEmployee(long companyId, String identify) {
        Dept dept = new Dept();
        dept.setCompanyId(companyId);
        dept.setName("mobile-" + PHONE.get());
        spring.getBean(DeptService.class).addDept(dept);
        Long deptId = spring.getBean(DeptService.class).getDeptIdByName(dept.getName(), companyId);
        EmployeeAccount ea = new EmployeeAccount();
        ea.setCompanyId(companyId);
        ea.setName("Tester " + PHONE.get());
        ea.setMobilePhone(String.valueOf(PHONE.incrementAndGet()));
        ea.setLoginCode(ea.getMobilePhone());
        ea.setDepartmentIds(new Long[] {deptId});
        ea.setIdentify(identify);
        // the account takes the employee's id: skip ids that other programs' rows already hold
        for (int i = 0;; i++) {
            try {
                ea.setId(null);
                spring.getBean(EmployeeAccountService.class).addEmployeeAccount(ea);
                break;
            } catch (RuntimeException e) {
                if (i == 100) {
                    throw e;
                }
            }
        }
        return spring.getBean(EmployeeAccountService.class).getEmployeeAccount(ea.getMobilePhone());
    }

    /** Base64(SM4-ECB(password)) under the first 16 bytes of SM3(loginCode), as the v2+ clients send it. */
    protected static String sm4(String loginCode, String password) {
        SM3Digest sm3 = new SM3Digest();
        sm3.update(loginCode.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(sm3.doFinal(), 0, key, 0, 16);
        return Base64Util.getBase64(Sm4.sm4_encrypt_ecb(key, password.getBytes(StandardCharsets.UTF_8)));
    }

    /** A client device: deviceType "1" phone, "2" PC; after login it carries its token. */
    protected static class Device {
        final String deviceId;
        final String deviceType;
        String token;

        Device(String deviceType) {
            this(deviceType, "dev-" + PHONE.incrementAndGet());
        }

        /** A device that comes back run after run (its push id stays, so no "logged in elsewhere" notice). */
        Device(String deviceType, String deviceId) {
            this.deviceId = deviceId;
            this.deviceType = deviceType;
        }

        Map<String, String> headers() {
            Map<String, String> h = new LinkedHashMap<>();
            h.put("deviceId", deviceId);
            h.put("deviceType", deviceType);
            h.put("imei", "imei-" + deviceId);
            h.put("deviceName", "test device");
            h.put("loginMode", "1");
            h.put("deviceVersion", "1.0");
            h.put("pushId", "push-" + deviceId);
            if (token != null) {
                h.put("token", token);
            }
            return h;
        }

        /** v1 form login; keeps the token. */
        Resp login(String loginCode, String password) throws Exception {
            Resp r = call("POST", "/api/v1/login", headers(), "loginCode=" + loginCode + "&loginPassword=" + password);
            if (r.status == 200) {
                token = r.json().getString("token");
            }
            return r;
        }

        Resp get(String path) throws Exception {
            return call("GET", path, headers(), null);
        }

        Resp post(String path, Object jsonBody) throws Exception {
            return call("POST", path, headers(), jsonBody == null ? null : JSON.toJSONString(jsonBody));
        }
    }

    protected static final class Resp {
        public final int status;
        public final String body;
        public final String location;

        Resp(int status, String body, String location) {
            this.status = status;
            this.body = body;
            this.location = location;
        }

        public JSONObject json() {
            return JSON.parseObject(body);
        }

        @Override
        public String toString() {
            return status + " " + body;
        }
    }

    /**
     * One request; a String body that starts with '{' or '[' is sent as JSON, another as a form.
     */
    protected static Resp call(String method, String path, Map<String, String> headers, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        if (headers != null) {
            headers.forEach(c::setRequestProperty);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") || body.startsWith("[")
                    ? "application/json;charset=UTF-8" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                byte[] b = new byte[4096];
                for (int n; (n = i.read(b)) > 0;) {
                    buf.write(b, 0, n);
                }
            }
        }
        return new Resp(status, new String(buf.toByteArray(), StandardCharsets.UTF_8), c.getHeaderField("Location"));
    }
}
