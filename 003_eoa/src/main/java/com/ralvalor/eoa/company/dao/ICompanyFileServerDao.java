/*
 * Stores per-company file-server settings in t_company_fileserver. get(Long) is cached under the
 * _MANGO_CompanyFileServer_ prefix until the end of the day. update and del take the same id as
 * cache key, so a change to a row also drops its cached entry. Inserts and the remaining queries
 * are @CacheIgnored and bypass the cache. getByCorpIds joins t_company to look up servers by corp
 * id.
 */
package com.ralvalor.eoa.company.dao;

import com.ralvalor.eoa.company.bean.CompanyFileServer;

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

@DB(name = "eoa", table = "t_company_fileserver")
@Results({
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "c_userid", property = "userid"),
	@Result(column = "c_usersecret", property = "usersecret"),
	@Result(column = "c_file_url", property = "fileUrl"),
	@Result(column = "c_name", property = "name"),
	@Result(column = "n_delete_flag", property = "deleteFlag"),
	@Result(column = "n_create_time", property = "createTime")
})
@Cache(prefix = "_MANGO_CompanyFileServer_", num = 1, expire = EndOfDay.class)
public interface ICompanyFileServerDao {
	public static final String COLUMNS = "n_id, n_company_id, c_userid, c_usersecret, c_file_url, c_name, n_delete_flag, n_create_time";

	// Returns the generated key of the inserted row.
	@CacheIgnored
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(n_id, n_company_id, c_userid, c_usersecret, c_file_url, c_name, n_delete_flag, n_create_time) VALUES (:id, :companyId, :userid, :usersecret, :fileUrl, :name, :deleteFlag, :createTime)")
	public long save(CompanyFileServer fileServer);
	
	// Given a list, Mango runs the same insert for each element as one batch, and no keys are
	// returned.
	@CacheIgnored
	@SQL("INSERT INTO #table(n_id, n_company_id, c_userid, c_usersecret, c_file_url, c_name, n_delete_flag, n_create_time) VALUES (:id, :companyId, :userid, :usersecret, :fileUrl, :name, :deleteFlag, :createTime)")
	public void save(List<CompanyFileServer> fileServers);

	// The cache key is read from the bean's id property, the same value the WHERE clause uses.
	@SQL("UPDATE #table SET n_id = :id, n_company_id = :companyId, c_userid = :userid, c_usersecret = :usersecret, c_file_url = :fileUrl, c_name = :name, n_delete_flag = :deleteFlag, n_create_time = :createTime WHERE n_id = :id")
	public void update(@CacheBy("id") CompanyFileServer fileServer);

	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
	public CompanyFileServer get(@CacheBy Long id);

	// Reads the database on every call because the method is @CacheIgnored.
	@CacheIgnored
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id = :1 ")
	public CompanyFileServer getByCompanyId(@CacheBy Long companyId);

	@CacheIgnored
	@Deprecated
	@SQL("SELECT " + COLUMNS + " FROM #table")
	public List<CompanyFileServer> list();

	// Deletes the row and the cached entry stored under the same id.
	@SQL("DELETE FROM #table WHERE n_id = :1")
	public void del(@CacheBy Long id);
	
	// Comma join pairing each file server with its company. Only companies whose c_corp_id is in
	// the given list are kept, and the IN clause is expanded from that list.
	@Results({
		// These method-level mappings add c_corp_id to corpId, a column that only this join
		// returns.
		@Result(column = "n_id", property = "id"),
		@Result(column = "n_company_id", property = "companyId"),
		@Result(column = "c_userid", property = "userid"),
		@Result(column = "c_usersecret", property = "usersecret"),
		@Result(column = "c_file_url", property = "fileUrl"),
		@Result(column = "c_name", property = "name"),
		@Result(column = "n_delete_flag", property = "deleteFlag"),
		@Result(column = "n_create_time", property = "createTime"),
		@Result(column = "c_corp_id", property = "corpId")
	})
	@CacheIgnored
	@SQL(" SELECT "
			+ "t1.n_id, t1.n_company_id, t1.c_userid, t1.c_usersecret, "
			+ "t1.c_file_url, t1.c_name, t1.n_delete_flag, t1.n_create_time ,"
			+ "t2.c_corp_id "
			+ "FROM  t_company_fileserver t1,  t_company t2  "
			+ "WHERE  t1.n_company_id = t2.n_id AND t2.c_corp_id IN (:1)")
	public List<CompanyFileServer> getByCorpIds(List<String> corpIds);
}
