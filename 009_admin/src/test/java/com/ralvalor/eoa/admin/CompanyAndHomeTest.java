/*
 * Checks the signed file-server URLs, the company detail, the home page shortcuts and statistics,
 * and the address-book interflow detail. The signature checks recompute an HMAC locally and
 * compare it with the sign parameter in the returned URLs. The interflow test writes its rows
 * straight into the database with AdminApp.sql, then reads them back through the endpoint.
 */
package com.ralvalor.eoa.admin;

import static com.ralvalor.eoa.admin.AdminApp.map;
import static com.ralvalor.eoa.admin.AdminApp.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.AdminApp.Session;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

/**
 * Signed file-server URLs, company detail, home page shortcuts and figures, and the address-book
 * interflow detail.
 */
public class CompanyAndHomeTest {

    private final Session admin = Session.admin();

    /**
     * Recomputes a sign value as the lowercase hex HMAC-SHA1 of the given data under the file
     * server's shared key.
     */
    private static String hmac(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("eoa-file-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Hex.toHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void signedFileServerUrls() throws Exception {
        // With depayMin=5, ts must be five minutes (300000 ms) after the request time. The sign is
        // the HMAC of the userid eoa followed by ts; for example, ts 1000 is signed as
        // hmac("eoa1000").
        long before = System.currentTimeMillis();
        String upload = ((JSONObject) ok(admin.get("/admin/base/fileServerUrl?depayMin=5"))).getString("url");
        Matcher m = Pattern.compile("http://127.0.0.1:8090/upload\\?userid=eoa&ts=(\\d+)&sign=(\\w+)").matcher(upload);
        assertTrue(upload, m.matches());
        long ts = Long.parseLong(m.group(1));
        assertTrue(ts >= before + 300000 && ts <= System.currentTimeMillis() + 300000);
        assertEquals(hmac("eoa" + ts), m.group(2));
        assertTrue(admin.get("/admin/base/trunkFileServerUrl").getString("url").startsWith("http://127.0.0.1:8090/trunkupload?userid=eoa&ts="));
        assertTrue(admin.get("/admin/base/trunkFormFileServerUrl").getString("url").startsWith("http://127.0.0.1:8090/trunkform?userid=eoa&ts="));

        // getFile answers with a 302 redirect. To read the Location header, the raw connections
        // below turn off redirect following and copy the session cookie.
        admin.get("/admin/base/getFile?fileid=f1");
        assertEquals(302, admin.status);
        HttpURLConnection c = (HttpURLConnection) new URL(AdminApp.base() + "/admin/base/getFile?fileid=f1&depayMin=1").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("Cookie", "EOA_JSESSIONID=" + admin.cookies.get("EOA_JSESSIONID"));
        // File URLs sign the file id followed by ts. With perm=1 below, the redirect is the bare
        // file URL with no ts or sign.
        m = Pattern.compile("http://127.0.0.1:8090/f1\\?ts=(\\d+)&sign=(\\w+)").matcher(c.getHeaderField("Location"));
        assertTrue(c.getHeaderField("Location"), m.matches());
        assertEquals(hmac("f1" + m.group(1)), m.group(2));
        c = (HttpURLConnection) new URL(AdminApp.base() + "/admin/base/getFile?fileid=f2&perm=1").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("Cookie", "EOA_JSESSIONID=" + admin.cookies.get("EOA_JSESSIONID"));
        assertEquals("http://127.0.0.1:8090/f2", c.getHeaderField("Location"));

        // Another company's admin gets the file-service error message instead of a URL.
        assertEquals("该账户下企业文件服务出现异常", AdminApp.newCompanyAdmin().get("/admin/base/fileServerUrl").getString("message"));
    }

    @Test
    public void companyDetail() {
        // These values belong to the company of the session from Session.admin.
        JSONObject company = ok(admin.get("/admin/company/getCompanyDetail"));
        assertEquals("EOA", company.getString("companyName"));
        assertEquals("corp-1", company.getString("corpId"));
        assertEquals("corp-secret-1", company.getString("corpSecret"));
        assertEquals("eoa", company.getString("userId"));
    }

    @Test
    public void homeShortcutsAndFigures() {
        long u = AdminApp.unique();
        // A sub-admin's menu list includes menu 101, and its first Android app is used as the app
        // shortcut.
        Session sub = Session.login((String) AdminApp.newSubAdmin(admin)[1], "Admin@123");
        JSONArray menus = ((JSONObject) ok(sub.get("/admin/home/getMenus"))).getJSONArray("menuList");
        assertTrue(menus.stream().anyMatch(x -> ((JSONObject) x).getLongValue("id") == 101));
        long app = ((JSONObject) ok(sub.get("/admin/home/getApps"))).getJSONArray("androidAppList").getJSONObject(0).getLongValue("id");
        // Saving stores exactly the given shortcuts: the menu list then holds one entry, id 101,
        // and the app list starts with the chosen app.
        ok(sub.post("/admin/home/save", map("menuIds", new long[] {101}, "appIds", new long[] {app})));
        JSONArray saved = ((JSONObject) ok(sub.get("/admin/home/getShortcutMenu"))).getJSONArray("menuList");
        assertEquals(1, saved.size());
        assertEquals(101, saved.getJSONObject(0).getLongValue("id"));
        assertEquals(app, ((JSONObject) ok(sub.get("/admin/home/getShortcutApp"))).getJSONArray("appList").getJSONObject(0).getLongValue("id"));

        // Creating a department first makes sure depCount is above zero.
        AdminApp.newDept(admin, "hd" + u);
        JSONObject figures = ok(admin.get("/admin/home/statistics"));
        assertTrue(figures.getIntValue("depCount") > 0);
        assertTrue(figures.getIntValue("appCount") > 0);
        assertEquals("corp-1", figures.getString("corpId"));
    }

    @Test
    public void interflowDetail() {
        Session s = AdminApp.newCompanyAdmin();
        // A company with no interflow row gets the not-yet-opened message.
        assertEquals("还未开通通讯录互通", s.get("/admin/interflow/getCompanyInterFlowDetail").getString("message"));
        long company = ((JSONObject) ok(s.get("/admin/systemuser/getCurrentAdminInfo"))).getLongValue("companyId");
        long u = AdminApp.unique();
        // The returned value is used as the new interflow row's id.
        long flow = AdminApp.sql("INSERT INTO t_company_interflow (n_company_id, c_name, n_status, n_delete_flag, n_create_time)"
                + " VALUES (?, ?, 1, 0, ?)", company, "flow" + u, u);
        // Inserts two nodes: this company with sort 1, and company 1 with sort 2. The UPDATE then
        // sets this company's parent to 0 and company 1's parent to this company, so the detail
        // returns both nodes.
        AdminApp.sql("INSERT INTO t_company_interflow_rel (n_company_id, n_company_interflow_id, n_status, c_company_name, n_sort)"
                + " VALUES (?, ?, 1, 'self', 1), (1, ?, 1, 'EOA', 2)", company, flow, flow);
        AdminApp.sql("UPDATE t_company_interflow_rel SET n_company_parent_id = IF(n_company_id = ?, 0, ?) WHERE n_company_interflow_id = ?",
                company, company, flow);
        JSONObject detail = ok(s.get("/admin/interflow/getCompanyInterFlowDetail"));
        assertEquals("flow" + u, detail.getString("name"));
        assertEquals(company, detail.getLongValue("currentCompanyId"));
        assertEquals(2, detail.getJSONArray("nodeList").size());
        // Status 2 makes the detail answer with the paused message instead of data.
        AdminApp.sql("UPDATE t_company_interflow SET n_status = 2 WHERE n_id = ?", flow);
        assertEquals("通讯录互通已暂停使用", s.get("/admin/interflow/getCompanyInterFlowDetail").getString("message"));
    }
}
