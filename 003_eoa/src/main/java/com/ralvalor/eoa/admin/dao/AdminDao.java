/*
 * Mango DAO for admin-console accounts and a few of their links. COLUMNS omits the password, so
 * only the queries that add c_password fill it. getPwdByLoginName also LEFT JOINs t_company, so an
 * admin without a company row still loads, with null companyName and corpId. update changes only
 * the fields that are non-null in the bean; password, status and chip have their own statements.
 * getApplicationUsers keeps only admins with status 1 and includes company admins (flag 1)
 * whatever their roles.
 */
package com.ralvalor.eoa.admin.dao;

import com.ralvalor.eoa.admin.bean.Admin;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * Admin-console accounts (t_admin). Lists and lookups leave the password out; getPwdByLoginName
 * and getUser return it for the login and password checks.
 */
@DB(name = "eoa", table = "t_admin")
@Results({
	// c_company_name and c_corp_id are not t_admin columns; only the joined login query fills
	// them.
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "c_login_name", property = "loginName"),
	@Result(column = "c_name", property = "name"),
	@Result(column = "c_password", property = "password"),
	@Result(column = "n_admin_flag", property = "adminFlag"),
	@Result(column = "n_status", property = "status"),
	@Result(column = "c_chip_id", property = "chipId"),
	@Result(column = "c_avatar_url", property = "avatarUrl"),
	@Result(column = "c_email", property = "email"),
	@Result(column = "c_mobile_phone", property = "mobilePhone"),
	@Result(column = "c_address", property = "address"),
	@Result(column = "c_remark", property = "remark"),
	@Result(column = "n_create_time", property = "createTime"),
	@Result(column = "n_modify_time", property = "modifyTime"),
	@Result(column = "c_company_name", property = "companyName"),
	@Result(column = "c_corp_id", property = "corpId")
	})
public interface AdminDao {

	// 表字段（不含密码）
	String COLUMNS = "a.n_id, a.n_company_id, a.c_login_name, a.c_name, a.n_admin_flag, a.n_status, a.c_chip_id, a.c_avatar_url,"
			+ " a.c_email, a.c_mobile_phone, a.c_address, a.c_remark, a.n_create_time, a.n_modify_time";

	// 登录：账号、密码和所属企业
	@SQL("SELECT " + COLUMNS + ", a.c_password, c.c_name c_company_name, c.c_corp_id FROM #table a LEFT JOIN t_company c ON a.n_company_id = c.n_id WHERE a.c_login_name = :1")
	Admin getPwdByLoginName(String loginName);

	// Adds the password but not the company join, so companyName and corpId stay unset.
	@SQL("SELECT " + COLUMNS + ", a.c_password FROM #table a WHERE a.n_id = :1")
	Admin getUser(Long adminId);

	@SQL("SELECT " + COLUMNS + " FROM #table a WHERE a.n_id = :1")
	Admin get(Long adminId);

	// Stores pwd exactly as given; any hashing is up to the caller. resetPsd writes the same
	// column from a bean.
	@SQL("UPDATE #table SET c_password = :2 WHERE n_id = :1")
	void changePwd(Long adminId, String pwd);

	// 企业内的普通管理员（不含企业管理员），按创建时间倒序
	@SQL("SELECT " + COLUMNS + " FROM #table a WHERE a.n_company_id = :1 AND a.n_admin_flag != 1"
			+ " #if(:2 != null) AND (a.c_name LIKE '%' :2 '%' OR a.c_login_name LIKE '%' :2 '%') #end ORDER BY a.n_create_time DESC")
	List<Admin> list(Long companyId, String search, Page page);

	// 企业内的全部管理员
	@SQL("SELECT " + COLUMNS + " FROM #table a WHERE a.n_company_id = :1"
			+ " #if(:2 != null) AND (a.c_name LIKE '%' :2 '%' OR a.c_login_name LIKE '%' :2 '%') #end ORDER BY a.n_create_time DESC")
	List<Admin> adminList(Long companyId, String search, Page page);

