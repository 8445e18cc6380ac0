/*
 * REST endpoints for managing menu roles, each scoped to the company of the logged-in admin. Every
 * handler reads the Admin from the request attribute loginUser and uses its company id to scope
 * service queries and to reject roles owned by another company. Role data comes from
 * ISysRoleService, while menu trees come from IAdminService. Add and edit apply the same name
 * rules (non-empty, no '-', 2 to 16 characters, at least one menu id, unique in the company).
 * Deletion goes ahead only for roles with no assigned users.
 */
package com.ralvalor.eoa.admin.control.sysuser;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.Menu;
import com.ralvalor.eoa.admin.bean.Role;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.admin.service.ISysRoleService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Title: SysRoleController
 */
@RestController
@RequestMapping(value = "/admin/sysrole")
public class SysRoleController {

	private Logger LOG = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ISysRoleService sysRoleService;
	@Autowired
	private IAdminService service;

	/**
	 * 获取角色列表
	 */
	@RequestMapping( value = "/list", method = RequestMethod.GET )
	public ResponseBean list(String search, Integer pageSize, Integer pageNo, HttpServletRequest request) {
		// 获取传入的有效数据，成功失败区分
		if (pageSize != null && pageNo != null) {
			// The loginUser attribute must already be on the request, because a missing attribute
			// gives null and the getCompanyId call then throws.
			Admin admin = (Admin) request.getAttribute("loginUser");
			// 获取角色分页列表
			Pagination pagination = sysRoleService.list(admin.getCompanyId(), search, pageNo, pageSize);
			// The guard skips the fastjson serialization of the whole page when debug logging is
			// off.
			if (LOG.isDebugEnabled()) {
				LOG.debug("调用获取管理员菜单角色列表接口传出的参数{}", JSON.toJSONString(pagination));
			}

			return ResponseBean.createSuccess(pagination);
		}
		// Reached when either paging value is missing, since no default page size or page number
		// is applied.
		return ResponseBean.createError("传入参数为空");
	}


	/**
	 * 获取企业所有菜单列表
	 * @return
	 */
	@RequestMapping(value = "/query",method = RequestMethod.GET)
	public ResponseBean query(HttpServletRequest request){
		Admin admin = (Admin) request.getAttribute("loginUser");
		// Returns every menu of the company, whereas queryByAdmin returns only the menus reachable
		// by the current admin.
		List<Menu> menuList = sysRoleService.query(admin.getCompanyId());
		if (LOG.isDebugEnabled()) {
			LOG.debug("调用获取企业所有菜单列表接口传出的参数{}", JSON.toJSONString(menuList));
		}
		return ResponseBean.createSuccess(menuList);
	}

	/**
	 * 获取管理员所有菜单列表
	 * @return
	 */
	@RequestMapping(value = "/queryByAdmin",method = RequestMethod.GET)
	public ResponseBean queryByAdmin(HttpServletRequest request){
		Admin admin = (Admin) request.getAttribute("loginUser");
		// Both the admin id and the company id are passed, so the menu set is limited to this
		// admin inside its own company.
		List<Menu> menuList = service.queryMenuByAdminId(admin.getId(), admin.getCompanyId());
		if (LOG.isDebugEnabled()) {
			LOG.debug("调用获取管理员菜单列表接口传出的参数{}", JSON.toJSONString(menuList));
		}
		return ResponseBean.createSuccess(menuList);
	}

