package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.WorkReportApprova;

import java.util.List;

/**
 * Function: 工作汇报审批服务接口类
 *
 */
public interface IWorkReportApprovaService {

    /**
     * 保存工作汇报审批信息
     * @param workReportApprova
     * @return 工作汇报审批id
     */
    Long save(WorkReportApprova workReportApprova);

    /**
     * 批量保存工作汇报审批信息
     * @param workReportApprovas 工作汇报审批信息
     */
    void save(List<WorkReportApprova> workReportApprovas);

    /**
     * 更新工作汇报审批信息
     * @param workReportApprova
     */
    void update(WorkReportApprova workReportApprova);

    /**
     * 获取工作汇报审批信息
     * @param id
     * @return
     */
    List<Long> get(Long id, Long accountId,Long companyId);

    /**
     * 获取工作汇报审批信息
     * @param id
     * @return
     */
    WorkReportApprova get(Long id);

    /**
     * 获取工作汇报审批列表
     * @return
     */
    List<WorkReportApprova> list();

    /**
     * 删除工作汇报审批
     * @param id
     */
    void del(Long id);
}
