/*
 * Exposes admin HTTP endpoints for a company's hidden-employee group: a paged listing, a full
 * listing with absolute avatar URLs, and bulk addition by employee id. Each handler reads an Admin
 * from the "loginUser" request attribute and uses its company id to scope the service call. After
 * a successful add, the company's employee-sync cache entry is deleted.
 */
package com.ralvalor.eoa.admin.control.hidden;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.hidden.bean.HiddenEmployeeResponse;
import com.ralvalor.eoa.hidden.service.IEmployeeHiddenService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.ContactsCache;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/hidden/")
public class HiddenEmployeeController {

    private Logger LOG = LoggerFactory.getLogger(HiddenEmployeeController.class);

    @Autowired
    private IEmployeeHiddenService employeeHiddenService;

    @Autowired
    private ContactsCache contactsCache;

    /**
     * 分页查询隐私组成员
     *
     */
    @RequestMapping(value = "/getHiddenEmployees", method = RequestMethod.GET)
    public ResponseBean getHiddenEmployees(HttpServletRequest request, Integer pageNo,
                                           Integer pageSize) {
        // Both paging values are required, and a missing one returns an error before any lookup.
        // No range check is made here, so zero or negative values go on to the service.
        if (pageSize == null || pageNo == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        // If the request carries no Admin under "loginUser", admin is null and the next call
        // throws NullPointerException.
        Admin admin = (Admin) request.getAttribute("loginUser");
        Pagination pagination = employeeHiddenService.getHiddenEmployees(admin.getCompanyId(),
            pageNo, pageSize);
        // The guard skips serialising the whole page to JSON when debug logging is off.
        if(LOG.isDebugEnabled()){
            LOG.debug("分页查询隐私组成员接口传出的参数pagination:{}", JSON.toJSONString(pagination));
        }
        return ResponseBean.createSuccess(pagination);
    }

    /**
     * 查询隐私组成员所有数据
     */
    @RequestMapping(value = "/getAllHiddenEmployees", method = RequestMethod.GET)
    public ResponseBean getAllHiddenEmployees(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        Pagination pagination = employeeHiddenService.getAllHiddenEmployees(admin.getCompanyId());
        List<HiddenEmployeeResponse> hiddenEmployeeResponses = pagination.getList();
        for (HiddenEmployeeResponse h : hiddenEmployeeResponses) {
            // Null avatars stay null. Any other avatar gets EOA_HOST and EOA_WEB_URL prepended, so
            // host "h", web path "/w" and avatar "/a.png" become "h/w/a.png". The list is changed
            // in place, and the same list is set back on the page afterwards.
            if(h.getAvatarUrl() == null){
                h.setAvatarUrl(null);
            }else{
                h.setAvatarUrl(ConfigLoadSystem.getStringValue("EOA_HOST") + ConfigLoadSystem.getStringValue("EOA_WEB_URL") + h.getAvatarUrl());
            }

        }
        pagination.setList(hiddenEmployeeResponses);
        if(LOG.isDebugEnabled()){
            LOG.debug("调用查询该企业下所有隐私组成员接口传出的参数pagination:{}", JSON.toJSONString(pagination));
        }
        return ResponseBean.createSuccess(pagination);
    }

    /**
     * 添加隐私组成员
     *
     */
    @RequestMapping(value = "/addHiddenEmployee", method = RequestMethod.POST)
    public ResponseBean addHiddenEmployee(@RequestBody Long[] employeeIds, HttpServletRequest request) {
        // Only a null body is rejected. An empty array still reaches the service.
        if (employeeIds == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("添加隐私组成员传递的参数employeeIds：{}", JSON.toJSONString(employeeIds));
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // Any exception from the service becomes one generic failure response, and the cache below
        // is then left untouched.
        try {
            employeeHiddenService.addHiddenEmployees(Arrays.asList(employeeIds), admin.getCompanyId());
        } catch (Exception e) {
            return ResponseBean.createError("添加失败!");
        }
        // The key is built from the company id, so company 42 clears "EMPLOYEE_SYNC_42". This runs
        // only after the add succeeded.
        contactsCache.del(new StringBuilder().append("EMPLOYEE_SYNC_").append(admin.getCompanyId()).toString());
        return ResponseBean.createSuccess("添加成功!");
    }
}
