package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.admin.bean.Admin;

import java.util.List;

/**
 * Deletion is keyed by company and admin alone, while the lookup is keyed by app.
 */
public interface IAppAuthPersonService {

	/**
	 * 保存应用授权人员
	 * @param userIdStr
	 * @param companyId
	 * @param admin
	 */
	void saveAppAuthPersons(String userIdStr, Long companyId,Admin admin);

	/**
	 * 获取应用已授权人员
	 * @param appId
	 * @param admin
	 * @return
	 */
	List<Admin> getApplicationUsers(Long appId, Admin admin);

	/**
	 * 删除授权人员
	 * @param companyId
	 * @param adminId
	 */
	void deleteAppAuthPersons(Long companyId, Long adminId);


}
