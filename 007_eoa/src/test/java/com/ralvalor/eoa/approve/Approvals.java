/*
 * Test helpers that drive the approval module's admin console and end-user endpoints over HTTP,
 * building the JSON bodies for apps, forms, flows and node trees. App chains them in the order the
 * server needs: create the app, grant it to the whole company, enable it, save a two-widget form,
 * read back the stored widget ids, add and enable a draft flow, then save the node design and keep
 * the flow id it returns. Design callbacks receive the App, so branch conditions can name its
 * stored widget ids. trySubmit and decide return the server's message instead of asserting, so
 * tests can check refusals.
 */
package com.ralvalor.eoa.approve;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.appmenu.bean.AppMenu;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import static com.ralvalor.eoa.BusinessApp.*;
import static org.junit.Assert.assertEquals;

/** The admin console's steps of setting up an approval app, over HTTP. */
final class Approvals {

    private Approvals() {
    }

    static String bg(String admin, String path) {
        // Appends the admin token with & when the path already has a query and with ? otherwise;
        // for example, app/form/list?appId=5 gets &token= added, while app/add gets ?token=.
        return "/h5/background/approve/" + path + (path.contains("?") ? "&" : "?") + "token=" + admin;
    }

    /** A disabled app of the company; copyType 1: the initiator names the copy-to persons. */
    static long addApp(String admin, String name, int copyType) throws Exception {
        JSONObject app = new JSONObject();
        app.put("name", name);
        app.put("icon", "big-" + name);
        app.put("smallIcon", "small-" + name);
        app.put("desc", "说明");
        app.put("copyType", copyType);
        app.put("status", 0);
        app.put("deleteFlag", 0);
        // The new app's id is read from the appId field of the returned data object.
        return ((JSONObject) post(bg(admin, "app/add"), app).ok()).getLongValue("appId");
    }

    static void setAppStatus(String admin, long appId, boolean enabled) throws Exception {
        // The server's status value is the reverse of the flag: enabling sends 0 and disabling
        // sends 1. The manage test shows that any status other than 0 disables.
        call("PUT", bg(admin, "app/operator/" + appId), map("status", enabled ? 0 : 1)).ok();
    }

    /**
     * Every widget built here has its validate, print and status flags set to 1 and is not
     * deleted. Its tip is the title with the input prompt in front.
     */
    static JSONObject widget(long widgetId, String title, int sort) {
        JSONObject w = new JSONObject();
        w.put("widgetId", widgetId);
        w.put("title", title);
        w.put("tip", "请输入" + title);
        w.put("sort", sort);
        w.put("validateFlag", 1);
        w.put("printFlag", 1);
        w.put("status", 1);
        w.put("deleteFlag", 0);
        return w;
    }

    /** Saves the app's form (type 1, the submit form) and returns its widgets as stored. */
    static JSONArray saveForm(String admin, long appId, JSONObject... widgets) throws Exception {
        JSONObject form = new JSONObject();
        form.put("appId", appId);
        form.put("type", 1);
        form.put("formWidgets", Arrays.asList(widgets));
        post(bg(admin, "app/form/add"), form).ok();
        // The form is read back because the stored widgets get their own ids (field id), which
        // differ from the widget type ids sent. Submissions and branch conditions need those
        // stored ids.
        return (JSONArray) get(bg(admin, "app/form/list?appId=" + appId)).ok();
    }

    /**
     * Searches the list in order, so the first widget with the title wins. A missing title fails
     * the test and prints the whole stored list.
     */
    static long formWidgetId(JSONArray stored, String title) {
        for (Object o : stored) {
            if (title.equals(((JSONObject) o).getString("title"))) {
                return ((JSONObject) o).getLongValue("id");
            }
        }
        throw new AssertionError("no widget " + title + " in " + stored);
    }

    /** A flow of the app (disabled, version 1) and its initiators of the given type (1 all, 2 person, 3 department). */
    static long addFlow(String admin, long appId, String name, int initiatorType, Object initiatorValue) throws Exception {
        JSONObject flow = new JSONObject();
        flow.put("appId", appId);
        flow.put("name", name);
        flow.put("type", 1);
        flow.put("status", 0);
        flow.put("deleteFlag", 0);
        flow.put("curVersion", 1);
        flow.put("preVersion", 0);
        flow.put("errorStatus", 0);
        // The flow must be created first, because the initiator entry below needs the returned
        // flowId.
        long flowId = ((JSONObject) post(bg(admin, "flow/add"), flow).ok()).getLongValue("flowId");
        JSONObject initiator = new JSONObject();
        initiator.put("flowId", flowId);
        initiator.put("type", initiatorType);
        // typeValue is sent as text, so a numeric id, or 0 for everyone, becomes its decimal
        // string.
        initiator.put("typeValue", String.valueOf(initiatorValue));
        post(bg(admin, "flow/initiator"), Arrays.asList(initiator)).ok();
        return flowId;
    }

    /** Saves the designed node tree of the flow; returns the new flow version's id and check result. */
    static JSONObject saveNodes(String admin, long flowId, JSONObject root) throws Exception {
        return (JSONObject) post(bg(admin, "flow/node/save/" + flowId), root).ok();
    }

    static void enableFlow(String admin, long flowId) throws Exception {
        post(bg(admin, "flow/enable"), map("flowId", flowId)).ok();
    }

