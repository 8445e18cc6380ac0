/*
 * Declares the data-access interface for app menu records; the Mango library builds its
 * implementation from the @SQL strings, where #table expands to the table named in @DB, :n binds
 * the nth argument and #if…#end adds a fragment only when its test holds. Most reads start from
 * t_app_company_menu (alias acm or tacm), which links a company to an app in t_app_menu (am or
 * tam) and carries that company's revised name, icon, sort and an enable status. Joins to
 * t_app_auth_person narrow results to apps granted to one user, and joins to role-menu tables
 * narrow them to a role. Shared column-list constants are concatenated into the statements. Writes
 * cover insert, field update, status change, a soft delete that sets n_delete_flag to 1, and a
 * hard delete.
 */
package com.ralvalor.eoa.appmenu.dao;

import com.ralvalor.eoa.appmenu.bean.AppMenu;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * #table in every statement below becomes t_app_menu, and name selects which configured Mango data
 * source runs these statements.
 */
@DB(table = "t_app_menu", name = "eoa")
@Results({
        // This class-level mapping turns the prefixed snake_case columns (n_ numeric, c_ text)
        // into AppMenu properties for every method that has no @Results of its own.
        @Result(column = "n_id", property = "id"),
        @Result(column = "c_icon", property = "icon"),
        @Result(column = "c_small_icon", property = "smallIcon"),
        @Result(column = "c_name", property = "name"),
        @Result(column = "n_type", property = "type"),
        @Result(column = "c_info", property = "info"),
        @Result(column = "c_sn", property = "sn"),
        @Result(column = "c_home_url", property = "homeUrl"),
        @Result(column = "c_admin_url", property = "adminUrl"),
        @Result(column = "c_pc_url", property = "pcUrl"),
        @Result(column = "c_app_pkg_name", property = "appPkgName"),
        @Result(column = "n_status", property = "status"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_client_type", property = "clientType"),
        @Result(column = "n_delete_flag", property = "deleteFlag"),
        @Result(column = "c_application_id", property = "applicationId"),
        @Result(column = "n_client_type", property = "clientType"),
        @Result(column = "n_sort", property = "sort"),
        @Result(column = "n_notify_switch", property = "notifySwitch"),
        @Result(column = "c_notify_url", property = "notifyUrl")

})
public interface AppMenuDao {
    // Its column order must match the VALUES list in save position by position: there are 19
    // columns and 19 values, for example n_client_type pairs with :1.clientType as the 17th entry.
    // n_delete_flag is not listed, so an insert leaves it to the column default, and get() does
    // not fill deleteFlag.
    String COLUMNS = " n_id, c_icon, c_small_icon, c_name, n_type, c_info, c_sn, c_home_url, c_admin_url,  c_pc_url, c_app_pkg_name, n_status, n_company_id, n_create_time, c_application_id, n_sort,n_client_type,n_notify_switch, c_notify_url";
    // Same columns as COLUMNS under the tam alias, except n_status, which comes from the company
    // link tacm. A row read through this list therefore reports whether the app is switched on for
    // that company, not the app's own status.
    String COLUMNS_TACM = " tam.n_id, tam.c_icon, tam.c_small_icon, tam.c_name, tam.n_type, tam.c_info, tam.c_sn, tam.c_home_url, tam.c_admin_url,  tam.c_pc_url, tam.c_app_pkg_name, tacm.n_status, tam.n_company_id, tam.n_create_time, tam.c_application_id, tam.n_sort,tam.n_client_type,tam.n_notify_switch, tam.c_notify_url";

    // The leading DISTINCT applies to the whole selected row. The revised name, icon and sort come
    // from acm, so any query using this list must alias the company-menu table as acm, and
    // n_delete_flag is left unqualified.
    String AM_COLUMNS = " DISTINCT am.n_id, am.c_icon, am.c_name, am.n_type, am.c_info, am.c_sn, am.c_home_url, am.c_admin_url, am.c_pc_url, am.c_app_pkg_name , am.n_status ,n_delete_flag, am.c_application_id, am.n_sort , am.n_company_id,am.n_client_type,acm.c_revised_name revisedName,acm.c_revised_icon revisedIcon,acm.n_revised_sort AS revisedSort,am.n_notify_switch, am.c_notify_url";
    // Every column is aliased to an AppMenu property name, so a result set built from it is read
    // through a method-level @Results keyed by those aliases. angleCount and timeStamp need a
    // third join aliased acc.
    String AM_COLUMNS_MENU = " DISTINCT am.n_id id, am.c_icon icon ,am.c_small_icon smallIcon, am.c_name name, am.n_type type, am.c_info info , am.c_sn sn, am.c_home_url homeUrl, am.c_admin_url adminUrl, am.c_pc_url pcUrl, am.c_app_pkg_name appPkgName, am.n_status status,n_delete_flag deleteFlag, am.n_sort sort, am.c_application_id applicationId, am.n_company_id companyId,am.n_client_type clientType, acm.c_revised_name revisedName,acm.c_revised_icon revisedIcon,acm.n_revised_sort AS revisedSort, acc.n_angle_count angleCount, acc.n_time_stamp timeStamp,am.n_notify_switch AS notifySwitch, am.c_notify_url AS notifyUrl ,am.n_create_time AS createTime";
    // Status and the four revised fields (name, icon, small icon, sort) come from acm, so results
    // show the company-specific view of each app. Queries that use this list must join t_app_menu
    // as am and t_app_company_menu as acm.
    String AM_ACM_COLUMNS_MENU = " am.n_id , am.c_icon,  am.c_small_icon, am.c_name, am.n_type, am.c_info, am.c_sn, am.c_home_url, am.c_admin_url,  am.c_pc_url, am.c_app_pkg_name, acm.n_status, am.n_company_id, am.n_create_time, am.c_application_id, am.n_sort, am.n_client_type, acm.c_revised_name AS revisedName,acm.c_revised_icon AS revisedIcon,acm.c_revised_small_icon AS revisedSmallIcon, acm.n_revised_sort AS revisedSort,am.n_notify_switch, am.c_notify_url";
    // The COLUMNS list prefixed with am., for queries that join t_app_menu as am and want the
    // app's own n_status rather than a company link's status.
    String AM_COLUMN = " am.n_id, am.c_icon, am.c_small_icon, am.c_name, am.n_type, am.c_info, am.c_sn, am.c_home_url, am.c_admin_url,  am.c_pc_url, am.c_app_pkg_name, am.n_status, am.n_company_id, am.n_create_time, am.c_application_id, am.n_sort,am.n_client_type,am.n_notify_switch, am.c_notify_url";

    /**
     * 添加
     *
     * @param appMenu
     * @Return long
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.id, :1.icon, :1.smallIcon, :1.name, :1.type, :1.info, :1.sn, :1.homeUrl, :1.adminUrl, :1.pcUrl, :1.appPkgName, :1.status, :1.companyId, :1.createTime, :1.applicationId, :1.sort,:1.clientType,:1.notifySwitch,:1.notifyUrl)")
    long save(AppMenu appMenu);

    /**
     * 判断应用名是否存在  编辑和添加
     *
     * @param name
     * @param companyId
     * @param clientType
     * @param id
     * @Return int
     */
    @SQL("SELECT COUNT(*) FROM #table WHERE n_delete_flag = 0 AND c_name = :1 AND n_company_id = :2  AND n_client_type = :3 #if(:4 != null) AND n_id != :4 #end")
    int countByLoginName(String name, Long companyId, Integer clientType, Long id);

    /**
     * 判断应用名是否存在  编辑和添加
     *
     * @param revisedName
     * @param companyId
     * @param clientType
     * @param id
     * @Return int
     */
    @SQL("SELECT COUNT(*) FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id WHERE am.n_company_id IS NULL " +
            "AND am.n_delete_flag = 0 AND acm.c_revised_name = :1 AND acm.n_company_id = :2  AND am.n_client_type = :3 #if(:4 != null) AND am.n_id != :4 #end")
    int countByAppName(String revisedName, Long companyId, Integer clientType, Long id);

    /**
     * 更新
     *
     * @param appMenu
     * @Return void
     */
    @SQL("UPDATE #table SET c_icon = :icon, c_small_icon = :smallIcon, c_name = :name, n_type = :type, c_info = :info, c_sn = :sn, c_home_url = :homeUrl, c_admin_url = :adminUrl, c_pc_url = :pcUrl, c_app_pkg_name = :appPkgName, c_application_id = :applicationId, n_sort = :sort WHERE n_id = :id")
    void update(AppMenu appMenu);

    /**
     * 更新状态
     *
     * @param status
     * @param id
     * @Return void
     */
    @SQL("UPDATE #table SET n_status = :1 WHERE n_id = :2")
    void updateStatus(int status, Long id);

    /**
     * 标记删除
     *
     * @param id
     * @Return void
     */
    @SQL("UPDATE #table SET n_delete_flag = 1 WHERE n_id = :1")
    void updateDeleteFlag(Long id);

    // Looks up by primary key alone, so a soft-deleted row is still returned.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    AppMenu get(Long id);

    // Starts from the company's links. The n_delete_flag!=1 test is evaluated on the joined app
    // row, and a link with no matching app yields NULL there, which fails the test; such links are
    // dropped as if the join were inner. Only id, name, sort, client type and the revised fields
    // are selected, so other properties stay unset.
    @SQL("SELECT am.n_id, am.c_name, am.n_sort,am.c_icon, am.n_client_type,acm.c_revised_name AS revisedName,acm.n_revised_sort AS revisedSort " +
            ", acm.c_revised_icon AS revisedIcon, acm.c_revised_small_icon AS revisedSmallIcon FROM t_app_company_menu  acm  LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id " +
            " WHERE acm.n_company_id = :1 AND n_delete_flag!=1")
    List<AppMenu> list(Long companyId);

    /**
     * select
     *
     * @param companyId
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table  WHERE n_delete_flag = 0 AND n_company_id = :1  ORDER BY n_sort ASC, n_create_time DESC")
    List<AppMenu> getAppByCompanyId(Long companyId);

    // Keeps only apps with am.n_status=1 that are not deleted. Each trailing filter is added only
    // when its argument is non-null. For example, (5, null, 12) returns company 5's link to app 12
    // whatever its revised name, and (5, null, null) returns all of company 5's active apps.
    @SQL("SELECT am.n_id, am.c_name,am.n_type ,am.c_sn, am.n_sort, am.n_client_type,am.n_company_id, acm.c_revised_name AS revisedName, acm.n_revised_sort AS revisedSort,acm.c_revised_icon AS revisedIcon,acm.c_revised_small_icon AS revisedSmallIcon, am.n_notify_switch, am.c_notify_url,am.c_application_id  FROM t_app_company_menu  acm  LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id  WHERE acm.n_company_id = :1 AND am.n_delete_flag!=1 AND am.n_status=1  #if(:2 != null) AND acm.c_revised_name=:2 #end #if(:3 != null) AND am.n_id=:3 #end")
    List<AppMenu> getCompanyAppMenus(Long companyId, String revisedName, Long id);

    // Reads a role's menus through t_app_role_menu, returning only id, name, sort and client type,
    // in no set order.
    @SQL("SELECT am.n_id, am.c_name, am.n_sort,am.n_client_type FROM t_app_role_menu arm  LEFT JOIN t_app_menu am ON am.n_id = arm.n_menu_id WHERE arm.n_role_id=:1 and  am.n_delete_flag != 1 ")
    List<AppMenu> listByRoleId(Long roleId);

    // Counts the company's links to non-deleted apps that have an owning company, the complement
    // of systemCount for the same company.
    @SQL("SELECT count(*) FROM t_app_company_menu tacm  LEFT JOIN t_app_menu tam ON tam.n_id = tacm.n_menu_id  WHERE tacm.n_company_id = :1  AND tam.n_delete_flag=0 AND tam.n_company_id is NOT NULL ")
    int thirdCount(Long companyId);

    // The extra join to t_app_auth_person, together with aap.n_app_user=:2, keeps only links to
    // apps that have an authorization row for this user. count(*) counts joined rows.
    @SQL("SELECT count(*) FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id LEFT JOIN t_app_auth_person aap ON acm.n_menu_id=aap.n_app_id  WHERE acm.n_company_id = :1 AND am.n_delete_flag=0 AND am.n_company_id IS NOT NULL AND aap.n_app_user=:2 ")
    int thirdCount(Long companyId, Long userId);

    // Counts the company's links to non-deleted apps whose n_company_id is NULL. Together with
    // thirdCount(companyId), this covers every link to a non-deleted app.
    @SQL("SELECT count(*) FROM t_app_company_menu tacm  LEFT JOIN t_app_menu tam ON tam.n_id = tacm.n_menu_id   WHERE tacm.n_company_id = :1  AND tam.n_delete_flag=0 AND tam.n_company_id is NULL ")
    int systemCount(Long companyId);

    // The per-user form of systemCount, restricted through t_app_auth_person in the same way as
    // the two-argument thirdCount.
    @SQL("SELECT count(*) FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id LEFT JOIN t_app_auth_person aap ON acm.n_menu_id=aap.n_app_id  WHERE acm.n_company_id = :1 AND am.n_delete_flag=0  AND am.n_company_id is NULL AND aap.n_app_user=:2 ")
    int systemCount(Long companyId, Long userId);

    // Counts the company's links to non-deleted apps of one n_type. Because type is an int, it is
    // always bound and never skipped.
    @SQL("SELECT count(*) FROM t_app_company_menu tacm  LEFT JOIN t_app_menu tam ON tam.n_id = tacm.n_menu_id  WHERE tacm.n_company_id = :1  AND tam.n_delete_flag=0 AND tam.n_type=:2 ")
    int appsCount(Long companyId, int type);

    // The per-user form of appsCount. The type is :2 and the user is :3.
    @SQL("SELECT count(*) FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id LEFT JOIN t_app_auth_person aap ON acm.n_menu_id=aap.n_app_id  WHERE acm.n_company_id = :1 AND am.n_delete_flag=0 AND am.n_type=:2 AND aap.n_app_user=:3 ")
    int appsCount(Long companyId, int type, Long userId);

    /**
     * select 可搜索 可分页
     *
     * @param name
     * @param type1
     * @param type2
     * @param type3
     * @param systemFlag
     * @param thirdFlag
     * @param page
     * @param clientTypes
     * @return
     */
    @SQL("select " + AM_ACM_COLUMNS_MENU + " FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id  " +
            "WHERE n_delete_flag!=1 AND acm.n_company_id = :9 #if(:1 != null) AND c_name like '%' :1 '%' #end  #if(:8 != null) AND am.n_client_type IN (:8) #end " +
            "#if(:2 != null || :3 != null || :4 != null) AND ( n_type=:2 OR n_type=:3 OR n_type=:4 ) #end  " +
            "#if(:5 != null || :6 != null) AND \t( #if(:5 != null) am.n_company_id is NULL #end " +
            "   #if(:6 != null) #if(:5 != null) OR #end  am.n_company_id  IS NOT NULL #end ) #end ORDER BY  " +
            " acm.n_revised_sort ASC, am.n_sort asc, acm.n_operator_time DESC")
    List<AppMenu> list(String name, Integer type1, Integer type2, Integer type3, Integer systemFlag, Integer thirdFlag, Page page, String[] clientTypes,Long companyId);

    // Follows the same filter scheme as the paged list above it, plus :10 to restrict to apps
    // authorized for one user. If any of type1..type3 is non-null, n_type must equal one of them,
    // and a null slot compares to NULL and matches nothing; for example (1, null, null) keeps type
    // 1 only. systemFlag adds "n_company_id IS NULL", thirdFlag adds "IS NOT NULL", and both
    // together are joined by OR. clientTypes expands into an IN list. The Page argument (:7) is
    // not named in the text; Mango's paging plugin consumes it.
    @SQL("select " + AM_ACM_COLUMNS_MENU + " FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id LEFT JOIN t_app_auth_person aap ON acm.n_menu_id=aap.n_app_id  " +
            "where n_delete_flag!=1 AND acm.n_company_id = :9 AND aap.n_app_user=:10 #if(:1 != null) AND c_name like '%' :1 '%' #end  #if(:8 != null) AND am.n_client_type IN (:8) #end " +
            "#if(:2 != null || :3 != null || :4 != null) AND ( n_type=:2 OR n_type=:3 OR n_type=:4 ) #end  " +
            "#if(:5 != null || :6 != null) AND \t( #if(:5 != null) am.n_company_id is NULL #end " +
            "   #if(:6 != null) #if(:5 != null) OR #end  am.n_company_id  IS NOT NULL #end ) #end ORDER BY  " +
            " acm.n_revised_sort ASC, am.n_sort asc, acm.n_operator_time DESC")
    List<AppMenu> getAuthAppList(String name, Integer type1, Integer type2, Integer type3, Integer systemFlag, Integer thirdFlag, Page page, String[] clientTypes, Long companyId, Long userId);

    /**
     * 删除
     *
     * @param id
     * @Return void
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // This mapping replaces the class-level one because the query aliases each column to its
    // property name. The query walks from user to role, to role menus, to app, to company link.
    // DISTINCT collapses an app reached through several roles into one row. The acc join adds this
    // user's angle count and time stamp, which stay null when the user has no count row. Only
    // links with acm.n_status = 1 are kept.
    @Results({
            @Result(column = "id", property = "id"),
            @Result(column = "icon", property = "icon"),
            @Result(column = "name", property = "name"),
            @Result(column = "type", property = "type"),
            @Result(column = "info", property = "info"),
            @Result(column = "sn", property = "sn"),
            @Result(column = "homeUrl", property = "homeUrl"),
            @Result(column = "adminUrl", property = "adminUrl"),
            @Result(column = "pcUrl", property = "pcUrl"),
            @Result(column = "appPkgName", property = "appPkgName"),
            @Result(column = "status", property = "status"),
            @Result(column = "companyId", property = "companyId"),
            @Result(column = "createTime", property = "createTime"),
            @Result(column = "deleteFlag", property = "deleteFlag"),
            @Result(column = "applicationId", property = "applicationId"),
            @Result(column = "angleCount", property = "angleCount"),
            @Result(column = "timeStamp", property = "timeStamp"),
            @Result(column = "clientType", property = "clientType"),
            @Result(column = "revisedName", property = "revisedName"),
            @Result(column = "revisedIcon", property = "revisedIcon"),
            @Result(column = "revisedSort", property = "revisedSort"),
            @Result(column = "sort", property = "sort"),
            @Result(column = "notifySwitch", property = "notifySwitch"),
            @Result(column = "notifyUrl", property = "notifyUrl"),
            @Result(column = "createTime", property = "createTime")
    })
    @SQL("SELECT  DISTINCT am.n_id id, am.c_icon icon ,am.c_small_icon smallIcon, am.c_name name, am.n_type type, am.c_info info , am.c_sn sn, am.c_home_url homeUrl, am.c_admin_url adminUrl, am.c_pc_url pcUrl, am.c_app_pkg_name appPkgName, am.n_status status," +
            "n_delete_flag deleteFlag, am.n_sort sort, am.c_application_id applicationId, am.n_company_id companyId,am.n_client_type clientType, " +
            "acm.c_revised_name revisedName,acm.c_revised_icon revisedIcon,acm.n_revised_sort AS revisedSort, acc.n_angle_count angleCount, " +
            "acc.n_time_stamp timeStamp,am.n_notify_switch AS notifySwitch, am.c_notify_url AS notifyUrl ,am.n_create_time AS createTime " +
            "FROM t_user_app_role uar  LEFT JOIN t_app_role ar ON uar.n_role_id = ar.n_id  LEFT JOIN t_app_role_menu arm ON ar.n_id = arm.n_role_id  " +
            "LEFT JOIN t_app_menu am ON arm.n_menu_id = am.n_id  LEFT JOIN t_app_company_menu acm ON am.n_id = acm.n_menu_id " +
            " LEFT JOIN t_app_angle_count acc ON acc.n_app_id = am.n_id AND n_account_id = uar.n_user_id  " +
            "WHERE uar.n_user_id = :1 AND acm.n_company_id = :2 AND am.n_client_type = :3 \tAND acm.n_status = 1 and am.n_delete_flag = 0 " +
            " ORDER BY acm.n_revised_sort ASC, am.n_sort ASC, am.n_create_time DESC")
    List<AppMenu> list(Long userId, Long companyId, Integer clientType);

    // Every filter is optional. With all four arguments null, the query returns every link that is
    // not disabled to a non-deleted app, across all companies. The tacm.n_status != 0 test and
    // COLUMNS_TACM together mean each result carries the company link's status.
    @SQL("select " + COLUMNS_TACM + " FROM t_app_company_menu tacm LEFT JOIN t_app_menu tam ON tam.n_id = tacm.n_menu_id  " +
            "WHERE n_delete_flag != 1 and tacm.n_status != 0  " +
            " #if(:1 != null )  AND tam.n_id = :1  " +
            " #end " +
            " #if(:2 != null )  AND tacm.n_company_id = :2" +
            " #end " +
            " #if(:3 != null  ) AND tam.c_sn = :3" +
            " #end " +
            " #if(:4 != null  ) AND tam.n_client_type = :4" +
            " #end"
    )
    List<AppMenu> listBy(Long id, Long companyId, String sn, Integer clientType);

    // Reaches apps through the user-role-menu chain like list(userId, companyId, clientType), with
    // each of user, company, sn, id and client type optional. Without companyId, the acm join can
    // match links of any company that has the app enabled. The parameter order differs from
    // listBy: id is :4 here and client type is :5.
    @SQL("SELECT  DISTINCT am.n_id, am.c_icon, am.c_name, am.n_type, am.c_info, am.c_sn, am.c_home_url, am.c_admin_url, am.c_pc_url, am.c_app_pkg_name , am.n_status ,n_delete_flag, am.c_application_id, am.n_sort , am.n_company_id,am.n_client_type," +
            "acm.c_revised_name revisedName,acm.c_revised_icon revisedIcon,acm.n_revised_sort AS revisedSort,am.n_notify_switch, am.c_notify_url FROM t_user_app_role uar  LEFT JOIN t_app_role ar ON uar.n_role_id = ar.n_id  LEFT JOIN t_app_role_menu arm ON ar.n_id = arm.n_role_id  " +
            "LEFT JOIN t_app_menu am ON arm.n_menu_id = am.n_id  LEFT JOIN t_app_company_menu acm ON am.n_id = acm.n_menu_id  WHERE acm.n_status = 1 and am.n_delete_flag = 0  " +

            " #if(:1 != null )  AND uar.n_user_id = :1    #end " +
            " #if(:2 != null )  AND acm.n_company_id = :2" +
            " #end " +
            " #if(:3 != null )  AND am.c_sn = :3" +
            " #end " +
            " #if(:4 != null )  AND am.n_id = :4" +
            " #end " +
            " #if(:5 != null )  AND am.n_client_type = :5" +
            " #end"
    )
    List<AppMenu> listByUser(Long userId, Long companyId, String sn, Long id, Integer clientType);

    /**
     * 查询企业应用[下架和禁用]
     *
     * @param companyId
     * @param menuId
     * @return
     */
    @SQL("SELECT" + AM_ACM_COLUMNS_MENU + " FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id  WHERE acm.n_company_id=:1 and acm.n_menu_id=:2 ")
    AppMenu getCompanyAppMenu(Long companyId, Long menuId);

    // Counts the company's links to non-deleted apps of one client type. With a null clientType
    // the equality matches no row, so the count is 0.
    @SQL("SELECT count(*) FROM t_app_company_menu tacm  LEFT JOIN t_app_menu tam ON tam.n_id = tacm.n_menu_id  WHERE tacm.n_company_id = :1  AND tam.n_delete_flag=0 AND tam.n_client_type = :2  ")
    int countByClientType(Long companyId, Integer clientType);

    // The per-user form of countByClientType, restricted by t_app_auth_person.n_app_user = :3.
    @SQL("SELECT count(*) FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id LEFT JOIN t_app_auth_person aap ON acm.n_menu_id=aap.n_app_id WHERE acm.n_company_id = :1 AND am.n_delete_flag=0 AND am.n_client_type=:2 AND aap.n_app_user=:3 ")
    int countByClientType(Long companyId, Integer clientType, Long userId);

    // Returns system apps (owning company NULL) that are enabled for the company. The client-type
    // filter applies only when given. Note that clientType is the first argument here, while
    // companyId is bound as :2.
    @SQL("SELECT " + AM_ACM_COLUMNS_MENU + " FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id  WHERE n_delete_flag = 0   #if(:1 != null) AND am.n_client_type =:1 #end  AND am.n_company_id IS NULL AND acm.n_company_id = :2  AND acm.n_status = 1" +
            " ORDER BY acm.n_revised_sort ASC, n_sort ASC, n_create_time DESC ")
    List<AppMenu> systemAppList(Integer clientType, Long companyId);

    // The same result set as systemAppList, narrowed to apps authorized for the user. The argument
    // order changes to company, user, client type, so calls cannot be swapped between the two
    // methods.
    @SQL("SELECT " + AM_ACM_COLUMNS_MENU + " FROM t_app_company_menu acm LEFT JOIN t_app_menu am ON am.n_id = acm.n_menu_id LEFT JOIN t_app_auth_person aap ON acm.n_menu_id = aap.n_app_id  WHERE n_delete_flag = 0 AND acm.n_company_id = :1 AND aap.n_app_user=:2 AND am.n_company_id IS NULL  #if(:3 != null) AND am.n_client_type =:3 #end  AND acm.n_status = 1  " +
            " ORDER BY acm.n_revised_sort ASC, n_sort ASC, n_create_time DESC")
    List<AppMenu> getAuthSystemAppList(Long companyId, Long userId, Integer clientType);

    // The admin-role counterpart of listByRoleId, reading t_admin_app_role_menu. It is ordered by
    // the app's own sort and then by newest creation time.
    @SQL("SELECT am.n_id, am.c_name, am.n_sort,am.n_client_type FROM t_admin_app_role_menu arm  LEFT JOIN t_app_menu am ON am.n_id = arm.n_menu_id WHERE arm.n_role_id=:1 and  am.n_delete_flag != 1  ORDER BY am.n_sort ASC, am.n_create_time DESC")
    List<AppMenu> listByAdminRoleId(Long roleId);

    // Lists system apps enabled for the company through admin role menus. When roleId is null,
    // menus of every admin role count, and because the column list has no DISTINCT, an app linked
    // to several roles appears once per role.
    @SQL("SELECT " + AM_ACM_COLUMNS_MENU + " FROM t_admin_app_role_menu arm  LEFT JOIN t_app_menu am ON am.n_id = arm.n_menu_id  LEFT JOIN t_app_company_menu acm ON am.n_id = acm.n_menu_id  WHERE am.n_delete_flag = 0  " +
            " #if(:1 != null) AND am.n_client_type =:1 #end  #if(:2 != null) AND arm.n_role_id = :2  #end AND am.n_company_id IS NULL  AND acm.n_company_id = :3 AND acm.n_status = 1 " +
            " ORDER BY acm.n_revised_sort ASC,am.n_sort ASC, am.n_create_time DESC")
    List<AppMenu> list(Integer clientType, Long roleId, Long companyId);

    // Reads t_app_menu directly for apps the company owns, so status and sort are the app's own
    // and no company link is required.
    @SQL("SELECT " + COLUMNS + " FROM #table  WHERE n_delete_flag = 0 AND n_company_id = :1  #if(:2 != null) AND n_client_type = :2 #end ORDER BY n_sort ASC, n_create_time DESC")
    List<AppMenu> companyAppList(Long companyId, Integer clientType);

    // Returns apps owned by the company that have an authorization row for the user. There is no
    // company-link join, so revised fields are never filled.
    @SQL("SELECT " + AM_COLUMN + " FROM  t_app_menu am LEFT JOIN t_app_auth_person aap ON am.n_id = aap.n_app_id  WHERE am.n_delete_flag != 1 AND am.n_company_id = :1 AND aap.n_app_user = :2 #if(:3 != null) AND am.n_client_type = :3 #end ORDER BY am.n_sort ASC, am.n_create_time DESC")
    List<AppMenu> getAuthCompanyAppList(Long companyId, Long userId, Integer clientType);

    // The SQL text names the role before the company, but binding is positional: companyId is :1
    // and roleId is :2, matching the method's argument order.
    @SQL("SELECT " + AM_COLUMN + " FROM t_admin_app_role_menu arm  LEFT JOIN t_app_menu am ON am.n_id = arm.n_menu_id WHERE arm.n_role_id=:2 AND am.n_company_id = :1 AND am.n_delete_flag != 1  #if(:3 != null) AND am.n_client_type = :3 #end ORDER BY am.n_sort ASC, am.n_create_time DESC")
    List<AppMenu> getCompanyAppList(Long companyId, Long roleId, Integer clientType);

    /**
     * 查询禁用的工作台菜单.
     *
     * @param companyId
     * @param roleId
     * @param clientType
     * @return
     */
    @SQL("SELECT " + AM_ACM_COLUMNS_MENU + " FROM t_admin_app_role_menu arm  LEFT JOIN t_app_menu am ON am.n_id = arm.n_menu_id LEFT JOIN t_app_company_menu acm ON am.n_id = acm.n_menu_id  WHERE arm.n_role_id = :2 AND acm.n_company_id = :1 AND am.n_delete_flag != 1 AND acm.n_status = 0  #if(:3 != null) AND am.n_client_type = :3 #end  ORDER BY acm.n_revised_sort ASC, am.n_sort ASC, am.n_create_time DESC")
    List<AppMenu> getDisableAppList(Long companyId, Long roleId, Integer clientType);

    // Starts from the user's authorization rows and keeps links in this company that are disabled
    // (acm.n_status = 0), the reverse of the status test used by the enabled lists above.
    @SQL("SELECT " + AM_ACM_COLUMNS_MENU + " FROM  t_app_auth_person aap  LEFT JOIN  t_app_menu am ON am.n_id = aap.n_app_id  LEFT JOIN t_app_company_menu acm ON am.n_id = acm.n_menu_id  WHERE am.n_delete_flag != 1 AND acm.n_company_id = :1 AND aap.n_app_user = :2  AND acm.n_status = 0 #if(:3 != null) AND am.n_client_type = :3 #end ORDER BY acm.n_revised_sort ASC,am.n_sort ASC, am.n_create_time DESC")
    List<AppMenu> getAuthDisableAppList(Long companyId, Long userId, Integer clientType);

    /**
     * 停用应用
     *
     * @param companyId
     * @param clientType
     * @return
     */
    @SQL("SELECT " + AM_ACM_COLUMNS_MENU + " FROM t_app_menu am  LEFT JOIN t_app_company_menu acm ON am.n_id = acm.n_menu_id  WHERE am.n_delete_flag != 1 AND acm.n_company_id = :1   AND acm.n_status = 0 #if(:2 != null) AND am.n_client_type = :2 #end ORDER BY acm.n_revised_sort ASC, am.n_sort ASC, am.n_create_time DESC")
    List<AppMenu> getAuthDisableAppList(Long companyId,  Integer clientType);

    /**
     * 企业可见工作台-应用类型
     *
     * @param companyId
     * @return
     */
    @Results({
            // An app is returned only if a visibility-scope row of the company lets the user see
            // it: type 1 covers everyone, type 2 matches the user id, and type 3 matches one of
            // the user's department ids. Type 3 also matches when the database function
            // f_find_dept returns above zero for the user's department codes and the scope value;
            // those codes are concatenated with commas, and any '#' in them is turned into a
            // comma. The user id (:3) also selects the angle-count row, and optional sn (:4) and
            // id (:5) narrow the result.
            @Result(column = "id", property = "id"),
            @Result(column = "icon", property = "icon"),
            @Result(column = "name", property = "name"),
            @Result(column = "type", property = "type"),
            @Result(column = "info", property = "info"),
            @Result(column = "sn", property = "sn"),
            @Result(column = "homeUrl", property = "homeUrl"),
            @Result(column = "adminUrl", property = "adminUrl"),
            @Result(column = "pcUrl", property = "pcUrl"),
            @Result(column = "appPkgName", property = "appPkgName"),
            @Result(column = "status", property = "status"),
            @Result(column = "companyId", property = "companyId"),
            @Result(column = "createTime", property = "createTime"),
            @Result(column = "deleteFlag", property = "deleteFlag"),
            @Result(column = "applicationId", property = "applicationId"),
            @Result(column = "angleCount", property = "angleCount"),
            @Result(column = "timeStamp", property = "timeStamp"),
            @Result(column = "clientType", property = "clientType"),
            @Result(column = "revisedName", property = "revisedName"),
            @Result(column = "revisedIcon", property = "revisedIcon"),
            @Result(column = "revisedSort", property = "revisedSort"),
            @Result(column = "sort", property = "sort"),
            @Result(column = "notifySwitch", property = "notifySwitch"),
            @Result(column = "notifySwitch", property = "notifySwitch"),
            @Result(column = "createTime", property = "createTime")
    })
    @SQL("select  " +
            "appMenuDetail.* " +
            " from (" +
            " select distinct avs.n_app_id appId from " +
            " t_app_visible_scope avs where avs.n_type <> 0 " +
            " and avs.n_company_id = :1 and ( avs.n_type = 1 or( avs.n_type = 2 and avs.c_type_value = :3 ) " +
            " or( avs.n_type = 3  and ( avs.c_type_value in ( select de.n_department_id  from " +
            " t_dept_employee de where de.n_employee_id = :3 ) " +
            " or f_find_dept( ( select replace( ( select" +
            " GROUP_CONCAT(d.c_code) from " +
            " t_dept_employee de left join t_dept d on   d.n_id = de.n_department_id " +
            " where de.n_employee_id = :3 ), '#', ',' ) ), avs.c_type_value ) > 0 ) ) ) ) scopAppID , (" +
            "  select distinct am.n_id id,   am.c_icon icon,  am.c_small_icon smallIcon, am.c_name name, am.n_type type, am.c_info info, am.c_sn sn, am.c_home_url homeUrl, " +
            " am.c_admin_url adminUrl,am.c_pc_url pcUrl,  am.c_app_pkg_name appPkgName, am.n_status status,  n_delete_flag deleteFlag, am.n_sort sort," +
            " am.c_application_id applicationId,  am.n_company_id companyId, am.n_client_type clientType, acm.c_revised_name revisedName, acm.c_revised_icon revisedIcon," +
            " acm.n_revised_sort as revisedSort, acc.n_angle_count angleCount,  acc.n_time_stamp timestamp,  am.n_notify_switch as notifySwitch, am.c_notify_url as notifyUrl, am.n_create_time as createTime " +
            " from  t_app_menu am   left join  t_app_company_menu acm on am.n_id = acm.n_menu_id and acm.n_company_id = :1" +
            " left join t_app_angle_count acc on acc.n_app_id = am.n_id and acc.n_account_id = :3 " +
            " where acm.n_company_id = :1 and am.n_client_type = :2 and acm.n_status = 1  and am.n_delete_flag = 0 " +
            " #if(:4 != null )  AND am.c_sn = :4 #end " +
            " #if(:5 != null )  AND am.n_id = :5 #end " +
            " ) appMenuDetail where scopAppID.appId = appMenuDetail.id " +
            " order by appMenuDetail.revisedSort asc, appMenuDetail.sort asc,appMenuDetail.createTime desc "
    )
    List<AppMenu> getCompanyAppList(Long companyId, Integer clientType, Long userId, String sn, Long id);
}
