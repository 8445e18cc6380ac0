/*
 * Integration tests of the mobile API, built on MobileTestBase. newEmployee creates an account in
 * a given company, Device logs in as one client type and sends requests with its session headers,
 * and call sends raw requests. Passwords are sent through sm4 together with the login code. Each
 * test makes a fresh employee, logs in, drives one area of the API and checks the HTTP status,
 * JSON fields or errorCode values. Codes handed out by the API are resolved back to users through
 * the IAsService bean.
 */
package com.ralvalor.eoa.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.util.SignUtil;

/** Own profile, devices and certificates, login codes for third-party apps, the visitor account. */
public class AccountTest extends MobileTestBase {

    /** A self-signed EC certificate of a test device. */
    private static final String CERT = "MIIBjDCCATGgAwIBAgIUdO+A5Vj9Ser4U7pn0IjxdYCB8DowCgYIKoZIzj0EAwIwGjEYMBYGA1UEAwwPZW9hLXRlc3QtZGV2aWNlMCAXDTI2MTIxNzAyMDAzMVoYDzIxMjYxMTIzMDIwMDMxWjAaMRgwFgYDVQQDDA9lb2EtdGVzdC1kZXZpY2UwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASGACR7K4KPTIZrhbIeug+XWrJvG45jGjp+XrAT/7kGWhA2/NQXNmDBbVZf+HFTKuxiPobX+2R/qz3yQMAneT6fo1MwUTAdBgNVHQ4EFgQU+WaIDW/uR2tKwoci1IJjanu/yTswHwYDVR0jBBgwFoAU+WaIDW/uR2tKwoci1IJjanu/yTswDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEArJKQrq40B32d4ahiZ4HZMnvqfEVE12XHTbgSRJYUkxMCIQDGG3yc1BO3IMq7n1gzAFwAvnCH1ENhZ0xEIAkVBX7EiQ==";

    @Test
    public void profileDetailAvatarAndPassword() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        JSONObject detail = phone.get("/api/v1/employeeDetail").json();
        assertEquals("EOA", detail.getString("companyName"));
        assertEquals(ea.getDepartments().get(0).getDeptName(), detail.getJSONArray("departments").getJSONObject(0).getString("departmentName"));

        // The PUT answer's avatarUrl ends with "?perm=1&fileid=group1/a.jpg", while employeeDetail
        // returns the same parameters in the other order, so each assertion checks its own form.
        Resp avatar = call("PUT", "/api/v1/employeeAvatar?avatarUrl=group1/a.jpg", phone.headers(), null);
        assertTrue(avatar.body, avatar.json().getString("avatarUrl").endsWith("?perm=1&fileid=group1/a.jpg"));
        assertTrue(phone.get("/api/v1/employeeDetail").json().getString("avatarUrl").endsWith("?fileid=group1/a.jpg&perm=1"));

