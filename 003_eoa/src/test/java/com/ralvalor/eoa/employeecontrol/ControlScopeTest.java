/*
 * Tests what a controller may see through OAExternalInterface after IEmployeeControlService saves
 * a control. A fresh tree with one employee in each of four departments is built before each test,
 * a control is saved for one employee, and assertSees compares both the getEmployeeId list and
 * checkControl for each fixed employee. Type 3 departments are stored reduced to their roots but
 * expand back to every chosen department.
 */
package com.ralvalor.eoa.employeecontrol;

import com.ralvalor.eoa.ServiceContext;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.rpc.service.OAExternalInterface;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Control scope: whom a controller may see. Type 1 = the whole company, type 2 = the controller's
 * own departments and below, type 3 = the chosen departments and below.
 * Tree: head - sales - north; head - support; other (a second top-level department).
 */
public class ControlScopeTest {

    private final DeptService depts = ServiceContext.get(DeptService.class);
    private final EmployeeAccountService accounts = ServiceContext.get(EmployeeAccountService.class);
    private final IEmployeeControlService controls = ServiceContext.get(IEmployeeControlService.class);
    private final OAExternalInterface external = ServiceContext.get(OAExternalInterface.class);
    private final long company = System.nanoTime();

    private Long head, sales, north, support, other;
    private Long inHead, inNorth, inSupport, inOther;

    /**
     * Runs before each test; sales starts with no employee, so it only matters through north below
     * it.
     */
    @Before
    public void tree() {
        head = addDept("总部", null);
        sales = addDept("销售", head);
        north = addDept("北区", sales);
        support = addDept("客服", head);
        other = addDept("外部", null);
        inHead = addEmployee(head);
        inNorth = addEmployee(north);
        inSupport = addEmployee(support);
        inOther = addEmployee(other);
    }

    /**
     * Controls list departments as comma-separated ids; types 1 and 2 pass null.
     */
    private void control(Long controller, long type, String controlDepts) {
        EmployeeControl control = new EmployeeControl();
        control.setCompanyId(company);
        control.setControlType(type);
        control.setControlDepts(controlDepts);
        controls.save(control, new String[]{String.valueOf(controller)});
    }

    /**
     * The list check ignores order and duplicates; checkControl is only checked for the four
     * employees from the tree, giving 1 for each expected one and 0 for the rest.
     */
    private void assertSees(Long controller, Long... employees) {
        assertEquals(new HashSet<Long>(Arrays.asList(employees)), new HashSet<Long>(external.getEmployeeId(controller)));
        for (Long e : Arrays.asList(inHead, inNorth, inSupport, inOther)) {
            assertEquals(Arrays.asList(employees).contains(e) ? 1 : 0, external.checkControl(controller, e));
        }
    }

    @Test
    public void wholeCompany() {
        // Type 1 reaches even the second top-level department.
        control(inNorth, 1, null);
        assertSees(inNorth, inHead, inNorth, inSupport, inOther);
    }

    @Test
    public void ownDepartmentsAndBelow() {
        Long salesman = addEmployee(sales);
        control(salesman, 2, null);
        // The salesman sees himself and inNorth below sales, but not inHead above him or inSupport
        // beside him.
        assertSees(salesman, salesman, inNorth);
    }

    @Test
    public void chosenDepartmentsReducedToTheirRoots() {
        // north lies under sales, so the stored roots are "sales,support", while getDeptByEmployee
        // still gives all three; the controller, sitting in other, does not see himself under type
        // 3.
        control(inOther, 3, sales + "," + north + "," + support);
        EmployeeControl stored = controls.getByEmployeeId(inOther);
        assertEquals(sales + "," + support, stored.getControlDeptsChildren());
        assertEquals(new HashSet<Long>(Arrays.asList(sales, north, support)),
                new HashSet<Long>(controls.getDeptByEmployee(inOther)));
        assertSees(inOther, inNorth, inSupport);

        // saving again replaces the scope
        control(inOther, 3, String.valueOf(north));
        // After saving north alone, inSupport drops out, so the old list is not merged with the
        // new one.
        assertSees(inOther, inNorth);
    }

    private Long addDept(String name, Long parent) {
        Dept dept = new Dept();
        dept.setCompanyId(company);
        dept.setName(name);
        dept.setParentId(parent);
        depts.addDept(dept);
        return depts.getDeptIdByName(name, company);
    }

    private Long addEmployee(Long dept) {
        EmployeeAccount account = new EmployeeAccount();
        account.setCompanyId(company);
        account.setName("王五");
        // A "135" phone with up to eight nanoTime digits keeps login codes of the employees apart.
        String phone = "135" + (System.nanoTime() % 100000000L);
        account.setMobilePhone(phone);
        account.setLoginCode(phone);
        account.setDepartmentIds(new Long[]{dept});
        return accounts.addEmployeeAccount(account);
    }
}
