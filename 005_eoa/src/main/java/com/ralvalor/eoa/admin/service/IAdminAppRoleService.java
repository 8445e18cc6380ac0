package com.ralvalor.eoa.admin.service;

import com.ralvalor.eoa.admin.bean.AdminAppRole;
import com.ralvalor.eoa.page.Pagination;

public interface IAdminAppRoleService {

	/**
	 * Pages by pageNum and pageSize and returns a raw Pagination.
	 */
	public Pagination listPage(String name, int pageNum,int pageSize,Long roleId);
	
	public int count(Long parentId,String name,Long id);
	
	
	/**
	 * 保存
	 * @param adminAppRole
	 * @return
	 */
	public long save(AdminAppRole adminAppRole);
	
	/**
	 * 更新
	 * @param adminAppRole
	 */
	public void update(AdminAppRole adminAppRole);
	
	/**
	 * 删除
	 * @param id
	 */
	public void del(Long id);
	
	/**
	 * 通过ID获取
	 * @param id
	 * @return
	 */
	public AdminAppRole get(Long id);
	
	/**
	 * Returns one AdminAppRole for the admin, not a list.
	 */
	public AdminAppRole getByAdminId(Long adminId);
}
