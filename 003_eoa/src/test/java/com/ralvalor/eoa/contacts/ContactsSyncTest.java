/*
 * Tests the version-based sync of ContactsService on a company id of its own. Each test adds rows
 * through DeptService or EmployeeAccountService, then calls deptSync or employeeSync with a
 * companyId, version and count map and checks which ids come back. The "version" of one answer is
 * passed as the version of the next request, so the tests expect it to move past every change
 * returned and to catch later adds, updates and deletes.
 */
package com.ralvalor.eoa.contacts;

import com.ralvalor.eoa.ServiceContext;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Version-based sync of departments and employees: a client gets what changed since its version. */
public class ContactsSyncTest {

    private final ContactsService contacts = ServiceContext.get(ContactsService.class);
    private final DeptService depts = ServiceContext.get(DeptService.class);
    /**
     * JUnit 4 makes a new instance for each test method, so each test gets a fresh nanoTime
     * company and sees only the rows it adds.
     */
    private final long company = System.nanoTime();

    /**
     * Version 0 asks for everything from the start, and count is the page size.
     */
    private Map<String, Object> request(long version, int count) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("companyId", company);
        param.put("version", version);
        param.put("count", count);
        return param;
    }

    private Long addDept(String name) {
        Dept dept = new Dept();
        dept.setCompanyId(company);
        dept.setName(name);
        depts.addDept(dept);
        // The id is looked up by name within the company, so every name a test adds must differ
        // from the others.
        return depts.getDeptIdByName(name, company);
    }

    /**
     * Maps a list of Dept or EmployeeAccount to their ids, in list order; any other element type
     * throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static List<Long> ids(Object list) {
        List<Long> ids = new ArrayList<Long>();
        for (Object o : (List<Object>) list) {
            ids.add(o instanceof Dept ? ((Dept) o).getId() : ((EmployeeAccount) o).getEmployeeId());
        }
        return ids;
    }

    @Test
    public void deptSyncPagesByVersionAndReturnsOnlyChanges() {
        Long a = addDept("一部");
        Long b = addDept("二部");
        Long c = addDept("三部");

        // Three departments with page size 2: the first page holds two, and haveData "1" says more
        // remain.
        Map<String, Object> first = contacts.deptSync(request(0, 2));
        assertEquals("1", first.get("haveData"));
        assertEquals(2, ids(first.get("deptList")).size());
        // The next page starts from the version of the first one and holds the third; haveData "0"
        // marks the end.
        Map<String, Object> rest = contacts.deptSync(request((Long) first.get("version"), 2));
        assertEquals("0", rest.get("haveData"));
        List<Long> all = ids(first.get("deptList"));
        all.addAll(ids(rest.get("deptList")));
        // The pages joined give a, b, c in the order they were added, so paging follows the order
        // of change.
        assertEquals(java.util.Arrays.asList(a, b, c), all);

        long synced = (Long) rest.get("version");
        // A request from an up-to-date version gives a null list, not an empty one, and hands the
        // same version back.
        Map<String, Object> nothing = contacts.deptSync(request(synced, 10));
        assertNull(nothing.get("deptList"));
        assertEquals(synced, nothing.get("version"));

        Dept renamed = depts.getDept(b);
        renamed.setName("二部（新）");
        depts.updateDept(renamed);
        // Both a rename and a delete count as changes: b then c come back, and the deleted c is
        // still listed so clients can drop it.
        depts.deleteDept(c, company);
        assertEquals(java.util.Arrays.asList(b, c), ids(contacts.deptSync(request(synced, 10)).get("deptList")));
    }

    @Test
    public void employeeSyncReturnsNewEmployeesWithTheirDepartments() {
        EmployeeAccountService accounts = ServiceContext.get(EmployeeAccountService.class);
        Long dept = addDept("市场部");
        Long first = accounts.addEmployeeAccount(account(dept, "137"));
        // A count of 0 still returns the new employee.
        Map<String, Object> all = contacts.employeeSync(request(0, 0));
        assertEquals(java.util.Arrays.asList(first), ids(all.get("employeeList")));
        // Each synced employee carries its departments with both id and name filled in.
        EmployeeAccount synced = ((List<EmployeeAccount>) all.get("employeeList")).get(0);
        assertEquals(dept, synced.getDepartments().get(0).getDepartmentId());
        assertEquals("市场部", synced.getDepartments().get(0).getDeptName());

        // Only the second employee comes back from the first call's version, so old rows are not
        // sent again.
        Long second = accounts.addEmployeeAccount(account(dept, "136"));
        assertEquals(java.util.Arrays.asList(second),
                ids(contacts.employeeSync(request((Long) all.get("version"), 0)).get("employeeList")));
    }

    private EmployeeAccount account(Long dept, String prefix) {
        EmployeeAccount account = new EmployeeAccount();
        account.setCompanyId(company);
        account.setName("李四");
        // The phone is the prefix plus up to eight digits of nanoTime, e.g. nanoTime 123456789012
        // gives 56789012 and "13756789012"; it differs on each call, so login codes stay distinct.
        String phone = prefix + (System.nanoTime() % 100000000L);
        account.setMobilePhone(phone);
        account.setLoginCode(phone);
        account.setDepartmentIds(new Long[]{dept});
        return account;
    }
}