    /** An approval node: approvers are the persons, approveType 1 all of them, 2 any one. */
    static JSONObject approveNode(long nodeId, Long prevId, int approveType, long... persons) {
        JSONObject node = new JSONObject();
        node.put("nodeId", nodeId);
        // A null prevId is what the designs in these tests use for the root node.
        node.put("prevId", prevId);
        node.put("name", "审批" + nodeId);
        node.put("type", 2);
        JSONObject approve = new JSONObject();
        approve.put("type", 2);
        approve.put("approveType", approveType);
        approve.put("nextNodeFlag", 0);
        // The varargs longs are boxed one by one because Arrays.asList over a long[] would give a
        // one-element list holding the array itself.
        Long[] ids = new Long[persons.length];
        for (int i = 0; i < persons.length; i++) {
            ids[i] = persons[i];
        }
        approve.put("value", Arrays.asList(ids));
        node.put("approve", approve);
        return node;
    }

    /** A branch whose conditions all hold: each is widget id, comparison, value. */
    static JSONObject branch(long nodeId, long prevId, Object[]... conditions) {
        JSONObject node = new JSONObject();
        node.put("nodeId", nodeId);
        node.put("prevId", prevId);
        node.put("name", "条件" + nodeId);
        node.put("type", 1);
        JSONArray group = new JSONArray();
        for (Object[] c : conditions) {
            JSONObject one = new JSONObject();
            one.put("widget_id", c[0]);
            one.put("condition", c[1]);
            one.put("value", c[2]);
            group.add(one);
        }
        // The conditions are wrapped as a single group inside an outer list, so even no conditions
        // still yields one empty group.
        node.put("conditions", Arrays.asList(group));
        return node;
    }

    /**
     * Returns a mutable HashMap so callers can add further keys, as the manage test's scope helper
     * does.
     */
    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    /** An enabled app for everyone, its form (事由 required, 金额) and one enabled flow of the given design. */
    static final class App {
        /**
         * reason and amount hold the stored form-widget ids, not values. flowId is the id of the
         * version returned by saveNodes, not of the draft.
         */
        long appId;
        long formId;
        long reason;
        long amount;
        long flowId;

        App(String admin, int copyType, Function<App, JSONObject> design) throws Exception {
            appId = addApp(admin, "流程应用" + unique(), copyType);
            // The app is granted to the whole company before it is enabled.
            post(bg(admin, "app/authority/add/" + appId), Arrays.asList(scope())).ok();
            setAppStatus(admin, appId, true);
            JSONObject reasonWidget = widget(1, "事由", 1);
            JSONArray form = saveForm(admin, appId, reasonWidget, widget(3, "金额", 2));
            reason = formWidgetId(form, "事由");
            amount = formWidgetId(form, "金额");
            // The form id is read from the first stored widget.
            formId = form.getJSONObject(0).getLongValue("formId");
            long draft = addFlow(admin, appId, "流程", 1, 0);
            // The draft is enabled before its design is saved. Saving the nodes then yields a new
            // flow version, and the App keeps that version's id.
            enableFlow(admin, draft);
            // The design callback runs only after reason and amount are set, so branches can refer
            // to this.amount.
            JSONObject saved = saveNodes(admin, draft, design.apply(this));
            // flowStatus 0 is the passing check result; any other value ends the constructor with
            // an assertion error.
            assertEquals("the design passes the check", 0, saved.getIntValue("flowStatus"));
            flowId = saved.getLongValue("newFlowId");
        }
    }

    /**
     * Type 1 with id 0 is the whole-company scope, the same entry the manage test posts to replace
     * a narrower scope.
     */
    static Map<String, Object> scope() {
        Map<String, Object> all = new HashMap<>();
        all.put("type", 1);
        all.put("id", 0);
        return all;
    }

    static String fg(String path, EmployeeAccount ea, AppMenu menu) {
        // Logs the account in anew on every call, with a token that expires 3600000 ms (one hour)
        // from now. It passes the menu's id as appId, together with the company.
        return "/h5/foreground/approve/" + path + (path.contains("?") ? "&" : "?") + "token=" + jsLogin(ea, System.currentTimeMillis() + 3600000L)
                + "&appId=" + menu.getId() + "&companyId=" + COMPANY;
    }

    /** The message of the answer to a submission ("" when it succeeds). */
    static String trySubmit(App app, EmployeeAccount who, String reason, String amount, String copyTo, AppMenu menu) throws Exception {
        JSONObject request = new JSONObject();
        request.put("approveAppId", app.appId);
        request.put("formId", app.formId);
        request.put("copyPersonIds", copyTo);
        // Values are listed reason first, then amount, each keyed by its stored widget id.
        request.put("widgetValueList", Arrays.asList(value(app.reason, reason), value(app.amount, amount)));
        JSONObject answer = post(fg("flowSubmit", who, menu), request).json();
        // flag 1 means success and becomes the empty string; any other flag returns the server's
        // message for the caller to assert.
        return answer.getIntValue("flag") == 1 ? "" : answer.getString("message");
    }

    static JSONObject value(long formWidgetId, String value) {
        JSONObject v = new JSONObject();
        v.put("formWidgetId", formWidgetId);
        v.put("widgetValue", value);
        return v;
    }

    /** Agree (1) or refuse (2); the message of the answer ("" when it succeeds). */
    static String decide(long initiateId, EmployeeAccount who, int status, AppMenu menu) throws Exception {
        JSONObject request = new JSONObject();
        request.put("initiateId", initiateId);
        request.put("status", status);
        // Status 1 sends the agreement text; any other status sends the refusal text.
        request.put("approveContent", status == 1 ? "同意" : "不同意");
        JSONObject answer = post(fg("flowApprove", who, menu), request).json();
        return answer.getIntValue("flag") == 1 ? "" : answer.getString("message");
    }

}
