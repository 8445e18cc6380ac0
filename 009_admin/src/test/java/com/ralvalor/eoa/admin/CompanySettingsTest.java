/*
 * Exercises the company settings endpoints: job titles, work groups, holidays and workdays,
 * contact fields, employee control scopes, and the employees assigned to job approval levels. Most
 * tests create uniquely suffixed records through the shared admin session. Holidays and contact
 * fields use a newly created company's admin, so their settings start from that company's
 * defaults. The find helper picks rows out of returned JSON arrays by one key.
 */
package com.ralvalor.eoa.admin;

import static com.ralvalor.eoa.admin.AdminApp.map;
import static com.ralvalor.eoa.admin.AdminApp.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.AdminApp.Session;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Job titles, work groups, holidays and workdays, contact fields, leaders and control scope, and
 * the job approval levels' adjusters.
 */
public class CompanySettingsTest {

    private final Session admin = Session.admin();

    /**
     * Returns the first element whose key, read as a string, equals String.valueOf(value), or null
     * if none does. Because the comparison is on strings, the number 5 matches a stored 5, and a
     * long id matches in the same way.
     */
    private static JSONObject find(JSONArray list, String key, Object value) {
        return list.stream().map(o -> (JSONObject) o).filter(o -> String.valueOf(value).equals(o.getString(key)))
                .findFirst().orElse(null);
    }

    @Test
    public void jobTitles() {
        long u = AdminApp.unique();
        ok(admin.post("/admin/job/addJob", map("jobName", "j" + u, "sort", 5)));
        // A second job with the same name is refused with the name-exists message.
        assertEquals("职务名称已存在！", admin.post("/admin/job/addJob", map("jobName", "j" + u, "sort", 5)).getString("message"));
        long id = ((JSONObject) ok(admin.get("/admin/job/getJobList?pageNo=1&pageSize=10&search=j" + u)))
                .getJSONArray("list").getJSONObject(0).getLongValue("id");
        ok(admin.post("/admin/job/editJob", map("id", id, "jobName", "k" + u, "sort", 6)));
        assertEquals("k" + u, ((JSONObject) ok(admin.get("/admin/job/getJobDetail?id=" + id))).getString("jobName"));
        ok(admin.post("/admin/job/deleteJobs", map("ids", new long[] {id})));
        assertEquals(0, ((JSONObject) ok(admin.get("/admin/job/getJobList?pageNo=1&pageSize=10&search=k" + u))).getIntValue("total"));
    }

    @Test
    public void workGroups() {
        long u = AdminApp.unique();
        long dept = AdminApp.newDept(admin, "w" + u);
        long lead = (Long) AdminApp.newEmployee(admin, dept)[0];
        long member = (Long) AdminApp.newEmployee(admin, dept)[0];
        // The edit below swaps the principal and member lists, and the detail is then checked only
        // for the member's id appearing somewhere in its text.
        ok(admin.post("/admin/workGroup/add", map("name", "g" + u, "principalList", new long[] {lead}, "memberList", new long[] {member})));
        // A work group name may not repeat.
        assertEquals("工作组名称不能重复", admin.post("/admin/workGroup/add", map("name", "g" + u,
                "principalList", new long[] {lead}, "memberList", new long[] {member})).getString("message"));
        JSONObject group = ((JSONObject) ok(admin.get("/admin/workGroup/query?key=g" + u))).getJSONArray("workGroupList").getJSONObject(0);
        long id = group.getLongValue("id");
        ok(admin.post("/admin/workGroup/edit", map("id", id, "name", "h" + u, "principalList", new long[] {member},
                "memberList", new long[] {lead})));
        JSONObject detail = ok(admin.get("/admin/workGroup/detail/" + id));
        assertEquals("h" + u, detail.getString("name"));
        assertTrue(detail.toString().contains(String.valueOf(member)));
        assertTrue(find(ok(admin.get("/admin/workGroup/queryAll")), "id", id) != null);
        ok(admin.post("/admin/workGroup/del", map("ids", new long[] {id})));
        // After the delete, queryAll no longer contains the group.
        assertTrue(find(ok(admin.get("/admin/workGroup/queryAll")), "id", id) == null);
    }

