/*
 * Exposes the company admin's HTTP endpoints for managing application menu entries: adding,
 * editing, listing, viewing, enabling, disabling, deleting, and issuing a no-login code for an
 * app. Each handler reads the logged-in Admin from the "loginUser" request attribute and scopes
 * its service calls to that admin's company. Incoming icon file ids are wrapped as
 * "?fileid=<id>&perm=1" query strings before storage. On the way out, list and detail prefix those
 * strings with the EOA_WEB_URL config value and let company-specific revised name, icon and sort
 * values override the base ones. Three deprecated endpoints remain for company overrides and
 * per-app authorized users.
 */
package com.ralvalor.eoa.admin.control.appmenu;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.appmenu.bean.AppCompanyMenu;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppAuthPersonService;
import com.ralvalor.eoa.appmenu.service.IAppCompanyMenuService;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
 * Every route sits under /admin/apps, and almost every handler returns a ResponseBean; code is the
 * exception and returns the raw string from the code service.
 */
@RestController
@RequestMapping(value = "/admin/apps")
public class AppMenuController {

    private static Logger logger = LoggerFactory.getLogger(AppMenuController.class);

    /**
     * Carries most of the work: uniqueness checks, paging, counts, status changes and deletion.
     */
    @Autowired
    private IAppMenuService appMenuService;

    /**
     * Used only by code, which hands it the serialized account to obtain a login code.
     */
    @Autowired
    private IAsService asService;

    /**
     * Used only by the deprecated editCompanyAppMenu endpoint.
     */
    @Autowired
    private IAppCompanyMenuService appCompanyMenuService;

    /**
     * Used only by the deprecated addApplicationUsers endpoint.
     */
    @Autowired
    private IAppAuthPersonService appAuthPersonService;

    /**
     * Used only by the deprecated getApplicationUsers endpoint.
     */
    @Autowired
    private IAdminService service;

