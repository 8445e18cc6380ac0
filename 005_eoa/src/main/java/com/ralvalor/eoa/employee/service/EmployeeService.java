package com.ralvalor.eoa.employee.service;

import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.bean.EmployeeSort;
import com.ralvalor.eoa.employee.bean.EmployeeSortBean;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.rpc.service.IRpcEchoService;

import java.util.List;

/**
 * Employee operations. As an IRpcEchoService, implementations must also meet that contract.
 */
public interface EmployeeService extends IRpcEchoService{

    /**
     * 创建员工
     * 
     * @param employee
     * @return
     */
    Long addEmployee(Employee employee);

    /**
     * 获取员工
     * 
     * @param id
     * @return
     */
    Employee getEmployee(Long id);
    
    /**
     * 根据uniqKey列表获取员工列表
     * 
     * @param uniqKeys
     * @return
     */
    List<Employee> getEmployees(String[] uniqKeys);
    
    /**
     * 根据employeeId列表获取员工列表
     * 
     * @param employeeId
     * @return
     */
    List<Employee> getEmployees(List<Long> employeeId);
    
    /**
     * 根据 员工uniqkey获取员工id
     * @param employeeId
     * @return
     */
    List<Long> getEmployeeId(List<Long> employeeId);
    
    /**
     * 修改员工
     * 
     * @param employee
     * @return
     */
    boolean updateEmployee(Employee employee);

    /**
     * 单独修改部分信息
     * @param employee
     * @return
     */
    boolean updateEmployeeAvatar(Employee employee);
    
    /**
     * 删除员工
     * 
     * @param id
     */
    boolean deleteEmployee(Long id);
    
    /**
     * 删除员工
     * 
     * @param employeeId
     * @param companyId
     * @param modifyId
     * @return
     */
    boolean deleteEmployee(long employeeId, long companyId, long modifyId);

    /**
     * 模糊搜索
     * 
     * @param employee
     * @return
     */
    Pagination employeeList(Employee employee, List<Long> childDeptId, Integer deptId, List<Long> branchDept, Integer pageNo, Integer pageSize);
    
    /**
     * 列表图
     * 
     * @param employee
     * @return
     */
    List<Employee> employeeList(Employee employee, List<Long> childDeptId);
    
    /**
     * 模糊搜索
     * 
     * @param employee
     * @return
     */
    List<Employee> searchList(Employee employee);

    /**
     * searchType is a boxed Integer and may arrive null.
     */
    List<Employee> openSearchList(Employee employee, Integer searchType);
    
    /**
     * 更改员工版本
     * 
     * @param employees
     * @return
     */
    boolean updateEmployeeVersion(List<Employee> employees);
    
    /**
     * 更改员工版本
     * 
     * @param employee
     * @return
     */
    boolean updateEmployeeVersion(Employee employee);

    /**
     * 获取员工名字
     * @param employeeName
     * @param companyId
     * @return
     */
    List<Employee> getEmployeeByName(String employeeName, Long companyId);
    
    /**
     * 获取子部门员工id
     * @param departmentId
     * @param companyId
     * @return
     */
    List<Employee> getEmployeeIds(Long departmentId, Long companyId);
    
    /**
     * 获取子部门员工id
     * @param departmentId
     * @param companyId
     * @param sortedNum
     * @return
     */
    List<Employee> getEmployeeIds(Long departmentId, Long companyId,
                                  Long sortedNum);
	/**
	 * Overloaded further down with an extra String corpId.
	 */
	List<Employee> getAllEmployees(Long companyId);

    /**
     * @param companyId
     * @param startTime
     * @param endTime
     * @return
     */
	List<Employee> searchDeleteEmployees(Long companyId, Long startTime, Long endTime);

	/**
	 * 通过更新状态获取用户信息
	 * @param status
	 * @return
	 */
    Employee getByUpdateStatus(String status);

    /**
     * 判断部门id下面是否还有人
     * @param corpId
     * @return
     */
	boolean isHaveEmployees(Long corpId);

    /**
     * 修改ecss版本
     * @param employee
     * @return
     */
    boolean updateEcssVersion(Employee employee);

    /**
     * sort has two forms: one takes a single EmployeeSort, the other a list of EmployeeSortBean
     * under one department.
     */
    void sort(EmployeeSort employeeSort);

    /**
     * departmentId is a primitive long, so a null Long unboxes to a NullPointerException.
     */
    void sort(List<EmployeeSortBean> employee, long departmentId);

	/**
	 * 离职
	 * @param modifyAccount
	 */
	void leave(Employee employee, long modifyAccount);

    /**
     * Shares the range, keyword and contents filters with leaveEmployeeList. This form also takes
     * subordinate employee ids and returns an unpaged list.
     */
    List<Employee> getLeaveEmployees(Long companyId, Long range, String keyword, Long contents, List<Long> subordinateEmployees);

    /**
     * The paged form drops the subordinate ids and takes a page number and page size instead.
     */
    Pagination<Employee> leaveEmployeeList(Long companyId, Long range, String keyword, Long contents,
			Integer pageNo, Integer pageSize);

    /**
     * Leaders come back as strings, unlike the Long ids from ContactsService.getLeaderByDeptIds.
     */
    List<String> getLeader(Long departmentID);

	/**
	 * Overload taking both a String corpId and a Long companyId.
	 */
	List<Employee> getAllEmployees(String corpId, Long companyId);

	List<Employee> getEmployeesByAuthId(Long authId);

	void deleteEmployees(Long companyId);

	void bunchGenerateImid(Long companyId);

}
