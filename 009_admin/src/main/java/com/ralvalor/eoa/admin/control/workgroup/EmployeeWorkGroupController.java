/*
 * Serves the /admin/workGroup/ JSON endpoints to create, edit, delete, page through, list and view
 * work groups. Most handlers take the company id, and for writes the admin id, from the
 * "loginUser" request attribute, then pass them to IEmployeeWorkGroupService. Add and edit
 * validate their body through @SpringValid. Both then call checkWorkGroupName before writing, and
 * return a duplicate-name error when it yields false. The del and detail handlers act on ids
 * alone, and detail uses the company id only in its log message.
 */
package com.ralvalor.eoa.admin.control.workgroup;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroup;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroupRequest;
import com.ralvalor.eoa.workgroup.service.IEmployeeWorkGroupService;
import com.ralvalor.framework.validation.annotation.SpringValid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @description: 工作组 Controller
 */
@Controller
@RequestMapping("/admin/workGroup/")
public class EmployeeWorkGroupController {

    /**
     * Debug output below is guarded by isDebugEnabled, so JSON serialization only happens when
     * debug logging is on.
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private IEmployeeWorkGroupService service;


    /**
     * 添加工作组
     *
     * @param employeeWorkGroupRequest
     * @param request
     * @return
     */
    @RequestMapping(value = "add", method = RequestMethod.POST)
    @ResponseBody
    public ResponseBean add(HttpServletRequest request, @RequestBody @SpringValid EmployeeWorkGroupRequest
            employeeWorkGroupRequest) {

        Admin admin = (Admin) request.getAttribute("loginUser");

        if (LOG.isDebugEnabled()) {
            LOG.debug("添加工作组请求参数:companyId{},employeeWorkGroupRequest{},accountId{}", admin.getCompanyId(),
                    JSON.toJSONString(employeeWorkGroupRequest), admin.getId());
        }

        // The body's id is passed along with the name, so one check serves both add and edit. A
        // false result means the name is already used in this company.
        Boolean flag = service.checkWorkGroupName(employeeWorkGroupRequest.getName(),
                employeeWorkGroupRequest.getId(),
                admin.getCompanyId());
        if (!flag) {
            return ResponseBean.createError("工作组名称不能重复");
        }
        // Company and creator ids come from the logged-in admin, not the body.
        service.add(employeeWorkGroupRequest, admin.getCompanyId(), admin.getId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 编辑工作组
     *
     * @param employeeWorkGroupRequest
     * @param request
     * @return
     */
    @RequestMapping(value = "edit", method = RequestMethod.POST)
    @ResponseBody
    public ResponseBean edit(HttpServletRequest request, @RequestBody @SpringValid EmployeeWorkGroupRequest
            employeeWorkGroupRequest) {

        Admin admin = (Admin) request.getAttribute("loginUser");

        if (LOG.isDebugEnabled()) {
            LOG.debug("编辑工作组请求参数:companyId{},employeeWorkGroupRequest{},accountId{}", admin.getCompanyId(),
                    JSON.toJSONString(employeeWorkGroupRequest), admin.getId());
        }

        // A null or zero id is rejected before the name check, because edit needs an existing
        // group to target.
        if (employeeWorkGroupRequest.getId() == null || employeeWorkGroupRequest.getId() == 0) {
            return ResponseBean.createError("工作组id不能为空");
        } else {
            Boolean flag = service.checkWorkGroupName(employeeWorkGroupRequest.getName(),
                    employeeWorkGroupRequest.getId(),
                    admin.getCompanyId());
            if (!flag) {
                return ResponseBean.createError("工作组名称不能重复");
            }
            // As in add, the company and editor ids come from the session user rather than the
            // request body.
            service.edit(employeeWorkGroupRequest, admin.getCompanyId(), admin.getId());
            return ResponseBean.createSuccess("");
        }
    }

    /**
     * 删除工作组
     *
     * @param request
     * @param param
     * @return
     */
    @RequestMapping(value = "del", method = RequestMethod.POST)
    @ResponseBody
    public ResponseBean del(HttpServletRequest request, @RequestBody Map<String, Object> param) {

        // "ids" must deserialize as a JSON array. Any other type makes this cast fail with
        // ClassCastException.
        List<Object> ids = (List<Object>) param.get("ids");
        // 删除工作组请求参数 (主键id)
        if (LOG.isDebugEnabled()) {
            LOG.debug("删除工作组请求参数:ids{}", JSON.toJSONString(ids));
        }

        // A missing or empty list throws instead of returning an error ResponseBean, so the
        // response comes from whatever handles exceptions.
        if (CollectionUtils.isEmpty(ids)) {
            throw new IllegalArgumentException("传递参数不合法");
        }
        List<Long> idList = new ArrayList<Long>();
        // 重组ids,将参数转为Long
        for (Object id : ids) {
            // Going through String.valueOf accepts JSON numbers and numeric strings alike: 12 and
            // "12" both become 12L. Values such as 1.5 or "abc" throw NumberFormatException before
            // anything is deleted.
            idList.add(Long.parseLong(String.valueOf(id)));
        }
        service.delAll(idList);
        return ResponseBean.createSuccess("");
    }


    /**
     * 分页查询工作组记录
     *
     * @param request
     * @param pageNo
     * @param pageSize
     * @return
     */
    @RequestMapping(value = "query", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean query(HttpServletRequest request, Integer pageNo, Integer pageSize) {


        String key = request.getParameter("key");
        Admin admin = (Admin) request.getAttribute("loginUser");
        // 工作组列表请求参数
        if (LOG.isDebugEnabled()) {
            LOG.debug("工作组列表请求参数:companyId{},pageNo{},pageSize{},key{}", admin.getCompanyId(), pageNo, pageSize, key);
        }

        // A missing pageNo defaults to 1 and a missing pageSize to 10. Values that are present,
        // including zero, are used unchanged.
        if (pageNo == null) {
            pageNo = 1;
        }
        if (pageSize == null) {
            pageSize = 10;
        }

        Map<String, Object> result = new HashMap<>();
        List<EmployeeWorkGroup> employeeWorkGroups;
        // total is the size of the company's full list from queryAll, without the key filter. With
        // a key set, it can exceed the number of matching groups.
        int total = service.queryAll(admin.getCompanyId()).size();
        employeeWorkGroups = service.query(admin.getCompanyId(), pageNo, pageSize, key);

        // The client reads the page from "workGroupList" and the count from "total".
        result.put("workGroupList", employeeWorkGroups);
        result.put("total", total);
        // 工作组列表返回结果
        if (LOG.isDebugEnabled()) {
            LOG.debug("工作组列表返回结果:{}", JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * 查询所有工作组记录
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryAll", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean queryAll(HttpServletRequest request) {

        Admin admin = (Admin) request.getAttribute("loginUser");


        // 获取企业下所有工作组请求参数
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取企业下所有工作组请求参数:companyId{}", admin.getCompanyId());
        }
        List<EmployeeWorkGroup> employeeWorkGroups = service.queryAll(admin.getCompanyId());

        // 获取企业下所有工作组返回结果
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取企业下所有工作组返回结果:{}", JSON.toJSONString(employeeWorkGroups));
        }
        return ResponseBean.createSuccess(employeeWorkGroups);
    }

    /**
     * 查询工作组详情
     *
     * @param request
     * @param id
     * @return
     */
    @RequestMapping(value = "detail/{id}", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean detail(HttpServletRequest request, @PathVariable Long id) {

        Admin admin = (Admin) request.getAttribute("loginUser");
        // 工作组详情请求参数
        if (LOG.isDebugEnabled()) {
            LOG.debug("工作组详情请求参数:companyId{},id{}", admin.getCompanyId(), id);
        }
        // The group is looked up by id alone.
        EmployeeWorkGroup employeeWorkGroup = service.detail(id);

        // 工作组详情返回结果
        if (LOG.isDebugEnabled()) {
            LOG.debug("工作组详情返回结果:{}", JSON.toJSONString(employeeWorkGroup));
        }
        return ResponseBean.createSuccess(employeeWorkGroup);
    }

    /**
     * 删除当前企业下的所有工作组
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "deleteWorkGroup", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean deleteWorkGroup(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        Long companyId = admin.getCompanyId();
        // Deletes every work group of the caller's company in one call, and this handler is mapped
        // to GET.
        service.deleteWorkGroupByCompanyId(companyId);
        return ResponseBean.createSuccess("");
    }
}
