/*
 * Widget catalogue service: most calls forward directly to the DAO, while list() patches the
 * option value of certain widgets, chosen by id, before returning them.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveWidget;
import com.ralvalor.eoa.approve.dao.IApproveWidgetDao;
import com.ralvalor.eoa.approve.service.IApproveWidgetService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApproveWidgetServiceImpl implements IApproveWidgetService {
	@Autowired
	private IApproveWidgetDao dao;
	/*
	 * 添加控件
	 */
	@Override
	public long save(ApproveWidget approveWidget) {
		return dao.save(approveWidget);
	}
	@Override
	public void save(List<ApproveWidget> approveWidgets) {
		dao.save(approveWidgets);
	}

	/*
	 * 修改控件
	 */
	@Override
	public void update(ApproveWidget approveWidget) {
		dao.update(approveWidget);
	}
	/*
	 * 获取控件
	 */
	@Override
	public ApproveWidget get(Long id) {
		return dao.get(id);
	}
	/*
	 * 获取所有控件，并填充默认值
	 */
	@Override
	public List<ApproveWidget> list() {
		List<ApproveWidget> approveWidgetList = this.dao.list();
		// Defaults are written onto the fetched objects in place and overwrite whatever
		// optionValue the DAO returned; ids not named below keep their stored value.
		for (ApproveWidget approveWidget : approveWidgetList) {
			// Ids 6 and 7 get "2", while ids 12, 13 and 9 get "1".
			if (approveWidget.getId() == 6 || approveWidget.getId() == 7) {
				approveWidget.setOptionValue("2");
			}
			if (approveWidget.getId() == 12 || approveWidget.getId() == 13) {
				approveWidget.setOptionValue("1");
			}
			// Id 4 gets a JSON array with one key/value option and id 5 gets one with three, each
			// key following the pattern key_<label>_<index>.
			if (approveWidget.getId() == 4) {
				approveWidget.setOptionValue("[{\"key\":\"key_选项1_0\",\"value\":\"选项1\"}]");
			}
			if (approveWidget.getId() == 5) {
				approveWidget.setOptionValue("[{\"key\":\"key_选项1_0\",\"value\":\"选项1\"},{\"key\":\"key_选项2_1\",\"value\":\"选项2\"},{\"key\":\"key_选项3_2\",\"value\":\"选项3\"}]");
			}
			if (approveWidget.getId() == 9) {
				approveWidget.setOptionValue("1");
			}
		}
		return approveWidgetList;
	}
	/*
	 * 删除控件
	 */
	@Override
	public void del(Long id) {
		dao.del(id);
	}

}
