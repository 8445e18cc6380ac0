package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.WorkReportBrowse;

import java.util.List;

/**
 * Function: 工作汇报阅读服务接口类
 *
 */
public interface IWorkReportBrowseService {

    /**
     * 保存工作汇报阅读信息
     * @param workReportBrowse
     * @return 工作汇报阅读id
     */
    long save(WorkReportBrowse workReportBrowse);

    /**
     * 批量保存工作汇报阅读信息
     * @param workReportBrowses
     */
    void save(List<WorkReportBrowse> workReportBrowses);

    /**
     * 更新工作汇报阅读信息
     * @param workReportBrowse
     */
    void update(WorkReportBrowse workReportBrowse);

    /**
     * 获取工作汇报阅读信息
     * @param id
     * @return
     */
    WorkReportBrowse get(Long id);

    /**
     * 获取工作汇报阅读列表
     * @return
     */
    List<WorkReportBrowse> list();

    /**
     * 删除工作汇报阅读
     * @param id
     */
    void del(Long id);

}
