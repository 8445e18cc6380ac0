/*
 * Reads and writes company-level group limits in t_group_configure through Mango, which builds
 * each method from its @SQL text, replacing #table with the table name and the :n or :property
 * placeholders with arguments. The interface-level @Cache keeps results under the
 * _MANGO_GroupConfigure_Company_ prefix with an EndOfDay expiry. Each method marked @CacheIgnored
 * goes straight to the database, which leaves queryByCompanyId as the one cached read.
 */
package com.ralvalor.eoa.group.dao;

import com.ralvalor.eoa.group.bean.GroupConfigure;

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

/**
 * 群组配置Dao
 *
 */
@DB(name = "eoa_group", table = "t_group_configure")
@Results({
    // Maps each selected n_ column to the GroupConfigure property of the given name when rows are
    // read.
    @Result(column = "n_id", property = "id"),
    @Result(column = "n_company_id", property = "companyId"),
    @Result(column = "n_create_limt", property = "createLimt"),
    @Result(column = "n_group_num", property = "groupNum"),
    @Result(column = "n_member_num", property = "memberNum"),
    @Result(column = "n_status", property = "status"),
    @Result(column = "n_create_time", property = "createTime"),
})
@Cache(prefix = "_MANGO_GroupConfigure_Company_", num = 1, expire = EndOfDay.class)
public interface IGroupConfigureDao {
    
    // The column order must line up with the VALUES placeholders of both insert methods, and the
    // selects reuse the same list, so a column added here needs a matching placeholder in each
    // INSERT.
    String COLUMNS = "n_id, n_company_id,n_create_limt, n_group_num, n_member_num,n_status, n_create_time";
    
    /**
     * save
     * @param groupConfigure
     * @return
     */
    @CacheIgnored
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :createLimt, :groupNum, :memberNum, :status, :createTime)")
    long save(GroupConfigure groupConfigure);
    
    /**
     * save
     * @param groupConfigures
     */
    @CacheIgnored
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :createLimt, :groupNum, :memberNum,:status, :createTime)")
    void save(List<GroupConfigure> groupConfigures);
    
    /**
     * update
     * @param groupConfigure
     */
    @Deprecated
    @CacheIgnored
    @SQL("UPDATE #table SET n_id = :id, n_company_id = :companyId, n_create_limt = :createLimt,  n_group_num = :groupNum, n_member_num = :memberNum, n_status=:status, n_create_time = :createTime WHERE n_id = :id")
    void update(GroupConfigure groupConfigure);
    
    /**
     * get
     */
    @Deprecated
    @CacheIgnored
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    GroupConfigure get(Long id);
    
    /**
     * list
     * @return
     */
    @Deprecated
    @CacheIgnored
    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<GroupConfigure> list();
    
    /**
     * delete
     * @param id
     */
    @Deprecated
    @CacheIgnored
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);
    
    // Cached by the companyId argument marked @CacheBy, so repeated lookups for one company are
    // answered from the cache until the end-of-day expiry. The writes in this interface skip the
    // cache, so they do not refresh an entry that is already held.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_company_id=:1")
    GroupConfigure queryByCompanyId(@CacheBy Long companyId);
}
