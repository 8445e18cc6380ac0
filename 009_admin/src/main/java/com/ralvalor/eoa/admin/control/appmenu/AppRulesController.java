/*
 * Serves application roles that are assigned to employees: it creates, lists, edits, deletes and
 * shows them, lists company menus by client type, and assigns roles to an employee. The logged-in
 * Admin is read from the "loginUser" request attribute, either through the injected request or
 * through currentAdmin, and its companyId scopes every lookup. Writes that take a role or employee
 * id first load the stored record and reject it if it belongs to another company. Add and edit
 * require a name of 2 to 16 characters, info of at most 50 characters, at least one app id, and a
 * name not already used in the company.
 */
package com.ralvalor.eoa.admin.control.appmenu;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.bean.AppRole;
import com.ralvalor.eoa.appmenu.bean.UserAppRole;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.appmenu.service.IAppRoleService;
import com.ralvalor.eoa.appmenu.service.IUserAppRoleService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;

import java.util.ArrayList;
import java.util.HashMap;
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
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description: 应用角色请求入口
 */
@RestController
@RequestMapping("/admin/apps/roles")
public class AppRulesController {

    private static Logger logger = LoggerFactory.getLogger(AppMenuController.class);

    @Autowired
    private IAppRoleService appRoleService;

    @Autowired
    private IAppMenuService appMenuService;

    @Autowired
    private IUserAppRoleService userAppRoleService;

    @Autowired
    private EmployeeService employeeService;

