/*
 * Exercises the sub-admin, menu-role and application-role endpoints over HTTP against a running
 * server. Each test builds its own records, with names suffixed by a fresh AdminApp.unique value.
 * It then chains add, a search that recovers the new id, detail, edit and delete, and checks the
 * server's messages on refused calls. Most calls go through one admin session. A second company's
 * admin session checks that one company cannot read or reset another company's sub-admin.
 */
package com.ralvalor.eoa.admin;

import static com.ralvalor.eoa.admin.AdminApp.map;
import static com.ralvalor.eoa.admin.AdminApp.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.AdminApp.Session;

import org.junit.Test;

/**
 * Sub-admins (sysuser and systemuser), menu roles (sysrole), admin app roles (application/roles)
 * and user app roles (apps/roles).
 */
public class AdminsAndRolesTest {

    /**
     * JUnit 4 makes a new instance for each test method, so this session is built anew for every
     * test.
     */
    private final Session admin = Session.admin();

    /**
     * Grants the new role menu ids 1, 101 and 102, then recovers its id by searching the list for
     * the name and taking row 0. That row is this role only because the name carries the unique
     * suffix.
     */
    private long menuRole(String name) {
        ok(admin.post("/admin/sysrole/add", map("name", name, "ids", new long[] {1, 101, 102})));
        return ((JSONObject) ok(admin.get("/admin/sysrole/list?pageNo=1&pageSize=10&search=" + name)))
                .getJSONArray("list").getJSONObject(0).getLongValue("id");
    }

    @Test
    public void sysUserAddEditDisableResetDelete() {
        long u = AdminApp.unique();
        long role = menuRole("r" + u);
        String login = "su" + u;
        ok(admin.post("/admin/sysuser/add", map("name", "Su" + u, "loginName", login, "mobilePhone", "1390000" + u % 10000,
                "ids", new long[] {role})));
        // Reusing the loginName is refused with the name-exists message even though the phone
        // number differs.
        assertEquals("用户名已存在", admin.post("/admin/sysuser/add", map("name", "Su" + u, "loginName", login,
                "mobilePhone", "139", "ids", new long[] {role})).getString("message"));
        // The search uses the suffixed login name, so row 0 of the result is the user just added.
        JSONObject found = ((JSONObject) ok(admin.get("/admin/sysuser/list?pageNo=1&pageSize=10&search=" + login)))
                .getJSONArray("list").getJSONObject(0);
        long id = found.getLongValue("id");
        JSONArray roles = ((JSONObject) ok(admin.get("/admin/sysuser/detail?id=" + id))).getJSONArray("roleList");
        // The detail's roleList carries a checked flag per role, and the role from menuRole must
        // be marked checked.
        assertTrue(roles.stream().anyMatch(r -> ((JSONObject) r).getLongValue("id") == role && ((JSONObject) r).getBooleanValue("checked")));

        ok(admin.post("/admin/sysuser/edit", map("id", id, "name", "Renamed", "mobilePhone", "139", "ids", new long[] {role})));
        assertEquals("Renamed", ((JSONObject) ok(admin.get("/admin/sysuser/detail?id=" + id))).getString("name"));
        // Status 1 disables the account, so a fresh session with no cookies gets the
        // disabled-account message at login. Status 2, set just below, lets the later login
        // succeed.
        ok(admin.post("/admin/sysuser/updateStatus", map("id", id, "status", 1)));
        assertEquals("该账户已禁用", new Session().post("/admin/public/login",
                map("loginName", login, "password", "Admin@123")).getString("message"));
        ok(admin.post("/admin/sysuser/updateStatus", map("id", id, "status", 2)));
        // resetPsd returns the new password as its data, and the login on the next line shows the
        // password is accepted.
        assertEquals("Admin@123", ok(admin.post("/admin/sysuser/resetPsd", map("id", id))));
        Session.login(login, "Admin@123");
        ok(admin.post("/admin/sysuser/del", map("id", id)));
        // After the delete, the same search reports a total of 0.
        assertEquals(0, ((JSONObject) ok(admin.get("/admin/sysuser/list?pageNo=1&pageSize=10&search=" + login))).getIntValue("total"));
    }

