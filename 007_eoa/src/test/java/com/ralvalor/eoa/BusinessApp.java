package com.ralvalor.eoa;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.business.RedisConstants;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.util.RedisUtil;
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The business app as the tests reach it: one Jetty per test JVM running src/main/webapp over the
 * test class path, a recorder of the pushes sent to the message center, and the logins of the
 * other apps as they store them in Redis (admin console web token, mobile app token, JS token).
 * Data lives in a company of db/eoa made for the test JVM, under run-unique names.
 */
public final class BusinessApp {

    /** The company of this test JVM (a t_company row, as the console's operators make them). */
    public static long COMPANY;

    /** Every push the app sent to the message center. */
    public static final List<MessageRequest> PUSHES = new CopyOnWriteArrayList<>();

    private static final AtomicLong PHONE = new AtomicLong(13000000000L + System.currentTimeMillis() % 900000000L);

    private static WebApplicationContext spring;
    private static int port;

    private BusinessApp() {
    }

    public static synchronized void start() throws Exception {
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
        COMPANY = newCompany("company-" + unique());
    }

    /** A new company (a t_company row, as the console's operators make them). */
    public static long newCompany(String name) {
        long now = System.currentTimeMillis();
        return execute("INSERT INTO t_company (c_code, c_name, n_status, n_create_time, n_modify_time) VALUES (?, ?, 1, ?, ?)",
                name, name, now, now);
    }

