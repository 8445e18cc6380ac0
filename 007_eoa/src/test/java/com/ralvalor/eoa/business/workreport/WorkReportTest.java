/*
 * Exercises the work-report, annotation, browse and follow endpoints as three accounts that the
 * class creates once: a writer and a leader in one department, and an outsider in another. Setup
 * gives the leader a control of type 2, and the tests rely on that control to give the leader a
 * view of the writer that the outsider lacks. The helpers turn an account into app headers for the
 * shared menu sn and turn the reply into JSON, so each test reads as a series of calls made by one
 * account or another. The accounts are shared across the test methods, and each method adds its
 * own report for today.
 */
package com.ralvalor.eoa.business.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Work reports: an employee writes, reads, lists and views a month; the leader who controls the
 * employee's department annotates and the employee replies; the leader follows the employee. An
 * employee of another department has no leader's view. (Pushes need the message center; the saves
 * happen before them.)
 */
public class WorkReportTest {

    /**
     * The menu serial used in every request header; it is created once in setup.
     */
    private static String sn;
    private static EmployeeAccount writer;
    private static EmployeeAccount leader;
    private static EmployeeAccount outsider;
    /**
     * Today's date as yyyyMMdd digits, computed once when the class loads. It is sent as a number
     * in reportDate and as text in startDate.
     */
    private static String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @BeforeClass
    public static void people() throws Exception {
        BusinessApp.start();
        String u = BusinessApp.unique();
        sn = BusinessApp.newAppMenu("wr" + u).getSn();
        long dept = BusinessApp.newDept("wrdept" + u);
        writer = BusinessApp.newAccount("writer" + u, dept);
        leader = BusinessApp.newAccount("leader" + u, dept);
        outsider = BusinessApp.newAccount("outsider" + u, BusinessApp.newDept("wrother" + u));
        EmployeeControl control = new EmployeeControl();
        control.setCompanyId(BusinessApp.COMPANY);
        control.setControlType(2L);
        // The control is saved for the leader only; the writer's and outsider's views below run
        // without any control.
        BusinessApp.bean(IEmployeeControlService.class).save(control, new String[] {String.valueOf(leader.getId())});
    }

    private static String[] as(EmployeeAccount ea) {
        return BusinessApp.appHeaders(ea, sn);
    }

    private static JSONObject get(String path, EmployeeAccount ea) throws Exception {
        return BusinessApp.get(path, as(ea)).json();
    }