    @Test
    public void systemUserDetailEditResetAndBatchDelete() {
        // The result is used as id at index 0 (a Long) and login name at index 1.
        Object[] sub = AdminApp.newSubAdmin(admin);
        long id = (Long) sub[0];
        JSONObject detail = ok(admin.get("/admin/systemuser/detail?id=" + id));
        // Menu roles mark assignment with checked, but admin app roles use isChecked.
        assertTrue(detail.getJSONArray("roleList").stream().anyMatch(r -> ((JSONObject) r).getBooleanValue("checked")));
        assertTrue(detail.getJSONArray("adminAppRoleList").stream().anyMatch(r -> ((JSONObject) r).getBooleanValue("isChecked")));
        // Takes the first admin app role offered for assignment to reuse in the edit below.
        long appRole = ((JSONArray) ok(admin.get("/admin/systemuser/appRoleList"))).getJSONObject(0).getLongValue("id");

        long role = menuRole("e" + AdminApp.unique());
        // The edit sends no mobilePhone, and the detail below shows the stored number, starting
        // 1380000, is kept.
        ok(admin.post("/admin/systemuser/edit", map("id", id, "name", "Edited", "menuRoleId", role, "appRoleId", appRole)));
        detail = ok(admin.get("/admin/systemuser/detail?id=" + id));
        assertEquals("Edited", detail.getString("name"));
        assertTrue(detail.getString("mobilePhone").startsWith("1380000"));
        assertTrue(detail.getJSONArray("roleList").stream().anyMatch(r -> ((JSONObject) r).getLongValue("id") == role
                && ((JSONObject) r).getBooleanValue("checked")));
        // A menu role that is still assigned to a user cannot be deleted; the message asks to
        // remove its users first.
        assertEquals("请删除该角色下的人，再删除该角色！", admin.post("/admin/sysrole/del", map("id", role)).getString("message"));

        // This resetPsd takes an array of ids, unlike sysuser/resetPsd, which takes one id; the
        // login after it uses the default password.
        ok(admin.post("/admin/systemuser/resetPsd", map("ids", new long[] {id})));
        Session.login((String) sub[1], "Admin@123");
        // A batch that includes id 1 is answered with the cannot-delete-super-admin message.
        assertEquals("无法删除超级管理员！", admin.post("/admin/systemuser/del", map("ids", new long[] {1, id})).getString("message"));
        ok(admin.post("/admin/systemuser/del", map("ids", new long[] {id})));
        assertEquals(0, ((JSONObject) ok(admin.get("/admin/systemuser/list?pageNo=1&pageSize=10&search=" + sub[1]))).getIntValue("total"));
    }

    @Test
    public void menuRoleAddDetailEditDelete() {
        // At least four menu roles must already exist.
        assertTrue(((JSONArray) ok(admin.get("/admin/sysrole/query"))).size() >= 4);
        long u = AdminApp.unique();
        long role = menuRole("m" + u);
        assertEquals("该角色名已存在", admin.post("/admin/sysrole/add", map("name", "m" + u, "ids", new long[] {1})).getString("message"));
        JSONObject detail = ok(admin.get("/admin/sysrole/detail?id=" + role));
        // The role holds only ids 1, 101 and 102, so allSelected is false, while the first menu
        // node comes back checked.
        assertEquals(false, detail.getBoolean("allSelected"));
        JSONObject org = detail.getJSONArray("menuList").getJSONObject(0);
        assertTrue(org.getBooleanValue("checked"));
        // Edit replaces the menu ids with 2 and 201, so the first menu node, checked before, is no
        // longer checked.
        ok(admin.post("/admin/sysrole/edit", map("id", role, "name", "n" + u, "ids", new long[] {2, 201})));
        detail = ok(admin.get("/admin/sysrole/detail?id=" + role));
        assertEquals("n" + u, detail.getString("name"));
        assertEquals(false, detail.getJSONArray("menuList").getJSONObject(0).getBooleanValue("checked"));
        // Another company's admin gets the role-not-found message, and the detail call after it
        // shows the role still exists.
        assertEquals("该角色不存在！", AdminApp.newCompanyAdmin().post("/admin/sysrole/delMenuRoles",
                map("ids", new long[] {role})).getString("message"));
        ok(admin.get("/admin/sysrole/detail?id=" + role));
        ok(admin.post("/admin/sysrole/del", map("id", role)));
        assertEquals("该角色不存在！", admin.get("/admin/sysrole/detail?id=" + role).getString("message"));
        // An empty ids array is refused as an invalid parameter.
        assertEquals("传入参数不合法", admin.post("/admin/sysrole/delMenuRoles", map("ids", new long[0])).getString("message"));
    }

