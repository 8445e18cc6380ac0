/*
 * Exercises the admin console's approval-app endpoints against the started application, as the
 * admin of account 1. appLifecycle takes one app through add, duplicate-name rejection, listing,
 * detail, update, enabling, a refused delete, sort, disabling and deletion, in an order where each
 * step depends on the status left by the one before. visibilityScope checks that saving an
 * authority list replaces the previous one, and how the list counts it. The last test checks that
 * another company's admin cannot read the app.
 */
package com.ralvalor.eoa.approve;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;

import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.ralvalor.eoa.BusinessApp.*;
import static com.ralvalor.eoa.approve.Approvals.addApp;
import static com.ralvalor.eoa.approve.Approvals.map;
import static org.junit.Assert.*;

/** Approval apps in the admin console: list, add, detail, update, enable/disable, delete, sort, visibility scope. */
public class ApproveAppManageTest {

    private static String admin;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        // Every request path carries this shared admin token.
        admin = adminLogin(1L, "admin");
    }

    private static String bg(String path) {
        return Approvals.bg(admin, "app/" + path);
    }

    /**
     * Returns the app's entry from one group of the list answer, such as useableApp or
     * disabledApp, or null when it is absent there. This lets tests assert both where an app
     * appears and that it is gone.
     */
    private static JSONObject inList(long appId, String group) throws Exception {
        JSONObject lists = (JSONObject) get(bg("list")).ok();
        for (Object o : lists.getJSONArray(group)) {
            if (((JSONObject) o).getLongValue("id") == appId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void appLifecycle() throws Exception {
        String name = "请假" + unique();
        long appId = addApp(admin, name, 1);

        // Only name and icon are sent, and the answer expected is the duplicate-name message.
        JSONObject again = new JSONObject();
        again.put("name", name);
        again.put("icon", "x");
        assertEquals("添加的表单名称已存在", post(bg("add"), again).json().getString("message"));

        JSONObject listed = inList(appId, "disabledApp");
        assertNotNull("a new app is listed as disabled", listed);
        assertEquals("no flow yet", 1, listed.getIntValue("flowStatus"));
        assertEquals(0, listed.getIntValue("isFlow"));
        assertEquals("no visibility scope", 2, listed.getIntValue("all"));
        // Reads the STRINGS map of the RedisUtil bean to check that listing stored the company's
        // list under its company-suffixed key.
        assertNotNull("the list is cached for the company", bean(com.ralvalor.eoa.util.RedisUtil.class).STRINGS.get("MYP_APP_LIST_CACHE_" + COMPANY));

        JSONObject detail = (JSONObject) get(bg("detail/" + appId)).ok();
        assertEquals("big-" + name, detail.getString("fileId"));
        assertEquals("small-" + name, detail.getString("smallIconId"));
        // fileId keeps the raw value that was sent as icon, while icon becomes a download link on
        // the app's port.
        assertEquals("http://127.0.0.1:8081/h5/foreground/base/getFile?fileid=big-" + name + "&perm=1", detail.getString("icon"));

        // The detail answer itself is edited and posted back, so every field not changed here is
        // sent unchanged.
        detail.put("name", name + "改");
        detail.put("desc", "新说明");
        detail.put("icon", "big2-" + name);
        detail.put("smallIcon", "small2-" + name);
        post(bg("update"), detail).ok();
        JSONObject updated = (JSONObject) get(bg("detail/" + appId)).ok();
        assertEquals(name + "改", updated.getString("name"));
        assertEquals("新说明", updated.getString("desc"));
        assertEquals("big2-" + name, updated.getString("fileId"));

        call("PUT", bg("operator/" + appId), map("status", 0)).ok();
        assertNotNull("status 0 enables", inList(appId, "useableApp"));
        // Delete is refused while the app is enabled, which is why the disable below has to come
        // before the delete.
        assertEquals("不能将未停用的应用删除", call("DELETE", bg("delete/" + appId), null).json().getString("message"));

        post(bg("sort/" + appId), map("sort", 5)).ok();
        assertEquals(5, ((JSONObject) get(bg("detail/" + appId)).ok()).getIntValue("sort"));

        call("PUT", bg("operator/" + appId), map("status", 1)).ok();
        assertNotNull("any other status disables", inList(appId, "disabledApp"));
        // Deleting is logical: the row stays in the table with n_delete_flag set to 1, as the
        // query below checks.
        call("DELETE", bg("delete/" + appId), null).ok();
        assertNull(inList(appId, "disabledApp"));
        assertEquals(1, ((Number) query("SELECT n_delete_flag FROM t_approve_app WHERE n_id = ?", appId).get(0)).intValue());
    }

    @Test
    public void visibilityScope() throws Exception {
        long dept = newDept("审批范围" + unique());
        EmployeeAccount member = newAccount("范围成员", dept);
        long appId = addApp(admin, "报销" + unique(), 1);

        // Scope type 2 names one employee and type 3 one department, so the list then counts one
        // of each.
        post(bg("authority/add/" + appId), Arrays.asList(scope(2, member.getId()), scope(3, dept))).ok();
        JSONArray scope = (JSONArray) get(bg("authority/" + appId)).ok();
        assertEquals(2, scope.size());
        JSONObject listed = inList(appId, "disabledApp");
        assertEquals(1, listed.getIntValue("employeeCount"));
        assertEquals(1, listed.getIntValue("deptCount"));

        // saving again replaces the scope: the whole company
        post(bg("authority/add/" + appId), Arrays.asList(scope(1, 0))).ok();
        scope = (JSONArray) get(bg("authority/" + appId)).ok();
        assertEquals(1, scope.size());
        assertEquals(1, scope.getJSONObject(0).getIntValue("type"));
        assertEquals(1, inList(appId, "disabledApp").getIntValue("all"));
    }

    /**
     * Builds one scope entry by adding id to the mutable map from Approvals.map.
     */
    private static Map<String, Object> scope(int type, Object id) {
        Map<String, Object> m = map("type", type);
        m.put("id", id);
        return m;
    }

    @Test
    public void anotherCompanysAppIsNotFound() throws Exception {
        long appId = addApp(admin, "外企" + unique(), 1);
        // An admin of a company whose id is one million higher, so the app created under COMPANY
        // is outside its reach.
        String other = adminLogin(COMPANY + 1000000, 2L, "admin");
        assertEquals("审批应用信息不存在",
                get("/h5/background/approve/app/detail/" + appId + "?token=" + other).json().getString("message"));
    }
}
