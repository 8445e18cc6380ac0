package com.ralvalor.eoa.shortcut.service;

import com.ralvalor.eoa.shortcut.bean.AdminWordShortcut;
import com.ralvalor.eoa.shortcut.bean.AppMenuRequest;
import com.ralvalor.eoa.shortcut.bean.AppMenuResponse;
import com.ralvalor.eoa.shortcut.bean.StatisticsResponse;

import java.util.List;
import java.util.Map;

/**
 * Unlike the RPC services, this does not extend IRpcEchoService, so it has no echo method.
 * getShortcut takes type as one of the role codes in its doc (0 to 4, or 9).
 */
public interface IAdminWordShortcutService{
	
	/**
	 * This single-bean save returns a long, while the list overload returns nothing.
	 */
	long save(AdminWordShortcut bean);
	
	/**
     * 应用市场上架、下架 保存 应用信息
     * @param beans
     */
	void save(List<AdminWordShortcut>  beans);
	
	/**
	 * 修改应用信息
	 * @param bean
	 */
	void update(AdminWordShortcut bean);
	
	/**
	 *根据应用id获取应用
	 * @param id
	 * @return
	 */
	AdminWordShortcut get(Long id);
	
	/**
	 * 列表
	 * @return
	 */
	List<AdminWordShortcut> list();
	
	/**
	 * 删除应用
	 * @param id
	 */
	void del(Long id);
	
	/**
	 * 后台信息首页统计数据
	 * @return
	 */
	StatisticsResponse statistics(Long companyId );
	/**
	 * 查询管理端主页 快捷方式列表
	 * @param companyId
	 * 超级管理员:0
	 * 系统管理员:1
	 * 应用管理员:2
	 * 安全审计员:3
	 * 运维管理员:4
	 * 普通用户:9
	 */
	List<AppMenuResponse> getShortcut(
			Long companyId, int type, Long accountId, int deptId);
	
	/**
	 * 工作台页面
	 * @param companyId
	 * @param type
	 * @param accountId
	 * @return
	 */
	public List<AppMenuResponse>  getPermissionMenus(Long companyId, int type, Long accountId,int deptId);
	
	/**
	 * 捷径保存
	 * @param request
	 */
    public void saveMenusAndApps(AppMenuRequest request,Long companyId,Long accountId);
    
    /**
	 * 查询快应用和快菜单
	 * @param companyId
	 * @param type
	 * @param accountId
	 * @return
	 */
	public Map<String,List<AppMenuResponse> >  getPermissionApps(Long companyId, int type, Long accountId);
}
