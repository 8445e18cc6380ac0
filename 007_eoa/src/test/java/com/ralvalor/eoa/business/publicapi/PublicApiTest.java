/*
 * Calls the public endpoints over HTTP without a logged-in session and checks both their responses
 * and what they leave in Redis. Codes come from IAsService.getCode, and the endpoints exchange
 * them for a user or an account. The tests then read the stored token entries back through
 * RedisUtil's string operations to see what each exchange created.
 */
package com.ralvalor.eoa.business.publicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.BusinessApp.Resp;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.business.RedisConstants;
import com.ralvalor.eoa.util.RedisUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The public entry (ApiControl): JS-API auth parameters, login by auto-login code, and the
 * approve/card redirects behind the login-code filter.
 */
public class PublicApiTest {

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
    }

    @Test
    public void jsApiAuthParamsAreSignedWithTheCompanysTicket() throws Exception {
        // company 1 of db/eoa/09-seed.sql has the corp id and secret
        JSONObject p = (JSONObject) BusinessApp.get("/public/jsApiAuthParams?companyId=1").ok();
        assertEquals("corp-1", p.getString("corpId"));
        // The same service's checkSign accepts the returned signature for the returned nonce and
        // timestamp under corp-1, so the endpoint signed with that company's data.
        assertTrue(BusinessApp.bean(IAsService.class).checkSign(p.getString("signature"), p.getString("noncestr"),
                p.getString("timestamp"), "corp-1"));

        // A company id with no company behind it, and a non-numeric id, each give back only an
        // error message.
        assertEquals("企业账号信息为空", BusinessApp.get("/public/jsApiAuthParams?companyId=999999999").json().getString("message"));
        assertEquals("传递参数companyId非法", BusinessApp.get("/public/jsApiAuthParams?companyId=x").json().getString("message"));
    }

    @Test
    public void loginCodeGivesAJsTokenOnce() throws Exception {
        String user = "{\"id\":42,\"companyId\":" + BusinessApp.COMPANY + ",\"name\":\"login user\"}";
        String code = BusinessApp.bean(IAsService.class).getCode(user);
        // The returned jstoken names two Redis keys: one holds the user JSON exactly as it was
        // passed to getCode, the other holds an expiry time in milliseconds that must lie in the
        // future.
        String jstoken = ((JSONObject) BusinessApp.get("/public/login?autoLoginCode=" + code).ok()).getString("jstoken");
        RedisUtil redis = BusinessApp.bean(RedisUtil.class);
        assertEquals(user, redis.STRINGS.get(RedisConstants.getJsTokenKey(jstoken)));
        assertTrue(Long.parseLong(redis.STRINGS.get(RedisConstants.getJsTokenExpireTimeKeyPrefixKey(jstoken))) > System.currentTimeMillis());
        // Reusing the code gives flag 0, so a code is consumed by its first login.
        assertEquals(0, BusinessApp.get("/public/login?autoLoginCode=" + code).json().getIntValue("flag"));
    }

    @Test
    public void redirectsCarryANewWebTokenOfTheAccount() throws Exception {
        IAsService as = BusinessApp.bean(IAsService.class);
        String account = "{\"accountId\":7,\"accountName\":\"web user\",\"companyId\":" + BusinessApp.COMPANY + ",\"appName\":\"打卡\"}";
        Resp r = BusinessApp.get("/h5/api/redirect/card?code=" + as.getCode(account));
        // The filter answers with a 302 redirect, not a page, and the new web token sits at the
        // end of its Location.
        assertEquals(302, r.status);
        assertTrue(r.location, r.location.startsWith("http://127.0.0.1:8081/approve/index.html#cardList?token="));
        // The token is everything after token= in the location; the 6 skips the six characters of
        // token= itself.
        String token = r.location.substring(r.location.indexOf("token=") + 6);
        RedisUtil redis = BusinessApp.bean(RedisUtil.class);
        // The web token's cached account and menu list live under keys built by a different
        // RedisConstants class from the jstoken keys above.
        JSONObject stored = JSON.parseObject(redis.STRINGS.get(com.ralvalor.eoa.constants.RedisConstants.getWebCacheTokenKey(token)));
        assertEquals(7L, stored.getLongValue("accountId"));
        // The card redirect stores a menu list whose first entry points at #card.
        assertEquals("#card", JSON.parseArray(redis.STRINGS.get(com.ralvalor.eoa.constants.RedisConstants.getWebMenuListKey(token)))
                .getJSONObject(0).getString("url"));

        r = BusinessApp.get("/h5/api/redirect/approve?code=" + as.getCode(account));
        assertTrue(r.location, r.location.startsWith("http://127.0.0.1:8081/approve/index.html#approve?token="));

        // With no code, or with a code the service never issued, the login-code filter answers 401
        // instead of redirecting.
        assertEquals(401, BusinessApp.get("/h5/api/redirect/approve").status);
        assertEquals(401, BusinessApp.get("/h5/api/redirect/approve?code=unknown").status);
    }
}
