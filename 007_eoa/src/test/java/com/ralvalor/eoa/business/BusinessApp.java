package com.ralvalor.eoa.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import redis.clients.jedis.Jedis;

/**
 * The business app as the tests reach it: one Jetty per test JVM on a free port running
 * src/main/webapp/WEB-INF/web.xml over the test class path; people of the seeded company 1 made
 * through the service layer, and the tokens that the mobile (023) and PC logins write to Redis.
 */
public final class BusinessApp {

    public static final long COMPANY = 1L;
    private static String base;
    private static WebApplicationContext context;

    private BusinessApp() {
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
                context = WebApplicationContextUtils.getRequiredWebApplicationContext(web.getServletContext());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return base;
    }

    public static <T> T bean(Class<T> type) {
        base();
        return context.getBean(type);
    }

    /** A run-unique number, for names and phone numbers that must not repeat across runs. */
    public static long unique() {
        return System.nanoTime() / 1000 % 1000000000L;
    }

    /** A new department of company 1 under the root; its id. */
    public static long newDept(String name) {
        Dept dept = new Dept();
        dept.setName(name);
        dept.setCompanyId(COMPANY);
        dept.setParentId(0L);
        DeptService depts = bean(DeptService.class);
        if (!depts.addDept(dept)) {
            throw new IllegalStateException("dept not added: " + name);
        }
        return depts.getDeptIdByName(name, COMPANY);
    }

    /** A new employee of company 1 in the departments; its id. */
    public static long newEmployee(String name, long... deptIds) {
        EmployeeAccount account = new EmployeeAccount();
        account.setName(name);
        account.setCompanyId(COMPANY);
        account.setMobilePhone("139" + String.format("%08d", unique() % 100000000L));
        Long[] depts = new Long[deptIds.length];
        for (int i = 0; i < deptIds.length; i++) {
            depts[i] = deptIds[i];
        }
        account.setDepartmentIds(depts);
        // Accounts written elsewhere without an employee can hold the next employee id; a retry
        // takes the following one.
        for (int i = 0; ; i++) {
            account.setId(null);
            account.setEmployeeId(null);
            account.setMobilePhone("139" + String.format("%08d", unique() % 100000000L));
            try {
                Long id = bean(EmployeeAccountService.class).addEmployeeAccount(account);
                if (id == null) {
                    throw new IllegalStateException("employee not added: " + name);
                }
                return id;
            } catch (org.jfaster.mango.jdbc.exception.DuplicateKeyException e) {
                if (i == 20) {
                    throw e;
                }
            }
        }
    }

    /** The token value that the logins keep for an employee (deviceType 1, deviceId "dev-1"). */
    public static AccountTokenValue tokenValue(long employeeId, String name) {
        AccountTokenValue atv = new AccountTokenValue();
        atv.setId(employeeId);
        atv.setCompanyId(COMPANY);
        atv.setName(name);
        atv.setLoginCode("lc" + employeeId);
        atv.setDeviceId("dev-1");
        atv.setDeviceType("1");
        return atv;
    }

    /** An app token as the mobile login (023) writes it: key PROJECT_NAME_ACT_token. */
    public static String appToken(long employeeId, String name) {
        String token = "t" + unique() + "_" + employeeId;
        redis(RedisConstants.getAccountEOACacheTokenKey(token), JSON.toJSONString(tokenValue(employeeId, name)));
        return token;
    }

    /** A JS token as public/login writes it (JT_ account, JTET_ expiry in ms). */
    public static String jsToken(long employeeId, String name) {
        String token = "js" + unique() + "_" + employeeId;
        redis(com.ralvalor.eoa.business.RedisConstants.getJsTokenKey(token), JSON.toJSONString(tokenValue(employeeId, name)));
        redis(com.ralvalor.eoa.business.RedisConstants.getJsTokenExpireTimeKeyPrefixKey(token),
                String.valueOf(System.currentTimeMillis() + 3600000L));
        return token;
    }

    public static void redis(String key, String value) {
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            jedis.setex(key, 3600, value);
        }
    }

    /** An app of company 1 with the sn, for phones (client type 1), visible to everybody; its id. */
    public static long newApp(String name, String sn) {
        AppMenu menu = new AppMenu();
        menu.setName(name);
        menu.setSn(sn);
        menu.setIcon("?fileid=icon&perm=0");
        menu.setType(1);
        menu.setClientType(1);
        menu.setCompanyId(COMPANY);
        menu.setStatus(1);
        menu.setDeleteFlag(0);
        menu.setSort(1);
        menu.setCreateTime(System.currentTimeMillis());
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("type", 1);
        all.put("id", COMPANY);
        menu.setVisibleScope(Collections.singletonList(all));
        return bean(IAppMenuService.class).save(menu);
    }

    /** A phone client (app token, device headers and the sn of one app). */
    public static Client phone(long employeeId, String name, String sn) {
        Client c = new Client();
        c.headers.put("token", appToken(employeeId, name));
        c.headers.put("deviceId", "dev-1");
        c.headers.put("deviceType", "1");
        if (sn != null) {
            c.headers.put("sn", sn);
        }
        return c;
    }

    /** An HTTP client with fixed headers. */
    public static class Client {

        public final Map<String, String> headers = new LinkedHashMap<>();
        public int status;
        public String location;
        public byte[] body;

        public JSONObject get(String path) {
            return json(send("GET", path, null, null));
        }

        public JSONObject post(String path, Object body) {
            return json(send("POST", path, JSON.toJSONBytes(body), "application/json"));
        }

        public Client send(String method, String path, byte[] content, String type) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
                c.setInstanceFollowRedirects(false);
                c.setRequestMethod(method);
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
                if (content != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", type);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(content);
                    }
                }
                status = c.getResponseCode();
                location = c.getHeaderField("Location");
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                }
                body = bytes.toByteArray();
                return this;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static JSONObject json(Client c) {
            String text = c.text();
            return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject(Collections.singletonMap("_", (Object) text));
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
