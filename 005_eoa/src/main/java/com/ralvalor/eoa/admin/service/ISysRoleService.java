/*
 * Declares role management: paged listing, a count filtered by parent id, name and id, saving,
 * updating together with an admin and app id, lookup, menu queries and checks, deletion, and a
 * user count per role.
 */
package com.ralvalor.eoa.admin.service;

import com.ralvalor.eoa.admin.bean.Menu;
import com.ralvalor.eoa.admin.bean.Role;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

public interface ISysRoleService {
	
	public Pagination list(Long appId, String name, Integer pageNum,Integer pageSize);
	
	public int count(Long parentId,String name,Long id);
	
	
	/**
	 * 保存
	 * @param role
	 * @return
	 */
	public long save(Role role);
	
	public List<Menu> query(Long id);
	
	/**
	 * 更新
	 * @param role
	 */
	public void update(Role role,Long adminId,Long appId);
	
	/**
	 * 通过ID获取
	 * @param id
	 * @return
	 */
	public Role get(Long id);
	
	public Boolean isChecked(Long roleId,Long menuId);
	
	/**
	 * 删除
	 * @param id
	 */
	public void del(Long id);
	
	public int getUserByRole(Long roleId);
}
