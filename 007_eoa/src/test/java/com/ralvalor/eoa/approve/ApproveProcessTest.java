/*
 * Drives the approval module as end users would: through the web endpoints, the mobile api/v1
 * endpoints and the PC api/v10 lists. Results are checked both in the answers and directly in the
 * flow tables. Setup creates one menu, one department and four shared accounts: applicant, two
 * approvers and a copy-to person. Each test builds its own App, so it has its own flows. Push,
 * pending and unread counts are read before acting and compared as differences. The stored
 * statuses checked are 0 after submission, 1 under way, 2 agreed, 3 refused and 10 cancelled.
 */
package com.ralvalor.eoa.approve;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.appmenu.bean.AppMenu;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.ralvalor.eoa.BusinessApp.*;
import static com.ralvalor.eoa.approve.Approvals.*;
import static org.junit.Assert.*;

/**
 * The end user: app list, fill in and submit a flow, view, cancel, re-apply, approve or reject at
 * each node, the lists with search and counts, mark read, the jump center and the workday
 * calculator; and the rules of the flow engine behind them.
 */
public class ApproveProcessTest {

    private static String admin;
    private static AppMenu menu;
    private static EmployeeAccount applicant;
    private static EmployeeAccount first;
    private static EmployeeAccount second;
    private static EmployeeAccount copier;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        admin = adminLogin(1L, "admin");
        menu = newAppMenu("审批" + unique());
        long dept = newDept("审批流部" + unique());
        applicant = newAccount("申请人", dept);
        first = newAccount("一审", dept);
        second = newAccount("二审", dept);
        copier = newAccount("抄送人", dept);
    }

    private static String fg(String path, EmployeeAccount ea) {
        return Approvals.fg(path, ea, menu);
    }

    private static String trySubmit(App app, EmployeeAccount who, String reason, String amount, String copyTo) throws Exception {
        return Approvals.trySubmit(app, who, reason, amount, copyTo, menu);
    }

    private static String decide(long initiateId, EmployeeAccount who, int status) throws Exception {
        return Approvals.decide(initiateId, who, status, menu);
    }

    /** A call of the mobile app (api/v1) with the account's login token and the approval app's sn. */
    private static Resp app(String path, Object body, EmployeeAccount ea) throws Exception {
        // A null body makes a GET and any other body a POST. The headers carry the account's login
        // and the menu's sn.
        return call(body == null ? "GET" : "POST", "/api/v1/" + path, body, appHeaders(ea, menu.getSn()));
    }

    /** Submits the form and returns the new flow's id, as the applicant's list shows it. */
    private static long submit(App app, EmployeeAccount who, String reason, String amount, String copyTo) throws Exception {
        // Asserts that the submission succeeded. It then takes the id from element 0 of the
        // applicant's apply list, relying on that list showing the newest flow first.
        String answer = trySubmit(app, who, reason, amount, copyTo);
        assertEquals("", answer);
        Resp list = app("approve/myApplyList", new JSONObject(), who);
        // When dataList is missing, the raw body becomes the failure message.
        assertNotNull(list.body, list.json().getJSONArray("dataList"));
        return list.json().getJSONArray("dataList").getJSONObject(0).getLongValue("initiateId");
    }

    private static int status(long initiateId) {
        // Reads the stored status straight from the initiate table, without going through the
        // endpoints.
        return ((Number) query("SELECT n_status FROM t_approve_app_flow_initiate WHERE n_id = ?", initiateId).get(0)).intValue();
    }

    /** Approvers with a record still waiting on the flow. */
    private static java.util.List<Object> waiting(long initiateId) {
        // Record type 1 with status 0 marks an approval still open. Ordering by approver id keeps
        // the comparison stable when a node has several approvers.
        return query("SELECT n_approver_id FROM t_approve_app_flow_record WHERE n_initiate_id = ? AND n_record_type = 1 "
                + "AND n_status = 0 ORDER BY n_approver_id", initiateId);
    }

    /**
     * Two nodes in sequence: the first approver, then the second, each with approveType 1 and one
     * person.
     */
    private static JSONObject twoNodes(App app) {
        JSONObject root = approveNode(1, null, 1, first.getId());
        root.put("nextNode", approveNode(2, 1L, 1, second.getId()));
        return root;
    }

    @Test
    public void submitViewAndApproveAtEachNode() throws Exception {
        App app = new App(admin, 1, ApproveProcessTest::twoNodes);
        JSONObject form = (JSONObject) get(fg("getWidgetValues/" + app.appId, applicant)).ok();
        assertEquals(app.formId, form.getLongValue("formId"));
        assertEquals(2, form.getJSONArray("widgetList").size());

        // The empty reason is refused, and the counts read next serve as baselines for the real
        // submission.
        assertEquals("a required widget left empty", "请输入必填项", trySubmit(app, applicant, "", "10", null));
        // Baselines are taken because the shared accounts may already have pushes and pending
        // flows from other tests.
        int toFirst = pushesTo(first.getId()).size();
        int pending = app("approve/getTipNums", null, first).json().getIntValue("approveNum");
        int toSecond = pushesTo(second.getId()).size();
        long id = submit(app, applicant, "出差北京", "50", String.valueOf(copier.getId()));
        assertEquals(0, status(id));
        assertEquals(Arrays.asList((Object) first.getId()), waiting(id));
        assertEquals("the first approver is told", toFirst + 1, pushesTo(first.getId()).size());
        assertEquals("the second not yet", toSecond, pushesTo(second.getId()).size());
        assertEquals(pending + 1, app("approve/getTipNums", null, first).json().getIntValue("approveNum"));

        JSONObject detail = (JSONObject) get(fg("flowDetail/" + id + "?tab=1", first)).ok();
        assertEquals("出差北京", detail.getJSONArray("formWidgetValues").getJSONObject(0).getString("widgetValue"));
        assertEquals(applicant.getName(), detail.getString("name"));
        // showButton 3 gives the current approver the choice to agree or refuse; a refused flow
        // offers 2, apply again, instead.
        assertEquals("the first approver may agree or refuse", "3", detail.getString("showButton"));

        // The second approver has no open record yet, so the server answers with the
        // already-approved message.
        assertEquals("not the second approver's turn", "申请单已被审批！", decide(id, second, 1));
        assertEquals("", decide(id, first, 1));
        // After the first of the two nodes, the status moves from 0 to 1, the open record passes
        // to the second approver, and that approver gets one push.
        assertEquals("under way", 1, status(id));
        assertEquals(Arrays.asList((Object) second.getId()), waiting(id));
        assertEquals(toSecond + 1, pushesTo(second.getId()).size());

        assertEquals("", decide(id, second, 1));
        // The flow ends with status 2 and an end time, and cancelling it afterwards is refused.
        assertEquals("the last approver finishes the flow: agreed", 2, status(id));
        assertNotNull(query("SELECT n_end_time FROM t_approve_app_flow_initiate WHERE n_id = ?", id).get(0));
        assertEquals("申请单已完结，不能进行撤销！", ((JSONObject) get(fg("flowCancel/" + id, applicant)).json()).getString("message"));
        assertEquals(2, ((JSONObject) get(fg("flowDetailPc/" + id, applicant)).ok()).getIntValue("status"));
    }

    @Test
    public void refusingEndsTheFlowAndItCanBeAppliedForAgain() throws Exception {
        App app = new App(admin, 1, ApproveProcessTest::twoNodes);
        long id = submit(app, applicant, "采购电脑", "8000", String.valueOf(copier.getId()));
        // Status 2 in decide is a refusal. It sets the flow to 3 and opens no record for node 2,
        // so the second approver gets the already-approved message.
        assertEquals("", decide(id, first, 2));
        assertEquals("refused", 3, status(id));
        assertTrue("no record for the next node", waiting(id).isEmpty());
        assertEquals("申请单已被审批！", decide(id, second, 1));

        // Re-apply answers with status 0 and the refused flow's form id, form values and copy-to
        // persons, ready for a new submission.
        JSONObject again = (JSONObject) get(fg("flowReApply/" + id, applicant)).ok();
        assertEquals(0, again.getIntValue("status"));
        assertEquals(app.formId, again.getLongValue("formId"));
        assertEquals("采购电脑", again.getJSONArray("widgetList").getJSONObject(0).getString("widgetValue"));
        assertEquals(copier.getId(), again.getJSONArray("copyPersonList").getJSONObject(0).getLong("id"));
        JSONObject detail = (JSONObject) get(fg("flowDetail/" + id + "?tab=2", applicant)).ok();
        assertEquals("a refused flow offers to apply again", "2", detail.getString("showButton"));
    }

    @Test
    public void cancelling() throws Exception {
        App app = new App(admin, 1, ApproveProcessTest::twoNodes);
        long id = submit(app, applicant, "请假", "1", null);
        // Cancel and re-apply by anyone other than the initiator both get the illegal-parameter
        // message, and the status stays unchanged.
        assertEquals("only the initiator cancels", "传递参数非法", get(fg("flowCancel/" + id, first)).json().getString("message"));
        assertEquals("or applies again", "传递参数非法", get(fg("flowReApply/" + id, first)).json().getString("message"));
        assertNotEquals(10, status(id));
        get(fg("flowCancel/" + id, applicant)).ok();
        // Once cancelled, with status 10, the flow can be neither approved nor cancelled again.
        assertEquals("cancelled", 10, status(id));
        assertEquals("申请单已被撤销，不能进行审批！", decide(id, first, 1));
        assertEquals("申请单已被撤销，不能进行撤销！", get(fg("flowCancel/" + id, applicant)).json().getString("message"));
        JSONObject request = new JSONObject();
        request.put("type", 1);
        // type 1 asks for the flows this account still has to approve.
        JSONObject toApprove = app("approve/myApproveList", request, first).json();
        for (Object o : toApprove.getJSONArray("dataList")) {
            assertNotEquals("a cancelled flow is no longer to approve", id, ((JSONObject) o).getLongValue("initiateId"));
        }
    }

    @Test
    public void conditionBranchesChooseTheApprover() throws Exception {
        // The root is an approval node with its approve block removed, so it only carries the
        // branches. The lambda reads a.amount, which is set before the design is built.
        App app = new App(admin, 1, a -> {
            JSONObject root = approveNode(1, null, 1);
            root.remove("approve");
            // Compares the stored amount widget: this branch is taken when the amount is above
            // 100.
            JSONObject big = branch(2, 1, new Object[]{a.amount, "大于", "100"});
            big.put("nextNode", approveNode(3, 2L, 1, first.getId()));
            // Widget id -1 compares the initiator's id instead of a form value.
            JSONObject mine = branch(4, 1, new Object[]{-1, "等于", String.valueOf(applicant.getId())});
            mine.put("nextNode", approveNode(5, 4L, 1, second.getId()));
            root.put("branches", Arrays.asList(big, mine));
            return root;
        });
        long big = submit(app, applicant, "大额", "150", null);
        // An amount of 150 passes the amount branch, and the applicant also passes the initiator
        // branch. Only the first branch's approver waits, so branch order decides.
        assertEquals("first matching branch", Arrays.asList((Object) first.getId()), waiting(big));
        long small = submit(app, applicant, "小额", "50", null);
        // With 50 the amount branch fails, and the initiator branch picks the second approver. The
        // copy-to account matches neither branch, so its submission is refused.
        assertEquals("the initiator's branch", Arrays.asList((Object) second.getId()), waiting(small));
        assertEquals("no branch matches", "流程配置有误，请联系管理员！", trySubmit(app, copier, "小额", "50", null));

        assertEquals("", decide(big, first, 1));
        // Approving node 3, which has no next node, finishes the flow.
        assertEquals("the end of a branch ends the flow", 2, status(big));
    }

    @Test
    public void initiatorConditionMatchesWholeIds() throws Exception {
        App app = new App(admin, 1, a -> {
            JSONObject root = approveNode(1, null, 1);
            root.remove("approve");
            // This branch's value is the applicant's id with a 0 appended; for example, 42 becomes
            // 420. A whole-id comparison skips it and takes the second branch, which is what the
            // assertion below expects.
            JSONObject longer = branch(2, 1, new Object[]{-1, "等于", applicant.getId() + "0"});
            longer.put("nextNode", approveNode(3, 2L, 1, first.getId()));
            JSONObject mine = branch(4, 1, new Object[]{-1, "等于", String.valueOf(applicant.getId())});
            mine.put("nextNode", approveNode(5, 4L, 1, second.getId()));
            root.put("branches", Arrays.asList(longer, mine));
            return root;
        });
        long id = submit(app, applicant, "整号", "1", null);
        assertEquals("an id that merely contains the initiator's id is someone else",
                Arrays.asList((Object) second.getId()), waiting(id));
    }

    @Test
    public void allOrAnyApproverOfANode() throws Exception {
        // approveType 1 opens a record for each listed person. The flow has status 1 after one
        // agreement and 2 after both.
        App all = new App(admin, 1, a -> approveNode(1, null, 1, first.getId(), second.getId()));
        long id = submit(all, applicant, "全部同意", "1", null);
        assertEquals(2, waiting(id).size());
        assertEquals("", decide(id, first, 1));
        assertEquals("waits for the other approver", 1, status(id));
        assertEquals(Arrays.asList((Object) second.getId()), waiting(id));
        assertEquals("", decide(id, second, 1));
        assertEquals(2, status(id));

        // approveType 2 lets one agreement finish the node. The other approver's record no longer
        // waits and keeps approve flag 0.
        App any = new App(admin, 1, a -> approveNode(1, null, 2, first.getId(), second.getId()));
        id = submit(any, applicant, "一人同意", "1", null);
        assertEquals("", decide(id, second, 1));
        assertEquals("one approver decides for the node", 2, status(id));
        assertTrue(waiting(id).isEmpty());
        assertEquals(0, ((Number) query("SELECT n_approve_flag FROM t_approve_app_flow_record WHERE n_initiate_id = ? "
                + "AND n_approver_id = ?", id, first.getId()).get(0)).intValue());
    }

    /** A node whose approver is the initiator's department principal (1) or the initiator (3). */
    private static JSONObject nodeOf(int approverType, int nextNodeFlag) {
        JSONObject node = approveNode(1, null, 1);
        node.getJSONObject("approve").put("type", approverType);
        node.getJSONObject("approve").put("nextNodeFlag", nextNodeFlag);
        return node;
    }

    @Test
    public void principalOrSelfAsApprover() throws Exception {
        // The child department is created through the service so it can have a parent. Its id is
        // then looked up by name within the company.
        com.ralvalor.eoa.dept.bean.Dept child = new com.ralvalor.eoa.dept.bean.Dept();
        long parent = newDept("上级部" + unique());
        child.setCompanyId(COMPANY);
        child.setName("下级部" + unique());
        child.setParentId(parent);
        bean(com.ralvalor.eoa.dept.service.DeptService.class).addDept(child);
        long childId = bean(com.ralvalor.eoa.dept.service.DeptService.class).getDeptIdByName(child.getName(), COMPANY);
        EmployeeAccount leader = newAccount("上级负责人", parent);
        // The leader flag is set directly in the table, which makes this account the principal of
        // the parent department.
        execute("UPDATE t_dept_employee SET n_leader_flag = 1 WHERE n_employee_id = ?", leader.getId());
        EmployeeAccount member = newAccount("下级成员", childId);

        App own = new App(admin, 1, a -> nodeOf(1, 0));
        // The child department has no principal, and with nextNodeFlag 0 the lookup goes no
        // further, so the submission is refused.
        assertEquals("no principal in the own department", "流程审批人缺失，请联系管理员修正！", trySubmit(own, member, "x", "1", null));
        App upward = new App(admin, 1, a -> nodeOf(1, 1));
        long id = submit(upward, member, "找上级", "1", null);
        assertEquals("the parent department's principal", Arrays.asList((Object) leader.getId()), waiting(id));
        // Approver type 3 makes the initiator the approver of their own flow.
        App self = new App(admin, 1, a -> nodeOf(3, 0));
        id = submit(self, member, "自己审批", "1", null);
        assertEquals(Arrays.asList((Object) member.getId()), waiting(id));
    }

    /**
     * True when the flow's id appears in the dataList of the account's copy list, as requested
     * with an empty body.
     */
    private static boolean copied(EmployeeAccount who, long initiateId) throws Exception {
        for (Object o : app("approve/myCopyList", new JSONObject(), who).json().getJSONArray("dataList")) {
            if (((JSONObject) o).getLongValue("initiateId") == initiateId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void copiesAtTheEndOrOnTheNodes() throws Exception {
        // copyType 2 holds back the initiator's copy-to persons until the flow finishes. Only then
        // is the copier listed and pushed once.
        App atEnd = new App(admin, 2, a -> approveNode(1, null, 1, first.getId()));
        long id = submit(atEnd, applicant, "抄送在后", "1", String.valueOf(copier.getId()));
        assertFalse("copy type 2: not before the end", copied(copier, id));
        int pushes = pushesTo(copier.getId()).size();
        assertEquals("", decide(id, first, 1));
        assertTrue("once the flow is finished", copied(copier, id));
        assertEquals(pushes + 1, pushesTo(copier.getId()).size());

        // copyType 3 takes the copy-to persons from the node's ccList. They are copied once that
        // node is approved.
        App onNode = new App(admin, 3, a -> {
            JSONObject node = approveNode(1, null, 1, first.getId());
            JSONObject cc = new JSONObject();
            cc.put("value", Arrays.asList(copier.getId()));
            node.put("ccList", cc);
            return node;
        });
        id = submit(onNode, applicant, "节点抄送", "1", null);
        assertFalse(copied(copier, id));
        assertEquals("", decide(id, first, 1));
        assertTrue("copy type 3: the node's copy-to persons, when it is approved", copied(copier, id));
    }

    @Test
    public void listsSearchCountsAndRead() throws Exception {
        App app = new App(admin, 1, ApproveProcessTest::twoNodes);
        // A unique reason makes the key search match only this flow.
        String reason = "搜索" + unique();
        // A baseline for the copier's unread copies, since other tests also copy flows to this
        // account.
        int unread = app("approve/getTipNums", null, copier).json().getIntValue("copyNum");
        long id = submit(app, applicant, reason, "5", String.valueOf(copier.getId()));

        JSONObject key = new JSONObject();
        key.put("key", reason);
        JSONArray found = app("approve/myApplyList", key, applicant).json().getJSONArray("dataList");
        assertEquals(1, found.size());
        // A flow still waiting at its first node is listed with the pending status name.
        assertEquals("待审批", found.getJSONObject(0).getString("statusName"));
        key.put("key", "没有这个" + unique());
        assertEquals(0, app("approve/myApplyList", key, applicant).json().getIntValue("total"));

        JSONObject waiting = new JSONObject();
        waiting.put("type", 1);
        assertEquals(id, app("approve/myApproveList", waiting, first).json().getJSONArray("dataList").getJSONObject(0).getLongValue("initiateId"));

        JSONObject copies = app("approve/myCopyList", new JSONObject(), copier).json();
        JSONObject copy = copies.getJSONArray("dataList").getJSONObject(0);
        assertEquals(id, copy.getLongValue("initiateId"));
        assertEquals(0, copy.getIntValue("readStatus"));
        assertEquals(unread + 1, app("approve/getTipNums", null, copier).json().getIntValue("copyNum"));
        JSONObject read = new JSONObject();
        read.put("initiateIds", Arrays.asList(id));
        // markRead takes a list of flow ids. Afterwards the unread count is back to the baseline,
        // and the PC copy list below shows readStatus 1.
        assertEquals(200, app("approve/markRead", read, copier).status);
        assertEquals(unread, app("approve/getTipNums", null, copier).json().getIntValue("copyNum"));

        JSONObject type = new JSONObject();
        type.put("type", 1);
        JSONObject conditions = app("approve/getSearchCondition", type, applicant).json();
        assertEquals("all, and the statuses but -1 and 12", 6, conditions.getJSONArray("statusList").size());
        assertTrue(conditions.getJSONArray("appList").toJSONString().contains("\"appId\":" + app.appId));

        // The PC endpoints take the login as a jstoken query parameter, made fresh for each
        // account and valid for an hour.
        String pc = "?jstoken=" + jsLogin(applicant, System.currentTimeMillis() + 3600000L) + "&appId=" + menu.getId();
        JSONObject pcList = post("/api/v10/approve/myApplyListPc" + pc, new JSONObject()).json();
        assertEquals(id, pcList.getJSONArray("dataList").getJSONObject(0).getLongValue("initiateId"));
        String firstPc = "?jstoken=" + jsLogin(first, System.currentTimeMillis() + 3600000L) + "&appId=" + menu.getId();
        assertEquals(id, post("/api/v10/approve/myApproveListPc" + firstPc, waiting).json().getJSONArray("dataList")
                .getJSONObject(0).getLongValue("initiateId"));
        String copierPc = "?jstoken=" + jsLogin(copier, System.currentTimeMillis() + 3600000L) + "&appId=" + menu.getId();
        JSONObject copiesPc = post("/api/v10/approve/myCopyListPc" + copierPc, new JSONObject()).json();
        assertEquals(id, copiesPc.getJSONArray("dataList").getJSONObject(0).getLongValue("initiateId"));
        assertEquals("read", 1, copiesPc.getJSONArray("dataList").getJSONObject(0).getIntValue("readStatus"));
    }

    @Test
    public void appListAndJumpCenter() throws Exception {
        App app = new App(admin, 1, ApproveProcessTest::twoNodes);
        // appList answers with a bare JSON array, so the body is parsed directly.
        JSONArray apps = JSONArray.parseArray(app("approve/appList", new JSONObject(), applicant).body);
        JSONObject listed = apps.stream().map(a -> (JSONObject) a).filter(a -> a.getLongValue("appId") == app.appId).findFirst().get();

        // the listed link, on this app's port, as the client follows it
        Resp linked = call("GET", new URL(listed.getString("url")).getFile(), null, appHeaders(applicant, menu.getSn()));
        // The link answers with a redirect to the approval page, carrying the app's id as uId.
        assertEquals(302, linked.status);
        assertTrue(linked.location, linked.location.startsWith("http://127.0.0.1:8081/approve/index.html?uId=" + app.appId));

        // The action target is URL-encoded because it is itself passed as a query parameter.
        String action = URLEncoder.encode("http://127.0.0.1:8081/approve/index.html", "UTF-8");
        Resp jump = app("jumpCenter/app?appId=" + menu.getId() + "&companyId=" + COMPANY + "&uId=" + app.appId + "&action=" + action, null, applicant);
        // A valid jump drops uId and action and redirects with the menu id and the company id.
        assertEquals("http://127.0.0.1:8081/approve/index.html?appId=" + menu.getId() + "&companyId=" + COMPANY, jump.location);
        // uId 0 is not an app the account can use, so the jump fails with account_no_app.
        Resp refused = app("jumpCenter/app?appId=" + menu.getId() + "&companyId=" + COMPANY + "&uId=0&action=" + action, null, applicant);
        assertEquals(500, refused.status);
        assertEquals("account_no_app", refused.json().getString("errorCode"));
        // A host that only begins like the allowed one is still refused, and no redirect is given.
        Resp outside = app("jumpCenter/app?appId=" + menu.getId() + "&companyId=" + COMPANY + "&uId=" + app.appId + "&action="
                + URLEncoder.encode("http://127.0.0.1.example/approve/index.html", "UTF-8"), null, applicant);
        assertEquals("no jump out of the approval pages", 500, outside.status);
        assertNull(outside.location);
    }

    @Test
    public void workdayCalculator() throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        JSONObject range = new JSONObject();
        range.put("startDay", day.parse("2024-01-06").getTime()); // a Saturday
        range.put("endDay", day.parse("2024-01-08").getTime());   // the Monday after
        range.put("type", 2);
        range.put("flag", 0);
        // With type 2 and flag 0, the three days from Saturday to Monday give 3.0. With flag 1,
        // the weekend days are dropped, which gives 1.0.
        assertEquals("every day counts", 3.0, ((Number) post(fg("workday", applicant), range).ok()).doubleValue(), 0.001);
        range.put("flag", 1);
        assertEquals("days off are left out", 1.0, ((Number) post(fg("workday", applicant), range).ok()).doubleValue(), 0.001);
        range.remove("endDay");
        // Without endDay the request is rejected with status 400.
        assertEquals(400, post(fg("workday", applicant), range).status);
    }
}
