/*
 * Service contract for widget definitions, with single and batch save, update, get, list and
 * delete.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveWidget;

import java.util.List;

/**
 *
 *
 * 控件 服务
 *
 *
 */
public interface IApproveWidgetService {

    public long save(ApproveWidget widget);

    public void save(List<ApproveWidget> widgets);

    public void update(ApproveWidget widget);

    public ApproveWidget get(Long id);

    public List<ApproveWidget> list();

    public void del(Long id);
}
