/*
 * Checks the department and employee syncs against changes loaded through ScApp.ecss. Each test
 * draws a fresh enterprise code and id base from ScApp.unique, loads changes, and runs syncDept or
 * syncEmployee for ScApp.COMPANY. It then reads the results back through
 * DeptService.getByUpdateStatus, keyed by enterprise code and the directory's department id, or
 * through EmployeeAccountService.getEmployeeAccountByIdentify. The services are fetched once in
 * start, so start must run before any test.
 */
package com.ralvalor.eoa.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.sc.service.IDepartmentSyncService;
import com.ralvalor.eoa.sc.service.IEmployeeSyncService;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the syncs: paging and the add/update/delete change types. */
public class ScRulesTest {

    private static DeptService depts;
    private static IDepartmentSyncService deptSync;
    private static IEmployeeSyncService employeeSync;

    @BeforeClass
    public static void start() throws Exception {
        // The context must be up before getBean can hand out the services that the tests share.
        ScApp.start();
        depts = ScApp.app.getBean(DeptService.class);
        deptSync = ScApp.app.getBean(IDepartmentSyncService.class);
        employeeSync = ScApp.app.getBean(IEmployeeSyncService.class);
    }

    @Test
    public void aSyncReadsEveryPageOfFiveHundred() throws Exception {
        // The code and id base come from ScApp.unique, so each test's rows are keyed apart from
        // the others'.
        String ec = "ec" + ScApp.unique();
        long id = ScApp.unique();
        // 501 changes are one more than a page of 500. The last one, id + 500, sits alone on a
        // second page and is found only if the sync keeps reading after a full page.
        Object[] changes = new Object[501];
        for (int i = 0; i < changes.length; i++) {
            // The last argument is the change type: 1 add, 2 change, 3 delete, as the names Added,
            // Changed and Gone pair them in the next test.
            changes[i] = ScApp.dept(id + i, 0, "Dept " + i, 1);
        }
        ScApp.ecss("dept", ec, changes);
        deptSync.syncDept(ec, ScApp.COMPANY);
        assertNotNull(depts.getByUpdateStatus(ec, id + 499));
        assertNotNull(depts.getByUpdateStatus(ec, id + 500));
    }

    @Test
    public void aFirstSyncAddsChangesAndSkipsDeletes() throws Exception {
        String ec = "ec" + ScApp.unique();
        long id = ScApp.unique();
        // On a first sync the delete (type 3) leaves no row, while both the add and the change are
        // stored.
        ScApp.ecss("dept", ec, ScApp.dept(id, 0, "Gone", 3), ScApp.dept(id + 1, 0, "Added", 1), ScApp.dept(id + 2, 0, "Changed", 2));
        deptSync.syncDept(ec, ScApp.COMPANY);
        assertNull(depts.getByUpdateStatus(ec, id));
        assertEquals("Added", depts.getByUpdateStatus(ec, id + 1).getName());
        assertEquals("Changed", depts.getByUpdateStatus(ec, id + 2).getName());
    }

    @Test
    public void anIncrementalSyncAddsUnknownChangesAndRecordsUnknownDeletes() throws Exception {
        String ec = "ec" + ScApp.unique();
        long id = ScApp.unique();
        ScApp.ecss("dept", ec, ScApp.dept(id, 0, "HQ", 1));
        deptSync.syncDept(ec, ScApp.COMPANY);
        // These ids were never seen before, and their parent is the department stored by the first
        // sync. Unlike on a first sync, the unknown delete is kept as a row flagged deleted (1),
        // and the unknown change is stored as live (0).
        ScApp.ecss("dept", ec, ScApp.dept(id + 1, id, "Unknown changed", 2), ScApp.dept(id + 2, id, "Unknown gone", 3));
        deptSync.syncDept(ec, ScApp.COMPANY);
        assertEquals(Integer.valueOf(0), depts.getByUpdateStatus(ec, id + 1).getDeleteFlag());
        assertEquals(Integer.valueOf(1), depts.getByUpdateStatus(ec, id + 2).getDeleteFlag());
    }

