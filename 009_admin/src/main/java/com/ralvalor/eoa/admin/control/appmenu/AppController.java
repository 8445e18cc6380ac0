/*
 * Exposes admin REST endpoints under /admin/application for listing, adding, editing, describing
 * and deleting a company's applications, and for setting who can see them. Every handler reads the
 * logged-in admin from the "loginUser" request attribute and passes that admin's company id to the
 * services. The list endpoint combines three queries, and each one picks a role-based or an
 * admin-based lookup depending on whether the admin has an app role. Add and edit validate the
 * body, wrap the uploaded file ids into file access query strings and fill in defaults before
 * saving. Detail pulls the file id back out and attaches the visible scope, and delete only
 * removes company-owned apps that are already disabled.
 */
package com.ralvalor.eoa.admin.control.appmenu;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.AdminAppRole;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.admin.service.IAdminAppRoleService;
import com.ralvalor.eoa.appmenu.bean.AppListBean;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.bean.AppVisibleScope;
import com.ralvalor.eoa.appmenu.service.IAppCompanyMenuService;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.appmenu.service.IAppVisibleScopeServce;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 企业应用相关控制层
 */
@RestController
@RequestMapping("/admin/application")
public class AppController {

    /**
     * Every debug log in this class is guarded by isDebugEnabled, so the JSON serialization of
     * request and result objects only happens when debug logging is on.
     */
    private static Logger logger = LoggerFactory.getLogger(AppController.class);

    @Autowired
    private IAdminAppRoleService adminAppRoleService;

    @Autowired
    private IAppMenuService appMenuService;

    @Autowired
    private IAppVisibleScopeServce appVisibleScopeService;

    @Autowired
    private CompanyService companyService;

    @Autowired
    private EmployeeService employeeService;

    @Autowired
    private IAppCompanyMenuService appCompanyMenuService;

    @Autowired
    private DeptService deptService;

    public static final String BASE_FILE_URL = "?fileid=*-*&perm=1";//文件访问参数模板，*-* 为 fileid 占位符

    public static final String PLACEHOLDER = "*-*";//文件访问参数模板中的占位符


    /**
     * 查询企业应用列表
     *
     * @return 系统和企业应用列表
     */
    @RequestMapping(value = "/getAppList", method = RequestMethod.GET)
    public ResponseBean getAppList(Integer clientType, HttpServletRequest request) {
        // clientType is not checked here; it goes unchanged, possibly null, into all three list
        // queries.
        if (logger.isDebugEnabled()) {
            logger.debug("传递的参数clientType:{}", clientType);
        }
        // The "loginUser" attribute is expected to be set before this handler runs; each helper
        // below dereferences the admin without a null check.
        Admin admin = (Admin) request.getAttribute("loginUser");
        // The response bundles three separate lists (system, company and disabled apps), each
        // filled by its own helper, which looks up the admin's app role on its own.
        AppListBean appListBean = new AppListBean();
        //get system application list
        appListBean.setSystemAppList(appList(clientType,admin));
        //get company application list
        appListBean.setCompanyAppList(companyAppList(admin,clientType));
        //get disable application list
        appListBean.setDisableAppList(getDisableAppList(admin, clientType));
        if (logger.isDebugEnabled()) {
            logger.debug("调用拉取企业所用应用传出的参数:{}", JSON.toJSONString(appListBean));
        }
        return ResponseBean.createSuccess(appListBean);
    }

    /**
     * 查询系统应用列表
     *
     * @param clientType 应用终端类型
     * @param admin      登录用户
     * @return 系统应用列表
     */
    private List<AppMenu> appList(Integer clientType,Admin admin){
        // A missing AdminAppRole means the query is keyed by the admin's own id; when a role
        // exists, the role id is passed and the admin id is replaced with null.
        AdminAppRole adminAppRole = adminAppRoleService.getByAdminId(admin.getId());
        //系统应用列表
        List<AppMenu> appMenuList = null;
        if (adminAppRole == null) {
            appMenuList = appMenuService.getIsOpenApp(clientType, admin.getCompanyId(), null,
                    admin.getAdminFlag(), admin.getId());
        } else {
            appMenuList = appMenuService.getIsOpenApp(clientType, admin.getCompanyId(), adminAppRole.getId(),
                    admin.getAdminFlag(), null);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("调用拉取系统应用传出的参数:{}", JSON.toJSONString(appMenuList));
        }
        return appMenuList;
    }

