/*
 * Maps the t_app_auth_person link table, which pairs applications with authorized users inside a
 * company, through Mango annotations. Rows are added in batch, removed for one application and
 * company, and read back as Admin records by joining t_admin on the user id. Calling
 * deleteAppAuthPersons and then saveAppAuthPersons for the same application and company replaces
 * that company's set of users.
 */
package com.ralvalor.eoa.appmenu.dao;

import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.appmenu.bean.AppAuthPerson;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_app_auth_person")
@Results({
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_app_id", property = "appId"),
	@Result(column = "n_app_user", property = "appUserId"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "n_create_time", property = "createTime")

	})
public interface AppAuthPersonDao {

	//表字段
	String COLUMNS=" n_app_id,n_app_user,n_company_id,n_create_time";
	//前缀字段连接
	String A_COLUMNS = "a.n_id,a.c_login_name,a.c_name,a.c_avatar_url,a.c_email,a.c_mobile_phone,a.c_address,a.c_password,a.c_remark,a.n_status,a.n_create_time,a.n_modify_time,a.n_company_id,a.n_admin_flag";

	// A List argument makes Mango run this insert once per element as a batch; n_id is not in
	// COLUMNS, so it is never written here.
	@SQL("INSERT INTO #table("+COLUMNS+") VALUES (:1.appId,:1.appUserId, :1.companyId, :1.createTime)")
	public void saveAppAuthPersons(List<AppAuthPerson> appAuthPersons);

	@SQL("DELETE FROM #table WHERE n_app_id=:1 AND n_company_id=:2")
	public void deleteAppAuthPersons(Long appId, Long companyId);
	
	@SQL("SELECT  "+A_COLUMNS+" FROM #table ap JOIN t_admin a ON ap.n_app_user = a.n_id WHERE ap.n_app_id=:1 AND ap.n_company_id=:2")
	public List<Admin> getApplicationUsers(Long appId, Long companyId);

}
