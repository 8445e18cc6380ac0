/*
 * Drives the company application endpoints over HTTP under /admin/application and /admin/apps:
 * add, edit, visible scope, disable, enable and delete. It also issues an app code, whose stored
 * entry is read back from Redis. Each test creates its own app with a uniquely suffixed name, so
 * searches by name find only that app.
 */
package com.ralvalor.eoa.admin;

import static com.ralvalor.eoa.admin.AdminApp.map;
import static com.ralvalor.eoa.admin.AdminApp.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.AdminApp.Session;

import java.util.Arrays;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * Company apps: AppController (with the visible scope) and the older AppMenuController.
 */
public class AppsTest {

    private final Session admin = Session.admin();

    @Test
    public void companyAppEditVisibleScopeDisableAndDelete() {
        long u = AdminApp.unique();
        long app = AdminApp.newApp(admin, "v" + u);
        // Adding a second app with the same name is refused with the name-exists message.
        assertEquals("应用名称已存在", admin.post("/admin/application/add",
                map("name", "v" + u, "icon", "i", "clientType", 1, "type", 1)).getString("message"));
        JSONObject lists = ok(admin.get("/admin/application/getAppList?clientType=1"));
        assertTrue(lists.getJSONArray("companyAppList").stream().anyMatch(a -> ((JSONObject) a).getLongValue("id") == app));

        ok(admin.post("/admin/application/edit", map("id", app, "name", "w" + u, "icon", "f2", "clientType", 1, "type", 1,
                "origin", 2)));
        long dept = AdminApp.newDept(admin, "vd" + u);
        // The visible-scope body is a JSON list of type and id pairs: type 1 with id 1, and type 3
        // with the new department. The detail then reports all as 1, deptCount as 1, and the
        // department at index 1 of visibleScope.
        ok(admin.post("/admin/application/editAppVisibleScope/" + app,
                Arrays.asList(map("type", 1, "id", 1), map("type", 3, "id", dept))));
        JSONObject detail = ok(admin.get("/admin/application/detail?id=" + app));
        assertEquals("w" + u, detail.getString("name"));
        // The icon value sent in the edit is returned as fileId.
        assertEquals("f2", detail.getString("fileId"));
        assertEquals(1, detail.getIntValue("all"));
        assertEquals(1, detail.getIntValue("deptCount"));
        assertEquals("vd" + u, detail.getJSONArray("visibleScope").getJSONObject(1).getString("name"));

        // An enabled app cannot be deleted. Once it is disabled, editing is refused and the app
        // moves to disableAppList; after that the delete is accepted.
        assertEquals("该应用必须先禁用再删除！", admin.get("/admin/application/delete?id=" + app).getString("message"));
        ok(admin.get("/admin/apps/disable?id=" + app));
        assertEquals("该应用已被禁用，不能编辑！", admin.post("/admin/application/edit", map("id", app, "name", "x" + u,
                "icon", "f", "clientType", 1, "type", 1, "origin", 2)).getString("message"));
        JSONObject disabled = ok(admin.get("/admin/application/getAppList?clientType=1"));
        assertTrue(disabled.getJSONArray("disableAppList").stream().anyMatch(a -> ((JSONObject) a).getLongValue("id") == app));
        ok(admin.get("/admin/application/delete?id=" + app));
        assertEquals(0, ((JSONObject) ok(admin.get("/admin/apps/list?pageNo=1&pageSize=10&name=w" + u))).getIntValue("total"));
    }

    @Test
    public void appMenuAddEditEnableCodeAndDelete() {
        long u = AdminApp.unique();
        ok(admin.post("/admin/apps/add", map("name", "m" + u, "icon", "ic" + u, "clientType", 1, "type", 2)));
        JSONObject listed = ((JSONObject) ok(admin.get("/admin/apps/list?pageNo=1&pageSize=10&name=m" + u)))
                .getJSONArray("list").getJSONObject(0);
        long app = listed.getLongValue("id");
        assertEquals("ic" + u, listed.getString("fileId"));
        ok(admin.post("/admin/apps/edit", map("id", app, "name", "n" + u, "icon", "ic" + u, "clientType", 1, "type", 2,
                "origin", 2)));
        assertEquals("n" + u, ((JSONObject) ok(admin.get("/admin/apps/detail?id=" + app))).getString("name"));

        ok(admin.get("/admin/apps/disable?id=" + app));
        // Disabling an app that is already disabled is refused with a refresh-the-page message.
        assertEquals("该应用已被禁用，请刷新页面后继续", admin.get("/admin/apps/disable?id=" + app).getString("message"));
        ok(admin.get("/admin/apps/enable?id=" + app));

        // The appId goes as a form body, and the code comes back as plain text of 40 characters.
        admin.form("/admin/apps/code", "appId=" + app);
        String code = admin.text();
        assertEquals(40, code.length());
        // Needs Redis on localhost port 6379. The entry is found by any key ending with the code,
        // and its JSON must carry the app's edited name.
        try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
            String user = redis.keys("*" + code).stream().map(redis::get).findFirst().get();
            assertEquals("n" + u, JSON.parseObject(user).getString("appName"));
        }
        ok(admin.get("/admin/apps/delete?id=" + app));
        assertEquals(0, ((JSONObject) ok(admin.get("/admin/apps/list?pageNo=1&pageSize=10&name=n" + u))).getIntValue("total"));
    }
}
