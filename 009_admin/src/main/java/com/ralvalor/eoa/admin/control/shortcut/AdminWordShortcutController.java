/*
 * Serves the admin console's workbench: home-page statistics, the shortcut menus and apps, the
 * menus and apps the user has permission to pick, and saving the user's choices. Every handler
 * first reads the logged-in Admin from the request attribute "loginUser" and passes its company id
 * (and, where needed, its admin flag and id) to IAdminWordShortcutService. Results are wrapped in
 * ResponseBean. Each debug log is guarded by isDebugEnabled, so the JSON serialization inside it
 * only runs when debug logging is on.
 */
package com.ralvalor.eoa.admin.control.shortcut;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.shortcut.bean.AppMenuRequest;
import com.ralvalor.eoa.shortcut.bean.AppMenuResponse;
import com.ralvalor.eoa.shortcut.bean.StatisticsResponse;
import com.ralvalor.eoa.shortcut.service.IAdminWordShortcutService;
import com.ralvalor.framework.validation.annotation.SpringValid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 *  运维控制台工作台设置控制层
 */
@Controller
@RequestMapping("/admin/home/")
public class AdminWordShortcutController {


    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Holds all workbench data access; the controller only scopes each call to the caller and
     * shapes the response.
     */
    @Autowired
    private IAdminWordShortcutService service;

    /**
     * 获取首页统计信息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "statistics", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean statistics(HttpServletRequest request) {
        // Every handler expects "loginUser" to hold an Admin before it runs; statistics are scoped
        // by company only, not by the individual admin.
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取首页统计数据请求参数:{}", admin.getCompanyId());
        }
        StatisticsResponse result = service.statistics(admin.getCompanyId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取首页统计数据返回结果:{}", JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * 获取快捷菜单
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getShortcutMenu", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean getShortcutMenu(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取快捷菜单请求参数:{}", admin.getCompanyId());
        }
        // 1: menus
        List<AppMenuResponse> appMenuResponseList = service.getShortcut(admin.getCompanyId(), admin.getAdminFlag(), admin.getId(), 1);
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取快捷菜单返回结果:{}", JSON.toJSONString(appMenuResponseList));
        }
        // The list is wrapped in a map, so the body's data is {"menuList": [...]} rather than a
        // bare array.
        Map<String, Object> result = new HashMap<>();
        result.put("menuList", appMenuResponseList);
        return ResponseBean.createSuccess(result);
    }

    /**
     * 获取快捷应用
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getShortcutApp", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean getShortcutApp(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取快捷应用请求参数:{}", admin.getCompanyId());
        }
        // 2: apps
        List<AppMenuResponse> appMenuResponseList = service.getShortcut(admin.getCompanyId(), admin.getAdminFlag(), admin.getId(), 2);
        // Same lookup as getShortcutMenu, but with type 2 for apps instead of 1 for menus.
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取快捷应用返回结果:{}", JSON.toJSONString(appMenuResponseList));
        }
        // Keyed "appList" so the client can tell it from the menu response.
        Map<String, Object> result = new HashMap<>();
        result.put("appList", appMenuResponseList);
        return ResponseBean.createSuccess(result);
    }


    /**
     * 获取有权限的快捷菜单
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getMenus", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean getMenus(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取有权限的快捷菜单请求参数:{}", admin.getCompanyId());
        }
        // Type 1 again selects menus, but this call returns the menus the admin is permitted to
        // choose, not the ones already saved as shortcuts.
        List<AppMenuResponse> appMenuResponseList = service.getPermissionMenus(admin.getCompanyId(), admin.getAdminFlag(), admin.getId(), 1);
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取有权限的快捷菜单返回结果:{}", JSON.toJSONString(appMenuResponseList));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("menuList", appMenuResponseList);
        return ResponseBean.createSuccess(result);
    }


    /**
     * 获取有权限的快捷应用
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getApps", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean getApps(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取有权限的快捷应用请求参数:{}", admin.getCompanyId());
        }
        // The service already returns a keyed map, so it is passed through without the extra
        // wrapping the other handlers add.
        Map<String, List<AppMenuResponse>> resultMap = service.getPermissionApps(admin.getCompanyId(), admin.getAdminFlag(), admin.getId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取有权限的快捷应用返回结果:{}", JSON.toJSONString(resultMap));
        }
        return ResponseBean.createSuccess(resultMap);
    }

    /**
     * 工作台设置保存
     *
     * @param appMenuRequest appMenuRequest
     * @param request        request
     * @return
     */
    @RequestMapping(value = "save", method = RequestMethod.POST)
    @ResponseBody
    public ResponseBean save(HttpServletRequest request, @RequestBody(required = false) @SpringValid AppMenuRequest appMenuRequest) {
        // The body is optional (required = false); when it is absent, appMenuRequest is null and
        // is handed to the service as is.
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取工作台设置保存请求参数:companyId{},accountId{},appMenuRequest{}", admin.getCompanyId(), admin.getId(), JSON.toJSONString(appMenuRequest));
        }
        // The company and account come from the logged-in admin, never from the body, so a save
        // only touches the caller's own workbench.
        service.saveMenusAndApps(appMenuRequest, admin.getCompanyId(), admin.getId());
        // An empty string is the success payload; the client gets no echo of what was stored.
        return ResponseBean.createSuccess("");
    }

}
