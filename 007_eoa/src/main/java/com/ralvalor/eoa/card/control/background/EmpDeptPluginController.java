/*
 * Serves the person and department picker for the company of the account stored in the
 * _CURRENT_USER_ request attribute. searchPlugin either hands a non-blank keyword to
 * searchEmpAndDept or browses the tree. When browsing, a synthetic root with id 0 named after the
 * company stands above the real departments. A request then returns all employees, just that root,
 * or one department's children and members with the root prepended to its breadcrumb. Avatar paths
 * are made absolute by prefixing the H5_HOST and H5_WEB_URL settings from ConfigLoadSystem.
 */
package com.ralvalor.eoa.card.control.background;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.control.background.SelectWidgetControl;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.DeptAndEmployee;
import com.ralvalor.eoa.contacts.bean.SimpleDeptBean;
import com.ralvalor.eoa.contacts.bean.SimpleEmployeeBean;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 人员部门插件搜索
 */
@RestController
@RequestMapping("/h5/background/")
public class EmpDeptPluginController {

  @Autowired
  private EmployeeService employeeService;

  @Autowired
  private DeptService deptService;

  /**
   * Logs under the SelectWidgetControl category, not this class, so debug output for this
   * controller is switched on under that name.
   */
  private Logger LOG = LoggerFactory.getLogger(SelectWidgetControl.class);


  /**
   * 部门插件搜索
   *
   * @param type           0 人员 1 部门 2 混合
   */
  @RequestMapping(value = "/dept/plugin", method = RequestMethod.GET)
  public ResponseBean searchPlugin(String name, Integer type, Long parentId, HttpServletRequest request) {
    // A missing attribute leaves this null, and the handler then fails with a NullPointerException
    // once company fields are read.
    CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request
        .getAttribute("_CURRENT_USER_");
    //搜索
    if (StringUtils.isNotBlank(name)) {
      return searchEmpAndDept(name, type, parentId, companyAuthorityAccount);
    }

    if (type == null) {
      type = 2;
    }

    DeptAndEmployee deptAnddEmployee = new DeptAndEmployee();
    if (LOG.isDebugEnabled()) {
      LOG.debug("查询子部门及子部门人员数据 请求 parentId{}..........", parentId);
    }

    // Synthetic company root. Its id 0 is assigned here rather than loaded from DeptService.
    SimpleDeptBean dept = new SimpleDeptBean();
    dept.setName(companyAuthorityAccount.getCompanyName());
    dept.setId(0L);

    // No parentId with type 0 gives a flat list of every employee and sets no department list. No
    // parentId with another type, or parentId -1, gives only the root as childDept; for example,
    // parentId null with type 1 returns childDept [company]. Any other parentId loads that
    // department.
    if (parentId == null && type == 0) {
      List<SimpleEmployeeBean> dataList = getAllEmployees(companyAuthorityAccount.getCompanyId());
      deptAnddEmployee.setEmployees(dataList);
    } else if (parentId == null || parentId == -1L) {
      List<SimpleDeptBean> parentDept = new ArrayList<>();
      parentDept.add(dept);
      deptAnddEmployee.setChildDept(parentDept);
    } else {
      deptAnddEmployee = deptService.getDeptAndEmployee(parentId, companyAuthorityAccount.getCompanyId());
      List<SimpleDeptBean> parentDept = deptAnddEmployee.getParentDept();
      // Puts the company root first so the breadcrumb starts at the top. This needs the service to
      // return a modifiable, non-null parent list.
      parentDept.add(0, dept);
      deptAnddEmployee.setParentDept(parentDept);
      // Filtering happens after loading: 0 drops sub-departments, 1 drops employees, 2 keeps both,
      // and any other value is an error. The earlier branches never reach this check.
      switch (type) {
        case 0:
          deptAnddEmployee.setChildDept(null);
          break;
        case 1:
          deptAnddEmployee.setEmployees(null);
          break;
        case 2:
          break;
        default:
        return ResponseBean.createError("未知的参数类型");
      }

      if (deptAnddEmployee.getEmployees() != null) {
        for (SimpleEmployeeBean employee : deptAnddEmployee.getEmployees()) {
          //设置人员头像信息
          if (StringUtils.isNotBlank(employee.getAvatarUrl())) {
            // Turns a relative avatar path such as a.png into H5_HOST + H5_WEB_URL + a.png. Blank
            // paths are left as they are.
            employee.setAvatarUrl(ConfigLoadSystem.getStringValue("H5_HOST") +
                ConfigLoadSystem.getStringValue("H5_WEB_URL") + employee.getAvatarUrl());
          }
        }
      }
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("子部门及子部门人员数据：{}", JSON.toJSONString(deptAnddEmployee));
    }

    return ResponseBean.createSuccess(deptAnddEmployee);
  }


