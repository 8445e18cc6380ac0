package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.MomentsTopicComment;
import com.ralvalor.eoa.business.bean.moments.CommentListRequest;
import com.ralvalor.eoa.business.bean.moments.CommentListResponse;
import com.ralvalor.eoa.business.bean.moments.NewCommentBeanResponse;
import com.ralvalor.eoa.cache.annotation.ClearMethodCache;

import java.util.List;

/**
 * Function: 朋友圈评论服务接口类
 *
 */
public interface IMomentsTopicCommentService {

    /**
     * @Function: 保存朋友圈评论信息
     * @param topicComment
     * @return 朋友圈评论id
     */
    long save(MomentsTopicComment topicComment);

    /**
     * @Function: 批量保存朋友圈评论信息
     * @param topicComments
     */
    void save(List<MomentsTopicComment> topicComments);

    /**
     * @Function: 更新朋友圈评论信息
     * @param topicComment
     */
    void update(MomentsTopicComment topicComment);

    /**
     * @Function: 获取朋友圈评论信息
     * @param id
     * @return
     */
    MomentsTopicComment get(Long id);

    /**
     * @Function: 获取朋友圈评论列表
     * @return
     */
    List<MomentsTopicComment> list();

    /**
     * @Function: 删除朋友圈评论
     * @param id
     */
    @ClearMethodCache
    void del(Integer type, Long id);

    /**
     * @Function: 查询内容评论
     * @param request
     * @return
     */
    CommentListResponse queryComment(CommentListRequest request);

    /**
     * @Function: 跟进话题id、评论id、评论id查query评论
     * @param topicId
     * @param commentId
     * @return
     */
    MomentsTopicComment query(Long topicId, Long commentId);

    void delComment(Integer type, long id);

    /**
     * @Function: 根据话题id查询评论
     * @param topicId
     * @return
     */
    List<MomentsTopicComment> queryByTopicId(Long topicId);

    /**
     * @Function: 跟进话题id、评论id、评论id查query评论
     * @param topicId
     * @param commentId
     * @return
     */
    NewCommentBeanResponse getNewComment(Long accountId, Long commentId, long topicId, int pageNo, int pageSize, int type, String key);

}
