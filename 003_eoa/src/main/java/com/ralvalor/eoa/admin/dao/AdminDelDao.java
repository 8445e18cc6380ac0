/*
 * Looks up and deletes everything a company owns across the role, app-role, menu, visible-scope
 * and contact-field tables. Rows keyed by role id are deleted through id lists, and rows keyed by
 * company go directly. The two id queries must run before the company-keyed role deletes, because
 * afterwards they return nothing and the id-list deletes would get an empty list.
 */
package com.ralvalor.eoa.admin.dao;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.SQL;

/**
 * Removes a company's admin-console roles, menus, apps and contact fields (company cleanup).
 * The list-taking deletes do nothing for an empty list.
 */
@DB(name = "eoa")
public interface AdminDelDao {

	/**
	 * Read before deleteAdminAppRoleByCompanyId, whose rows these ids come from.
	 */
	@SQL("SELECT n_id FROM t_admin_app_role WHERE n_company_id = :1")
	List<Long> getAdminAppRolesByCompanyId(Long companyId);

	/**
	 * Read before deleteRole removes these rows; its ids feed deleteAdminRole and deleteRoleMenu.
	 */
	@SQL("SELECT n_id FROM t_role WHERE n_company_id = :1")
	List<Long> getRoleIdsByCompany(Long companyId);

	/**
	 * Each delete returns the number of rows it removed.
	 */
	@SQL("DELETE FROM t_admin_app_role_rel WHERE #if(:1) n_admin_app_role_id IN (:1) #else 1 = 0 #end")
	int deleteAdminAppRoleRel(List<Long> adminAppRoleIds);

	@SQL("DELETE FROM t_admin_app_role WHERE n_company_id = :1")
	int deleteAdminAppRoleByCompanyId(Long companyId);

	@SQL("DELETE FROM t_admin_app_role_menu WHERE #if(:1) n_role_id IN (:1) #else 1 = 0 #end")
	int deleteAdminAppRoleMenu(List<Long> adminAppRoleIds);

	@SQL("DELETE FROM t_admin_role WHERE #if(:1) n_role_id IN (:1) #else 1 = 0 #end")
	int deleteAdminRole(List<Long> roleIds);

	@SQL("DELETE FROM t_role_menu WHERE #if(:1) n_role_id IN (:1) #else 1 = 0 #end")
	int deleteRoleMenu(List<Long> roleIds);

	@SQL("DELETE FROM t_role WHERE n_company_id = :1")
	int deleteRole(Long companyId);

	@SQL("DELETE FROM t_company_menu WHERE n_company_id = :1")
	int deleteCompanyMenu(Long companyId);

	@SQL("DELETE FROM t_app_company_menu WHERE n_company_id = :1")
	int deleteAppCompanyMenu(Long companyId);

	@SQL("DELETE FROM t_app_menu WHERE n_company_id = :1")
	int deleteAppMenu(Long companyId);

	@SQL("DELETE FROM t_app_visible_scope WHERE n_company_id = :1")
	int deleteAppVisibleScope(Long companyId);

	@SQL("DELETE FROM t_company_contact_field WHERE n_company_id = :1")
	int deleteCompanyContactField(Long companyId);
}
