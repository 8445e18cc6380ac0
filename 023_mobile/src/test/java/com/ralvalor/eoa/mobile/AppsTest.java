/*
 * Integration tests that drive the running mobile API over HTTP as a logged-in phone: the message
 * center, app and subscription menus, favourites with their size quota, feedback, file-server
 * links, QR redirects, document preview, server time and the workday count. Before each test,
 * login creates a fresh employee of company 1 and logs a new phone device in, so each test starts
 * with its own account and token. Rows that no endpoint writes are inserted with sql. Apps are
 * saved through the service bean of the same running app and then read back through the API.
 */
package com.ralvalor.eoa.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;

/** Messages, apps and menus, favourites, feedback, file-server links, QR redirects, preview, time, workdays. */
public class AppsTest extends MobileTestBase {

    /**
     * Both fields are replaced before each test, so no test sees another test's account or token.
     */
    private EmployeeAccount ea;
    private Device phone;

    @Before
    public void login() throws Exception {
        ea = newEmployee(1);
        phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
    }

    @Test
    public void messageCenterOverRpc() throws Exception {
        Map<String, Object> query = new HashMap<>();
        query.put("sequence", 1);
        query.put("readType", 0);
        query.put("pageSize", 10);
        Resp list = phone.post("/api/v1/msg/list", query);
        boolean mcRunning;
        // Only probes whether something accepts TCP connections on that local port; the socket is
        // closed at once, and the result picks the expected status of the list call.
        try (Socket s = new Socket("127.0.0.1", 8002)) {
            mcRunning = true;
        } catch (java.io.IOException e) {
            mcRunning = false;
        }
        // the message center (022) answers over Motan; without it the call fails there
        assertEquals(list.toString(), mcRunning ? 200 : 500, list.status);
        // The malformed messageId "12#x" is expected to be refused by the modify endpoint with
        // illegal_request_parameter.
        query.put("messageId", "12#x");
        assertEquals("illegal_request_parameter", phone.post("/api/v1/msg/modify", query).json().getString("errorCode"));

        // IM is off for the company (function 3), so no chat button
        assertEquals(0, phone.get("/api/v1/message/isMessage?employeeId=" + ea.getId()).json().getIntValue("flag"));
        // Without employeeId the request is refused rather than answered with flag 0.
        assertEquals("illegal_request_parameter", phone.get("/api/v1/message/isMessage").json().getString("errorCode"));
    }