    /**
     * Gets the servlet request bound to the current thread by Spring, for handlers that take no
     * request parameter. It works only while a request is being handled; outside one,
     * currentRequestAttributes throws IllegalStateException.
     */
    private Admin currentAdmin() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        return (Admin) request.getAttribute("loginUser");
    }

    /**
     * 单个添加应用角色 -- 已废弃
     * 名称 2-16
     */
    @Deprecated
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseBean add(@RequestBody AppRole appRole, HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("调用添加角色接口传入的参数appRole：{}", JSON.toJSONString(appRole));
        }
        // The empty-name test runs first; only when a name is present is the ids length checked.
        if (StringUtils.isEmpty(appRole.getName()) || appRole.getIds().length < 1) {
            return ResponseBean.createError("传递参数不合法");
        }
        // The length bounds are inclusive, so "ab" passes and a 17-character name is rejected.
        if (appRole.getName().length() < 2 || appRole.getName().length() > 16) {
            return ResponseBean.createError("传递参数不合法");
        }
        // info is optional; when present, 50 characters pass and 51 do not.
        if (appRole.getInfo() != null) {
            if (appRole.getInfo().length() > 50) {
                return ResponseBean.createError("传递参数不合法");
            }
        }
        Admin admin = (Admin)request.getAttribute("loginUser");
        // Passing null as the excluded id means any existing role in the company with this name
        // blocks the add.
        int count = appRoleService.count(admin.getCompanyId(), appRole.getName(), null);
        if (count > 0) {
            return ResponseBean.createError("角色名称已存在，请修改");
        }
        // Ownership and default fields are assigned on the server, overwriting any values the
        // client sent.
        appRole.setCompanyId(admin.getCompanyId());
        appRole.setStatus(1);
        appRole.setDefaultFlag(0);
        appRoleService.save(appRole);
        return ResponseBean.createSuccess("");
    }

    /**
     * 菜单列表展示
     * @param request
     * @return
     */
    @RequestMapping(value = "/query", method = {RequestMethod.GET})
    public ResponseBean queryNew(HttpServletRequest request){
        // This grouping matches the admin-role menu listing, but icons are returned as stored,
        // without the URL prefix or revised-icon override.
        Admin admin = (Admin)request.getAttribute("loginUser");
        Map<String,List<AppMenu>> returnResult = new HashMap<>();
        List<AppMenu> results = appMenuService.list(admin.getCompanyId());

        for(AppMenu am:results){
            if(!StringUtils.isEmpty(am.getRevisedName())){
                am.setName(am.getRevisedName());
            }
            if(am.getRevisedSort() != null){
                am.setSort(am.getRevisedSort());
            }
            // Menus without a clientType are dropped; the others are grouped under "clientType"
            // plus the number.
            if(am.getClientType() != null){
                String mapKey = "clientType"+am.getClientType();
                if (returnResult.get(mapKey) == null) {
                    returnResult.put(mapKey, new ArrayList<AppMenu>());
                }
                returnResult.get(mapKey).add(am);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("调用添加角色时查询所有应用接口传出的参数appRole：{}", JSON.toJSONString(returnResult));
        }
        return ResponseBean.createSuccess(returnResult);
    }

    /**
     * 用户分配权限时获取角色和已分配的角色
     */
    @Deprecated
    @RequestMapping(value = "/roleList", method = RequestMethod.GET)
    public ResponseBean roleList(Long userId, HttpServletRequest request) {
        if (userId == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // Every company role is returned, and those already assigned to the user are flagged as
        // checked.
        List<AppRole> appRoleList = appRoleService.list(admin.getCompanyId());
        List<UserAppRole> userAppRoleList = userAppRoleService.list(userId);
        if (appRoleList != null && appRoleList.size() > 0) {
            for (AppRole appRole : appRoleList) {
                if (userAppRoleList != null && userAppRoleList.size() > 0) {
                    for (UserAppRole userAppRole : userAppRoleList) {
                        // Comparing longValue compares the numbers instead of the Long object
                        // references; role id 12 matches an assignment with roleId 12.
                        if (userAppRole.getRoleId().longValue() == appRole.getId().longValue()) {
                            appRole.setChecked(true);
                        }
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("调用分配员工应用角色时查询应用角色列表传出的参数appRoleList：{}", JSON.toJSONString(appRoleList));
        }
        return ResponseBean.createSuccess(appRoleList);
    }

    /**
     * 用户分配权限
     * @param userId
     */
    @Deprecated
    @RequestMapping(value = "/permission", method = RequestMethod.GET)
    public ResponseBean permission(Long userId, Long[] ids) {
        if (userId == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        // The employee must exist in the caller's company before any role ids are looked at.
        Long companyId = currentAdmin().getCompanyId();
        Employee employee = employeeService.getEmployee(userId);
        if (employee == null || !Objects.equals(employee.getCompanyId(), companyId)) {
            return ResponseBean.createError("传入参数不合法");
        }
        // Every role id must belong to the company before anything is written. A null ids array
        // skips the loop and is passed to permission unchanged.
        for (int i = 0; ids != null && i < ids.length; i++) {
            AppRole appRole = appRoleService.get(ids[i]);
            if (appRole == null || !Objects.equals(appRole.getCompanyId(), companyId)) {
                return ResponseBean.createError("传入参数不合法");
            }
        }
        // The assignment is written only after all ownership checks have passed.
        userAppRoleService.permission(userId, ids);
        return ResponseBean.createSuccess("");
    }

    /**
     * 获取角色详情
     */
    @Deprecated
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public ResponseBean detail(Long id) {
        if (id == null) {
            return ResponseBean.createError("传递参数不合法");
        }
        AppRole appRole = appRoleService.get(id);
        // A missing role and a role from another company give the same error.
        if (appRole == null || !Objects.equals(appRole.getCompanyId(), currentAdmin().getCompanyId())) {
            return ResponseBean.createError("传递参数不合法");
        }
        // The role's apps are attached from the role-menu link before the role is returned.
        appRole.setAppMenu(appMenuService.listByRoleId(id));
        if (logger.isDebugEnabled()) {
            logger.debug("调用获取应用角色详情时传出的参数appRole：{}", JSON.toJSONString(appRole));
        }
        return ResponseBean.createSuccess(appRole);
    }

    /**
     * 编辑应用角色
     * @param appRole
     */
    @Deprecated
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public ResponseBean edit(@RequestBody AppRole appRole, HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("调用获取编辑应用角色时传出的参数appRole：{}", JSON.toJSONString(appRole));
        }
        // Editing also requires the role id, which is used to load the stored role below.
        if ((StringUtils.isEmpty(appRole.getName())) || (appRole.getIds().length < 1) || (appRole.getId() == null)) {
            return ResponseBean.createError("传递参数不合法");
        }
        if (appRole.getName().length() < 2 || appRole.getName().length() > 16) {
            return ResponseBean.createError("传递参数不合法");
        }
        if (appRole.getInfo() != null) {
            if (appRole.getInfo().length() > 50) {
                return ResponseBean.createError("传递参数不合法");
            }
        }
        Admin admin = (Admin)request.getAttribute("loginUser");
        // The stored role must belong to the caller's company. The update then uses the request
        // body as received.
        AppRole oldRole = appRoleService.get(appRole.getId());
        if (oldRole == null || !Objects.equals(oldRole.getCompanyId(), admin.getCompanyId())) {
            return ResponseBean.createError("传递参数不合法");
        }
        // The role's own id is left out of the count, so saving an unchanged name does not report
        // a duplicate.
        int count = appRoleService.count(admin.getCompanyId(), appRole.getName(), appRole.getId());
        if (count > 0) {
            return ResponseBean.createError("角色名称已存在，请修改");
        }
        appRoleService.update(appRole);
        return ResponseBean.createSuccess("");
    }

    /**
     * 应用角色列表
     * @param pageSize
     * @param pageNo
     * @param name
     * @param request
     * @return
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseBean list(String name, Integer pageSize, Integer pageNo, HttpServletRequest request) {
        if (pageSize == null || pageNo == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        Admin admin = (Admin)request.getAttribute("loginUser");
        // pageNo, pageSize and the optional name filter go directly to the service, scoped by the
        // caller's company.
        Pagination pagination = appRoleService.listPage(name, pageNo, pageSize, admin.getCompanyId());
        if (logger.isDebugEnabled()) {
            logger.debug("调用获取应用角色列表时传出的参数pagination：{}", JSON.toJSONString(pagination));
        }
        return ResponseBean.createSuccess(pagination);
    }

    /**
     * 删除应用角色
     * @param appRole
     */
    @RequestMapping(value = "/del", method = RequestMethod.POST)
    public ResponseBean delRole(@RequestBody AppRole appRole) {
        // A null id goes straight to rejection without a lookup; otherwise the stored role must
        // exist and belong to the caller's company.
        AppRole oldRole = appRole.getId() == null ? null : appRoleService.get(appRole.getId());
        if (oldRole == null || !Objects.equals(oldRole.getCompanyId(), currentAdmin().getCompanyId())) {
            return ResponseBean.createError("传递参数不合法");
        }
        // Only the id from the body is used for deletion. Unlike the admin-role batch delete, this
        // method does not check whether the role is still assigned.
        appRoleService.del(appRole.getId());
        return ResponseBean.createSuccess("");
    }
}