    @Test
    public void peopleNeedAMainMobileAndPullTheirDepartments() throws Exception {
        String ec = "ec" + ScApp.unique();
        long dept = ScApp.unique();
        String withMobile = "id" + ScApp.unique(), noMobile = "id" + ScApp.unique();
        ScApp.ecss("dept", ec, ScApp.dept(dept, 0, "HQ", 1));
        JSONObject without = ScJobsTest.person(noMobile, "No Mobile", dept, 1);
        // An empty mobile list is what makes this person skipped, as the null at the end shows.
        without.put("personMobiles", Collections.emptyList());
        // The skipped person's sort of 7 tests that its part-time entry does not leak into another
        // person's departments.
        without.put("personDepts", Collections.singletonList(JSON.parseObject("{\"deptId\":" + dept + ",\"sort\":7}")));
        JSONObject with = ScJobsTest.person(withMobile, "Has Mobile", dept, 1);
        with.put("personDepts", Collections.singletonList(JSON.parseObject("{\"deptId\":" + dept + ",\"sort\":5}")));
        String mainOnly = "id" + ScApp.unique();
        JSONObject noPartTime = ScJobsTest.person(mainOnly, "Main Only", dept, 1);
        // This person has no part-time entries, so its only department must come from the
        // department it was built with.
        noPartTime.put("personDepts", Collections.emptyList());
        ScApp.ecss("person", ec, with, without, noPartTime);

        employeeSync.syncEmployee(ec, ScApp.COMPANY);
        EmployeeAccountService accounts = ScApp.app.getBean(EmployeeAccountService.class);
        EmployeeAccount synced = accounts.getEmployeeAccountByIdentify(withMobile);
        // The expected value is the stored row's own id, not the directory's id, so the sync must
        // map one to the other.
        assertEquals(depts.getByUpdateStatus(ec, dept).getId(), synced.getDepartments().get(0).getDepartmentId());
        assertEquals("the part-time sort of this person alone", Long.valueOf(5), synced.getDepartments().get(0).getSort());
        assertNull(accounts.getEmployeeAccountByIdentify(noMobile));
        assertEquals(depts.getByUpdateStatus(ec, dept).getId(),
                accounts.getEmployeeAccountByIdentify(mainOnly).getDepartments().get(0).getDepartmentId());
    }

    /**
     * A first sync holding only deletes stores nothing; the timeout fails a sync that never
     * returns instead of hanging the run.
     */
    @Test(timeout = 60000)
    public void aFirstSyncOfOnlyDeletesEnds() throws Exception {
        String ec = "ec" + ScApp.unique();
        long id = ScApp.unique();
        ScApp.ecss("dept", ec, ScApp.dept(id, 0, "Gone", 3));
        deptSync.syncDept(ec, ScApp.COMPANY);
        assertNull(depts.getByUpdateStatus(ec, id));
    }

    /**
     * The same end condition holds for people: every person is skipped, and the sync must still
     * return within the timeout.
     */
    @Test(timeout = 60000)
    public void aFirstSyncWhosePeopleAreAllSkippedEnds() throws Exception {
        String ec = "ec" + ScApp.unique();
        long dept = ScApp.unique();
        String noMobile = "id" + ScApp.unique();
        ScApp.ecss("dept", ec, ScApp.dept(dept, 0, "HQ", 1));
        JSONObject without = ScJobsTest.person(noMobile, "No Mobile", dept, 1);
        without.put("personMobiles", Collections.emptyList());
        ScApp.ecss("person", ec, without);
        employeeSync.syncEmployee(ec, ScApp.COMPANY);
        assertNull(ScApp.app.getBean(EmployeeAccountService.class).getEmployeeAccountByIdentify(noMobile));
    }
}