	/**
	 * 添加菜单角色
	 * @param role
	 * @return
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST )
	public ResponseBean add(@RequestBody Role role, HttpServletRequest request) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("调用添加菜单角色时传入的参数:{}", JSON.toJSONString(role));
		}
		// At least one menu id is required, so a role can never be created without visible menus.
		if (StringUtils.isEmpty(role.getName()) || role.getIds() == null || role.getIds().length < 1) {
            	return ResponseBean.createError("传入参数不合法");
        }
        // Any name containing a hyphen is rejected outright, whatever its length.
        if (role.getName().contains("-")) {
            return ResponseBean.createError("传入参数不合法");
        }

		// Length is counted in Java chars, so "AB" passes while a 1-char or a 17-char name is
		// refused.
		if (role.getName().length() < 2 || role.getName().length() > 16) {
			return ResponseBean.createError("传入参数不合法");
		}
		Admin admin = (Admin) request.getAttribute("loginUser");

		// The null exclude id makes every existing role of the company count, so any reuse of a
		// name is refused.
		int count = sysRoleService.count( admin.getCompanyId(), role.getName(),null);
		if(count > 0){
			return ResponseBean.createError("该角色名已存在");
		}

		// The company id is overwritten from the session, so any value sent in the body is
		// ignored.
		role.setCompanyId(admin.getCompanyId());
		// 调用add接口新增
		if (role.getIds() != null && role.getIds().length > 0) {
				sysRoleService.save(role);
		} else {
			ResponseBean.createError("请为该角色选择可见菜单！");

		}
		return ResponseBean.createSuccess("");
	}

	/**
	 * 查询角色详情
	 * @param id
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/detail", method = RequestMethod.GET )
	public ResponseBean detail(Long id, HttpServletRequest request) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("调用查询角色详情时传入的参数:id{}", id);
		}
		if (id == null) {
			return ResponseBean.createError("传入参数不合法");
		}
		Admin admin = (Admin) request.getAttribute("loginUser");
		Role role = sysRoleService.get(id);

		// A role from another company gets the same reply as a missing one, so its existence is
		// not revealed.
		if (role == null || !Objects.equals(role.getCompanyId(), admin.getCompanyId())) {
			return ResponseBean.createError("该角色不存在！");
		}
		// The tree is the current admin's menus, not the role's, and each entry is then marked
		// according to the role's grants.
		List<Menu> menuList = service.queryMenuByAdminId(admin.getId(), admin.getCompanyId());
		// The flag starts true and any unchecked menu or child sets it false. For example, three
		// top menus with one unchecked child give false, and an empty menu list leaves it true.
		Boolean allSelelct = true;
		if (menuList != null && menuList.size() > 0) {
			for (Menu menu : menuList) {

				// Only two levels are inspected, top menus and their direct children, and each
				// check is a separate service call.
				Boolean isChecked = sysRoleService.isChecked(id, menu.getId());
				if (isChecked) {
					menu.setChecked(true);
				} else {
					allSelelct = false;
				}
				if (menu.getMenus() != null && menu.getMenus().size() > 0) {
					for (Menu m : menu.getMenus()) {

						isChecked = sysRoleService.isChecked(id, m.getId());
						if (isChecked) {
							m.setChecked(true);
						} else {
							allSelelct = false;
						}
					}
				}
			}
		}
		// The flag and the annotated tree are attached to the role itself, which is then returned
		// as the response body.
		role.setAllSelected(allSelelct);
		role.setMenuList(menuList);
		if (LOG.isDebugEnabled()) {
			LOG.debug("调用查询角色详情时传入的参数:menuList{}", JSON.toJSONString(menuList));
		}
		return ResponseBean.createSuccess(role);
	}


	/**
	 * 修改角色信息
	 * @param role
	 * @return
	 */
	@RequestMapping(value = "/edit", method = RequestMethod.POST )
	public ResponseBean edit(@RequestBody Role role, HttpServletRequest request) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("调用查询角色详情时传入的参数:role{}", JSON.toJSONString(role));
		}
		if (StringUtils.isEmpty(role.getName()) || role.getIds() == null || role.getIds().length < 1 || role.getId() == null) {
			return ResponseBean.createError("传入参数不合法");
		}
		if (role.getName().contains("-")) {
			return ResponseBean.createError("传入参数不合法");
		}

		if (role.getName().length() < 2 || role.getName().length() > 16) {
			return ResponseBean.createError("传入参数不合法");
		}
		Admin admin = (Admin) request.getAttribute("loginUser");

		Role oldRole = sysRoleService.get(role.getId());
		// The role must already exist in the caller's company before its name or menus can be
		// changed.
		if (oldRole == null || !Objects.equals(oldRole.getCompanyId(), admin.getCompanyId())) {
			return ResponseBean.createError("该角色不存在！");
		}
		// 检索角色名是否已存在
		int count = sysRoleService.count(admin.getCompanyId(), role.getName(),role.getId());
		// The role's own id is passed as the exclusion, so keeping the current name does not count
		// as a duplicate.
		if(count > 0){
			return ResponseBean.createError("该角色名已存在");
		}
		// 调用edit接口修改
		if (role.getIds() != null && role.getIds().length > 0) {
				// The admin id and company id are passed along with the role so the service can
				// scope the update.
				sysRoleService.update(role,admin.getId(),admin.getCompanyId());
		} else {
			ResponseBean.createError("请为该角色选择可见菜单！");
		}
		return ResponseBean.createSuccess("");
	}

	/**
	 * 删除菜单角色
	 * @param role
	 * @return
	 */
	@RequestMapping(value = "/del", method = RequestMethod.POST )
	public ResponseBean delRole(@RequestBody Role role, HttpServletRequest request) {

		if (role== null || role.getId() == null) {
			return ResponseBean.createError("传入参数不合法");
		}

		Role oldRole = sysRoleService.get(role.getId());
		Admin admin = (Admin) request.getAttribute("loginUser");
		if (oldRole == null || !Objects.equals(oldRole.getCompanyId(), admin.getCompanyId())) {
			return ResponseBean.createError("该角色不存在！");
		}
		// A non-zero user count blocks deletion, so users must first be moved off the role.
		int count = sysRoleService.getUserByRole(role.getId());
		if (count == 0) {
			sysRoleService.del(role.getId());
		} else {
			return ResponseBean.createError("请删除该角色下的人，再删除该角色！");
		}

		return ResponseBean.createSuccess("");
	}

	/**
	 * 批量删除角色
	 * @param requestParam
	 * @return
	 */
	@RequestMapping(value = "/delMenuRoles", method = RequestMethod.POST)
	public ResponseBean delMenuRoles(@RequestBody Map<String, Long[] > requestParam, HttpServletRequest request){

		if (LOG.isDebugEnabled()) {
			LOG.debug("批量删除应用角色传入的参数:{}", JSON.toJSONString(requestParam));
		}
		int usedRoleCount = 0;//标记已被使用的角色数
		// 业务合法性检查
		Long[] menuRoleIds = requestParam.get("ids");

		// A missing "ids" key and an empty array are both rejected.
		if (menuRoleIds == null || menuRoleIds.length < 1) {
			return ResponseBean.createError("传入参数不合法");
		}
		Admin admin = (Admin) request.getAttribute("loginUser");
		// Every id is checked before anything is deleted, so one missing or foreign id aborts the
		// batch with nothing removed.
		for (Long id : menuRoleIds) {
			Role oldRole = sysRoleService.get(id);
			if (oldRole == null || !Objects.equals(oldRole.getCompanyId(), admin.getCompanyId())) {
				return ResponseBean.createError("该角色不存在！");
			}
		}
		// Roles still assigned to users are skipped and counted rather than failing the batch.
		for(int i = 0; i < menuRoleIds.length; i ++){
			if(sysRoleService.getUserByRole(menuRoleIds[i]) == 0){
				// 未被使用的角色才删除
			sysRoleService.del(menuRoleIds[i]);
		}else{
			usedRoleCount += 1;
		}
	}
		// An error is returned only when every selected role is in use. For example, with 3 ids
		// and 1 in use, 2 are deleted and the call reports success.
		if(menuRoleIds.length == usedRoleCount){
			return ResponseBean.createError("选中的角色都已分配给管理员，不能删除！");
		}
		return ResponseBean.createSuccess("");
	}

}
