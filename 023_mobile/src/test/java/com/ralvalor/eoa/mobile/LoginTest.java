/*
 * Tests of login over HTTP: the v1 form login, the v2 to v4 logins with an SM4-encrypted password,
 * the count of wrong passwords up to a lockout, token refresh and logout, and the chip status
 * query that needs no token. Each test makes fresh employees and devices, because failed tries and
 * sessions stay attached to an account. v1 logins go through Device.login, which keeps the token;
 * for the later versions the test copies the token from the response.
 */
package com.ralvalor.eoa.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;

/** Password logins of every version, token refresh, logout, chip status and the login rules. */
public class LoginTest extends MobileTestBase {

    @Test
    public void v1FormLoginGivesATokenThatOpensTheApi() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        // Device.login posts a form body and stores the returned token, so the following get
        // carries it.
        Resp r = phone.login(ea.getLoginCode(), PASSWORD);
        assertEquals(r.toString(), 200, r.status);
        JSONObject json = r.json();
        assertEquals(ea.getId(), json.getJSONObject("currentAccount").getLong("id"));
        assertEquals("eoa", json.getString("userId"));
        assertEquals(200, phone.get("/api/v1/employeeDetail").status);
    }

    @Test
    public void v2ToV4TakeTheSm4EncryptedPassword() throws Exception {
        EmployeeAccount ea = null;
        // one account each: a second login of an account tells its first device over the message center
        for (String v : new String[] {"v2", "v3", "v4"}) {
            ea = newEmployee(1);
            Device phone = new Device("1");
            Map<String, String> body = new HashMap<>();
            body.put("loginCode", ea.getLoginCode());
            // The cipher key is derived from the login code, so the same password encrypts
            // differently for each account.
            body.put("loginPassword", sm4(ea.getLoginCode(), PASSWORD));
            Resp r = phone.post("/api/" + v + "/login", body);
            assertEquals(v + " " + r, 200, r.status);
            // Device.login covers v1 only, so the token from the v2 to v4 response is set by hand
            // before the API is called.
            phone.token = r.json().getString("token");
            assertEquals(v, 200, phone.get("/api/v1/employeeDetail").status);
            if (v.equals("v4")) {
                // v4 adds the job name, hidden flag and work status to the current account
                assertTrue(r.json().getJSONObject("currentAccount").containsKey("hidden"));
            }
        }
        // the plain password is no SM4 cipher text
        Map<String, String> plain = new HashMap<>();
        // ea is the v4 account from the last pass of the loop.
        plain.put("loginCode", ea.getLoginCode());
        plain.put("loginPassword", PASSWORD);
        Resp r = new Device("1").post("/api/v2/login", plain);
        assertEquals(500, r.status);
        assertEquals("illegal_request_parameter", r.json().getString("errorCode"));
    }

    @Test
    public void wrongPasswordsAreCountedUntilTheDailyLimit() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        // Each wrong try raises a counter that ends the message, for example ":1", then ":2", up
        // to ":10".
        for (int i = 1; i <= 10; i++) {
            Resp r = phone.login(ea.getLoginCode(), "wrong");
            assertEquals("account_or_pwd_error", r.json().getString("errorCode"));
            assertTrue(r.body, r.json().getString("message").endsWith(":" + i));
        }
        // After ten failures even the right password is refused with pwd_try_limit; an unknown
        // login code gives account_not_exist.
        Resp r = phone.login(ea.getLoginCode(), PASSWORD);
        assertEquals(500, r.status);
        assertEquals("pwd_try_limit", r.json().getString("errorCode"));
        assertEquals("account_not_exist", phone.login("10000000000", PASSWORD).json().getString("errorCode"));
    }

    @Test
    public void refreshedTokenReplacesTheOldOneUntilLogout() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        String old = phone.token;
        Resp r = phone.get("/api/v1/refreshToken");
        assertEquals(r.toString(), 200, r.status);
        phone.token = r.json().getString("token");
        // Refresh must issue a token different from the old one, and the new token must open the
        // API.
        assertNotEquals(old, phone.token);
        assertEquals(200, phone.get("/api/v1/employeeDetail").status);

        Resp out = phone.get("/api/v1/logout");
        assertEquals(out.toString(), 1, out.json().getIntValue("flag"));
        Resp after = phone.get("/api/v1/employeeDetail");
        // After logout neither the refreshed token nor the old one is accepted.
        assertEquals("unauthorized", after.json().getString("errorCode"));
        phone.token = old;
        assertEquals("unauthorized", phone.get("/api/v1/employeeDetail").json().getString("errorCode"));

        // a PC that is the account's only device ends its session too
        Device pc = new Device("2");
        pc.login(newEmployee(1).getLoginCode(), PASSWORD);
        assertEquals(200, pc.get("/api/v1/logout").status);
        assertEquals("unauthorized", pc.get("/api/v1/employeeDetail").json().getString("errorCode"));
    }

    @Test
    public void chipStatusNeedsNoTokenAndIsOffByDefault() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        // Sent with no headers at all, so no token or device check applies; a new account has the
        // chip switch and its chip count at 0.
        Resp r = call("GET", "/api/v1/getChipStatus?loginCode=" + ea.getLoginCode() + "&clientType=1",
                Collections.emptyMap(), null);
        assertEquals(r.toString(), 200, r.status);
        assertEquals(0, r.json().getIntValue("chipValidateSwitch"));
        assertEquals(0, r.json().getIntValue("accountHasChips"));
        assertNotNull(r.json().get("timestamp"));
    }
}
