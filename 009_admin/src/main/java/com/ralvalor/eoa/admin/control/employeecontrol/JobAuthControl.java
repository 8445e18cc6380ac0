/*
 * Provides admin REST endpoints for approval levels (JobAuth) and the employees assigned to adjust
 * them (JobAuthContr). list pages the company's approval levels. controlList returns the company's
 * EmployeeControl records and marks those whose employee is assigned to the given level.
 * getLeftControlList and getRightControlList give a picker its two sides as simplified employees
 * with id, name and an absolute avatar URL: company employees filtered by name, and the employees
 * already assigned to a level. assignEmpl passes a comma-separated id list to the save service,
 * or, when the list is empty, deletes the level's assignments and fails when it has none.
 */
package com.ralvalor.eoa.admin.control.employeecontrol;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.DeptAndEmployee;
import com.ralvalor.eoa.contacts.bean.SimpleEmployeeBean;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.bean.JobAuth;
import com.ralvalor.eoa.employeecontrol.bean.JobAuthContr;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.employeecontrol.service.IJobAuthControlService;
import com.ralvalor.eoa.employeecontrol.service.IJobAuthService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;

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

/**
 * 审批级别调整人员
 */
@RestController
@RequestMapping(value = "/admin/auth/")
public class JobAuthControl {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IJobAuthService service;
    @Autowired
    private IEmployeeControlService employeeControlService;
    @Autowired
    private IJobAuthControlService jobAuthControlService;
    @Autowired
    private EmployeeService employeeService;


    /**
     * 获取审批级别-调整人员（左侧部门负责人及中层以上管理人员）
     * @param id（审批级别id）
     * @param search(搜索框姓名查询)
     * @param request
     * @return
     */
    @RequestMapping(value = "controlList", method = RequestMethod.GET)
    public ResponseBean controlList(Long id, String search, HttpServletRequest request) {

        Admin admin = (Admin) request.getAttribute("loginUser");
        /*分管领导及中层以上管理员*/
        List<EmployeeControl> employeeControlList = employeeControlService.list(search, admin.getCompanyId());
        /*调整人员集合employeeIds*/
        List<JobAuthContr> jobAuthControlList = jobAuthControlService.listByAuthId(id);
        /*从调整人员集合中查找对应的负责人并设置选中状态为选中状态*/
        if(employeeControlList != null && employeeControlList.size() > 0){
            // Marking and enrichment happen only when both lists are non-empty; when the level has
            // no assignments, the records are returned unmarked and without the getEmployeeControl
            // call.
            if(jobAuthControlList != null && jobAuthControlList.size() > 0){
            for (EmployeeControl employeeControl : employeeControlList) {
                for (JobAuthContr jobAuthContr : jobAuthControlList) {
                    // Spring's StringUtils.isEmpty(Object) is true for null, so this requires a
                    // record id and an assignment authId, then compares employee ids as primitive
                    // longs rather than as Long references; for example, a record for employee 12
                    // and an assignment for employee 12 match, and break stops at the first match.
                    if (!StringUtils.isEmpty(employeeControl.getId())&&!StringUtils.isEmpty(jobAuthContr.getAuthId())&&employeeControl.getEmployeeId().longValue() == jobAuthContr.getEmployeeId().longValue()) {
                        employeeControl.setChecked(true);
                        break;
                    }
                }
                // This runs for every record, matched or not, and its return value is ignored.
                employeeControlService.getEmployeeControl(employeeControl);
            }}
        }
        return ResponseBean.createSuccess(employeeControlList);

    }


    /**
     * 添加调整人员
     */
    @RequestMapping(value = "assignEmpl", method = RequestMethod.POST)
    public ResponseBean assignEmpl( @RequestBody JobAuthContr jobAuthContr, HttpServletRequest request) {
        // A null authId counts as empty here, so a level id is required.
        if(StringUtils.isEmpty(jobAuthContr.getAuthId())) {
            return ResponseBean.createError("传入参数不合法");
        }
        // A level that is not found passes this check; only a level belonging to another company
        // is rejected.
        JobAuth jobAuth = service.get(jobAuthContr.getAuthId());
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (jobAuth != null && !Objects.equals(jobAuth.getCompanyId(), admin.getCompanyId())) {
            return ResponseBean.createError("传入参数不合法");
        }
        // The creation time is set before either branch, although only the save branch hands the
        // bean to the service.
        jobAuthContr.setCreateTime(System.currentTimeMillis());

        // "2,6" is split and saved, but a value of only commas, such as ",", splits to an empty
        // array, so nothing is saved and success is still returned.
        if (!StringUtils.isEmpty(jobAuthContr.getEmployeeIds())) {
            String[] split = jobAuthContr.getEmployeeIds().split(",");
            if (!ArrayUtils.isEmpty(split)) {
                jobAuthControlService.save(jobAuthContr, split);
            }
        } else {
            //调用账号删除级别的
            boolean b = jobAuthControlService.getCountByAuthId(jobAuthContr.getAuthId());
            // With an empty id list, all assignments of the level are deleted when it has any;
            // otherwise the request fails, so clearing a level that has no adjusters reports an
            // error.
            if (b) {
                jobAuthControlService.delByAuthId(jobAuthContr.getAuthId());
            } else {
                return ResponseBean.createError("该级别暂无调整人员！");
            }

        }
        return ResponseBean.createSuccess("");
    }

