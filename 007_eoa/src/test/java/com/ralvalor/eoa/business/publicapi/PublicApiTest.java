package com.ralvalor.eoa.business.publicapi;

import static com.ralvalor.eoa.business.BusinessApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.business.BusinessApp;
import com.ralvalor.eoa.business.BusinessApp.Client;
import com.ralvalor.eoa.business.RedisConstants;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The public entry (ApiControl): JS-API auth parameters, login by auto-login code, and the
 * approve/card redirects behind the login-code filter.
 */
public class PublicApiTest {

    @Test
    public void jsApiAuthParamsAreSignedWithTheCompanysTicket() {
        JSONObject r = new Client().get("/public/jsApiAuthParams?companyId=1");
        assertEquals(1, r.getIntValue("flag"));
        JSONObject p = r.getJSONObject("result");
        assertEquals("corp-1", p.getString("corpId"));
        assertTrue(BusinessApp.bean(IAsService.class).checkSign(p.getString("signature"), p.getString("noncestr"),
                p.getString("timestamp"), "corp-1"));

        assertEquals("企业账号信息为空", new Client().get("/public/jsApiAuthParams?companyId=999999").getString("message"));
        assertEquals("传递参数companyId非法", new Client().get("/public/jsApiAuthParams?companyId=x").getString("message"));
    }

    @Test
    public void loginCodeGivesAJsTokenOnce() {
        String user = JSON.toJSONString(BusinessApp.tokenValue(42L, "login user"));
        String code = BusinessApp.bean(IAsService.class).getCode(user);
        JSONObject r = new Client().get("/public/login?autoLoginCode=" + code);
        String jstoken = r.getJSONObject("result").getString("jstoken");
        try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
            assertEquals(user, redis.get(RedisConstants.getJsTokenKey(jstoken)));
            assertTrue(Long.parseLong(redis.get(RedisConstants.getJsTokenExpireTimeKeyPrefixKey(jstoken))) > System.currentTimeMillis());
        }
        assertEquals(0, new Client().get("/public/login?autoLoginCode=" + code).getIntValue("flag"));
    }

    @Test
    public void redirectsCarryANewWebTokenOfTheAccount() {
        IAsService as = BusinessApp.bean(IAsService.class);
        String account = JSON.toJSONString(map("accountId", 7L, "accountName", "web user", "companyId", 1L, "appName", "打卡"));
        Client c = new Client();
        c.get("/h5/api/redirect/card?code=" + as.getCode(account));
        assertEquals(302, c.status);
        assertTrue(c.location, c.location.startsWith("http://127.0.0.1:8081/approve/index.html#cardList?token="));
        String token = c.location.substring(c.location.indexOf("token=") + 6);
        try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
            JSONObject stored = JSON.parseObject(redis.get(com.ralvalor.eoa.constants.RedisConstants.getWebCacheTokenKey(token)));
            assertEquals(7L, stored.getLongValue("accountId"));
            assertEquals("#card", JSON.parseArray(redis.get(com.ralvalor.eoa.constants.RedisConstants.getWebMenuListKey(token)))
                    .getJSONObject(0).getString("url"));
        }

        c.get("/h5/api/redirect/approve?code=" + as.getCode(account));
        assertTrue(c.location, c.location.startsWith("http://127.0.0.1:8081/approve/index.html#approve?token="));

        c.get("/h5/api/redirect/approve");
        assertEquals(401, c.status);
        c.get("/h5/api/redirect/approve?code=unknown");
        assertEquals(401, c.status);
    }
}
