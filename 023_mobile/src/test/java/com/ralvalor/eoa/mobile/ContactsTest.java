/*
 * Integration tests of contact synchronisation as a logged-in phone sees it: department and
 * employee sync in two API versions, field order, work groups, general contacts, interflows
 * between companies and work status. Each test creates its own employees and checks the synced
 * lists with contains, so rows from earlier runs in the same database do not disturb the
 * assertions. Interflows are rows inserted with sql in the shape the sync center writes them. Work
 * groups go through the service bean of the running app.
 */
package com.ralvalor.eoa.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroupRequest;
import com.ralvalor.eoa.workgroup.service.IEmployeeWorkGroupService;

/** Contacts sync (departments, employees, fields, work groups, general contacts, interflow) and work status. */
public class ContactsTest extends MobileTestBase {

    /**
     * Compares String.valueOf(value) with the field read as a string, so a Long id matches whether
     * the JSON holds it as a number or as text; a null list or no match gives false.
     */
    private static boolean contains(JSONArray list, String key, Object value) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (String.valueOf(value).equals(list.getJSONObject(i).getString(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void departmentsEmployeesAndFieldsAreSynced() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        Long deptId = ea.getDepartments().get(0).getDepartmentId();
        // Both API versions must return the new department and employee in a full sync:
        // firstSync=1, version 0 and a large count.
        for (String v : new String[] {"v1", "v3"}) {
            Resp depts = phone.get("/api/" + v + "/deptSync?firstSync=1&count=100000&version=0&companyId=1");
            assertEquals(v + depts, 200, depts.status);
            assertTrue(v, contains(depts.json().getJSONArray("deptList"), "id", deptId));
            Resp emps = phone.get("/api/" + v + "/employeeSync?firstSync=1&count=100000&version=0&companyId=1");
            assertEquals(v + emps, 200, emps.status);
            assertTrue(v, contains(emps.json().getJSONArray("employeeList"), "id", ea.getId()));
        }
        Resp fields = phone.get("/api/v1/employeePropertyOrders");
        assertEquals(fields.toString(), 200, fields.status);
        assertTrue(fields.body, fields.json().size() > 0);
        // For this company-1 employee the interflow flag is expected to be 0.
        assertEquals(0, phone.get("/api/v1/getInterflowList?count=10&version=0").json().getIntValue("flag"));
    }

    @Test
    public void interflowListOfTwoCompanies() throws Exception {
        // interflows come from the sync center: rows as it writes them
        long a = newCompany("interflow A");
        long b = newCompany("interflow B");
        // The interflow belongs to A. Its two relation rows make A the root (parent -1, version 1)
        // and B its child (parent A, version 2).
        long flow = sql("INSERT INTO t_company_interflow (n_company_id, c_name, n_status, n_delete_flag, n_create_time) VALUES (?, 'A and B', 1, 0, ?)",
                a, System.currentTimeMillis());
        sql("INSERT INTO t_company_interflow_rel (n_company_id, n_company_interflow_id, n_status, c_company_name, n_company_parent_id, n_version) VALUES (?, ?, 1, 'A', -1, 1)", a, flow);
        sql("INSERT INTO t_company_interflow_rel (n_company_id, n_company_interflow_id, n_status, c_company_name, n_company_parent_id, n_version) VALUES (?, ?, 1, 'B', ?, 2)", b, flow, a);
        Device phone = new Device("1");
        // Read as an employee of B, which belongs to the interflow, so the flag is 1, the name is
        // the interflow's, and both nodes are listed.
        phone.login(newEmployee(b).getLoginCode(), PASSWORD);
        JSONObject list = phone.get("/api/v1/getInterflowList?count=10&version=0").json();
        assertEquals(list.toString(), 1, list.getIntValue("flag"));
        assertEquals("A and B", list.getString("name"));
        assertEquals(2, list.getJSONArray("nodeList").size());
        // With version=1 the test expects one node only, namely B's row with version 2, so only
        // rows newer than the given version come back.
        assertEquals(1, phone.get("/api/v1/getInterflowList?count=10&version=1").json().getJSONArray("nodeList").size());
    }

    @Test
    public void workGroupsAndGeneralContacts() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        EmployeeAccount other = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        EmployeeWorkGroupRequest group = new EmployeeWorkGroupRequest();
        group.setName("group " + System.nanoTime());
        group.setPrincipalList(Collections.singletonList(ea.getId()));
        group.setMemberList(Collections.singletonList(other.getId()));
        // Added through the service with company 1 and ea as creator; ea is the principal and
        // other the member, so memberSync must list other's accountId.
        spring.getBean(IEmployeeWorkGroupService.class).add(group, 1L, ea.getId());

        JSONObject groups = phone.get("/api/v1/workGroupSync?firstSync=1&count=100000&version=0").json();
        assertTrue(groups.toString(), contains(groups.getJSONArray("workGroupList"), "name", group.getName()));
        JSONObject members = phone.get("/api/v1/memberSync?firstSync=1&count=100000&version=0").json();
        assertTrue(contains(members.getJSONArray("groupMemberList"), "accountId", other.getId()));

        Map<String, String> general = new HashMap<>();
        general.put("generalContactFlag", "1");
        general.put("generalContactId", String.valueOf(other.getId()));
        // Flag 1 adds other as a general contact, flag 2 removes it so the list becomes "[]", and
        // flag 3 is refused.
        assertEquals(200, phone.post("/api/v1/updateGeneralContact", general).status);
        Resp list = phone.get("/api/v1/getGeneralContacts");
        // getGeneralContacts returns a bare JSON array, so the body is parsed as an array rather
        // than through json().
        assertTrue(list.body, contains(com.alibaba.fastjson.JSON.parseArray(list.body), "id", other.getId()));
        general.put("generalContactFlag", "2");
        phone.post("/api/v1/updateGeneralContact", general);
        assertEquals("[]", phone.get("/api/v1/getGeneralContacts").body);
        general.put("generalContactFlag", "3");
        assertEquals("illegal_request_parameter", phone.post("/api/v1/updateGeneralContact", general).json().getString("errorCode"));
    }

    @Test
    public void workStatusIsSetReadAndSynced() throws Exception {
        EmployeeAccount ea = newEmployee(1);
        Device phone = new Device("1");
        phone.login(ea.getLoginCode(), PASSWORD);
        Map<String, Object> status = new HashMap<>();
        status.put("workStatus", "in a meeting");
        status.put("workStatusType", 2);
        // Sets the phone user's own status; the read below asks for it by employee id, and the
        // sync body must contain the same text.
        Resp r = phone.post("/api/v1/updateWorkStatus", status);
        assertEquals(r.toString(), 200, r.status);

        JSONArray got = phone.post("/api/v1/getEmployeeWorkStatus", Collections.singletonMap("employeeIds",
                Collections.singletonList(ea.getId()))).json().getJSONArray("workStatusList");
        assertEquals("in a meeting", got.getJSONObject(0).getString("workStatus"));
        Resp sync = phone.get("/api/v1/workStatusSync?count=100000&version=0");
        assertEquals(sync.toString(), 200, sync.status);
        assertTrue(sync.body.contains("in a meeting"));
        // An empty employeeIds list is refused.
        assertEquals("illegal_request_parameter", phone.post("/api/v1/getEmployeeWorkStatus",
                Collections.singletonMap("employeeIds", Collections.emptyList())).json().getString("errorCode"));
    }
}