    /**
     * 调用添加应用接口
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseBean add(@RequestBody AppMenu appMenu, HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("调用添加应用接口传入的参数：{}", JSON.toJSONString(appMenu));
        }
        // The handlers assume an upstream step put the Admin under "loginUser"; its company id
        // scopes every later query and write.
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (appMenu == null) {
            return ResponseBean.createError("");
        }
        //使用平台
        if (appMenu.getClientType() == null) {
            return ResponseBean.createError("发布平台不能为空！");
        }
        if (StringUtils.isEmpty(appMenu.getIcon())) {
            return ResponseBean.createError("应用图标不能为空");
        }
        if (StringUtils.isEmpty(appMenu.getName())) {
            return ResponseBean.createError("应用名称不能为空");
        }
        // The name uniqueness check runs before the type check, so a duplicate name is reported
        // even when the type is also missing; the trailing null means no existing record is
        // excluded from the comparison.
        Boolean count = appMenuService.countByLoginName(appMenu.getName(), admin.getCompanyId(), appMenu.getClientType(),null);
        if (count) {
            return ResponseBean.createError("应用名称已存在");
        }
        if (StringUtils.isEmpty(appMenu.getType())) {
            return ResponseBean.createError("应用类别不能为空");
        }
        // For example, an incoming icon "abc" is stored as "?fileid=abc&perm=1"; list later
        // extracts "abc" back out with its regex.
        String icon = "?fileid=" + appMenu.getIcon() + "&perm=1";
        // With no small icon, an empty string is stored rather than null.
        String smallIcon = "";
        if (!StringUtils.isEmpty(appMenu.getSmallIcon())) {
            smallIcon = "?fileid=" + appMenu.getSmallIcon() + "&perm=1";
        }
        appMenu.setIcon(icon);
        appMenu.setSmallIcon(smallIcon);
        appMenu.setCompanyId(admin.getCompanyId());
        appMenu.setCreateTime(System.currentTimeMillis());
        // New entries start with status 1 (the value enable sets) and app type 1, stamped with the
        // current epoch milliseconds.
        appMenu.setStatus(1);
        appMenu.setAppType(1);
        // Spring's isEmpty on an Integer is true only for null, and the short-circuit keeps the ==
        // 0 comparison off a null. So both a missing sort and 0 become 9999.
        if (StringUtils.isEmpty(appMenu.getSort()) || appMenu.getSort() == 0) {
            appMenu.setSort(9999);
        }
        appMenuService.save(appMenu);
        return ResponseBean.createSuccess("");
    }

    /**
     * 调用编辑应用接口
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public ResponseBean edit(@RequestBody AppMenu appMenu, HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("调用编辑应用接口传入的参数：{}", JSON.toJSONString(appMenu));
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (appMenu == null) {
            return ResponseBean.createError("");
        }
        // Validates the same fields as add, but checks the icon before the client type.
        if (StringUtils.isEmpty(appMenu.getIcon())) {
            return ResponseBean.createError("应用图标不能为空");
        }
        //使用平台
        if (appMenu.getClientType() == null) {
            return ResponseBean.createError("发布平台不能为空！");
        }
        if (StringUtils.isEmpty(appMenu.getName())) {
            return ResponseBean.createError("应用名称不能为空");
        }
        if (StringUtils.isEmpty(appMenu.getType())) {
            return ResponseBean.createError("应用类别不能为空");
        }
        Boolean count = null;
        // Origin 2 is checked with countByLoginName and every other origin with countByAppName.
        // Both pass the entry's own id so it does not collide with itself.
        if(appMenu.getOrigin()==2){
            count = appMenuService.countByLoginName(appMenu.getName(), admin.getCompanyId(), appMenu.getClientType(),appMenu.getId());
        }else{
            count = appMenuService.countByAppName(appMenu.getName(), admin.getCompanyId(), appMenu.getClientType(),appMenu.getId());
        }
        if (count) {
            return ResponseBean.createError("应用名称已存在");
        }
        // The icon must arrive as a bare file id each time; an already wrapped value would be
        // wrapped again.
        String icon = "?fileid=" + appMenu.getIcon() + "&perm=1";
        String smallIcon = "";
        if (!StringUtils.isEmpty(appMenu.getSmallIcon())) {
            smallIcon = "?fileid=" + appMenu.getSmallIcon() + "&perm=1";
        }
        appMenu.setIcon(icon);
        appMenu.setSmallIcon(smallIcon);
        appMenu.setCompanyId(admin.getCompanyId());
        // Unlike add, only a null sort becomes 9999; an explicit 0 is kept.
        if (StringUtils.isEmpty(appMenu.getSort())) {
            appMenu.setSort(9999);
        }
        appMenuService.update(appMenu);
        return ResponseBean.createSuccess("");
    }

    /**
     * 调用应用列表接口
     *
     * @param pageSize
     * @param pageNo
     * @param request
     * @return
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseBean list(String name, Integer nativeType, Integer h5Type, Integer apkType, Integer systemApp,
                             Integer thirdApp, Integer pageSize, Integer pageNo, String clientType, HttpServletRequest request) {
        // Both paging values are required; the other filters may be null.
        if (pageSize == null || pageNo == null) {
            return ResponseBean.createError("");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        Map<String, Object> map = new HashMap<>();
        Pagination pagination = null;
        String[] clientTypes = null;
        if (!StringUtils.isEmpty(clientType)) {
            // A comma list such as "1,2" becomes ["1","2"]; an empty or missing value leaves the
            // filter null.
            clientTypes = clientType.split(",");
        }
        //超级管理员
        if (admin.getAdminFlag() == 1) {
            // An admin flag of 1 pages through all of the company's apps.
            pagination = appMenuService.listPage(name, nativeType, h5Type, apkType, systemApp, thirdApp, pageSize,
                    pageNo, clientTypes, admin.getCompanyId());
            // Merges the service's count map into the response; a null third argument counts
            // company-wide, while the branch below passes the admin id.
            map.putAll(appMenuService.count(admin.getCompanyId(), 0, null));
        } else {
            // Other admins see only the apps they are authorized for, paged by the same filters.
            pagination = appMenuService.getAuthAppList(name, nativeType, h5Type, apkType, systemApp, thirdApp,
                    pageSize, pageNo, clientTypes, admin.getCompanyId(), admin.getId());
            map.putAll(appMenuService.count(admin.getCompanyId(), 0, admin.getId()));
        }
        List<AppMenu> appMenuList = pagination.getList();
        //处理返回App图标和小图标
        if (appMenuList != null && appMenuList.size() > 0) {
            for (AppMenu appMenu : appMenuList) {
                // Captures, lazily, the text between the first "=" and the next "&":
                // "?fileid=abc&perm=1" yields "abc". A string without both characters leaves the
                // id unset.
                Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");
                Matcher matcher = null;
                String icon = null;
                String smallIcon = "";
                String smallIconId = "";
                // When the company has a revised icon, both icons and their file ids come from the
                // revised fields; otherwise the base icon and small icon are used.
                if (StringUtils.isEmpty(appMenu.getRevisedIcon())) {
                    matcher = pattern.matcher(appMenu.getIcon());
                    if (matcher.find()) {
                        appMenu.setFileId(matcher.group(1).trim());
                    }
                    // Turns the stored query string into a full URL; the file id is read from the
                    // unprefixed value first.
                    icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getIcon();
                    // A blank small icon leaves smallIcon and smallIconId as empty strings.
                    if (org.apache.commons.lang3.StringUtils.isNotBlank(appMenu.getSmallIcon())) {
                        smallIcon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getSmallIcon();
                        matcher = pattern.matcher(appMenu.getSmallIcon());
                        if (matcher.find()) {
                            smallIconId = matcher.group(1).trim();
                        }
                    }
                } else {
                    matcher = pattern.matcher(appMenu.getRevisedIcon());
                    if (matcher.find()) {
                        appMenu.setFileId(matcher.group(1).trim());
                    }
                    icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getRevisedIcon();
                    if (org.apache.commons.lang3.StringUtils.isNotBlank(appMenu.getRevisedSmallIcon())) {
                        smallIcon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getRevisedSmallIcon();
                        matcher = pattern.matcher(appMenu.getRevisedSmallIcon());
                        if (matcher.find()) {
                            smallIconId = matcher.group(1).trim();
                        }
                    }
                }
                appMenu.setIcon(icon);
                appMenu.setSmallIcon(smallIcon);
                appMenu.setSmallIconId(smallIconId);
                // Revised name and sort override the base ones in each returned item, mirroring
                // the icon choice above.
                if (!StringUtils.isEmpty(appMenu.getRevisedName())) {
                    appMenu.setName(appMenu.getRevisedName());
                }
                if (appMenu.getRevisedSort() != null) {
                    appMenu.setSort(appMenu.getRevisedSort());
                }
            }
        }
        // Added after the counts, so a "total" or "list" key from the count map would be replaced.
        map.put("total", pagination.getTotal());
        map.put("list", pagination.getList());
        if (logger.isDebugEnabled()) {
            System.out.println("传出参数list{}" + JSON.toJSONString(pagination.getList()));
        }
        return ResponseBean.createSuccess(map);
    }

    /**
     * 调用获取应用详情接口
     *
     * @param id
     * @param request
     * @return
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public ResponseBean detail(Long id, HttpServletRequest request) {
        if (id == null) {
            return ResponseBean.createError("传递参数失败");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // Looked up through the admin's company, so an id outside that company gives "该应用不存在".
        AppMenu appMenu = appMenuService.getCompanyAppMenu(admin.getCompanyId(), id);
        if (appMenu == null) {
            return ResponseBean.createError("该应用不存在");
        }
        // Overrides are applied before the URL prefix, so a revised icon receives the EOA_WEB_URL
        // prefix as well.
        if (!StringUtils.isEmpty(appMenu.getRevisedName())) {
            appMenu.setName(appMenu.getRevisedName());
        }
        if (!StringUtils.isEmpty(appMenu.getRevisedIcon())) {
            appMenu.setIcon(appMenu.getRevisedIcon());
        }
        if (appMenu.getRevisedSort() != null) {
            appMenu.setSort(appMenu.getRevisedSort());
        }
        String icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getIcon();
        // Unlike list, the small icon here is always the base one; a revised small icon is not
        // substituted.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(appMenu.getSmallIcon())) {
            String smallIcon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getSmallIcon();
            appMenu.setSmallIcon(smallIcon);
        }
        appMenu.setIcon(icon);
        if (logger.isDebugEnabled()) {
            System.out.println("调用获取应用详情接口传出的参数：{}" + JSON.toJSONString(appMenu));
        }
        return ResponseBean.createSuccess(appMenu);
    }


    /**
     * 调用启用接口
     *
     * @param id
     * @param request
     * @return
     */
    @RequestMapping(value = "/enable", method = RequestMethod.GET)
    public ResponseBean enable(Long id, HttpServletRequest request) {
        if (id == null) {
            return ResponseBean.createError("传递参数为空");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // If no company record exists yet, the check is skipped and updateStatus still runs.
        AppCompanyMenu menu = appMenuService.getByMenuIdAndCompanyId(id, admin.getCompanyId());
        // Already-enabled entries are refused so that a stale page reports the state instead of
        // rewriting it.
        if (menu != null && menu.getStatus() == 1) {
            return ResponseBean.createError("该应用已被启用，请刷新页面后继续");
        }
        // Status 1 means enabled and 0 disabled; these are the values the two guards compare
        // against.
        appMenuService.updateStatus(1, id, admin.getCompanyId());
        return ResponseBean.createSuccess("");
    }


    /**
     * 调用禁用接口
     *
     * @param id
     * @param request
     * @return
     */
    @RequestMapping(value = "/disable", method = RequestMethod.GET)
    public ResponseBean disable(Long id, HttpServletRequest request) {
        if (id == null) {
            return ResponseBean.createError("传递参数为空");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        AppCompanyMenu menu = appMenuService.getByMenuIdAndCompanyId(id, admin.getCompanyId());
        // The mirror of enable: only a record already at 0 is refused.
        if (menu != null && menu.getStatus() == 0) {
            return ResponseBean.createError("该应用已被禁用，请刷新页面后继续");
        }
        appMenuService.updateStatus(0, id, admin.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 调用删除接口
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/delete", method = RequestMethod.GET)
    public ResponseBean delete(Long id) {
        if (id == null) {
            return ResponseBean.createError("传递参数为空");
        }
        // This handler takes no request parameter, so the Admin comes from the current thread's
        // request attributes, with the same "loginUser" key.
        Admin admin = (Admin) ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
                .getRequest().getAttribute("loginUser");
        AppMenu appMenu = appMenuService.get(id);
        if (appMenu == null) {
            return ResponseBean.createError("该应用不存在");
        }
        // A null company id marks a system app shared by all companies, which a company may not
        // delete.
        if (appMenu.getCompanyId() == null) {
            return ResponseBean.createError("该应用为系统应用，企业无法删除！");
        }
        // Only the owning company's admin may delete. A missing admin or a company mismatch both
        // fail with the same generic message, and nothing is deleted.
        if (admin == null || !appMenu.getCompanyId().equals(admin.getCompanyId())) {
            return ResponseBean.createError("传递参数失败");
        }
        // Passes the entry's own company id, already checked equal to the admin's.
        appMenuService.deleteCompanyApp(appMenu.getId(), appMenu.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 获取应用免登录code
     *
     * @param appId
     * @return
     */
    @RequestMapping(value = "code", method = RequestMethod.POST)
    public String code(Long appId, HttpServletRequest request, HttpServletResponse response) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        // The account payload identifies the admin, the company and the app, timestamped with the
        // current epoch milliseconds.
        CompanyAuthorityAccount caa = new CompanyAuthorityAccount();
        caa.setAccountId(admin.getId());
        caa.setAccountName(admin.getName());
        caa.setCompanyId(admin.getCompanyId());
        caa.setCompanyName(admin.getCompanyName());
        caa.setAppId(appId);
        caa.setTimestamp(System.currentTimeMillis());

        AppMenu appmenu = appMenuService.get(appId);
        // If the app is missing or has no name, the app name, application id and corp id stay
        // unset and a code is still requested.
        if (appmenu != null && !StringUtils.isEmpty(appmenu.getName())) {
            // A revised name takes precedence; the application id is the same in both branches.
            if (StringUtils.isEmpty(appmenu.getRevisedName())) {
                caa.setAppName(appmenu.getName());
                caa.setApplicationId(appmenu.getApplicationId());
            } else {
                caa.setAppName(appmenu.getRevisedName());
                caa.setApplicationId(appmenu.getApplicationId());
            }
            // The corp id is included only when the app's notify switch is exactly 1.
            if (appmenu.getNotifySwitch() != null && appmenu.getNotifySwitch() == 1) {
                caa.setCorpId(admin.getCorpId());
            }
        }
        // Returns the code service's string directly as the response body, not wrapped in a
        // ResponseBean.
        return asService.getCode(JSON.toJSONString(caa));
    }

    /**
     * 企业编辑应用
     *
     * @param appCompanyMenu 企业应用参数
     * @param request        请求主体
     * @return
     */
    @Deprecated
    @RequestMapping(value = "editCompanyAppMenu", method = RequestMethod.POST)
    public ResponseBean editCompanyAppMenu(@RequestBody AppCompanyMenu appCompanyMenu, HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (appCompanyMenu == null) {
            return ResponseBean.createError("");
        }
        // All three override fields are required: icon, name and sort.
        if (StringUtils.isEmpty(appCompanyMenu.getRevisedIcon())) {
            return ResponseBean.createError("应用图标不能为空");
        }
        if (StringUtils.isEmpty(appCompanyMenu.getRevisedName())) {
            return ResponseBean.createError("应用名称不能为空");
        }
        if (appCompanyMenu.getRevisedSort() == null) {
            return ResponseBean.createError("应用序号不能为空");
        }
        // The revised icon gets the same "?fileid=...&perm=1" wrapping as add and edit; the
        // company id always comes from the logged-in admin, whatever the body says.
        String icon = "?fileid=" + appCompanyMenu.getRevisedIcon() + "&perm=1";
        appCompanyMenu.setRevisedIcon(icon);
        appCompanyMenu.setCompanyId(admin.getCompanyId());
        appCompanyMenuService.updateCompanyAppMenu(appCompanyMenu);
        return ResponseBean.createSuccess("");
    }

    /**
     * 添加应用被授权人
     *
     * @param param   接收前端传递参数
     * @param request 请求主体
     * @return
     */
    @Deprecated
    @RequestMapping(value = "addApplicationUsers", method = RequestMethod.POST)
    public ResponseBean addApplicationUsers(@RequestBody Map<String, String> param, HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (param == null || param.isEmpty()) {
            return ResponseBean.createError("传递参数为空！");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("请求参数{}", JSON.toJSON(param));
        }
        // The ids string goes to the service unparsed; how it is split is up to
        // saveAppAuthPersons.
        if (StringUtils.isEmpty(param.get("ids"))) {
            return ResponseBean.createError("被授权的人员不能为空！");
        }
        if (param.get("appId") == null) {
            return ResponseBean.createError("传递参数appId不能为空！");
        }
        // Long.parseLong throws NumberFormatException on a non-numeric appId, so such a request
        // ends with an exception rather than an error bean.
        appAuthPersonService.saveAppAuthPersons(String.valueOf(param.get("ids")), Long.parseLong(param.get("appId")), admin);
        return ResponseBean.createSuccess("授权成功！");
    }

    /**
     * 查询该应用已经添加的授权人
     *
     * @param appId
     * @param request
     * @return
     */
    @Deprecated
    @RequestMapping(value = "getApplicationUsers", method = RequestMethod.POST)
    public ResponseBean getApplicationUsers(Long appId, HttpServletRequest request) {
        if (appId == null) {
            return ResponseBean.createError("传递参数不能为空！");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // Passes the whole Admin, not just the company id, so the service decides how the caller
        // scopes the result.
        List<Admin> admins = service.getApplicationUsers(appId, admin);
        if (logger.isDebugEnabled()) {
            logger.debug("调用查询该应用已经添加的授权人接口传出的参数：{}", JSON.toJSON(admins));
        }
        return ResponseBean.createSuccess(admins);
    }


}
