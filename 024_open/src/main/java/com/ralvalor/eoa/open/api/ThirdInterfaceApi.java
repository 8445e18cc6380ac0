/*
 * Exposes a versioned REST API under /api/{version}/open through which outside systems read a
 * company's organisation data and send push messages. Every handler scopes its work to the Company
 * object held in the request attribute company_info, read either from the injected request or, in
 * currentCompany, from the thread-bound request context. Handlers validate the body, query the
 * injected services, drop deleted, disabled or foreign records, and in several cases blank
 * companyId before returning plain maps, lists or Pagination objects that Spring serialises.
 * pushMsg turns each MessageBean into a MessageRequest for PushProxyService, and getCompanyInfo
 * releases file-server data only for the caller's own company or its interflow partners.
 */
package com.ralvalor.eoa.open.api;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.as.bean.Company;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.bean.DeptEmployee;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.bean.JobAuth;
import com.ralvalor.eoa.employeecontrol.bean.JobAuthContr;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.employeecontrol.service.IJobAuthControlService;
import com.ralvalor.eoa.exception.OpenException;
import com.ralvalor.eoa.holiday.bean.DayConf;
import com.ralvalor.eoa.holiday.service.IDayConfService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.interflow.bean.InterflowResponse;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.open.bean.MessageBean;
import com.ralvalor.eoa.open.bean.RequestBean;
import com.ralvalor.eoa.open.bean.TimeBean;
import com.ralvalor.eoa.util.DateUtil;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.DESCoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 供第三方系统调用接口
 */
@RestController
@RequestMapping("/api/{version}/open")
public class ThirdInterfaceApi {

    private Logger LOG = LoggerFactory.getLogger(ThirdInterfaceApi.class);

    @Autowired
    private ContactsService             contactsService;

    @Autowired
    private EmployeeAccountService employeeAccountService;

    @Autowired
    private IEmployeeControlService employeeControlService;

    @Autowired
    private DeptService deptService;

    @Autowired
    private EmployeeService employeeService;

    @Autowired
    private IDayConfService dayConfService;

    @Autowired
    private IJobAuthControlService jobAuthControlService;

    @Autowired
    private PushProxyService pushProxyService;

    @Autowired
    private ICompanyInterflowService companyInterflowServiceImpl;

    @Autowired
    private CompanyService companyServiceImpl;


    /**
     * 获取部门树
     *
     * @param request
     * @return 返回部门树
     */
    @RequestMapping(value = "/tree", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object tree(HttpServletRequest request) {
        // The company comes from the request attribute company_info rather than any parameter, so
        // the tree is limited to the caller's own company; the attribute must be set before this
        // handler runs, since its id is read straight away.
        Company company = (Company) request.getAttribute("company_info");

        Map<String ,Object> result = new HashMap<String, Object>();
        Map<String ,Object> param = new HashMap<String, Object>();
        param.put("companyId", company.getId());
        // contactsService.tree returns one flat list mixing department rows and employee rows; the
        // loop below tells them apart and maps both to the same node shape.
        List<DeptEmployee> resultList = contactsService.tree(param);

        // 转换成客户端需要的格式
        List<Map<String ,Object>> returnList = new ArrayList<Map<String, Object>>();
        if (resultList != null && !resultList.isEmpty()) {
            for (DeptEmployee deptEmployee : resultList) {
                Map<String ,Object> map = new HashMap<String, Object>();
                // A row with neither employee id nor employee name is treated as a department; any
                // other row is an employee. Department nodes get open=true and their own parent
                // department id, so clients can nest them.
                if (StringUtils.isEmpty(deptEmployee.getEmployeeId()) && StringUtils.isEmpty(deptEmployee.getEmployeeName())) { // 部门
                    map.put("open", true);
                    map.put("id", deptEmployee.getDeptId());
                    map.put("code", deptEmployee.getDeptCode());
                    map.put("name", deptEmployee.getDeptName());
                    map.put("sort", deptEmployee.getDeptSort());
                    map.put("parentId", deptEmployee.getDeptParentId());
                } else { // 职员
                    // Employee nodes get open=false, no code, and parentId set to the department
                    // they belong to, so each employee hangs under its department node.
                    map.put("open", false);
                    map.put("id", deptEmployee.getEmployeeId());
                    map.put("code", null);
                    map.put("name", deptEmployee.getEmployeeName());
                    map.put("sort", deptEmployee.getEmployeeSort());
                    map.put("parentId", deptEmployee.getDeptId());
                }
                returnList.add(map);
            }
        }
        // A null or empty service result still yields treeList as an empty list rather than a
        // missing key.
        result.put("treeList", returnList);
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取部门树,返回客户端：{}", JSON.toJSONString(result));
        }
        return result;
    }


