/*
 * Maps the link table between employees and employee jobs through Mango annotations, with @Results
 * binding each n_ column to the bean's id, employeeId or employeeJobId. Mango fills #table from
 * @DB. Rows can be read or deleted by their own id, by employee or by job.
 */
package com.ralvalor.eoa.employeejobrel.dao;

import com.ralvalor.eoa.employeejobRel.bean.EmployeeJobRel;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name="eoa",table="t_employee_job_rel")
@Results(value = {
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_employee_id", property = "employeeId"),
        @Result(column = "n_employee_job_id", property = "employeeJobId"),
})
public interface IEmployeeJobRelDao {

    // Shared column list; its order must match the VALUES parameter order in both inserts.
    public static final String COLUMNS = "n_id, n_employee_id, n_employee_job_id";

    // Returns the key the database generated for the new row.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES ("
            + ":id, :employeeId, :employeeJobId)")
    long save(EmployeeJobRel employeeJobRel);

    // Given a list parameter, Mango runs this as a batch, one insert per element.
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES ("
            + ":id, :employeeId, :employeeJobId)")
    void save(List<EmployeeJobRel> employeeJobRels);

    @SQL("UPDATE #table SET n_id = :id, n_employee_id = :employeeId, "
            + "n_employee_job_id = :employeeJobId WHERE n_id = :id")
    void update(EmployeeJobRel employeeJobRel);
    
    @SQL("SELECT "
            + COLUMNS
            + " FROM #table WHERE n_id = :1 ")
    EmployeeJobRel get(Long id);

    @SQL("SELECT "
            + COLUMNS
            + " FROM #table")
    List<EmployeeJobRel> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // Mango expands the list into one placeholder per id, so every link to any of the given jobs
    // is removed in one statement.
    @SQL("DELETE FROM #table WHERE n_employee_job_id IN (:1) ")
    void delEmployeeJobs(List<Long> jobids);

    @SQL("DELETE FROM #table WHERE n_employee_id = :1")
    void delByAccountId(Long accountId);

    // Returns the job ids linked to one employee by matching n_employee_id.
    @SQL("SELECT n_employee_job_id FROM #table WHERE n_employee_id = :1 ")
    List<Long> getJobIdByEmployeeId(Long accountId);

    @SQL("SELECT n_employee_id FROM #table WHERE n_employee_job_id = :1 ")
    List<Long> getEmployeeIdByJob(Long id);
}
