/*
 * Exposes department management for the logged-in admin's company over REST under /admin/dept:
 * create and edit in two variants each, listing, detail, single, batch and full deletion, a
 * combined department and employee tree, batch hiding, sorting and name search. Most handlers read
 * the Admin from the loginUser request attribute and set or pass its company id, so service calls
 * act on that company. The two detail handlers take no request parameter and get the company
 * through loginCompanyId instead. Validation problems are returned as ResponseBean errors rather
 * than thrown. After each successful write, the handler deletes the company's DEPT_CACHE_ entry
 * from ContactsCache.
 */
package com.ralvalor.eoa.admin.control.dept;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.DeptEmployee;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.bean.DeptParam;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.framework.validation.annotation.SpringValid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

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

/**
 * @类功能说明:部门信息接口
 */
@RestController
@RequestMapping("/admin/dept")
public class DeptController {

    /**
     * Debug-level logger; each handler checks isDebugEnabled before serializing arguments with
     * fastjson, so the JSON conversion is only done when debug output is on.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private DeptService deptService;
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private IEmployeeControlService employeeControlService;
    /**
     * Shared cache; every handler that changes departments deletes the DEPT_CACHE_ key for the
     * admin's company, and does so only after the service call succeeds.
     */
    @Autowired
    private ContactsCache contactsCache;
    @Autowired
    private CompanyService companyService;
    /**
     * @描述:添加部门信息
     * @api {POST} /admin/dept/add:添加部门信息
     * @apiName add
     * @apiGroup DeptController
     * @apiParam dept   部门对象
     * @return: ResponseBean
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseBean add(@RequestBody Dept dept, HttpServletRequest request){
        if (logger.isDebugEnabled()){
            logger.debug("调用添加部门接口传入的参数dept：{}", JSON.toJSONString(dept));
        }
        // Runs before the null check; Spring's containsWhitespace returns false for null, so a
        // missing name falls through to the name-required error at the end instead of failing
        // here. A space, tab or newline anywhere in the name is rejected.
        if (StringUtils.containsWhitespace(dept.getName())) {
            return ResponseBean.createError("部门名称包含空格");
        }
        // Every handler expects an Admin under the loginUser request attribute; if it is absent,
        // getCompanyId throws NullPointerException. Any company id sent in the body is
        // overwritten, so the department is always created in the admin's own company.
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        dept.setCompanyId(loginAdmin.getCompanyId());
        if (dept.getName() != null){
            // Accepts 1 to 30 characters by String.length(); an empty string fails here, not at
            // the name-required error.
            if (dept.getName().length()<1||dept.getName().length()>30){
                return ResponseBean.createError("部门名称长度为1~32个字符");
            }
            // The controller reads false as a name clash; only on true is the cache entry removed
            // and success returned.
            Boolean result = deptService.addDept(dept);
            if (!result){
                return ResponseBean.createError("部门名称有重复，请重新填写");
            }
            contactsCache.del("DEPT_CACHE_"+loginAdmin.getCompanyId());
            return ResponseBean.createSuccess("");
        }
        return ResponseBean.createError("部门名称不能为空");
    }

    /**
     * @描述:编辑部门信息
     * @api {POST} /admin/dept/edit:编辑部门信息
     * @apiName edit
     * @apiGroup DeptController
     * @apiParam dept   部门对象
     * @return: ResponseBean
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public ResponseBean edit(@RequestBody Dept dept,HttpServletRequest request){

        if (logger.isDebugEnabled()){
            logger.debug("调用编辑部门接口传入的参数dept：{}", JSON.toJSONString(dept));
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        dept.setCompanyId(loginAdmin.getCompanyId());

        // Same checks as add, but the length check comes first and the whitespace check only runs
        // when a name is present.
        if (dept.getName() != null){
            if (dept.getName().length()<1||dept.getName().length()>30){
                return ResponseBean.createError("部门名称长度为1~32个字符");
            }
            if (StringUtils.containsWhitespace(dept.getName())) {
                return ResponseBean.createError("部门名称包含空格");
            }
            // A false result from updateDept is reported as a duplicate name, and the cache is
            // left untouched.
            Boolean result = deptService.updateDept(dept);
            if (!result){
                return ResponseBean.createError("部门名称有重复，请重新填写");
            }
            contactsCache.del("DEPT_CACHE_"+loginAdmin.getCompanyId());
            return ResponseBean.createSuccess("");
        }
        return ResponseBean.createError("部门名称不能为空");
    }

    /**
     * @描述:部门列表
     * @api {GET} /admin/dept/list:部门列表
     * @apiName deptList
     * @apiGroup DeptController
     * @apiParam dept   部门对象
     * @return: ResponseBean
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseBean deptList(Dept dept,HttpServletRequest request){

        if (logger.isDebugEnabled()){
            logger.debug("调用查询部门列表接口传入的参数dept：{}", JSON.toJSONString(dept));
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        dept.setCompanyId(loginAdmin.getCompanyId());

        // The request's Dept, with its company forced to the admin's, is the filter, including any
        // code the client sent.
        List<Dept> result = deptService.deptListExcludeCode(dept);
        List<Map<String, Object>> resultFront = new ArrayList<>();
        if (result != null && !result.isEmpty()) {
            for (int i=0;i<result.size();i++) {
                // Each Dept is round-tripped through fastjson into a plain map, so display flags
                // can be added beside its fields.
                Map<String,Object> deptMap = JSONObject.parseObject(JSON.toJSONString(result.get(i)), Map.class);
                // The first entry gets open=false; the others get no open key unless the code
                // match below sets one.
                if (i==0){
                    deptMap.put("open",false);
                }
                // Expansion works by substring: an entry is opened when its code occurs inside the
                // requested code. With request code 1#5#9, entries coded 1#5 and 1#5#9 become
                // open=true, and this can also replace the first entry's false.
                if (!StringUtils.isEmpty(dept.getCode())){
                    String code = (String) deptMap.get("code");
                    if (code != null && dept.getCode().contains(code)){
                        deptMap.put("open",true);
                    }
                }
                resultFront.add(deptMap);
            }
        }
        if (logger.isDebugEnabled()){
            logger.debug("调用查询部门列表接口传出的参数resultFront：{}", JSON.toJSONString(resultFront));
        }
        return ResponseBean.createSuccess(resultFront);

    }
    /**
     * @描述:编辑页面部门列表
     * @api {GET} /admin/dept/editList:部门列表
     * @apiName editList
     * @apiGroup DeptController
     * @apiParam code   部门code
     * @return: ResponseBean
     */
    @RequestMapping(value = "/editList", method = RequestMethod.GET)
    public ResponseBean editList(String code,HttpServletRequest request){
        // hasLength rejects null and empty strings but lets a whitespace-only code through.
        if (!StringUtils.hasLength(code)){
            return ResponseBean.createError("传递参数code为空");
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        Dept dept = new Dept();
        dept.setCompanyId(loginAdmin.getCompanyId());
        dept.setCode(code);
        List<Dept> result = deptService.deptList(dept);
        List<JSONObject> resultFront = new ArrayList<>();
        if (result != null && !result.isEmpty()) {
            for (int i=0;i<result.size();i++) {
                JSONObject deptJson = JSONObject.parseObject(JSON.toJSONString(result.get(i)), JSONObject.class);
                // Only the first returned department is marked open; the rest carry no open key.
                if (i==0){
                    deptJson.put("open",true);
                }
                resultFront.add(deptJson);
            }
        }
        return ResponseBean.createSuccess(resultFront);
    }
    /**
     * @描述:部门详情
     * @api {GET} /admin/dept/detail:部门详情
     * @apiName detail
     * @apiGroup DeptController
     * @apiParam id   部门ID
     * @return: ResponseBean
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public ResponseBean detail(long id){
        Dept result = deptService.getDept(id);
        // The company comes from loginCompanyId because this handler has no request parameter; a
        // department of another company gets the same not-found reply as a missing one.
        if (result == null || !Objects.equals(result.getCompanyId(), loginCompanyId())){
            return ResponseBean.createError("部门不存在");
        }
        // A deleteFlag of 1 marks a deleted record, which is reported separately instead of being
        // returned.
        if (result.getDeleteFlag() == 1){
            return ResponseBean.createError("该部门已经删除");
        }
        // A parentId of 0 marks a top-level department, whose parent name is set to empty;
        // otherwise the parent is loaded by id to copy its name.
        if (result.getParentId()==0){
            result.setParentName("");
        }else {
            Dept parentDept = deptService.getDept(result.getParentId());
            result.setParentName(parentDept.getName());
        }
        if (logger.isDebugEnabled()){
            logger.debug("调用查询部门详情接口传出的参数result：{}", JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }
    /**
     * @描述:删除部门
     * @api {POST} /admin/dept/delete:删除部门
     * @apiName deleteDept
     * @apiGroup DeptController
     * @apiParam id   部门ID
     * @return: ResponseBean
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseBean deleteDept(long id,HttpServletRequest request){
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        // The service is scoped by the admin's company. Only a result of exactly 1 counts as
        // success; any other value is shown as the message that child departments and contacts
        // must be removed first.
        int result = deptService.deleteDept(id,loginAdmin.getCompanyId());
        if (result == 1){
            contactsCache.del("DEPT_CACHE_"+loginAdmin.getCompanyId());
            return ResponseBean.createSuccess("");
        }else {
            return ResponseBean.createError("删除部门，需要先删除部门下子部门以及联系人");
        }
    }

    /**
     * @描述:获取部门树
     * @api {GET} /admin/dept/tree:获取部门树
     * @apiName tree
     * @apiGroup DeptController
     * @apiParam controller   部门ID
     * @return: ResponseBean
     */
    @RequestMapping(value = "/tree",method = RequestMethod.GET)
    public ResponseBean tree(Long controller, HttpServletRequest request){
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");

        // The tree query is filtered only by the admin's company.
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("companyId", loginAdmin.getCompanyId());

        List<DeptEmployee> resultList = contactsService.tree(param);

        List<Map<String, Object>> returnList = null;

        returnList = new ArrayList<>();

        if (resultList != null && !resultList.isEmpty()){
            // An empty EmployeeControl is the filter, and the results are indexed by employee id
            // so each tree row needs one map lookup. A repeated employee id keeps the last entry,
            // which has no effect because only presence is tested.
            EmployeeControl employeeControl = new EmployeeControl();
            List<EmployeeControl> ecList = employeeControlService.list(employeeControl);
            Map<Long,EmployeeControl>  ecMap = new HashMap<>();
            if (ecList != null && !ecList.isEmpty()){
                for (EmployeeControl ec:ecList) {
                    ecMap.put(ec.getEmployeeId(),ec);
                }
            }
            // Each row becomes one flat node that is linked to the others by id and parentId, so
            // an employee node's parentId is its department id.
            for (DeptEmployee deptEmployee : resultList){
                Map<String, Object> map = new HashMap<>();
                //部门树
                map.put("companyId", deptEmployee.getCompanyId());
                //部门和员工共用同一查询结果实体，员工ID和员工姓名都为空时为部门节点，否则为员工节点（部门编码为空）
                if (StringUtils.isEmpty(deptEmployee.getEmployeeId()) && StringUtils.isEmpty(deptEmployee.getEmployeeName())){
                    // Department nodes are not checkable and start expanded.
                    map.put("nocheck",true);
                    map.put("open",true);
                    map.put("id", deptEmployee.getDeptId());
                    map.put("code", deptEmployee.getDeptCode());
                    map.put("name", deptEmployee.getDeptName());
                    map.put("sort", deptEmployee.getDeptSort());
                    map.put("parentId", deptEmployee.getDeptParentId());
                }else {
                    // Employee nodes are checkable, start collapsed and have a null code.
                    map.put("nocheck",false);
                    map.put("open",false);
                    map.put("id", deptEmployee.getEmployeeId());
                    map.put("code", null);
                    map.put("name", deptEmployee.getEmployeeName());
                    // Employees found in the EmployeeControl map get the chargeIcon skin and
                    // controller=true; the rest get only controller=false.
                    if (ecMap.containsKey(deptEmployee.getEmployeeId())){
                        map.put("iconSkin","chargeIcon");
                        map.put("controller",true);
                    }else {
                        map.put("controller",false);
                    }
                    map.put("sort", deptEmployee.getEmployeeSort());
                    map.put("parentId", deptEmployee.getDeptId());
                }
                returnList.add(map);
            }
        }
        // When the query returns nothing, the reply is an empty list, not null.
        return ResponseBean.createSuccess(returnList);
    }

    /**
     * @描述:新增部门信息
     * @api {POST} /admin/dept/addDept:新增部门信息
     * @apiName addDept
     * @apiGroup DeptController
     * @apiParam dept   部门对象
     * @return: ResponseBean
     */
    @RequestMapping(value = "/addDept", method = RequestMethod.POST)
    public ResponseBean addDept(@RequestBody @SpringValid Dept dept, HttpServletRequest request){
        if (logger.isDebugEnabled()){
            logger.debug("新增部门入参："+ JSON.toJSONString(dept));
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        dept.setCompanyId(loginAdmin.getCompanyId());

        // @SpringValid applies the framework's validation to the body, and no name checks are
        // repeated here. A false result is reported as a duplicate name.
        Boolean result = deptService.addDeptVersion(dept);
        if (!result){
            return ResponseBean.createError("部门名称有重复，请重新填写");
        }
        contactsCache.del("DEPT_CACHE_"+loginAdmin.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * @描述:编辑部门信息
     * @api {POST} /admin/dept/editDept:编辑部门信息
     * @apiName editDept
     * @apiGroup DeptController
     * @apiParam dept   部门对象
     * @return: ResponseBean
     */
    @RequestMapping(value = "/editDept", method = RequestMethod.POST)
    public ResponseBean editDept(@RequestBody @SpringValid Dept dept,  HttpServletRequest request){
        if (logger.isDebugEnabled()){
            logger.debug("编辑部门入参："+ JSON.toJSONString(dept));
        }
        // StringUtils.isEmpty on a Long is true only for null.
        if (StringUtils.isEmpty(dept.getId())){
            return ResponseBean.createError("部门ID 不能为空");
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        dept.setCompanyId(loginAdmin.getCompanyId());

        // The stored department is loaded for its code, which drives the subtree lookup in the
        // parent check below.
        Dept myself = deptService.getDept(dept.getId());
        if (myself == null){
            return ResponseBean.createError("部门不存在,请刷新数据");
        }
        // getIdsByCode gives the ids this check treats as the department and its sub-departments.
        // If the new parentId is among them, the department would sit under itself or a
        // descendant, so the edit is refused. With ids [9, 12, 15] for department 9, parentId 12
        // is rejected.
        List<Long> deptIds = deptService.getIdsByCode(myself.getCode());
        if (deptIds.contains(dept.getParentId())){
            return ResponseBean.createError("不能将当前部门或者当前部门的子部门作为当前部门的上级部门");
        }

        // Leader ids are checked only when some are sent, and each must be in the department's own
        // employee list. With employees [3, 7], leaders [7] pass and [7, 9] fail; a department
        // with no employees cannot have leaders.
        if (dept.getLeaderIds() != null && dept.getLeaderIds().length>0){
            List<Long> employeeIds = deptService.getEmployeeIds(dept.getId());
            if (employeeIds == null || employeeIds.size()<=0){
                return ResponseBean.createError("当前部门没有人，不能设置部门负责人");
            }else {
                List<Long> leaders = Arrays.asList(dept.getLeaderIds());
                if (!employeeIds.containsAll(leaders)){
                    return ResponseBean.createError("部门负责人只能是当前部门的人");
                }
            }
        }
        Boolean result  = deptService.updateDeptVersion(dept);
        if (!result){
            return ResponseBean.createError("部门名称有重复，请重新填写");
        }
        // Unlike the other write handlers, editDept deletes the company's EMPLOYEE_SYNC_ entry as
        // well as DEPT_CACHE_.
        contactsCache.del("DEPT_CACHE_"+loginAdmin.getCompanyId());
        contactsCache.del("EMPLOYEE_SYNC_"+loginAdmin.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * @描述:批量设置部门属性
     * @api {POST} /admin/dept/batchSetDeptAttr:批量设置部门属性
     * @apiName batchSetDeptAttr
     * @apiGroup DeptController
     * @apiParam deptParam   批量设置参数
     * @return: ResponseBean
     */
    @RequestMapping(value = "/batchSetDeptAttr", method = RequestMethod.POST)
    public ResponseBean batchSetDeptAttr(@RequestBody DeptParam deptParam, HttpServletRequest request){
        if (logger.isDebugEnabled()){
            logger.debug("批量设置单位属性入参："+ JSON.toJSONString(deptParam));
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        if (deptParam == null){
            return ResponseBean.createError("请求参数为空");
        }
        Long[] deptIds = deptParam.getDeptIds();
        // isEmpty on an array only tests for null, so the length check is what catches an empty
        // array.
        if (StringUtils.isEmpty(deptIds) || deptIds.length == 0){
            return ResponseBean.createError("无单位修改属性");
        }
        // hidden is the only attribute this endpoint sets, and only 0 or 1 is accepted.
        int hidden = deptParam.getHidden();
        if (0 != hidden && 1 != hidden ){
            return ResponseBean.createError("参数非法，部门隐藏属性值只能是0或1");
        }
        // Ids that getDept cannot find are dropped, and repeats collapse in the set: [4, 4, 99]
        // with 99 missing becomes {4}. The set can end up empty and is still passed on.
        HashSet<Long> deptSetIds = new HashSet<>();
        for (Long deptId : deptIds){
                Dept dept = deptService.getDept(deptId);
                if (dept != null){
                    deptSetIds.add(deptId);
                }
        }
        // The surviving ids are passed together with the admin's company id.
        deptService.batchSetDeptAttr(deptSetIds,hidden,loginAdmin.getCompanyId());
        contactsCache.del("DEPT_CACHE_"+loginAdmin.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * @描述:查询部门详情
     * @api {GET} /admin/dept/detailDept:查询部门详情
     * @apiName detailDept
     * @apiGroup DeptController
     * @apiParam id   部门id
     * @return: ResponseBean
     */
    @RequestMapping(value = "/detailDept", method = RequestMethod.GET)
    public ResponseBean detailDept(Long id){
        if (logger.isDebugEnabled()){
            logger.debug("查询部门详情入参：id = "+ id);
        }
        if (StringUtils.isEmpty(id)){
            return ResponseBean.createError("部门ID 不能为空");
        }
        Dept result = deptService.getDept(id);
        // Same company and deletion checks as detail; the company comes from loginCompanyId.
        if (result == null || !Objects.equals(result.getCompanyId(), loginCompanyId())){
            return ResponseBean.createError("部门不存在");
        }
        if (result.getDeleteFlag() == 1){
            return ResponseBean.createError("该部门已经删除");
        }
        //根据部门id获取联系人
        List<DeptEmployee> employees = contactsService.getContactsByDeptId(id);
        // Relative avatar paths are made absolute by prefixing the EOA_HOST and EOA_WEB_URL config
        // values; null or empty paths are left as they are.
        for (DeptEmployee deptEmployee : employees){
            if (!StringUtils.isEmpty(deptEmployee.getAvatarUrl())){
                deptEmployee.setAvatarUrl(ConfigLoadSystem.getStringValue("EOA_HOST")+ConfigLoadSystem.getStringValue("EOA_WEB_URL")+deptEmployee.getAvatarUrl());
            }
        }
        result.setEmployees(employees);
        //根据父部门查询父部门名称
        if (result.getParentId() == 0){
            result.setParentName("");
        }else {
            // Unlike detail, a missing parent or parent name is tolerated here, and parentName
            // then keeps whatever the loaded record held.
            Dept parentDept = deptService.getDept(result.getParentId());
            if (parentDept != null && parentDept.getName() != null){
                result.setParentName(parentDept.getName());
            }
        }
        if (logger.isDebugEnabled()){
            logger.debug("查询部门详情出参 "+ JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * @描述:批量删除部门
     * @api {POST} /admin/dept/batchDeleteDept:批量删除部门
     * @apiName batchDeleteDept
     * @apiGroup DeptController
     * @apiParam deptParam   批量设置参数包括（部门ID Long[]）
     * @return: ResponseBean
     */
    @RequestMapping(value = "/batchDeleteDept", method = RequestMethod.POST)
    public ResponseBean batchDeleteDept(@RequestBody DeptParam deptParam, HttpServletRequest request){
        if (logger.isDebugEnabled()){
            logger.debug("批量删除部门入参：deptIds = "+ JSON.toJSONString(deptParam));
        }
        if(deptParam == null) {
            return ResponseBean.createError("请求参数为空");
        }
        Long[] deptIds = deptParam.getDeptIds();
        if (StringUtils.isEmpty(deptIds)||deptIds.length == 0){
            return ResponseBean.createError("请选择要删除的部门");
        }

        Admin loginAdmin = (Admin) request.getAttribute("loginUser");

        //批量删除部门
        int result = deptService.batchDeleteDept(deptIds,loginAdmin.getCompanyId());
        // As with single delete, only a result of 1 is success and clears the cache; any other
        // value is reported as blocked by child departments or contacts.
        if (result == 1){
            contactsCache.del("DEPT_CACHE_"+loginAdmin.getCompanyId());
            return ResponseBean.createSuccess("");
        }
        return ResponseBean.createError("删除部门，需要先删除部门下子部门以及联系人");
    }

    /**
     * @描述:获取当前部门的子部门
     * @api {GET} /admin/dept/getListDeptByParentId:获取当前部门的子部门
     * @apiName getListDeptByParentId
     * @apiGroup DeptController
     * @apiParam parentId   父部门
     * @apiParam pageNo   页号
     * @apiParam pageSize   页数量
     * @return: ResponseBean
     */
    @RequestMapping(value = "/getListDeptByParentId", method = RequestMethod.GET)
    public ResponseBean getListDeptByParentId(Long parentId,Integer pageNo,Integer pageSize, HttpServletRequest request){
        if (logger.isDebugEnabled()){
            logger.debug("获取当前部门的子部门入参：parentId = "+ parentId +" pageNo = "+pageNo+" pageSize= "+pageSize);
        }
        // All three parameters are required. isEmpty only rejects null here, so zero or negative
        // page values reach the service.
        if (StringUtils.isEmpty(parentId)){
            return ResponseBean.createError("必填参数父部门ID为空");
        }
        if (StringUtils.isEmpty(pageNo)){
            return ResponseBean.createError("参数非法,pageNo 不能为空");
        }
        if (StringUtils.isEmpty(pageSize)){
            return ResponseBean.createError("参数非法,pageSize不能为空");
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        // 获取当前部门的子部门
        Pagination<Dept> depts = deptService.getChildDepts(pageNo,pageSize,parentId,loginAdmin.getCompanyId());
        if (logger.isDebugEnabled()) {
            logger.debug("获取当前部门的子部门出参{}", JSON.toJSONString(depts));
        }
        //获取单位名称
        Company company = companyService.getById(loginAdmin.getCompanyId());
        // The reply pairs the company name, empty when the company is not found, with the
        // Pagination page under deptList.
        Map result = new HashMap<String,Object>();
        if (company != null){
            result.put("companyName",company.getName());
        }else {
            result.put("companyName","");
        }
        result.put("deptList",depts);
        return ResponseBean.createSuccess(result);
    }

    /**
     * @描述:调整部门排序
     * @api {POST} /admin/dept/adjustDeptSort:调整部门排序
     * @apiName adjustDeptSort
     * @apiGroup DeptController
     * @apiParam deptParam   排序参数包括（部门ID Long[]）
     * @return: ResponseBean
     */
    @RequestMapping(value = "/adjustDeptSort", method = RequestMethod.POST)
    public ResponseBean adjustDeptSort(@RequestBody DeptParam deptParam, HttpServletRequest request){
        if (logger.isDebugEnabled()){
            logger.debug("调整部门排序入参： "+ JSON.toJSONString(deptParam));
        }
        if (deptParam == null){
            return ResponseBean.createError("请求参数为空");
        }
        Long[] deptIds = deptParam.getDeptIds();
        // An empty id list and a parent with no children both produce the same no-sub-departments
        // message.
        if (StringUtils.isEmpty(deptIds) || deptIds.length == 0){
            return ResponseBean.createError("该部门无子部门，无需排序");
        }
        Long parentId = deptParam.getParentId();
        if (StringUtils.isEmpty(parentId)){
            return ResponseBean.createError("请传入父部门");
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        // The children are loaded only to confirm the parent has some; the ids are then handed
        // over as received for the service to reorder.
        List<Dept> depts = deptService.getChildDept(parentId,loginAdmin.getCompanyId());
        if (depts==null || depts.size() == 0){
            return ResponseBean.createError("该部门无子部门，无需排序");
        }
        deptService.adjustDeptSort(parentId, deptIds,loginAdmin.getCompanyId());
        contactsCache.del("DEPT_CACHE_"+loginAdmin.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * @描述:清空部门
     * @api {GET} /admin/dept/deleteDepts:清空部门
     * @apiName deleteDepts
     * @apiGroup DeptController
     * @return: ResponseBean
     */
    @RequestMapping(value = "/deleteDepts", method = RequestMethod.GET)
    public ResponseBean deleteDepts(HttpServletRequest request){
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        Long companyId = loginAdmin.getCompanyId();
        // Removes the company's departments in one call from a GET request with no parameters,
        // then drops the cache entry.
        deptService.deleteDepts(companyId);
        contactsCache.del("DEPT_CACHE_"+companyId);
        return ResponseBean.createSuccess("");
    }

    /**
     * @描述:根据部门名称模糊搜索
     * @api {GET} /admin/dept/getListDeptByName:根据部门名称模糊搜索
     * @apiName getListDeptByName
     * @apiGroup DeptController
     * @apiParam deptName   部门名称
     * @return: ResponseBean
     */
    @RequestMapping(value = "/getListDeptByName", method = RequestMethod.GET)
    public ResponseBean getListDeptByName(String deptName, HttpServletRequest request){
        if (logger.isDebugEnabled()){
            logger.debug("部门名称模糊搜索入参：deptName = "+ deptName);
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        // deptName is passed on unchecked, including null or empty, and the matching is left to
        // the service. The list is returned under deptList.
        List<Dept> depts = deptService.getListDeptByName(deptName,loginAdmin.getCompanyId());
        if (logger.isDebugEnabled()){
            logger.debug("部门名称模糊搜索出参{}", JSON.toJSONString(depts));
        }
        Map result = new HashMap<String,Object>();
        result.put("deptList",depts);
        return ResponseBean.createSuccess(result);
    }

    /**
     * @描述:查询当前部门的平级部门和父部门的兄弟部门
     * @api {GET} /admin/dept/getBrothersDeptByDeptId:查询当前部门的平级部门和父部门的兄弟部门
     * @apiName getBrothersDeptByDeptId
     * @apiGroup DeptController
     * @apiParam deptId   部门ID
     * @return: ResponseBean
     */
    @RequestMapping(value = "/getBrothersDeptByDeptId", method = RequestMethod.GET)
    public ResponseBean getBrothersDeptByDeptId(Long deptId, HttpServletRequest request){
        //1、 先查询当前部门
        //2、 查询当前部门的父部门
        //3、查询当前部门的与当前部门平级的部门，父部门的兄弟部门（deptList）
        if (logger.isDebugEnabled()){
            logger.debug("部门名称模糊搜索入参：deptId = "+ deptId);
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        // The admin is read before this check, so a missing loginUser fails before a missing
        // deptId does.
        if (StringUtils.isEmpty(deptId)){
            return ResponseBean.createError("部门ID 不能为空");
        }
        Dept dept = deptService.getDept(deptId);
        if (dept == null){
            return ResponseBean.createError("部门不存在");
        }
        // Same-level departments are fetched with the department's own id and its parent id,
        // scoped to the company.
        List<Dept> deptList = deptService.getBrothersDeptById(deptId,dept.getParentId(),loginAdmin.getCompanyId());
        //查询父部门信息
        List<Dept> deptParentList = new ArrayList<>();
        //判断该部门是否是顶级部门，0 是顶级部门
        if (dept.getParentId() == 0) {
            if (logger.isDebugEnabled()){
                logger.debug("该部门为顶级部门");
            }
        }else {
            // The code is a #-separated path of ids. Every id in it except the department's own is
            // collected as an ancestor: for department 9 with code 1#5#9 the list is [1, 5]. Each
            // segment must parse as a long, or parseLong throws.
            String code = dept.getCode();
            List<Long> deptIds = new ArrayList<>();
            if (!StringUtils.isEmpty(code)){
                String [] codes = code.split("#");
                for (String de : codes){
                    // Long.parseLong returns a primitive, so deptId is unboxed and compared by
                    // value.
                    if (Long.parseLong(de) != deptId){
                        deptIds.add(Long.parseLong(de));
                    }
                }
            }else {
                // A department that is not top-level but has an empty code is reported as bad
                // data.
                return ResponseBean.createError("部门数据错误！");
            }
            deptParentList = deptService.getParentDepts(deptIds,loginAdmin.getCompanyId());
        }
        //获取单位名称
        Company company = companyService.getById(loginAdmin.getCompanyId());
        // For a top-level department deptParentList stays empty; the company name falls back to
        // empty as in getListDeptByParentId.
        Map result = new HashMap<String,Object>();
        if (company != null){
            result.put("companyName",company.getName());
        }else {
            result.put("companyName","");
        }
        result.put("deptList",deptList);
        result.put("deptParentList",deptParentList);
        if (logger.isDebugEnabled()){
            logger.debug("部门名称模糊搜索出参{}", JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * Finds the current request through Spring's thread-bound RequestContextHolder, so it only
     * works on a thread that is serving a request. It expects the loginUser attribute there, just
     * as the handlers that take the request directly do.
     */
    private Long loginCompanyId(){
        ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        Admin loginAdmin = (Admin) attrs.getRequest().getAttribute("loginUser");
        return loginAdmin.getCompanyId();
    }
}
