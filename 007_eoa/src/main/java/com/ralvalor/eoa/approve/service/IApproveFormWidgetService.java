package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveFormWidget;
import com.ralvalor.eoa.approve.bean.NodeConditionSelectBean;

import java.util.List;
import java.util.Map;

/**
 *
 *
 * 表单控件 服务
 *
 *
 */
public interface IApproveFormWidgetService {

    /**
     * The single save returns a long. The list save returns nothing.
     */
    public long save(ApproveFormWidget formWidget);

    public void save(List<ApproveFormWidget> formWidgets);

    public void update(ApproveFormWidget formWidget);

    public ApproveFormWidget get(Long id);

    public List<ApproveFormWidget> list();

    /**
     * listByFormId and getWidgetValues below take a boxed Long form id.
     */
    public void del(Long id);

    /**
     * 返回当前表单控件列表，并返回每个控件填写的数据
     *
     * @param formId
     * @param appId 应用id
     * @param accountId 用户id
     * @return
     */
    public Map<String, Object> getWidgetValues(Long formId, Long appId, Long accountId);

    /**
     * 根据 formId 查询表单控件信息
     * @param formId
     * @return
     */
    public List<ApproveFormWidget> listByFormId(Long formId);

    /**
     * 获取所有可以作为条件筛选的控件
     *
     * @param appId
     * @return
     */
    public List<NodeConditionSelectBean> conditionSelect(Long appId);



}
