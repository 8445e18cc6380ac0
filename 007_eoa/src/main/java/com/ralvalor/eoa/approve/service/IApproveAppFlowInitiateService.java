package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiate;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveFlowApproveRequest;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveFlowSubmitRequest;

import java.util.List;
import java.util.Map;

/**
 *
 *
 * 流程启动条件 服务
 *
 *
 */
public interface IApproveAppFlowInitiateService {

    /**
     * The single-record save returns a long, but the list overload returns nothing.
     */
    public long save(ApproveAppFlowInitiate initiate);

    /**
     * Callers that need the id of each saved record must use the single-record save.
     */
    public void save(List<ApproveAppFlowInitiate> initiate);

    public void update(ApproveAppFlowInitiate initiate);

    /**
     * get and del take a boxed Long, so a null id can reach the implementation.
     */
    public ApproveAppFlowInitiate get(Long id);

    public List<ApproveAppFlowInitiate> list();

    public void del(Long id);

    /**
     * 申请
     *
     * @param id
     * @param name
     * @param flowId
     * @param submitRequest
     * @param appMenu
     * @return
     */
    public String flowSubmit(Long id, String name, Long flowId, ApproveFlowSubmitRequest submitRequest,AppMenu appMenu);

    /**
     * 撤销申请
     * @param recordId
     * @return
     */
    public String flowCancel(Long recordId);


    /**
     * 重新发起
     * @param recordId
     * @return
     */
    public Map<String,Object> flowReApply(Long recordId);

    /**
     * 审批
     *
     * @param id
     * @param name
     * @param recordId
     * @param approveRequest
     * @param appMenu
     * @return
     */
    public String flowApprove(Long id, String name, Long recordId, ApproveFlowApproveRequest approveRequest,AppMenu appMenu);

    /**
     * 根据部门获取部门id列表
     *
     * @param departmentId
     * @param departmentIds
     * @return
     */
    public void getDepartmentIds(Long departmentId, List<Long> departmentIds);

    /**
     * 检查某个人在某个流程下是否正在审批
     *
     * @param workflowId
     * @param accountId
     * @return
     */
    public String checkHasOpenFlow(Long workflowId, Long accountId, Long companyId);
}
