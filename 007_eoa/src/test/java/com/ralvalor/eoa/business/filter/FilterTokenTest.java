/*
 * Probes each request filter by calling a path behind it and reading the status or errorCode of
 * the answer. Paths under /h5/background use the admin web token, /h5/foreground and /api/v10 use
 * a JS token that also needs an app, /api/v1 uses the mobile app token with its device and sn
 * headers, and /h5/api/redirect uses a login code. start() creates one account, one app menu and a
 * handle on the application's RedisUtil. The tests share these and use Redis to read or overwrite
 * the expiry times the filters keep, so expiry can be tested without waiting. The chip test
 * switches a company-wide check on and always switches it off again in finally, so the other tests
 * run without it.
 */
package com.ralvalor.eoa.business.filter;

import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.business.RedisConstants;
import com.ralvalor.eoa.util.RedisUtil;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.ralvalor.eoa.BusinessApp.*;
import static org.junit.Assert.*;

/**
 * The token rules of the six filters: the admin web token (security), the JS token of the H5 pages
 * (foreground, pcForeground), the mobile app token and its app (token, tokenAfter), the login code
 * of the external entry (apiExternal).
 */
public class FilterTokenTest {

    /**
     * A console path used as the probe for the admin web token: 200 means the filter let the
     * request through, 401 that it stopped it.
     */
    private static final String WIDGETS = "/h5/background/approve/widget/list";

