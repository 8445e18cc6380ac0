/*
 * Mango data access interface for rows that grant access to an approval app within a company, each
 * row holding a type code and a type value. The framework builds each method from its SQL
 * annotation, with #table standing for t_approve_app_authority and the class-level Results mapping
 * columns to bean properties. Placeholders :1 and :2 bind arguments by position, and :name binds a
 * bean property.
 */
package com.ralvalor.eoa.approve.dao;

import com.ralvalor.eoa.approve.bean.ApproveAppAuthority;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(table = "t_approve_app_authority", name = "eoa")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_app_id", property = "appId"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_type", property = "type"),
        @Result(column = "c_type_value", property = "typeValue"),
        @Result(column = "n_create_time", property = "createTime"),
})
public interface IApproveAppAuthorityDao {

    String COLUMNS = "n_id, n_app_id, n_company_id, n_type, c_type_value, n_create_time";

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<ApproveAppAuthority> list();

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    ApproveAppAuthority get(Long id);

    // Inserts one row, taking the id from the bean, and returns the key the database reports as
    // generated.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :appId, :companyId, :type, :typeValue, :createTime)")
    long save(ApproveAppAuthority approveAppAuthority);

    // The list form runs the same insert for each element and returns nothing.
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :appId, :companyId, :type, :typeValue, :createTime)")
    void save(List<ApproveAppAuthority> approveAppAuthorities);

    @SQL("UPDATE #table SET n_id = :id, n_app_id = :appId, n_company_id = :companyId, n_type = :type, c_type_value = :typeValue, n_create_time = :createTime WHERE n_id = :id")
    void update(ApproveAppAuthority approveAppAuthority);

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    @SQL("DELETE FROM #table WHERE n_app_id=:1 AND n_company_id=:2")
    void del(Long appId, long companyId);

    // Binds appId to :1 and companyId to :2 even though the WHERE clause names the company first,
    // and returns only the type-value column, read as Long.
    @SQL("SELECT t1.c_type_value FROM  t_approve_app_authority t1 WHERE  t1.n_company_id =:2 AND t1.n_app_id = :1 AND t1.n_type =:3")
    List<Long> queryAuthority(Long appId, Long companyId, int type);

    // Rows come back with the highest type first, and this query names the table directly instead
    // of using #table.
    @SQL("SELECT n_id, n_app_id, n_company_id, n_type, c_type_value, n_create_time FROM  t_approve_app_authority t1 WHERE  t1.n_company_id =:2 AND t1.n_app_id = :1 ORDER BY n_type DESC")
    List<ApproveAppAuthority> queryAuthority(Long appId, Long companyId);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_app_id=:1 AND n_company_id=:2 ORDER BY n_type")
    List<ApproveAppAuthority> queryByAppId(Long appId, long companyId);
}
