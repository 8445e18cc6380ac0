/*
 * Integration tests against the shared service context. One creates an account in two departments,
 * passing one of them twice, and checks the stored hash, forced password change, name initials and
 * department set, then that a repeated phone yields null. The other makes creation fail partway
 * and checks that no account or department link remains. Each instance takes its company id from
 * System.nanoTime, so its departments never meet those of earlier runs.
 */
package com.ralvalor.eoa.account;

import com.ralvalor.eoa.ServiceContext;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.dept.service.DeptService;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Creating an account: employee, account with the salted password hash and departments, together. */
public class EmployeeAccountServiceTest {

    private final EmployeeAccountService accounts = ServiceContext.get(EmployeeAccountService.class);
    private final DeptService depts = ServiceContext.get(DeptService.class);
    private final long company = System.nanoTime();

    private EmployeeAccount newAccount(String phone, Long... deptIds) {
        EmployeeAccount account = new EmployeeAccount();
        account.setCompanyId(company);
        account.setName("张三");
        account.setMobilePhone(phone);
        account.setLoginCode(phone);
        account.setDepartmentIds(deptIds);
        return account;
    }

    /**
     * Gives the digest as lower-case hex. BigInteger with signum 1 reads the bytes as unsigned,
     * and %032x restores leading zeros it would drop, so a digest starting 0x0a prints "0a…" and
     * not "a…".
     */
    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void createStoresHashAndDepartments() throws Exception {
        Long a = addDept("行政部");
        Long b = addDept("财务部");
        // nanoTime mod 10^8 adds up to eight digits, so each run uses a fresh phone that doubles
        // as the login code.
        String phone = "139" + (System.nanoTime() % 100000000L);
        // Department a is passed twice. Because the check below collects ids into a set, it
        // requires exactly a and b whether or not a is stored twice.
        Long id = accounts.addEmployeeAccount(newAccount(phone, a, b, a));

        EmployeeAccount stored = accounts.getEmployeeAccount(phone);
        // The id returned by creation is the employee id the stored account carries.
        assertEquals(id, stored.getEmployeeId());
        // system.properties: initial password Eoa@1234, salt eoa
        assertEquals(md5Hex("Eoa@1234" + "eoa"), stored.getPassword());
        assertEquals(Integer.valueOf(1), stored.getForceModifyPassword());
        // Initials of the pinyin of 张三 (zhang san).
        assertEquals("zs", stored.getNameShortPinyin());
        Set<Long> deptIds = new HashSet<Long>();
        for (Contacts c : stored.getDepartments()) {
            deptIds.add(c.getDepartmentId());
        }
        assertEquals(new HashSet<Long>(java.util.Arrays.asList(a, b)), deptIds);

        // the same phone again is not a second account
        assertNull(accounts.addEmployeeAccount(newAccount(phone, a)));
    }

    @Test
    public void failedStepLeavesNothing() {
        Long a = addDept("后勤部");
        String phone = "138" + (System.nanoTime() % 100000000L);
        EmployeeAccount account = newAccount(phone, a);
        // A job id that is not numeric makes creation throw NumberFormatException.
        account.setJobId("not-a-job-id");
        try {
            accounts.addEmployeeAccount(account);
            fail("a job id that is no number fails the creation");
        } catch (NumberFormatException expected) {
            // the employee, account and department rows were written before the job id was read
        }
        // Both checks hold only if every row written before the failure was rolled back: no
        // account for the phone, and no employee in the department.
        assertNull(accounts.getEmployeeAccount(phone));
        assertEquals(0, depts.getEmployeeIds(a).size());
    }

    private Long addDept(String name) {
        com.ralvalor.eoa.dept.bean.Dept dept = new com.ralvalor.eoa.dept.bean.Dept();
        dept.setCompanyId(company);
        dept.setName(name);
        depts.addDept(dept);
        // The id is read back by name within this test's company, which the nanoTime company id
        // keeps unique.
        return depts.getDeptIdByName(name, company);
    }
}
