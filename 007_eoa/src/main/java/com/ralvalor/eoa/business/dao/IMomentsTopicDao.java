/*
 * Reads and writes moments topics through Mango-generated SQL, with visibility written into the
 * queries. Overloads taking currDeptId and a GetTopicListRequest admit a row when n_browse_auth is
 * 1, or when f_find_dept, given the viewer's department and c_browse_auth_value, returns more than
 * 0. The two feed queries also admit the viewer's own undeleted posts, and when request.version is
 * null they drop rows whose n_share_flag is not 0. Request-only overloads filter just by company
 * ids and the delete flag. Paged lists run newest first with request.sequence as an exclusive id
 * cursor: sequence 100 and pageSizePlus 11 yield up to 11 topics below id 100.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.MomentsTopic;
import com.ralvalor.eoa.business.bean.moments.GetTopicListRequest;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Targets the eoa data source. #table expands to t_moments_topic, though getLeaderTopic and
 * getLeaderFollowTopic name their tables directly.
 */
@DB(name = "eoa", table = "t_moments_topic")
@Results({
        // Maps all seventeen topic columns to bean properties for every read, including
        // getLeaderTopic's SELECT *, whose columns are filled through these same entries. delTopic
        // deletes logically by writing n_delete_flag and n_delete_time. deleteFlag and deleteTime
        // come back as stored, so get, query and list can return topics already flagged as
        // deleted.
        @Result(column = "n_id",property = "id"),
        @Result(column = "n_account_id",property = "accountId"),
        @Result(column = "n_company_id",property = "companyId"),
        @Result(column = "c_content",property = "content"),
        @Result(column = "c_topic_type",property = "topicType"),
        @Result(column = "n_browse_auth",property = "browseAuth"),
        @Result(column = "c_browse_auth_value",property = "browseAuthValue"),
        @Result(column = "c_reminders",property = "reminders"),
        @Result(column = "n_share_flag",property = "shareFlag"),
        @Result(column = "c_share_source",property = "shareSource"),
        @Result(column = "c_longitude",property = "longitude"),
        @Result(column = "c_latitude",property = "latitude"),
        @Result(column = "c_address",property = "address"),
        @Result(column = "c_brand",property = "brand"),
        @Result(column = "n_create_time",property = "createTime"),
        @Result(column = "n_delete_flag",property = "deleteFlag"),
        @Result(column = "n_delete_time",property = "deleteTime")
})
@SuppressWarnings("JavaDoc")
public interface IMomentsTopicDao {



    // Shared column list with a leading space, used in save and the selects. save's VALUES list
    // binds by position, so the seventeen names must keep the order of its seventeen placeholders.
    String COLUMNS = " n_id, n_account_id,n_company_id, c_content, c_topic_type, n_browse_auth, c_browse_auth_value, c_reminders, n_share_flag, c_share_source, c_longitude, c_latitude, c_address, c_brand, n_create_time, n_delete_flag, n_delete_time";
    // Same columns, qualified with the t2 alias for the topic table in getLeaderFollowTopic. That
    // query joins follow rows and unread rows to each topic, so one topic can appear once per
    // matching pair; DISTINCT over the topic columns collapses those into one row per topic. The
    // time window keeps follow rows whose age, currTime minus their n_create_time, is below
    // expireTime: with currTime 1000 and expireTime 300, a row created at 800 qualifies and one
    // created at 600 does not.
    String COLUMNS_JS = " DISTINCT t2.n_id, t2.n_account_id, t2.n_company_id, t2.c_content, t2.c_topic_type, t2.n_browse_auth, t2.c_browse_auth_value, t2.c_reminders, t2.n_share_flag, t2.c_share_source, t2.c_longitude, t2.c_latitude, t2.c_address, t2.c_brand, t2.n_create_time, t2.n_delete_flag, t2.n_delete_time ";
    /**
     * 保存一个 MomentsTopic
     *
     * @param topic MomentsTopic
     * @return 返回生成的MomentsTopic的ID
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :accountId, :companyId, :content, :topicType, :browseAuth, :browseAuthValue, :reminders, :shareFlag, :shareSource, :longitude, :latitude, :address, :brand, :createTime, :deleteFlag, :deleteTime)")
    long save(MomentsTopic topic);






    /**
     * 根据主键获取 MomentsTopic
     *
     * @param id MomentsTopic的ID
     * @return 返回获取到的MomentsTopic
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    MomentsTopic get(Long id);


    /**
     * 获取所有 MomentsTopic
     * @return 返回获取到的MomentsTopic
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<MomentsTopic> list();


    /**
     * 根据主键删除 MomentsTopic
     *
     * @param id MomentsTopic的ID
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);




    /**
     * 根据主键逻辑删除 会话topic
     * @param deleteFlag 删除标记
     * @param deleteTime 删除时间
     * @param topicId 会话topicId
     */
    @SQL("UPDATE #table SET n_delete_flag=:1 , n_delete_time=:2 WHERE n_id = :3")
    void delTopic(int deleteFlag,long deleteTime, Long topicId);


