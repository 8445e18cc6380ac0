/*
 * Maps t_group rows to Mango SQL methods, and several queries join t_group_member to list the
 * groups one account belongs to. Deletion is mostly a status change: deleteGroup writes a status
 * and a new update serial instead of removing the row, and the reads filter with n_status != 3 or
 * with <> a passed status. Incremental sync uses n_update_serial: queryGroup(updateSerial,
 * companyId, accountId) returns rows above a given serial, and queryGroupAndMaxSequence adds, as
 * maxSequence, the highest serial across all the account's groups in the company. Hard removal of
 * a company's data goes through getGroupByCompany, deleteGroupMember on those IDs, and
 * deleteGroups.
 */
package com.ralvalor.eoa.group.dao;

import com.ralvalor.eoa.group.bean.Group;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * 群组Dao
 *
 */
@DB(name = "eoa_group", table = "t_group")
@Results({
    // Maps t_group columns to Group properties; n_group_type feeds the property named type.
    @Result(column = "n_id", property = "id"),
    @Result(column = "n_company_id", property = "companyId"),
    @Result(column = "c_group_number", property = "groupNumber"),
    @Result(column = "c_name", property = "name"),
    @Result(column="c_avatar",property="avatar"),
    @Result(column = "n_account_id", property = "accountId"),
    @Result(column = "c_name_py", property = "namePy"),
    @Result(column = "c_name_pinyin", property = "namePinyin"),
    @Result(column = "c_notice", property = "notice"),
    @Result(column = "n_group_type", property = "type"),
    @Result(column = "n_status", property = "status"),
    @Result(column = "n_update_serial", property = "updateSerial"),
    @Result(column = "n_create_time", property = "createTime"),
})
public interface IGroupDao {
    
    // Holds thirteen columns in the same order as the thirteen placeholders of both save methods.
    // The update below rewrites every one of these columns, including n_id and n_create_time, so
    // the Group passed to it must carry all values and not only the changed ones.
    String COLUMNS = "n_id, n_company_id, c_group_number, c_name, c_avatar, n_account_id, c_name_py, c_name_pinyin, c_notice, n_group_type, n_status, n_update_serial, n_create_time";
    
    /**
     * save
     * @param group
     * @return
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :groupNumber, :name, :avatar, :accountId, :namePy, :namePinyin, :notice, :type, :status, :updateSerial, :createTime)")
    long save(Group group);
    
    /**
     * save
     * @param groups
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :companyId, :groupNumber, :name, :avatar, :accountId, :namePy, :namePinyin, :notice,"
            + ":type, :status, :updateSerial, :createTime)")
    void save(List<Group> groups);
    
    /**
     * update
     * @param group
     */
    @SQL("UPDATE #table SET n_id = :id, n_company_id = :companyId, c_group_number = :groupNumber, c_name = :name, c_avatar = :avatar, n_account_id = :accountId, c_name_py = :namePy,"
            + " c_name_pinyin = :namePinyin, c_notice = :notice, n_group_type= :type, n_status = :status,"
            + " n_update_serial = :updateSerial, n_create_time = :createTime WHERE n_id = :id")
    void update(Group group);
    
    /**
     * get
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    Group get(Long id);
    
    // Runs the same query as get(Long): one row by primary key with no status filter, so a group
    // with status 3 is still returned.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1")
    Group getDetail(Long id);
      
    // Pages a company's groups, skipping status 3 and putting the newest first. Each #if block
    // adds its clause only for a non-null value: record.id narrows the result to one group, and
    // startTime and endTime are exclusive bounds on n_create_time. For example, startTime 1000
    // with endTime null gives n_create_time > 1000 and no upper bound. Mango's page plugin uses
    // Page to limit the rows. searchList below matches the name text as a substring of c_name,
    // c_name_pinyin or c_name_py.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_status != 3 AND n_company_id = :1.companyId #if(:1.id != null) AND n_id = :1.id #end #if(:2 != null) AND n_create_time > :2 #end #if(:3 != null) "
            + "AND n_create_time < :3 #end ORDER BY n_create_time DESC")
    List<Group> list(Group record, Long startTime, Long endTime, Page page);
    
    /**
     * searchList
     * @param group
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_status != 3 AND n_company_id = :1.companyId #if(:1.name != null) AND (c_name LIKE '%' :1.name '%' OR c_name_pinyin LIKE '%' :1.name '%' "
            + "OR c_name_py LIKE '%' :1.name '%') #end ORDER BY n_create_time DESC")
    List<Group> searchList(Group group);
    
    /**
     * delete 
     * @param id
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);
    

    // Returns the group only when n_account_id equals the given account, so one query checks both
    // that the group exists and that column's account, with no status filter. The count queries
    // that follow exclude rows whose n_status equals the passed status.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 AND  n_account_id=:2 ")
    Group get(Long id, Long accountId);

    /**
     * 查询创建群组的个数
     */
    @SQL("SELECT count(n_id) FROM #table WHERE  n_company_id = :1 AND n_account_id=:2 AND n_status<>:3")
    int queryCreateGroupCount(long companyId, long accountId, int status);

