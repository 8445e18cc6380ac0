package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.MomentsTopicPraise;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Praises of moments topics. A withdrawn praise keeps its row with n_delete_flag 1.
 */
@DB(name = "eoa", table = "t_moments_topic_praise")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_topic_id", property = "topicId"),
        @Result(column = "n_account_id", property = "accountId"),
        @Result(column = "c_account_name", property = "accountName"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_delete_flag", property = "deleteFlag")
})
public interface IMomentsTopicPraiseDao {

    String COLUMNS = "n_id, n_topic_id, n_account_id, c_account_name, n_create_time, n_delete_flag";
    String VALUES = "(:id, :topicId, :accountId, :accountName, :createTime, :deleteFlag)";

    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " + VALUES)
    long save(MomentsTopicPraise praise);

    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " + VALUES)
    void save(List<MomentsTopicPraise> praises);

    @SQL("UPDATE #table SET n_topic_id = :topicId, n_account_id = :accountId, c_account_name = :accountName, n_create_time = :createTime, "
            + "n_delete_flag = :deleteFlag WHERE n_id = :id")
    void update(MomentsTopicPraise praise);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1")
    MomentsTopicPraise get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<MomentsTopicPraise> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    /** The praises in force of a topic, oldest first. */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_topic_id = :1 AND n_delete_flag = 0 ORDER BY n_id")
    List<MomentsTopicPraise> queryByTopicId(Long topicId);

    /** An account's praise of a topic, in force or withdrawn. */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_topic_id = :1 AND n_account_id = :2 ORDER BY n_id DESC LIMIT 1")
    MomentsTopicPraise queryByAccountId(Long topicId, Long accountId);

    /** Withdraws every praise of a topic. */
    @SQL("UPDATE #table SET n_delete_flag = 1 WHERE n_topic_id = :1")
    void delPraise(Long topicId);
}
