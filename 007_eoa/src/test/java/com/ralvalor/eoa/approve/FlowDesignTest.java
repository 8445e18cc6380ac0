/*
 * Drives the approval-flow admin endpoints over HTTP as a company admin and checks the JSON they
 * answer. One admin token and one approver account are made once in start and shared by every
 * test, and each test creates its own app under a unique name so that tests work on separate
 * flows. Most reads go through flows and flow, which list an app's flows and pick one by flowId; a
 * null from flow is how deletion or replacement is checked. The tests cover flow editing and
 * ordering, refusal of another company's requests, versioning when a design is saved, the status
 * codes of the design check, and the single-node, approver and condition endpoints.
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

/** Flow design: flows, initiators, nodes, node approvers and node conditions, and the check of a saved design. */
public class FlowDesignTest {

    /**
     * Admin token sent with every request in these tests; set once in start.
     */
    private static String admin;
    /**
     * Employee in a fresh department, used as the initiator of the personal flow and as the
     * approver named on saved nodes.
     */
    private static EmployeeAccount approver;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        admin = adminLogin(1L, "admin");
        approver = newAccount("流程审批人", newDept("流程部" + unique()));
    }

    /**
     * ok() may answer null; that case becomes an empty array so callers can take the size or
     * iterate without a null check.
     */
    private static JSONArray flows(long appId) throws Exception {
        Object list = get(bg(admin, "flow/list/" + appId)).ok();
        return list == null ? new JSONArray() : (JSONArray) list;
    }

    /**
     * Linear scan of a fresh listing for the entry with this flowId, so it reflects every change
     * made since the last call; null when absent, which the tests use to prove a flow was deleted
     * or replaced by a new version.
     */
    private static JSONObject flow(long appId, long flowId) throws Exception {
        for (Object o : flows(appId)) {
            if (((JSONObject) o).getLongValue("flowId") == flowId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void flowsAndInitiators() throws Exception {
        long appId = addApp(admin, "采购" + unique(), 1);
        long first = addFlow(admin, appId, "全员流程", 1, 0);
        // The second flow is given the approver as its one initiator, which the initiator-name
        // check below relies on.
        long second = addFlow(admin, appId, "个人流程", 2, approver.getId());

        JSONArray list = flows(appId);
        assertEquals(2, list.size());
        assertEquals(first, list.getJSONObject(0).getLongValue("flowId"));
        // sort follows creation order, so the second flow added gets 2.
        assertEquals("flows are numbered in order", 2, list.getJSONObject(1).getIntValue("sort"));
        assertEquals(approver.getName(), list.getJSONObject(1).getJSONArray("appFlowInitiator").getJSONObject(0).getString("name"));

        JSONObject rename = new JSONObject();
        rename.put("flowId", first);
        rename.put("name", "改名流程");
        post(bg(admin, "flow/modify"), rename).ok();
        assertEquals("改名流程", flow(appId, first).getString("name"));

        JSONObject s1 = new JSONObject();
        s1.put("flowId", first);
        s1.put("sort", 2);
        JSONObject s2 = new JSONObject();
        s2.put("flowId", second);
        s2.put("sort", 1);
        // Swapping the two sort values reverses the listing, since it comes back ordered by sort:
        // second now has 1 and is listed first.
        post(bg(admin, "flow/sort"), Arrays.asList(s1, s2)).ok();
        assertEquals(second, flows(appId).getJSONObject(0).getLongValue("flowId"));

        // enable sets status to 1 and disable sets it back to 0; both checks read the listing, not
        // the write's answer.
        enableFlow(admin, first);
        assertEquals(1, flow(appId, first).getIntValue("status"));
        post(bg(admin, "flow/disable"), map("flowId", first)).ok();
        assertEquals(0, flow(appId, first).getIntValue("status"));

        // Deleting drops the flow from the listing, leaving only the renamed first flow.
        post(bg(admin, "flow/delete"), map("flowId", second)).ok();
        assertNull(flow(appId, second));
        assertEquals(1, flows(appId).size());
    }

    @Test
    public void anotherCompanysFlowIsNotChanged() throws Exception {
        long appId = addApp(admin, "外企流程" + unique(), 1);
        long flowId = addFlow(admin, appId, "本企流程", 1, 0);
        JSONObject node = new JSONObject();
        node.put("flowId", flowId);
        // nodeId is the node number within the flow and prevId 0 makes it a root; the answer's
        // nodeId is the node's row id, which the node-keyed routes below take.
        node.put("nodeId", 1);
        node.put("prevId", 0);
        long nodeId = ((JSONObject) post(bg(admin, "flow/node/add"), node).ok()).getLongValue("nodeId");
        // Admin of a company whose id is far from COMPANY, so every request below comes from
        // outside the flow's company.
        String other = adminLogin(COMPANY + 1000000, 2L, "admin");

        JSONObject rename = new JSONObject();
        rename.put("flowId", flowId);
        rename.put("name", "外企改名");
        // Each route answers with a not-found message instead of acting: flow-keyed routes report
        // that the approval flow does not exist, node-keyed ones that the approval node does not
        // exist.
        assertEquals("审批流程不存在", post(bg(other, "flow/modify"), rename).json().getString("message"));
        assertEquals("审批流程不存在", post(bg(other, "flow/disable"), map("flowId", flowId)).json().getString("message"));
        assertEquals("审批流程不存在", post(bg(other, "flow/delete"), map("flowId", flowId)).json().getString("message"));
        assertEquals("审批流程不存在", post(bg(other, "flow/node/list"), map("flowId", flowId)).json().getString("message"));
        assertEquals("审批流程不存在", post(bg(other, "flow/node/save/" + flowId), approveNode(1, null, 1, approver.getId())).json().getString("message"));
        assertEquals("审批节点不存在", post(bg(other, "flow/node/delete/" + nodeId), null).json().getString("message"));
        JSONObject nodeApprover = new JSONObject();
        nodeApprover.put("flowNodeId", nodeId);
        assertEquals("审批节点不存在", post(bg(other, "flow/node/approver"), nodeApprover).json().getString("message"));
        assertEquals("审批节点不存在", get(bg(other, "flow/node/approver/" + nodeId)).json().getString("message"));
        assertEquals("审批节点不存在", post(bg(other, "flow/node/condition"), Arrays.asList(nodeApprover)).json().getString("message"));
        assertEquals("审批节点不存在", get(bg(other, "flow/node/condition/" + nodeId)).json().getString("message"));
        assertEquals("审批流程不存在", post(bg(other, "flow/nodes/delete/" + flowId), null).json().getString("message"));
        JSONObject initiator = new JSONObject();
        initiator.put("flowId", flowId);
        initiator.put("type", 1);
        initiator.put("typeValue", "0");
        assertEquals("审批流程不存在", post(bg(other, "flow/initiator"), Arrays.asList(initiator)).json().getString("message"));
        // The original admin still sees one initiator, the original name and the single node, so
        // none of the foreign requests changed anything.
        assertEquals(1, flow(appId, flowId).getJSONArray("appFlowInitiator").size());
        assertEquals("本企流程", flow(appId, flowId).getString("name"));
        assertEquals(1, ((JSONArray) post(bg(admin, "flow/node/list"), map("flowId", flowId)).ok()).size());
    }

    @Test
    public void savingADesignMakesANewVersion() throws Exception {
        long appId = addApp(admin, "付款" + unique(), 1);
        long flowId = addFlow(admin, appId, "付款流程", 1, 0);
        enableFlow(admin, flowId);
        // A two-node chain: node 1 is the root with no previous node and node 2 follows it with
        // prevId 1; both name the approver.
        JSONObject root = approveNode(1, null, 1, approver.getId());
        root.put("nextNode", approveNode(2, 1L, 2, approver.getId()));

        // The answer carries flowStatus, the result of checking the design, and newFlowId, because
        // a save writes a new flow row instead of editing the old one.
        JSONObject saved = saveNodes(admin, flowId, root);
        assertEquals("NORMAL", 0, saved.getIntValue("flowStatus"));
        long newFlowId = saved.getLongValue("newFlowId");
        // The old flowId is gone from the listing, and the new row has taken over the enabled
        // status and the single initiator.
        assertNull("the old version is deleted", flow(appId, flowId));
        JSONObject current = flow(appId, newFlowId);
        assertEquals("the new version keeps the status", 1, current.getIntValue("status"));
        assertEquals("and the initiators", 1, current.getJSONArray("appFlowInitiator").size());
        // Read straight from the table: the new row holds version 2.
        assertEquals(2L, ((Number) query("SELECT n_cur_version FROM t_approve_app_flow WHERE n_id = ?", newFlowId).get(0)).longValue());

        // The stored design comes back in chartData as a JSON string holding the same nested node
        // tree that was saved; maxNodeId is the highest node number in it, here 2.
        JSONObject chart = (JSONObject) get(bg(admin, "flow/node/get/" + newFlowId)).ok();
        assertEquals(2, chart.getIntValue("maxNodeId"));
        assertEquals(2, JSON.parseObject(chart.getString("chartData")).getJSONObject("nextNode").getIntValue("nodeId"));
        // In the node table, node 1's n_next_id is 2, node 2's number within the flow, not a row
        // id.
        assertEquals("nodes chain by nodeId", 2L,
                ((Number) query("SELECT n_next_id FROM t_approve_app_flow_node WHERE n_flow_id = ? AND n_node_id = 1", newFlowId).get(0)).longValue());
    }

    @Test
    public void theCheckOfASavedDesign() throws Exception {
        long appId = addApp(admin, "检查" + unique(), 1);
        // Built without an approver argument, so the node names no approver.
        JSONObject noApprover = approveNode(1, null, 1);

        // a flow without initiators
        JSONObject bare = new JSONObject();
        // Posted to flow/add directly rather than through addFlow, so the flow gets no initiators.
        bare.put("appId", appId);
        bare.put("name", "裸流程");
        bare.put("status", 0);
        bare.put("deleteFlag", 0);
        bare.put("curVersion", 1);
        bare.put("errorStatus", 0);
        long bareId = ((JSONObject) post(bg(admin, "flow/add"), bare).ok()).getLongValue("flowId");
        // Status 1 comes from the missing initiators alone, since the single node does name an
        // approver.
        assertEquals("NOINITIATOR", 1, saveNodes(admin, bareId, approveNode(1, null, 1, approver.getId())).getIntValue("flowStatus"));

        // Code 3 is returned for both node faults in this test, the approver-less node and the
        // dead-end branch, so it does not tell them apart.
        assertEquals("a node without approvers: CONFERROR", 3,
                saveNodes(admin, addFlow(admin, appId, "无审批人", 1, 0), noApprover).getIntValue("flowStatus"));

        JSONObject split = approveNode(1, null, 1);
        // Turns the node into a split: its approve part is removed and one branch is added whose
        // single condition row is on widget_id -1, with nothing after the branch.
        split.remove("approve");
        split.put("branches", Arrays.asList(branch(2, 1, new Object[]{-1, "等于", "1"})));
        JSONObject saved = saveNodes(admin, addFlow(admin, appId, "断头分支", 1, 0), split);
        assertEquals("a branch leading nowhere: CONFERROR", 3, saved.getIntValue("flowStatus"));
        // The check result is also kept on the new flow row, where the listing shows it as
        // errorStatus.
        JSONObject listed = flow(appId, saved.getLongValue("newFlowId"));
        assertEquals(3, listed.getIntValue("errorStatus"));
    }

    @Test
    public void nodesApproversAndConditions() throws Exception {
        long appId = addApp(admin, "节点" + unique(), 1);
        // A text widget and a number widget (types 1 and 3); only the number widget is offered for
        // conditions, as checked further down.
        JSONArray form = saveForm(admin, appId, widget(1, "说明", 1), widget(3, "金额数", 2));
        long flowId = addFlow(admin, appId, "节点流程", 1, 0);

        // Nodes here are added one at a time through flow/node/add, not through a design save.
        JSONObject top = new JSONObject();
        top.put("flowId", flowId);
        top.put("name", "顶层");
        top.put("type", 2);
        top.put("virtual", 0);
        top.put("nodeId", 1);
        top.put("prevId", 0);
        long topId = ((JSONObject) post(bg(admin, "flow/node/add"), top).ok()).getLongValue("nodeId");
        // child takes top's fields and overrides name, nodeId and prevId; prevId is top's row id,
        // which places child under top in the listed tree.
        JSONObject child = new JSONObject(top);
        child.put("name", "下层");
        child.put("nodeId", 2);
        child.put("prevId", topId);
        long childId = ((JSONObject) post(bg(admin, "flow/node/add"), child).ok()).getLongValue("nodeId");
        JSONArray tree = (JSONArray) post(bg(admin, "flow/node/list"), map("flowId", flowId)).ok();
        // The listing is a tree: one root, with the child under childNodes and identified by its
        // row id.
        assertEquals(1, tree.size());
        assertEquals(childId, tree.getJSONObject(0).getJSONArray("childNodes").getJSONObject(0).getLongValue("id"));

        JSONObject nodeApprover = new JSONObject();
        nodeApprover.put("flowNodeId", childId);
        // approverType 2 carries an employee id in approverTypeValue, sent and read back as a
        // string.
        nodeApprover.put("approverType", 2);
        nodeApprover.put("approverTypeValue", String.valueOf(approver.getId()));
        nodeApprover.put("approveType", 1);
        post(bg(admin, "flow/node/approver"), nodeApprover).ok();
        assertEquals(String.valueOf(approver.getId()),
                ((JSONObject) get(bg(admin, "flow/node/approver/" + childId)).ok()).getString("approverTypeValue"));

        JSONObject condition = new JSONObject();
        condition.put("flowNodeId", childId);
        condition.put("name", "大额");
        // typeValue is itself a JSON string: a list of rules, each with a widget id, an operator
        // and a value; the widget id is found by title in the saved form.
        condition.put("typeValue", "[{\"widget_id\":" + formWidgetId(form, "金额数") + ",\"condition\":\"大于\",\"value\":\"100\"}]");
        post(bg(admin, "flow/node/condition"), Arrays.asList(condition)).ok();
        condition.put("name", "小额");
        // A second save for the same node with only the name changed; the read below shows it
        // replaced the first instead of adding to it.
        post(bg(admin, "flow/node/condition"), Arrays.asList(condition)).ok();
        JSONArray conditions = (JSONArray) get(bg(admin, "flow/node/condition/" + childId)).ok();
        assertEquals("saving replaces the node's conditions", 1, conditions.size());
        assertEquals("小额", conditions.getJSONObject(0).getString("name"));

        JSONArray selectable = (JSONArray) get(bg(admin, "flow/node/condition/select/" + appId)).ok();
        // The selectable list opens with two entries whose widget ids are -1 and -2, then the
        // app's usable widgets; the text widget is left out, giving three entries in all.
        assertEquals(-1, selectable.getJSONObject(0).getIntValue("widget_id"));
        assertEquals(-2, selectable.getJSONObject(1).getIntValue("widget_id"));
        assertEquals("the number widget, not the text one", 3, selectable.size());
        assertEquals("金额数", selectable.getJSONObject(2).getString("widget_name"));

        // Deleting the child leaves the root's childNodes null; flow/nodes/delete then removes
        // every node of the flow, emptying the list.
        post(bg(admin, "flow/node/delete/" + childId), null).ok();
        assertNull(((JSONObject) ((JSONArray) post(bg(admin, "flow/node/list"), map("flowId", flowId)).ok()).get(0)).get("childNodes"));
        post(bg(admin, "flow/nodes/delete/" + flowId), null).ok();
        assertTrue(((JSONArray) post(bg(admin, "flow/node/list"), map("flowId", flowId)).ok()).isEmpty());
    }
}
