/*
 * Contract for syncing the departments of one ec code into a company.
 */
package com.ralvalor.eoa.sc.service;

public interface IDepartmentSyncService {
	
	/**
	 * 同步部门
	 */
	public void syncDept(String ecCode, long companyId) throws Exception;
}