    @Test
    public void adminAppRoleAddEditDeleteUnlessAssigned() {
        long u = AdminApp.unique();
        long app = AdminApp.newApp(admin, "a" + u);
        long app2 = AdminApp.newApp(admin, "b" + u);
        ok(admin.post("/admin/application/roles/add", map("name", "ar" + u, "ids", new long[] {app})));
        assertEquals("角色名称已存在，请修改", admin.post("/admin/application/roles/add",
                map("name", "ar" + u, "ids", new long[] {app})).getString("message"));
        long role = ((JSONObject) ok(admin.get("/admin/application/roles/list?pageNo=1&pageSize=10&name=ar" + u)))
                .getJSONArray("list").getJSONObject(0).getLongValue("id");
        // Edit replaces the role's app set rather than adding to it: the detail then lists only
        // app2.
        ok(admin.post("/admin/application/roles/edit", map("id", role, "name", "ar" + u, "ids", new long[] {app2})));
        JSONArray apps = ((JSONObject) ok(admin.get("/admin/application/roles/detail?id=" + role))).getJSONArray("appMenu");
        assertEquals(1, apps.size());
        assertEquals(app2, apps.getJSONObject(0).getLongValue("id"));
        assertTrue(((JSONObject) ok(admin.get("/admin/application/roles/query"))).size() > 0);

        // A new sub-admin holds a checked admin app role, which is used here as the assigned role.
        Object[] sub = AdminApp.newSubAdmin(admin);
        long assigned = ((JSONObject) ok(admin.get("/admin/systemuser/detail?id=" + sub[0]))).getJSONArray("adminAppRoleList")
                .stream().map(r -> (JSONObject) r).filter(r -> r.getBooleanValue("isChecked")).findFirst().get().getLongValue("id");
        // Deleting only assigned roles is refused; the batch below, which mixes the unassigned
        // role with the assigned one, succeeds, and the listing shows the unassigned role gone.
        assertEquals("选中的角色都已分配给管理员，不能删除！", admin.post("/admin/application/roles/del",
                map("ids", new long[] {assigned})).getString("message"));
        ok(admin.post("/admin/application/roles/del", map("ids", new long[] {role, assigned})));
        assertEquals(0, ((JSONObject) ok(admin.get("/admin/application/roles/list?pageNo=1&pageSize=10&name=ar" + u))).getIntValue("total"));
    }

    @Test
    public void userAppRulesListAppsByClientType() {
        long u = AdminApp.unique();
        long app = AdminApp.newApp(admin, "q" + u);
        JSONObject byType = ok(admin.get("/admin/apps/roles/query"));
        // query groups apps by client type, and the app created with client type 1 appears under
        // clientType1.
        assertTrue(byType.getJSONArray("clientType1").stream().anyMatch(a -> ((JSONObject) a).getLongValue("id") == app));
        ok(admin.get("/admin/apps/roles/list?pageNo=1&pageSize=10"));
        // Listing without pageNo and pageSize is refused as an invalid parameter.
        assertEquals("传入参数不合法", admin.get("/admin/apps/roles/list").getString("message"));
    }

    @Test
    public void otherCompanyCannotResetOrReadSubAdmin() {
        Object[] sub = AdminApp.newSubAdmin(admin);
        long id = (Long) sub[0];
        // The sub-admin first changes its own password, so the final login with that password
        // shows neither refused reset took effect.
        ok(Session.login((String) sub[1], "Admin@123").post("/admin/index/changePwd",
                map("oldPwd", "Admin@123", "newPwd", "own_pw1")));
        Session other = AdminApp.newCompanyAdmin();
        assertEquals("传入参数不合法", other.post("/admin/sysuser/resetPsd", map("id", id)).getString("message"));
        assertEquals("传入参数不合法", other.post("/admin/systemuser/resetPsd", map("ids", new long[] {id})).getString("message"));
        assertEquals("传入参数不合法", other.get("/admin/sysuser/detail?id=" + id).getString("message"));
        // The two detail endpoints answer the foreign id with different messages.
        assertEquals("管理员不存在", other.get("/admin/systemuser/detail?id=" + id).getString("message"));
        Session.login((String) sub[1], "own_pw1");
    }
}
