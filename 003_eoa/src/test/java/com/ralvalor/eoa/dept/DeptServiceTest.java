/*
 * Tests DeptService tree rules on a fresh company. Each department's code is the '#'-joined ids
 * from its root down, and moving a department rewrites the codes of its whole subtree and raises
 * their versions. A department that still has children cannot be deleted. A delete writes a
 * DeleteData record, takes the id out of EmployeeControl lists, and removes a control whose list
 * is left empty.
 */
package com.ralvalor.eoa.dept;

import com.ralvalor.eoa.ServiceContext;
import com.ralvalor.eoa.data.bean.DeleteData;
import com.ralvalor.eoa.data.service.IDeleteDataService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Department tree: codes on add and move, deletion rules and the deletion record for sync. */
public class DeptServiceTest {

    private final DeptService deptService = ServiceContext.get(DeptService.class);
    private final long company = System.nanoTime();

    /**
     * Asserts the add worked, then reads the id back by name within the company; the duplicate
     * check below builds its Dept by hand because this helper would fail on the refusal.
     */
    static Long addDept(DeptService deptService, long company, String name, Long parentId) {
        Dept dept = new Dept();
        dept.setCompanyId(company);
        dept.setName(name);
        dept.setParentId(parentId);
        assertTrue(deptService.addDept(dept));
        return deptService.getDeptIdByName(name, company);
    }

    @Test
    public void addAndMoveKeepTheCodePaths() {
        Long a = addDept(deptService, company, "总部", null);
        Long b = addDept(deptService, company, "研发部", a);
        Long c = addDept(deptService, company, "测试组", b);
        Long d = addDept(deptService, company, "分公司", null);
        // With ids a=5, b=6, c=7 the code of c is "5#6#7": ancestors first, joined by '#'.
        assertEquals(a + "#" + b + "#" + c, deptService.getDept(c).getCode());
        // The full pinyin of the name is stored with it, lowercase and without tones, as
        // PinYinUtil spells it.
        assertEquals("zongbu", deptService.getDept(a).getNameFullPinyin());
        // A department added without a parent is stored with parent 0.
        assertEquals(0L, (long) deptService.getDept(a).getParentId());

        // the same name twice under one parent is refused
        Dept twin = new Dept();
        twin.setCompanyId(company);
        twin.setName("研发部");
        twin.setParentId(a);
        assertFalse(deptService.addDept(twin));

        // The version of c, a descendant that is not itself updated, is read before the move so
        // the last check can show that the move reaches it too.
        long versionBefore = deptService.getDept(c).getVersion();
        Dept moved = deptService.getDept(b);
        moved.setParentId(d);
        assertTrue(deptService.updateDept(moved));
        // Moving b under d (say id 8) gives b "8#6" and c "8#6#7": the new parent's code plus the
        // old path below.
        assertEquals(d + "#" + b, deptService.getDept(b).getCode());
        assertEquals(d + "#" + b + "#" + c, deptService.getDept(c).getCode());
        assertTrue(deptService.getDept(c).getVersion() > versionBefore);
    }

    @Test
    public void deleteIsRefusedWithChildrenAndRecordedForSync() {
        Long a = addDept(deptService, company, "总部", null);
        Long b = addDept(deptService, company, "销售部", a);
        Long c = addDept(deptService, company, "华北组", b);
        IEmployeeControlService controls = ServiceContext.get(IEmployeeControlService.class);
        EmployeeControl control = new EmployeeControl();
        control.setCompanyId(company);
        // Type 3 controls the listed departments b and c; the controller is a nanoTime id, not an
        // added employee.
        control.setControlType(3L);
        control.setControlDepts(b + "," + c);
        long controller = System.nanoTime();
        controls.save(control, new String[]{String.valueOf(controller)});

        // 0 means refused, since c is still a child of b; 1 means deleted.
        assertEquals(0, deptService.deleteDept(b, company));
        assertEquals(1, deptService.deleteDept(c, company));
        assertNull(deptService.getDept(c));
        // With null for both extra arguments, the deleted c is the first entry returned for this
        // company.
        assertEquals(c, deptService.getDelDepts(company, null, null).get(0).getId());
        assertTrue(deptService.getChildDept(b, company).isEmpty());
        // the deleted department leaves the control lists that named it
        assertEquals(String.valueOf(b), controls.getByEmployeeId(controller).getControlDepts());

        IDeleteDataService deletions = ServiceContext.get(IDeleteDataService.class);
        DeleteData record = null;
        // Scans all deletion records for the one of c in this company; if none matches, record
        // stays null and the type check fails.
        for (DeleteData d : deletions.list()) {
            if (c.equals(d.getObjectId()) && Long.valueOf(company).equals(d.getCompanyId())) {
                record = d;
            }
        }
        assertEquals(Integer.valueOf(DeleteData.Type.DEPT.value), record.getBusinessType());
        // The record is removed again once checked.
        deletions.del(record.getId());

        // a control list left empty is dropped with its record
        assertEquals(1, deptService.deleteDept(b, company));
        assertNull(controls.getByEmployeeId(controller));
    }
}
