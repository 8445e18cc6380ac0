/*
 * Provides admin REST endpoints to save, update, read, list and delete EmployeeControl records
 * within the logged-in admin's company. save and update take JSON bodies, while get, list and del
 * take request parameters. save stamps the admin's company id onto the record. update, get and del
 * first load the stored record and reject it when its company differs from the admin's. Control
 * type 3 requires controlDepts, and on update the service derives controlDeptsChildren from that
 * value before the update is passed on. get and del have no request argument, so they obtain the
 * admin through currentAdmin.
 */
package com.ralvalor.eoa.admin.control.employeecontrol;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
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

@RestController
@RequestMapping(value = "/admin/employeeControl/")
public class EmployeeControlControl {
    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IEmployeeControlService service;
    @Autowired
    private EmployeeAccountService employeeAccountService;
    @Autowired
    private RedisUtil redisUtil;

    @RequestMapping(value = "save", method = RequestMethod.POST)
    public ResponseBean save(@RequestBody EmployeeControl employeeControl, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用保存部门负责人接口传入的参数employeeControl:{}", JSON.toJSONString(employeeControl));
        }
        // Both controlType and the comma-separated employeeIds are required before anything else
        // is checked.
        if (employeeControl.getControlType() == null || StringUtils.isEmpty(employeeControl.getEmployeeIds())) {
            return ResponseBean.createError("传入参数不合法");
        }
        /*控制类型为管辖单位时，数据为空报错*/
        if (employeeControl.getControlType() == 3) {
            if (StringUtils.isEmpty(employeeControl.getControlDepts())) {
                return ResponseBean.createError("传入参数不合法,管辖单位信息传递为空");
            }
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // The admin's company replaces whatever company id the body carried, so a saved record
        // always belongs to the caller's company.
        employeeControl.setCompanyId(admin.getCompanyId());
        // For "3,5,9" this gives ["3","5","9"], but a value made only of commas, such as ",,",
        // splits to an empty array and is rejected by the next check.
        String[] split = employeeControl.getEmployeeIds().split(",");
        if (ArrayUtils.isEmpty(split)) {
            return ResponseBean.createError("请选择部门负责人");
        }
        // The split ids are handed to the service as strings, together with the bean.
        service.save(employeeControl,split);
        return ResponseBean.createSuccess("");
    }

    @RequestMapping(value = "update", method = RequestMethod.POST)
    public ResponseBean update(@RequestBody EmployeeControl employeeControl, HttpServletRequest request) {
        // The company id is set before logging, so the debug line already shows the admin's
        // company.
        final Admin admin = (Admin) request.getAttribute("loginUser");
        employeeControl.setCompanyId(admin.getCompanyId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用更新部门负责人接口传入的参数employeeControl:{}", JSON.toJSONString(employeeControl));
        }
        if (employeeControl.getId() == null || employeeControl.getControlType() == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        // A missing record is not rejected here; only a stored record that belongs to another
        // company ends the request.
        EmployeeControl oldControl = service.get(employeeControl.getId());
        if (oldControl != null && !Objects.equals(oldControl.getCompanyId(), admin.getCompanyId())) {
            return ResponseBean.createError("传入参数不合法");
        }
        // The modification time is stored as epoch milliseconds.
        employeeControl.setModifyTime(System.currentTimeMillis());
        if (employeeControl.getControlType() == 3) {
            //传入参数不合法
            if (StringUtils.isEmpty(employeeControl.getControlDepts())) {
                return ResponseBean.createError("传入参数不合法");
            }
            // The children value is computed only for control type 3; for other types,
            // controlDeptsChildren stays as the body sent it.
            String controlDeptsChildren = service.getControlDeptsChildren(employeeControl.getControlDepts(), employeeControl.getCompanyId());
            employeeControl.setControlDeptsChildren(controlDeptsChildren);
        }
        service.update(employeeControl);
        return ResponseBean.createSuccess("");
    }

    @RequestMapping("get")
    public ResponseBean get(Long id) {
        if (id == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        EmployeeControl employeeControl = service.get(id);
        // The admin comes from the thread-bound request, because this handler has no request
        // argument.
        if (employeeControl != null && !Objects.equals(employeeControl.getCompanyId(), currentAdmin().getCompanyId())) {
            return ResponseBean.createError("传入参数不合法");
        }
        // The return value is ignored, so only changes that the service makes to the passed object
        // reach the response.
        service.getEmployeeControl(employeeControl);
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用获取部门负责人接口传出的参数employeeControl:{}", JSON.toJSONString(employeeControl));
        }
        return ResponseBean.createSuccess(employeeControl);
    }

    @RequestMapping(value = "/getSelectedEmployees", method = RequestMethod.GET)
    public ResponseBean getSelectedEmployees(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        List<Long> employeeIds = service.getEmployeeIds(admin.getCompanyId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询审批范围中被选中的人接口传出的参数：{}", JSON.toJSONString(employeeIds));
        }
        return ResponseBean.createSuccess(employeeIds);
    }

    @RequestMapping("list")
    public ResponseBean list(String search, Integer pageNo, Integer pageSize, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用查询部门负责人列表接口传入的参数search:{},pageNo:{},pageSize:{}", search, pageNo, pageSize);
        }
        // Both paging values are required, while search may be null.
        if (pageSize == null || pageNo == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        Pagination<EmployeeControl> pagination = service.list(search, admin.getCompanyId(), pageNo, pageSize);
        if (pagination.getList() != null && pagination.getList().size() > 0) {
            for (EmployeeControl employeeControl1 : pagination.getList()) {
                // Assigning to the loop variable leaves the list entries as they were, so the
                // pagination returned reflects only in-place changes made by the service.
                employeeControl1 = service.getEmployeeControl(employeeControl1);

                if (LOG.isDebugEnabled()) {
                    LOG.debug("employeeControl1:{}", JSON.toJSONString(employeeControl1));
                }
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用查询部门负责人列表接口传出的参数pagination:{}", JSON.toJSONString(pagination));
        }
        return ResponseBean.createSuccess(pagination);
    }

    @RequestMapping(value = "del", method = RequestMethod.GET)
    public ResponseBean del(String ids) {
        if (StringUtils.isEmpty(ids)) {
            return ResponseBean.createError("传入参数不合法");
        }
        // "4,8" becomes the ids 4 and 8; a piece that is not numeric makes Long.parseLong throw
        // NumberFormatException.
        String[] split = ids.split(",");
        List<Long> controList = new ArrayList<>();
        if (!ArrayUtils.isEmpty(split)) {
            Admin admin = currentAdmin();
            // All ids are checked before any deletion, so one id from another company rejects the
            // whole batch and nothing is deleted; ids with no stored record are still added to the
            // delete list.
            for (String splitId : split) {
                Long controlId = Long.parseLong(splitId);
                EmployeeControl control = service.get(controlId);
                if (control != null && !Objects.equals(control.getCompanyId(), admin.getCompanyId())) {
                    return ResponseBean.createError("传入参数不合法");
                }
                controList.add(controlId);
            }
            service.del(controList);
        }
        return ResponseBean.createSuccess("");
    }

    /**
     * RequestContextHolder returns the request bound to the current thread;
     * currentRequestAttributes throws IllegalStateException when none is bound, so this works only
     * while a request is being handled.
     */
    private Admin currentAdmin() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        return (Admin) request.getAttribute("loginUser");
    }
}