    /**
     * the query was disabled application
     *
     * @param admin      登录用户
     * @param clientType 应用终端类型
     * @return 应用列表
     */
    private List<AppMenu> getDisableAppList(Admin admin, Integer clientType) {
        // This empty list is only a starting value and is always replaced by the service result in
        // one of the two branches below.
        List<AppMenu> disableAppList = new ArrayList<AppMenu>();
        AdminAppRole adminAppRole = adminAppRoleService.getByAdminId(admin.getId());
        if (adminAppRole == null) {
            // Without a role, the admin id and admin flag narrow the query; with a role, both are
            // passed as null, and only the role id and company id identify the caller.
            disableAppList = appMenuService.getDisableAppList(admin.getCompanyId(), null, admin.getId(), clientType, admin.getAdminFlag());
        } else {
            disableAppList = appMenuService.getDisableAppList(admin.getCompanyId(), adminAppRole.getId(), null, clientType, null);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("调用拉取被禁用应用传出的参数:{}", JSON.toJSONString(disableAppList));
        }
        return disableAppList;
    }

    /**
     * obtain company application list
     *
     * @param admin      登录用户
     * @param clientType 应用终端类型
     * @return 企业应用列表
     */
    private List<AppMenu> companyAppList(Admin admin, Integer clientType) {
        // Unlike the system list, this query passes the admin id and admin flag in both branches,
        // so a role only adds the role id and does not replace the admin id.
        AdminAppRole adminAppRole = adminAppRoleService.getByAdminId(admin.getId());
        List<AppMenu> appMenuList = null;
        if (adminAppRole == null) {
            appMenuList = appMenuService.getIsOpenCompanyApp(clientType, admin.getCompanyId(), null,
                    admin.getAdminFlag(), admin.getId());
        } else {
            appMenuList = appMenuService.getIsOpenCompanyApp(clientType, admin.getCompanyId(), adminAppRole.getId(),
                    admin.getAdminFlag(), admin.getId());
        }
        if (logger.isDebugEnabled()) {
            logger.debug("调用拉取第三方应用传出的参数:{}", JSON.toJSONString(appMenuList));
        }
        return appMenuList;
    }

