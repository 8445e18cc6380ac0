/*
 * Maps rows of t_employee_hidden, each row marking an employee as hidden in one company, to
 * EmployeeHidden through Mango SQL annotations, with #table standing for that table. Inserts,
 * update and lookups by row id, employee or company cover the raw records. The three list
 * overloads join t_employee to bring in the current name and avatar as HiddenEmployeeResponse,
 * newest hidden first. The service replaces a company's hidden set by calling the company delete
 * and then the batch insert.
 */
package com.ralvalor.eoa.hidden.dao;

import com.ralvalor.eoa.hidden.bean.EmployeeHidden;
import com.ralvalor.eoa.hidden.bean.HiddenEmployeeResponse;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

@DB(name = "eoa", table = "t_employee_hidden")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_employee_id", property = "employeeId"),
        @Result(column = "c_employee_name", property = "employeeName"),
        @Result(column = "c_dept_name", property = "deptName"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_create_time", property = "createTime"),
})
public interface IEmployeeHiddenDao {

    // Column order must match the VALUES placeholders of both inserts and the class-level result
    // mappings, so adding a column means changing all three.
    String COLUMNS = "n_id, n_employee_id, c_employee_name, c_dept_name, n_company_id, n_create_time";
    // Name and avatar come from t_employee, not from the copy in t_employee_hidden. The aliases
    // exist so the per-method Results can map them.
    String NEW_COLUMNS = "e.c_name AS employeeName, eh.n_employee_id, eh.c_dept_name, e.c_avatar_url AS avatarUrl";

    // Returns the generated key of the new row, so callers get the id even when the bean's id is
    // null.
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :employeeId, :employeeName, :deptName, :companyId, :createTime)")
    @ReturnGeneratedId
    public long save(EmployeeHidden employee);

    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :employeeId, :employeeName, :deptName, :companyId, :createTime)")
    void save(List<EmployeeHidden> employeeHiddens);

    // Every column is overwritten from the bean, including nulls, and n_id is set to the same
    // value the WHERE clause matches.
    @SQL("UPDATE #table SET " +
            "n_id = :id, " +
            "n_employee_id = :employeeId, " +
            "c_employee_name = :employeeName, " +
            "c_dept_name = :deptName, " +
            "n_company_id = :companyId, " +
            "n_create_time = :createTime " +
            "WHERE n_id = :id")

    void update(EmployeeHidden employee);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    EmployeeHidden get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<EmployeeHidden> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);


    @SQL("DELETE FROM #table WHERE n_company_id = :1")
    void delHiddenEmployee(Long companyId);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_employee_id = :1  AND n_company_id = :2")
    EmployeeHidden getEmployeeByIdAndCompanyId(Long id, Long companyId);

    //find companyId 查询
    @Results({
            // Same query as the unpaged overload below. The Page argument makes Mango's page
            // plugin return a single page and store the full count in that Page, which the service
            // reads as its total.
            @Result(column = "employeeName", property = "employeeName"),
            @Result(column = "n_employee_id", property = "employeeId"),
            @Result(column = "c_dept_name", property = "deptName"),
            @Result(column = "avatarUrl", property = "avatarUrl"),
    })
    @SQL("SELECT " + NEW_COLUMNS + " FROM t_employee_hidden eh JOIN t_employee e ON eh.n_employee_id = e.n_id  WHERE eh.n_company_id = :1  ORDER BY  eh.n_create_time DESC")
    List<HiddenEmployeeResponse> list(Long companyId, Page page);

    /**
     * 隐身人员 展示全部隐身人员
     */
    @Results({
            @Result(column = "employeeName", property = "employeeName"),
            @Result(column = "n_employee_id", property = "employeeId"),
            @Result(column = "c_dept_name", property = "deptName"),
            @Result(column = "avatarUrl", property = "avatarUrl"),
    })
    @SQL("SELECT " + NEW_COLUMNS + " FROM t_employee_hidden eh JOIN t_employee e ON eh.n_employee_id = e.n_id  WHERE eh.n_company_id = :1  ORDER BY  eh.n_create_time DESC")
    List<HiddenEmployeeResponse> list(Long companyId);

    /**
     * 根据 companyId 获取隐身人列表（返回列表为employeeId）
     *
     * @param companyId
     * @return
     */
    @SQL("SELECT n_employee_id FROM #table WHERE  n_company_id = :1")
    List<Long> getEmployeeByCompanyId(long companyId);


    // The id list is expanded into the IN clause, so hidden employees of several companies come
    // back in one query, newest first across all of them.
    @Results({
            @Result(column = "employeeName", property = "employeeName"),
            @Result(column = "n_employee_id", property = "employeeId"),
            @Result(column = "c_dept_name", property = "deptName"),
            @Result(column = "avatarUrl", property = "avatarUrl"),
    })
    @SQL("SELECT " + NEW_COLUMNS + " FROM t_employee_hidden eh JOIN t_employee e ON eh.n_employee_id = e.n_id  WHERE eh.n_company_id in (:1) ORDER BY  eh.n_create_time DESC")
    List<HiddenEmployeeResponse> list(List<Long> companyIds);

    // No company filter is applied, so the employee leaves the hidden list of every company.
    @SQL("DELETE FROM #table WHERE n_employee_id=:1")
    void removeEmployee(Long employeeId);
}
