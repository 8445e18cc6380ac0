/*
 * Service contract for the values entered into form widgets, with single and batch save, update,
 * get, list and delete by id.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveFormWidgetValue;

import java.util.List;

/**
 *
 *
 * 表单控件值 服务
 *
 *
 */
public interface IApproveFormWidgetValueService {

    public long save(ApproveFormWidgetValue widgetValue);

    public void save(List<ApproveFormWidgetValue> widgetValues);

    public void update(ApproveFormWidgetValue widgetValue);

    public ApproveFormWidgetValue get(Long id);

    public List<ApproveFormWidgetValue> list();

    public void del(Long id);
}