    /**
     * 查询创建群组的个数
     */
    @SQL("SELECT count(n_id) FROM #table WHERE  n_company_id = :1  AND n_status<>:2")
    int queryCompanyCreateGroupCount(long companyId, int status);

    /**
     * 查询群列表
     */
    @SQL("SELECT tg.n_id, tg.n_company_id, tg.c_group_number,tg.c_name,	tg.c_avatar, tg.n_account_id,"
            + "tg.c_name_py,tg.c_name_pinyin,tg.c_notice,tg.n_status, tg.n_group_type, tg.n_update_serial,	tg.n_create_time , gm.n_status AS memberStatus"
            + " FROM t_group tg  LEFT JOIN t_group_member gm  ON tg.n_id = gm.n_group_id WHERE tg.n_company_id= :1 AND gm.n_account_id=:2"
            + "  AND tg.n_status<>:3  AND gm.n_status<>:3 ORDER BY  tg.n_update_serial DESC")
    List<Group> queryGroup(Long companyId, Long accountId, Integer status);
    
	/**
	 *<p>
	 *描述:查询群列表，同时把当前群可生成的群成员序列号查询出来
	 *</p>
	 *@param companyId
	 *@param accountId 
	 *@param status
	 *@return
	 */
	@SQL("SELECT "
			+ " tg.n_id, "
			+ " tg.n_company_id, "
			+ " tg.c_group_number, "
			+ " tg.c_name, "
			+ " tg.c_avatar, "
			+ " tg.n_account_id, "
			+ " tg.c_name_py, "
			+ " tg.c_name_pinyin, "
			+ " tg.c_notice, "
			+ " tg.n_status, "
			+ " tg.n_group_type, "
			+ " tg.n_update_serial, "
			+ " tg.n_create_time, "
			+ " gm.n_status AS memberStatus, "
			+ " ( "
			+ " SELECT "
			+ " MAX(tg1.n_update_serial) "
			+ " FROM "
			+ " t_group tg1 "
			+ " LEFT JOIN t_group_member gm1 ON tg1.n_id = gm1.n_group_id "
			+ " WHERE "
			+ " tg1.n_company_id = :1 "
			+ " AND gm1.n_account_id = :2"
			+ " ) AS maxSequence "
			+ " FROM "
			+ " t_group tg "
			+ " LEFT JOIN t_group_member gm ON tg.n_id = gm.n_group_id "
			+ " WHERE tg.n_company_id = :1 "
			+ " AND gm.n_account_id = :2 "
			+ " AND tg.n_status <>:3 "
			+ " AND gm.n_status <>:3 "
			+ " ORDER BY "
			+ " tg.n_update_serial DESC")
	public List<Group> queryGroupAndMaxSequence(Long companyId, Long accountId, Integer status);

    /**
     * 查询群列表
     */
    @SQL("SELECT tg.n_id, tg.n_company_id, tg.c_group_number,tg.c_name,	tg.c_avatar, tg.n_account_id,"
            + "tg.c_name_py,tg.c_name_pinyin,tg.c_notice,tg.n_status, tg.n_group_type, tg.n_update_serial,	tg.n_create_time , gm.n_status AS memberStatus"
            + "  FROM t_group tg LEFT JOIN t_group_member gm ON tg.n_id = gm.n_group_id WHERE tg.n_update_serial>:1  AND tg.n_company_id= :2"
            + "  AND gm.n_account_id=:3 ORDER BY tg.n_update_serial DESC")
    List<Group> queryGroup(Long updateSerial, Long companyId, Long accountId);

    /**
     * 查询群id
     */
    @SQL("SELECT gm.n_group_id FROM t_group_member gm WHERE gm.n_account_id = :1 AND gm.n_status<>:2")
    List<Long> queryGroupIds(Long accountId, Integer status);

    /**
     * 删除群
     */
    @SQL("UPDATE #table set n_status=:1,n_update_serial=:2 WHERE n_id=:3")
    void deleteGroup(int status, Long updateSerial, long id);

    /**
     * queryAllGroup
     * @param accountId
     * @param status
     * @return
     */
    @SQL("SELECT COUNT(gm.n_id) FROM t_group_member gm WHERE gm.n_account_id=:1 AND gm.n_status<>:2")
    int queryAllGroup(long accountId, int status);
    
    /**
     * getGroupByCompany
     * @param companyId
     */
    @SQL("SELECT n_id  FROM #table WHERE n_company_id = :1 ")
    List<Long> getGroupByCompany(Long companyId);
    
    /**
     * deleteGroupMember
     * @param ids
     */
    @SQL("DELETE  FROM  t_group_member  WHERE  n_group_id IN (:1) ")
    void deleteGroupMember(List<Long> ids);
    
    /**
     * deleteGroups
     * @param companyId
     */
    @SQL("DELETE  FROM  t_group  WHERE  n_company_id = :1 ")
    void deleteGroups(Long companyId);
}