    /**
     * Builds the JSON body from alternating key and value arguments, in the order given. kv must
     * have an even length, or reading kv[i + 1] throws ArrayIndexOutOfBoundsException.
     */
    private static JSONObject post(String path, EmployeeAccount ea, Object... kv) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            body.put((String) kv[i], kv[i + 1]);
        }
        return BusinessApp.post(path, body, as(ea)).json();
    }

    private static JSONArray follows(EmployeeAccount ea) throws Exception {
        // followList answers with a bare array, not an object, so the raw body is parsed instead
        // of going through json().
        return JSONArray.parseArray(BusinessApp.get("/api/v1/accountFollow/followList", as(ea)).body);
    }

    @Test
    public void writeReadListAndMonth() throws Exception {
        JSONObject saved = post("/api/v1/workReport", writer, "reportDate", Long.parseLong(today), "content", "done");
        long id = saved.getLongValue("id");
        // The whole reply goes into the failure message, so a save that returns an error shows
        // that error.
        assertTrue(saved.toString(), id > 0);
        assertEquals("done", get("/api/v1/reportDetail?id=" + id + "&diff=0", writer).getString("content"));

        boolean listed = false;
        // The one-day listing from today has to include the new id; the |= keeps a match found
        // earlier in the list.
        for (Object o : get("/api/v1/reportList?type=0&days=1&startDate=" + today, writer).getJSONArray("reportList")) {
            listed |= ((JSONObject) o).getLongValue("id") == id;
        }
        assertTrue(listed);

        boolean found = false;
        for (Object o : get("/api/v1/reportMonth", writer).getJSONArray("reportList")) {
            JSONObject day = (JSONObject) o;
            // reportDate is compared as text, so a numeric value and a string value both match
            // today's digits.
            found |= day.getBooleanValue("hasReport") && String.valueOf(day.get("reportDate")).equals(today);
        }
        assertTrue(found);
    }

    @Test
    public void leaderAnnotatesWriterRepliesAndLeaderFollows() throws Exception {
        long id = post("/api/v1/workReport", writer, "reportDate", Long.parseLong(today), "content", "annotate me").getLongValue("id");

        post("/api/v1/workReportApprova/reportApproval", leader, "workReportId", id, "operateContent", "好", "operateType", 1);
        // The leader's annotation produces exactly one push to the writer.
        assertEquals(1, BusinessApp.pushesTo(writer.getId()).size());
        // The reply sends operateTargeAccountId in the request, while the detail below reads
        // operateTargetAccountId.
        post("/api/v1/workReportApprova/reportApproval", writer, "workReportId", id, "operateContent", "谢谢", "operateType", 2,
                "operateTargeAccountId", leader.getId());
        assertEquals(1, BusinessApp.pushesTo(leader.getId()).size());
        JSONArray approvals = get("/api/v1/reportDetail?id=" + id + "&diff=0", writer).getJSONArray("approvalList");
        assertEquals(2, approvals.size());
        assertEquals("好", approvals.getJSONObject(0).getString("operateContent"));
        // The approvals come back in creation order: the annotation first, then the reply aimed at
        // the leader.
        assertEquals((long) leader.getId(), approvals.getJSONObject(1).getLongValue("operateTargetAccountId"));
        // The outsider tries to delete the leader's annotation; the count that stays at 2 shows
        // the attempt had no effect.
        BusinessApp.get("/api/v1/workReportApprova/del?id=" + approvals.getJSONObject(0).getLongValue("id"), as(outsider));
        assertEquals("only its writer deletes an annotation", 2,
                get("/api/v1/reportDetail?id=" + id + "&diff=0", writer).getJSONArray("approvalList").size());

        // a leader's read is recorded once, after the first answer
        JSONObject seen = get("/api/v1/reportDetail?id=" + id + "&diff=0", leader);
        assertEquals("annotate me", seen.getString("content"));
        // Reading twice and then checking the writer's view confirms that the two leader reads
        // leave a single browse entry.
        assertEquals(null, seen.getJSONArray("reportBrowseList"));
        get("/api/v1/reportDetail?id=" + id + "&diff=0", leader);
        JSONArray browses = get("/api/v1/reportDetail?id=" + id + "&diff=0", writer).getJSONArray("reportBrowseList");
        assertEquals(1, browses.size());
        assertEquals((long) leader.getId(), browses.getJSONObject(0).getLongValue("browseAccountId"));

        // updateFollow takes isFollow as the current state and toggles it: false returns true and
        // creates the follow, while true returns false and removes it.
        assertTrue(post("/api/v1/accountFollow/updateFollow", leader, "id", writer.getId(), "isFollow", false).getBooleanValue("isFollow"));
        JSONArray follows = follows(leader);
        assertEquals(1, follows.size());
        assertEquals((long) writer.getId(), follows.getJSONObject(0).getLongValue("followAccountId"));
        // finalReportDate is the writer's latest report day as MM-dd, cut from characters 4 to 6
        // and 6 to 8 of today's yyyyMMdd string.
        assertEquals(today.substring(4, 6) + "-" + today.substring(6), follows.getJSONObject(0).getString("finalReportDate"));
        assertFalse(post("/api/v1/accountFollow/updateFollow", leader, "id", writer.getId(), "isFollow", true).getBooleanValue("isFollow"));
        assertTrue(follows(leader).isEmpty());
    }

    @Test
    public void onlyTheControllingLeaderSeesAnotherOnesReports() throws Exception {
        post("/api/v1/workReport", writer, "reportDate", Long.parseLong(today), "content", "mine");

        // The type=1 listing with accountId asks for another person's reports, which the leader's
        // control permits.
        JSONObject leaderView = get("/api/v1/reportList?type=1&days=1&startDate=" + today + "&accountId=" + writer.getId(), leader);
        assertEquals(writer.getName(), leaderView.getString("accountName"));
        assertFalse(leaderView.getJSONArray("reportList").getJSONObject(0).getBooleanValue("empty"));
        assertTrue(get("/api/v1/reportMonth?accountId=" + writer.getId(), leader).containsKey("reportList"));

        // The month view and the list view refuse the outsider with two different messages.
        assertEquals("该负责人没有查看权限", get("/api/v1/reportMonth?accountId=" + writer.getId(), outsider).getString("message"));
        assertEquals("该负责人没有管辖权限", get("/api/v1/reportList?type=1&days=1&startDate=" + today
                + "&accountId=" + writer.getId(), outsider).getString("message"));
        // The outsider's follow request is ignored, so the outsider's follow list stays empty.
        post("/api/v1/accountFollow/updateFollow", outsider, "id", writer.getId(), "isFollow", false);
        assertTrue(follows(outsider).isEmpty());

        JSONArray found = get("/api/v1/accountFollow/queryControlEmployee?key=" + writer.getName(), leader).getJSONArray("list");
        assertEquals((long) writer.getId(), found.getJSONObject(0).getLongValue("id"));
        JSONObject depts = get("/api/v1/accountFollow/controlDept", leader);
        // The test expects the leader's control to cover exactly one department.
        assertEquals(1, depts.getJSONArray("deptList").size());
        JSONObject none = get("/api/v1/accountFollow/queryControlEmployee?key=" + writer.getName(), outsider);
        // Both a missing list and an empty list count as finding nobody.
        assertTrue(none.getJSONArray("list") == null || none.getJSONArray("list").isEmpty());
    }
}
