/*
 * Declares the admin operations: password lookup, comparison and change, menu and role queries,
 * paged listings, creation, updates, status changes, password resets and deletion, plus app-role
 * lookups and checks. Several actions come in single and batch forms, such as resetPsd and
 * resetPsds, or del and delAdmins. The Pagination results are declared as a raw type, so the row
 * type is not stated here.
 */
package com.ralvalor.eoa.admin.service;

import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.AdminAppRole;
import com.ralvalor.eoa.admin.bean.Menu;
import com.ralvalor.eoa.admin.bean.Role;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

public interface IAdminService {
	
	public Admin getPwdByLoginName(String loginName);
	
	public boolean isPwdEquals(Long adminId,String pwd);
	
	public void changePwd(Long adminId,String pwd);
	
	public List<Menu> queryMenuByAdminId(Long adminId,Long appId);
	
	public Pagination list(Long appId, String name, Integer pageNum,Integer pageSize);
	
	public Boolean countByLoginName(Admin admin);
	
	public void add(Admin admin,String adminRoleId);
	
	public List<Role> query(Long adminId);
	
	public Admin get(Long id);
	
	public Boolean isChecked(Long adminId,Long roleId);
	
	public void update(Admin admin);
	
	public void del(Long id);
	
	/**
	 * 重置密码
	 * @param admin
	 */
	public void resetPsd(Admin admin);
	
	public void resetPsds(List<Admin> users);
	
	public void updateStatus(Long adminId,int status);	
	
	//获取某个应用下面的所有用户
	public List<Admin> getApplicationUsers(Long appId,Admin admin);
	
	//获取某个应用下面的所有用户
    List<Admin> getAdminList(String loginName, Long appId);
	
	//添加管理员
	public void addAdmin(Admin admin,String password);
	
	//获取应用角色
	public List<AdminAppRole> getAdminAppRoles(Long appId);
	
	public Boolean isCheckedAdminAppRole(Long adminId,Long appRoleId);
	
	//更新管理员信息
	public void updateAdmin(Admin admin);
	
	/**
	 * 查询条件用户,修改管理员使用
	 * @param adminIds
	 * @return
	 */
	List<Admin> getAdmins(Long[] adminIds);
	
	/**
	 * 删除用户,管理员使用
	 * @param adminIds
	 */
	void delAdmins(Long[] adminIds);
	
	/**
	 * Pages by limit and offset, while list pages by pageNum and pageSize, so callers that switch
	 * between the two must convert between the schemes.
	 */
	Pagination adminList(Long appId,String name,Integer limit,Integer offset);
	
	void deleteAdmins(Long id);
}