    /**
     * 添加企业应用
     *
     * @param appMenu 应用对象
     * @param request 请求对象，用来获取登录用户
     * @return response result
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseBean add(@RequestBody AppMenu appMenu, HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("添加应用，请求参数 AppMenu:{}", JSON.toJSONString(appMenu));
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // Checks run in a fixed order, and the first failing one decides the error message: client
        // type, icon, name, name uniqueness, then type.
        if (appMenu == null) {
            return ResponseBean.createError("");
        }
        if (appMenu.getClientType() == null) {
            return ResponseBean.createError("发布平台不能为空！");
        }
        if (StringUtils.isEmpty(appMenu.getIcon())) {
            return ResponseBean.createError("应用图标不能为空");

        }
        if (StringUtils.isEmpty(appMenu.getName())) {
            return ResponseBean.createError("应用名称不能为空");
        }
        //根据企业Id和应用名称查询该应用是否存在
        Boolean count = appMenuService.countByLoginName(appMenu.getName(), admin.getCompanyId(), appMenu.getClientType(), null);
        if (count) {
            return ResponseBean.createError("应用名称已存在");
        }
        if (StringUtils.isEmpty(appMenu.getType())) {
            return ResponseBean.createError("应用类别不能为空");
        }
        //存储应用图标
        String icon = "?fileid=" + appMenu.getIcon() + "&perm=1";
        String smallIcon = null;
        if (StringUtils.isEmpty(appMenu.getSmallIcon())) {
            // When no small icon is sent, one is derived from the main icon id plus the SMALL_ICON
            // setting, e.g. "abc" with the default "_48x48.jpg" gives
            // "?fileid=abc_48x48.jpg&perm=1".
            smallIcon = "?fileid=" + appMenu.getIcon() + ConfigLoadSystem.getStringValue("SMALL_ICON", "_48x48.jpg") + "&perm=1";
        } else {
            smallIcon = "?fileid=" + appMenu.getSmallIcon() + "&perm=1";
        }
        appMenu.setIcon(icon);
        appMenu.setSmallIcon(smallIcon);
        // The company id always comes from the logged-in admin, overriding any value in the
        // request body, so an app is created under the caller's own company.
        appMenu.setCompanyId(admin.getCompanyId());
        appMenu.setCreateTime(System.currentTimeMillis());
        // New apps are saved with status 1 and app type 1 (third-party), and the creation time is
        // the current epoch milliseconds.
        appMenu.setStatus(1);
        appMenu.setAppType(1);//第三方应用
        // For an Integer, StringUtils.isEmpty is a null check, so both a missing sort and a sort
        // of 0 become 9999.
        if (StringUtils.isEmpty(appMenu.getSort()) || appMenu.getSort() == 0) {//如果不传排序号，默认9999
            appMenu.setSort(9999);
        }
        appMenuService.save(appMenu);
        return ResponseBean.createSuccess("");
    }

    /**
     * set for the application visible range
     *
     * @param visibleScope 应用可见范围
     * @return response result
     */
    @RequestMapping(value = "/editAppVisibleScope/{appId}", method = RequestMethod.POST)
    public ResponseBean editAppVisibleScope(HttpServletRequest request, @PathVariable Long appId, @RequestBody List<Map<String, Object>> visibleScope) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (logger.isDebugEnabled()) {
            logger.debug("修改应用可见范围，请求参数appId:{}, visibleScope:{}", appId, JSON.toJSONString(visibleScope));
        }
        // The raw list of maps goes to the service unchanged, together with the path app id and
        // the admin's company id; this controller does not validate the scope entries.
        appVisibleScopeService.save(visibleScope, appId, admin.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 编辑企业应用
     *
     * @param appMenu 应用对象
     * @param request 请求对象，用来获取登录用户
     * @return response result
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public ResponseBean edit(@RequestBody AppMenu appMenu, HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("调用编辑企业应用传入参数: {}", JSON.toJSONString(appMenu));
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (appMenu == null) {
            return ResponseBean.createError("");
        }
        // Edit repeats the add validation, in a slightly different order, and then refuses apps
        // that are disabled for this company before it checks name uniqueness.
        if (StringUtils.isEmpty(appMenu.getIcon())) {
            return ResponseBean.createError("应用图标不能为空");

        }
        if (appMenu.getClientType() == null) {
            return ResponseBean.createError("发布平台不能为空！");
        }
        if (StringUtils.isEmpty(appMenu.getName())) {
            return ResponseBean.createError("应用名称不能为空");
        }
        if (StringUtils.isEmpty(appMenu.getType())) {
            return ResponseBean.createError("应用类别不能为空");
        }
        //如果应用已被禁用，则不能编辑
        if (appCompanyMenuService.isDisable(appMenu.getId(), admin.getCompanyId())) {
            return ResponseBean.createError("该应用已被禁用，不能编辑！");
        }
        Boolean count = null;
        // origin 2 marks an app the company created itself (detail sets it that way), so it is
        // checked with the same name query as add; any other origin uses countByAppName. In both
        // queries, the app's own id is passed so its current name does not count as a duplicate.
        if (appMenu.getOrigin() == 2) {
            //根据企业Id和应用名称查询该应用是否存在
            count = appMenuService.countByLoginName(appMenu.getName(), admin.getCompanyId(), appMenu.getClientType(), appMenu.getId());
        } else {
            count = appMenuService.countByAppName(appMenu.getName(), admin.getCompanyId(), appMenu.getClientType(), appMenu.getId());
        }
        if (count) {
            return ResponseBean.createError("应用名称已存在");
        }
        // The incoming icon is expected to be a bare file id, as in add; it is re-wrapped into
        // "?fileid=...&perm=1" on every edit.
        String icon = "?fileid=" + appMenu.getIcon() + "&perm=1";
        String smallIcon = null;
        if (StringUtils.isEmpty(appMenu.getSmallIcon())) {
            smallIcon = "?fileid=" + appMenu.getIcon() + ConfigLoadSystem.getStringValue("SMALL_ICON", "_48x48.jpg") + "&perm=1";
        } else {
            smallIcon = "?fileid=" + appMenu.getSmallIcon() + "&perm=1";
        }
        appMenu.setIcon(icon);
        appMenu.setSmallIcon(smallIcon);
        appMenu.setCompanyId(admin.getCompanyId());
        // Unlike add, a sort of 0 is kept here; only a null sort is replaced with 9999.
        if (StringUtils.isEmpty(appMenu.getSort())) {
            appMenu.setSort(9999);
        }
        appMenuService.update(appMenu);
        return ResponseBean.createSuccess("");
    }

    /**
     * detail interface of obtain application
     *
     * @param id      应用Id
     * @param request 请求对象，用来获取公用变量
     * @return 应用对象
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public ResponseBean detail(Long id, HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            logger.debug("调用查询应用详情接口传入的参数:{}", id);
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // The lookup is scoped by the admin's company, so an id from another company yields null
        // and the "does not exist" error.
        AppMenu appMenu = appMenuService.getCompanyAppMenu(admin.getCompanyId(), id);
        if (appMenu == null) {
            return ResponseBean.createError("该应用不存在");
        }
        // The lazy group captures the text between the first '=' and the next '&', e.g.
        // "?fileid=abc&perm=1" gives the file id "abc", which is what the client sends back as the
        // icon on edit.
        Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");
        Matcher matcher = null;

        // The returned icon is an absolute URL: the configured EOA_WEB_URL prefix followed by the
        // stored query string.
        String icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getIcon();

        Integer deptCount = 0;
        Integer employeeCount = 0;
        Integer allVisible = 0;
        // origin is derived, not stored: a null company id marks a system app (1), otherwise the
        // company added it (2).
        if (appMenu.getCompanyId() == null) {
            appMenu.setOrigin(1);

        } else {
            //由企业新增的应用
            appMenu.setOrigin(2);
        }
        // Company-specific revisions (name, icon, sort) take priority over the base values when
        // they are present.
        if (!StringUtils.isEmpty(appMenu.getRevisedName())) {
            appMenu.setName(appMenu.getRevisedName());
        }
        // The file id is taken from the same source as the displayed icon, the revised icon when
        // one exists, so the client can re-submit it unchanged.
        if (!StringUtils.isEmpty(appMenu.getRevisedIcon())) {
            icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getRevisedIcon();
            matcher = pattern.matcher(appMenu.getRevisedIcon());
            if (matcher.find()) {
                appMenu.setFileId(matcher.group(1).trim());
            }
        } else {
            matcher = pattern.matcher(appMenu.getIcon());
            if (matcher.find()) {
                appMenu.setFileId(matcher.group(1).trim());
            }
        }
        if (appMenu.getRevisedSort() != null) {
            appMenu.setSort(appMenu.getRevisedSort());
        }

        // Only a non-blank small icon gets the web URL prefix; a blank one is returned as stored.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(appMenu.getSmallIcon())) {
            String smallIcon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getSmallIcon();
            appMenu.setSmallIcon(smallIcon);
        }

        appMenu.setIcon(icon);
        List<AppVisibleScope> appVisibleScopeList = appVisibleScopeService.queryAppVisibleScope(id, admin.getCompanyId());
        Map<String, Object> all = new HashMap<String, Object>();  //处理全部数据
        LinkedList<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
        Long companyId = null;
        List<Long> employeeIds = new ArrayList<>();
        List<Long> deptIds = new ArrayList<>();
        // Scope type 1 means the whole company, 2 an employee id and 3 a department id, with ids
        // held as strings in typeValue; a non-numeric value makes Long.parseLong throw
        // NumberFormatException, and other types are ignored.
        for (AppVisibleScope appVisibleScope : appVisibleScopeList) {
            switch (appVisibleScope.getType()) {
                case 1:
                    companyId = admin.getCompanyId();

                    break;
                case 2:
                    employeeIds.add(Long.parseLong(appVisibleScope.getTypeValue()));
                    break;
                case 3:
                    deptIds.add(Long.parseLong(appVisibleScope.getTypeValue()));
                    break;
                default:
                    break;
            }
        }
        // Any type-1 entry produces one synthetic "all" item with id 0 and the company name, and
        // it sets allVisible to 1.
        if (companyId != null) {
            Company company = companyService.getById(admin.getCompanyId());
            all.put("type", 1);
            all.put("name", company.getName());
            all.put("id", 0);
            allVisible = 1;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("获取应用可见范围部门Id返回结果：{}", JSON.toJSONString(deptIds));
        }
        if (deptIds != null && deptIds.size() > 0) {
            // The department ids are passed both as a list and as a comma-joined string, e.g. [3,
            // 7] becomes "3,7".
            List<Dept> depts = deptService.getDetps(deptIds, admin.getCompanyId(), Joiner.on(",").join(deptIds));
            if (logger.isDebugEnabled()) {
                logger.debug("获取应用可见范围部门返回结果：{}", JSON.toJSONString(depts));
            }
            for (Dept dept : depts) {
                Map<String, Object> data = new HashMap<>();
                data.put("type", 3);
                data.put("name", dept.getName());
                data.put("id", dept.getId());
                if (!data.isEmpty()) {
                    list.add(data);
                }
            }
            // The count is the number of departments the service returned, which can be lower than
            // the number of scope entries if some ids no longer resolve.
            deptCount = depts.size();
        }
        if (employeeIds != null && employeeIds.size() > 0) {
            List<Employee> employees = employeeService.getEmployees(employeeIds);
            for (Employee employee : employees) {
                Map<String, Object> data = new HashMap<>();
                data.put("type", 2);
                data.put("name", employee.getName());
                // An empty avatar is stored as an explicit null, so the key is still present in
                // the serialized item.
                if (!org.springframework.util.StringUtils.isEmpty(employee.getAvatarUrl())) {
                    data.put("avatarUrl", ConfigLoadSystem.getStringValue("EOA_WEB_URL") + employee.getAvatarUrl());
                } else {
                    data.put("avatarUrl", null);
                }

                data.put("id", employee.getId());

                if (!data.isEmpty()) {
                    list.add(data);
                }
            }
            employeeCount = employees.size();
        }
        // The company-wide item is added last but placed first, so the list reads: all, then
        // departments, then employees.
        if (!all.isEmpty()) {
            list.addFirst(all);
        }
        appMenu.setAll(allVisible);//应用可见范围：：是否全部可见：0：否，1：是
        appMenu.setDeptCount(deptCount);
        appMenu.setEmployeeCount(employeeCount);
        appMenu.setVisibleScope(list);
        if (logger.isDebugEnabled()) {
            logger.debug("获取应用可见范围返回结果：{}", JSON.toJSONString(appMenu));
        }
        return ResponseBean.createSuccess(appMenu);
    }

    /**
     * delete for application
     *
     * @param id 应用Id
     * @return response result
     */
    @RequestMapping(value = "/delete", method = RequestMethod.GET)
    public ResponseBean delete(Long id) {
        if (id == null) {
            return ResponseBean.createError("传递参数为空");
        }
        // Delete loads the app by id alone, then checks that it is company-owned and belongs to
        // the caller before it touches anything.
        AppMenu appMenu = appMenuService.get(id);
        if (appMenu == null) {
            return ResponseBean.createError("该应用不存在");
        }
        if (appMenu.getCompanyId() == null) {
            return ResponseBean.createError("该应用为系统应用，企业无法删除！");
        }
        // This handler has no request parameter, so it reads the current servlet request from
        // Spring's thread-bound RequestContextHolder to find the logged-in admin.
        Admin admin = (Admin) ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
                .getRequest().getAttribute("loginUser");
        // A missing admin and an app from another company both get the same "does not exist" reply
        // as a truly missing app.
        if (admin == null || !appMenu.getCompanyId().equals(admin.getCompanyId())) {
            return ResponseBean.createError("该应用不存在");
        }
        // An app can be deleted only after it has been disabled for its company; an enabled app
        // gets an error and is left as it is.
        if (appCompanyMenuService.isDisable(id, appMenu.getCompanyId())) {
            appMenuService.delCompanyApp(appMenu.getId(), appMenu.getCompanyId());
            return ResponseBean.createSuccess("");
        } else {
            return ResponseBean.createError("该应用必须先禁用再删除！");
        }
    }

}
