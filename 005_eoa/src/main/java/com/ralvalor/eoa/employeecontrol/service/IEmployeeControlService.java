package com.ralvalor.eoa.employeecontrol.service;

import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.rpc.service.IRpcEchoService;

import java.util.List;

/**
 * <p>
 * 管控人员表 服务类
 * </p>
 *
 */

public interface IEmployeeControlService extends IRpcEchoService {

    /**
	 * 新增管控员
	 * @param employeeControl
	 * @param deptIds
	 */
	void save(EmployeeControl employeeControl, String[] deptIds);

	/**
	 * daa新增管控员SN回显
	 * @param employeeControls
	 */
	void save(List<EmployeeControl> employeeControls);
	
	/**
	 * 修改管控员
	 * @param employeeControl
	 */
	void update(EmployeeControl employeeControl);
	
	/**
	 * 获取管控员数据
	 * @param id
	 * @return
	 */
	EmployeeControl get(Long id);
	
	/**
	 * 获取管控员分页数据
	 * @param keyword
	 * @param companyId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	Pagination<EmployeeControl> list(String keyword, Long companyId, Integer pageNo, Integer pageSize);
	
	/**
	 * 获取管控员数据
	 * @param keyword
	 * @param companyId
	 * @return
	 */
	List<EmployeeControl> list(String keyword, Long companyId);

	/**
	 * 获取管控列表信息
	 * @param employeeControl
	 * @return
	 */
    List<EmployeeControl> list(EmployeeControl employeeControl);

	/**
	 * 删除管控员信息
	 * @param id
	 * @param companyId
	 */
	void del(Long id, Long companyId);
	
	/**
	 * 删除管控数据
	 * @param ids
	 */
	void del(List<Long> ids);
	
	/**
	 * @Title:delByEmployeeId
	 * @Description：根据员工id删除被管员
	 * @param ：@param employeeId
	 */
	void delByEmployeeId(Long employeeId);

	/**
	 * 根据被管控员工id查找管控员信息
	 * @param employeeId
	 * @return
	 */
	EmployeeControl getByEmployeeId(Long employeeId);

	/**
	 * 获取管控部门
	 * @param companyId
	 * @param employeeId
	 * @return
	 */
	List<Dept> getDeptList(Long companyId, Long employeeId);


	/**
	 * 获取管控人员
	 * @param companyId
	 * @param employeeId
	 * @return
	 */
	List<Employee> getEmployeeList(Long companyId,Long employeeId);

	/**
	 * 获取所有管控部门ID
	 * @param employeeString
	 * @param companyId
	 * @return
	 */
	String getControlDeptsChildren(String employeeString, Long companyId);
	/**
	 * 根据员工id返回相关内容
	 * @param employeeControl
	 * @return
	 */
	EmployeeControl getEmployeeControl(EmployeeControl employeeControl);

    /**
     * Takes one employee id and returns plain Long ids. For the controlled departments as Dept
     * objects, use getDeptList.
     */
    List<Long> getDeptByEmployee(Long employeeId);

    /**
     * Both this method and getDeptByEmployee take and return plain Long ids, so the types do not
     * tell department ids and employee ids apart.
     */
    List<Long> getEmployeeByDept(Long employeeId);
    
    /**
     * 根据被管控部门id和公司id查询管控部门id
     * @param deptId
     * @param companyId
     * @return
     */
	List<Long> getByDeptId(Long deptId, Long companyId);
	
    /**
     * Filters by company id only and returns ids rather than EmployeeControl rows.
     */
    List<Long> getEmployeeIds(Long companyId);
}
