/*
 * Admin REST endpoints for an app's visibility range. The save endpoint passes a list of entries
 * to the service under the caller's company and then evicts that company's cached app list in
 * Redis. The read endpoint loads the stored entries and turns each into a display map with type,
 * name and id. Entry types are 1 for the whole company, 2 for an employee and 3 for a department,
 * and the whole-company entry is always put first. Both endpoints take the caller's account from
 * the request attribute "_CURRENT_USER_".
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.bean.ApproveAppAuthority;
import com.ralvalor.eoa.approve.service.IApproveAppAuthorityService;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5/background/approve/app/")
public class ApproveAppAuthorityControl {

    private Logger LOG = LoggerFactory.getLogger(ApproveAppAuthorityControl.class);

    @Autowired
    private IApproveAppAuthorityService service;

    @Autowired
    private EmployeeService es;

    @Autowired
    private DeptService deptService;

    @Autowired
    private CompanyService companyService;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * The company id is appended to this prefix, so each company has its own cache key; company 42
     * uses the prefix followed by "42".
     */
    private static final String APP_LIST_CACHE = "MYP_APP_LIST_CACHE_";

    /**
     * 修改可见范围
     *
     * @param request
     * @param data
     * @return
     */
    @RequestMapping(value = "authority/add/{appId}")
    public ResponseBean save(HttpServletRequest request, @PathVariable long appId,
                             @RequestBody List<Map<String, Object>> data) {
        // The attribute is cast and used without a null check, and its company id scopes the save
        // to the caller's company.
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");

        if (LOG.isDebugEnabled()) {
            LOG.debug("修改应用可见范围，请求参数appId:{} list:{}", appId, JSON.toJSONString(data));
        }
        // The save runs before the cache eviction, so the next read of the app list is rebuilt
        // from the saved data.
        service.save(data, appId, companyAuthorityAccount.getCompanyId());

        // If the first delete throws, the error is logged at debug level and the delete is tried
        // once more; a second failure is not caught and leaves the handler.
        try {
            redisUtil.KEYS.del(APP_LIST_CACHE + companyAuthorityAccount.getCompanyId());
        } catch (Exception e) {
            LOG.debug("清除应用缓存出错", e);
            // 删除缓存 下次重新获取
            redisUtil.KEYS.del(APP_LIST_CACHE + companyAuthorityAccount.getCompanyId());
        }
        return ResponseBean.createSuccess("");
    }

    /**
     * 获取应用适用范围
     *
     * @param appId
     * @return
     */
    @RequestMapping(value = "authority/{appId}")
    public ResponseBean get(@PathVariable Long appId, HttpServletRequest request) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
        if (LOG.isDebugEnabled()) {
            LOG.debug("请求参数为appId:{}", appId);
        }
        // The lookup is limited to the caller's company, so another company's entries for the same
        // appId are not returned.
        List<ApproveAppAuthority> listAuth = service.queryAuthority(appId, companyAuthorityAccount.getCompanyId());

        // Holds the whole-company entry. Several type 1 rows write the same keys into this one
        // map, so at most one such entry reaches the result.
        Map<String, Object> all = new HashMap<>();
        LinkedList<Map<String, Object>> list = new LinkedList<>();
        for (ApproveAppAuthority appAuthority : listAuth) {
            Map<String, Object> data = new HashMap<>();
            switch (appAuthority.getType()) {
                //全企业
                case 1:
                    Company company = companyService.getById(companyAuthorityAccount.getCompanyId());
                    all.put("type", appAuthority.getType());
                    all.put("name", company.getName());
                    // The whole company has no single target id, so 0 is sent in its place.
                    all.put("id", 0);
                    break;
                //员工
                case 2:
                    // typeValue holds one employee id as a string, wrapped in an array for the
                    // service call; only the first employee returned is used.
                    String[] ids = {appAuthority.getTypeValue()};
                    List<Employee> employees = es.getEmployees(ids);
                    if (employees != null && employees.size() > 0) {
                        data.put("type", appAuthority.getType());
                        data.put("name", employees.get(0).getName());
                        //头像
                        if (StringUtils.isNotBlank(employees.get(0).getAvatarUrl())) {
                            data.put("avatarUrl",
                                    ConfigLoadSystem.getStringValue("H5_HOST") + ConfigLoadSystem.getStringValue("H5_WEB_URL") + employees.get(0).getAvatarUrl());
                        } else {
                            data.put("avatarUrl", null);
                        }
                        data.put("id", employees.get(0).getId());
                    }
                    break;
                //部门
                case 3:
                    // typeValue is parsed as a long, so a non-numeric value throws
                    // NumberFormatException and ends the request.
                    Dept dept = deptService.getDept(Long.parseLong(appAuthority.getTypeValue()));
                    if (dept != null) {
                        data.put("type", appAuthority.getType());
                        data.put("name", dept.getName());
                        data.put("id", dept.getId());
                    }
                    break;
                default:
                    break;
            }
            // An entry whose employee or department no longer resolves, or whose type is not 1 to
            // 3, leaves data empty and is dropped.
            if (!data.isEmpty()) {
                list.add(data);
            }
        }
        if (!all.isEmpty()) {
            // The whole-company entry is prepended so it comes first whatever order the rows were
            // stored in.
            list.addFirst(all);
        }

        if(LOG.isDebugEnabled()){
            LOG.debug("获取应用可见范围返回结果：{}", JSON.toJSONString(list));
        }

        return ResponseBean.createSuccess(list);
    }
}
