/*
 * Calls the open app's EoaAuthRpc over Motan as an app would, with the referer built once per
 * class. The tests cover access tokens and JS tickets, one-time user codes and the JS-API
 * signature. They also cover department and employee lists of a freshly made company, message
 * pushes landing in the base class's recorder, and the company file server. Failures come back as
 * a code of 500 in the result rather than as exceptions.
 */
package com.ralvalor.eoa.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.open.bean.JsApiAuthResultBean;
import com.ralvalor.eoa.open.bean.MessageBean;
import com.ralvalor.eoa.open.bean.TokenResultBean;
import com.ralvalor.eoa.open.rpc.EoaAuthRpc;
import com.ralvalor.eoa.util.DESCoder;
import com.ralvalor.eoa.util.SHA1Util;
import com.weibo.api.motan.config.ProtocolConfig;
import com.weibo.api.motan.config.RefererConfig;
import com.weibo.api.motan.config.RegistryConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * EoaAuthRpc as an app calls it over Motan, from the open app's export (direct registry on the
 * tests' port, motan.properties): credentials, the JS-API signature, pushes and the file server.
 */
public class EoaAuthRpcTest extends OpenAppTestBase {

    /**
     * One proxy shared by all tests; calls through it go over the network to the app's export.
     */
    static EoaAuthRpc rpc;

    @BeforeClass
    public static void referer() {
        // The group must match the app's export; the direct registry skips discovery and goes
        // straight to the given address, with a 5000 ms timeout per call.
        RefererConfig<EoaAuthRpc> referer = new RefererConfig<>();
        referer.setInterface(EoaAuthRpc.class);
        referer.setGroup("eoa-open");
        referer.setRequestTimeout(5000);
        ProtocolConfig protocol = new ProtocolConfig();
        protocol.setId("motan");
        protocol.setName("motan");
        referer.setProtocol(protocol);
        RegistryConfig registry = new RegistryConfig();
        registry.setRegProtocol("direct");
        registry.setAddress("127.0.0.1:28004");
        referer.setRegistry(registry);
        rpc = referer.getRef();
    }

    @Test
    public void credentials() throws Exception {
        // Correct corp-1 credentials give 200; a wrong secret gives 500 in the bean, not an
        // exception.
        TokenResultBean token = rpc.getAccessToken("corp-1", "corp-secret-1");
        assertEquals(200, token.getCode());
        assertEquals(500, rpc.getAccessToken("corp-1", "wrong").getCode());
        assertEquals(200, rpc.getJsTicket(token.getAccessToken()).getCode());

        JSONObject user = new JSONObject();
        user.put("id", 77L);
        user.put("name", "远程用户");
        user.put("companyId", COMPANY);
        // The code comes from the app's own IAsService bean for this user JSON; getUserInfo
        // consumes it, so the second call answers 500.
        String code = bean(IAsService.class).getCode(user.toJSONString());
        assertEquals("远程用户", rpc.getUserInfo(code).getEmployeeBean().getName());
        assertEquals("a code is used once", 500, rpc.getUserInfo(code).getCode());
    }

    @Test
    public void jsApiSignature() throws Exception {
        // Company id is passed as a string; company 1's corpId is corp-1.
        JsApiAuthResultBean auth = rpc.jsApiAuthParams(COMPANY + "");
        assertEquals(200, auth.getCode());
        assertEquals("corp-1", auth.getCorpId());
        String ticket = rpc.getJsTicket(rpc.getAccessToken("corp-1", "corp-secret-1").getAccessToken()).getJsTicket();
        // Recomputes the signature: the three values sorted as strings, joined with no separator,
        // then SHA-1. Digits sort before letters, so a timestamp usually comes first.
        String[] parts = {ticket, auth.getNoncestr(), auth.getTimestamp() + ""};
        Arrays.sort(parts);
        assertEquals("SHA-1 of the sorted ticket, nonce and timestamp", SHA1Util.encode(parts[0] + parts[1] + parts[2]), auth.getSignature());

        IAsService as = bean(IAsService.class);
        assertTrue(as.checkSign(auth.getSignature(), auth.getNoncestr(), auth.getTimestamp() + "", "corp-1"));
        // Shifting the timestamp by one fails, so checkSign really covers the timestamp.
        assertFalse(as.checkSign(auth.getSignature(), auth.getNoncestr(), (auth.getTimestamp() + 1) + "", "corp-1"));
        // An unknown company id answers 500.
        assertEquals(500, rpc.jsApiAuthParams("999999999").getCode());
    }

    @Test
    public void contactsSync() throws Exception {
        // A new company, department and account per run, so the lists below can be expected to
        // start with them.
        String tag = "sync" + System.nanoTime();
        long company = newCompany(tag);
        long dept = newDept(tag + "部", company);
        EmployeeAccount ea = newAccount(tag + "员", dept, company);
        assertTrue(rpc.getDeptTree(company).get("treeList").toString().contains(tag + "员"));
        // The lists arrive as JSON strings inside the map, hence the cast and parseArray.
        Map<String, Object> depts = rpc.getDeptList("1", 100000, 0, company);
        assertEquals(200, depts.get("code"));
        assertEquals(dept, JSON.parseArray((String) depts.get("deptList")).getJSONObject(0).getLongValue("id"));
        Map<String, Object> employees = rpc.getEmployeeList("1", 100000, 0, company);
        assertEquals((long) ea.getId(), JSON.parseArray((String) employees.get("employeeList")).getJSONObject(0).getLongValue("id"));
        // A null company id answers 500.
        assertEquals(500, rpc.getDeptList("1", 10, 0, null).get("code"));
    }

    @Test
    public void pushAndFileServer() throws Exception {
        MessageBean m = new MessageBean();
        m.setAppId(DESCoder.encryptReturnStr("7001", COMPANY + ""));
        m.setAppType(2);
        m.setAppName("远程应用");
        m.setTitle("通知");
        // Unique per run, so pushOf finds exactly this push among everything recorded.
        m.setObjectId("rpc-" + System.nanoTime());
        m.setSenderId("s1");
        m.setSenderName("发送者");
        m.setOnclick("{}");
        m.setReceiverIds("8");
        assertEquals(200, rpc.pushMsg(Collections.singletonList(m), COMPANY + "").getCode());
        assertEquals("8", ThirdInterfaceApiTest.pushOf(m.getObjectId()).getReceiverIds());

        // Company 1 is seeded data; companies from newCompany would carry their own userid
        // instead.
        assertEquals("eoa", rpc.getFileServerUrl(COMPANY).getCompanyFileServer().getUserid());
    }
}