    @Test
    public void appsMenusAndFunctions() throws Exception {
        // A type 2 app for client type 1 in company 1, active and not deleted; the nanoTime suffix
        // keeps its name unique, so the menu filter below counts only this app.
        AppMenu app = new AppMenu();
        app.setName("app " + System.nanoTime());
        app.setType(2);
        app.setHomeUrl("http://127.0.0.1:9/home");
        app.setIcon("/icon.png");
        app.setClientType(1);
        app.setCompanyId(1L);
        app.setStatus(1);
        app.setDeleteFlag(0);
        app.setSort(1);
        app.setCreateTime(System.currentTimeMillis());
        Map<String, Object> scope = new HashMap<>();
        scope.put("type", 2);
        scope.put("id", ea.getId());
        // Visible scope type 2 with this employee's id: the test relies on it to limit the app to
        // this one employee, which is why the second employee below gets account_no_app.
        app.setVisibleScope(Collections.singletonList(scope));
        long appId = spring.getBean(IAppMenuService.class).save(app);

        JSONArray menus = JSON.parseArray(phone.get("/api/v1/appMenuList").body);
        // The name must match exactly once: zero means the app is missing from the menu, and two
        // means it is listed twice.
        assertEquals(menus.toString(), 1, menus.stream().filter(m -> app.getName().equals(((JSONObject) m).getString("name"))).count());

        String action = URLEncoder.encode("http://127.0.0.1:9/home", "UTF-8");
        Resp jump = phone.get("/api/v1/jumpCenter/app?appId=" + appId + "&companyId=1&action=" + action);
        // call does not follow redirects, so the 302 and its Location header can be checked
        // directly.
        assertEquals(302, jump.status);
        assertTrue(jump.location, jump.location.contains("app/result.html?result=1&action="));
        // Another employee of the same company, outside the visible scope, is sent to the result
        // page with result=0.
        Device other = new Device("1");
        other.login(newEmployee(1).getLoginCode(), PASSWORD);
        assertTrue(other.get("/api/v1/jumpCenter/app?appId=" + appId + "&companyId=1&action=" + action).location
                .endsWith("result=0&errorCode=account_no_app"));

        // subscription menus are rows of the company (no code writes them)
        sql("INSERT INTO t_rss_menu (n_company_id, c_name, c_url, n_sort) VALUES (2, ?, 'http://127.0.0.1:9/rss', 1)", "rss " + System.nanoTime());
        // The subscription row belongs to company 2, so the reader must be an employee of company
        // 2.
        Device visitor = new Device("1");
        visitor.login(newEmployee(2).getLoginCode(), PASSWORD);
        JSONObject rss = visitor.get("/api/v1/rssMenuList").json();
        assertTrue(rss.toString(), rss.getJSONArray("list").size() > 0);
        // Adding pageNo alone makes the otherwise accepted request illegal.
        assertEquals("illegal_request_parameter", visitor.get("/api/v1/rssMenuList?pageNo=1").json().getString("errorCode"));

        Resp funcs = phone.get("/api/v1/getCompanyFunc");
        assertEquals(funcs.toString(), 200, funcs.status);
        assertTrue(funcs.body.startsWith("["));
    }

    @Test
    public void favouritesWithTheV3Quota() throws Exception {
        Map<String, Object> c = new HashMap<>();
        c.put("flag", 1);
        c.put("content", "{\"text\":\"hello\"}");
        c.put("from", "chat");
        c.put("spaceSize", 10);
        assertEquals(200, phone.post("/api/v3/collect/add", c).status);
        JSONArray list = phone.get("/api/v3/collect/list?type=1").json().getJSONArray("collectList");
        assertEquals(list.toString(), 1, list.size());
        long id = list.getJSONObject(0).getLongValue("id");

        c.put("spaceSize", 2147483648L + 1);
        Resp single = phone.post("/api/v3/collect/add", c);
        assertEquals(601, single.status);
        assertEquals("single_collect_error", single.json().getString("errorCode"));
        c.put("spaceSize", 2147483648L - 5);
        Resp total = phone.post("/api/v3/collect/add", c);
        assertEquals("total_collect_error", total.json().getString("errorCode"));
        assertEquals(1, phone.get("/api/v1/collect/pcList").json().getJSONArray("collectList").size());

        assertEquals(200, phone.get("/api/v1/collect/del?collectId=" + id).status);
        assertEquals(0, phone.get("/api/v3/collect/list?type=1").json().getJSONArray("collectList").size());
    }

    @Test
    public void feedbackIsSubmittedListedAndRead() throws Exception {
        Map<String, Object> fb = new HashMap<>();
        String content = "feedback " + System.nanoTime();
        fb.put("content", content);
        assertEquals(200, phone.post("/api/v1/feedback/submit", fb).status);
        // Sent through call with the phone's headers and a form body, since it does not start with
        // '{'; the large pageSize lets the new entry be found among feedback left by earlier runs.
        JSONArray list = call("POST", "/api/v1/feedback/list", phone.headers(), "sequence=0&pageSize=1000&length=0")
                .json().getJSONArray("feedbackList");
        JSONObject mine = null;
        // The entry is found by its unique content, and its mobileNumber must equal the login code
        // because newEmployee uses the phone number as login code.
        for (int i = 0; i < list.size(); i++) {
            if (content.equals(list.getJSONObject(i).getString("content"))) {
                mine = list.getJSONObject(i);
            }
        }
        assertEquals(ea.getLoginCode(), mine.getString("mobileNumber"));
        JSONObject detail = phone.get("/api/v1/feedback/detail/" + mine.getLong("id")).json();
        assertEquals(content, detail.getString("content"));
        // The empty map is posted as the JSON body "{}", which has no content and is refused.
        assertEquals("illegal_request_parameter", phone.post("/api/v1/feedback/submit", Collections.emptyMap()).json().getString("errorCode"));
    }

