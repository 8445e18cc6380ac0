/*
 * Exercises the form-design side of the approval admin: the fixed widget and icon catalogues,
 * saving and checking an app's form, the generated CRUD routes for one form widget, and the
 * department and employee pickers. One admin token is obtained in start and shared by all tests,
 * and apps get unique names so each test works on its own form. Routes that answer in an envelope
 * are read with ok(), while the form/widget routes answer with a bare row and are parsed from
 * body.
 */
package com.ralvalor.eoa.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.ralvalor.eoa.BusinessApp.*;
import static com.ralvalor.eoa.approve.Approvals.*;
import static org.junit.Assert.*;

/** Form design: the widget and icon libraries, the form of an app, the form-widget scaffold, the org pickers. */
public class FormDesignTest {

    private static String admin;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        admin = adminLogin(1L, "admin");
    }

    @Test
    public void widgetAndIconLibraries() throws Exception {
        // The widget with id 4 must be in the catalogue, since radio stays null otherwise.
        JSONArray widgets = (JSONArray) get(bg(admin, "widget/list")).ok();
        JSONObject radio = null;
        for (Object o : widgets) {
            if (((JSONObject) o).getIntValue("id") == 4) {
                radio = (JSONObject) o;
            }
        }
        assertEquals("radio", radio.getString("nameEn"));
        // optionValue is a JSON string, parsed here to read the first default option.
        assertEquals("选项1", JSON.parseArray(radio.getString("optionValue")).getJSONObject(0).getString("value"));

        JSONArray icons = (JSONArray) get(bg(admin, "icon/list")).ok();
        // The first icon's bigIconUrl is its bigIcon id placed into the base getFile route with
        // perm=1.
        JSONObject leave = icons.getJSONObject(0);
        assertEquals("approve-icon-leave", leave.getString("bigIcon"));
        assertEquals("http://127.0.0.1:8081/h5/foreground/base/getFile?fileid=approve-icon-leave&perm=1", leave.getString("bigIconUrl"));
    }

    @Test
    public void designForm() throws Exception {
        // Copy type 3 is what the nodeCopy check at the end depends on.
        long appId = addApp(admin, "出差" + unique(), 3);
        JSONArray stored = saveForm(admin, appId, widget(1, "事由", 1), widget(3, "天数", 2));
        assertEquals(2, stored.size());
        assertEquals("text", stored.getJSONObject(0).getString("nameEn"));
        assertEquals(Integer.valueOf(3), stored.getJSONObject(1).getInteger("type"));

        // unchanged widgets: nothing to edit; a new one: an edit
        JSONObject same = new JSONObject();
        same.put("appId", appId);
        same.put("formWidgets", stored);
        // checkForm compares the posted widgets with the stored form: the unchanged list gives
        // edit false, and the same list plus one widget gives edit true.
        assertFalse(((JSONObject) post(bg(admin, "app/form/checkForm"), same).ok()).getBooleanValue("edit"));
        JSONArray more = new JSONArray(stored);
        more.add(widget(11, "金额", 3));
        same.put("formWidgets", more);
        assertTrue(((JSONObject) post(bg(admin, "app/form/checkForm"), same).ok()).getBooleanValue("edit"));

        // with no flow yet, saving again replaces the form
        JSONArray replaced = saveForm(admin, appId, widget(1, "目的地", 1));
        assertEquals(1, replaced.size());
        assertNotEquals(stored.getJSONObject(0).getLongValue("id"), replaced.getJSONObject(0).getLongValue("id"));

        // copy type 3 (copy-to set on the nodes) shows the node copy setting
        assertEquals(1, ((JSONObject) get(bg(admin, "app/form/nodeCopy/" + appId)).ok()).getIntValue("visible"));
        // An app with copy type 1 as the contrast: the node copy setting is hidden.
        long other = addApp(admin, "加班" + unique(), 1);
        assertEquals(0, ((JSONObject) get(bg(admin, "app/form/nodeCopy/" + other)).ok()).getIntValue("visible"));
    }

    @Test
    public void formWidgetScaffold() throws Exception {
        long appId = addApp(admin, "用车" + unique(), 1);
        long id = formWidgetId(saveForm(admin, appId, widget(1, "车牌", 1)), "车牌");
        // This route answers with the bare row, so the body is parsed directly; its formId is
        // resent in the update.
        JSONObject w = JSON.parseObject(get(bg(admin, "form/widget/get?id=" + id)).body);
        assertEquals("车牌", w.getString("title"));
        // update binds each field from the query string; the title is the UTF-8 percent-encoding
        // of 车型, which the next read expects.
        Resp updated = get(bg(admin, "form/widget/update?id=" + id + "&title=%E8%BD%A6%E5%9E%8B&sort=2&formId="
                + w.getLongValue("formId") + "&widgetId=1&deleteFlag=0&status=1"));
        assertEquals(200, updated.status);
        assertEquals("车型", JSON.parseObject(get(bg(admin, "form/widget/get?id=" + id)).body).getString("title"));
        assertTrue(get(bg(admin, "form/widget/list")).body.contains("\"id\":" + id));
        assertEquals(200, get(bg(admin, "form/widget/del?id=" + id)).status);
        // After del, get answers with an empty body rather than an error status.
        assertEquals("", get(bg(admin, "form/widget/get?id=" + id)).body);
    }

    @Test
    public void orgPickers() throws Exception {
        String deptName = "选人部" + unique();
        long dept = newDept(deptName);
        EmployeeAccount ea = newAccount("选人" + unique(), dept);

        // The picker routes take the token as a query parameter instead of going through bg; the
        // listing under the new department must include the new employee.
        JSONObject tree = (JSONObject) get("/h5/background/select/dept/employee/list?parentId=" + dept + "&token=" + admin).ok();
        assertTrue(tree.getJSONArray("employees").toJSONString().contains(ea.getName()));

        JSONObject found = (JSONObject) post("/h5/background/select/employee/search?token=" + admin,
                Approvals.map("name", ea.getName())).ok();
        JSONObject emp = found.getJSONArray("employees").getJSONObject(0);
        assertEquals(ea.getId(), emp.getLong("id"));

        JSONArray depts = (JSONArray) post("/h5/background/select/dept/search?token=" + admin, Approvals.map("name", deptName)).ok();
        assertEquals(dept, depts.getJSONObject(0).getLongValue("id"));

        assertTrue(get("/h5/background/select/employee/list?token=" + admin).ok().toString().contains(ea.getName()));
        assertTrue(get("/h5/background/select/dept/list/" + COMPANY + "?token=" + admin).ok().toString().contains(deptName));

        JSONObject plugin = (JSONObject) get("/h5/background/dept/plugin?parentId=" + dept + "&type=0&token=" + admin).ok();
        // With type 0 the plugin answers employees only, so childDept is absent.
        assertNull("type 0: employees only", plugin.get("childDept"));
        assertEquals(ea.getName(), plugin.getJSONArray("employees").getJSONObject(0).getString("name"));
        // The name is URL-encoded as UTF-8 because it goes into the query string.
        JSONObject byName = (JSONObject) get("/h5/background/dept/plugin?name=" + java.net.URLEncoder.encode(ea.getName(), "UTF-8")
                + "&token=" + admin).ok();
        assertTrue(byName.toJSONString().contains(ea.getName()));
    }
}
