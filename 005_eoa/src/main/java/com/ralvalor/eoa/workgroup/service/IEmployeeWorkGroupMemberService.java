package com.ralvalor.eoa.workgroup.service;

import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroupMember;

import java.util.List;
import java.util.Map;

/**
 * memberSync takes and returns untyped maps, so the compiler checks neither key names nor value
 * types. Both sides must agree on them.
 */
public interface IEmployeeWorkGroupMemberService{

	long save(EmployeeWorkGroupMember bean);

    /**
     * 应用市场上架、下架 保存 应用信息
     * @param beans
     */
	void save(List<EmployeeWorkGroupMember>  beans);


    /**
	 * 修改应用信息
	 * @param bean
	 */
	void update(EmployeeWorkGroupMember bean);

	/**
	 *根据应用id获取应用
	 * @param id
	 * @return
	 */
	EmployeeWorkGroupMember get(Long id);

	/**
	 * 列表
	 * @return
	 */
	List<EmployeeWorkGroupMember> list();

	/**
	 * 删除应用
	 * @param id
	 */
	void del(Long id);


	/**
	 * 通讯录用户维度同步
	 * @param params
	 * @return
	 */
	Map<String,Object> memberSync(Map<String,Object> params);

	/**
	 * 根据员工id删除对应的工作组
	 * @param employeeId
	 */
	void delByAccountId(Long employeeId);

	/**
	 * 根据员工id获取所在工作组的id
	 * @param employeeId
	 * @return
	 */
	List<Long> getWorkGroupIdByEmployeeId(Long employeeId);

	/**
	 * 查询员工在工作组中的状态
	 * @param employeeId
	 * @return
	 */
	EmployeeWorkGroupMember getWorkGroupIdByEmpAndGroupId(Long employeeId, Long workGroupId);
}
