/*
 * Serves the /admin/sysuser JSON endpoints that list, create, view, edit, delete, enable or
 * disable, and reset the passwords of admin accounts, always within the logged-in admin's company.
 * Every handler needs the "loginUser" request attribute to hold the current Admin before it runs,
 * and takes the company id from it. Handlers that act on an existing admin by id first load that
 * admin through the service and pass it to isSameCompany. That check rejects missing or foreign
 * records with the same generic error used for bad input. Add and reset store the configured
 * default password, MD5-hashed with the configured salt.
 */
package com.ralvalor.eoa.admin.control.sysuser;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.Role;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.DigestUtil;

import java.util.List;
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
 * @description:管理员Controller
 */
@RestController
@RequestMapping("/admin/sysuser")
public class SysUserController {

    /**
     * Every debug call below is guarded by isDebugEnabled, so the fastjson serialization of
     * request and response objects only runs when debug logging is on.
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private IAdminService service;

    /**
     * 分页获取管理员列表
     * @param search
     * @param pageSize
     * @param pageNo
     * @param request
     * @return
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseBean list(String search, Integer pageSize, Integer pageNo, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用获取管理员列表传入的参数search:{},pageSize:{},pageNo:{}", search, pageSize, pageNo);
        }
        // Only null is rejected here; zero or negative page values reach service.list unchanged.
        if (pageSize == null || pageNo == null) {
            return ResponseBean.createError("传入参数为空");
        }
        // The company id comes from the logged-in admin, not from request parameters, so the
        // caller cannot pick which company's admins are listed.
        Admin admin = (Admin) request.getAttribute("loginUser");
        Pagination pagination = service.list(admin.getCompanyId(), search, pageNo, pageSize);
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用获取管理员列表接口传出的参数pagination:{}", JSON.toJSONString(pagination));
        }
        return ResponseBean.createSuccess(pagination);
    }

    /**
     * 查询菜单角色列表
     * @param request
     * @return
     */
    @RequestMapping(value = "/query", method = RequestMethod.GET)
    public ResponseBean query(HttpServletRequest request) {

        Admin admin = (Admin) request.getAttribute("loginUser");
        List<Role> roleList = service.query(admin.getCompanyId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用查询菜单角色列表接口传出的参数roleList:{}", JSON.toJSONString(roleList));
        }
        return ResponseBean.createSuccess(roleList);
    }

