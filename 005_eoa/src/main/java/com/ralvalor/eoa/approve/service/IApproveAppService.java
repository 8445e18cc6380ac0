package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveAppRequest;

import java.util.List;
import java.util.Map;

/**
 * 应用服务提供接口
 *
 * One interface for the service layer (003 ApproveAppServiceImpl: query) and the business app
 * (007 approve.service.impl.ApproveAppServiceImpl: everything). The approval-flow methods need the
 * business app's tables and services, so only its implementation has them.
 */
public interface IApproveAppService {

    String FLOWS = "approval flows are served by the business app";

    /**
     * 查询审批app
     * @param companyId
     * @return 公司启用的审批app列表
     */
    List<ApproveApp> query(long companyId);


    /**
     * Takes an ApproveApp as its argument, unlike list, which takes none.
     */
    default List<ApproveApp> queryList(ApproveApp app) {
        throw new UnsupportedOperationException(FLOWS);
    }

    default long save(ApproveApp app) {
        throw new UnsupportedOperationException(FLOWS);
    }

    default void save(List<ApproveApp> apps) {
        throw new UnsupportedOperationException(FLOWS);
    }

    default void update(ApproveApp app) {
        throw new UnsupportedOperationException(FLOWS);
    }

    default ApproveApp get(Long id) {
        throw new UnsupportedOperationException(FLOWS);
    }

    default List<ApproveApp> list() {
        throw new UnsupportedOperationException(FLOWS);
    }

    default void del(Long id) {
        throw new UnsupportedOperationException(FLOWS);
    }



    /**
     * 根据 公司id 以及应用id 查找有权限查看之下提交权限的人员
     * @param companyId
     * @param accountId
     * @param appId
     * @return
     */
    default List<Map<String, Object>> listByCompanyId(Long companyId, Long accountId, Long appId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * 我发起的
     * @param companyId
     * @param accountId
     * @param request
     * @param appId
     * @return
     */
    default Map<String, Object> getMyApplyList(Long companyId, Long accountId, ApproveAppRequest request, Long appId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * 我审批的
     * @param companyId
     * @param accountId
     * @param request
     * @param appId
     * @return
     */
    default Map<String, Object> getMyApproveList(Long companyId, Long accountId, ApproveAppRequest request, Long appId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * 抄送我的
     * @param companyId
     * @param accountId
     * @param request
     * @param appId
     * @return
     */
    default Map<String, Object> getMyCopyList(Long companyId, Long accountId, ApproveAppRequest request, Long appId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * 获取 申请、审批列表、抄送列表的筛选条件
     * @return
     */
    default Map<String, Object> getSearchCondition(Long companyId, Integer type, Long accountId) {
        throw new UnsupportedOperationException(FLOWS);
    }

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
    default Map<String, Object> getTipNums(Long companyId, Long accountId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * 根据appName 查询 app
     * @param companyId
     * @param appName
     * @return
     */
    default ApproveApp queryByName(Long companyId, String appName) {
        throw new UnsupportedOperationException(FLOWS);
    }


    /**
     * 根据用户所属的公司，返回对于的所有应用信息
     *
     * @param companyId
     * @param accountId
     * @param tenantId
     * @return
     */
    default List<ApproveApp> getApproveApps(Long companyId, Long accountId, int tenantId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * The boxed Boolean return type allows null, so callers that unbox the result must handle that
     * case.
     */
    default Boolean hasPermission(Long companyId, Long accountId, Long appId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * The PC counterpart of getMyApplyList above, with the same parameters and map result.
     */
    default Map<String, Object> getMyApplyListPc(Long companyId, Long accountId, ApproveAppRequest request, Long appId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * The PC counterpart of getMyApproveList above, with the same parameters and map result.
     */
    default Map<String, Object> getMyApproveListPc(Long companyId, Long accountId, ApproveAppRequest request, Long appId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * The PC counterpart of getMyCopyList above, with the same parameters and map result.
     */
    default Map<String, Object> getMyCopyListPc(Long companyId, Long accountId, ApproveAppRequest request, Long appId) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * 批量抄送列表置已读
     * @param recordIds
     */
    default void markRead(List<Long> recordIds) {
        throw new UnsupportedOperationException(FLOWS);
    }

    /**
     * 抄送未读数量
     * @param accountId
     * @return
     */
    default Integer nodeCopy(Long accountId) {
        throw new UnsupportedOperationException(FLOWS);
    }
}
