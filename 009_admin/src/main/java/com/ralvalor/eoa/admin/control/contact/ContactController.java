/*
 * Offers name searches over employees and departments for the admin's company. Each handler fills
 * a fresh probe bean with the company id of the loginUser Admin and the raw search parameter, then
 * passes it to the matching service search. The list that comes back is reshaped into a map that
 * holds the list and its size, so the client gets the same two keys even when nothing matches.
 */
package com.ralvalor.eoa.admin.control.contact;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/contact")
public class ContactController {

    /**
     * 记录日志
     */
    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private DeptService deptService;

    @Autowired
    private EmployeeService employeeService;

    @RequestMapping(value = "/employee/search", method = RequestMethod.GET)
    public ResponseBean employeeSearch(String search, HttpServletRequest request) {
        Employee employee = new Employee();
        Map<String, Object> result = new HashMap<String, Object>();
        // 获取管理员身份信息
        Admin attribute = (Admin) request.getAttribute("loginUser");
        employee.setCompanyId(attribute.getCompanyId());
        employee.setName(search);
        List<Employee> employees = employeeService.searchList(employee);

        // A null or an empty result both give an empty list and a count of 0; for example, three
        // matching employees give employsCount 3 and a three-element employs list.
        if (employees != null && !employees.isEmpty()) {
            result.put("employs", employees);
            result.put("employsCount", employees.size());
        } else {
            result.put("employs", new ArrayList<Employee>());
            result.put("employsCount", 0);
        }
        if(LOG.isDebugEnabled()) {
        	LOG.debug("调用员工搜索接口传出的参数result:{}", JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }

    @RequestMapping(value = "/dept/search", method = RequestMethod.GET)
    public ResponseBean deptSearch(String search, HttpServletRequest request) {
        Dept dept = new Dept();
        Map<String, Object> result = new HashMap<String, Object>();
        // 获取管理员身份信息
        Admin attribute = (Admin) request.getAttribute("loginUser");
        dept.setCompanyId(attribute.getCompanyId());
        dept.setName(search);
        List<Dept> depts = deptService.searchDeptList(dept);

        // The dept result is normalised the same way, with the keys depts and deptsCount.
        if (depts != null && !depts.isEmpty()) {
            result.put("depts", depts);
            result.put("deptsCount", depts.size());
        } else {
            result.put("depts", new ArrayList<Dept>());
            result.put("deptsCount", 0);
        }
        if(LOG.isDebugEnabled()) {
        	LOG.debug("调用部门搜索接口传出的参数result:{}", JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }
}
