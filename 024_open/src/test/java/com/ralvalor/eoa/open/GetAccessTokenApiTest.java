/*
 * Gets access tokens with company 1's credentials and reads what a third party can reach with
 * them. That covers the per-company JS ticket, and user or account details resolved from a
 * one-time code issued through the app's IAsService bean.
 */
package com.ralvalor.eoa.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.as.client.IAsService;

import org.junit.Test;

/**
 * Access tokens and what a third party reads with them (GetAccessTokenApi): the JS-API ticket, and
 * the user behind a one-time login code (made by the mobile app or the admin console).
 */
public class GetAccessTokenApiTest extends OpenAppTestBase {

    @Test
    public void accessTokenAndJsTicket() throws Exception {
        // Two tokens from the same credentials: each 40 characters and different, yet both read
        // the same ticket.
        String token = token();
        String other = token();
        assertEquals(40, token.length());
        assertFalse(token.equals(other));
        Resp r = post("/api/v1/open/js/ticket", token, null);
        assertEquals(r.toString(), 200, r.status);
        assertEquals("one ticket per company", r.json().getString("js_ticket"),
                post("/api/v1/open/js/ticket", other, null).json().getString("js_ticket"));
    }

    @Test
    public void userInfoFromALoginCode() throws Exception {
        JSONObject user = new JSONObject();
        user.put("id", 4242L);
        user.put("name", "码用户");
        user.put("companyId", COMPANY);
        user.put("companyName", "EOA");
        user.put("control", true);
        // The code stands for this JSON; user/info returns its id and name.
        String code = bean(IAsService.class).getCode(user.toJSONString());
        JSONObject body = new JSONObject();
        body.put("code", code);

        Resp r = post("/api/v1/open/user/info", token(), body);
        assertEquals(r.toString(), 200, r.status);
        assertEquals(4242L, r.json().getLongValue("id"));
        assertEquals("码用户", r.json().getString("name"));

        r = post("/api/v1/open/user/info", token(), body);
        // A second read of the same code fails with internal_server_error rather than a client
        // error.
        assertEquals("a code is read once: " + r, "internal_server_error", r.json().getString("errorCode"));
    }

    @Test
    public void accountInfoFromALoginCode() throws Exception {
        JSONObject account = new JSONObject();
        account.put("accountId", 7L);
        account.put("accountName", "管理员");
        account.put("companyId", COMPANY);
        account.put("appId", 99L);
        account.put("appName", "第三方");
        JSONObject body = new JSONObject();
        // The account variant of the code, read through account/info.
        body.put("code", bean(IAsService.class).getCode(account.toJSONString()));

        Resp r = post("/api/v1/open/account/info", token(), body);
        assertEquals(r.toString(), 200, r.status);
        assertEquals(7L, r.json().getLongValue("accountId"));
        assertEquals("第三方", r.json().getString("appName"));
        // companyId and appId were in the code's JSON but are left out of the response; accountId
        // and appName are returned.
        assertNull(r.json().get("companyId"));
        assertNull(r.json().get("appId"));
    }
}