        Map<String, String> wrong = new HashMap<>();
        // A wrong old password must fail with old_and_new_error and leave the password unchanged.
        wrong.put("oldPassword", sm4(ea.getLoginCode(), "nope"));
        wrong.put("newPassword", sm4(ea.getLoginCode(), "654321"));
        assertEquals("old_and_new_error", call("PUT", "/api/v2/employeePassword", phone.headers(), JSON.toJSONString(wrong)).json().getString("errorCode"));
        // Copies wrong, so newPassword stays "654321" and only oldPassword is replaced with the
        // real one.
        Map<String, String> right = new HashMap<>(wrong);
        right.put("oldPassword", sm4(ea.getLoginCode(), PASSWORD));
        assertEquals(200, call("PUT", "/api/v2/employeePassword", phone.headers(), JSON.toJSONString(right)).status);
        // Fresh devices log in anew: the old password is now refused and "654321" is accepted.
        assertEquals("account_or_pwd_error", new Device("2").login(ea.getLoginCode(), PASSWORD).json().getString("errorCode"));
        assertEquals(200, new Device("2").login(ea.getLoginCode(), "654321").status);
    }

    @Test
    public void bindListAndUnbindADevice() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        // nanoTime keeps the chip id unique across runs. The server hands it back in lower case,
        // so the list check and the unbind both use chip.toLowerCase().
        String chip = "CHIP" + System.nanoTime();
        Map<String, Object> cert = new HashMap<>();
        cert.put("cert", CERT);
        cert.put("certType", 1);
        Map<String, Object> bind = new HashMap<>();
        bind.put("chipId", chip);
        bind.put("deviceName", "card");
        bind.put("deviceType", 1);
        bind.put("certInfo", Collections.singletonList(cert));
        // Binds with one certificate entry of type 1; if the status check fails, its message shows
        // the whole response.
        Resp r = phone.post("/api/v1/bind/device", bind);
        assertEquals(r.toString(), 200, r.status);

        JSONArray list = phone.get("/api/v1/getMyCertList").json().getJSONArray("list");
        assertEquals(1, list.size());
        assertEquals(chip.toLowerCase(), list.getJSONObject(0).getString("chipId"));
        // one device per client type; a second needs the admin
        bind.put("chipId", chip + "X");
        assertEquals("account_need__bind_by_admin", phone.post("/api/v1/bind/device", bind).json().getString("errorCode"));

        // The unbind body is a form field, not JSON; afterwards the certificate list is empty.
        assertEquals(200, call("POST", "/api/v1/unbind/device", phone.headers(), "chipId=" + chip.toLowerCase()).status);
        assertEquals(0, phone.get("/api/v1/getMyCertList").json().getJSONArray("list").size());
    }

    @Test
    public void thirdPartyAppsGetLoginCodesOfTheUser() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        IAsService as = spring.getBean(IAsService.class);

        // The free code resolves through the auth service to this employee's name.
        String code = phone.get("/api/v1/free/code").json().getString("code");
        assertEquals(ea.getName(), JSON.parseObject(as.getUserInfo(code)).getString("name"));

        String ticket = as.getJsTicket(as.getAccessToken("corp-1", "corp-secret-1"));
        Map<String, Object> sign = new HashMap<>();
        sign.put("noncestr", "n" + System.nanoTime());
        sign.put("timestamp", String.valueOf(System.currentTimeMillis()));
        sign.put("corpId", "corp-1");
        sign.put("innerAppFlag", 0);
        // Signs the JS ticket with the nonce and timestamp, both passed as strings. A matching
        // signature gives check true and a code that resolves to this employee's id, while a
        // forged one gives check false.
        sign.put("signature", SignUtil.sign(ticket, (String) sign.get("noncestr"), (String) sign.get("timestamp")));
        JSONObject checked = phone.post("/api/v1/check/sign", sign).json();
        assertTrue(checked.toString(), checked.getBooleanValue("check"));
        assertEquals(ea.getId(), JSON.parseObject(as.getUserInfo(checked.getString("code"))).getLong("id"));
        sign.put("signature", "forged");
        assertEquals(false, phone.post("/api/v1/check/sign", sign).json().getBooleanValue("check"));

        // The encrypted password is URL-encoded because it travels in a form body; a wrong
        // password gives pwd_check_error_exception.
        assertEquals(200, call("POST", "/api/v1/checkPwd", phone.headers(), "password=" + java.net.URLEncoder.encode(sm4(ea.getLoginCode(), PASSWORD), "UTF-8")).status);
        assertEquals("pwd_check_error_exception", call("POST", "/api/v1/checkPwd", phone.headers(),
                "password=" + java.net.URLEncoder.encode(sm4(ea.getLoginCode(), "nope"), "UTF-8")).json().getString("errorCode"));
    }

    @Test
    public void visitorsGetAnAccountOfTheVisitorCompany() throws Exception {
        // Creates an employee in company 2 first. The visitor account, requested without login
        // headers, is then expected in that same company.
        newEmployee(2);
        String loginCode = call("GET", "/api/v1/login/code", Collections.emptyMap(), null).json().getString("loginCode");
        EmployeeAccount visitor = spring.getBean(EmployeeAccountService.class).getEmployeeAccount(loginCode);
        assertEquals(Long.valueOf(2), visitor.getCompanyId());
        Device phone = new Device("1", "visitor-phone");
        // The visitor logs in from a new device with the shared PASSWORD constant and gets
        // loginType 0.
        assertEquals(0, phone.login(loginCode, PASSWORD).json().getIntValue("loginType"));
    }
}
