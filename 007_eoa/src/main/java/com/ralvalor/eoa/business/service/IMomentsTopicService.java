package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.MomentsTopic;
import com.ralvalor.eoa.business.bean.moments.GetTopicListRequest;
import com.ralvalor.eoa.business.bean.moments.GetTopicListResponse;
import com.ralvalor.eoa.business.bean.moments.MomentsTopicInfo;
import com.ralvalor.eoa.cache.annotation.MethodCache;

import java.util.List;

public interface IMomentsTopicService {

    /**
     * 朋友圈话题添加
     * @param topic
     * @return
     */
    long save(MomentsTopic topic);

    /**
     * 获取朋友圈话题
     * @param id
     * @return
     */
    MomentsTopic get(Long id);

    /**
     * 获取朋友圈话题列表
     * @return
     */
    List<MomentsTopic> list();

    /**
     * 删除朋友圈话题
     * @param id
     */
    void del(Long id);

    /**
     * 朋友圈列表
     *
     * @param companyIds
     * @param param
     * @return
     */
    GetTopicListResponse getTopicList(List<Long> companyIds, GetTopicListRequest param);

    /**
     * 查询话题
     * @param employeeId
     */
    @MethodCache
    MomentsTopic query(long employeeId,long topicId);

    /**
     * Deletes one topic by its id. The overload taking companyId and accountId instead removes
     * every topic that person posted in that company.
     */
    void delTopic(Long topicId);

    /**
     * 查询话题
     * @param topicId
     * @return
     */
    @MethodCache
    MomentsTopic get(Long topicId,Long companyId,Long employeeId,List<Long> deptIds);

    /**
     * 根据人员id和单位删除人发布的所有话题
     * @param companyId
     * @param accountId
     */
    void delTopic(long companyId,Long accountId);

    /**
     * 领导关注话题列表
     *
     * @param dpmtIds
     * @param param
     * @return
     */
    public List<MomentsTopicInfo> getLeaderTopic(List<Long> dpmtIds, GetTopicListRequest param);

    /**
     * 关注话题列表
     *
     * @param dpmtIds
     * @param param
     * @return
     */
    public List<MomentsTopicInfo> getLeaderFollowTopic(List<Long> dpmtIds, GetTopicListRequest param);

    /**
     * 话题列表
     *
     * @param param
     * @return
     */
    public GetTopicListResponse getTopicList(GetTopicListRequest param);
}
