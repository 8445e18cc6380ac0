/*
 * Exercises QR login end to end over HTTP, with a phone session and anonymous PC calls. The PC
 * side fetches a uid without a session and polls its status, which is 0 before confirmation and 2
 * after. A logged-in phone (device type 1) confirms or declines the uid. The PC then trades the
 * uid for its own token. The tests also check that a used, unknown, deleted or declined uid is
 * refused with qr_login_invalid, and that the phone can log the PC session out.
 */
package com.ralvalor.eoa.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;

/** The PC logs in by a QR code that the logged-in phone confirms. */
public class QrLoginTest extends MobileTestBase {

    /**
     * Immutable empty map for the calls made before the PC has a session: fetching, polling,
     * exchanging and deleting a uid.
     */
    private static final Map<String, String> NO_HEADERS = Collections.emptyMap();

    @Test
    public void phoneConfirmsAndThePcLogsInAndOut() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);

        // Needs no session, and the uid it returns keys every later step of the flow.
        JSONObject qr = call("GET", "/api/v1/get/loginQR", NO_HEADERS, null).json();
        String uid = qr.getString("uid");
        assertEquals(0, call("GET", "/api/v1/check/login/qrStatus?uid=" + uid, NO_HEADERS, null).json().getIntValue("status"));

        // loginFlag=1 accepts the code; the phone's own token, from login above, identifies which
        // account approves it.
        Resp confirm = phone.get("/api/v1/qr/confirmLogin?loginFlag=1&uid=" + uid);
        assertEquals(confirm.toString(), 200, confirm.status);
        // a second confirmation is refused
        assertEquals("qr_login_invalid", phone.get("/api/v1/qr/confirmLogin?loginFlag=1&uid=" + uid).json().getString("errorCode"));

        // Only the v2 status check is read for the account details: accountMessageBean carries the
        // confirming account's login code.
        JSONObject status = call("GET", "/api/v2/check/login/qrStatus?uid=" + uid, NO_HEADERS, null).json();
        assertEquals(2, status.getIntValue("status"));
        assertEquals(ea.getLoginCode(), status.getJSONObject("accountMessageBean").getString("accountLoginCode"));

        // The uid goes as a plain form-style string body, which post-less call sends unchanged.
        Resp login = call("POST", "/api/v2/qr/login", NO_HEADERS, "uid=" + uid);
        assertEquals(login.toString(), 200, login.status);
        // the PC's session is bound to deviceId = uid, deviceType 2
        Device pc = new Device("2") {
            @Override
            Map<String, String> headers() {
                Map<String, String> h = super.headers();
                h.put("deviceId", uid);
                return h;
            }
        };
        pc.token = login.json().getString("token");
        // The response body is the failure message, so a missing token prints what the server
        // sent.
        assertNotNull(login.body, pc.token);
        assertEquals(200, pc.get("/api/v1/employeeDetail").status);
        // the code is used up
        assertEquals("qr_login_invalid", call("GET", "/api/v1/check/login/qrStatus?uid=" + uid, NO_HEADERS, null)
                .json().getString("errorCode"));

        // Online status is 1 while the PC session exists and 2 after the phone's LoginOut, which
        // answers flag 1.
        String online = "/api/v1/login/status?accountId=" + ea.getId();
        assertEquals(1, phone.get(online).json().getIntValue("status"));
        assertEquals(1, phone.get("/api/v1/qr/LoginOut").json().getIntValue("flag"));
        assertEquals(2, phone.get(online).json().getIntValue("status"));
    }

    @Test
    public void aPcCannotConfirmAndAnUnknownCodeIsInvalid() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device pc = new Device("2");
        pc.login(ea.getLoginCode(), PASSWORD);
        String uid = call("GET", "/api/v1/get/loginQR", NO_HEADERS, null).json().getString("uid");
        // A device type 2 session is refused outright (illegal_request_parameter), before the uid
        // itself is judged.
        assertEquals("illegal_request_parameter", pc.get("/api/v1/qr/confirmLogin?loginFlag=1&uid=" + uid).json().getString("errorCode"));
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        assertEquals("qr_login_invalid", phone.get("/api/v1/qr/confirmLogin?loginFlag=1&uid=nope").json().getString("errorCode"));
        // The delete response is not checked; the following confirm proves the uid no longer
        // exists.
        call("POST", "/api/v1/delete/uid", NO_HEADERS, "uid=" + uid);
        assertEquals("qr_login_invalid", phone.get("/api/v1/qr/confirmLogin?loginFlag=1&uid=" + uid).json().getString("errorCode"));
    }

    @Test
    public void aDeclinedCodeLogsNobodyIn() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        String uid = call("GET", "/api/v1/get/loginQR", NO_HEADERS, null).json().getString("uid");
        // loginFlag=0 still answers 200, but the status stays 0 and the later exchange of the same
        // uid is refused.
        assertEquals(200, phone.get("/api/v1/qr/confirmLogin?loginFlag=0&uid=" + uid).status);
        assertEquals(0, call("GET", "/api/v1/check/login/qrStatus?uid=" + uid, NO_HEADERS, null).json().getIntValue("status"));
        assertEquals("qr_login_invalid", call("POST", "/api/v2/qr/login", NO_HEADERS, "uid=" + uid).json().getString("errorCode"));
    }
}