    /**
     * 获取审批级别列表
     */
    @RequestMapping(value = "list", method = RequestMethod.GET)
    public ResponseBean list(String search, Integer pageNo, Integer pageSize, HttpServletRequest request) {
        // Both paging values are required; search may be null and is passed on together with the
        // admin's company.
        if (pageSize == null || pageNo == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        Pagination<JobAuth> pagination = service.list(search, admin.getCompanyId(), pageNo, pageSize);
        return ResponseBean.createSuccess(pagination);
    }

    /**
     * 获取审批级别-调整人员（左侧公司部门负责人的姓名）
     * @param id（审批级别id）
     * @param search(搜索框姓名查询)
     * @param request
     * @return
     */
    @RequestMapping(value = "getLeftControlList", method = RequestMethod.GET)
    public ResponseBean getLeftControlList(Long id, String search, HttpServletRequest request) {
        if(logger.isDebugEnabled()){
            logger.debug("审批级别调整人员获取左侧的人员传递的参数id{},search{}",id,search);
        }
        // Employees are chosen by the search name and the admin's company only; the id parameter
        // appears in the log and plays no part in the query.
        Admin admin = (Admin) request.getAttribute("loginUser");
        /*公司部门负责人*/
        List<Employee> employeeControlList = employeeService.getAllEmployees(search, admin.getCompanyId());
        // Only the employees list of this bean is filled; its other fields stay as the constructor
        // left them.
        DeptAndEmployee deptAndEmployee = new DeptAndEmployee();
        List<SimpleEmployeeBean> employees = new ArrayList<>();
        if(employeeControlList != null && employeeControlList.size() > 0){
            for (Employee employeeControl : employeeControlList) {
                SimpleEmployeeBean simpleEmployeeBean = new SimpleEmployeeBean();
                simpleEmployeeBean.setId(employeeControl.getId());
                simpleEmployeeBean.setName(employeeControl.getName());
                // A non-blank avatar path is made absolute by prefixing the EOA_HOST and then the
                // EOA_WEB_URL configuration values; a blank path leaves avatarUrl unset.
                if(org.apache.commons.lang3.StringUtils.isNotBlank(employeeControl.getAvatarUrl())){
                    simpleEmployeeBean.setAvatarUrl(ConfigLoadSystem.getStringValue("EOA_HOST")+ConfigLoadSystem.getStringValue("EOA_WEB_URL")+employeeControl.getAvatarUrl());
                }
                employees.add(simpleEmployeeBean);
            }
        }

        deptAndEmployee.setEmployees(employees);
        if(logger.isDebugEnabled()){
            logger.debug("审批级别调整人员获取左侧的人员传出的参数deptAndEmployee{}", JSON.toJSONString(deptAndEmployee));
        }
        return ResponseBean.createSuccess(deptAndEmployee);

    }

    /**
     * 获取审批级别-调整人员（右侧引入的员工的姓名）
     * @param id（审批级别id）
     * @param request
     * @return
     */
    @RequestMapping(value = "getRightControlList", method = RequestMethod.GET)
    public ResponseBean getRightControlList(Long id, HttpServletRequest request) {
        if(logger.isDebugEnabled()) {
            logger.debug("审批级别调整人员获取右侧的人员传递的参数id{}", id);
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        // A null id skips the lookup, so the company check passes and null is still passed to
        // getEmployeesByAuthId.
        JobAuth jobAuth = id == null ? null : service.get(id);
        if (jobAuth != null && !Objects.equals(jobAuth.getCompanyId(), admin.getCompanyId())) {
            return ResponseBean.createError("传入参数不合法");
        }
        /*该审批级别的调整人员*/
        List<Employee> jobAuthControlList = employeeService.getEmployeesByAuthId(id);
        // Each employee is mapped the same way as in getLeftControlList, but the result is
        // returned as a plain list rather than inside a DeptAndEmployee.
        List<SimpleEmployeeBean>  employees = new ArrayList<>();
        if(jobAuthControlList != null && jobAuthControlList.size() > 0){
            for (Employee employee : jobAuthControlList) {
                SimpleEmployeeBean simpleEmployeeBean = new SimpleEmployeeBean();
                simpleEmployeeBean.setId(employee.getId());
                simpleEmployeeBean.setName(employee.getName());
                // This uses the same avatar rule as the left side: the EOA_HOST and EOA_WEB_URL
                // prefixes for a non-blank path, and no URL otherwise.
                if(org.apache.commons.lang3.StringUtils.isNotBlank(employee.getAvatarUrl())){
                    simpleEmployeeBean.setAvatarUrl(ConfigLoadSystem.getStringValue("EOA_HOST")+ConfigLoadSystem.getStringValue("EOA_WEB_URL")+employee.getAvatarUrl());
                }
                employees.add(simpleEmployeeBean);
            }
        }
        //设置右侧数据
        if(logger.isDebugEnabled()){
            logger.debug("审批级别调整人员获取右侧的人员传出的参数employees{}", JSON.toJSONString(employees));
        }
        return ResponseBean.createSuccess(employees);

    }
}
