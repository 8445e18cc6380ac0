/*
 * Stores and reads which targets may see an app within a company. Saving replaces the whole scope
 * set for an (appId, companyId) pair inside one "eoa" transaction. The old rows are deleted first,
 * then each usable incoming map is inserted as its own row.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppVisibleScope;
import com.ralvalor.eoa.appmenu.dao.AppVisibleScopeDao;

import java.util.List;
import java.util.Map;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppVisibleScopeServiceImpl implements IAppVisibleScopeServce{
	@Autowired
	private AppVisibleScopeDao appVisibleScopeDao;
	@Override
	public void save(final List<Map<String, Object>> visibleScopes, final Long appId, final Long companyId) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				
				//先删除以前存入的数据，再把现存入内容
				appVisibleScopeDao.del(appId, companyId);
				// A null or empty list is not an error; after the delete it leaves the app with no
				// scope rows.
				if (visibleScopes != null && visibleScopes.size() >0) {
					for (Map<String, Object> data : visibleScopes) {
						// Entries that are null or lack "type" or "id" are skipped without failing
						// the rest of the save.
						if (data != null && data.get("type") != null && data.get("id") != null) {
							AppVisibleScope appVisibleScope = new AppVisibleScope();
							appVisibleScope.setAppId(appId);
							appVisibleScope.setCompanyId(companyId);
							// type is parsed from its string form, so 2 and "2" both become 2,
							// while a non-numeric value throws NumberFormatException out of the
							// transaction action.
							appVisibleScope.setType(Integer.parseInt(data.get("type").toString()));
							appVisibleScope.setTypeValue(data.get("id").toString());
							appVisibleScope.setCreateTime(System.currentTimeMillis());
							appVisibleScopeDao.save(appVisibleScope);
						}
					}
				}
				
			}
		});
		
	}
	@Override
	public List<AppVisibleScope> queryAppVisibleScope(Long appId, Long companyId) {
		return appVisibleScopeDao.queryAppVisibleScope(appId,companyId);
	}

}
