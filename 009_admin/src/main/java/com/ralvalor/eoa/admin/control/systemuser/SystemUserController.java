/*
 * Manages a company's console administrators: list, detail, add, edit, delete, and password reset.
 * Each handler takes the logged-in Admin from the "loginUser" request attribute and pins every
 * read or write to that admin's company id. An admin from another company is treated as not
 * existing. Deletes and password resets require the caller's admin flag to be 1, which the error
 * messages treat as super-admin. New and reset passwords are the configured default password,
 * salted-MD5 digested by DigestUtil with the configured salt before IAdminService stores them.
 */
package com.ralvalor.eoa.admin.control.systemuser;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.AdminAppRole;
import com.ralvalor.eoa.admin.bean.Role;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.DigestUtil;
import com.ralvalor.framework.validation.annotation.SpringValid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * <p>系统用户</p >
 *
 */
@RestController
@RequestMapping("admin/systemuser")
public class SystemUserController {

    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IAdminService service;

    /**
     * 增加管理员
     *
     * @param admin
     * @return
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseBean add(@SpringValid @RequestBody Admin admin, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用添加管理员接口传递的参数:{}", JSON.toJSONString(admin));
        }
        // Any name containing "-" is rejected before the duplicate check; for example "ops-admin"
        // returns an error and nothing is stored.
        if (admin.getName().contains("-")) {
            return ResponseBean.createError("传入参数不合法");
        }
        //验证账号是否存在
        Boolean count = service.countByLoginName(admin);

        // countByLoginName answers true when the login name is already taken; that case returns an
        // error instead of inserting.
        if (count) {
            return ResponseBean.createError("登录账号已存在");
        }
        //默认密码加密
        String password = DigestUtil.MD5Digest(
                ConfigLoadSystem.getStringValue("ADMIN.DEFAULT.PWD"),
                ConfigLoadSystem.getStringValue("MD5.SALT")
        );

        // The company is overwritten with the caller's, so a client cannot create an admin in
        // another company by setting companyId in the body.
        Admin admin1 = (Admin) request.getAttribute("loginUser");
        admin.setCompanyId(admin1.getCompanyId());
        service.addAdmin(admin, password);
        return ResponseBean.createSuccess("");
    }

    /**
     * 获取应用角色列表
     *
     * @return
     */
    @RequestMapping(value = "/appRoleList", method = RequestMethod.GET)
    public ResponseBean appRoleList(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        // Lists the app roles of the caller's company only.
        List<AdminAppRole> AdminAppRoleList = service.getAdminAppRoles(admin.getCompanyId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用查询某企业的角色列表传出的参数:{}", JSON.toJSONString(AdminAppRoleList));
        }
        return ResponseBean.createSuccess(AdminAppRoleList);
    }