  /**
   * 搜索符合条件的部门或人员
   * @param name    查询关键字
   * @param type    查询类型（0:人员,1:部门,2：人员和部门）
   * @param deptId  部门id
   */
  public ResponseBean searchEmpAndDept(String name, Integer type , Long deptId, CompanyAuthorityAccount companyAuthorityAccount){

    // Null or out-of-range types fall back to 2; for example, type 5 searches both employees and
    // departments.
    if(type == null || type > 2 || type < 0){
      type = 2;
    }
    Employee emp = new Employee();
    Dept dept = new Dept();
    Map<String, Object> result = new HashMap<>();
    if(type != 1) {
      emp.setCompanyId(companyAuthorityAccount.getCompanyId());
      emp.setDepartmentId(deptId);
      emp.setName(name);
      List<Employee> employees = employeeService.searchList(emp);
      if(employees!=null && employees.size()>0){
        List<SimpleEmployeeBean> simpleList = new ArrayList<>() ;
        // Keyed by employee id. When the search returns one person once per department, their
        // department names are joined; for example, rows (7, Sales) and (7, Ops) give 7 ->
        // Sales,Ops.
        Map<Long , String> deptMap = new HashMap<>();
        if(employees != null){
          for(int i = 0 ; i < employees.size() ;i++){
              Employee employee = employees.get(i);
              SimpleEmployeeBean simpleEmployeeBean = new SimpleEmployeeBean();
              if (!StringUtils.isEmpty(employee.getAvatarUrl())) {
                // The avatar is rewritten on the Employee before copyProperties, so the bean
                // receives the full URL.
                employee.setAvatarUrl(ConfigLoadSystem.
                        getStringValue("H5_HOST") + ConfigLoadSystem.getStringValue("H5_WEB_URL") + employee.getAvatarUrl());
              }
              BeanUtils.copyProperties(employee, simpleEmployeeBean);
              if(deptMap.get(employee.getId()) != null){
                String deptName = deptMap.get(employee.getId());
                deptMap.put(employee.getId() ,deptName + "," + simpleEmployeeBean.getDeptName());
              }else{
                deptMap.put(employee.getId() ,simpleEmployeeBean.getDeptName());
              }
              simpleList.add(simpleEmployeeBean);
          }
        }
        Set<Long> idSet = new HashSet<>();
        List<SimpleEmployeeBean> dataList = new ArrayList<>();
        for(SimpleEmployeeBean simpleEmployeeBean : simpleList){
          // Keeps the first bean for each id, in the order first seen, and gives it the joined
          // department names. Later rows for the same id are dropped.
          if(idSet.add(simpleEmployeeBean.getId())){
            simpleEmployeeBean.setDeptName(deptMap.get(simpleEmployeeBean.getId()));
            dataList.add(simpleEmployeeBean);
          }
        }
        // employsCount, set just below, is the raw row count before this de-duplication, so it can
        // exceed the size of this list.
        result.put("employees" , dataList);
      }
      //获取结果总条数
      result.put("employsCount" , employees.size());
    }
    // Departments are matched by company and name only; deptId does not narrow them. childDept is
    // present, possibly empty, for types 1 and 2.
    if(type != 0) {
      dept.setCompanyId(companyAuthorityAccount.getCompanyId());
      dept.setName(name);
      List<Dept> depts = deptService.searchDeptList(dept);
      List<SimpleDeptBean> deptList = new ArrayList<>();
      if (depts != null) {
        for (Dept dep : depts) {
          SimpleDeptBean simpleDeptBean = new SimpleDeptBean();
          BeanUtils.copyProperties(dep, simpleDeptBean);
          deptList.add(simpleDeptBean);
        }
      }
      result.put("childDept", deptList);
    }
    return ResponseBean.createSuccess(result);
  }

  /**
   * 获取企业所有人员信息
   */
  public List<SimpleEmployeeBean> getAllEmployees(Long companyId){
    // Copies only name, id, department name and an absolute avatar URL. A null result from the
    // service yields an empty list.
    List<Employee> employees = employeeService.getAllEmployees(companyId);
    List<SimpleEmployeeBean> dataList = new ArrayList<>();
    if(employees != null) {
      for (Employee employee : employees) {
        SimpleEmployeeBean bean = new SimpleEmployeeBean();
        bean.setName(employee.getName());
        bean.setId(employee.getId());
        bean.setDeptName(employee.getDeptName());
        if (StringUtils.isNotBlank(employee.getAvatarUrl())) {
          bean.setAvatarUrl(ConfigLoadSystem.
              getStringValue("H5_HOST") + ConfigLoadSystem.getStringValue("H5_WEB_URL") + employee.getAvatarUrl());
        }
        dataList.add(bean);
      }
    }
    return dataList;
  }

}