    @Test
    public void holidaysAndWorkdays() {
        // A new company's admin is used here, so the holidays set below start from that company's
        // defaults.
        Session s = AdminApp.newCompanyAdmin();
        // getToday returns today's date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ok(s.get("/admin/holiday/getToday")));
        // A date in the past is refused with the only-future-dates message.
        assertEquals("传递参数不合法;只能传递今日之后的日期", s.get("/admin/holiday/setHoliday?day=20200101").getString("message"));

        // Takes the first Wednesday of the month two months ahead, then the Saturday three days
        // later. The first Wednesday falls on day 7 at the latest, so the Saturday falls on day 10
        // at the latest and both are in the same month. For example, if the 1st is a Friday, the
        // loop stops on the 6th and the Saturday is the 9th.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 2);
        c.set(Calendar.DAY_OF_MONTH, 1);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        String wednesday = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 3);
        String saturday = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        ok(s.get("/admin/holiday/setHoliday?day=" + wednesday));
        ok(s.get("/admin/holiday/setWorkday?day=" + saturday));

        // The year and month come from the calendar after it has moved to Saturday, which is still
        // the same month.
        JSONObject days = ok(s.get("/admin/holiday/getDays?year=" + c.get(Calendar.YEAR) + "&month=" + (c.get(Calendar.MONTH) + 1)));
        JSONArray month = days.getJSONArray("dayConfList");
        assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), month.size());
        // Wednesday, set as a holiday, has dayType 0; Saturday, set as a workday, has dayType 1.
        assertEquals(0, find(month, "day", wednesday).getIntValue("dayType"));
        assertEquals("周三", find(month, "day", wednesday).getString("week"));
        assertEquals(1, find(month, "day", saturday).getIntValue("dayType"));
        // The Sunday after it was left untouched and still has dayType 0.
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(0, find(month, "day", new SimpleDateFormat("yyyyMMdd").format(c.getTime())).getIntValue("dayType"));
        // lastList and nextList pad the month out to whole weeks, so the three sizes add up to a
        // multiple of 7.
        int padding = days.getJSONArray("lastList").size() + month.size() + days.getJSONArray("nextList").size();
        assertEquals(0, padding % 7);
    }

    @Test
    public void contactFields() {
        Session s = AdminApp.newCompanyAdmin();
        JSONObject before = ok(s.get("/admin/contactField/list"));
        // Field 5 starts unchecked for a new company.
        assertEquals(false, find(before.getJSONArray("noDefaultList"), "dicId", 5).getBooleanValue("checked"));
        // Status 1 checks field 5 and stores its sort value of 1; status 0 leaves field 4
        // unchecked.
        ok(s.post("/admin/contactField/save", Arrays.asList(map("dicId", 5, "status", 1, "sort", 1),
                map("dicId", 4, "status", 0, "sort", 2))));
        JSONArray fields = ((JSONObject) ok(s.get("/admin/contactField/list"))).getJSONArray("noDefaultList");
        assertEquals(true, find(fields, "dicId", 5).getBooleanValue("checked"));
        assertEquals(1, find(fields, "dicId", 5).getIntValue("sort"));
        assertEquals(false, find(fields, "dicId", 4).getBooleanValue("checked"));
    }

    @Test
    public void leadersAndControlScope() {
        long u = AdminApp.unique();
        long dept = AdminApp.newDept(admin, "s" + u);
        long other = AdminApp.newDept(admin, "r" + u);
        Object[] leader = AdminApp.newEmployee(admin, dept);
        long id = (Long) leader[0];
        // employeeIds and controlDepts are sent as comma-separated strings, and controlType 3 is
        // used with an explicit department list.
        ok(admin.post("/admin/employeeControl/save", map("controlType", 3, "employeeIds", "" + id, "controlDepts", "" + dept)));
        // The list is searched by the employee's name, leader[1], so row 0 is this control entry.
        JSONObject control = ((JSONObject) ok(admin.get("/admin/employeeControl/list?pageNo=1&pageSize=10&search=" + leader[1])))
                .getJSONArray("list").getJSONObject(0);
        assertEquals(id, control.getLongValue("employeeId"));
        assertEquals("s" + u, control.getString("controlDeptNames"));
        assertTrue(((JSONArray) ok(admin.get("/admin/employeeControl/getSelectedEmployees"))).toJavaList(Long.class).contains(id));
        JSONArray tree = ok(admin.get("/admin/dept/tree"));
        // The department tree also holds employee nodes under their department, and a leader with
        // a control scope carries controller true.
        assertTrue(tree.stream().map(o -> (JSONObject) o).anyMatch(n -> n.getLongValue("id") == id
                && n.getLongValue("parentId") == dept && n.getBooleanValue("controller")));

        long controlId = control.getLongValue("id");
        // Update replaces the department list with two ids joined by a comma, so the names then
        // include the other department.
        ok(admin.post("/admin/employeeControl/update", map("id", controlId, "employeeId", id, "controlType", 3,
                "controlDepts", dept + "," + other)));
        assertTrue(((JSONObject) ok(admin.get("/admin/employeeControl/get?id=" + controlId))).getString("controlDeptNames").contains("r" + u));
        // The employee's own detail reflects controlType 3.
        assertEquals(3, ((JSONObject) ok(admin.get("/admin/employ/detail?id=" + id))).getIntValue("controlType"));

        ok(admin.get("/admin/employeeControl/del?ids=" + controlId));
        assertEquals(0, ((JSONObject) ok(admin.get("/admin/employeeControl/list?pageNo=1&pageSize=10&search=" + leader[1]))).getIntValue("total"));
    }

    @Test
    public void jobApprovalLevelAdjusters() {
        long u = AdminApp.unique();
        // Inserts an approval level for company 1 directly into the database, and the returned
        // value is used as the level's id. The level number is u % 100000; for example, u =
        // 1234567 gives level 34567.
        long auth = AdminApp.sql("INSERT INTO t_employee_auth (n_level, n_company_id, c_name, n_create_time, n_delete_flag)"
                + " VALUES (?, 1, ?, ?, 0)", u % 100000, "lv" + u, u);
        Object[] e = AdminApp.newEmployee(admin, AdminApp.newDept(admin, "v" + u));
        long id = (Long) e[0];
        assertEquals(auth, ((JSONObject) ok(admin.get("/admin/auth/list?pageNo=1&pageSize=10&search=lv" + u)))
                .getJSONArray("list").getJSONObject(0).getLongValue("id"));
        assertTrue(find(((JSONObject) ok(admin.get("/admin/auth/getLeftControlList?search=" + e[1]))).getJSONArray("employees"), "id", id) != null);

        assertEquals("该级别暂无调整人员！", admin.post("/admin/auth/assignEmpl", map("authId", auth)).getString("message"));
        ok(admin.post("/admin/auth/assignEmpl", map("authId", auth, "employeeIds", "" + id)));
        assertEquals(id, ((JSONArray) ok(admin.get("/admin/auth/getRightControlList?id=" + auth))).getJSONObject(0).getLongValue("id"));
        // After a type 1 control is saved for the employee, controlList marks that employee as
        // checked for this level.
        ok(admin.post("/admin/employeeControl/save", map("controlType", 1, "employeeIds", "" + id)));
        JSONObject checked = find(ok(admin.get("/admin/auth/controlList?id=" + auth + "&search=" + e[1])), "employeeId", id);
        assertEquals(true, checked.getBoolean("checked"));
        ok(admin.post("/admin/auth/assignEmpl", map("authId", auth)));
        assertEquals(0, ((JSONArray) ok(admin.get("/admin/auth/getRightControlList?id=" + auth))).size());
    }
}
