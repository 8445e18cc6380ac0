package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.MomentsTopicPraise;

import java.util.List;

/**
 * Function: 朋友圈话题点赞服务接口类
 *
 */
public interface IMomentsTopicPraiseService {

    /**
     * 保存话题点赞
     * @param topicPraise
     * @return 话题点赞id
     */
    long save(MomentsTopicPraise topicPraise);

    /**
     * 批量保存话题点赞
     * @param topicPraises
     */
    void save(List<MomentsTopicPraise> topicPraises);

    /**
     * 更新话题点赞
     * @param topicPraise
     */
    void update(MomentsTopicPraise topicPraise);

    /**
     * 获取话题点赞
     * @param id
     * @return
     */
    MomentsTopicPraise get(Long id);

    /**
     * 获取话题点赞列表
     * @return
     */
    List<MomentsTopicPraise> list();

    /**
     * 删除话题点赞
     * @param id
     */
    void del(Long id);

    /**
     * 话题点赞
     * @param topicPraise
     */
    long savePraise(MomentsTopicPraise topicPraise);

    /**
     * 完善点赞
     *
     * @param topicIds
     * @return
     */
    List<MomentsTopicPraise> queryByTopicId(Long topicIds);

}
