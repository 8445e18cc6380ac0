package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.FlowSortBean;

import java.util.List;

/**
 *
 *
 * 应用流程 服务
 *
 *
 */
public interface IApproveAppFlowService {

    /**
     * The single save returns a long. The list save returns nothing.
     */
    public long save(ApproveAppFlow appFlow);

    public void save(List<ApproveAppFlow> appFlows);

    public void update(ApproveAppFlow appFlow);

    public ApproveAppFlow get(Long id);

    public List<ApproveAppFlow> list();

    /**
     * modify and changeStatus below change a flow in place; del takes a boxed Long id.
     */
    public void del(Long id);

    /**
     * 更新流程名称
     *
     * @param id
     * @param name
     */
    public void modify(Long id, String name);

    /**
     * 根据应用信息返回列表
     *
     * @param id
     * @return
     */
    public List<ApproveAppFlow> queryByAppId(Long id);

    /**
     * 更新流程状态 启用|禁用
     *
     * @param id
     * @param status
     */
    public void changeStatus(Long id, int status);

    /**
     * 流程排序 排序
     *
     * @param flows
     */
    public void sort(List<FlowSortBean> flows);
}
