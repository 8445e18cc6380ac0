/*
 * Two integration tests against seeded company 1. The first checks the seeded admin's hash and
 * full menu tree, then creates a menu role and an admin holding it, checks that admin sees only
 * the role's menus as a tree, and deletes both. The second creates an app role over two apps,
 * gives it to a new admin, checks the lookups and holder count, and removes both. A nanoTime
 * suffix per instance keeps role and login names clear of earlier runs.
 */
package com.ralvalor.eoa.admin;

import com.ralvalor.eoa.ServiceContext;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.AdminAppRole;
import com.ralvalor.eoa.admin.bean.Menu;
import com.ralvalor.eoa.admin.bean.Role;
import com.ralvalor.eoa.admin.service.IAdminAppRoleRelService;
import com.ralvalor.eoa.admin.service.IAdminAppRoleService;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.admin.service.ISysRoleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Admin console accounts of the seeded company 1: login row, menus by role, app roles. */
public class AdminServiceTest {

    private final IAdminService admins = ServiceContext.get(IAdminService.class);
    private final ISysRoleService roles = ServiceContext.get(ISysRoleService.class);
    private final String unique = String.valueOf(System.nanoTime());

    /**
     * Keeps list order, so the assertions check order as well as membership.
     */
    private static List<Long> ids(List<Menu> menus) {
        List<Long> ids = new ArrayList<Long>();
        for (Menu menu : menus) {
            ids.add(menu.getId());
        }
        return ids;
    }

    @Test
    public void companyAdminSeesEveryMenuAndRoleUserHisRolesMenus() {
        Admin seeded = admins.getPwdByLoginName("admin");
        // db/eoa/09-seed.sql: admin123 with MD5.SALT eoa
        assertEquals("3b488d33e12537be2f55ecd93a59d520", seeded.getPassword());
        List<Menu> all = admins.queryMenuByAdminId(seeded.getId(), 1L);
        // The seeded admin gets menus 1 to 4 at the top in company sort order, with 201 to 205
        // under the second one.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(all));
        assertEquals(Arrays.asList(201L, 202L, 203L, 204L, 205L), ids(all.get(1).getMenus()));

        Role role = new Role();
        role.setCompanyId(1L);
        role.setName("人事" + unique);
        // The role is given 102 before 101. The expected 101, 102 below shows the result follows
        // menu sort order, not the order given here.
        role.setIds(new Long[]{1L, 102L, 101L});
        roles.save(role);
        // The name is unique per run, so listing by it finds exactly this role; that is how its
        // generated id is recovered.
        Long roleId = ((Role) roles.list(1L, role.getName(), 1, 10).getList().get(0)).getId();
        // A null id excludes no role from the name count.
        assertEquals(1, roles.count(1L, role.getName(), null));

        Admin user = new Admin();
        user.setCompanyId(1L);
        user.setLoginName("hr" + unique);
        user.setName("人事专员");
        user.setIds(new Long[]{roleId});
        // False before add, because no account has this login name yet.
        assertFalse(admins.countByLoginName(user));
        // isPwdEquals below is checked against the same string that is passed here.
        admins.add(user, "hash");
        Admin stored = admins.getPwdByLoginName(user.getLoginName());
        assertTrue(admins.countByLoginName(user));
        assertTrue(admins.isPwdEquals(stored.getId(), "hash"));
        List<Menu> menus = admins.queryMenuByAdminId(stored.getId(), 1L);
        // Only menu 1 is at the top, with 101 and 102 under it, as the role granted.
        assertEquals(Arrays.asList(1L), ids(menus));
        assertEquals(Arrays.asList(101L, 102L), ids(menus.get(0).getMenus()));
        // One admin holds the role; after both deletes below the count is 0.
        assertEquals(1, roles.getUserByRole(roleId));

        admins.del(stored.getId());
        roles.del(roleId);
        assertNull(admins.get(stored.getId()));
        assertEquals(0, roles.getUserByRole(roleId));
    }

    @Test
    public void appRolesNameTheirAppsAndCountTheirAdmins() {
        IAdminAppRoleService appRoles = ServiceContext.get(IAdminAppRoleService.class);
        AdminAppRole appRole = new AdminAppRole();
        appRole.setCompanyId(1L);
        appRole.setName("审批应用" + unique);
        appRole.setStatus(1);
        appRole.setIds(new Long[]{11L, 12L});
        long id = appRoles.save(appRole);
        assertEquals(1, appRoles.count(1L, appRole.getName(), null));
        // Passing the role's own id excludes it, so the same name counts 0, as when the role
        // itself is being edited.
        assertEquals(0, appRoles.count(1L, appRole.getName(), id));

        Admin user = new Admin();
        user.setCompanyId(1L);
        user.setLoginName("apps" + unique);
        user.setName("应用管理员");
        user.setAppRoleId(id);
        // addAdmin, unlike add above, is given the app role id set on the bean.
        admins.addAdmin(user, "hash");
        Long adminId = admins.getPwdByLoginName(user.getLoginName()).getId();
        assertEquals(Long.valueOf(id), appRoles.getByAdminId(adminId).getId());
        assertTrue(admins.isCheckedAdminAppRole(adminId, id));
        assertEquals(1, ServiceContext.get(IAdminAppRoleRelService.class).getCountByRoleId(id));

        // Deleting the admin also removes its app-role link, so the lookup by admin id then
        // returns null.
        admins.delAdmins(new Long[]{adminId});
        assertNull(appRoles.getByAdminId(adminId));
        appRoles.del(id);
        assertNull(appRoles.get(id));
    }
}
