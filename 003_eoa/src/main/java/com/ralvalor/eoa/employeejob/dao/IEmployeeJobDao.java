/*
 * Declares the SQL for job rows in table t_employee_job of the eoa database, which the Mango
 * framework runs from these annotations. The @Results block maps each n_ or c_ column to its bean
 * property. The selects share COLUMNS, so each of them returns the full mapped row. Two queries
 * read from the t_employee_job_rel link table, which ties employees to jobs, and one deletes from
 * it; they are used for name lookups and for clearing links before jobs are removed.
 */
package com.ralvalor.eoa.employeejob.dao;

import com.ralvalor.eoa.employeejob.bean.EmployeeJob;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

@DB(table = "t_employee_job", name = "eoa")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "c_job_name", property = "jobName"),
        @Result(column = "n_sort", property = "sort"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_modify_time", property = "modifyTime")
})
public interface IEmployeeJobDao {
    public static final String COLUMNS = "n_id, n_company_id, c_job_name, n_sort, n_create_time, n_modify_time";

    // @ReturnGeneratedId makes this return the key the insert generated, and the service hands
    // that value back to its callers.
    @SQL("INSERT INTO #table(n_id, n_company_id, c_job_name, n_sort, n_create_time, n_modify_time) VALUES (:id, :companyId, :jobName, :sort, :createTime, :modifyTime)")
    @ReturnGeneratedId
    long save(EmployeeJob employeeJob);

    @SQL("INSERT INTO #table(n_id, n_company_id, c_job_name, n_sort, n_create_time, n_modify_time) VALUES (:id, :companyId, :jobName, :sort, :createTime, :modifyTime)")
    void save(List<EmployeeJob> employeeJobs);

    // Every listed column is written, so a null sort or modify time in the bean becomes NULL in
    // the row.
    @SQL("UPDATE #table SET n_id = :id, n_company_id = :companyId, c_job_name = :jobName, n_sort = :sort, n_modify_time = :modifyTime WHERE n_id = :id")
    long update(EmployeeJob employeeJob);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    EmployeeJob get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<EmployeeJob> list();

    @SQL("DELETE FROM #table WHERE n_id IN (:1)")
    void del(List<Long> list);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1")
    List<EmployeeJob> getByCompanyId(Long companyId);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id=:1 AND c_job_name = :2")
    EmployeeJob get(Long companyId, String jobName);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id IN(:1)")
    List<EmployeeJob> get(List<Long> jobIds);

    // The LIKE filter is added only when search is non-null and matches names that contain it. The
    // Page argument makes Mango page the result and record the total.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1 #if(:2 != null) AND c_job_name LIKE '%' :2 '%' #end ORDER BY n_id DESC")
    List<EmployeeJob> list(Long companyId, String search, Page page);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1 #if(:2 != null) AND c_job_name LIKE '%' :2 '%' #end ORDER BY n_id DESC")
    List<EmployeeJob> list(Long companyId, String search);

    @SQL("DELETE FROM #table WHERE n_id = :1 ")
    void del(Long id);

    // Passing a job id leaves that row out of the count, so an edited job does not clash with its
    // own name. When the id is null, every row with that name in the company counts.
    @SQL("SELECT COUNT(*) FROM #table WHERE n_company_id = :1 AND c_job_name = :2  #if(:3 != null) AND n_id != :3 #end ")
    int getCount(Long companyId, String jobName, Long jobId);

    // The LEFT JOIN keeps one entry per link row, so a link whose job row is absent yields a null
    // name.
    @SQL("select t3.c_job_name from t_employee_job_rel t1 LEFT JOIN t_employee_job t3 on t1.n_employee_job_id = t3.n_id where t1.n_employee_id  = :1")
    List<String> getJobNameByEmployeeId(Long employeeId);

    // With the RIGHT JOIN each link row of the employee appears, with null job fields if the job
    // row is absent.
    @SQL("SELECT t1.n_id ,t1.c_job_name,t1.n_company_id,t1.n_create_time,t1.n_modify_time,t1.n_sort FROM t_employee_job t1 RIGHT JOIN t_employee_job_rel t2 ON t1.n_id = t2.n_employee_job_id WHERE t2.n_employee_id =:1")
    List<EmployeeJob> getByEmployeeId(Long employeeId);

    @SQL("SELECT n_id  FROM #table WHERE n_company_id = :1")
    List<Long> getJobIdsByCompanyId(Long companyId);

    // Targets the link table rather than #table and removes every employee link to the given jobs.
    @SQL("DELETE FROM t_employee_job_rel WHERE n_employee_job_id IN (:1)")
    void deleteEmployeeJobRel(List<Long> jobIds);

    @SQL("DELETE  FROM #table WHERE n_company_id = :1")
    void deleteJobsByCompanyId(Long companyId);
}
