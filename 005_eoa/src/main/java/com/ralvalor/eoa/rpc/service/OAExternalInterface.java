package com.ralvalor.eoa.rpc.service;

import com.ralvalor.eoa.rpc.bean.EmployeeResponse;

import java.util.List;
import java.util.Map;

/**
 * getCompanyAccountPushIds(Long, Integer, List) and getCompanyAccountPushIds(Long, Long, Integer)
 * both take three arguments. A call passing null literals for the last two fits both, so it will
 * not compile unless the nulls are cast. The Map and List<Map> results are raw types, so reading
 * values from them needs unchecked casts.
 */
public interface OAExternalInterface extends IRpcEchoService{
	/**
	 * 根据企业ID及类型（个人、终管、政务）获取deviceId
	 * @param company_id  企业ID
	 * @param type  类型（0，个人 1，终管，2，政务）
	 * @return
	 */
	Map getAccountPushId(Long company_id, Integer type);

	/**
	 * 部门成员获取推送id
	 * @param company_id
	 * @param deptartment_id
	 * @param type
	 * @return
	 */
	Map getAccountPushId(Long company_id, Long deptartment_id, Integer type);

	/**
	 * Takes the same arguments as the three-argument form plus role_type. As an overload, it is
	 * chosen only when exactly four arguments are passed.
	 */
	Map getAccountPushId(Long company_id, Long deptartment_id, Integer type, Integer role_type);

	/**
	 * 批量获取企业推送id
	 * @param companyId
	 * @param type
	 * @return
	 */
	List<Map> getCompanyAccountPushIds(Long companyId, Integer type);

	/**
	 * 根据企业id和账号、设备类型获取对应的id集合
	 * @param companyId
	 * @param type
	 * @param accountIds
	 * @return
	 */
	List<Map> getCompanyAccountPushIds(Long companyId, Integer type, List<Long> accountIds);

	/**
	 * 批量获取企业推送id
	 * @param companyId
	 * @param deptId
	 * @param type
	 * @return
	 */
	List<Map> getCompanyAccountPushIds(Long companyId, Long deptId, Integer type);

	/**
	 * 查询分级管理员列表
	 * @param company_id
	 * @param keyword
	 * @param page_no
	 * @param page_size
	 * @return
	 */
	List<EmployeeResponse> queryControlEmployee(Long company_id,
			String keyword, Integer page_no, Integer page_size);

	/**
	 * 根据用户id获取管理人员id列表
	 * @param account_id
	 * @return
	 */
	List<Long> queryControlIdByEmpId(Long account_id);
	
	/**
	 * 获取OA部门的所有成员人数
	 * @param company_id
	 * @param department_id
	 * @param self_flag
	 * @param child_flag
	 * @return
	 */
	Long getIds(Long company_id,Long department_id, Integer self_flag, Integer child_flag);

	/**
	 * 获取OA部门的所有成员人数id
	 * @param company_id
	 * @param department_id
	 * @param self_flag
	 * @param child_flag
	 * @return
	 */
	List<Long> getAllIds(Long company_id,Long department_id, Integer self_flag, Integer child_flag);
	/**
	 * 获取用户可管理部门下所有成员的 管理员
	 * @param company_id
	 * @param employee_id
	 * @param self_flag
	 * @param child_flag
	 * @return
	 */
	List<Long>  countleftIds(Long company_id,Long employee_id, Integer self_flag, Integer child_flag);
	
	/**
	 * 获取用户可管理部门下所有成员的 非管理员
	 * @param company_id
	 * @param department_id
	 * @param self_flag
	 * @param child_flag
	 * @return
	 */
	List<Long> countrightIds(Long company_id, Long department_id,Integer self_flag, Integer child_flag);


	/**
	 * 权限控制
	 * @param accountId
	 * @param employeeId
	 * @return
	 */
	int checkControl(Long accountId, Long employeeId);
	
	/**
	 * 根据自己账号id，获取所有管理员 employyid
	 * @param employee_id
	 * @return
	 */
	List<Long> getEmployeeId(Long employee_id);
}
