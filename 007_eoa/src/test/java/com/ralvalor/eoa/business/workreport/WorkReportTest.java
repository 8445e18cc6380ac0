package com.ralvalor.eoa.business.workreport;

import static com.ralvalor.eoa.business.BusinessApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.business.BusinessApp;
import com.ralvalor.eoa.business.BusinessApp.Client;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Work reports: an employee writes, reads, lists and views a month; the leader who controls the
 * employee's department annotates and the employee replies; the leader follows the employee. An
 * employee of another department has no leader's view. (Pushes need the message center; the saves
 * happen before them.)
 */
public class WorkReportTest {

    private static long u;
    private static String sn;
    private static long writer;
    private static long leader;
    private static long outsider;
    private static String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @BeforeClass
    public static void people() {
        u = BusinessApp.unique();
        sn = "wr" + u;
        BusinessApp.newApp("wr" + u, sn);
        long dept = BusinessApp.newDept("wrdept" + u);
        writer = BusinessApp.newEmployee("writer" + u, dept);
        leader = BusinessApp.newEmployee("leader" + u, dept);
        outsider = BusinessApp.newEmployee("outsider" + u, BusinessApp.newDept("wrother" + u));
        EmployeeControl control = new EmployeeControl();
        control.setCompanyId(BusinessApp.COMPANY);
        control.setControlType(2L);
        BusinessApp.bean(IEmployeeControlService.class).save(control, new String[] {String.valueOf(leader)});
    }

    private static Client as(long id, String name) {
        return BusinessApp.phone(id, name + u, sn);
    }

    @Test
    public void writeReadListAndMonth() {
        Client w = as(writer, "writer");
        JSONObject saved = w.post("/api/v1/workReport", map("reportDate", Long.parseLong(today), "content", "done " + u));
        long id = saved.getLongValue("id");
        assertTrue(saved.toString(), id > 0);

        JSONObject detail = w.get("/api/v1/reportDetail?id=" + id + "&diff=0");
        assertEquals("done " + u, detail.getString("content"));

        JSONArray days = w.get("/api/v1/reportList?type=0&days=1&startDate=" + today).getJSONArray("reportList");
        boolean listed = false;
        for (Object o : days) {
            listed |= ((JSONObject) o).getLongValue("id") == id;
        }
        assertTrue(days.toString(), listed);

        JSONObject month = w.get("/api/v1/reportMonth");
        boolean found = false;
        for (Object o : month.getJSONArray("reportList")) {
            JSONObject day = (JSONObject) o;
            found |= day.getBooleanValue("hasReport") && String.valueOf(day.get("reportDate")).equals(today);
        }
        assertTrue(month.toString(), found);
    }

    @Test
    public void leaderAnnotatesWriterRepliesAndLeaderFollows() {
        Client w = as(writer, "writer");
        Client l = as(leader, "leader");
        long id = w.post("/api/v1/workReport", map("reportDate", Long.parseLong(today), "content", "annotate me")).getLongValue("id");

        l.post("/api/v1/workReportApprova/reportApproval", map("workReportId", id, "operateContent", "好", "operateType", 1));
        w.post("/api/v1/workReportApprova/reportApproval", map("workReportId", id, "operateContent", "谢谢", "operateType", 2,
                "operateTargeAccountId", leader));
        JSONArray approvals = w.get("/api/v1/reportDetail?id=" + id + "&diff=0").getJSONArray("approvalList");
        assertEquals(2, approvals.size());
        assertEquals("好", approvals.getJSONObject(0).getString("operateContent"));
        assertEquals(leader, approvals.getJSONObject(1).getLongValue("operateTargetAccountId"));

        JSONObject seen = l.get("/api/v1/reportDetail?id=" + id + "&diff=0");
        assertEquals("annotate me", seen.getString("content"));
        assertEquals(null, seen.getJSONArray("reportBrowseList"));
        l.get("/api/v1/reportDetail?id=" + id + "&diff=0");
        JSONArray browses = w.get("/api/v1/reportDetail?id=" + id + "&diff=0").getJSONArray("reportBrowseList");
        assertEquals(1, browses.size());
        assertEquals(leader, browses.getJSONObject(0).getLongValue("browseAccountId"));

        assertTrue(l.post("/api/v1/accountFollow/updateFollow", map("id", writer, "isFollow", false)).getBooleanValue("isFollow"));
        JSONArray follows = JSONArray.parseArray(l.send("GET", "/api/v1/accountFollow/followList", null, null).text());
        assertEquals(1, follows.size());
        assertEquals(writer, follows.getJSONObject(0).getLongValue("followAccountId"));
        assertEquals(today.substring(4, 6) + "-" + today.substring(6), follows.getJSONObject(0).getString("finalReportDate"));
        assertFalse(l.post("/api/v1/accountFollow/updateFollow", map("id", writer, "isFollow", true)).getBooleanValue("isFollow"));
        assertEquals("[]", l.send("GET", "/api/v1/accountFollow/followList", null, null).text());
    }

    @Test
    public void onlyTheControllingLeaderSeesAnotherOnesReports() {
        Client w = as(writer, "writer");
        w.post("/api/v1/workReport", map("reportDate", Long.parseLong(today), "content", "mine"));

        JSONObject leaderView = as(leader, "leader").get("/api/v1/reportList?type=1&days=1&startDate=" + today + "&accountId=" + writer);
        assertEquals("writer" + u, leaderView.getString("accountName"));
        assertFalse(leaderView.getJSONArray("reportList").getJSONObject(0).getBooleanValue("empty"));
        assertTrue(as(leader, "leader").get("/api/v1/reportMonth?accountId=" + writer).containsKey("reportList"));

        Client o = as(outsider, "outsider");
        assertEquals("该负责人没有查看权限", o.get("/api/v1/reportMonth?accountId=" + writer).getString("message"));
        assertEquals("该负责人没有管辖权限",
                o.get("/api/v1/reportList?type=1&days=1&startDate=" + today + "&accountId=" + writer).getString("message"));
        o.post("/api/v1/accountFollow/updateFollow", map("id", writer, "isFollow", false));
        assertEquals("[]", o.send("GET", "/api/v1/accountFollow/followList", null, null).text());
    }
}
