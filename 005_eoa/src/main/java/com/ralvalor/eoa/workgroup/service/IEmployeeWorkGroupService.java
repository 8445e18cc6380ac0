package com.ralvalor.eoa.workgroup.service;

import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroup;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroupRequest;

import java.util.List;
import java.util.Map;

/**
 * workGroupSync exchanges untyped maps, so keys and value types are not compiler-checked.
 * checkWorkGroupName returns a boxed Boolean, so unboxing a null result throws.
 */
public interface IEmployeeWorkGroupService{

	long save(EmployeeWorkGroup bean);

    /**
     * 应用市场上架、下架 保存 应用信息
     * @param beans
     */
	void save(List<EmployeeWorkGroup>  beans);


	/**
	 * 修改应用信息
	 * @param bean
	 */
	void update(EmployeeWorkGroup bean);

	/**
	 *根据应用id获取应用
	 * @param id
	 * @return
	 */
	EmployeeWorkGroup get(Long id);

	/**
	 * 列表
	 * @return
	 */
	List<EmployeeWorkGroup> list();

	/**
	 * 删除应用
	 * @param id
	 */
	void del(Long id);

	/**
	 * 添加工作组
	 */
	void add(EmployeeWorkGroupRequest employeeWorkGroupRequest, Long companyId, Long accountId);


	/**
	 * 通讯录工作组配置
	 * @param employeeWorkGroupRequest
	 * @param companyID
	 * @param employeeID
	 */
	void edit(EmployeeWorkGroupRequest employeeWorkGroupRequest,
			  Long companyID, Long employeeID);

	/**
	 * 工作组 - 删除员工
	 * @param accountIdList
	 */
    void delAll(List<Long> accountIdList);

	/**
	 * 通讯录用户维度同步
	 * @param params
	 * @return
	 */
	Map<String, Object> workGroupSync(Map<String, Object> params);

	/**
	 * 通讯录名称去重
	 * @return
	 */
	Boolean checkWorkGroupName(String name, Long companyId, Long workGroupId);

	/**
	 * 查询出当前公司所有的工作组
	 * @param companyId
	 * @return
	 */
	List<EmployeeWorkGroup> queryAll(Long companyId);

	/**
	 * 根据用户获取对应的工作组
	 * @param empId
	 * @return
	 */
	List<EmployeeWorkGroup> queryByEmployeeId(Long empId);

	/**
	 * 查询工作组
	 * @param companyId 企业ID
	 * @param pageNo
	 * @param keyword
	 * @return
	 */
	List<EmployeeWorkGroup> query(Long companyId, Integer pageNo, Integer pageSize, String keyword);

	/**
	 * 工作组详情
	 * @param id
	 * @return
	 */
	EmployeeWorkGroup detail(Long id);
	
	/**
	 * Keyed by company id, not by work group id as del is.
	 */
	void deleteWorkGroupByCompanyId(Long companyId);
}
