/*
 * Drives certificate sign-in for a company with business function 100 turned on. A code for a
 * certificate serial is fetched from the unified-auth server on port 9610. It is exchanged at
 * loginUa for a session, and the test checks that the code works once and that password login and
 * password change are refused for that company. Class setup makes sure the server listens and
 * creates the company once for every test in the class.
 */
package com.ralvalor.eoa.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.Socket;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.sync.bean.TSyncCertInfo;
import com.ralvalor.eoa.sync.service.ISyncCertInfoService;
import com.ralvalor.safecenter.uas.server.UasServer;

/**
 * Unified-auth login (loginUa) for a company with function 100 on, through the unified-auth
 * stand-in on UAS_HOST (started here when scripts/services.sh has not).
 */
public class UnifiedAuthTest extends MobileTestBase {

    /**
     * Set once in uaCompany and shared by the tests; each test adds its own employee to it.
     */
    private static long companyId;

    @BeforeClass
    public static void uaCompany() throws Exception {
        // A successful connect means a server already listens, so a second one is started only
        // when the connect fails; the empty body just probes and closes the socket.
        try (Socket s = new Socket("127.0.0.1", 9610)) {
            // already running
        } catch (java.io.IOException e) {
            // Must be listening before uasCode runs, which is why it starts in class setup.
            new UasServer("eoa-mobile=eoa-uas-secret").start(9610);
        }
        // no code switches a company's functions: a row as an operator would add it
        companyId = newCompany("UA company");
        // dict id 100 with status 1 marks the function as enabled for this company only.
        sql("INSERT INTO t_bussiness_functions (n_dict_id, n_status, n_company_id, n_create_time) VALUES (100, 1, ?, ?)",
                companyId, System.currentTimeMillis());
    }

    /**
     * POSTs with no body; the response's info field is itself a JSON string, so it is parsed twice
     * to reach code.
     */
    private static String uasCode(String sn) throws Exception {
        String url = "http://127.0.0.1:9610/uas/api/v1/authorize?appId=eoa-mobile&sn=" + sn;
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        String body = new String(readAll(c.getInputStream()), "UTF-8");
        return com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(body).getString("info")).getString("code");
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[1024];
        // read returns at least one byte or -1 for a non-empty buffer, so the loop ends only at
        // end of stream.
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void certificateSignInGivesASessionAndPasswordsAreRefused() throws Exception {
        // nanoTime keeps identify and serial unique across runs, so earlier certificate rows
        // cannot match.
        String identify = "ID" + System.nanoTime();
        EmployeeAccount ea = newEmployee(companyId, identify);
        String sn = "SN" + System.nanoTime();
        // Ties the serial to the new account; identify must equal the one given to newEmployee.
        TSyncCertInfo cert = new TSyncCertInfo();
        cert.setAccountId(ea.getId());
        cert.setIdentify(identify);
        cert.setCertSn(sn);
        spring.getBean(ISyncCertInfoService.class).save(cert);

        Device phone = new Device("1");
        String code = uasCode(sn);
        Resp r = phone.post("/api/v2/loginUa", Collections.singletonMap("code", code));
        assertEquals(r.toString(), 200, r.status);
        // loginType 2 marks a certificate login in the response.
        assertEquals(2, r.json().getIntValue("loginType"));
        phone.token = r.json().getString("token");
        assertNotNull(phone.token);
        assertEquals(200, phone.get("/api/v1/employeeDetail").status);
        // the code is good once
        Resp again = new Device("1").post("/api/v1/loginUa", Collections.singletonMap("code", code));
        assertEquals("login_fail", again.json().getString("errorCode"));

        // the company allows no password logins and no password change
        Map<String, String> body = new java.util.HashMap<>();
        body.put("loginCode", ea.getLoginCode());
        // Encrypted as a normal password login sends it, so login_type_error shows the login type
        // is refused, not bad credentials.
        body.put("loginPassword", sm4(ea.getLoginCode(), PASSWORD));
        assertEquals("login_type_error", new Device("1").post("/api/v3/login", body).json().getString("errorCode"));
        // Uses the certificate session's headers; the change is refused even with the correct old
        // password.
        Resp pwd = call("PUT", "/api/v1/employeePassword?oldPassword=" + PASSWORD + "&newPassword=abcdef", phone.headers(), null);
        assertEquals("account_no_support_app", pwd.json().getString("errorCode"));
    }
}