    /**
     * 添加管理员
     * @param admin
     * @param request
     * @return
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseBean add(@RequestBody Admin admin, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用添加管理员接口时传入的参数admin:{}", JSON.toJSONString(admin));
        }
        // Name, at least one role id, login name and mobile phone are all required. Every failure
        // returns the same message, so the client cannot tell which rule failed.
        if (StringUtils.isEmpty(admin.getName())
                || admin.getIds() == null || admin.getIds().length < 1
                || StringUtils.isEmpty(admin.getLoginName())
                || StringUtils.isEmpty(admin.getMobilePhone())) {
            return ResponseBean.createError("传入参数不合法");
        } else if (admin.getLoginName().length() < 4 || admin.getLoginName().length() > 18) {
            return ResponseBean.createError("传入参数不合法");
        } else if (admin.getName().contains("-")) {
            return ResponseBean.createError("传入参数不合法");
        } else if (admin.getName().length() < 2 || admin.getName().length() > 16) {
            return ResponseBean.createError("传入参数不合法");
        }
        //校验用户名是否存在

        Boolean count = service.countByLoginName(admin);
        // A true result means the login name is already taken, and nothing is written.
        if (count) {
            return ResponseBean.createError("用户名已存在");
        }
        //使用配置的默认密码
        String password = DigestUtil.MD5Digest(ConfigLoadSystem.getStringValue("ADMIN.DEFAULT.PWD"), ConfigLoadSystem.getStringValue("MD5.SALT"));
        //获取登录人信息
        Admin admin1 = (Admin) request.getAttribute("loginUser");
        // Any companyId sent in the body is overwritten with the creator's company, so an admin
        // can only be created in the caller's own company.
        admin.setCompanyId(admin1.getCompanyId());
        // The hashed default password is passed separately from the Admin body, so any password
        // field in the body is not the one used here.
        service.add(admin, password);
        return ResponseBean.createSuccess("");
    }

    /**
     * 获取管理员详情
     * @param request
     * @param id
     * @return
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public ResponseBean detail(Long id, HttpServletRequest request) {
        if (id == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        Admin admin1 = (Admin) request.getAttribute("loginUser");
        Admin admin = service.get(id);
        // A null result from service.get (unknown id) and an admin of another company both give
        // the same error as a malformed request.
        if (!isSameCompany(admin)) {
            return ResponseBean.createError("传入参数不合法");
        }
        //查询所有角色信息
        List<Role> roleList = service.query(admin1.getCompanyId());
        // Every role of the company is returned, and each one the admin holds gets checked set to
        // true. This costs one isChecked service call per role.
        if (roleList != null && roleList.size() > 0) {
            for (Role role : roleList) {
                //查询角色是否已选中
                Boolean isChecked = service.isChecked(id, role.getId());
                if (isChecked) {
                    role.setChecked(true);
                }
            }
        }
        // The role list is attached to the loaded admin so the client gets the account and its
        // role selection in one response.
        admin.setRoleList(roleList);
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用管理员详情接口时传入的参数admin:{}", JSON.toJSONString(admin));
        }
        return ResponseBean.createSuccess(admin);
    }

    /**
     * 编辑管理员
     *
     * @param admin
     * @param request
     * @return
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public ResponseBean edit(@RequestBody Admin admin, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用编辑管理员接口时传入的参数admin:{}", JSON.toJSONString(admin));
        }
        // These are the same rules as add, except the login name is neither required nor
        // length-checked, and the id is required.
        if (StringUtils.isEmpty(admin.getName())
                || admin.getIds() == null || admin.getIds().length < 1
                || StringUtils.isEmpty(admin.getMobilePhone())
                || admin.getId() == null
                ) {
            return ResponseBean.createError("传入参数不合法");
        } else if (admin.getName().contains("-")) {
            return ResponseBean.createError("传入参数不合法");
        } else if (admin.getName().length() < 2 || admin.getName().length() > 16) {
            return ResponseBean.createError("传入参数不合法");
        }
        //获取登录人信息
        Admin admin1 = (Admin) request.getAttribute("loginUser");
        // Ownership is checked against the stored record, not the body, so a body claiming the
        // caller's company cannot edit a foreign admin.
        if (!isSameCompany(service.get(admin.getId()))) {
            return ResponseBean.createError("传入参数不合法");
        }
        // Forcing the caller's company id means an edit cannot move an admin into another company.
        admin.setCompanyId(admin1.getCompanyId());
        service.update(admin);
        return ResponseBean.createSuccess("");
    }

    /**
     * 删除管理员
     *
     * @param admin
     * @return
     */
    @RequestMapping(value = "/del", method = RequestMethod.POST)
    public ResponseBean delAdmin(@RequestBody Admin admin) {
        // The whole body may be null here, so it is checked before the id is read.
        if (admin == null || admin.getId() == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        if (!isSameCompany(service.get(admin.getId()))) {
            return ResponseBean.createError("传入参数不合法");
        }
        service.del(admin.getId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 禁启用管理员
     *
     * @param admin
     * @return
     */
    @RequestMapping(value = "/updateStatus", method = RequestMethod.POST)
    public ResponseBean updateStatus(@RequestBody Admin admin) {
        //判断传入的参数是否为空
        if (admin == null || admin.getId() == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        if (!isSameCompany(service.get(admin.getId()))) {
            return ResponseBean.createError("传入参数不合法");
        }
        //根据传入参数判断状态码
        if (admin.getStatus() == 1) {
            // The new status is derived from the status sent in the body, not the stored one. 1
            // becomes 2, and any other value (for example 2 or 0) becomes 1.
            service.updateStatus(admin.getId(), 2);
        } else {
            service.updateStatus(admin.getId(), 1);
        }
        return ResponseBean.createSuccess("");
    }

    /**
     * 重置管理员密码
     *
     * @param admin
     * @return
     */
    @RequestMapping(value = "/resetPsd", method = RequestMethod.POST)
    public ResponseBean resetPsd(@RequestBody Admin admin) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用重置管理员密码时传入的参数admin:{}", JSON.toJSONString(admin));
        }
        if (admin == null || admin.getId() == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        //使用配置的默认密码
        String password = DigestUtil.MD5Digest(ConfigLoadSystem.getStringValue("ADMIN.DEFAULT.PWD"), ConfigLoadSystem.getStringValue(
                "MD5.SALT"));
        // The hash is computed before the ownership check, but it is only applied after that check
        // passes.
        if (!isSameCompany(service.get(admin.getId()))) {
            return ResponseBean.createError("传入参数不合法");
        }
        // The hashed password is set on the request's Admin object, which is what resetPsd
        // receives.
        admin.setPassword(password);
        //重置管理员密码
        service.resetPsd(admin);
        // The response carries the plain configured default password, not the hash, so the caller
        // can pass it on to the account holder.
        return ResponseBean.createSuccess(ConfigLoadSystem.getStringValue("ADMIN.DEFAULT.PWD"));
    }

    /**
     * 搜索管理员列表
     * @param search
     * @return
     */
    @RequestMapping(value = "/getAdminList", method = RequestMethod.GET)
    public ResponseBean getAdminList(String search, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用搜索管理员列表时传入的参数search:{}", JSON.toJSONString(search));
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("传入的参数{}", search);
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // The search is always limited to the logged-in admin's company.
        List<Admin> admins = service.getAdminList(search, admin.getCompanyId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("调用搜索管理员列表传出的参数{}", JSON.toJSONString(admins));
        }
        return ResponseBean.createSuccess(admins);
    }

    /**
     * Reads the current request from RequestContextHolder, so handlers without an
     * HttpServletRequest parameter (delAdmin, updateStatus, resetPsd) can use it. It only works on
     * a thread bound to a request. Objects.equals makes two null company ids count as the same
     * company.
     */
    private boolean isSameCompany(Admin target) {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        Admin loginUser = (Admin) request.getAttribute("loginUser");
        return target != null && Objects.equals(target.getCompanyId(), loginUser.getCompanyId());
    }
}