    /**
     * On a free port, which the referers of the app take from the system property mc.motan.port
     * (system properties come before the settings files), so that parallel runs don't collide.
     */
    private static void exportPushRecorder() throws java.io.IOException {
        int mcPort;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            mcPort = free.getLocalPort();
        }
        System.setProperty("mc.motan.port", String.valueOf(mcPort));
        exportToMc(PushProxyService.class, new PushProxyService() {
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
    }

    /** Exports a service of the message center on its port, where the app's referers find it. */
    public static <T> void exportToMc(Class<T> type, T ref) {
        ServiceConfig<T> service = new ServiceConfig<>();
        service.setInterface(type);
        service.setRef(ref);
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
        // shared, so that tests can export more of the message center's services on the port
        service.setShareChannel(true);
        service.setExport("motan:" + System.getProperty("mc.motan.port"));
        service.export();
    }

    public static <T> T bean(Class<T> type) {
        return spring.getBean(type);
    }

    /** A run-unique suffix for names. */
    public static String unique() {
        return Long.toString(System.nanoTime(), 36);
    }

    /** The pushes whose receivers include the account. */
    public static List<MessageRequest> pushesTo(long accountId) {
        List<MessageRequest> found = new ArrayList<>();
        for (MessageRequest req : PUSHES) {
            if (("," + req.getReceiverIds() + ",").contains("," + accountId + ",")) {
                found.add(req);
            }
        }
        return found;
    }

    // ---- data of the other apps, made through the service layer ----

    /** A department of the company. */
    public static long newDept(String name) {
        return newDept(COMPANY, name);
    }

    /** A department of the given company. */
    public static long newDept(long company, String name) {
        Dept dept = new Dept();
        dept.setCompanyId(company);
        dept.setName(name);
        DeptService depts = bean(DeptService.class);
        depts.addDept(dept);
        return depts.getDeptIdByName(name, company);
    }

    /**
     * A new employee account of the company in the departments. An account takes its employee's id;
     * when other programs' tests have written account rows beyond the employees' ids, the
     * employees' counter is first moved past them and the account made again.
     */
    public static EmployeeAccount newAccount(String name, Long... deptIds) {
        return newAccount(COMPANY, name, deptIds);
    }

    /** The same in the given company. */
    public static EmployeeAccount newAccount(long company, String name, Long... deptIds) {
        try {
            return tryNewAccount(company, name, deptIds);
        } catch (RuntimeException e) {
            execute("ALTER TABLE t_employee AUTO_INCREMENT = "
                    + ((Number) query("SELECT MAX(n_id) + 1 FROM t_employee_account").get(0)).longValue());
            return tryNewAccount(company, name, deptIds);
        }
    }

    private static EmployeeAccount tryNewAccount(long company, String name, Long... deptIds) {
        EmployeeAccount ea = new EmployeeAccount();
        ea.setCompanyId(company);
        ea.setName(name);
        ea.setMobilePhone(String.valueOf(PHONE.incrementAndGet()));
        ea.setLoginCode(ea.getMobilePhone());
        ea.setDepartmentIds(deptIds);
        EmployeeAccountService service = bean(EmployeeAccountService.class);
        Long id = service.addEmployeeAccount(ea);
        if (id == null) {
            throw new IllegalStateException("account not created");
        }
        return service.getEmployeeAccount(id);
    }

    /** An app of the mobile client (client type 1) that the whole company sees, as the console adds it. */
    public static AppMenu newAppMenu(String name) {
        AppMenu menu = new AppMenu();
        menu.setCompanyId(COMPANY);
        menu.setName(name);
        menu.setSn("sn-" + unique());
        menu.setIcon("?fileid=icon-" + name + "&perm=1");
        menu.setType(2);
        menu.setClientType(1);
        menu.setStatus(1);
        menu.setDeleteFlag(0);
        menu.setSort(1);
        menu.setCreateTime(System.currentTimeMillis());
        Map<String, Object> all = new HashMap<>();
        all.put("type", 1);
        all.put("id", 0);
        menu.setVisibleScope(Collections.singletonList(all));
        long id = bean(IAppMenuService.class).save(menu);
        return bean(IAppMenuService.class).get(id);
    }

    // ---- logins, stored as the other apps store them ----

    /** An admin console web session (the h5/background token), as the approval entry stores it. */
    public static String adminLogin(long accountId, String accountName) {
        return adminLogin(COMPANY, accountId, accountName);
    }

    /** The same, for an admin of the given company. */
    public static String adminLogin(long company, long accountId, String accountName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject user = new JSONObject();
        user.put("accountId", accountId);
        user.put("accountName", accountName);
        user.put("companyId", company);
        user.put("companyName", "company");
        user.put("appName", "审批");
        RedisUtil redis = bean(RedisUtil.class);
        redis.STRINGS.setEx(com.ralvalor.eoa.constants.RedisConstants.getWebExpireTimeKeyPrefixKey(token), 1800,
                (System.currentTimeMillis() + 1800000L) + "");
        redis.STRINGS.setEx(com.ralvalor.eoa.constants.RedisConstants.getWebCacheTokenKey(token), 1800, user.toJSONString());
        return token;
    }

    private static JSONObject tokenValue(EmployeeAccount ea) {
        JSONObject atv = new JSONObject();
        atv.put("id", ea.getId());
        atv.put("companyId", ea.getCompanyId());
        atv.put("name", ea.getName());
        atv.put("loginCode", ea.getLoginCode());
        atv.put("deviceId", "dev-" + ea.getId());
        atv.put("deviceType", "1");
        return atv;
    }

    /** The mobile app's login token of the account (device "dev-<id>", type 1), for api/v1..9. */
    public static String appLogin(EmployeeAccount ea) {
        String token = UUID.randomUUID().toString().replace("-", "");
        bean(RedisUtil.class).STRINGS.setEx(com.ralvalor.eoa.constants.RedisConstants.getAccountEOACacheTokenKey(token), 3600,
                tokenValue(ea).toJSONString());
        return token;
    }

    /** The headers of the mobile app's calls as the account, with the app's sn unless it is null. */
    public static String[] appHeaders(EmployeeAccount ea, String sn) {
        String[] h = {"token", appLogin(ea), "deviceId", "dev-" + ea.getId(), "deviceType", "1", "sn", sn};
        return sn == null ? Arrays.copyOf(h, 6) : h;
    }

    /** A JS token of the account (h5/foreground and api/v10..), expiring at the given time. */
    public static String jsLogin(EmployeeAccount ea, long expireAt) {
        String token = UUID.randomUUID().toString().replace("-", "");
        RedisUtil redis = bean(RedisUtil.class);
        redis.STRINGS.setEx(RedisConstants.getJsTokenExpireTimeKeyPrefixKey(token), 3600, expireAt + "");
        redis.STRINGS.setEx(RedisConstants.getJsTokenKey(token), 3600, tokenValue(ea).toJSONString());
        return token;
    }

    // ---- HTTP ----

    public static Resp get(String path, String... headers) throws Exception {
        return call("GET", path, null, headers);
    }

    public static Resp post(String path, Object body, String... headers) throws Exception {
        return call("POST", path, body, headers);
    }

    /** A request; headers as name, value pairs; a body other than a String is sent as JSON. */
    public static Resp call(String method, String path, Object body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod(method);
        c.setInstanceFollowRedirects(false);
        for (int i = 0; i + 1 < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write((body instanceof String ? (String) body : JSON.toJSONString(body)).getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
        }
        return new Resp(status, bytes.toByteArray(), c.getHeaderField("Location"));
    }

    public static final class Resp {
        public final int status;
        public final byte[] bytes;
        public final String body;
        public final String location;

        Resp(int status, byte[] bytes, String location) {
            this.status = status;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.location = location;
        }

        public JSONObject json() {
            return JSON.parseObject(body);
        }

        /** The result of a ResponseBean answer that must be a success (flag 1). */
        public Object ok() {
            JSONObject json = json();
            if (status != 200 || json.getIntValue("flag") != 1) {
                throw new AssertionError("not a success: " + status + " " + body);
            }
            return json.get("result");
        }

        @Override
        public String toString() {
            return status + " " + body;
        }
    }

    // ---- database ----

    public static List<Object> query(String sql, Object... args) {
        List<Object> values = new ArrayList<>();
        try (Connection c = spring.getBean("eoaDataSource", DataSource.class).getConnection();
             java.sql.PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    values.add(rs.getObject(1));
                }
            }
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Runs SQL with parameters; returns the generated id of an insert (else 0). */
    public static long execute(String sql, Object... args) {
        try (Connection c = spring.getBean("eoaDataSource", DataSource.class).getConnection();
             java.sql.PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return keys.next() ? keys.getLong(1) : 0;
            }
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
