/*
 * Serves admin application roles: it lists, creates, edits, batch-deletes and shows details for
 * them, and also lists the company's application menus grouped by client type. Each handler takes
 * the Admin stored under the request attribute "loginUser" and uses its companyId to scope queries
 * and to turn away roles owned by another company. Create and edit require adminFlag 1, a name not
 * already used in the company, and at least one entry in ids. Batch delete checks every id before
 * it deletes anything, and it skips roles that are still assigned to admins.
 */
package com.ralvalor.eoa.admin.control.appmenu;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.AdminAppRole;
import com.ralvalor.eoa.admin.service.IAdminAppRoleRelService;
import com.ralvalor.eoa.admin.service.IAdminAppRoleService;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.framework.validation.annotation.SpringValid;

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

/**
 * 管理员对应应用角色控制层
 */
@RestController
@RequestMapping("/admin/application/roles")
public class AppRolesController {

    /**
     * Each debug call sits behind isDebugEnabled, so the JSON serialization of arguments is
     * skipped when debug logging is off.
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private IAdminAppRoleService adminAppRoleService;

    @Autowired
    private IAppMenuService appMenuService;

    @Autowired
    private IAdminAppRoleRelService adminAppRoleRelService;

    /**
     * 查询应用角色列表
     * @param pageSize
     * @param pageNo
     * @param name
     * @param request
     * @return
     */
    @RequestMapping(value = "list",method = RequestMethod.GET)
    public ResponseBean List(String name, Integer pageSize, Integer pageNo, HttpServletRequest request){
        if(LOG.isDebugEnabled()){
            LOG.debug("调用查询应用角色列表接口传递的参数pageSzie:{},pageNo:{},name:{}",pageSize,pageNo,name);
        }
        // Both paging values are required, but name may be null and is passed through unchanged
        // with the caller's company id.
        if(pageSize == null || pageNo == null ){
            return ResponseBean.createError("传入参数不合法");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        Pagination pagination = adminAppRoleService.listPage(name, pageNo, pageSize, admin.getCompanyId());
        if(LOG.isDebugEnabled()){
            LOG.debug("调用查询应用角色列表接口传出的参数:{}",JSON.toJSONString(pagination));
        }
        return  ResponseBean.createSuccess(pagination);
    }

    /**
     * 查询所有应用
     * @param request
     * @return
     */
    @RequestMapping(value = "/query", method = {RequestMethod.GET})
    public ResponseBean query(HttpServletRequest request){
        Admin admin = (Admin) request.getAttribute("loginUser");
        Map<String,List<AppMenu>> returnResult = new HashMap<>();
        // Every menu returned here is modified in place and then grouped into the response map.
        List<AppMenu> results = appMenuService.list(admin.getCompanyId());
        String icon = null;

        for(AppMenu am:results){
            // The icon is rebuilt for each menu as the EOA_WEB_URL setting plus the stored icon
            // path; for example, "/a.png" becomes that base URL followed by "/a.png" unless a
            // revised icon replaces it below.
            icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + am.getIcon();

            // Non-empty revised name, non-null revised sort and non-empty revised icon each
            // override the base value on their own.
            if(!StringUtils.isEmpty(am.getRevisedName())){
                am.setName(am.getRevisedName());
            }
            if(am.getRevisedSort() != null){
                am.setSort(am.getRevisedSort());
            }
            if(!StringUtils.isEmpty(am.getRevisedIcon())){
                icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + am.getRevisedIcon();
            }
            am.setIcon(icon);
            // Menus with a null clientType are left out of the response; a clientType of 2, for
            // example, is grouped under the key "clientType2".
            if(am.getClientType() != null){
                String mapKey = "clientType"+am.getClientType();
                if (returnResult.get(mapKey) == null) {
                    returnResult.put(mapKey, new ArrayList<AppMenu>());
                }
                returnResult.get(mapKey).add(am);
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用查询所有应用接口传出的参数:{}", JSON.toJSONString(returnResult));
        }
        return ResponseBean.createSuccess(returnResult);
    }

    /**
     * 添加管理员应用角色
     * 需要分配应用，一个角色最少包含一个可见应用
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseBean add(@SpringValid @RequestBody AdminAppRole adminAppRole, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用添加管理员应用角色接口传递的参数adminAppRole:{}", JSON.toJSONString(adminAppRole));
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // Any adminFlag other than 1 is refused, so only that kind of admin can create roles.
        if(admin.getAdminFlag() != 1) {
            return ResponseBean.createError("普通管理员无法添加应用角色");
        }
        //判断角色名称是否已存在
        int count = adminAppRoleService.count(admin.getCompanyId(),adminAppRole.getName(),null);
        if (count > 0) {
            return ResponseBean.createError("角色名称已存在，请修改");
        }
        // companyId, status and defaultFlag are set here on the server, overwriting whatever the
        // request body held.
        adminAppRole.setCompanyId(admin.getCompanyId());
        adminAppRole.setStatus(1);
        adminAppRole.setDefaultFlag(0);
        // This check comes after the name check, so a duplicate name is reported before a missing
        // app selection.
        if(adminAppRole.getIds() == null || adminAppRole.getIds().length <= 0) {
            return ResponseBean.createError("请为该管理员应用角色选择可见应用！");
        }
        adminAppRoleService.save(adminAppRole);
        return ResponseBean.createSuccess("");

    }
    /**
     * 编辑管理员应用角色
     * 需要分配应用，一个角色最少包含一个可见应用
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public ResponseBean edit(@SpringValid @RequestBody AdminAppRole adminAppRole, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用编辑管理员应用角色接口传递的参数adminAppRole:{}", JSON.toJSONString(adminAppRole));
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        if(admin.getAdminFlag() != 1) {
            return ResponseBean.createError("普通管理员无法编辑应用角色");
        }
        // Loading the stored role first makes sure the id exists and belongs to the caller's
        // company before anything is changed.
        AdminAppRole oldRole = adminAppRoleService.get(adminAppRole.getId());
        if (oldRole == null || !Objects.equals(oldRole.getCompanyId(), admin.getCompanyId())) {
            return ResponseBean.createError("传递参数不合法");
        }
        //判断角色名称是否已存在
        int count = adminAppRoleService.count(admin.getCompanyId(),adminAppRole.getName(),adminAppRole.getId());
        if (count > 0) {
            return ResponseBean.createError("角色名称已存在，请修改");
        }
        if(adminAppRole.getIds() == null || adminAppRole.getIds().length <= 0) {
            return ResponseBean.createError("请为该管理员应用角色选择可见应用！");
        }
        adminAppRoleService.update(adminAppRole);
        return ResponseBean.createSuccess("");

    }

    /**
     * 批量删除应用角色，已分配给管理员的角色不删除
     */
    @RequestMapping(value = "/del", method = RequestMethod.POST)
    public ResponseBean delRole(@RequestBody Map<String,Long[]> requestParam, HttpServletRequest request){
        if (LOG.isDebugEnabled()) {
            LOG.debug("批量删除应用角色传入的参数:{}", JSON.toJSONString(requestParam));
        }
        // Only the "ids" key of the body is read; other keys are ignored.
        Long[] appRoleIds = requestParam.get("ids");
        int usedRoleCount = 0;
        if (appRoleIds == null || appRoleIds.length <= 0){
            return ResponseBean.createError("传入参数不合法！");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // This first pass rejects the whole batch if any id belongs to another company, so nothing
        // is deleted. Ids with no stored role pass this check.
        for (Long appRoleId : appRoleIds) {
            AdminAppRole oldRole = adminAppRoleService.get(appRoleId);
            if (oldRole != null && !Objects.equals(oldRole.getCompanyId(), admin.getCompanyId())) {
                return ResponseBean.createError("传入参数不合法！");
            }
        }
        // This second pass deletes only roles that no admin relation references. For ids [5,6,7]
        // where only 6 is assigned, 5 and 7 are deleted and usedRoleCount ends at 1.
        for(int i = 0;i < appRoleIds.length; i++){
            if(adminAppRoleRelService.getCountByRoleId(appRoleIds[i]) == 0){
                adminAppRoleService.del(appRoleIds[i]);
            }else{
                usedRoleCount++;
            }
        }
        // An error is returned only when every id was in use, for example 2 of 2. A partial skip
        // still reports success and does not list which roles were kept.
        if(appRoleIds.length == usedRoleCount){
            return ResponseBean.createError("选中的角色都已分配给管理员，不能删除！");
        }else {
            return ResponseBean.createSuccess("");
        }
    }

    /**
     * 查看应用角色详情
     * @param id
     * @return AdminAppRole
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public ResponseBean detail(Long id, HttpServletRequest request) {

        if (id == null) {
            return ResponseBean.createError("传递参数不合法");
        }
        AdminAppRole adminAppRole = adminAppRoleService.get(id);
        Admin admin = (Admin) request.getAttribute("loginUser");
        // A missing role and a role from another company get the same error, so the response does
        // not show whether a foreign id exists.
        if (adminAppRole == null || !Objects.equals(adminAppRole.getCompanyId(), admin.getCompanyId())) {
            return ResponseBean.createError("传递参数不合法");
        }
        // The visible apps are attached from the admin-role relation before the role is returned.
        adminAppRole.setAppMenu(appMenuService.listByAdminRoleId(id));
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用查询应用角色详情接口传出的参数:{}", JSON.toJSONString(adminAppRole));
        }
        return ResponseBean.createSuccess(adminAppRole);
    }

}
