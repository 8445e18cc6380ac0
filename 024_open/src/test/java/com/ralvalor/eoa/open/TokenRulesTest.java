/*
 * Calls the open endpoints with a missing, expired, deleted or foreign token and checks the status
 * and errorCode of each answer. The expiry and company cases act on Redis through RedisUtil, using
 * the token appended to the prefixes _eoa-access-token_ and _eoa-access-company_token_.
 */
package com.ralvalor.eoa.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.util.RedisUtil;

import org.junit.Test;

/**
 * The token filter and the token request: no token, an expired token, an unknown company, and a
 * token that only reaches its own company.
 */
public class TokenRulesTest extends OpenAppTestBase {

    @Test
    public void noToken() throws Exception {
        // Without any token, js/ticket answers status 500 with token_is_null.
        Resp r = post("/api/v1/open/js/ticket", null, null);
        assertEquals(500, r.status);
        assertEquals("token_is_null", r.json().getString("errorCode"));
    }

    @Test
    public void expiredToken() throws Exception {
        String token = token();
        // The token key gets a one-second life, and the 1.5 s sleep outlasts it, so the key is
        // gone when the request arrives.
        bean(RedisUtil.class).expire("_eoa-access-token_" + token, 1);
        Thread.sleep(1500);
        Resp r = post("/api/v1/open/js/ticket", token, null);
        assertEquals("unauthorized", r.json().getString("errorCode"));
    }

    @Test
    public void unknownCompany() throws Exception {
        JSONObject body = new JSONObject();
        body.put("corpId", "corp-1");
        body.put("corpSecret", "wrong");
        Resp r = post("/api/v1/open/access/token", null, body);
        assertEquals(r.toString(), 400, r.status);
        assertEquals("company_not_exist", r.json().getString("errorCode"));

        // An empty secret gives bad_request rather than company_not_exist.
        body.put("corpSecret", "");
        assertEquals("bad_request", post("/api/v1/open/access/token", null, body).json().getString("errorCode"));

        String token = token();
        // With its company key deleted, a token that is otherwise valid fails with
        // company_not_exist.
        bean(RedisUtil.class).delete("_eoa-access-company_token_" + token);
        assertEquals("company_not_exist", post("/api/v1/open/js/ticket", token, null).json().getString("errorCode"));
    }

    @Test
    public void aTokenReachesItsOwnCompanyOnly() throws Exception {
        String name = "仅本企业" + System.nanoTime() % 100000;
        EmployeeAccount ea = newAccount(name);
        // An account made by newAccount is searched by name: corp-2's token finds nothing, and
        // token() finds it as the first row.
        String corp2 = token("corp-2", "corp-secret-2");
        JSONObject query = new JSONObject();
        query.put("key", name);
        query.put("flag", 1);

        assertTrue(post("/api/v1/open/getEmployeeByDept", corp2, query).json().getJSONArray("list").isEmpty());
        assertEquals((long) ea.getId(), post("/api/v1/open/getEmployeeByDept", token(), query).json()
                .getJSONArray("list").getJSONObject(0).getLongValue("id"));

        assertEquals("", post("/api/v1/open/getCompanyInfo", corp2, JSON.toJSONString(new String[] {"corp-1"})).body);
        // corp-2 reads its own company info, whose userid is visitor, but gets an empty body for
        // corp-1.
        Resp own = post("/api/v1/open/getCompanyInfo", corp2, JSON.toJSONString(new String[] {"corp-2"}));
        assertEquals(own.body, "visitor", JSON.parseArray(own.body).getJSONObject(0).getString("userid"));
    }

    @Test
    public void tokenAsARequestParameter() throws Exception {
        // The token can also go as the access_token query parameter instead of the post argument.
        Resp r = post("/api/v1/open/js/ticket?access_token=" + token(), null, null);
        assertEquals(r.toString(), 200, r.status);
    }
}
