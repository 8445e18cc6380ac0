package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.MomentsTopicFile;

import java.util.List;

/**
 * Function: 朋友圈话题文件服务接口类
 *
 */
public interface IMomentsTopicFileService {

    /**
     * 话题文件保存
     * @param topicFile
     * @return
     */
    long save(MomentsTopicFile topicFile);

    /**
     * 批量话题文件保存
     * @param topicFiles
     */
    void save(List<MomentsTopicFile> topicFiles);

    /**
     * 更新话题文件信息
     * @param topicFile
     */
    void update(MomentsTopicFile topicFile);

    /**
     * 获取话题文件信息
     * @param id
     * @return
     */
    MomentsTopicFile get(Long id);

    /**
     * 获取话题文件列表
     * @return
     */
    List<MomentsTopicFile> list();

    /**
     * 删除话题文件
     * @param id
     */
    void del(Long id);

    /**
     * 获取话题附件
     * @param topicId
     * @return
     */
    List<MomentsTopicFile> getFileByTopicId(Long topicId);

}
