/*
 * Reads company nodes of an interflow from t_company_interflow_rel into Node beans. One query
 * lists the active members in sort order. A second returns, page by page, every rel row changed
 * after a given version, joined with each company's file-server credentials. A third reads a
 * stored version number for the caller to compare against.
 */
package com.ralvalor.eoa.interflow.dao;

import com.ralvalor.eoa.interflow.bean.Node;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

@DB(name = "eoa", table = "t_company_interflow_rel")
@Results(value = {
    @Result(column = "n_id", property = "id"),
    @Result(column = "n_company_interflow_id", property = "companyInterflowId"),
	@Result(column = "n_company_id", property = "companyId"),
    @Result(column = "c_company_name", property = "companyName"),
    @Result(column = "n_company_parent_id", property = "companyParentId"),
    @Result(column = "n_sort", property = "sort"),
    @Result(column = "n_create_time", property = "createTime"),
    @Result(column = "n_status", property = "status"),
    @Result(column = "n_version", property = "version"),
	})
public interface ICompanyInterflowRelDao {

    // Omits n_id and status, so nodes from the first query leave those properties unset.
    String COLUMNS = "n_company_id, c_company_name, n_company_parent_id, n_sort";

    // Credential columns are aliased directly to Node property names because @Results does not
    // list them.
    String NEW_COLUMNS = "t1.n_id, t1.n_company_id, t1.c_company_name,t1.n_company_parent_id, t1.n_sort, t1.n_status,"
                              + "t2.c_userid AS fileServerUserId, t2.c_usersecret AS fileServerUserSecret";

	// Only status-1 members, ordered by n_sort.
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_interflow_id = :1 AND n_status = 1  ORDER BY n_sort ")
	List<Node> getCompanyInterflowNodes(Long companyInterflowId);

	// Returns rows of any status whose n_version exceeds the given one, ascending, so paging
	// continues from the last seen version. The LEFT JOIN keeps companies with no file-server row,
	// whose credentials come back null.
	@SQL("SELECT " + NEW_COLUMNS + " FROM t_company_interflow_rel t1 LEFT JOIN t_company_fileserver t2 ON t1.n_company_id= t2.n_company_id WHERE t1.n_company_interflow_id = :1 AND t1.n_version > :2 ORDER BY t1.n_version ASC")
	List<Node> getCompanyInterflowNodes(Long companyInterflowId, Long version, Page page);

	// Reads n_version of the row whose n_id equals the argument; no row yields null.
	@SQL("SELECT n_version FROM #table WHERE n_id = :1 ")
	Long getMaxNodeVersion(Long companyInterflowId);

}
