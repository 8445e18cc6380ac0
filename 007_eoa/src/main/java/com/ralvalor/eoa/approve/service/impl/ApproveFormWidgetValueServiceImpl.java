/*
 * Thin service that forwards each create, update, fetch, list and delete call for form widget
 * values to the injected DAO, with no extra logic or checks.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveFormWidgetValue;
import com.ralvalor.eoa.approve.dao.IApproveFormWidgetValueDao;
import com.ralvalor.eoa.approve.service.IApproveFormWidgetValueService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApproveFormWidgetValueServiceImpl implements IApproveFormWidgetValueService {
	@Autowired
	private IApproveFormWidgetValueDao dao;
	/*
	 * 添加控件值
	 */
	@Override
	public long save(ApproveFormWidgetValue approveFormWidgetValue) {
		// Returns the long the DAO reports for the insert; no defaults or validation are applied
		// beforehand.
		return dao.save(approveFormWidgetValue);
	}
	@Override
	public void save(List<ApproveFormWidgetValue> approveFormWidgetValues) {
		dao.save(approveFormWidgetValues);
	}

	/*
	 * 修改控件值
	 */
	@Override
	public void update(ApproveFormWidgetValue approveFormWidgetValue) {
		dao.update(approveFormWidgetValue);
	}
	/*
	 * 获取控件值
	 */
	@Override
	public ApproveFormWidgetValue get(Long id) {
		return dao.get(id);
	}
	/*
	 * 获取所有控件值
	 */
	@Override
	public List<ApproveFormWidgetValue> list() {
		return dao.list();
	}
	/*
	 * 删除控件值
	 */
	@Override
	public void del(Long id) {
		dao.del(id);
	}

}