    /**
     * 管理员详情
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public ResponseBean detail(Long id, HttpServletRequest request) {
        // A missing id fails fast, before any service lookup.
        if (id == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        Admin admin1 = (Admin) request.getAttribute("loginUser");
        Admin admin = service.get(id);
        // A missing admin and one from another company get the same message, so the response does
        // not reveal admins outside the caller's company.
        if (admin == null || !Objects.equals(admin.getCompanyId(), admin1.getCompanyId())) {
            return ResponseBean.createError("管理员不存在");
        }
        // Loads every role of the company and marks the ones this admin holds; this costs one
        // isChecked call per role, so ten roles mean ten service calls.
        List<Role> roleList = service.query(admin1.getCompanyId());
        if (roleList != null && roleList.size() > 0) {
            for (Role role : roleList) {
                Boolean isChecked = service.isChecked(id, role.getId());
                if (isChecked) {
                    role.setChecked(true);
                }
            }
        }
        admin.setRoleList(roleList);
        // Same marking pass for app roles, using isCheckedAdminAppRole per role.
        List<AdminAppRole> adminAppRoleList = service.getAdminAppRoles(admin1.getCompanyId());
        if (adminAppRoleList != null && adminAppRoleList.size() > 0) {
            for (AdminAppRole adminApprole : adminAppRoleList) {
                Boolean isChecked = service.isCheckedAdminAppRole(id, adminApprole.getId());
                if (isChecked) {
                    adminApprole.setIsChecked(true);
                }
            }
        }
        // The detail response is the stored Admin plus both role lists with their checked flags.
        admin.setAdminAppRoleList(adminAppRoleList);
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用查询管理员详情传出的参数:{}", JSON.toJSONString(admin));
        }
        return ResponseBean.createSuccess(admin);
    }

    /**
     * 编辑管理员
     *
     * @param admin
     * @return
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public ResponseBean edit(@SpringValid @RequestBody Admin admin, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用编辑管理员传入的参数:{}", JSON.toJSONString(admin));
        }

        // Same hyphen rule as add, applied before the existence check.
        if (admin.getName().contains("-")) {
            return ResponseBean.createError("传入参数不合法");
        }

        Admin admin1 = (Admin) request.getAttribute("loginUser");
        // A null id yields null here, so it falls into the same "管理员不存在" error as an unknown or
        // foreign admin.
        Admin old = admin.getId() == null ? null : service.get(admin.getId());
        if (old == null || !Objects.equals(old.getCompanyId(), admin1.getCompanyId())) {
            return ResponseBean.createError("管理员不存在");
        }
        // Company is forced to the caller's, so an edit cannot move an admin to another company.
        admin.setCompanyId(admin1.getCompanyId());
        service.updateAdmin(admin);
        return ResponseBean.createSuccess("");
    }

    @RequestMapping(value = "/del", method = RequestMethod.POST)
    public ResponseBean del(@RequestBody Map<String, Long[]> requestParam, HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (LOG.isDebugEnabled()) {
            LOG.debug("批量删除管理员传入的参数:{}", JSON.toJSONString(requestParam));
        }

        // Only a caller with admin flag 1 may delete admins.
        if (admin.getAdminFlag() != 1) {
            return ResponseBean.createError("没有删除管理员的权限");
        }

        // The body must look like {"ids": [3, 5]}; any other key leaves ids null and is rejected.
        Long ids[] = requestParam.get("ids");
        if (ids == null || ids.length == 0) {
            return ResponseBean.createError("传入的参数不能为空！");
        }
        //获取要删除的管理员集合
        List<Admin> admins = service.getAdmins(ids);
        if (admins == null || admins.size() <= 0) {
            return ResponseBean.createError("要删除的管理员不存在！");
        }
        // 1、不能有超级管理员
        // 2、不能删除自己
        for (Admin delAdmin : admins) {
            // All targets are checked before anything is deleted, and one failing target rejects
            // the whole batch; for example, ids [5, 7] where 7 has flag 1 deletes neither.
            if (!Objects.equals(delAdmin.getCompanyId(), admin.getCompanyId())) {
                return ResponseBean.createError("要删除的管理员不存在！");
            }
            if (delAdmin.getAdminFlag() == 1) {
                return ResponseBean.createError("无法删除超级管理员！");
            }
            // longValue() compares the numbers; == on two Long objects would compare references.
            if (delAdmin.getId().longValue() == admin.getId().longValue()) {
                return ResponseBean.createError("管理员无法删除自己 ！");
            }
        }
        //调用删除接口
        try {
            // The original ids array is passed, not the fetched list, so ids that getAdmins did
            // not return are still sent to delAdmins.
            service.delAdmins(ids);
        } catch (Exception e) {
            // Any failure in the service becomes this one generic error message.
            return ResponseBean.createError("批量删除管理员失败！");
        }
        return ResponseBean.createSuccess("删除成功！");
    }


    /**
     * 获取当前登陆的管理员信息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getCurrentAdminInfo", method = RequestMethod.GET)
    public ResponseBean getCurrentAdminInfo(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        // Returns the same Admin object that was stored on the request, unchanged.
        return ResponseBean.createSuccess(admin);
    }

    /**
     * 重置管理员密码
     *
     * @param requestParam
     * @return
     */
    @RequestMapping(value = "/resetPsd", method = RequestMethod.POST)
    public ResponseBean resetPsd(@RequestBody Map<String, Long[]> requestParam) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用批量重置密码接口传入的参数requestParam:{}", JSON.toJSONString(requestParam));
        }
        // An empty body map is rejected before looking for "ids".
        if (requestParam.isEmpty()) {
            return ResponseBean.createError("传入参数不合法");
        }
        Long[] adminIds = requestParam.get("ids");
        List<Admin> adminList = new ArrayList<>();
        if (adminIds == null || adminIds.length <= 0) {
            return ResponseBean.createError("传入参数不合法");
        }
        // Reads the same "loginUser" attribute through RequestContextHolder, because this handler
        // does not take the HttpServletRequest as a parameter.
        Admin loginUser = (Admin) RequestContextHolder.currentRequestAttributes()
                .getAttribute("loginUser", RequestAttributes.SCOPE_REQUEST);
        if (loginUser.getAdminFlag() != 1) {
            return ResponseBean.createError("没有重置密码的权限");
        }
        List<Admin> targets = service.getAdmins(adminIds);
        // When getAdmins returns null the company check is skipped, and ids it does not return are
        // still reset below.
        if (targets != null) {
            for (Admin target : targets) {
                if (!Objects.equals(target.getCompanyId(), loginUser.getCompanyId())) {
                    return ResponseBean.createError("传入参数不合法");
                }
            }
        }
        // Builds one Admin per id carrying only id and password. The digest has the same inputs on
        // every pass, so every target gets the same stored value.
        for (int i = 0; i < adminIds.length; i++) {
            Admin admin = new Admin();
            admin.setId(adminIds[i]);
            //密码加密
            String password = DigestUtil.MD5Digest(
                    ConfigLoadSystem.getStringValue("ADMIN.DEFAULT.PWD"),
                    ConfigLoadSystem.getStringValue("MD5.SALT")
            );
            admin.setPassword(password);
            adminList.add(admin);
        }
        service.resetPsds(adminList);
        // The plain configured default password is returned so the caller can pass it on to the
        // reset admins.
        return ResponseBean.createSuccess(ConfigLoadSystem.getStringValue("ADMIN.DEFAULT.PWD"));
    }

    /**
     * 获取管理员列表
     *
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
        // Both paging values are required; search may be null.
        if (pageSize == null || pageNo == null) {
            return ResponseBean.createError("传入参数为空");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // Note the argument order: pageNo comes before pageSize here, the reverse of the request
        // parameters.
        Pagination pagination = service.adminList(admin.getCompanyId(), search, pageNo, pageSize);
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用获取管理员列表接口传出的参数pagination:{}", JSON.toJSONString(pagination));
        }
        return ResponseBean.createSuccess(pagination);
    }


    /**
     * 删除管理员
     */
    @RequestMapping(value = "/deleteAdmins", method = RequestMethod.GET)
    public ResponseBean deleteAdmins(HttpServletRequest request) {
        //获取当前登录用户
        Admin admin = (Admin) request.getAttribute("loginUser");
        // The same flag-1 rule as del applies here.
        if (admin.getAdminFlag() != 1) {
            return ResponseBean.createError("没有删除管理员的权限");
        }
        Long companyId = admin.getCompanyId();
        // Only the caller's company id is passed; no admin ids are read from the request.
        service.deleteAdmins(companyId);
        return ResponseBean.createSuccess("");
    }

}
