package com.ralvalor.eoa.admin;

import static com.ralvalor.eoa.admin.AdminApp.map;
import static com.ralvalor.eoa.admin.AdminApp.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.AdminApp.Session;
import com.ralvalor.eoa.constants.RedisConstants;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * Login, logout, status and own password, and the rules of the three filters.
 */
public class LoginAndFiltersTest {

    @Test
    public void loginStatusAndLogout() {
        // A session with no login. The challenge reports useCode false under the default settings,
        // and the status check reports Redis and the id generator as alive.
        Session s = new Session();
        JSONObject code = s.get("/admin/public/challenge/code");
        assertEquals(false, code.getBoolean("useCode"));
        JSONObject status = ok(s.get("/admin/public/check_status"));
        assertEquals("alive", status.getString("redis"));
        assertEquals("alive", status.getString("idgen"));

        JSONObject login = ok(s.post("/admin/public/login", map("loginName", "admin", "password", "admin123")));
        // The login token is also set as the EOA_JSESSIONID cookie.
        assertEquals(login.getString("token"), s.cookies.get("EOA_JSESSIONID"));
        assertEquals("EOA", login.getJSONObject("loginUser").getString("companyName"));
        JSONObject me = ok(s.get("/admin/systemuser/getCurrentAdminInfo"));
        assertEquals("admin", me.getString("loginName"));

        String token = s.cookies.get("EOA_JSESSIONID");
        // Logout makes the session drop the cookie. Putting the old token back shows the server no
        // longer accepts it and answers 401.
        ok(s.post("/admin/public/logout", map()));
        assertFalse(s.cookies.containsKey("EOA_JSESSIONID"));
        s.cookies.put("EOA_JSESSIONID", token);
        s.get("/admin/systemuser/getCurrentAdminInfo");
        assertEquals(401, s.status);
    }

    @Test
    public void wrongPasswordIsRefused() {
        JSONObject r = new Session().post("/admin/public/login", map("loginName", "admin", "password", "wrong"));
        // A wrong password gives flag 0 and the wrong-name-or-password message.
        assertEquals(0, r.getIntValue("flag"));
        assertEquals("用户名或密码错误", r.getString("message"));
    }

    @Test
    public void subAdminChangesOwnPassword() {
        // newSubAdmin's result is read as id and login name at indexes 0 and 1, with password
        // Admin@123. A wrong old password is refused. After the change, the old password no longer
        // logs in, and the new one does and sees one menu entry.
        Object[] sub = AdminApp.newSubAdmin(Session.admin());
        Session s = Session.login((String) sub[1], "Admin@123");
        assertEquals("旧密码不正确，请确认",
                s.post("/admin/index/changePwd", map("oldPwd", "nope", "newPwd", "new_pw1")).getString("message"));
        ok(s.post("/admin/index/changePwd", map("oldPwd", "Admin@123", "newPwd", "new_pw1")));
        assertEquals(0, new Session().post("/admin/public/login",
                map("loginName", sub[1], "password", "Admin@123")).getIntValue("flag"));
        JSONObject menus = ok(Session.login((String) sub[1], "new_pw1").get("/admin/index/list"));
        assertEquals(1, menus.getJSONArray("menu").size());
    }

    @Test
    public void noTokenOrExpiredTokenGives401() {
        Session none = new Session();
        none.get("/admin/dept/list");
        assertEquals(401, none.status);

        Session s = Session.admin();
        String token = s.cookies.get("EOA_JSESSIONID");
        try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
            // An expiry one millisecond in the past makes the same token answer 401.
            redis.set(RedisConstants.getWebExpireTimeKeyPrefixKey(token), String.valueOf(System.currentTimeMillis() - 1));
        }
        s.get("/admin/dept/list");
        assertEquals(401, s.status);
    }

    @Test
    public void sessionCloseToExpiryIsRenewed() {
        Session s = Session.admin();
        String token = s.cookies.get("EOA_JSESSIONID");
        String key = RedisConstants.getWebExpireTimeKeyPrefixKey(token);
        // Sets the expiry one minute ahead and cuts the cookie jar down to the token alone. After
        // the request, the expiry lies more than 1,000,000 ms further out and the cached token's
        // TTL is above 1000 seconds. A fresh cookie for the same token comes back with
        // Max-Age=1800.
        long soon = System.currentTimeMillis() + 60000;
        try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
            redis.set(key, String.valueOf(soon));
            s.cookies.clear();
            s.cookies.put("EOA_JSESSIONID", token);
            ok(s.get("/admin/systemuser/getCurrentAdminInfo"));
            assertTrue(Long.parseLong(redis.get(key)) > soon + 1000000);
            assertTrue(redis.ttl(RedisConstants.getWebCacheTokenKey(token)) > 1000);
        }
        assertTrue(s.setCookies.get(0).startsWith("EOA_JSESSIONID=" + token + ";"));
        assertTrue(s.setCookies.get(0).contains("Max-Age=1800"));
    }

    @Test
    public void disabledUrlAnswersErrorWithoutRunning() {
        Session s = Session.admin();
        // This URL is switched off: the answer has status 200 and the disabled-feature message.
        JSONObject r = s.post("/admin/apps/roles/add", map("name", "x", "ids", new long[] {1}));
        assertEquals(200, s.status);
        assertEquals("在新的版本中该功能已经被禁用，不支持此操作", r.getString("message"));
    }

    @Test
    public void unifiedAuthCompanyIsBlockedWith555() {
        long u = AdminApp.unique();
        // An admin of a company made by newCompanyAdmin(100, 1). Adding a department is blocked
        // with status 555 and the unified-authentication message, while listing departments still
        // works.
        Session s = AdminApp.newCompanyAdmin(100, 1);
        JSONObject r = s.post("/admin/dept/add", map("name", "d" + u, "parentId", 0));
        assertEquals(555, s.status);
        assertEquals("该企业已开启统一认证，不支持此操作", r.getString("message"));
        ok(s.get("/admin/dept/list"));
    }
}
