package com.ralvalor.eoa.account.service;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.employee.bean.ChangeDept;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.rpc.service.IRpcEchoService;

import java.util.List;

/**
 * 员工账号接口定义
 */
public interface EmployeeAccountService extends IRpcEchoService{
	
	/**
	 * 计算同一部门中某个工号出现的个数
	 * @param jobNumber
	 * @param deptId
	 * @return
	 */
	int countByJobNumber(String jobNumber, Long deptId);
	
	/**
	 * 增加用户
	 * @param employeeAccount 用户属性
	 * @return
	 */
	Long addEmployeeAccount(EmployeeAccount employeeAccount);

	/**
	 * 迁移
	 * @param employeeAccounts
	 */
    void addEmployeeAccount(List<EmployeeAccount> employeeAccounts);
	
	/**
	 * 根据主键获取账户信息
	 * @param employeeId 用户id
	 * @return
	 */
	EmployeeAccount getEmployeeAccount(Long employeeId);
	
	/**
	 * 根据IM账号获取账户信息
	 * @param imId IM账号
	 * @return
	 */
	EmployeeAccount getEmployeeAccountByImId(String imId);
	
	/**
	 * 根据登录名获取账户信息
	 * @param loginCode 登录名
	 * @return
	 */
	EmployeeAccount getEmployeeAccount(String loginCode);
	
	/**
	 * 根据旧登录名获取账户信息
	 * @param loginCode 登录名
	 * @return
	 */
	EmployeeAccount getOldEmployeeAccount(String loginCode);
	
	/**
	 * 修改用户（不重置密码）
	 * @param employeeAccount 用户属性
	 * @param admin 管理员
	 * @return
	 */
	boolean updateEmployeeAccount(EmployeeAccount employeeAccount, Admin admin);

    /**
     * IM用户冗余数据更新
     * @param employeeAccount
     * @return
     */
	boolean updateEmployeeAccountIm(EmployeeAccount employeeAccount);
	
	/**
	 * 删除用户（物理删）
	 * @param employeeId 用户id
	 * @return
	 */
	boolean deleteEmployeeAccount(Long employeeId);
	
	/**
	 * 批量删除用户
	 * @param employeeIds 用户集合
	 * @param companyId 企业id
	 * @return
	 */
	boolean deleteBatchEmployeeAccount(Long[] employeeIds, long companyId);
	
	/**
	 * Overload of the batch delete that takes account objects instead of an id array plus a
	 * company id. No company id is passed, so this call does not restrict deletion to one company
	 * the way the array form can. The parameter keeps the name pushInfos.
	 */
	boolean deleteBatchEmployeeAccount(List<EmployeeAccount> pushInfos);
	
	/**
	 * 管理员查询用户列表
	 * @param employeeFiter 过滤用户对象
	 * @param adminExtraDeptIds 管理员管理的部门id集合
	 * @param pageNum 页码
	 * @param employeeIds 
	 * @return
	 */
	Pagination<Employee> employeeList(Employee employeeFiter, List<Long> adminExtraDeptIds, Integer pageNum, List<Long> employeeIds, Integer status, Integer searchType);
	
	/**
	 * 管理员查询用户列表(手机端使用，包含更详细的字段信息)
	 * @param employeeAccount 过滤用户对象
	 * @param pageNum 页码
	 * @return
	 */
	Pagination<EmployeeAccount> employeeAccountList(EmployeeAccount employeeAccount, Integer pageNum, Integer searchType);
	
	/**
	 * 管理员查询用户列表,用于webOps平台(手机端使用，包含更详细的字段信息)
	 * @param employeeAccount 过滤用户对象
	 * @param pageNum 页码
	 * @return
	 */
	Pagination<EmployeeAccount> getEmployeeAccountList(EmployeeAccount employeeAccount, Integer pageNum, Integer searchType);
	
	/**
	 * 修改密码
	 * @param employeeId 员工id
	 * @param password 原始密码
	 * @param forceModifyPassword 修改密码后需要强制改为1
	 * @return
	 */
	boolean updateEmployeeAccountPassword(Long employeeId, String password, Integer forceModifyPassword);
	
	/**
	 * 重置密码
	 * @param employeeId 员工id
	 * @return 重置后的密码
	 */
	String resetEmployeeAccountPassword(Long employeeId);
	
	/**
	 * 修改用户头像
	 * @param employeeId 用户id
	 * @param avatar 头像
	 * @param avatarId fastdfs生成头像时生产的串，用于下载时使用 
	 * @return
	 */
    boolean updateEmployeeAccountAvatar(long employeeId, String avatar, String avatarId);
    
    /**
     * 用户换部门
     * @param employeeAccount
     * @return
     */
    boolean updateEmployeeDept(EmployeeAccount employeeAccount);
    
    /**
     * 更新用户部门
     * @param changeDept 变更的部门信息
     * @return 
     */
	boolean updateEmployeeDept(ChangeDept changeDept);
	
	/**
	 * 增量更新IM用户账号
	 * @param newEmployeeAccounts
	 * @return
	 */
	boolean updateBatchEmployeeIMAccount(List<EmployeeAccount> newEmployeeAccounts);
	
	/**
	 * 更新推送id
	 * @param imId
	 * @param pushId
	 * @return
	 */
	boolean updatePushId(String imId, String pushId);
	
	/**
	 * 根据账户名称查询员工账户
	 * @param accountName
	 * @param companyId
	 * @return
	 */
	List<EmployeeAccount> getEmployeeAccountByName(String accountName, Long companyId);
	
	/**
	 * 判断当前这个员工是否是最后一个
	 * @param employeeId
	 * @param orgId
	 * @return
	 */
	EmployeeAccount getNextEmployee(Long employeeId, Long orgId);
	
	/**
	 * 获取企业员工数量
	 * @param companyId
	 * @return
	 */
	int getEmployeeCount(Long companyId);
	
	/**
	 * 校验员工证书sn序列号是否存在，若存在则获取
	 * @param identify 证书sn序列号
	 * @return
	 */
	EmployeeAccount getEmployeeAccountByIdentify(String identify);
	
	/**
	 * 变更员工密码和头像
	 * @param employeeId
	 * @param password
	 * @param forceModifyPassword
	 * @param avatar
	 * @param avatarId
	 * @return
	 */
	boolean employeePasswordAndAvatar(Long employeeId, String password, Integer forceModifyPassword, String avatar, String avatarId);
}
