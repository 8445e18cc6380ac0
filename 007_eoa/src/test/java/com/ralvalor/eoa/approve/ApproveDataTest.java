/*
 * Tests the admin console's view of submitted approval data, on one fixture built once before all
 * tests. The setup creates an app with a single approval node and submits two flows as the
 * applicant. The approver agrees to the first flow and the applicant cancels the second, so the
 * tests see one finished and one cancelled flow. The tests then check the query's filters,
 * ordering and paging, the detail, logical delete, isolation from another company and the Excel
 * export. detailAndDelete submits and deletes a third flow, so the other tests rely on deleted
 * flows dropping out of the list.
 */
package com.ralvalor.eoa.approve;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.appmenu.bean.AppMenu;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.ralvalor.eoa.BusinessApp.*;
import static com.ralvalor.eoa.approve.Approvals.*;
import static org.junit.Assert.*;

/** Submitted data in the admin console: query with filters and order, detail, delete, Excel export. */
public class ApproveDataTest {

    private static String admin;
    private static AppMenu menu;
    private static EmployeeAccount applicant;
    private static EmployeeAccount approver;
    private static App app;
    private static String deptName;
    /**
     * Ids of the finished and the cancelled flow, which the assertions treat as the app's only
     * listed flows.
     */
    private static long agreed;
    private static long cancelled;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        admin = adminLogin(1L, "admin");
        menu = newAppMenu("数据" + unique());
        deptName = "数据部" + unique();
        long dept = newDept(deptName);
        applicant = newAccount("数据申请人", dept);
        approver = newAccount("数据审批人", dept);
        // One node with approveType 1 and the approver as its only person, so a single agreement
        // finishes a flow.
        app = new App(admin, 1, a -> approveNode(1, null, 1, approver.getId()));
        assertEquals("", trySubmit(app, applicant, "第一单", "1", null, menu));
        // The query lists the newest flow first, so element 0 right after a submission is the flow
        // just submitted.
        agreed = ids("").getLongValue(0);
        assertEquals("", decide(agreed, approver, 1, menu));
        assertEquals("", trySubmit(app, applicant, "第二单", "2", null, menu));
        cancelled = ids("").getLongValue(0);
        get(fg("flowCancel/" + cancelled, applicant, menu)).ok();
    }

    private static JSONObject query(String filters) throws Exception {
        // Filters are appended as they are, so each one must begin with &.
        return (JSONObject) get(bg(admin, "app/data/query?appId=" + app.appId + filters)).ok();
    }

    /**
     * Keeps only the flow ids of the list, in the server's order.
     */
    private static JSONArray ids(String filters) throws Exception {
        JSONArray ids = new JSONArray();
        for (Object o : query(filters).getJSONArray("list")) {
            ids.add(((JSONObject) o).getLongValue("id"));
        }
        return ids;
    }

    @Test
    public void queryFiltersAndOrder() throws Exception {
        JSONObject all = query("");
        assertEquals(2, all.getIntValue("total"));
        assertEquals("newest first", cancelled, all.getJSONArray("list").getJSONObject(0).getLongValue("id"));
        assertEquals(applicant.getName(), all.getJSONArray("list").getJSONObject(0).getString("name"));

        // The filter codes are the console's own: status=1 finds the finished flow and 3 the
        // cancelled one, while the detail reports the finished flow as 2.
        assertEquals("finished", agreed, ids("&status=1").getLongValue(0));
        assertEquals(1, ids("&status=1").size());
        assertEquals("cancelled", cancelled, ids("&status=3").getLongValue(0));
        assertTrue("under way: none", ids("&status=2").isEmpty());

        // The older flow is element 1 of the newest-first list, so its code must find the agreed
        // flow.
        String code = all.getJSONArray("list").getJSONObject(1).getString("code");
        assertEquals(agreed, ids("&key=" + code).getLongValue(0));
        // A start bound one hour after now excludes both flows, and one an hour before now
        // includes both.
        assertTrue(ids("&startTimebegin=" + (System.currentTimeMillis() + 3600000L)).isEmpty());
        assertEquals(2, ids("&startTimebegin=" + (System.currentTimeMillis() - 3600000L)).size());

        assertEquals("ordered by start time ascending", agreed, ids("&order=t1.n_start_time&mode=ASC").getLongValue(0));
        // With one flow per page, page 2 holds the second of the two.
        assertEquals(1, ids("&pageSize=1&pageNo=2").size());
        // An order value that is not a plain column, here one with a semicolon and a second
        // statement, must make the request fail with status 500.
        assertEquals(500, get(bg(admin, "app/data/query?appId=" + app.appId + "&order=t1.n_id;DELETE&mode=ASC")).status);
    }

    @Test
    public void detailAndDelete() throws Exception {
        JSONObject detail = (JSONObject) get(bg(admin, "app/data/detail/" + agreed)).ok();
        assertEquals(2, detail.getIntValue("status"));
        assertEquals(applicant.getName(), detail.getString("name"));
        assertEquals(deptName, detail.getString("initiatorDept"));
        assertEquals("第一单", detail.getJSONArray("formWidgetValues").getJSONObject(0).getString("widgetValue"));
        assertNotNull(detail.getString("code"));

        assertEquals("", trySubmit(app, applicant, "第三单", "3", null, menu));
        long third = ids("").getLongValue(0);
        get(bg(admin, "app/data/delete/" + third)).ok();
        assertFalse(ids("").contains(third));
        assertEquals(1, ((Number) BusinessApp.query("SELECT n_delete_flag FROM t_approve_app_flow_initiate WHERE n_id = ?", third).get(0)).intValue());
    }

    @Test
    public void anotherCompanysDataIsNotReadOrDeleted() throws Exception {
        String other = adminLogin(COMPANY + 1000000, 2L, "admin");
        // Detail and delete both answer the not-found message for the other company's admin, and
        // the flow is still listed afterwards.
        assertEquals("审批数据不存在", get(bg(other, "app/data/detail/" + agreed)).json().getString("message"));
        assertEquals("审批数据不存在", get(bg(other, "app/data/delete/" + agreed)).json().getString("message"));
        assertTrue(ids("").contains(agreed));
    }

    @Test
    public void excelExport() throws Exception {
        Resp xls = get(bg(admin, "app/data/export?appId=" + app.appId));
        assertEquals(200, xls.status);
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.bytes)).getSheet("审批数据");
        // getLastRowNum is zero-based, so 2 means three rows: the header plus the two flows.
        assertEquals("header and the two flows", 2, sheet.getLastRowNum());
        StringBuilder cells = new StringBuilder();
        // The cells of rows 1 and 2 are joined with | so the checks below need not know the column
        // positions. Each cell is read as a string.
        for (int r = 1; r <= 2; r++) {
            for (int c = 0; c < sheet.getRow(r).getLastCellNum(); c++) {
                cells.append(sheet.getRow(r).getCell(c).getStringCellValue()).append('|');
            }
        }
        assertTrue(cells.toString(), cells.toString().contains("完结"));
        assertTrue(cells.toString(), cells.toString().contains("已撤销"));
        assertTrue(cells.toString(), cells.toString().contains(applicant.getName()));
    }
}