    /**
     * 根据会话Id和用户Id查询MomentsTopic
     * @param topicId
     * @param accountId
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id=:1 AND n_account_id=:2")
    MomentsTopic query(long topicId, long accountId);


    /**
     * 获取朋友圈列表(seq过滤、处理权限、过滤删除标志)
     * @param currDeptId
     * @param request
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE ((n_id < :2.sequence " +
                                                "\tAND n_delete_flag=0  AND n_company_id=:2.companyId " +
                                                " AND ( (f_find_dept(:1, c_browse_auth_value) > 0 AND n_browse_auth <> 1) OR n_browse_auth=1 )) " +
            "OR (n_account_id= :2.currUserId AND n_delete_flag = 0 AND n_id < :2.sequence)) #if(:2.version ==null) AND n_share_flag = 0  #end  " +
            " ORDER BY n_id DESC LIMIT 0,:2.pageSizePlus ")
    List<MomentsTopic> getTopicList(String currDeptId, GetTopicListRequest request);


    /**
     * 获取朋友圈新的全量列表(处理权限、过滤删除标志)
     * @param currDeptId
     * @param request
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE ((n_company_id=:2.companyId  AND n_delete_flag=0 " +
            " AND ( (f_find_dept(:1, c_browse_auth_value) > 0 AND n_browse_auth <> 1) OR n_browse_auth=1 ) ) OR (n_account_id= :2.currUserId AND n_delete_flag = 0)) #if(:2.version ==null) AND n_share_flag = 0  #end " +
             " ORDER BY n_id DESC LIMIT 0,:2.pageSizePlus ")
    List<MomentsTopic> getAllTopicList(String currDeptId, GetTopicListRequest request);



    /**
     * 获取朋友圈列表
     * @param currDeptId
     * @param request
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE (n_account_id=:2.userId AND n_company_id=:2.companyId AND n_delete_flag=0 #if(:2.userId != :2.currUserId) AND n_browse_auth =1  #end ) " +
            "OR ( n_account_id=:2.userId AND n_browse_auth <> 1 AND n_delete_flag=0 AND f_find_dept(:1, c_browse_auth_value) > 0 )  " +
            "ORDER BY  n_id DESC LIMIT 0,:2.pageSizePlus")
    List<MomentsTopic> getTopicByUserId(String currDeptId, GetTopicListRequest request);






    /**
     * 查单个用户所有的moments Topic信息（处理权限、过滤删除标志，seq过滤 ）
     * @param currDeptId     浏览者的部门ID
     * @param request
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE (n_account_id=:2.userId AND n_company_id=:2.companyId AND n_delete_flag=0 " +
            " #if(:2.userId != :2.currUserId) AND n_browse_auth =1  #end  AND n_id <:2.sequence) OR  " +
            "( n_account_id=:2.userId AND n_browse_auth <> 1 AND n_delete_flag=0 AND f_find_dept(:1, c_browse_auth_value) > 0 AND n_id <:2.sequence )   " +
            "ORDER BY  n_id DESC LIMIT 0,:2.pageSizePlus")
    List<MomentsTopic> getTopicByUserIdAndSeq(String currDeptId, GetTopicListRequest request);



    /**
     * 根据id 获得朋友圈(处理权限、过滤删除标志)
     * @param currDeptId
     * @param id
     * @param companyId
     * @param currUserId
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE ((f_find_dept(:1, c_browse_auth_value) > 0 AND n_browse_auth <> 1) OR (f_find_dept(:4, c_reminders) > 0 ) OR n_browse_auth=1) AND n_id = :2 AND n_company_id=:3 "+
            " OR (n_account_id =:4 and n_id=:2 )")
    MomentsTopic get(String currDeptId, Long id,Long companyId, Long currUserId);



    /**
     * 获取用户的朋友圈会话Id列表
     * @param companyId
     * @param accountId
     * @return
     */
    @SQL("SELECT n_id FROM #table WHERE n_company_id=:1 AND n_account_id=:2 AND n_delete_flag=0 ORDER BY n_id DESC")
    List<Long> queryTopicId(long companyId,long accountId);



