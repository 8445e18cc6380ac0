/*
 * Spring service that forwards every AppAngleCount call unchanged to the injected
 * IAppAngleCountDao and adds no checks of its own; saving one record returns the dao's long
 * result, while saving a list returns nothing.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppAngleCount;
import com.ralvalor.eoa.appmenu.dao.IAppAngleCountDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("appAngleCountServiceImpl")
public class AppAngleCountServiceImpl implements IAppAngleCountService {

	@Autowired
	private IAppAngleCountDao dao;

	@Override
	public long save(AppAngleCount appCornerCount) {
		return dao.save(appCornerCount);
	}

	@Override
	public void save(List<AppAngleCount> appCornerCounts) {
		dao.save(appCornerCounts);
	}

	public void update(AppAngleCount appCornerCount) {
		dao.update(appCornerCount);
	}

	public AppAngleCount get(Long id) {
		return dao.get(id);
	}

	public List<AppAngleCount> list() {
		return dao.list();
	}

	public void del(Long id) {
		dao.del(id);
	}

	/**
	 * Finds one record by account, company and app together; appId is a primitive long, so unlike
	 * the other two it cannot be null.
	 */
	@Override
	public AppAngleCount get(Long accountId, Long companyId, long appId) {
		return dao.get(accountId, companyId, appId);
	}

}
