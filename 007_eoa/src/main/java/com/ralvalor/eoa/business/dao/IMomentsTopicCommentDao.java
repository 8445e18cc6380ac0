/*
 * Stores and reads topic comments and replies through Mango-generated SQL. Removal is logical:
 * delCommentById flags one comment and delComment flags every comment of a topic by writing the
 * given value into n_delete_flag. Each list and count query keeps only rows whose flag is 0,
 * whereas get and query apply no flag filter. Lists are ordered by ascending n_id, which also
 * serves as the paging cursor: with comment ids 5, 8 and 12 and a page size of 2, queryByTopicId
 * returns 5 and 8, and the three-argument queryByTopicByTimestamp with cursor 8 returns 12.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.MomentsTopicComment;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Binds the interface to the eoa data source, and every #table in the statements below becomes
 * t_moments_topic_comment.
 */
@DB(name = "eoa", table = "t_moments_topic_comment")
@Results({
        // Column-to-property map used for every row read. deleteFlag is read back as stored, so
        // results of get and query can include comments that were flagged as deleted.
        @Result(column = "n_id",property = "id"),
        @Result(column = "n_topic_id",property = "topicId"),
        @Result(column = "n_account_id",property = "accountId"),
        @Result(column = "n_to_account_id",property = "toAccountId"),
        @Result(column = "c_content",property = "content"),
        @Result(column = "n_create_time",property = "createTime"),
        @Result(column = "n_delete_flag",property = "deleteFlag")
})
@SuppressWarnings("JavaDoc")
public interface IMomentsTopicCommentDao {



    // Shared by the inserts and selects. The seven names must stay in the same order as the seven
    // placeholders in both INSERT statements, since values are matched to columns by position. The
    // two-argument queryByTopicByTimestamp uses n_id <= cursor and so returns every visible
    // comment up to and including it.
    String COLUMNS = "n_id, n_topic_id, n_account_id, n_to_account_id, c_content, n_create_time, n_delete_flag";

    /**
     * 保存一个 MomentsTopicComment
     *
     * @param comment MomentsTopicComment
     * @return 返回生成的MomentsTopicComment的ID
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :topicId, :accountId, :toAccountId, :content, :createTime, :deleteFlag)")
    long save(MomentsTopicComment comment);


    /**
     * 批量保存一组 MomentsTopicComment
     *
     * @param comments List<MomentsTopicComment>
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :topicId, :accountId, :toAccountId, :content, :createTime, :deleteFlag)")
    void save(List<MomentsTopicComment> comments);

    /**
     * 根据主键更新 MomentsTopicComment
     *
     * @param comment MomentsTopicComment
     */
    @SQL("UPDATE #table SET " +
            "n_id = :id, n_topic_id = :topicId, n_account_id = :accountId, n_to_account_id = :toAccountId, c_content = :content, n_create_time = :createTime, n_delete_flag = :deleteFlag " +
            "WHERE n_id = :id")
    void update(MomentsTopicComment comment);

    /**
     * 根据主键获取 MomentsTopicComment
     *
     * @param id MomentsTopicComment的ID
     * @return 返回获取到的MomentsTopicComment
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    MomentsTopicComment get(Long id);


    /**
     * 获取所有 MomentsTopicComment
     * @return 返回获取到的MomentsTopicComment
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<MomentsTopicComment> list();


    /**
     * 根据主键逻辑删除评论MomentsTopicComment
     * @param deleteFlag 删除标记
     * @param id 评论（回复）ID
     */
    @SQL("UPDATE #table SET n_delete_flag =:1 WHERE n_id = :2")
    void delCommentById(Integer deleteFlag, Long id);

    /**
     * 根据 会话Id逻辑删除评论MomentsTopicComment
     * @param deleteFlag 删除标记
     * @param topicId 会话ID
     */
    @SQL("UPDATE #table SET n_delete_flag =:1 WHERE n_topic_id = :2")
    void delComment(Integer deleteFlag, long topicId);


    /**
     * 获取评论或者回复
     * @param id
     * @param accountId
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id=:1 AND n_account_id=:2")
    MomentsTopicComment query(Long id, Long accountId);


    /**
     * 获取朋友圈中的评论列表(前pageSize)
     * @param topicId
     * @param pageSize
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_topic_id=:1 AND n_delete_flag =0 ORDER BY n_id ASC LIMIT 0,:2")
    List<MomentsTopicComment> queryByTopicId(Long topicId, int pageSize);


    /**
     * 获取朋友圈中的评论列表
     * @param topicId
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_topic_id=:1 AND n_delete_flag =0 ORDER BY n_id ASC ")
    List<MomentsTopicComment> queryByTopicId(Long topicId);


    /**
     * 根据时间戳(前pageSize)
     * @param topicId
     * @param timestamp
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_topic_id=:1 AND n_delete_flag =0 AND n_id > :2 ORDER BY n_id ASC LIMIT 0,:3")
    List<MomentsTopicComment> queryByTopicByTimestamp(Long topicId, long timestamp,int pageSize);


    /**
     * 根据时间戳
     * @param topicId
     * @param timestamp
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_topic_id=:1 AND n_delete_flag =0 AND n_id <= :2 ORDER BY n_id ASC ")
    List<MomentsTopicComment> queryByTopicByTimestamp(Long topicId, long timestamp);


    /**
     * 查询会话的评论总量
     * @param topicId
     * @param pageSize
     * @return
     */
    @SQL("SELECT COUNT(n_id) FROM #table WHERE n_topic_id=:1 AND n_delete_flag =0 ")
    int queryCountByTopicId(Long topicId,int pageSize);
}
