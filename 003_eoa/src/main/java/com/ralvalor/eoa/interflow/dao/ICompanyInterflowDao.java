/*
 * Maps CompanyInterflow rows of table t_company_interflow and queries the related tables
 * t_company_interflow_rel, t_company and t_employee through Mango SQL annotations. The class-level
 * @Results maps columns to bean properties, and single methods override it where they return other
 * shapes. A company's interflow partners are found by first taking the interflow ids the company
 * belongs to with status 1 in the rel table. Then every status-1 member of those interflows is
 * selected, which includes the company itself.
 */
package com.ralvalor.eoa.interflow.dao;

import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.bean.CompanyInterflowResult;
import com.ralvalor.eoa.interflow.bean.InterflowResponse;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_company_interflow")
@Results(value = {
    @Result(column = "n_id", property = "id"),
    @Result(column = "n_company_id", property = "companyId"),
    @Result(column = "c_company_name", property = "companyName"),
    @Result(column = "c_name", property = "name"),
    @Result(column = "n_status", property = "status"),
    @Result(column = "n_delete_flag", property = "deleteFlag"),
    @Result(column = "n_create_time", property = "createTime"),
    @Result(column = "n_delete_time", property = "deleteTime")
})
public interface ICompanyInterflowDao {

    // Column order must match the VALUES list in both inserts and the mapping in @Results.
    String COLUMNS = "n_id, n_company_id, c_company_name, c_name, n_status, n_delete_flag, n_create_time, n_delete_time";

    // Takes the company name from t_company through the join instead of the stored c_company_name,
    // aliased back so the same @Result mapping fills companyName.
    String NEW_COLUMNS = "tci.n_id, tci.n_company_id, tc.c_name AS c_company_name, tci.c_name, tci.n_status, "
                         + "tci.n_delete_flag, tci.n_create_time, tci.n_delete_time";


    // @ReturnGeneratedId makes the call return the key the database generated, provided :id is
    // null or left for auto-increment.
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :companyName, :name, :status, :deleteFlag, :createTime, :deleteTime)")
    @ReturnGeneratedId
    long save(CompanyInterflow companyInterflow);

    // Batch form of the insert; one row per list element, no generated ids returned.
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :companyName, :name, :status, :deleteFlag, :createTime, :deleteTime)")
    void save(List<CompanyInterflow> list);

    // Rewrites every column, n_id included (to its own value), so fields left null on the bean
    // overwrite stored values with NULL.
    @SQL("UPDATE #table SET n_id = :id, n_company_id = :companyId, c_company_name = :companyName, c_name = :name, n_status = :status, n_delete_flag = :deleteFlag, n_create_time = :createTime, n_delete_time = :deleteTime WHERE n_id = :id")
    void update(CompanyInterflow companyInterflow);

    // :1 binds the first method argument positionally.
    @SQL("SELECT " + COLUMNS +" FROM #table WHERE n_id = :1 ")
    CompanyInterflow get(Long id);


    @SQL("SELECT " + COLUMNS +" FROM #table")
    List<CompanyInterflow> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id) ;

    // Ids of active (n_status = 1) members of the given company's active interflows. The given
    // company itself is included.
    @Results(@Result(column = "n_company_id", property = "companyId"))
    @SQL(" SELECT  t2.n_company_id  FROM  t_company_interflow_rel t2  WHERE  t2.n_company_interflow_id IN (  SELECT  t1.n_company_interflow_id  FROM  t_company_interflow_rel t1  WHERE  t1.n_company_id = :1  AND t1.n_status = 1   ) AND t2.n_status = 1")
    List<Long> isInterflowCompany(Long companyId);

    // Same member lookup as isInterflowCompany, but joined to t_company and DISTINCT, so a company
    // sharing several interflows with the given one appears once, with name and corpId.
    @Results(value={
        @Result(column = "n_id", property = "id"),
        @Result(column = "c_name", property = "name"),
        @Result(column = "c_corp_id", property = "corpId")

    })
    @SQL(" SELECT DISTINCT t3.n_id,  t3.c_name,  t3.c_corp_id  FROM  t_company_interflow_rel t2,  t_company t3  WHERE  t2.n_company_interflow_id IN (  SELECT  t1.n_company_interflow_id  FROM  t_company_interflow_rel t1  WHERE  t1.n_company_id = :1  AND t1.n_status = 1  )  AND t2.n_status = 1  AND t2.n_company_id = t3.n_id ")
    List<InterflowResponse> getInterflowCompanyCorpId(Long companyId);

    @Deprecated
    @Results({
        @Result(column = "n_id", property = "companyInterflowId"),
        @Result(column = "n_company_id", property = "companyId")
    })
    @SQL("SELECT t1.n_id, t1.n_company_id  " +
            "FROM t_company_interflow t1  " +
            "WHERE t1.n_delete_flag = 1  " +
            "AND t1.n_status = 1 and t1.n_id = 2 " +
            "UNION " +
            "SELECT t2.n_company_interflow_id, t2.n_company_id  " +
            "FROM t_company_interflow_rel t2, t_company_interflow t1  " +
            "WHERE t1.n_id = t2.n_company_interflow_id  " +
            "AND t2.n_company_interflow_id = 2"
    )
    List<CompanyInterflowResult> getInterflowCompanys(Long companyId);


    // Same query shape as isInterflowCompany without a @Results override; the single selected
    // column maps directly to Long.
    @SQL("SELECT  n_company_id FROM t_company_interflow_rel WHERE n_status = 1 AND n_company_interflow_id IN  (SELECT n_company_interflow_id FROM t_company_interflow_rel  WHERE n_company_id = :1 AND n_status = 1) ")
    List<Long> getInterflowCompanyIds(Long companyId);

    // Declared to return one object, but a company with active rel rows in several interflows
    // matches several rows here.
    @SQL("SELECT " + NEW_COLUMNS + " FROM t_company_interflow tci JOIN t_company tc ON tci.n_company_id = tc.n_id "
            + " WHERE tci.n_id IN ( SELECT tcir.n_company_interflow_id FROM t_company_interflow_rel tcir WHERE tcir.n_company_id = :1 AND tcir.n_status = 1 )")
    CompanyInterflow getCompanyInterflow(Long companyId);

    // The NOT IN clause is added only when excludeEmployeeIds is non-null. Both lists expand into
    // IN lists. Only employees with delete flag 0 and leave status 0 are returned.
    @SQL(" SELECT   t.n_id   FROM   t_employee t   WHERE   t.n_delete_flag = 0   AND t.n_leave_status = 0"
        + "#if(:2 != null) AND t.n_id NOT IN (:2) #end "
        + "AND t.n_company_id IN (:1)")
    List<Long> getEmployeeIdsByCompanyId(List<Long> companyIds, List<Long> excludeEmployeeIds);

    // Single-company form of the query above, with no exclusion list.
    @SQL(" SELECT   t.n_id   FROM   t_employee t   WHERE   t.n_delete_flag = 0   AND t.n_leave_status = 0 AND t.n_company_id = :1")
    List<Long> getEmployeeIdByCompanyId(Long companyId);

    // Matches the argument against n_id of this table. The result counts rows with that id and
    // status 2, so zero means none.
    @SQL("SELECT count(1) FROM #table WHERE n_id = :1 AND n_status = 2 ")
    int isStopCompanyInterflow(Long companyId);
}
