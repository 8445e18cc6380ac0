package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.MomentsLeaderFollow;

import java.util.List;

/**
 * Function: 领导关注话题服务接口类
 *
 */
public interface IMomentsLeaderFollowService {

    /**
     * 保存领导关注话题信息
     * @param leaderFollow
     * @return 领导关注话题id
     */
    long save(MomentsLeaderFollow leaderFollow);

    /**
     * 批量保存领导关注话题信息
     * @param leaderFollows
     */
    void save(List<MomentsLeaderFollow> leaderFollows);

    /**
     * 更新领导关注话题信息
     * @param leaderFollow
     */
    void update(MomentsLeaderFollow leaderFollow);

    /**
     * 获取领导关注话题信息
     * @param id
     * @return
     */
    MomentsLeaderFollow get(Long id);

    /**
     * 获取领导关注话题列表
     * @return
     */
    List<MomentsLeaderFollow> list();

    /**
     * 删除领导关注话题
     * @param id
     */
    void del(Long id);

    /**
     * 删除被关注的话题
     * @param momentsId
     */
    void delByMomentsId(Long momentsId);

    /**
     * 删除被关注的话题
     */
    void delByMomentsId(Long momentsId,Long accountId);

    /**
     * 清除过期话题
     * @param employeeId
     * @param companyId
     */
    void delExpireMoments(Long employeeId, Long companyId);

}
