package com.ralvalor.eoa.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.weibo.api.motan.config.ProtocolConfig;
import com.weibo.api.motan.config.RegistryConfig;
import com.weibo.api.motan.config.ServiceConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Runs the open app from src/main/webapp (its web.xml and Spring files) in Jetty on a free port,
 * once for all test classes, and calls it over HTTP as a third party does: an access token from the
 * seeded company's corpId/corpSecret (corp-1 / corp-secret-1; corp-2 is the second company), then
 * the API with it. The message center is a recorder of the pushes, exported over Motan where the
 * tests' motan.properties points the app. Employees are made through the service layer as the
 * admin console does.
 */
public abstract class OpenAppTestBase {

    protected static final long COMPANY = 1L;
    private static final AtomicLong PHONE = new AtomicLong(15000000000L + System.currentTimeMillis() % 900000000L);

    protected static int port;
    protected static WebApplicationContext spring;
    /** The pushes the app sent to the message center (account and company pushes). */
    protected static final List<MessageRequest> PUSHES = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static synchronized void startApp() throws Exception {
        if (spring != null) {
            return;
        }
        exportPushRecorder();
        Server server = new Server(0);
        WebAppContext web = new WebAppContext();
        web.setResourceBase("src/main/webapp");
        web.setDescriptor("src/main/webapp/WEB-INF/web.xml");
        web.setContextPath("/");
        web.setParentLoaderPriority(true);
        web.setThrowUnavailableOnStartupException(true);
        server.setHandler(web);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        spring = WebApplicationContextUtils.getRequiredWebApplicationContext(web.getServletContext());
    }

    private static void exportPushRecorder() {
        ServiceConfig<PushProxyService> service = new ServiceConfig<>();
        service.setInterface(PushProxyService.class);
        service.setRef(new PushProxyService() {
            @Override
            public long sendAccountMsg(MessageRequest req) {
                PUSHES.add(req);
                return 1;
            }

            @Override
            public long sendCompanyMsg(MessageRequest req) {
                PUSHES.add(req);
                return 1;
            }
        });
        ProtocolConfig protocol = new ProtocolConfig();
        protocol.setId("motan");
        protocol.setName("motan");
        service.setProtocol(protocol);
        RegistryConfig registry = new RegistryConfig();
        registry.setRegProtocol("local");
        service.setRegistry(registry);
        service.setGroup("eoa-mc");
        service.setApplication("eoa");
        service.setModule("eoa-mc");
        service.setExport("motan:28002");
        service.export();
    }

    protected static <T> T bean(Class<T> type) {
        return spring.getBean(type);
    }

    /** An access token of the company. */
    protected static String token(String corpId, String corpSecret) throws Exception {
        JSONObject body = new JSONObject();
        body.put("corpId", corpId);
        body.put("corpSecret", corpSecret);
        Resp r = post("/api/v1/open/access/token", null, body);
        assertEquals(r.toString(), 200, r.status);
        return r.json().getString("access_token");
    }

    protected static String token() throws Exception {
        return token("corp-1", "corp-secret-1");
    }

    /** A statement on database eoa (rows that no code writes); returns the generated key, if any. */
    protected static long sql(String sql, Object... params) throws SQLException {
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

    /** A new company with its open-API credentials and file server, as an operator adds one. */
    protected static long newCompany(String corpId) throws SQLException {
        long id = sql("INSERT INTO t_company (c_code, c_name, n_status, c_corp_id, c_corp_secret, n_create_time) VALUES (?, ?, 1, ?, ?, ?)",
                corpId, "company " + corpId, corpId, corpId + "-secret", System.currentTimeMillis());
        sql("INSERT INTO t_company_fileserver (n_company_id, c_userid, c_usersecret, c_file_url, c_name, n_delete_flag, n_create_time) VALUES (?, ?, ?, ?, 'default', 0, ?)",
                id, corpId + "-user", corpId + "-file-secret", "http://127.0.0.1:8090", System.currentTimeMillis());
        return id;
    }

    /** A new department of company 1; returns its id. */
    protected static long newDept(String name) {
        return newDept(name, COMPANY);
    }

    protected static long newDept(String name, long companyId) {
        Dept dept = new Dept();
        dept.setCompanyId(companyId);
        dept.setName(name);
        DeptService service = bean(DeptService.class);
        service.addDept(dept);
        return service.getDeptIdByName(name, companyId);
    }

    private static Long runDept;

    /** A new employee account of company 1 in a department of this test run. */
    protected static synchronized EmployeeAccount newAccount(String name) {
        if (runDept == null) {
            runDept = newDept("open-" + System.nanoTime());
        }
        return newAccount(name, runDept);
    }

    protected static EmployeeAccount newAccount(String name, long deptId) {
        return newAccount(name, deptId, COMPANY);
    }

    /**
     * A new employee account of the company in the department. An account takes its employee's id; when other
     * programs' tests have written account rows of their own beyond the employees' ids, the
     * employees' counter is first moved past them and the account made again.
     */
    protected static EmployeeAccount newAccount(String name, long deptId, long companyId) {
        try {
            return tryNewAccount(name, deptId, companyId);
        } catch (RuntimeException e) {
            try (Connection c = spring.getBean("eoaDataSource", DataSource.class).getConnection();
                 Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("SELECT MAX(n_id) + 1 FROM t_employee_account")) {
                rs.next();
                st.execute("ALTER TABLE t_employee AUTO_INCREMENT = " + rs.getLong(1));
            } catch (SQLException sql) {
                throw new IllegalStateException(sql);
            }
            return tryNewAccount(name, deptId, companyId);
        }
    }

    private static EmployeeAccount tryNewAccount(String name, long deptId, long companyId) {
        EmployeeAccount ea = new EmployeeAccount();
        ea.setDepartmentIds(new Long[] {deptId});
        ea.setCompanyId(companyId);
        ea.setName(name);
        ea.setMobilePhone(String.valueOf(PHONE.incrementAndGet()));
        ea.setLoginCode(ea.getMobilePhone());
        EmployeeAccountService service = bean(EmployeeAccountService.class);
        Long id = service.addEmployeeAccount(ea);
        assertTrue("account created", id != null);
        return service.getEmployeeAccount(id);
    }

    protected static final class Resp {
        public final int status;
        public final String body;

        Resp(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public JSONObject json() {
            return JSON.parseObject(body);
        }

        @Override
        public String toString() {
            return status + " " + body;
        }
    }

    /** A POST with the access token in its header (null = none). */
    protected static Resp post(String path, String token, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod("POST");
        if (token != null) {
            c.setRequestProperty("access_token", token);
        }
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write((body == null ? "" : body instanceof String ? (String) body : JSON.toJSONString(body))
                    .getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
        }
        return new Resp(status, new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }
}
