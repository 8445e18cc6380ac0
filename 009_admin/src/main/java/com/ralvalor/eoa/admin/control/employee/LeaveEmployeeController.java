/*
 * Serves a POST endpoint that returns one page of departed employees for the logged-in admin's
 * company, filtered by the time range and name in the JSON body. Once the page is loaded, each
 * employee on it is annotated in two ways. Counts from the cert service are attached, and the
 * employee is marked bound when totalCount is positive. A controller flag and icon are set when
 * the employee's id appears among the employee ids of the EmployeeControl records returned by the
 * control service. The admin is read from the "loginUser" request attribute.
 */
package com.ralvalor.eoa.admin.control.employee;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.bean.SearchEmployeeBean;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 离职人员控制
 */
@RestController
@RequestMapping(value = "/admin/leave/employee")
public class LeaveEmployeeController {
    /**
     * Debug output is guarded so the JSON serialisation of the request and the result runs only
     * when debug is enabled.
     */
    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private EmployeeService employeeService;
    @Autowired
    private IEmployeeControlService employeeControlService;
    @Autowired
    private IEmployeeCertService service;
    /**
     * 查询离职人员列表
     *
     * @param searchEmployeeBean (查询参数)
     * @param request (控制层请求参数)
     * @return ResponseBean
     */
    @RequestMapping(value = "/list", method = RequestMethod.POST)
    public ResponseBean list(@RequestBody SearchEmployeeBean searchEmployeeBean, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询离职人员列表传入的参数searchEmployeeBean:{}", JSON.toJSONString(searchEmployeeBean));
        }
        // The same admin's company id scopes both the page query and every per-employee count
        // call, so this attribute must already hold an Admin.
        final Admin attribute = (Admin) request.getAttribute("loginUser");
        Pagination<Employee> result = null;
        result = employeeService.leaveEmployeeList(searchEmployeeBean.getStartTime(), searchEmployeeBean.getEndTime(), searchEmployeeBean.getName(), attribute.getCompanyId(),searchEmployeeBean.getPageNo(),searchEmployeeBean.getPageSize());
        // An empty page skips all enrichment, including the control-service lookup.
        if (request != null && result.getTotal() > 0) {
            EmployeeControl employeeControl = new EmployeeControl();
            List<EmployeeControl> ecList = employeeControlService.list(employeeControl);
            // The map is keyed by employee id so that each employee on the page needs only a
            // membership test; when two records share an employee id, the later one replaces the
            // earlier, which changes nothing because only key presence is used.
            Map<Long, EmployeeControl> ecMap = new HashMap<>();
            if (ecList != null && !ecList.isEmpty()) {
                for (EmployeeControl ec : ecList) {
                    ecMap.put(ec.getEmployeeId(), ec);
                }
            }
            for (Employee e : result.getList()) {
                // This makes one count call per employee, so a page of 20 employees makes 20
                // calls; the map is attached even when it is null.
                Map<String, Long> countMap = service.count(attribute.getCompanyId(),e.getId());
                if(countMap != null && countMap.get("totalCount") > 0){
                    //是否绑定服务
                    e.setBind(true);
                }
                e.setCountMap(countMap);

                // Both branches set the flag and the icon, so every returned employee carries an
                // explicit value: employee 7 with a control record gets "chargeIcon" and true, and
                // any other employee gets "" and false.
                if (ecMap.containsKey(e.getId())) {
                    /*设置分管领导标记*/
                    e.setIconSkin("chargeIcon");
                    e.setController(true);
                } else {
                    e.setController(false);
                    e.setIconSkin("");
                }
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询离职人员列表传出的参数result:{}", JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }
}