    /**
     * 获取领导动态中的全部会话
     * @param currTime 当前时间
     * @param expireTime 过期时间
     * @param leaderId 领导ID
     * @param limit 分页数
     * @return
     */
    @SQL("SELECT * FROM t_moments_topic WHERE n_delete_flag=0 AND (:1 - n_create_time) < :2 AND n_account_id = :3 ORDER BY n_id DESC LIMIT 0, :4")
    List<MomentsTopic> getLeaderTopic(Long currTime, long expireTime, long leaderId, int limit);

    /**
     * 获取领导动态中更新的会话
     * @param employeeId 雇员ID
     * @param leaderList 需关注的领导列表
     * @param currTime 当前时间
     * @param expireTime 时间有效期
     * @param limit 分页数
     * @return
     */
    @SQL("SELECT "+ COLUMNS_JS +" FROM t_moments_leader_follow t1 LEFT JOIN t_moments_topic t2 ON t1.n_moments_id = t2.n_id" +
            " LEFT JOIN t_moments_un_read t3 ON t3.n_moments_id = t1.n_moments_id  WHERE  t3.n_employee_id =:1 AND t1.n_leader_id IN(:2) AND (:3 - t1.n_create_time) < :4 AND t2.n_delete_flag=0  ORDER BY t1.n_id DESC LIMIT 0 ,:5")
    List<MomentsTopic> getLeaderFollowTopic(Long employeeId, List<Long> leaderList, Long currTime, long expireTime, int limit);




    /**
     * 获取朋友圈列表(seq过滤、过滤删除标志、按公司过滤)
     * @param request
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id < :1.sequence " +
            "\tAND n_delete_flag=0  AND n_company_id IN(:1.companyIds) " +
            "ORDER BY n_id DESC LIMIT 0,:1.pageSizePlus ")
    List<MomentsTopic> getTopicList(GetTopicListRequest request);


    /**
     * 获取朋友圈新的全量列表(过滤删除标志、按公司过滤)
     * @param request
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_delete_flag=0 AND n_company_id IN(:1.companyIds) " +
            " ORDER BY n_id DESC LIMIT 0,:1.pageSizePlus ")
    List<MomentsTopic> getAllTopicList(GetTopicListRequest request);



    /**
     * 获取朋友圈列表
     * @param request
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_account_id=:1.userId  AND n_delete_flag=0 " +
            " ORDER BY  n_id DESC LIMIT 0,:1.pageSizePlus")
    List<MomentsTopic> getTopicByUserId( GetTopicListRequest request);

    /**
     * 查单个用户所有的moments Topic信息（过滤删除标志，seq过滤 ）
     * @param request
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_account_id=:1.userId AND  n_delete_flag=0  AND n_id <:1.sequence " +
            "ORDER BY  n_id DESC LIMIT 0,:1.pageSizePlus")
    List<MomentsTopic> getTopicByUserIdAndSeq(GetTopicListRequest request);
}
