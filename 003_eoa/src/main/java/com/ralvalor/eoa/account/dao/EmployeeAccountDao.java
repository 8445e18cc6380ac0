/*
 * Declares the data-access interface for employee accounts. The Mango framework implements it at
 * runtime from the SQL in each annotation, binding positional (:1) and bean-property (:name)
 * parameters and mapping result columns onto EmployeeAccount. Most queries return account ids with
 * their push ids, filtered by account, company, department, module permission or employee list.
 * Others look up one account by id, employee id, login code, IM id or identify, or list employees
 * joined with their accounts for paging and version-based sync. The shared column strings fix the
 * order of the select and insert columns. Every read bypasses the cache, while each update and
 * delete names a @CacheBy value so the framework can evict the matching day-scoped entry.
 */
package com.ralvalor.eoa.account.dao;

import com.ralvalor.eoa.account.bean.EmployeeAccount;

import java.util.List;

import org.jfaster.mango.annotation.Cache;
import org.jfaster.mango.annotation.CacheBy;
import org.jfaster.mango.annotation.CacheIgnored;
import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.operator.cache.EndOfDay;
import org.jfaster.mango.plugin.page.Page;

@DB(table = "t_employee_account", name = "eoa")
@Results(value = {
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_employee_id", property = "employeeId"),
        @Result(column = "c_login_code_old", property = "loginCodeOld"),
        @Result(column = "c_login_code", property = "loginCode"),
        @Result(column = "c_password", property = "password"),
        @Result(column = "c_nick_name", property = "nickName"),
        @Result(column = "n_status", property = "status"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_first_login_time", property = "firstLoginTime"),
        @Result(column = "n_last_login_time", property = "lastLoginTime"),
        @Result(column = "n_login_fail_times", property = "loginFailTimes"),
        @Result(column = "n_login_unvalidate_device", property = "loginUnvalidateDevice"),
        @Result(column = "n_force_modifypassword", property = "forceModifyPassword"),
        @Result(column = "c_im_id", property = "imId"),
        @Result(column = "n_im_create_time", property = "imCreateTime"),
        @Result(column = "c_push_id", property = "pushId"),
        @Result(column = "c_identify", property = "identify")
})
@Cache(prefix = "_MANGO_EmployeeAccount_", expire = EndOfDay.class, num = 1)
public interface EmployeeAccountDao {

    // The fourteen core account columns, in the order the @Results map lists them. It includes
    // c_password, so any query built from it returns the stored password. The trailing space lets
    // further SQL be appended directly.
    String COLUMNS="n_id, n_company_id, n_employee_id, c_login_code_old, c_login_code, c_password, c_nick_name, n_status, n_create_time, n_first_login_time, n_last_login_time, n_login_fail_times, n_login_unvalidate_device, n_force_modifypassword ";

    // Extends the core list with the IM, push and identify columns to eighteen in total. The
    // leading comma joins onto the trailing space of COLUMNS, and the value list in
    // addEmployAccount must name its eighteen properties in this same order.
    String ADD_COLUMNS = COLUMNS+",c_im_id, "
            + "n_im_create_time, "
            + "c_push_id ,"
            + "c_identify ";

    // Select list for the employee-to-account join. Employee fields are aliased straight to
    // property names, while unaliased columns such as e.n_id, e.n_create_time and ac.c_login_code
    // go through the @Results map. As a result, id and companyId come from the employee row, not
    // the account row. Account columns come back null for employees without an account, because
    // the query that uses this list joins the account table with a LEFT JOIN.
    String EMPLOYEEACCOUNT = "ac.n_employee_id,"
            + "e.n_id, e.n_company_id, e.c_name AS name, "
            + "e.c_name_short_pinyin AS nameShortPinyin,"
            + "e.c_name_full_pinyin AS nameFullPinyin, "
            + "e.c_mobile_phone AS mobilePhone,"
            + "e.c_job_number AS jobNumber,"
            + "e.c_office_location AS officeLocation,"
            + "e.c_land_line AS landLine,"
            + "e.c_email AS email,"
            + "e.c_fax AS fax,"
            + "e.c_remark AS remark,"
            + "e.c_avatar_url AS avatarUrl,"
            + "e.c_thumbnail_url AS thumbnailUrl,"
            + "e.c_id_number AS idNumber,"
            + "e.n_gender AS gender,"
            + "e.n_sort AS sort,"
            + "e.n_delete_flag AS deleteFlag, "
            + "e.c_extended_template AS extendedTemplate,"
            + "e.c_extended_phone AS extendedPhone,"
            + "e.n_create_time ,"
            + "e.n_modify_time AS modifyTime,"
            + "e.n_version AS version,"
            + "e.c_job_name AS jobName,"
            + "e.c_tech_title AS techTitle, "
            + "ac.c_login_code ,"
            + "ac.c_login_code_old,"
            + "ac.c_nick_name ,"
            + "ac.c_im_id, "
            + "ac.n_im_create_time ,"
            + "e.c_ec_code AS ecCode , "
            + "e.c_identify ,"
            + "e.n_leave_status AS leaveStatus, "
            + "e.c_short_number AS shortNumber , "
            + "e.n_entrydate AS entrydate";

    /**
     *
     *获取推送id
     * @param id
     * @return
     */
    @SQL("SELECT n_id, c_push_id FROM #table WHERE n_id = :1 and  n_status = 1")
    @CacheIgnored
    EmployeeAccount getAccountPushId(Long id);

    /**
     * 获取人员推送id
     * @param userId 人员id
     * @param menuId 模块id
     * @return
     */
    @SQL("select ea.n_id, ea.c_push_id from t_employee_account ea " +
            "where ea.n_status = 1 and ea.n_employee_id in " +
            "(" +
            "select  distinct  uar.n_user_id" +
            "	from  t_user_app_role uar " +
            "left join t_app_role ar on  uar.n_role_id = ar.n_id " +
            "left join t_app_role_menu arm on  ar.n_id = arm.n_role_id " +
            "left join t_app_menu am on  arm.n_menu_id = am.n_id " +
            "left join t_app_company_menu acm on  am.n_id = acm.n_menu_id " +
            "WHERE am.n_id = :2  AND acm.n_status = 1  and uar.n_user_id = :1 " +
            " ) and ea.n_employee_id = :1 ")
    @CacheIgnored
    EmployeeAccount getAccountPushId(Long userId,Long menuId);

    /**
     * 获取公司人员的推送Id
     * @param companyId
     * @return
     */
    @SQL("SELECT n_id, n_company_id, c_push_id FROM #table WHERE n_company_id = :1 and  n_status = 1")
    @CacheIgnored
    List<EmployeeAccount> getCompanyAccountPushIds(Long companyId);

    /**
     * 获取排除指定人员的公司人员的推送id
     * @param companyId
     * @param employeeIds
     * @return
     */
    @SQL("SELECT n_id, n_company_id, c_push_id FROM #table WHERE n_company_id = :1 and n_id not in(:2) and  n_status = 1")
    @CacheIgnored
    List<EmployeeAccount> getCompanyAccountPushId(Long companyId, List<Long> employeeIds);



    /**获取拥有某个模块权限的推送id
     * @param companyId
     * @param menuId
     * @return
     */
    @CacheIgnored
    @SQL("SELECT ea.n_id, ea.n_company_id, ea.c_push_id from " +
            "\t t_employee_account ea where  ea.n_status=1 and " +
            "\tea.n_employee_id in (select distinct uar.n_user_id  " +
            "from t_user_app_role uar " +
            "left join t_app_role ar on  uar.n_role_id = ar.n_id " +
            "left join t_app_role_menu arm on  ar.n_id = arm.n_role_id " +
            "left join t_app_menu am on  arm.n_menu_id = am.n_id " +
            "left join t_app_company_menu acm on  am.n_id=acm.n_menu_id  " +
            "WHERE acm.n_company_id = :1  and am.n_id = :2  AND acm.n_status=1  " +
            ") " +
            "and ea.n_company_id = :1 ")
    List<EmployeeAccount> getCompanyAccountPushIds(Long companyId, Long menuId);

    /**
     * 获取所有用户的推送id
     * @param companyId
     * @return
     */
    @CacheIgnored
    @SQL("SELECT ea.n_id, ea.n_company_id, ea.c_push_id from t_employee_account ea where ea.n_status = 1 and  ea.n_company_id = :1")
    List<EmployeeAccount> getAllAccountPushIds(Long companyId, Long flag);

    /**
     * 获取部门人员的推送Id
     * @param companyId
     * @param deptIds
     * @return
     */
    @CacheIgnored
    @SQL("SELECT t2.n_id, t2.n_company_id, t2.c_push_id FROM t_dept_employee t1 "
            + " LEFT JOIN t_employee_account t2 ON t1.n_employee_id = t2.n_employee_id "
            + " LEFT JOIN t_dept t3 ON t3.n_id = t1.n_department_id "
            + "  WHERE t3.c_code REGEXP ( SELECT group_concat(c_code separator '|')"
            + " FROM "
            + " t_dept  dept"
            + " WHERE dept.n_id IN (:2)) "
            + " AND t2.n_id is not null  "
            + " #if(:1 != null ) "
            + " AND t3.n_company_id = :1 "
            + "#end ")
    List<EmployeeAccount> getDeptAccountPushIds(Long companyId, List<Long> deptIds);

    /**
     * 获取人员的推送id
     * @param companyId
     * @param employeeIds
     * @return
     */
    @CacheIgnored
    @SQL("SELECT t2.n_id, t2.n_company_id, t2.c_push_id FROM t_employee_account t2 "
            + "WHERE t2.n_employee_id IN(:2) AND t2.n_status = 1")
    List<EmployeeAccount> getAccountPushIds(Long companyId, List<Long> employeeIds);

	// Inserts all eighteen columns from the bean's properties, including id, and returns the key
	// the database generated for the row. The write is not cached, so no entry is created or
	// evicted.
	@CacheIgnored
	@ReturnGeneratedId
	@SQL("insert into #table("+ADD_COLUMNS+") " +
				"values(:id, :companyId, :employeeId, :loginCodeOld, :loginCode, :password, :nickName, " +
				":status, :createTime, :firstLoginTime, :lastLoginTime, :loginFailTimes, " +
				":loginUnvalidateDevice, :forceModifyPassword, :imId, :imCreateTime, :pushId, :identify)")
	long addEmployAccount(EmployeeAccount account);


	// Counts non-deleted employees in the given company that hold this job number, reading
	// t_employee rather than #table, so a result of 0 means the number is unused there. Argument
	// order matters: job number first, company id second.
	@CacheIgnored
	@SQL("select count(1) from t_employee where c_job_number = :1 and n_company_id = :2 and n_delete_flag = 0 ")
	int countByJobNumber(String jobNumber, Long companyId);

	/**
     * 校验手机号是否有重复
     *
     * @param mobilePhone
     * @return
     */
    @SQL("select count(1) from t_employee where c_mobile_phone = :1 and n_delete_flag = 0")
    @CacheIgnored
    int getCountByMobilePhone(String mobilePhone);


	// Not cached. Returns all columns, including the password.
	@SQL("select "+ADD_COLUMNS+" from #table where n_id = :1")
	@CacheIgnored
	EmployeeAccount getEmployAccount(long id);

	// Looked up by employee id and not cached.
	@SQL("select "+ADD_COLUMNS+" from #table where n_employee_id = :1")
	@CacheIgnored
	EmployeeAccount getEmployAccountByEmployeeId(long employeeId);

	// Only active accounts (n_status = 1) match, so a disabled account with this IM id yields
	// null.
	@SQL("select "+ADD_COLUMNS+" from #table where c_im_id = :1 and n_status = 1")
	@CacheIgnored
	EmployeeAccount getEmployeeAccountByImId(String imId);

	// Unlike the deprecated variant below, this has no status filter, so disabled accounts are
	// returned too and the status check is left to the caller.
	@SQL("select "+ADD_COLUMNS +" from #table where c_login_code = :1")
	@CacheIgnored
	EmployeeAccount getEmployAccountByLoginCode(String loginCode);

	/**
	 *根据登陆usercode获取有效账号信息，已废除
	 * @param loginCode
	 * @return
	 */
	@SQL("select "+ADD_COLUMNS
			+" from #table where c_login_code = :1 and n_status = 1")
	@CacheIgnored
	@Deprecated
	EmployeeAccount getEmployAccountByLoginCodeNoDelete(String loginCode);
	
	// Selects only COLUMNS, so imId, imCreateTime, pushId and identify stay unset on the returned
	// bean even when the row holds values for them.
	@SQL("select "+COLUMNS
			+" from #table where c_login_code_old = :1")
	@CacheIgnored
	EmployeeAccount getEmployAccountByLoginCodeOld(String loginCodeOld);

	// Overwrites every listed column from the bean, so a null property writes NULL. Password,
	// status, create time, the force-password flag and the IM, push and identify columns are left
	// untouched. The cache entry keyed by the bean's id is evicted after the write.
	@SQL("update #table set n_company_id=:companyId,"
			+ " n_employee_id=:employeeId, c_login_code_old=:loginCodeOld, c_login_code=:loginCode,"
			+" c_nick_name=:nickName, n_first_login_time=:firstLoginTime,"
			+" n_last_login_time=:lastLoginTime, n_login_fail_times=:loginFailTimes,"
			+ " n_login_unvalidate_device=:loginUnvalidateDevice where n_id = :id")
	boolean updateEmployAccount(@CacheBy("id") EmployeeAccount account);


	// Sets only the IM id and its creation time for one account, then evicts by that account's id.
	@SQL("update #table set c_im_id=:imId, n_im_create_time=:imCreateTime where n_id = :id")
	boolean updateEmployeeAccountIm(@CacheBy("id") EmployeeAccount account);

	// Batch form of the statement above. The list runs as one batch, the returned array holds one
	// update count per element in list order, and each element's id is used for eviction.
	@SQL("update #table set c_im_id=:imId, n_im_create_time=:imCreateTime where n_id = :id")
	int[] updateEmployIMAccount(@CacheBy("id") List<EmployeeAccount> accounts);

	// Removes every account row belonging to the employee, not just one, and evicts using the
	// employee id as the key.
	@SQL("delete from #table where n_employee_id = :1")
	boolean deleteEmployAccount(@CacheBy long employeeId);

	// Mixes properties of the first argument (:1.status and both login codes) with the employee id
	// passed second. Every account of that employee receives the same status and codes, and the
	// employee id is the eviction key.
	@SQL("update #table set n_status=:1.status, c_login_code=:1.loginCode, c_login_code_old=:1.loginCodeOld"
			+" where n_employee_id = :2")
	boolean updateEmployAccountStatus(EmployeeAccount account, @CacheBy Long employeeId);

	/**
	 * 更新账号的推送 id
	 * @param pushId
	 * @param loginCode
	 * @return
	 */
	@SQL("update #table set c_push_id=:1 where c_login_code = :2")
	boolean updatePushId(String pushId,@CacheBy String loginCode);

	// Parameters are bound by position, so the flag is passed third even though the SQL names it
	// before the employee id. The password is written exactly as passed, with no transformation
	// here.
	@SQL("update #table set c_password = :1, n_force_modifypassword = :3 where n_employee_id = :2")
	boolean updateEmployAccountPwd(String password, @CacheBy Long employeeId,Integer forceModifyPassword);


    // Lists employees with their account fields, optionally only those changed after a given
    // version. WHERE 1=1 lets each optional #if clause begin with AND. With deleteFlag set, rows
    // carrying that flag are kept, plus rows deleted (flag 1) at or after deleteTime, so recent
    // deletions still come back. With version set to 10, only rows whose version is above 10
    // return, in ascending version order. The last version seen can then be passed on the next
    // call. Page applies the paging limit.
    @SQL("SELECT "+ EMPLOYEEACCOUNT
            + " FROM t_employee e "
            + "LEFT JOIN t_employee_account ac ON e.n_id = ac.n_employee_id "
            + "WHERE 1=1 "
            + "#if (:1.companyId!=null) AND e.n_company_id = :1.companyId #end "
            + "#if (:1.deleteFlag != null) AND ( e.n_delete_flag = :1.deleteFlag OR (n_delete_flag= 1 and n_delete_time >= :1.deleteTime)) #end "
            + "#if (:1.version != null) AND (n_version > :1.version) #end "
            + "order by n_version ASC ")
    @CacheIgnored
    List<EmployeeAccount> employAccountList(EmployeeAccount account,Page page);

    /**
     * 分页获取员工账号
     * @param companyId 机构id
     * @param startId 开始id
     * @return
     */
    @SQL("SELECT "+COLUMNS
            + " FROM #table  ea "
            + "WHERE ea.n_company_id = :1"
            + " AND ea.n_status= 1 "
            + "#if(:2 != null) AND n_id > :2 #end "
            + "ORDER BY ea.n_id ASC LIMIT 0,1 ")
    @CacheIgnored
    EmployeeAccount getNextEmployee(Long companyId,Long startId);

    /**
     * 获取员工账号总数
     * @param companyId
     * @return
     */
    @SQL("SELECT COUNT(n_id) FROM #table  ea "
            + "WHERE ea.n_company_id = :1"
            + " AND ea.n_status= 1")
    @CacheIgnored
    int getEmployeeCount(Long companyId);

    /**
     * 根据员工的标识获取相应的员工账号对象
     * @param identify
     * @return
     */
    @SQL("select "+ADD_COLUMNS+" from #table where c_identify = :1")
    @CacheIgnored
    EmployeeAccount getEmployeeAccountByIdentify (String identify);

    /**
     * 获取员工账号列表，附带部门信息（以 ':;@' 分隔拼接）和职务名称
     * @param account
     * @param page
     * @return
     */
    @SQL(" SELECT e.depts AS depts , "
            + " t4.jn AS jobNames, "
            + " ac.n_employee_id, "
            + " e.n_id, e.n_company_id, "
            + "  e.c_name AS NAME, "
            + "  e.c_name_short_pinyin AS nameShortPinyin, "
            + "  e.c_name_full_pinyin AS nameFullPinyin, "
            + "  e.c_mobile_phone AS mobilePhone, "
            + "  e.c_job_number AS jobNumber, "
            + "  e.c_office_location AS officeLocation, "
            + "  e.c_land_line AS landLine, "
            + "  e.c_email AS email, "
            + "  e.c_fax AS fax, "
            + "  e.c_remark AS remark, "
            + "  e.c_avatar_url AS avatarUrl, "
            + "  e.c_thumbnail_url AS thumbnailUrl, "
            + "  e.c_id_number AS idNumber, "
            + "  e.n_gender AS gender, "
            + "  e.n_sort AS sort, "
            + "  e.n_delete_flag AS deleteFlag, "
            + "  e.c_extended_template AS extendedTemplate, "
            + "  e.c_extended_phone AS extendedPhone, "
            + "  e.n_create_time, "
            + "  e.n_modify_time AS modifyTime, "
            + "  e.n_version AS version, "
            + "  e.c_job_name AS jobName, "
            + "  e.c_tech_title AS techTitle, "
            + "  ac.c_login_code, "
            + "  ac.c_login_code_old, "
            + "  ac.c_nick_name, "
            + "  ac.c_im_id, "
            + "  ac.n_im_create_time, "
            + "  e.c_ec_code AS ecCode, "
            + "  e.c_identify, "
            + "  e.n_leave_status AS leaveStatus, "
            + "  e.c_short_number AS shortNumber, "
            + "  e.n_entrydate AS entrydate "
            + "  FROM "
            + "  ( "
            + "  SELECT "
            + "  t1.*, GROUP_CONCAT( "
            + "  t2.n_department_id, "
            + "  ':;@', "
            + "  t3.c_name, "
            + "  ':;@', "
            + "  t2.n_id, "
            + "  ':;@', "
            + "  t3.n_company_id, "
            + "  ':;@', "
            + "  t2.n_leader_flag, "
            + "  ':;@', "
            + "  t2.n_sort "
            + "  ) AS depts "
            + "  FROM "
            + "  t_employee t1 "
            + "  LEFT JOIN t_dept_employee t2 ON t1.n_id = t2.n_employee_id "
            + "  LEFT JOIN t_dept t3 ON t2.n_department_id = t3.n_id "
            + "  WHERE "
            + "  t1.n_company_id = :1.companyId "
            + "  GROUP BY "
            + "  t1.n_id "
            + "  ) e "
            + "  LEFT JOIN ( "
            + "  SELECT "
            + "   t1.n_id, "
            + "   GROUP_CONCAT(t2.c_job_name) AS jn "
            + "  FROM "
            + "  t_employee t1, "
            + "  t_employee_job t2, "
            + "  t_employee_job_rel t3 "
            + "  WHERE "
            + "  t1.n_company_id = :1.companyId "
            + "  AND t1.n_id = t3.n_employee_id "
            + "  AND t3.n_employee_job_id = t2.n_id "
            + "  GROUP BY "
            + "  t3.n_employee_id "
            + "  ) t4 ON t4.n_id = e.n_id "
            + "  LEFT JOIN t_employee_account ac ON e.n_id = ac.n_employee_id "
            + "WHERE "
            + "1=1"
            + " #if (:1.companyId!=null) AND e.n_company_id = :1.companyId #end "
            + " #if (:1.deleteFlag != null) AND ( e.n_delete_flag = :1.deleteFlag OR (e.n_delete_flag= 1 and e.n_delete_time >= :1.deleteTime)) #end "
            + " #if (:1.version != null) AND (e.n_version > :1.version) #end "
            + " order by e.n_version ASC ")
    @CacheIgnored
    List<EmployeeAccount> getEmployeeAccountList (EmployeeAccount account,Page page);


    /**
     * 过滤、获取公司没有im_id 信息的数据
     * @param companyId
     * @return
     */
    @SQL(" SELECT t2.n_id  FROM  t_employee t1  INNER JOIN t_employee_account t2 ON t1.n_id = t2.n_employee_id  WHERE  t1.n_delete_flag = 0  AND t1.n_leave_status = 0  AND t2.c_im_id IS NULL  AND t1.n_company_id = :1 ")
    @CacheIgnored
    List<EmployeeAccount> getEmployeeAccountByCompanyId (Long companyId);
}
