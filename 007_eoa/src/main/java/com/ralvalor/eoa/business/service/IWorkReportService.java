package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.WorkReport;

import java.util.List;
import java.util.Map;

/**
 * Function: 工作汇报信息服务接口类
 */
public interface IWorkReportService {

    /**
     * 保存工作汇报信息
     *
     * @param workReport
     * @return 工作汇报信息id
     */
    long save(WorkReport workReport);

    /**
     * 批量保存工作汇报信息
     *
     * @param workReports
     */
    void save(List<WorkReport> workReports);

    /**
     * 更新工作汇报信息
     *
     * @param workReport
     */
    void update(WorkReport workReport);

    /**
     * 获取工作汇报信息
     *
     * @param id
     * @param type   1我发起的，2我收到的
     * @return
     */
    WorkReport get(Long id, Integer type, AccountTokenValue tokenValue);


    /**
     * Takes only the report id. Unlike get, it needs no view type and no AccountTokenValue, so it
     * can be called where no caller token is at hand. It returns the whole WorkReport, not just an
     * account id. Type codes differ across this interface: list uses 0 followed, 1 initiated, 2
     * received, while get accepts only 1 and 2.
     */
    WorkReport getAccountIdByWorkId(Long id);

    /**
     * 关注的工作汇报列表
     * @param accountId
     * @param companyId
     * @param type
     * @param deptId
     * @return
     */
    Map<String, Object> listFollow(Long accountId, Long companyId, Integer type,Long deptId ,AccountTokenValue tokenValue, Integer pageSize);

    /**
     * 获取工作汇报列表
     *
     * @param accountId
     * @param companyId
     * @param type      0是关注的，1是我发起的，2是我收到的
     * @return
     */
    Map<String, Object> list(Long accountId, Long companyId, Long type, Integer current);

    /**
     * 下属的工作汇报列表
     * @param accountId
     * @param companyId
     * @param deptId
     * @return
     */
    Map<String, Object> listDepts(Long accountId, Long companyId, Integer type ,Long deptId ,AccountTokenValue tokenValue, Integer pageSize);

    /**
     * 批量查询日报审阅情况
     * @param ids
     * @return
     */
    List<WorkReport> listByids(String[] ids);

    /**
     * 每月汇报
     * @param accountId 人员id
     * @param companyId 单位id
     * @param type  查看类型 1查看个人月报，2查看部门月报
     * @return
     */
    Map<String,Object> reportMonth(Long accountId, Long companyId, Long type,Integer current);

    /**
     * 每月汇报,查询日报收到的领导签阅
     * @param accountId
     * @param companyId
     * @return
     */
    List<WorkReport> listByDate(Long accountId, Long companyId);

    /**
     * 删除工作汇报
     *
     * @param id
     */
    void del(Long id);

}
