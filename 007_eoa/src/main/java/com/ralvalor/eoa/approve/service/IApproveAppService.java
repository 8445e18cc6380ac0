package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveAppRequest;

import java.util.List;
import java.util.Map;

/**
 *
 *
 * 应用服务提供接口
 *
 *
 */
public interface IApproveAppService {

    /**
     * Takes an ApproveApp as its argument, unlike list, which takes none.
     */
    public List<ApproveApp> queryList(ApproveApp app);

    public long save(ApproveApp app);

    public void save(List<ApproveApp> apps);

    public void update(ApproveApp app);

    public ApproveApp get(Long id);

    public List<ApproveApp> list();

    public void del(Long id);



    /**
     * 根据 公司id 以及应用id 查找有权限查看之下提交权限的人员
     * @param companyId
     * @param accountId
     * @param appId
     * @return
     */
    public List<Map<String, Object>> listByCompanyId(Long companyId, Long accountId, Long appId);

    /**
     * 我发起的
     * @param companyId
     * @param accountId
     * @param request
     * @param appId
     * @return
     */
    public Map<String, Object> getMyApplyList(Long companyId, Long accountId, ApproveAppRequest request, Long appId);

    /**
     * 我审批的
     * @param companyId
     * @param accountId
     * @param request
     * @param appId
     * @return
     */
    public Map<String, Object> getMyApproveList(Long companyId, Long accountId, ApproveAppRequest request, Long appId);

    /**
     * 抄送我的
     * @param companyId
     * @param accountId
     * @param request
     * @param appId
     * @return
     */
    public Map<String, Object> getMyCopyList(Long companyId, Long accountId, ApproveAppRequest request, Long appId);

    /**
     * 获取 申请、审批列表、抄送列表的筛选条件
     * @return
     */
    public Map<String, Object> getSearchCondition(Long companyId, Integer type, Long accountId);

    /**
     * 提示数量
     * 首页
     * 提示红点
     * 1 未审批数量
     * 2 未查看数量
     * @param companyId
     * @param accountId
     * @return
     */
    public Map<String, Object> getTipNums(Long companyId, Long accountId);

    /**
     * 根据appName 查询 app
     * @param companyId
     * @param appName
     * @return
     */
    public ApproveApp queryByName(Long companyId, String appName);


    /**
     * 根据用户所属的公司，返回对于的所有应用信息
     *
     * @param companyId
     * @param accountId
     * @param tenantId
     * @return
     */
    public List<ApproveApp> getApproveApps(Long companyId, Long accountId, int tenantId);

    /**
     * The boxed Boolean return type allows null, so callers that unbox the result must handle that
     * case.
     */
    public Boolean hasPermission(Long companyId, Long accountId, Long appId);

    /**
     * The PC counterpart of getMyApplyList above, with the same parameters and map result.
     */
    public Map<String, Object> getMyApplyListPc(Long companyId, Long accountId, ApproveAppRequest request, Long appId);

    /**
     * The PC counterpart of getMyApproveList above, with the same parameters and map result.
     */
    public Map<String, Object> getMyApproveListPc(Long companyId, Long accountId, ApproveAppRequest request, Long appId);

    /**
     * The PC counterpart of getMyCopyList above, with the same parameters and map result.
     */
    public Map<String, Object> getMyCopyListPc(Long companyId, Long accountId, ApproveAppRequest request, Long appId);

    /**
     * 批量抄送列表置已读
     * @param recordIds
     */
    public void markRead(List<Long> recordIds);

    /**
     * 抄送未读数量
     * @param accountId
     * @return
     */
    public Integer nodeCopy(Long accountId);
}