	// 登录名全局唯一；编辑时排除自己
	@SQL("SELECT COUNT(1) FROM #table WHERE c_login_name = :1.loginName #if(:1.id != null) AND n_id != :1.id #end")
	int countByLoginName(Admin admin);

	// The insert sets neither the chip id nor the modify time. It returns the generated n_id.
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(n_company_id, c_login_name, c_name, c_password, n_admin_flag, n_status, c_avatar_url, c_email, c_mobile_phone, c_address, c_remark, n_create_time)"
			+ " VALUES (:companyId, :loginName, :name, :password, :adminFlag, :status, :avatarUrl, :email, :mobilePhone, :address, :remark, :createTime)")
	long add(Admin admin);

	// 编辑只带部分字段：未传（null）的列保留原值
	@SQL("UPDATE #table SET c_login_name = COALESCE(:loginName, c_login_name), c_name = COALESCE(:name, c_name), c_avatar_url = COALESCE(:avatarUrl, c_avatar_url),"
			+ " c_email = COALESCE(:email, c_email), c_mobile_phone = COALESCE(:mobilePhone, c_mobile_phone),"
			+ " c_address = COALESCE(:address, c_address), c_remark = COALESCE(:remark, c_remark), n_modify_time = :modifyTime WHERE n_id = :id")
	void update(Admin admin);

	// Removes the account row only; cert rows go through delCert and role links through
	// AdminAppRoleRelDao.del.
	@SQL("DELETE FROM #table WHERE n_id = :1")
	void del(Long adminId);

	// Acts on t_admin_cert, not on #table, and removes every cert of the admin.
	@SQL("DELETE FROM t_admin_cert WHERE n_admin_id = :1")
	void delCert(Long adminId);

	@SQL("UPDATE #table SET c_password = :password WHERE n_id = :id")
	void resetPsd(Admin admin);

	// Batch form of resetPsd: the same update runs once per list element.
	@SQL("UPDATE #table SET c_password = :password WHERE n_id = :id")
	void resetPsds(List<Admin> admins);

	// getApplicationUsers lists an admin only while this value is 1.
	@SQL("UPDATE #table SET n_status = :2 WHERE n_id = :1")
	void updateStatus(Long adminId, int status);

	// 安全卡：SecurityFilter 比对登录时的芯片与此处保存的芯片
	@SQL("UPDATE #table SET c_chip_id = :2 WHERE n_id = :1")
	void updateChipId(Long adminId, String chipId);

	// Clears the chip only while it still equals chipId. If another chip has been bound since, it
	// is kept and the call changes nothing.
	@SQL("UPDATE #table SET c_chip_id = NULL WHERE n_id = :1 AND c_chip_id = :2")
	void clearChipId(long adminId, String chipId);

	// 有该应用权限的管理员：企业管理员，或其应用角色包含该应用
	@SQL("SELECT " + COLUMNS + " FROM #table a WHERE a.n_company_id = :2 AND a.n_status = 1 AND (a.n_admin_flag = 1 OR EXISTS (SELECT 1 FROM t_admin_app_role_rel r"
			+ " JOIN t_admin_app_role_menu rm ON rm.n_role_id = r.n_admin_app_role_id WHERE r.n_admin_id = a.n_id AND rm.n_menu_id = :1)) ORDER BY a.n_create_time DESC")
	List<Admin> getApplicationUsers(Long appId, Long companyId);

	// The arguments come in the opposite order to list and adminList (search first). No page is
	// applied, and company admins are included.
	@SQL("SELECT " + COLUMNS + " FROM #table a WHERE a.n_company_id = :2"
			+ " #if(:1 != null) AND (a.c_name LIKE '%' :1 '%' OR a.c_login_name LIKE '%' :1 '%') #end ORDER BY a.n_create_time DESC")
	List<Admin> serchAdmins(String search, Long companyId);

	// The array is expanded into the IN list, one placeholder per id.
	@SQL("SELECT " + COLUMNS + " FROM #table a WHERE a.n_id IN (:1)")
	List<Admin> getAdmins(Long[] ids);
}