    private static EmployeeAccount user;
    private static AppMenu menu;
    /**
     * The application's own bean, used to read and rewrite the expiry values the filters store.
     */
    private static RedisUtil redis;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        user = newAccount("令牌用户", newDept("令牌部" + unique()));
        menu = newAppMenu("令牌" + unique());
        redis = bean(RedisUtil.class);
    }

    /**
     * The web filter's expiry key lives in the constants package's RedisConstants, not in the
     * business RedisConstants imported above, which holds the JS token key.
     */
    private static String webExpiry(String token) {
        return com.ralvalor.eoa.constants.RedisConstants.getWebExpireTimeKeyPrefixKey(token);
    }

    @Test
    public void adminWebToken() throws Exception {
        // The same token is accepted from the query, from a "token" header or from the
        // EOA_H5_JSESSIONID cookie.
        assertEquals("no token", 401, get(WIDGETS).status);
        String token = adminLogin(1L, "admin");
        assertEquals(200, get(WIDGETS + "?token=" + token).status);
        assertEquals("from the header", 200, get(WIDGETS, "token", token).status);
        assertEquals("from the cookie", 200, get(WIDGETS, "Cookie", "EOA_H5_JSESSIONID=" + token).status);
        assertEquals("unknown token", 401, get(WIDGETS + "?token=nobody" + unique()).status);

        // less than a third of EXPIRE_TIME (1800 s) left: the expiry slides forward
        long soon = System.currentTimeMillis() + 100000L;
        // With 100 000 ms left, below a third of 1 800 000 ms (600 000), the request must renew
        // the expiry. A new value beyond soon + 1 000 000 proves it moved forward rather than
        // staying.
        redis.STRINGS.setEx(webExpiry(token), 100, soon + "");
        assertEquals(200, get(WIDGETS + "?token=" + token).status);
        assertTrue(Long.parseLong(redis.STRINGS.get(webExpiry(token))) > soon + 1000000L);

        // The key still exists with a 100 s TTL, but its stored time is one second past; the 401
        // shows the filter compares the stored time with now.
        redis.STRINGS.setEx(webExpiry(token), 100, (System.currentTimeMillis() - 1000L) + "");
        assertEquals("expired", 401, get(WIDGETS + "?token=" + token).status);
        assertEquals("paths outside the console are not checked", 200, get("/approveAppFlowRecord/get?id=0").status);
    }

    private static String fg(String query) {
        return "/h5/foreground/approve/getWidgetValues/0" + query;
    }

    @Test
    public void h5ForegroundJsToken() throws Exception {
        // With no token the foreground filter answers 500 with token_is_null, not 401; an unknown
        // token does get 401.
        Resp none = get(fg(""));
        assertEquals(500, none.status);
        assertEquals("token_is_null", none.json().getString("errorCode"));
        assertEquals(401, get(fg("?token=nobody" + unique())).status);

        // A token valid for an hour passes the token check but still needs both appId and
        // companyId. A companyId 1 000 000 away from the test company has no such app, and the
        // real company lets the request through.
        String token = jsLogin(user, System.currentTimeMillis() + 3600000L);
        Resp noApp = get(fg("?token=" + token));
        assertEquals("missing_required_parameters", noApp.json().getString("errorCode"));
        assertEquals("company_no_app", get(fg("?token=" + token + "&appId=" + menu.getId() + "&companyId=" + (COMPANY + 1000000))).json().getString("errorCode"));
        assertEquals("passes on to the handler", 200, get(fg("?token=" + token + "&appId=" + menu.getId() + "&companyId=" + COMPANY)).status);

        AppMenu banned = newAppMenu("停用" + unique());
        // Setting n_status 0 on the company's menu row turns the app off for the company, which
        // the filter reports as company_ban_app rather than company_no_app.
        execute("UPDATE t_app_company_menu SET n_status = 0 WHERE n_menu_id = ?", banned.getId());
        assertEquals("company_ban_app", get(fg("?token=" + token + "&appId=" + banned.getId() + "&companyId=" + COMPANY)).json().getString("errorCode"));
    }

    /**
     * Posts an empty JSON object; headers are given as alternating name and value strings.
     */
    private static Resp api(String path, String... headers) throws Exception {
        return call("POST", "/api/v1/" + path, "{}", headers);
    }

    @Test
    public void mobileAppToken() throws Exception {
        // As on the H5 side, a missing token gives 500 with token_is_null, while an unknown token
        // gives errorCode unauthorized.
        Resp none = api("approve/getSearchCondition");
        assertEquals(500, none.status);
        assertEquals("token_is_null", none.json().getString("errorCode"));
        assertEquals("unauthorized", api("approve/getSearchCondition", "token", "nobody" + unique()).json().getString("errorCode"));

        // The login binds the token to the device id "dev-" plus the account id; any other
        // deviceId is reported as token_forge.
        String token = appLogin(user);
        String device = "dev-" + user.getId();
        assertEquals("another device", "token_forge",
                api("approve/getSearchCondition", "token", token, "deviceId", "other", "deviceType", "1").json().getString("errorCode"));
        // Past the device check the sn header is required. An unknown sn has no app in the
        // company, and only the menu's real sn reaches the handler, which returns appList.
        Resp noSn = api("approve/getSearchCondition", "token", token, "deviceId", device, "deviceType", "1");
        assertEquals("sn参数为空", noSn.json().getString("message"));
        assertEquals("company_no_app", api("approve/getSearchCondition", "token", token, "deviceId", device, "deviceType", "1",
                "sn", "no-such-sn").json().getString("errorCode"));
        Resp ok = call("POST", "/api/v1/approve/getSearchCondition", "{\"type\":2}", "token", token, "deviceId", device,
                "deviceType", "1", "sn", menu.getSn());
        assertEquals(ok.body, 200, ok.status);
        assertNotNull(ok.json().getJSONArray("appList"));
        // With checkToken=false in the query, a wrong deviceId and deviceType 9 still get 200.
        Resp unchecked = call("POST", "/api/v1/approve/getSearchCondition?checkToken=false", "{\"type\":2}", "token", token,
                "deviceId", "other", "deviceType", "9", "sn", menu.getSn());
        assertEquals("checkToken=false skips the device check", 200, unchecked.status);
        // The 404 comes from past the filter, so the login path is not stopped for lacking a
        // token.
        assertEquals("login needs no token", 404, api("base/login").status);
    }

    @Test
    public void chipCheckOfTheCompany() throws Exception {
        String[] headers = appHeaders(user, menu.getSn());
        // The UPDATE acts only on an existing row for dict 1 of the company; the service reads
        // that function just before the update.
        bean(com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService.class).getBusinessFunc(1, COMPANY);
        // Status 1 on this business function turns on the chip check for the whole company;
        // finally restores 0 even when an assertion fails.
        execute("UPDATE t_bussiness_functions SET n_status = 1 WHERE n_dict_id = 1 AND n_company_id = ?", COMPANY);
        try {
            Resp noChip = api("approve/getTipNums", headers);
            assertEquals(401, noChip.status);
            assertEquals("chipid_or_sn_is_null", noChip.json().getString("errorCode"));
            // Copies the app headers and appends one name/value pair for the chipId header.
            String[] withChip = java.util.Arrays.copyOf(headers, headers.length + 2);
            withChip[headers.length] = "chipId";
            withChip[headers.length + 1] = "CHIP-" + user.getId();
            assertEquals("no device bound", "account_device_no_bind", api("approve/getTipNums", withChip).json().getString("errorCode"));
            // The bound chip is stored as lower-case "chip-" plus the id while the header sends
            // "CHIP-" plus the id. The GET still passes, so the comparison ignores case. A chip id
            // that is bound to no one is again refused.
            execute("INSERT INTO t_employee_cert (n_account_id, n_company_id, c_chip_id, n_time) VALUES (?, ?, ?, ?)",
                    user.getId(), COMPANY, "chip-" + user.getId(), System.currentTimeMillis());
            assertEquals("the bound chip, in any case", 200, call("GET", "/api/v1/approve/getTipNums", null, withChip).status);
            withChip[headers.length + 1] = "chip-other";
            assertEquals("account_device_no_bind", api("approve/getTipNums", withChip).json().getString("errorCode"));
        } finally {
            execute("UPDATE t_bussiness_functions SET n_status = 0 WHERE n_dict_id = 1 AND n_company_id = ?", COMPANY);
        }
    }

    /**
     * The PC path reads its JS token from the jstoken query parameter instead of token.
     */
    private static String pc(String query) {
        return "/api/v10/approve/getTipNums" + query;
    }

    @Test
    public void pcJsToken() throws Exception {
        assertEquals("token_is_null", get(pc("")).json().getString("errorCode"));
        assertEquals(401, get(pc("?jstoken=nobody" + unique())).status);

        // With 100 000 ms left, under a third of 3 600 000 ms (1 200 000), the pass renews the
        // expiry past soon + 1 000 000.
        long soon = System.currentTimeMillis() + 100000L;
        String token = jsLogin(user, soon);
        Resp ok = get(pc("?jstoken=" + token + "&appId=" + menu.getId()));
        assertEquals(ok.body, 200, ok.status);
        assertTrue("less than a third of 3600 s left: renewed",
                Long.parseLong(redis.STRINGS.get(RedisConstants.getJsTokenExpireTimeKeyPrefixKey(token))) > soon + 1000000L);
        // appId 0 is an app the account cannot see, answered with 500.
        assertEquals("an app the account does not see", 500, get(pc("?jstoken=" + token + "&appId=0")).status);

        // A token whose expiry is already past is rejected. So is a valid token whose expiry key
        // has been deleted, so the filter needs both the token and its recorded expiry.
        String expired = jsLogin(user, System.currentTimeMillis() - 1000L);
        assertEquals(401, get(pc("?jstoken=" + expired + "&appId=" + menu.getId())).status);
        redis.KEYS.del(RedisConstants.getJsTokenExpireTimeKeyPrefixKey(token));
        assertEquals("no expiry recorded", 401, get(pc("?jstoken=" + token + "&appId=" + menu.getId())).status);
    }

    @Test
    public void externalEntryNeedsALoginCode() throws Exception {
        // The external entry answers 401 when the code is missing, and a distinct parse-failure
        // message when the code is not one it issued.
        Resp none = get("/h5/api/redirect/approve");
        assertEquals(401, none.status);
        assertEquals("code参数为空", none.json().getString("message"));
        assertEquals("认证code解析失败", get("/h5/api/redirect/approve?code=unknown" + unique()).json().getString("message"));

        // a login code of the console's user, as the admin console makes it, opens a web session
        com.ralvalor.eoa.api.CompanyAuthorityAccount caa = new com.ralvalor.eoa.api.CompanyAuthorityAccount();
        // Account 1 "admin" in the test company is serialised to JSON and exchanged for a code
        // through the application's IAsService bean.
        caa.setAccountId(1L);
        caa.setAccountName("admin");
        caa.setCompanyId(COMPANY);
        caa.setAppName("审批");
        String code = bean(com.ralvalor.eoa.as.client.IAsService.class).getCode(com.alibaba.fastjson.JSON.toJSONString(caa));
        Resp entry = get("/h5/api/redirect/approve?code=" + code);
        // A good code redirects with 302 to the approve H5 page, the new web token after "token=".
        // Skipping those 6 characters extracts the token, which then opens the console path.
        assertEquals(302, entry.status);
        assertTrue(entry.location, entry.location.startsWith("http://127.0.0.1:8081/approve/index.html#approve?token="));
        String token = entry.location.substring(entry.location.indexOf("token=") + 6);
        assertEquals(200, get(WIDGETS + "?token=" + token).status);
    }
}
