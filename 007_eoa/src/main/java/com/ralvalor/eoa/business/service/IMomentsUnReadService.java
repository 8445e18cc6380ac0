package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.MomentsUnRead;

import java.util.List;

/**
 * Function: 朋友圈未读消息服务接口类
 *
 */
public interface IMomentsUnReadService {

    /**
     * 保存朋友圈未读点赞评论信息
     * @param momentsUnRead
     * @return id
     */
    long save(MomentsUnRead momentsUnRead);

    /**
     * 批量保存朋友圈未读点赞评论信息
     * @param momentsUnReads
     */
    void save(List<MomentsUnRead> momentsUnReads);

    /**
     * 更新朋友圈未读点赞评论信息
     * @param momentsUnRead
     */
    void update(MomentsUnRead momentsUnRead);

    /**
     * 获取朋友圈未读点赞评论信息
     * @param id
     * @return
     */
    MomentsUnRead get(Long id);

    /**
     * 获取朋友圈未读点赞评论列表
     * @return
     */
    List<MomentsUnRead> list();

    /**
     * 删除朋友圈未读消息
     * @param id
     */
    void del(Long id);

    /**
     * 获取用户有多少条未读消息
     * @param employeeId
     */
    int query(long employeeId);

    /**
     * 标记为已读
     * @param momentsId
     * @param employeeId
     */
    void markRead(Long momentsId, long employeeId);

    /**
     * 清除未读消息
     * @param employeeId
     * @param companyId
     */
    void delExpireMoments(Long employeeId, Long companyId);

}
