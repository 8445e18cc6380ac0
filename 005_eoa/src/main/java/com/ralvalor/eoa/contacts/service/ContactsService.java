package com.ralvalor.eoa.contacts.service;

import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.bean.DeptEmployee;
import com.ralvalor.eoa.dept.bean.Dept;

import java.util.List;
import java.util.Map;

public interface ContactsService {

	/**
	 * Both sync calls take and return untyped maps. The keys they read and write are defined only
	 * by the implementation.
	 */
	Map<String, Object> deptSync(Map<String, Object> requestData);

	Map<String, Object> employeeSync(Map<String, Object> requestData);

	/**
	 * 树结构
	 * 
	 * @param requestData
	 * @return
	 */
	List<DeptEmployee> tree(Map<String, Object> requestData);

	/**
	 * 用户有权限查看的常用联系人 列表
	 * 
	 * @param accountId
	 * @return
	 */
	List<Contacts> getContactsByEmplooyeeId(Long accountId);

	/**
	 * 部门下的员工
	 * 
	 * @param deptId
	 * @return
	 */
	List<DeptEmployee> getContactsByDeptId(Long deptId);

	/**
	 * Returns only ids, merged across all the given departments.
	 */
	List<Long> getLeaderByDeptIds(List<Long> deptIds);

	/**
	 * 获取员工的所有部门
	 * 
	 * @param employeeId
	 * @return
	 */
	List<Dept> getDeptIdsByEmplooyeeId(Long employeeId);
}