    @Test
    public void fileServerQrPreviewTimeAndWorkdays() throws Exception {
        String url = phone.get("/api/v1/base/fileServerUrl").json().getString("url");
        // The regex keeps only the digits between "&ts=" and the next "&"; for example
        // "...&ts=123&sign=..." gives 123, so the comparison below does not depend on clock
        // timing.
        long ts = Long.parseLong(url.replaceAll(".*&ts=(\\d+)&.*", "$1"));
        // The expected URL is user id eoa, that timestamp, and an HmacSha1 signature over "eoa"
        // followed by the timestamp.
        assertEquals("http://127.0.0.1:8090/upload?userid=eoa&ts=" + ts + "&sign="
                + com.ralvalor.eoa.util.HmacSha1.hamcsha1("eoa" + ts, "eoa-file-secret"), url);
        assertTrue(phone.get("/api/v1/base/trunkFileServerUrl").json().getString("url").contains("/trunkupload?userid=eoa"));
        assertTrue(phone.get("/api/v1/base/trunkFormFileServerUrl").json().getString("url").contains("/trunkform?userid=eoa"));
        // getFile answers with a redirect to the file on the file server, carrying a ts parameter,
        // not with the file content.
        Resp file = phone.get("/api/v1/base/getFile?fileid=group1/f.txt");
        assertEquals(302, file.status);
        assertTrue(file.location, file.location.startsWith("http://127.0.0.1:8090/group1/f.txt?ts="));

        // With an Android User-Agent the QR link redirects straight to jumpUrl; without a
        // User-Agent it lands on the app's qr.html page, and an unknown module answers 500.
        Map<String, String> android = Collections.singletonMap("User-Agent", "OA/Android 1.0");
        Resp qr = call("GET", "/api/v1/qrServiceUrl?module=preview&jumpUrl=" + URLEncoder.encode("http://127.0.0.1:9/p", "UTF-8"), android, null);
        assertEquals("http://127.0.0.1:9/p", qr.location);
        assertTrue(call("GET", "/api/v1/qrServiceUrl?module=preview", Collections.emptyMap(), null).location.endsWith("/app/qr.html"));
        assertEquals(500, call("GET", "/api/v1/qrServiceUrl?module=other", android, null).status);

        // Neither preview call sends device headers or a token: view stores the posted JSON under
        // a returned key, and data returns it by that key.
        String key = call("POST", "/api/v1/preview/view", Collections.emptyMap(), "{\"title\":\"doc\"}").json()
                .getJSONObject("result").getString("key");
        assertEquals("doc", call("GET", "/api/v1/preview/data?key=" + key, Collections.emptyMap(), null).json()
                .getJSONObject("result").getString("title"));

        // Taken before the request, so the server's time must be at least this value.
        long before = System.currentTimeMillis();
        assertTrue(Long.parseLong(phone.get("/api/v1/getCurrentTimeMillis").body) >= before);

        // Monday 2001-01-01 noon to Sunday 2001-01-07: four and a half working days
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = f.parse("2001-01-01 12:00:00").getTime();
        long end = f.parse("2001-01-07 18:00:00").getTime();
        // The expected value is 43,200,000 + 4 × 86,400,000 = 388,800,000 ms: half of Monday plus
        // Tuesday to Friday, with the weekend adding nothing. Both times are parsed in the JVM's
        // default time zone.
        assertEquals(String.valueOf(86400000L / 2 + 4 * 86400000L), phone.get("/api/v1/workday?startTime=" + start + "&endTime=" + end).body);
        // Without endTime the request fails with 400.
        assertEquals(400, phone.get("/api/v1/workday?startTime=" + start).status);
    }
}