    /**
     * 获取人员详情
     * @param ids  人员ID
     * @return  返回人员详情
     */
    @RequestMapping(value = "/employeeDetail", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object employeeDetail(@RequestBody Long[] ids) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取人员详情, ids:{}", JSON.toJSONString(ids));
        }
        // Null or empty id arrays are rejected with a 400 OpenException before any lookup.
        if (null == ids || ids.length == 0) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        Map<String, Object> result = new HashMap<String, Object>();
        // An EmployeeControl with no fields set is passed as the filter, so the service's list of
        // control records is loaded once and indexed by employee id; each requested employee is
        // then marked as a controller by a map lookup instead of one query per id.
        EmployeeControl employeeControl = new EmployeeControl();
        List<EmployeeControl> ecList = employeeControlService.list(employeeControl);

        Map<Long, EmployeeControl> ecMap = new HashMap<Long, EmployeeControl>();
        if(ecList != null && !ecList.isEmpty()) {
            for (EmployeeControl ec : ecList) {
                ecMap.put(ec.getEmployeeId(), ec);
            }
        }

        // currentCompany reads the same company_info attribute through the thread-bound request,
        // because this handler takes no request parameter.
        Company company = currentCompany();
        List<EmployeeAccount> employeeAccountList = new ArrayList<EmployeeAccount>();
        // Ids are looked up one by one; ids that do not resolve, have no employee id, or belong to
        // another company are dropped without error, so the result may be shorter than the input,
        // keeps input order, and repeats an employee whose id was sent twice.
        for(int i=0;i<ids.length;i++) {
            EmployeeAccount employeeAccount =  employeeAccountService.getEmployeeAccount(ids[i]);
            //过滤已经删除的人员
            if (employeeAccount != null && employeeAccount.getEmployeeId() != null
                    && String.valueOf(company.getId()).equals(String.valueOf(employeeAccount.getCompanyId()))) {
                String avatarUrl = employeeAccount.getAvatarUrl();
                // The stored avatar URL is rewritten to FILE_SERVER_URL + "/" + the file name
                // getSorceFileName extracts, or nulled when no name can be extracted. Example: a
                // stored value p?name=a.png&t=1 becomes FILE_SERVER_URL/a.png.
                if(StringUtils.isEmpty(getSorceFileName(avatarUrl))){
                    employeeAccount.setAvatarUrl(null);
                } else {
                    String avatarUrlName = ConfigLoadSystem.getStringValue("FILE_SERVER_URL", "") + "/" + getSorceFileName(avatarUrl);
                    employeeAccount.setAvatarUrl(avatarUrlName);
                }

                // companyId is cleared so it is not serialised to the outside caller; this changes
                // the bean the service returned.
                employeeAccount.setCompanyId(null);
                // controller is true exactly when the employee id is a key in the control-record
                // map built above.
                if (ecMap.containsKey(employeeAccount.getEmployeeId())) {
                    employeeAccount.setController(true);
                } else {
                    employeeAccount.setController(false);
                }

                employeeAccountList.add(employeeAccount);
            }
        }
        // The response key is spelled emplooyeeList; clients read that exact key, so renaming it
        // changes the API.
        result.put("emplooyeeList", employeeAccountList);
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取人员详情,返回客户端：{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 获取部门信息
     * @param ids  部门ID
     * @return  返回部门信息
     */
    @RequestMapping(value = "/deptDetail", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object deptDetail(@RequestBody Long[] ids){
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取部门详情, ids:{}", JSON.toJSONString(ids));
        }
        // Null or empty id arrays are rejected with a 400 before any lookup.
        if (null == ids || ids.length==0) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        Map<String, Object> result = new HashMap<String, Object>();

        Company company = currentCompany();
        List<Dept> deptList= new ArrayList<Dept>();
        for(int i=0;i<ids.length;i++) {
            // A department is kept only when found, its deleteFlag is not 1 and its companyId
            // matches the caller's; others are skipped without error, so output order follows the
            // input ids.
            Dept dept =  deptService.getDept(ids[i]);
            //过滤已经删除的部门
            if (dept != null && dept.getDeleteFlag() != 1
                    && String.valueOf(company.getId()).equals(String.valueOf(dept.getCompanyId()))) {
                // companyId is blanked before serialisation, as in employeeDetail.
                dept.setCompanyId(null);
                deptList.add(dept);
            }
        }

        result.put("deptList", deptList);
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取部门详情,返回客户端：{}", JSON.toJSONString(result));
        }
        return result;
    }


