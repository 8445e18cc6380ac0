package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.MomentsTopicBagckgroudPicgure;

import java.util.List;

/**
 * Function: 朋友圈自定义背景图服务接口类
 *
 */
public interface IMmomentsTopicBagckgroudPicgureService {

    /**
     * 保存朋友圈自定义背景图信息
     * @param picgure
     * @return 朋友圈自定义背景图id
     */
    long save(MomentsTopicBagckgroudPicgure picgure);

    /**
     * 批量保存朋友圈自定义背景图信息
     * @param picgures
     */
    void save(List<MomentsTopicBagckgroudPicgure> picgures);

    /**
     * 更新朋友圈自定义背景图信息
     * @param picgure
     */
    void update(MomentsTopicBagckgroudPicgure picgure);

    /**
     * 获取朋友圈自定义背景图信息
     * @param id
     * @return
     */
    MomentsTopicBagckgroudPicgure get(Long id);

    /**
     * 获取朋友圈自定义背景图列表
     * @return
     */
    List<MomentsTopicBagckgroudPicgure> list();

    /**
     * 删除朋友圈自定义背景图
     * @param id
     */
    void del(Long id);

    /**
     * 获取用户对应的自定义背景
     * @param userId
     * @return
     */
    MomentsTopicBagckgroudPicgure getByUserId(Long userId);

}
