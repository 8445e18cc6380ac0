/*
 * Serves the back-office picker widgets with company-scoped organisation data: the department tree
 * one level at a time, fuzzy searches over employees and departments, a flat node list mixing
 * departments and employees, and full department and employee listings. Every handler reads the
 * CompanyAuthorityAccount stored under the request attribute "_CURRENT_USER_", and its company id
 * scopes each query. The two listing handlers go through getDeptList and getEmployeeList. Those
 * methods check the sync parameters, call the contacts sync service, and replace the raw beans in
 * the service's result map with response beans. Avatar paths are made absolute by prefixing the
 * configured H5_HOST and H5_WEB_URL values.
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.bean.ContactsResponse;
import com.ralvalor.eoa.approve.bean.DeptResponse;
import com.ralvalor.eoa.approve.bean.EmployeeResponse;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.bean.DeptAndEmployee;
import com.ralvalor.eoa.contacts.bean.DeptEmployee;
import com.ralvalor.eoa.contacts.bean.SimpleDeptBean;
import com.ralvalor.eoa.contacts.bean.SimpleEmployeeBean;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5/background/select/")
public class SelectWidgetControl {

    /**
     * Status stored under "code" in the result map when getDeptList or getEmployeeList rejects its
     * arguments; accepted calls get 200 instead.
     */
    private final static int ERROR_CODE = 500;

    private Logger LOG = LoggerFactory.getLogger(SelectWidgetControl.class);

    @Autowired
    private EmployeeService employeeService;

    @Autowired
    private DeptService deptService;

    @Autowired
    private ContactsService contactsService;

    @Autowired
    private IEmployeeControlService employeeControlService;

    @Autowired
    private CompanyService companyService;

    /**
     * 获取部门和部分人员(所有)
     *
     * @param parentId
     * @return
     */
    @RequestMapping("dept/employee/list")
    public ResponseBean deptAndEmployee(HttpServletRequest request, Long parentId) {
        // The account must be present in the request, because it is dereferenced below with no
        // null check.
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");

        DeptAndEmployee deptAnddEmployee = new DeptAndEmployee();
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询子部门及子部门人员数据 请求 parentId{}..........", parentId);
        }
        // Synthetic root node for the company itself, with id 0, which is also the id that a null
        // parentId is mapped to below.
        SimpleDeptBean dept = new SimpleDeptBean();
        dept.setName(companyAuthorityAccount.getCompanyName());
        dept.setId(0L);
        //当父部门为-1时，没有子部门，返回公司
        if (parentId != null && parentId == -1) {
            List<SimpleDeptBean> parentDept = new ArrayList<>();
            parentDept.add(dept);
            deptAnddEmployee.setChildDept(parentDept);
        } else {
            // A missing parentId means the company root, so the service is asked for the
            // departments directly under id 0.
            if (parentId == null) {
                parentId = 0L;
            }
            deptAnddEmployee = deptService.getDeptAndEmployee(parentId, companyAuthorityAccount.getCompanyId());

            List<SimpleDeptBean> parentDept = deptAnddEmployee.getParentDept();
            // Prepending the company root makes the breadcrumb path start at the company; the list
            // returned by the service is changed in place.
            parentDept.add(0, dept);
            deptAnddEmployee.setParentDept(parentDept);

            if (deptAnddEmployee.getEmployees() != null) {
                for (SimpleEmployeeBean employee : deptAnddEmployee.getEmployees()) {
                    // Only non-blank avatar paths are prefixed, and no separator is added: host
                    // "h", web url "w" and path "/a.png" give "hw/a.png".
                    if (StringUtils.isNotBlank(employee.getAvatarUrl())) {
                        employee.setAvatarUrl(ConfigLoadSystem.getStringValue("H5_HOST") + ConfigLoadSystem.getStringValue("H5_WEB_URL") + employee.getAvatarUrl());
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
     * 模糊搜索人员查询
     *
     * @return
     */
    @RequestMapping("employee/search")
    public ResponseBean employeeSearch(@RequestBody Map<String, String> search, HttpServletRequest request) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");

        Map<String, Object> data = new HashMap<>();
        // Without a name, the handler returns an empty string as data rather than an empty
        // employee list.
        if (search == null || search.get("name") == null) {
            return ResponseBean.createSuccess("");
        }
        Employee em = new Employee();
        em.setCompanyId(companyAuthorityAccount.getCompanyId());
        em.setName(search.get("name"));
        // The loop below treats a repeated id as the same employee listed under different
        // departments.
        List<Employee> list = employeeService.searchList(em);
        List<SimpleEmployeeBean> simpleList = new ArrayList();
        /**
         * 根据查询出来的id确定属于哪些部门
         Map key为人员id,value为部门名称
         */
        Map<Long, String> deptMap = new HashMap<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Employee employee = list.get(i);
                SimpleEmployeeBean simpleEmployeeBean = new SimpleEmployeeBean();
                // The prefix is written onto the Employee before copyProperties, so the copied
                // bean receives the absolute URL.
                if (StringUtils.isNotBlank(employee.getAvatarUrl())) {
                    employee.setAvatarUrl(ConfigLoadSystem.getStringValue("H5_HOST") + ConfigLoadSystem.getStringValue("H5_WEB_URL") + employee.getAvatarUrl());
                }
                BeanUtils.copyProperties(employee, simpleEmployeeBean);
                // Department names for a repeated id are joined with commas in order of
                // appearance: employee 7 returned first with Sales and then with Ops maps to
                // "Sales,Ops".
                if (deptMap.get(employee.getId()) != null) {
                    String deptName = deptMap.get(employee.getId());
                    deptMap.put(employee.getId(), deptName + "," + simpleEmployeeBean.getDeptName());

                } else {
                    deptMap.put(employee.getId(), simpleEmployeeBean.getDeptName());
                }
                simpleList.add(simpleEmployeeBean);
            }
        }
        //去除重复值
        Set<Long> idSet = new HashSet<>();
        List<SimpleEmployeeBean> dataList = new ArrayList<>();
        for (SimpleEmployeeBean simpleEmployeeBean : simpleList) {
            //遍历去重，是否可用，set.add()，返回是否成功
            if (idSet.add(simpleEmployeeBean.getId())) {
                simpleEmployeeBean.setDeptName(deptMap.get(simpleEmployeeBean.getId()));
                dataList.add(simpleEmployeeBean);
            }
        }

        data.put("employees", dataList);
        if (LOG.isDebugEnabled()) {
            LOG.debug("人员搜索返回值：{}", JSON.toJSONString(data));
        }
        return ResponseBean.createSuccess(data);
    }

    /**
     * 获取EMS系统当前公司所有部门及人员
     *
     * @param request
     * @return
     */
    public ResponseBean deptEmployee(HttpServletRequest request) {
        // Builds a flat node list for a tree widget. Each DeptEmployee row becomes one map with
        // id, name, sort and parentId, and the client links the nodes through parentId.
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
        Map<String, Object> param = new HashMap<>();

        param.put("companyId", companyAuthorityAccount.getCompanyId());
        //获取树节点(包括部门节点(dept) 人员节点(employee) 两种类型节点 )
        List<DeptEmployee> resultList = contactsService.tree(param);
        List<Map<String, Object>> returnList = null;
        returnList = new ArrayList();
        if (resultList != null && !resultList.isEmpty()) {
            EmployeeControl employeeControl = new EmployeeControl();
            // The control records are fetched with an EmployeeControl that has no fields set, then
            // indexed by employee id so that each employee row can be checked with one lookup. A
            // later record with the same employee id replaces an earlier one.
            List<EmployeeControl> ecList = employeeControlService.list(employeeControl);
            Map<Long, EmployeeControl> ecMap = new HashMap<>();
            if (ecList != null && !ecList.isEmpty()) {
                for (EmployeeControl ec : ecList) {
                    ecMap.put(ec.getEmployeeId(), ec);
                }
            }
            for (DeptEmployee deptEmployee : resultList) {
                Map<String, Object> map = new HashMap<>();
                map.put("companyId", deptEmployee.getCompanyId());
                // A row counts as a department only when both employee id and employee name are
                // empty. Department nodes are marked non-selectable (nocheck) and expanded;
                // employee nodes are selectable and collapsed.
                if (org.springframework.util.StringUtils.isEmpty(deptEmployee.getEmployeeId()) && StringUtils.isEmpty(deptEmployee.getEmployeeName())) {
                    map.put("nocheck", true);
                    map.put("open", true);
                    map.put("id", deptEmployee.getDeptId());
                    map.put("code", deptEmployee.getDeptCode());
                    map.put("name", deptEmployee.getDeptName());
                    map.put("sort", deptEmployee.getDeptSort());
                    map.put("parentId", deptEmployee.getDeptParentId());
                } else {
                    map.put("nocheck", false);
                    map.put("open", false);
                    map.put("id", deptEmployee.getEmployeeId());
                    map.put("code", null);
                    map.put("name", deptEmployee.getEmployeeName());
                    // Employees that have a control record are flagged as controller and given the
                    // chargeIcon skin; all others get controller false and no skin.
                    if (ecMap.containsKey(deptEmployee.getEmployeeId())) {//负责人标记
                        map.put("iconSkin", "chargeIcon");
                        map.put("controller", true);
                    } else {
                        map.put("controller", false);
                    }
                    map.put("sort", deptEmployee.getEmployeeSort());
                    // An employee node hangs under its department id. Each row yields its own
                    // node, so repeated employee rows in the tree result stay repeated here.
                    map.put("parentId", deptEmployee.getDeptId());
                }
                returnList.add(map);
            }
        }
        // Returns an empty list, not null, when the tree query yields nothing.
        return ResponseBean.createSuccess(returnList);
    }

    /**
     * 部门模糊查询
     *
     * @param search
     * @param request
     * @return
     */
    @RequestMapping("dept/search")
    public ResponseBean deptSearch(@RequestBody Map<String, String> search, HttpServletRequest request) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");

        // As in employeeSearch, a missing name returns an empty string as data.
        if (search == null || search.get("name") == null) {
            return ResponseBean.createSuccess("");
        }
        Dept dept = new Dept();
        dept.setCompanyId(companyAuthorityAccount.getCompanyId());
        dept.setName(search.get("name"));
        // The departments are returned exactly as the service gives them, without any conversion
        // to response beans.
        List<Dept> list = deptService.searchDeptList(dept);
        if (LOG.isDebugEnabled()) {
            LOG.debug("部门搜索返回值：{}", JSON.toJSONString(list));
        }
        return ResponseBean.createSuccess(list);
    }

    /**
     * 获取EMS系统当前公司所有人员
     *
     * @return
     */
    @RequestMapping("employee/list")
    public ResponseBean contacts(HttpServletRequest request) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");

        // Count 0 passes the null check in getEmployeeList. What firstSync "1", count 0 and
        // version 0 select is decided by the contacts service.
        Map<String, Object> data = getEmployeeList("1", 0, 0, companyAuthorityAccount.getCompanyId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取人员返回值：{}", JSON.toJSONString(data));
        }
        return ResponseBean.createSuccess(data);
    }

    /**
     * 获取EMS系统当前公司所有部门
     *
     * @return
     */
    @RequestMapping("dept/list/{companyId}")
    public ResponseBean dept(HttpServletRequest request) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
        // Same fixed sync arguments as the employee listing. The company comes from the account,
        // not from the path.
        Map<String, Object> data = getDeptList("1", 0, 0, companyAuthorityAccount.getCompanyId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取组织结构返回值：{}", JSON.toJSONString(data));
        }
        return ResponseBean.createSuccess(data);
    }


    /**
     * 部门同步
     * firstSync  是否第一次拉取标识
     * count      每次拉取条数
     * version    同步版本
     *
     * @return
     */
    private Map<String, Object> getDeptList(String firstSync, Integer count, long version, Long companyId) {
        // Checks the arguments, delegates to contactsService.deptSync, and rewrites that result's
        // "deptList" entry from Dept beans into DeptResponse beans.
        if (LOG.isDebugEnabled()) {
            LOG.debug("RPC获取部门--第一次同步标识:{},每次拉取条数:{},version字段为:{}", firstSync, count, version);
        }
        Map<String, Object> result = new HashMap<>();
        // A rejected call returns a map holding only code 500. That happens when firstSync is
        // empty, count is null, or companyId is null or 0; count 0 and version 0 are accepted.
        if (StringUtils.isEmpty(firstSync) || count == null || companyId == null || companyId == 0) {
            result.put("code", ERROR_CODE);
            return result;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("firstSync", firstSync);
        param.put("count", count);
        param.put("version", version);
        param.put("companyId", companyId);
        // The service's map becomes the result, so any other keys the service sets reach the
        // client unchanged.
        result = contactsService.deptSync(param);
        //成功
        result.put("code", 200);
        List<Dept> deptList = (List<Dept>) result.get("deptList");
        // When the key is absent, nothing is converted and no deptList entry is added.
        if (deptList != null) {
            List<DeptResponse> depts = new ArrayList<>();
            // Copies the fields one by one; any Dept field not listed here is dropped from the
            // response.
            for (Dept dept : deptList) {
                DeptResponse resp = new DeptResponse();
                resp.setId(dept.getId());
                resp.setName(dept.getName());
                resp.setNameShortPinyin(dept.getNameShortPinyin());
                resp.setNameFullPinyin(dept.getNameFullPinyin());
                resp.setSort(dept.getSort());
                resp.setParentId(dept.getParentId());
                resp.setDeleteFlag(dept.getDeleteFlag());
                resp.setVersion(dept.getVersion());
                resp.setCompanyId(dept.getCompanyId());
                resp.setCreateTime(dept.getCreateTime());
                depts.add(resp);
            }
            result.put("deptList", depts);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("返回结果集为:{}", JSON.toJSON(result));
        }
        return result;
    }

    /**
     * 员工同步
     */
    private Map<String, Object> getEmployeeList(String firstSync, Integer count, long version, Long companyId) {
        // Follows the same check-and-delegate pattern as getDeptList, using employeeSync and
        // converting "employeeList" entries into EmployeeResponse beans.
        if (LOG.isDebugEnabled()) {
            LOG.debug("RPC获取员工--第一次同步标识:{},每次拉取条数:{},version字段为:{}", firstSync, count, version);
        }
        Map<String, Object> result = new HashMap<>();
        // Same rejection rule as getDeptList: only code 500 is returned when firstSync is empty,
        // count is null, or companyId is null or 0.
        if (StringUtils.isEmpty(firstSync) || count == null || companyId == null || companyId == 0) {
            result.put("code", ERROR_CODE);
            return result;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("firstSync", firstSync);
        param.put("count", count);
        param.put("version", version);
        param.put("companyId", companyId);
        // The service's map becomes the result, and code 200 is added to it whatever it contains.
        result = contactsService.employeeSync(param);
        //成功
        result.put("code", 200);
        List<EmployeeAccount> employeeList = (List<EmployeeAccount>) result.get("employeeList");
        if (employeeList != null) {
            List<EmployeeResponse> listResp = new ArrayList<>();
            for (EmployeeAccount employeeAccount : employeeList) {
                EmployeeResponse resp = new EmployeeResponse();
                resp.setId(employeeAccount.getId());
                resp.setName(employeeAccount.getName());
                resp.setNameShortPinyin(employeeAccount.getNameShortPinyin());
                resp.setNameFullPinyin(employeeAccount.getNameFullPinyin());
                resp.setAvatarUrl(employeeAccount.getAvatarUrl());
                // sourceAvatar is the file name that getSorceFileName parses from the avatar URL's
                // query part, or null when none can be parsed.
                resp.setSourceAvatar(getSorceFileName(employeeAccount.getAvatarUrl()));
                resp.setMobilePhone(employeeAccount.getMobilePhone());
                resp.setEmail(employeeAccount.getEmail());
                resp.setFax(employeeAccount.getFax());
                resp.setLandLine(employeeAccount.getLandLine());
                resp.setOfficeLocation(employeeAccount.getOfficeLocation());
                resp.setJobNumber(employeeAccount.getJobNumber());
                resp.setGender(employeeAccount.getGender());
                resp.setExtendedPhone(employeeAccount.getExtendedPhone());
                resp.setDeleteFlag(employeeAccount.getDeleteFlag());
                resp.setIdNumber(employeeAccount.getIdNumber());
                resp.setVersion(employeeAccount.getVersion());
                resp.setJobName(employeeAccount.getJobName());
                //职称
                resp.setTechTitle(employeeAccount.getTechTitle());
                // companyId comes from the method argument, not from the account bean.
                resp.setCompanyId(companyId);
                resp.setSort(employeeAccount.getSort());
                // imFunctionSwitch is 1 when the account has a non-empty IM id and 0 otherwise.
                if (StringUtils.isEmpty(employeeAccount.getImId())) {
                    resp.setImFunctionSwitch(0);
                } else {
                    resp.setImFunctionSwitch(1);
                }
                resp.setImCreateTime(employeeAccount.getImCreateTime());
                resp.setImId(employeeAccount.getImId());
                // Each membership becomes a ContactsResponse carrying the department id, the
                // department name and the membership's own id. The list is iterated without a null
                // check, so the service must supply it for every account.
                List<Contacts> departments = employeeAccount.getDepartments();
                List<ContactsResponse> responses = new ArrayList<>();
                for (Contacts department : departments) {
                    ContactsResponse response = new ContactsResponse();
                    response.setDepartmentId(department.getDepartmentId());
                    response.setDepartmentName(department.getDeptName());
                    response.setId(department.getId());
                    responses.add(response);
                }
                resp.setDepartments(responses);
                listResp.add(resp);
            }
            result.put("employeeList", listResp);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("返回结果集为:{}", JSON.toJSON(result));
        }
        return result;
    }

    /**
     * Returns the text between the first '=' and the first '&': "/img?file=a.png&w=1" gives
     * "a.png". It returns null for empty input and when '=' or '&' is absent or sits at index 0.
     */
    private final String getSorceFileName(String fileName) {
        if (org.springframework.util.StringUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            if (fileName.indexOf("=") <= 0 || fileName.indexOf("&") <= 0) {
                return null;
            }
            // If '&' comes before '=', substring gets a start greater than its end and throws; the
            // catch logs the input and returns null.
            return fileName.substring(fileName.indexOf("=") + 1, fileName.indexOf("&"));
        } catch (Exception e) {
            LOG.error("获取的图片原文件名：{}", fileName);
            LOG.error("截取图片文件名出错：{}", e);
            return null;
        }
    }

}