    /**
     * 第三方系统发布推送
     * @param msgList  推送对象
     * @return  void
     */
    @RequestMapping(value = "/pushMsg", method = RequestMethod.POST)
    @ApiVersion(1)
    public void pushMsg(@RequestBody List<MessageBean> msgList,HttpServletRequest request) {
        //获取当前登录的企业
        Company company = (Company) request.getAttribute("company_info");

        if (LOG.isDebugEnabled()) {
            LOG.debug("发布推送, messageBeanList:{}", JSON.toJSONString(msgList));
        }
        // An empty batch is a 400. Each message is validated inside the loop, so an invalid
        // message ends the request after earlier messages in the same batch have already been
        // pushed.
        if (null == msgList ||  msgList.size()==0) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        for (MessageBean message : msgList) {
            // appId, title, a non-empty appName, objectId, senderId, senderName and onclick are
            // required; content and receiverIds may be absent.
            if (message.getAppId() == null || message.getTitle() == null || StringUtils.isEmpty(message.getAppName())
                    || message.getObjectId() == null || message.getSenderId() == null || message.getSenderName() == null
                    || message.getOnclick() == null) {
                throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
            }

            // Only appType 2 is handled; any other or missing appType ends the whole request with
            // a 400 in the else branch.
            if (message.getAppType() != null && message.getAppType() == 2) {
                MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();

                String appId = null;
                String decrypt = null;
                // appId arrives encrypted and is decrypted with DESCoder. The first attempt uses a
                // fixed key argument; if it throws, the error is logged and a second attempt uses
                // the caller's company id as the key. If that also fails the request ends with
                // IllegalArgumentException, so neither this message nor any later one is pushed.
                try {
                    decrypt = DESCoder.decryptReturnStr(message.getAppId() + "","");
                } catch (Exception e) {
                    LOG.error("解密失败",e);

                    //第二次尝试用企业ID解密
                    try {
                        decrypt = DESCoder.decryptReturnStr(message.getAppId() + "",String.valueOf(company.getId()));
                    } catch (Exception ex) {
                        decrypt = "9999";
                        LOG.error("第二次解密又出现异常",ex);
                        throw new IllegalArgumentException("请求参数非法");
                    }
                }

                if (LOG.isDebugEnabled()) {
                    LOG.debug("解密之后的appId:{}-------------->>>", decrypt);
                }
                // The decrypted appId, not the value the caller sent, is what goes into the push
                // request.
                appId = decrypt;
                pmr.setAppId(String.valueOf(appId));
                pmr.setAppName(message.getAppName());
                pmr.setAppType(2);
                pmr.setCompanyId(company.getId() + "");
                // A non-empty receiverIds string selects a push to those accounts; an empty or
                // missing one sends the message to the whole company, with receiverIds set to an
                // empty string rather than null.
                boolean sentAccountFlag = true;
                if (!StringUtils.isEmpty(message.getReceiverIds())) {
                    //接收人数组
                    pmr.setReceiverIds(message.getReceiverIds());//接收者用户
                    sentAccountFlag = true;
                } else {
                    pmr.setReceiverIds("");
                    sentAccountFlag = false;
                }
                // senderTime and time both take the server clock while the request is built.
                pmr.setSenderTime(System.currentTimeMillis());
                pmr.setObjectId(message.getObjectId());
                pmr.setTitle(message.getTitle());
                pmr.setContent(message.getContent());
                pmr.setTime(System.currentTimeMillis());

                pmr.setSenderId(message.getSenderId());
                pmr.setSenderName(message.getSenderName());
                // messageType and pushBusinessType are fixed for every message from this API, and
                // companyId was taken from the request attribute, never from the body.
                pmr.setMessageType(0);
                pmr.setPushBusinessType(4);
                pmr.setOnclick(message.getOnclick());

                // The filled PushMessageRequest is wrapped in a MessageRequest, the type both
                // PushProxyService send methods take.
                MessageRequest messageRequest = new MessageRequest(pmr);

                long result = 0;
                if (sentAccountFlag) {
                    result = pushProxyService.sendAccountMsg(messageRequest); // 发给指定接收人
                } else {
                    result = pushProxyService.sendCompanyMsg(messageRequest);  // 发给全企业
                }
                // Only a return value of 1 is logged as success; any other value is logged at
                // debug and the loop continues, so a failed push does not change the HTTP
                // response.
                if (result == 1) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("发推送内容{} {}", JSON.toJSONString(messageRequest),JSON.toJSONString(pmr));
                    }
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("发推送失败");
                    }
                }
            } else {
                throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
            }
        }

    }

    /**
     * 根据部门查询人员列表
     * @param requestBean  flag为1时不分页查询，否则分页查询；key通过key模糊查询，含有key字段的人员
     * @return
     */
    @RequestMapping(value = "/getEmployeeByDept", method = RequestMethod.POST)
    public Object getEmployeeByDept(@RequestBody RequestBean requestBean,HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("根据部门查询人员信息列表, pageNo:{}, pageSize:{}, deptId:{}, key:{}, flag:{}", requestBean.getPageNo(),
                    requestBean.getPageSize(), requestBean.getDeptId(), requestBean.getKey(), requestBean.getFlag());
        }
        // If either paging value is missing, both fall back to page 1 with 10 rows, even when the
        // other one was supplied; StringUtils.isEmpty on an Integer is true only for null.
        Integer pageNo = requestBean.getPageNo();
        Integer pageSize = requestBean.getPageSize();
        if (StringUtils.isEmpty(pageNo) || StringUtils.isEmpty(pageSize)) {
            pageNo = 1;
            pageSize = 10;
        }
        // Without deptId the id list stays empty. With one, the department must exist (else 400)
        // and the list becomes the ids deptService.getIdsByCode returns for its code; a found
        // department without a code also leaves the list empty.
        List<Long> deptIdList = new ArrayList<Long>();
        if (!StringUtils.isEmpty(requestBean.getDeptId())) {
            Dept dept = deptService.getDept(requestBean.getDeptId());
            if (dept == null) {
                throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "该部门不存在");
            } else {
                if (StringUtils.hasLength(dept.getCode())) {
                    deptIdList = deptService.getIdsByCode(dept.getCode());
                }
            }
        }
        Company company = (Company) request.getAttribute("company_info");
        Employee employee = new Employee();
        employee.setCompanyId(company.getId());
        // key, when given, becomes the name filter on the Employee probe; the company id is always
        // set.
        if (!StringUtils.isEmpty(requestBean.getKey())) {
            employee.setName(requestBean.getKey());
        }
        List<EmployeeAccount> employeeAccountList = new ArrayList<EmployeeAccount>();

        // flag 1 returns every matching employee under the key list; any other or missing flag
        // returns one page as a Pagination. Both paths re-read each employee's account, drop
        // accounts with deleteFlag 1 or status 2, and blank companyId.
        if (!StringUtils.isEmpty(requestBean.getFlag()) && requestBean.getFlag() == 1) {  //flag=1，不分页查询
            List<Employee> employeeList = employeeService.employeeList(employee, deptIdList);
            for (Employee e : employeeList) {
                EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(e.getId());
                if (employeeAccount != null && employeeAccount.getDeleteFlag() != 1 && employeeAccount.getStatus() != 2) {
                    employeeAccount.setCompanyId(null);
                    employeeAccountList.add(employeeAccount);
                }
            }

            Map<String, Object> result = new HashMap<String, Object>();
            result.put("list", employeeAccountList);
            return result;
        } else {
            Pagination<Employee> employeeTable  = employeeAccountService.employeeList(employee, deptIdList,null,null,pageNo, pageSize);
            if(employeeTable != null && employeeTable.getTotal() > 0) {
                List<Employee> employeeList = employeeTable.getList();
                for (Employee e : employeeList) {
                    EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(e.getId());
                    if (employeeAccount != null && employeeAccount.getDeleteFlag() != 1 && employeeAccount.getStatus() != 2) {
                        employeeAccount.setCompanyId(null);
                        employeeAccountList.add(employeeAccount);
                    }
                }
            }
            // total is the service's count taken before the deleteFlag/status filter, so a page
            // can hold fewer rows than pageSize while total still counts the dropped ones.
            // Example: total 25 and a page of 10 containing 2 deleted accounts gives list size 8
            // with total 25.
            Pagination<EmployeeAccount>  result = new Pagination<EmployeeAccount>();
            result.setTotal(employeeTable.getTotal());
            result.setList(employeeAccountList);
            return result;
        }
    }


    /**
      * 根据开始结束时间查询其中的休息日
      *
      * @param requestBean
      * @param request
      * @return
     */
    @RequestMapping(value = "/holiday", method = RequestMethod.POST)
    public Object holiday(@RequestBody RequestBean requestBean,HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询节假日, startDay:{}, endDay:{}", requestBean.getStartDay(), requestBean.getEndDay());
        }
        // Both startDay and endDay are required; either missing is a 400.
        if (StringUtils.isEmpty(requestBean.getStartDay()) || StringUtils.isEmpty(requestBean.getEndDay())) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }

        Company company = (Company) request.getAttribute("company_info");
        List<String> idList = new ArrayList<String>();
        //先把特定日期区间每天日期获取
        List<String> list = DateUtil.getEveryday(requestBean.getStartDay(), requestBean.getEndDay());

        for (String date : list) {
            // Every day starts as a working day (1); days for which DateUtil.getDayOfWeek returns
            // 1 or 7, treated here as the weekend, become rest days (0).
            Integer dayType = 1; //定义为工作日

            //当为周末时，认为是休息日
            int dayOfWeek = DateUtil.getDayOfWeek(date);
            if (dayOfWeek == 1 || dayOfWeek == 7) {  //周六周日为休息日
                dayType=0;
            }

            //在把他的日期在日表中查询一下，去判断是否在维护表中有数据，当有数据的时候，以维护表中数据为准
            DayConf day = dayConfService.getByDay(Long.parseLong(date.replace("-","")), company.getId());
            if (day != null) {
                dayType = day.getDayType();
            }
            // Only days ending with type 0 are collected, in the order getEveryday produced them,
            // and returned as an array under days.
            if (dayType == 0) {
                idList.add(date);
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("days",idList.toArray());
        return result;
    }

    /**
     * 通用人员部门搜索接口
     * @param requestBean
     * @param request
     * @return
     */
    @RequestMapping(value = "/search", method = RequestMethod.POST)
    public Object search(@RequestBody RequestBean requestBean,HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("人员部门搜索, flag:{}, key{}, pageSize:{}", requestBean.getFlag(), requestBean.getKey(), requestBean.getPageSize());
        }

        // flag, key and pageSize are all required, and flag must be 0, 1 or 2; anything else is a
        // 400.
        if (StringUtils.isEmpty(requestBean.getFlag()) || StringUtils.isEmpty(requestBean.getKey()) || StringUtils.isEmpty(requestBean.getPageSize())) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        if (requestBean.getFlag() < 0 || requestBean.getFlag() > 2) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        Employee employee = new Employee();
        Dept dept = new Dept();
        Map<String, Object> result = new HashMap<String, Object>();

        Company company = (Company) request.getAttribute("company_info");
        employee.setCompanyId(company.getId());
        dept.setCompanyId(company.getId());
        employee.setName(requestBean.getKey());
        dept.setName(requestBean.getKey());
        // Both searches run on every call, with pageSize passed as the size argument, even when
        // flag asks for only one of the two lists.
        List<Employee> employees = employeeService.openSearchList(employee, requestBean.getPageSize());
        List<Dept> depts = deptService.openSearchDeptList(dept, requestBean.getPageSize());
        // flag 1 returns employees under employs, 2 returns departments under depts, 0 returns
        // both.
        if (requestBean.getFlag() == 1) {
            result.put("employs", employees);
        } else if (requestBean.getFlag() == 2) {
            result.put("depts", depts);
        } else if (requestBean.getFlag() == 0) {
            result.put("employs", employees);
            result.put("depts", depts);
        }

        // Unlike the other handlers, this result is wrapped by ResponseBean.createSuccess.
        return ResponseBean.createSuccess(result);
    }

    /**
     * 获取人员职位信息
     * @param id  人员ID
     * @return  返回人员职位信息
     */
    @RequestMapping(value = "/employeeJobAuth", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object employeeJobAuth(@RequestBody Long id,HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取人员职位信息, id:{}", id);
        }
        // A null id is a 400; StringUtils.isEmpty on a Long is true only for null.
        if (StringUtils.isEmpty(id)) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        Company company = (Company) request.getAttribute("company_info");
        List<JobAuth> jobAuthList = jobAuthControlService.listByEmployeeId(id,company.getId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取人员职位信息,返回客户端：{}", jobAuthList);
        }
        // An empty or null list from the service is returned as null rather than an empty list.
        if (jobAuthList !=null && jobAuthList.size()>0) {
            return jobAuthList;
        } else {
            return null;
        }
    }


    /**
     * 获取人员上级职位信息
     * @param jobAuthContr 人员ID及职位级别
     * @return  返回人员上级职位信息
     */
    @RequestMapping(value = "/leaderJobAuth", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object leaderJobAuth(@RequestBody JobAuthContr jobAuthContr,HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取人员上级职位信息, employeeId:{}, level:{}", jobAuthContr.getEmployeeId(), jobAuthContr.getLevel());
        }
        // employeeId and level are both required, and the employee must exist, else 400.
        if (StringUtils.isEmpty(jobAuthContr.getEmployeeId()) || StringUtils.isEmpty(jobAuthContr.getLevel())) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        Company company = (Company) request.getAttribute("company_info");
        List<EmployeeAccount> employeeAccountList = new ArrayList<EmployeeAccount>();
        EmployeeAccount employeeAccountOwn = employeeAccountService.getEmployeeAccount(jobAuthContr.getEmployeeId());
        if (employeeAccountOwn == null) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "该人员不存在");
        }
        // The departments of the employee being asked about are read once and compared against
        // each candidate's control scope.
        List<Contacts> contactsListOwn = employeeAccountOwn.getDepartments();
        // getControlIds gives, for the requested level within the caller's company, the employee
        // ids to consider as leaders; each is checked below.
        List<Long> controlIds = jobAuthControlService.getControlIds(jobAuthContr.getLevel(), company.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("负责人ID集合, controlIds:{}", JSON.toJSONString(controlIds));
        }

        if (controlIds != null && controlIds.size() > 0) {
            for(Long controlId : controlIds) {
                EmployeeAccount employeeAccountCtr = employeeAccountService.getEmployeeAccount(controlId);
                // Candidates that are missing, have deleteFlag 1 or status 2 are skipped; kept
                // ones have companyId blanked. A candidate is added only if its control record
                // exists with controlType 1, 2 or 3 and that type's scope covers the employee; any
                // other type adds nothing.
                if (employeeAccountCtr != null && employeeAccountCtr.getDeleteFlag() != 1 && employeeAccountCtr.getStatus() != 2) {
                    employeeAccountCtr.setCompanyId(null);
                    EmployeeControl employeeControl = employeeControlService.getByEmployeeId(controlId);

                    if (LOG.isDebugEnabled()) {
                        LOG.debug("负责人管辖范围, controlId:{},employeeControl{}", controlId, JSON.toJSONString(employeeControl));
                    }
                    if (employeeControl != null && employeeControl.getControlType() != null) {
                        // Type 1 scope is the whole company, so the candidate is added with no
                        // department check.
                        if (employeeControl.getControlType() == 1) {   //管辖范围是全公司的放行
                            employeeAccountList.add(employeeAccountCtr);
                        } else if (employeeControl.getControlType() == 2) {    //管辖部门的，看所属部门和查询人的部门有没有交集，有交集就放行

                            // Type 2 compares department codes: the candidate qualifies when any
                            // of the employee's department codes equals or lies under any of the
                            // candidate's. Appending # to both sides makes the prefix test stop at
                            // a segment boundary. Example: candidate code A and own code A#B give
                            // A#B# starting with A#, a match; own code AB gives AB#, no match. The
                            // breaks ensure the candidate is added at most once.
                            List<Contacts> contactsListCtr = employeeAccountCtr.getDepartments();
                            Boolean isEnd = false;
                            for(Contacts contactsCtr: contactsListCtr) {
                                for(Contacts contactsOwn : contactsListOwn) {
                                    Dept deptOwn = deptService.getDept(contactsOwn.getDepartmentId());
                                    Dept deptCtr = deptService.getDept(contactsCtr.getDepartmentId());
                                    if (deptOwn != null && deptCtr != null && !StringUtils.isEmpty(deptOwn.getCode()) && !StringUtils.isEmpty(deptCtr.getCode())) {
                                        if ((deptOwn.getCode() + "#").startsWith(deptCtr.getCode() + "#")) {  //有交集
                                            isEnd = true;
                                            break;
                                        }
                                    }
                                }
                                if (isEnd) {
                                    employeeAccountList.add(employeeAccountCtr);
                                    break;
                                }
                            }
                        } else if (employeeControl.getControlType() == 3) {  //负责人单独设定管辖的部门
                            // Type 3 reads an explicit comma-separated list of department ids from
                            // the control record; the candidate qualifies if the employee belongs
                            // directly to any listed id, with no code hierarchy. Example:
                            // controlDepts 5,9 and an employee in department 9 match on the second
                            // entry. Each entry must parse as a long.
                            String controlDepts = employeeControl.getControlDepts();
                            if (!StringUtils.isEmpty(controlDepts)) {
                                String[] split = controlDepts.split(",");
                                Boolean isEnd = false;
                                for (int i = 0; i < split.length; i++) {
                                    for(Contacts contactsOwn : contactsListOwn) {
                                        Long deptId = Long.parseLong(split[i]);
                                        if (contactsOwn.getDepartmentId().longValue() == deptId.longValue()) {
                                            isEnd = true;
                                            break;
                                        }
                                    }
                                    if (isEnd) {
                                        employeeAccountList.add(employeeAccountCtr);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取人员上级职位信息,返回客户端：{}", JSON.toJSONString(employeeAccountList));
        }
        // The list may be empty; unlike employeeJobAuth it is never turned into null.
        return employeeAccountList;
    }

    /**
     * 获取所有部门信息
     * @return  返回部门详情
     */
    @RequestMapping(value = "/getAllDepts", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object getAllDepts(HttpServletRequest request) {
        Company company = (Company) request.getAttribute("company_info");
        // All departments of the caller's company are returned as the service gives them, without
        // blanking companyId.
        List<Dept> deptList = deptService.getAllDepts(company.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取部门详情,返回客户端：{}", JSON.toJSONString(deptList));
        }
        return deptList;
    }

    /**
     * 获取所有人员信息
     * @return  返回人员详情
     */
    @RequestMapping(value = "/getAllEmployees", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object getAllEmployees(HttpServletRequest request) {
        Company company = (Company) request.getAttribute("company_info");
        // All employees of the caller's company are returned as the service gives them.
        List<Employee> employeeAllList = employeeService.getAllEmployees(company.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取所有员工详情,返回客户端：{}", JSON.toJSONString(employeeAllList));
        }
        return employeeAllList;
    }

    /**
     * 查询已删除人员信息
     * @param timeBean  开始时间、结束时间
     * @return  返回已删除的人员
     */
    @RequestMapping(value = "/searchDeleteEmployee", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object searchDeleteEmployees(@RequestBody TimeBean timeBean,HttpServletRequest request) {
        // Only a null body is rejected; startDay and endDay are passed to the service unchecked.
        if (timeBean == null) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询条件开始时间结束时间, {}",JSON.toJSONString(timeBean));
        }
        Company company = (Company) request.getAttribute("company_info");
        List<Employee> employeeList = employeeService.searchDeleteEmployees(company.getId(),timeBean.getStartDay(),timeBean.getEndDay());
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询已删除人员信息,返回客户端：{}", JSON.toJSONString(employeeList));
        }
        return employeeList;
    }

    /**
     * 查询已删除部门信息
     * @param request
     * @param timeBean  //timeBean必传
     * @return
     */
    @RequestMapping(value = "/getDelDepts", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object getDelDepts(HttpServletRequest request,@RequestBody TimeBean timeBean) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询条件开始时间结束时间, {}",JSON.toJSONString(timeBean));
        }
        Company company = (Company) request.getAttribute("company_info");
        // startDay and endDay from the body bound the search together with the caller's company
        // id.
        List<Dept> deptList = deptService.getDelDepts(company.getId(),timeBean.getStartDay(),timeBean.getEndDay());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取部门详情,返回客户端：{}", JSON.toJSONString(deptList));
        }
        return deptList;
    }


    /**
     * 获取当前用户公司所有互通企业
     * @return  返回互通公司ID
     */
    @RequestMapping(value = "/getInterflowCompanyIds", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object getInterflowCompanyIds(HttpServletRequest request) {
        Company company = (Company) request.getAttribute("company_info");
        List<InterflowResponse> list = companyInterflowServiceImpl.getInterflowCompanyCorpId(company.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取该企业互通企业,返回客户端：{}", JSON.toJSONString(list));
        }
        // An empty or null partner list is returned as null rather than an empty list.
        if (list !=null && list.size()>0) {
            return list;
        } else {
            return null;
        }
    }

    /**
     * 获取指定企业信息
     */
    @RequestMapping(value = "/getCompanyInfo", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object getCompanyInfo(@RequestBody String[] corpIds, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取企业信息, corpId:{}", corpIds);
        }
        List<String> corpIdList = new ArrayList<String>();
        // StringUtils.isEmpty on an array is true only for null. An empty array goes on: with
        // partners it passes containsAll and is looked up as an empty list; without partners it
        // returns null.
        if (StringUtils.isEmpty(corpIds)) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        for (int i=0;i<corpIds.length;i++) {
            corpIdList.add(corpIds[i]);
        }
        Company company = (Company) request.getAttribute("company_info");
        // When the caller's company has interflow partners, every requested corpId must be among
        // the partners' corpIds or nothing is returned. Example: partners X and Y, a request for
        // [X] returns X's data, while [X, Z] returns null.
        List<InterflowResponse> list = companyInterflowServiceImpl.getInterflowCompanyCorpId(company.getId());
        if (list !=null && list.size()>0) {
            List<String> listInterflow = new ArrayList<>();
            for (InterflowResponse interflow : list) {
                listInterflow.add(interflow.getCorpId());
            }
            if (listInterflow.containsAll(corpIdList)) {
                return getCompanySecret(corpIdList);
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("企业中包含不是当前登录用户的互通企业 ，不予返回,返回客户端：{}");
                }
                return null;
            }
        } else {
            // 只允许查询当前企业自身
            if (corpIdList.size() == 1 && company.getCorpId() != null && company.getCorpId().equals(corpIds[0])) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("传递的企业为当前企业,返回当前企业的文件服务器信息");
                }
                return getCompanySecret(corpIdList);
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("该企业不是当前登录用户的互通企业 ，也不是当前登录企业，不予返回,返回客户端：{}");
                }
                return null;
            }
        }
    }


    /**
     * The service's CompanyFileServer beans are copied by matching property names, via Spring
     * BeanUtils, into the open package's CompanyFileServer, so only that bean's properties are
     * serialised to the client.
     */
    private Object getCompanySecret(List<String> corpIdList) {
        List<CompanyFileServer> cfs =  companyServiceImpl.getByCorpIds(corpIdList);
        //将返回的数据copy到open下的bean里面去
        List<com.ralvalor.eoa.open.bean.CompanyFileServer> companyFileServers = new ArrayList<>();
        for (CompanyFileServer server : cfs) {
            com.ralvalor.eoa.open.bean.CompanyFileServer companyFileServer = new com.ralvalor.eoa.open.bean.CompanyFileServer();
            BeanUtils.copyProperties(server,companyFileServer);
            companyFileServers.add(companyFileServer);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取企业服务器信息,返回客户端：{}", companyFileServers.size());
        }
        if (companyFileServers !=null) {
            return companyFileServers;
        } else {
            return null;
        }
    }

    /**
     * Reads company_info from the request Spring's RequestContextHolder has bound to the current
     * thread; currentRequestAttributes throws when none is bound, so this works only while a
     * request is being served.
     */
    private Company currentCompany() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        return (Company) request.getAttribute("company_info");
    }

    /**
     * Returns the text between the first = and the first & of the stored avatar URL. Example:
     * p?name=a.png&x=1 yields a.png. It returns null when the input is empty, when either
     * character is missing or sits at index 0, or when & comes before = and substring throws,
     * which is caught and logged.
     */
    private final String getSorceFileName(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            if (fileName.indexOf("=") > 0 && fileName.indexOf("&") > 0) {
                return fileName.substring(fileName.indexOf("=") + 1, fileName.indexOf("&"));
            } else {
                return null;
            }
        }catch (Exception e) {
            LOG.error("获取的图片原文件名：{}",fileName);
            LOG.error("截取图片文件名出错：{}",e);
        }
        return null;
    }
}
