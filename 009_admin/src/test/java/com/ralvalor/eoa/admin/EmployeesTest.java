/*
 * Drives the admin employee endpoints over HTTP through an AdminApp.Session for the main admin,
 * checking either the data of each answer or its error message. Each test makes its own
 * departments and employees, with names built from AdminApp.unique(), so tests don't see each
 * other's rows and a name search matches one person. Department membership is checked by reading a
 * department's code from /admin/dept/detailDept and listing by that code with inDept, because the
 * list call filters by code, not by id. The has helpers scan a returned JSON array for an id under
 * a given key.
 */
package com.ralvalor.eoa.admin;

import static com.ralvalor.eoa.admin.AdminApp.map;
import static com.ralvalor.eoa.admin.AdminApp.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.AdminApp.Session;

import java.util.Collections;

import org.junit.Test;

/**
 * Employees through EmployController (/admin/employ) and the older EmployeeController
 * (/admin/employee): add, edit, list, search, departments, password, leave, devices, hidden
 * employees and contact search.
 */
public class EmployeesTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own session from
     * Session.admin().
     */
    private final Session admin = Session.admin();

    private static boolean has(JSONArray list, long id) {
        return has(list, "id", id);
    }

    /**
     * True when any element has a long under key equal to id. A null array, meaning the field was
     * absent from the answer, gives false instead of throwing, so a missing list fails the assert
     * rather than erroring. Every element must be a JSON object, or the cast throws.
     */
    private static boolean has(JSONArray list, String key, long id) {
        return list != null && list.stream().anyMatch(e -> ((JSONObject) e).getLongValue(key) == id);
    }

    /**
     * Employees of the department with this code, first page of 50. That is enough for the few
     * rows each test adds to its own fresh department.
     */
    private JSONArray inDept(String code) {
        return ((JSONObject) ok(admin.post("/admin/employ/list", map("code", code, "pageNo", 1, "pageSize", 50)))).getJSONArray("list");
    }

    @Test
    public void addEditListAndSearch() {
        long u = AdminApp.unique();
        long d1 = AdminApp.newDept(admin, "e" + u);
        long d2 = AdminApp.newDept(admin, "f" + u);
        Object[] e = AdminApp.newEmployee(admin, d1);
        long id = (Long) e[0];
        // newEmployee's result is read as id, name and mobile phone at indexes 0, 1 and 2. Asking
        // whether that phone exists must give the duplicate-number message.
        assertEquals("手机号有重复，请重新填写", admin.get("/admin/employ/validateMobilePhoneExist?mobilePhone=" + e[2]).getString("message"));
        // An add with no departmentIds is refused with the empty-unit message.
        assertEquals("添加员工单位信息为空", admin.post("/admin/employ/add", map("name", "Xy", "mobilePhone", "13800000000")).getString("message"));

        // The edit passes both departments, so the employee should end up in d1 and in d2.
        // Membership in d2 is then checked through its code.
        ok(admin.post("/admin/employ/edit", map("id", id, "name", e[1], "mobilePhone", e[2], "jobNumber", "J" + u,
                "email", "a@b.cn", "departmentIds", new long[] {d1, d2})));
        JSONObject detail = ok(admin.get("/admin/employ/detail?id=" + id));
        assertEquals("J" + u, detail.getString("jobNumber"));
        assertEquals("a@b.cn", detail.getString("email"));
        String code2 = ((JSONObject) ok(admin.get("/admin/dept/detailDept?id=" + d2))).getString("code");
        assertTrue(has(inDept(code2), id));

        // Each search finds the employee by the unique name: the department search, the plugin
        // name search, the plugin listing under parent d1 with type=2, and the contact search. The
        // last call finds d2 by its name, "f" plus u.
        assertTrue(has(((JSONObject) ok(admin.get("/admin/employ/dept/search?key=" + e[1]))).getJSONArray("employs"), id));
        assertTrue(has(((JSONObject) ok(admin.get("/admin/employ/search/plugin?name=" + e[1]))).getJSONArray("employees"), id));
        assertTrue(has(((JSONObject) ok(admin.get("/admin/employ/dept/plugin?type=2&parentId=" + d1))).getJSONArray("employees"), id));
        assertTrue(has(((JSONObject) ok(admin.get("/admin/contact/employee/search?search=" + e[1]))).getJSONArray("employs"), id));
        assertTrue(has(((JSONObject) ok(admin.get("/admin/contact/dept/search?search=f" + u))).getJSONArray("depts"), d2));
    }

    @Test
    public void changeDepartmentsResetPasswordAndDelete() {
        long u = AdminApp.unique();
        long d1 = AdminApp.newDept(admin, "g" + u);
        long d2 = AdminApp.newDept(admin, "k" + u);
        long id = (Long) AdminApp.newEmployee(admin, d1)[0];
        String code1 = ((JSONObject) ok(admin.get("/admin/dept/detailDept?id=" + d1))).getString("code");
        String code2 = ((JSONObject) ok(admin.get("/admin/dept/detailDept?id=" + d2))).getString("code");

        // Moving into department id 0 is refused with the message that people cannot be placed
        // directly under the company, so the employee stays in d1.
        assertEquals("不能将人员调整到公司下面", admin.post("/admin/employ/change/depts",
                map("accountId", new long[] {id}, "currDeptId", d1, "deptId", new long[] {0})).getString("message"));
        // A move from currDeptId d1 to d2 replaces that membership: afterwards the employee is
        // listed in d2 and not in d1. changeDept then sets the list back to d1 alone.
        ok(admin.post("/admin/employ/change/depts", map("accountId", new long[] {id}, "currDeptId", d1, "deptId", new long[] {d2})));
        assertTrue(has(inDept(code2), id));
        assertTrue(!has(inDept(code1), id));
        ok(admin.post("/admin/employ/changeDept", map("id", id, "departmentIds", new long[] {d1})));
        assertTrue(has(inDept(code1), id));

        // Reset answers with the new password 123456 in newPwd. ids is sent as a string, here
        // holding a single id.
        assertEquals("123456", ((JSONObject) ok(admin.post("/admin/employ/resetPassword", map("ids", "" + id)))).getString("newPwd"));
        // After delete, the employee no longer appears in d1's listing.
        ok(admin.post("/admin/employ/delete", map("ids", "" + id)));
        assertTrue(!has(inDept(code1), id));
    }

    @Test
    public void leaveAndLeaveList() {
        long u = AdminApp.unique();
        long d = AdminApp.newDept(admin, "l" + u);
        Object[] e = AdminApp.newEmployee(admin, d);
        // Leave without leaveTime is refused. The second call supplies a millisecond timestamp and
        // a remark.
        assertEquals("离职时间为空", admin.post("/admin/employ/leave", map("id", e[0])).getString("message"));
        ok(admin.post("/admin/employ/leave", map("id", e[0], "leaveTime", System.currentTimeMillis(), "leaveRemark", "bye")));
        // The leavers list searched by the unique name has exactly one row, carrying the remark,
        // and the employee has dropped out of the department listing.
        JSONObject left = ok(admin.post("/admin/leave/employee/list", map("name", e[1], "pageNo", 1, "pageSize", 10)));
        assertEquals(1, left.getIntValue("total"));
        assertEquals("bye", left.getJSONArray("list").getJSONObject(0).getString("leaveRemark"));
        String code = ((JSONObject) ok(admin.get("/admin/dept/detailDept?id=" + d))).getString("code");
        assertTrue(!has(inDept(code), (Long) e[0]));
    }

    @Test
    public void devicesBindCountAndUnbind() throws Exception {
        long u = AdminApp.unique();
        long id = (Long) AdminApp.newEmployee(admin, AdminApp.newDept(admin, "c" + u))[0];
        String chip = "dev" + u;
        // Binds a chip of deviceType 3 with one certificate of certType 2, signed by
        // AdminApp.signCert for this chip id with a fresh SM2 key. A second bind of the same chip
        // to the same person is refused, even with a different certificate.
        ok(admin.post("/admin/employee/bind/chip", map("accountId", id, "chipId", chip, "deviceType", 3, "certInfo",
                Collections.singletonList(map("cert", AdminApp.signCert(chip, AdminApp.sm2Key()), "certType", 2)))));
        assertEquals("该人员已绑定过该设备", admin.post("/admin/employee/bind/chip", map("accountId", id, "chipId", chip,
                "certInfo", Collections.singletonList(map("cert", "00", "certType", 2)))).getString("message"));
        // Device info reports a limit of 10 per employee. The detail counts the one device under
        // usbCount, with bind true. bindCount is only required to be at least 1, because other
        // tests may have bound devices too.
        JSONObject devices = ok(admin.get("/admin/employ/getBindDevice?id=" + id));
        assertEquals(10, devices.getIntValue("bindMaxNum"));
        assertEquals(chip, devices.getJSONArray("employeeCertList").getJSONObject(0).getString("chipId"));
        JSONObject detail = ok(admin.get("/admin/employ/detail?id=" + id));
        assertEquals(1, detail.getJSONObject("countMap").getIntValue("usbCount"));
        assertEquals(true, detail.getBoolean("bind"));
        assertTrue(((JSONObject) ok(admin.get("/admin/employ/bindCount"))).getIntValue("bindCount") >= 1);
        assertTrue(((JSONObject) ok(admin.get("/admin/account/count"))).size() > 0);
        // Account search with type=2 looks up by chip id. The whole answer goes into the failure
        // message.
        JSONObject byChip = ok(admin.get("/admin/account/search?type=2&key=" + chip));
        assertTrue(byChip.toString(), has(byChip.getJSONArray("employeeAccountList"), id));

        // Unbinds through the older controller path. Its getBindDevice then shows an empty cert
        // list.
        ok(admin.post("/admin/employee/unbind/chip", map("accountId", id, "chipId", chip)));
        assertEquals(0, ((JSONObject) ok(admin.get("/admin/employee/getBindDevice?id=" + id))).getJSONArray("employeeCertList").size());
    }

    @Test
    public void hiddenEmployees() {
        long id = (Long) AdminApp.newEmployee(admin, AdminApp.newDept(admin, "x" + AdminApp.unique()))[0];
        // The body is a bare JSON array of employee ids, not an object. Hidden-employee entries
        // carry the id under employeeId, hence the keyed has.
        ok(admin.post("/admin/hidden/addHiddenEmployee", new long[] {id}));
        assertTrue(has(((JSONObject) ok(admin.get("/admin/hidden/getAllHiddenEmployees"))).getJSONArray("list"), "employeeId", id));
        JSONObject page = ok(admin.get("/admin/hidden/getHiddenEmployees?pageNo=1&pageSize=500"));
        assertTrue(has(page.getJSONArray("list"), "employeeId", id));
        // Without pageNo and pageSize, the paged call answers with the invalid-parameter message.
        assertEquals("传入参数不合法", admin.get("/admin/hidden/getHiddenEmployees").getString("message"));
    }

    @Test
    public void olderEmployeeControllerJobs() {
        long u = AdminApp.unique();
        long d1 = AdminApp.newDept(admin, "o" + u);
        long d2 = AdminApp.newDept(admin, "p" + u);
        String name = "Old" + u;
        // u is padded to nine digits after 15. For example, u=42 gives 15000000042, which stays 11
        // digits while u is below 10^9.
        String phone = String.format("15%09d", u);
        ok(admin.post("/admin/employee/add", map("name", name, "mobilePhone", phone, "departmentIds", new long[] {d1})));
        JSONObject page = ok(admin.get("/admin/employee/list?pageNo=1&pageSize=10&name=" + name));
        // The id is taken from the list searched by the unique name, so the first row is this
        // employee.
        long id = page.getJSONArray("list").getJSONObject(0).getLongValue("id");
        ok(admin.post("/admin/employee/edit", map("id", id, "name", name, "mobilePhone", phone, "officeLocation", "R1",
                "departmentIds", new long[] {d1})));
        assertEquals("R1", ((JSONObject) ok(admin.get("/admin/employee/detail?id=" + id))).getString("officeLocation"));
        assertTrue(has(((JSONObject) ok(admin.get("/admin/employee/search?search=" + name))).getJSONArray("employs"), id));
        ok(admin.post("/admin/employee/changeDept", map("id", id, "departmentIds", new long[] {d2})));
        String code2 = ((JSONObject) ok(admin.get("/admin/dept/detailDept?id=" + d2))).getString("code");
        assertTrue(has(((JSONObject) ok(admin.get("/admin/employee/list?pageNo=1&pageSize=10&code=" + code2))).getJSONArray("list"), id));
        // The older controller takes form-encoded id for reset and ids for delete, where the newer
        // one takes JSON. After delete, a name search totals 0.
        assertEquals("123456", ((JSONObject) ok(admin.form("/admin/employee/resetPassword", "id=" + id))).getString("newPwd"));
        ok(admin.get("/admin/employee/bindCount"));
        ok(admin.form("/admin/employee/delete", "ids=" + id));
        assertEquals(0, ((JSONObject) ok(admin.get("/admin/employee/list?pageNo=1&pageSize=10&name=" + name))).getIntValue("total"));
    }

    @Test
    public void otherCompanyCannotReadOrResetEmployee() {
        // Makes an employee in the main admin's company, then an admin of a fresh company. Every
        // call that admin makes on that id is refused as a missing person or an invalid account.
        // The two controllers word the missing-person message slightly differently.
        long id = (Long) AdminApp.newEmployee(admin, AdminApp.newDept(admin, "t" + AdminApp.unique()))[0];
        Session other = AdminApp.newCompanyAdmin();
        assertEquals("人员不存在", other.post("/admin/employ/resetPassword", map("ids", "" + id)).getString("message"));
        assertEquals("该人员不存在", other.form("/admin/employee/resetPassword", "id=" + id).getString("message"));
        assertEquals("该人员不存在", other.get("/admin/employ/detail?id=" + id).getString("message"));
        assertEquals("该人员不存在", other.get("/admin/employee/detail?id=" + id).getString("message"));
        assertEquals("账户人员信息不合法", other.post("/admin/employee/bind/chip", map("accountId", id, "chipId", "x" + id)).getString("message"));
        assertEquals("账户人员信息不合法", other.post("/admin/employee/unbind/chip", map("accountId", id, "chipId", "x" + id)).getString("message"));
    }
}
