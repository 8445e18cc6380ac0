/*
 * Maps t_group_member rows to Mango SQL methods. Removal is a status change: deleteGroupMember
 * sets a status and an update serial on every row of a group, and the reads exclude a passed
 * status or 3. n_update_serial drives incremental sync: queryGroupMembers(updateSerial, groupId)
 * returns rows above a serial, and queryMemberSeq returns the group's highest serial.
 * list(groupId, status, accountId, isMaster) switches its filter: a non-null accountId excludes
 * that account, and otherwise only rows whose n_is_master equals isMaster are kept.
 */
package com.ralvalor.eoa.group.dao;

import com.ralvalor.eoa.group.bean.Group;
import com.ralvalor.eoa.group.bean.GroupMember;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * 群成员表Dao
 *
 */
@DB(name = "eoa_group", table = "t_group_member")
@Results({
    // n_is_master is bound to the property spelled isSmater, and the insert and update
    // placeholders use the same spelling, so renaming it means changing every one of those places.
    @Result(column = "n_id", property = "id"),
    @Result(column = "n_group_id", property = "groupId"),
    @Result(column = "n_account_id", property = "accountId"),
    @Result(column = "n_is_master", property = "isSmater"),
    @Result(column = "n_invite_account_id", property = "inviteAccountId"),
    @Result(column = "c_nick_name", property = "nickName"),
    @Result(column = "n_status", property = "status"),
    @Result(column = "n_update_serial", property = "updateSerial"),
    @Result(column = "n_create_time", property = "createTime"),
})
public interface IGroupMemberDao {

    // Nine columns in the order of the VALUES placeholders in both save methods. Both update
    // methods likewise rewrite all nine, so each GroupMember passed in must carry every value and
    // not only the changed ones.
    String COLUMNS = "n_id, n_group_id, n_account_id, n_is_master, n_invite_account_id, c_nick_name, n_status, n_update_serial, n_create_time";
    
    /**
     * save
     * @param member
     * @return
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :groupId, :accountId, :isSmater, :inviteAccountId, :nickName, :status, :updateSerial, :createTime)")
    long save(GroupMember member);
    
    /**
     * save
     * @param members
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :groupId, :accountId, :isSmater, :inviteAccountId, :nickName, :status, :updateSerial, :createTime)")
    void save(List<GroupMember> members);
    
    /**
     * 查询群成员个数
     */
    @SQL("SELECT count(n_id) FROM #table WHERE  n_group_id = :1 AND n_status<>:2")
    int queryGroupMemberCount(Long groupId, int status);
    
    /**
     * update
     * @param member
     */
    @SQL("UPDATE #table SET n_id = :id, n_group_id = :groupId, n_account_id = :accountId, n_is_master = :isSmater, n_invite_account_id = :inviteAccountId,"
            + " c_nick_name = :nickName, n_status = :status, n_update_serial = :updateSerial, n_create_time = :createTime WHERE n_id = :id")
    void update(GroupMember member);
    
    /**
     * update
     * @param members
     */
    @SQL("UPDATE #table SET n_id = :id, n_group_id = :groupId, n_account_id = :accountId, n_is_master = :isSmater, n_invite_account_id = :inviteAccountId,"
            + " c_nick_name = :nickName, n_status = :status, n_update_serial = :updateSerial, n_create_time = :createTime WHERE n_id = :id")
    void update(List<GroupMember> members);
    
    /**
     * get
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    GroupMember get(Long id);
    
    // Takes accountId before groupId, the reverse of most lookups here, and applies no status
    // filter, so a removed member's row is still found.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_account_id = :1 AND n_group_id = :2")
    GroupMember getByAccountId(Long accountId, Long groupId);

    /**
     * list
     * @param groupId
     * @param status
     * @param accountId
     * @param isMaster
     * @return
     */
    @SQL("SELECT n_account_id FROM #table WHERE n_group_id = :1 AND n_status != :2#if(:3 != null) AND n_account_id != :3 #else AND n_is_master = :4 #end")
    List<Long> list(Long groupId, int status, Long accountId, int isMaster);
    
    /**
     * searchList
     * @param groupMember
     * @return
     */
    @SQL("SELECT gm.n_group_id, g.c_name AS groupName, gm.n_account_id FROM t_group_member gm LEFT JOIN t_group g ON gm.n_group_id "
            + "= g.n_id WHERE gm.n_group_id IN ( SELECT g.n_id FROM eoa_group.t_group g WHERE g.n_status != 3 AND g.n_company_id "
            + "= :1.companyId ) AND gm.n_status != 3 ORDER BY gm.n_group_id DESC, gm.n_create_time DESC")
    List<GroupMember> searchList(GroupMember groupMember);
    
    /**
     * 查询群内所有成员
     * @param groupId
     * @param status
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_group_id = :1 AND n_status != :2 ORDER BY  n_update_serial DESC")
    List<GroupMember> getMembersList(Long groupId, int status);

    /**
     * memberList
     * @param group
     * @param status
     * @param page
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_group_id = :1.id AND n_status != :2 "
    		+ "#if(:1.accountId != null) AND n_account_id = :1.accountId #end ORDER BY n_is_master DESC, n_create_time DESC, n_account_id DESC")
    List<GroupMember> memberList(Group group, int status, Page page);
    
    // Returns only account IDs, master rows first (n_is_master DESC) and then the newest. It has
    // no paging and no accountId filter, unlike the paged overload above, which returns full rows.
    @SQL("SELECT n_account_id FROM #table WHERE n_group_id = :1.id AND n_status != :2 ORDER BY n_is_master DESC, n_create_time DESC")
    List<Long> memberList(Group group, int status);

    /**
     * 查询群内所有非群主成员
     * @param groupId
     * @param status
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_group_id = :1 AND n_status != :2 AND n_is_master = 0  ORDER BY  n_update_serial DESC")
    List<GroupMember> getMembersNoMasterList(Long groupId, int status);

    /**
     * delete
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    /**
     * 查询群成员列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_update_serial>:1 AND n_group_id =:2 ORDER BY n_update_serial DESC")
    List<GroupMember> queryGroupMembers(Long updateSerial, Long groupId);

    /**
     * 查询群成员列表
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_status <> :1 AND n_group_id =:2 ORDER BY n_update_serial DESC")
    List<GroupMember> queryGroupMembers(Integer status, Long groupId);

    /**
     * 删除群成员
     */
    @SQL("UPDATE #table set n_status=:1 , n_update_serial=:2 WHERE n_group_id=:3")
    void deleteGroupMember(int status, long updateSerial, long groupId);

    /**
     * queryMemberSeq
     * 查询出当前群组的群成员增量标识
     * @param groupId
     * @return
     */
    @SQL("SELECT MAX(n_update_serial) FROM #table WHERE n_group_id =:1")
    long queryMemberSeq(Long groupId);
    
    // Third overload of queryGroupMembers, chosen by the static argument types.
    // queryGroupMembers(accountId, 3) with a Long and an int literal matches only (Long, int),
    // because an int cannot box to Long and a Long cannot become an Integer. It lists every member
    // row of that account whose status differs from the argument, highest n_id first.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_account_id = :1 AND n_status != :2 ORDER BY n_id DESC")
    List<GroupMember> queryGroupMembers(Long accountId, int status);
}
