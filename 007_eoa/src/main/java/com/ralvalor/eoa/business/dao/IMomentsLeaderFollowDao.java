package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.MomentsLeaderFollow;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Follow records linking a moments topic to a leader. Every delete here removes rows outright;
 * none uses a flag. delExpireMoments removes row :1 only when now minus n_create_time is greater
 * than expireTime, with all values in the unit of n_create_time. For example, now 10000, created
 * 4000 and expire 5000 give 6000 > 5000, so the row is deleted; a gap of exactly 5000 keeps it.
 */
@DB(name = "eoa", table = "t_moments_leader_follow")
@Results({
        // Rows are mapped to bean properties by column name, so the select lists must keep these
        // column names.
        @Result(column = "n_id",property = "id"),
        @Result(column = "n_account_id",property = "accountId"),
        @Result(column = "n_moments_id",property = "momentsId"),
        @Result(column = "n_leader_id",property = "leaderId"),
        @Result(column = "n_create_time",property = "createTime")
})
@SuppressWarnings("JavaDoc")
public interface IMomentsLeaderFollowDao {



    // The INSERT binds its placeholders in this same column order, so adding a column means
    // editing both. leaderId in delLeaderFlow and queryByMomentsId is a primitive long, so a null
    // Long from a caller fails on unboxing.
    String COLUMNS = "n_id, n_account_id, n_moments_id, n_leader_id, n_create_time";

    /**
     * 保存一个 MomentsLeaderFollow
     *
     * @param momentsLeaderFollow MomentsLeaderFollow
     * @return 返回生成的MomentsLeaderFollow的ID
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :accountId, :momentsId, :leaderId, :createTime)")
    long save(MomentsLeaderFollow momentsLeaderFollow);


    /**
     * 批量保存一组 MomentsLeaderFollow
     *
     * @param momentsLeaderFollows List<MomentsLeaderFollow>
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :accountId, :momentsId, :leaderId, :createTime)")
    void save(List<MomentsLeaderFollow> momentsLeaderFollows);

    /**
     * 根据主键更新 MomentsLeaderFollow
     *
     * @param momentsLeaderFollow MomentsLeaderFollow
     */
    @SQL("UPDATE #table SET " +
            "n_id = :id, n_account_id = :accountId, n_moments_id = :momentsId, n_leader_id = :leaderId, n_create_time = :createTime " +
            "WHERE n_id = :id")
    void update(MomentsLeaderFollow momentsLeaderFollow);

    /**
     * 根据主键获取 MomentsLeaderFollow
     *
     * @param id MomentsLeaderFollow的ID
     * @return 返回获取到的MomentsLeaderFollow
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    MomentsLeaderFollow get(Long id);


    /**
     * 获取所有 MomentsLeaderFollow
     * @return 返回获取到的MomentsLeaderFollow
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<MomentsLeaderFollow> list();


    /**
     * 根据主键删除 MomentsLeaderFollow
     *
     * @param id MomentsLeaderFollow的ID
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);


    /**
     * 根据 会话topic和领导ID删除 MomentsLeaderFollow
     * @param momentsId
     * @param leaderId
     */
    @SQL("DELETE FROM #table WHERE n_moments_id = :1 AND n_leader_id=:2")
    void delLeaderFlow(Long momentsId, long leaderId);


    /**
     * 根据 会话topic Id删除 MomentsLeaderFollow
     * @param momentsId
     */
    @SQL("DELETE FROM #table WHERE n_moments_id = :1")
    void delByMomentsId(Long momentsId);

    /**
     * 根据 会话topic和领导ID,查询 MomentsLeaderFollow
     * @param momentsId
     * @param leaderId
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_moments_id = :1 AND n_leader_id=:2")
    MomentsLeaderFollow queryByMomentsId(Long momentsId, long leaderId);


    /**
     * 根据 会话topic,查询 MomentsLeaderFollow
     * @param momentsId
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_moments_id = :1")
    List<MomentsLeaderFollow> queryByMomentsId(Long momentsId);


    /**
     * 删除超过过期时间的记录
     * @param aLong 记录ID
     * @param now   当前时间
     * @param expireTime 过期时间
     */
    @SQL("DELETE FROM t_moments_leader_follow WHERE n_id IN (SELECT tb.id id FROM (SELECT t.n_id id FROM t_moments_leader_follow t WHERE n_id = :1 AND(:2-t.n_create_time)>:3) tb)")
    void delExpireMoments(Long aLong, Long now, Long expireTime);
}
