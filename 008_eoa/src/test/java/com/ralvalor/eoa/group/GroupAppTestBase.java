package com.ralvalor.eoa.group;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.im.rpcserver.ContactClient;
import com.ralvalor.eoa.im.rpcserver.UisClient;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.util.RedisUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.weibo.api.motan.config.ProtocolConfig;
import com.weibo.api.motan.config.RegistryConfig;
import com.weibo.api.motan.config.ServiceConfig;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Runs the group app from src/main/webapp (its web.xml and Spring files) in Jetty on a free port,
 * once for all test classes, and calls it over HTTP like its clients. Accounts of company 1 are made
 * through the service layer as the admin console does (account, then its IM id from the UIS); a
 * client's login token and an admin's console session are put into Redis as the mobile and console
 * apps' logins do. The message center is a recorder of the pushes, exported over Motan where the
 * tests' motan.properties points the app.
 */
public abstract class GroupAppTestBase {

    protected static final long COMPANY = 1L;
    private static final AtomicLong PHONE = new AtomicLong(13000000000L + System.currentTimeMillis() % 900000000L);

    protected static int port;
    protected static WebApplicationContext spring;
    /** The pushes the app sent to the message center. */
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
        service.setExport("motan:18002");
        service.export();
    }

    /** The members (IM ids) of a group in the IM contact service, as its owner sees them. */
    protected static List<String> imMembers(String groupImId, String ownerImId) throws Exception {
        String detail = spring.getBean("groupServiceImpl", ContactClient.class).queryGroupDetail(Long.parseLong(groupImId), ownerImId).getValue();
        return JSON.parseObject(detail).getJSONArray("members").toJavaList(String.class);
    }

    /** The pushes of one group with the given type (GroupConstants.pushType value). */
    protected static List<MessageRequest> pushes(long groupId, String type) {
        List<MessageRequest> found = new java.util.ArrayList<>();
        for (MessageRequest req : PUSHES) {
            if ((groupId + "").equals(req.getObjectId()) && type.equals(req.getContext())) {
                found.add(req);
            }
        }
        return found;
    }

    protected static <T> T bean(Class<T> type) {
        return spring.getBean(type);
    }

    /**
     * A new employee account of company 1 (in a department of this run) with its IM account. An
     * account takes its employee's id; when other programs' tests have written account rows of their
     * own beyond the employees' ids, the employees' counter is first moved past them and the account
     * made again.
     */
    protected static EmployeeAccount newAccount(String name) {
        try {
            return tryNewAccount(name);
        } catch (RuntimeException e) {
            try (Connection c = spring.getBean("eoaDataSource", DataSource.class).getConnection();
                 Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("SELECT MAX(n_id) + 1 FROM t_employee_account")) {
                rs.next();
                st.execute("ALTER TABLE t_employee AUTO_INCREMENT = " + rs.getLong(1));
            } catch (SQLException sql) {
                throw new IllegalStateException(sql);
            }
            return tryNewAccount(name);
        }
    }

    private static Long runDept;

    private static EmployeeAccount tryNewAccount(String name) {
        EmployeeAccount ea = new EmployeeAccount();
        ea.setDepartmentIds(new Long[] {runDept()});
        ea.setCompanyId(COMPANY);
        ea.setName(name);
        ea.setMobilePhone(String.valueOf(PHONE.incrementAndGet()));
        ea.setLoginCode(ea.getMobilePhone());
        EmployeeAccountService service = bean(EmployeeAccountService.class);
        Long id = service.addEmployeeAccount(ea);
        assertTrue("account created", id != null);
        String imId = spring.getBean(UisClient.class).importThirdPartyAccount(Collections.singletonList(id + "")).get(id + "");
        ea.setImId(imId);
        ea.setImCreateTime(System.currentTimeMillis());
        service.updateEmployeeAccountIm(ea);
        return service.getEmployeeAccount(id);
    }

    /** A department of this test run, that the accounts are made in (an employee has one). */
    private static synchronized long runDept() {
        if (runDept == null) {
            Dept dept = new Dept();
            dept.setCompanyId(COMPANY);
            dept.setName("group-" + System.nanoTime());
            bean(DeptService.class).addDept(dept);
            runDept = bean(DeptService.class).getDeptIdByName(dept.getName(), COMPANY);
        }
        return runDept;
    }

    /** The mobile app's login token of the account (device type 1). */
    protected static String login(EmployeeAccount ea) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject atv = new JSONObject();
        atv.put("id", ea.getId());
        atv.put("companyId", ea.getCompanyId());
        atv.put("name", ea.getName());
        atv.put("loginCode", ea.getLoginCode());
        atv.put("deviceId", "dev-" + ea.getId());
        atv.put("deviceType", "1");
        bean(RedisUtil.class).STRINGS.setEx(RedisConstants.getAccountEOACacheTokenKey(token), 3600, atv.toJSONString());
        return token;
    }

    /** A web console session of an admin of the company, as the console's login stores it. */
    protected static String adminLogin(long companyId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        RedisUtil redis = bean(RedisUtil.class);
        redis.STRINGS.setEx(RedisConstants.getWebExpireTimeKeyPrefixKey(token), 1800, (System.currentTimeMillis() + 1800000L) + "");
        JSONObject user = new JSONObject();
        user.put("id", 1L);
        user.put("companyId", companyId);
        user.put("name", "admin");
        redis.STRINGS.setEx(RedisConstants.getWebCacheTokenKey(token), 1800, user.toJSONString());
        return token;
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

    /** A client call as the account whose token is given (null = none). */
    protected static Resp client(String method, String path, String token, long accountId, Object body) throws Exception {
        return http(method, path, body == null ? null : body instanceof String ? (String) body : JSON.toJSONString(body),
                "token", token, "deviceId", "dev-" + accountId, "deviceType", "1");
    }

    protected static Resp admin(String path, String token) throws Exception {
        return http("GET", path, null, "Authorization", token);
    }

    protected static Resp http(String method, String path, String body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod(method);
        for (int i = 0; i + 1 < headers.length; i += 2) {
            if (headers[i + 1] != null) {
                c.setRequestProperty(headers[i], headers[i + 1]);
            }
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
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
