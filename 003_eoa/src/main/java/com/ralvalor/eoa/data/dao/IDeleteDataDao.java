/*
 * Maps t_delete_data rows in the eoa database to DeleteData beans through Mango's
 * annotation-driven SQL. The @Results block pairs each prefixed column with a bean property.
 * COLUMNS fixes the column order shared by every insert and select, and #table stands for the
 * table named in @DB.
 */
package com.ralvalor.eoa.data.dao;

import com.ralvalor.eoa.data.bean.DeleteData;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;

@DB(table = "t_delete_data", name = "eoa")
@Results(value = {
        @Result(column = "n_id",property = "id"),
        @Result(column = "n_company_id",property = "companyId"),
        @Result(column = "n_object_id",property = "objectId"),
        @Result(column = "n_business_type",property = "businessType"),
        @Result(column = "n_operator_id",property = "operatorId"),
        @Result(column = "c_operator_name",property = "operatorName"),
        @Result(column = "n_task_staus",property = "taskStaus"),
        @Result(column = "n_execute_time",property = "executeTime"),
        @Result(column = "n_create_time",property = "createTime")
})
public interface IDeleteDataDao {

    public static final String COLUMNS = "n_id, n_company_id, n_object_id, n_business_type, n_operator_id, " +
            "c_operator_name, n_task_staus, n_execute_time, n_create_time";

    // INSERT IGNORE lets MySQL skip a row whose key already exists instead of failing. The batch
    // save below uses a plain INSERT, so a duplicate key there raises an error.
    @SQL("INSERT IGNORE INTO #table(" + COLUMNS + ") VALUES " +
            "(:id, :companyId, :objectId, :businessType, :operatorId, " +
            ":operatorName, :taskStaus, :executeTime, :createTime)")
    public long save(DeleteData deleteData);
    
    /**
     * 批量存储定时删除任务数据
     * @param deleteDatas
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " +
            "(:id, :companyId, :objectId, :businessType, :operatorId, " +
            ":operatorName, :taskStaus, :executeTime, :createTime)")
    public void save(List<DeleteData> deleteDatas);


    // Every column is overwritten from the bean, so a null property writes NULL; n_id is set to
    // its own value.
    @SQL("UPDATE #table SET n_id = :id, n_company_id = :companyId, n_object_id = :objectId, n_business_type = :businessType, n_operator_id = :operatorId, c_operator_name = :operatorName, n_task_staus = :taskStaus, n_execute_time = :executeTime, n_create_time = :createTime WHERE n_id = :id")
    public void update(DeleteData deleteData);

    // :1 binds the first method argument, here the id.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    public DeleteData get(Long id);
    
    /**
     * 获取所有待执行的任务信息
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_task_staus = 0")
    public List<DeleteData> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);
}
