/*
 * Checks the request filters through plain HTTP calls: required device headers and allowed device
 * types, a missing, copied or unknown token, and an account deleted while its session is open.
 * Each case asserts the HTTP status and the errorCode. jumpCenter reports its token error as a
 * redirect instead of a JSON body.
 */
package com.ralvalor.eoa.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;

/** The header and token filters in front of every /api/ call. */
public class FilterTest extends MobileTestBase {

    @Test
    public void deviceHeadersMustBeThereAndOfAnAllowedType() throws Exception {
        // These are the headers of a device without a token, minus deviceId; the missing header
        // gives 401 and missing_required_parameters.
        Map<String, String> h = new Device("1").headers();
        h.remove("deviceId");
        Resp r = call("GET", "/api/v1/employeeDetail", h, null);
        assertEquals(401, r.status);
        assertEquals("missing_required_parameters", r.json().getString("errorCode"));

        // A full header set with device type 9 is still refused with 401 and
        // illegal_request_parameter.
        Resp bad = new Device("9").get("/api/v1/employeeDetail");
        assertEquals(401, bad.status);
        assertEquals("illegal_request_parameter", bad.json().getString("errorCode"));

        Resp noToken = new Device("1").get("/api/v1/employeeDetail");
        assertEquals(500, noToken.status);
        assertEquals("token_is_null", noToken.json().getString("errorCode"));

        // the jump centre is answered with a redirect to the result page
        Resp jump = new Device("1").get("/api/v1/jumpCenter/app");
        assertEquals(302, jump.status);
        assertTrue(jump.location, jump.location.endsWith("app/result.html?result=0&errorCode=token_is_null"));
    }

    @Test
    public void aTokenWorksOnlyFromItsOwnDevice() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        Device other = new Device("1");
        // A valid token sent under another deviceId is reported as token_forge, and an unknown
        // token as unauthorized.
        other.token = phone.token;
        assertEquals("token_forge", other.get("/api/v1/employeeDetail").json().getString("errorCode"));
        other.token = "no-such-token";
        assertEquals("unauthorized", other.get("/api/v1/employeeDetail").json().getString("errorCode"));
    }

    @Test
    public void aRemovedAccountIsLockedOutOfItsSession() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        // Deleting the account through the service ends the open session, so the token the phone
        // still holds now gets filter_account_logout.
        spring.getBean(EmployeeAccountService.class).deleteEmployeeAccount(ea.getId());
        Resp r = phone.get("/api/v1/employeeDetail");
        assertEquals(500, r.status);
        assertEquals("filter_account_logout", r.json().getString("errorCode"));
    }
}
