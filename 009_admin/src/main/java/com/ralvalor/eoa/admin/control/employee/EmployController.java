/*
 * Serves the admin console's employee-account endpoints: create, edit, list, detail, delete,
 * leave, password reset, department moves, sorting, name search and a department/employee picker.
 * Most handlers read the Admin from the request attribute "loginUser" and use its company id to
 * fill or check the company of the records they touch. Most handlers that change employees end by
 * deleting the contacts cache key "EMPLOYEE_SYNC_" plus the company id, so later contact syncs
 * rebuild from storage. Delete and leave share one logout sequence: they send a logout push to
 * each stored push id, reset the daily password-error counter and expire the online token for each
 * configured device type. Add and delete also create or remove the matching IM account when the
 * IM_OPEN_FLAG setting is 1.
 */
package com.ralvalor.eoa.admin.control.employee;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.appmenu.bean.AppRole;
import com.ralvalor.eoa.appmenu.bean.UserAppRole;
import com.ralvalor.eoa.appmenu.service.IAppRoleService;
import com.ralvalor.eoa.appmenu.service.IUserAppRoleService;
import com.ralvalor.eoa.cert.bean.DeviceInfo;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.contacts.bean.DeptAndEmployee;
import com.ralvalor.eoa.contacts.bean.SimpleDeptBean;
import com.ralvalor.eoa.contacts.bean.SimpleEmployeeBean;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.ChangeDept;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.bean.EmployeeSort;
import com.ralvalor.eoa.employee.bean.SearchEmployeeBean;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.im.conf.ConfigLoadIM;
import com.ralvalor.eoa.im.rpcserver.UisClient;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.pn.PnMessage;
import com.ralvalor.eoa.pn.PnNotifyBody;
import com.ralvalor.eoa.pn.PnRequest;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.platform.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.IllegalInstantException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 员工账户接口
 *
 */
@RestController
@RequestMapping(value = { "/admin/employ", })
public class EmployController {
    // Per-instance logger; most debug output is wrapped in isDebugEnabled so JSON serialization
    // only runs when debug logging is on.
    private Logger LOG = LoggerFactory.getLogger(getClass());

    // Certificate and device-binding service used by add and edit for the per-device account
    // limit; the field named service below has the same type and serves the list, detail,
    // bind-count and device handlers.
    @Autowired
    private IEmployeeCertService employeeCertService;
    // Creates, reads, updates and deletes employee accounts and checks job-number and phone
    // uniqueness.
    @Autowired
    private EmployeeAccountService employeeAccountService;

    // Checks that department ids exist and are not deleted, and supplies department search and
    // tree data.
    @Autowired
    private DeptService deptService;

    // Employee queries used for search, leaders, sorting, leave and bulk deletion.
    @Autowired
    private EmployeeService employeeService;
    // Same interface as employeeCertService; supplies bind counts per company and per account and
    // the certificates bound to an account.
    @Autowired
    private IEmployeeCertService service;

    // IM account client; it is called only when IM_OPEN_FLAG is 1, and its failures are logged
    // without failing the request.
    @Autowired
    private UisClient uisClient;

    // Redis access used to read online-token keys, expire tokens and reset the daily
    // password-error counter.
    @Autowired
    private RedisUtil redisUtil;

    // Department-control records; an employee with a record is flagged as controller with the
    // "chargeIcon" skin in list and search results.
    @Autowired
    private IEmployeeControlService employeeControlService;

    // Supplies all application roles of a company; detail matches them against the employee's own
    // roles.
    @Autowired
    private IAppRoleService appRoleService;

    // Supplies the role links of a single employee, compared against the company role list by role
    // id.
    @Autowired
    private IUserAppRoleService userAppRoleService;

    // Contacts cache keyed "EMPLOYEE_SYNC_" plus company id; writes delete that key rather than
    // updating it.
    @Autowired
    private ContactsCache contactsCache;
    // Sends the logout notification built by sendMessage.
    @Autowired
    private PushUtil pushUtil;

    /**
     * 校验手机号码是否存在
     * @param mobilePhone
     * @return
     */
    @RequestMapping(value="/validateMobilePhoneExist",method=RequestMethod.GET)
    public ResponseBean validateMobilePhoneExist(String mobilePhone){
        // A missing phone throws instead of returning an error response, so the caller sees
        // whatever the global exception handling produces.
        if (StringUtils.isEmpty(mobilePhone)){
            throw new IllegalArgumentException("传递参数id为空");
        }
        EmployeeAccount ea = employeeAccountService.getEmployeeAccount(mobilePhone);
        // Only a non-deleted account (deleteFlag other than 1) counts as a clash, so the phone of
        // a deleted account may be reused.
        if(ea != null && ea.getDeleteFlag() != 1) {
            return ResponseBean.createError("手机号有重复，请重新填写");
        }
        return ResponseBean.createSuccess("");
    }
    /**
     * 添加人员
     *
     * @param account 人员
     * @return ResopnseBean
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseBean add(@RequestBody EmployeeAccount account, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("添加员工......{}.....", JSON.toJSONString(account));
        }

        // The company always comes from the logged-in admin, overwriting any company id sent in
        // the body, so an admin can only create accounts in their own company.
        Admin attribute = (Admin) request.getAttribute("loginUser");
        account.setCompanyId(attribute.getCompanyId());

        if (!StringUtils.hasLength(account.getName())) {
            LOG.warn("添加员工账户名称为空");
            return ResponseBean.createError("添加员工账户名称为空");
        }

        // Names shorter than two characters are refused; for example "A" fails while "Al" passes.
        if (account.getName().length() < 2) {
            LOG.warn("添加员工账户名称小于2个字符");
            return ResponseBean.createError("添加员工账户名称小于2个字符");
        }

        if (!StringUtils.hasLength(account.getMobilePhone())) {
            LOG.warn("添加员工手机号码为空");
            return ResponseBean.createError("添加员工手机号码为空");
        }

        // At least one department is required; the loop below then rejects the whole request at
        // the first department that is missing or has deleteFlag 1.
        if (account.getDepartmentIds() == null || account.getDepartmentIds().length == 0) {
            LOG.warn("添加员工单位信息为空");
            return ResponseBean.createError("添加员工单位信息为空");
        }
        for (Long deptId : account.getDepartmentIds()) {
            Dept dept = deptService.getDept(deptId);

            if (dept == null || dept.getDeleteFlag() == 1) {
                return ResponseBean.createError("添加员工单位信息不正确");
            }
        }

        // The job number is optional, but when given it must not already be used in this company;
        // the count is scoped to the admin's company id.
        if (!StringUtils.isEmpty(account.getJobNumber())) {
            int count = employeeAccountService.countByJobNumber(account.getJobNumber(), attribute.getCompanyId());
            if (count > 0) {
                return ResponseBean.createError("工号已存在");
            }
        }

        // Devices are optional; when present the list may hold at most EMPOLYEE_BIND_DEVICE_MAXNUM
        // entries (default 10), so 11 devices are refused before any per-device lookup.
        if(account.getDeviceInfo() != null) {
            if(account.getDeviceInfo().size()
                    > ConfigLoadSystem.getIntValue("EMPOLYEE_BIND_DEVICE_MAXNUM", 10)) {
                return ResponseBean.createError("账户绑定设备达到上限");
            }

            // Tracks chip ids seen in this request; add compares them exactly as sent, while edit
            // lowercases them first.
            Set<String> chipSet = new HashSet<>();

            for(DeviceInfo deviceInfo : account.getDeviceInfo()) {
                if(!chipSet.add(deviceInfo.getChipId())) {
                    return ResponseBean.createError("请勿重复绑定设备");
                }
                // Counts the accounts the chip is already bound to; at or above
                // DEVICE_BIND_EMPOLYEE_MAXNUM (default 10) the request fails, so a chip already
                // bound to 10 accounts cannot take an eleventh.
                int deviceCount = employeeCertService.queryDeviceBindAccountCount(deviceInfo.getChipId());
                if(LOG.isDebugEnabled()) {
                    LOG.debug("设备绑定，设备绑定用户个数：{}---------", deviceCount);
                }
                if(deviceCount
                        >= ConfigLoadSystem.getIntValue("DEVICE_BIND_EMPOLYEE_MAXNUM", 10)) {
                    LOG.error("设备绑定账户达到上限");
                    return ResponseBean.createError("设备绑定账户达到上限");
                }

            }
        }

        // Records which admin made the change before the account is saved.
        account.setOperatorId(attribute.getId());
        account.setOperatorName(attribute.getName());

        // The service returns null when it does not save the account, which this handler reports
        // as a duplicate phone number.
        Long id = employeeAccountService.addEmployeeAccount(account);
        if(null == id) {
            return ResponseBean.createError("手机号有重复，请重新填写");
        }

        // IM sync happens after the account is stored, so an IM failure leaves a saved account
        // without an IM id and the request still succeeds.
        if(ConfigLoadIM.getIntValue("IM_OPEN_FLAG") == 1) {
            try {
            //同步im账户
            List<String> thirdaccounts = new ArrayList<>();
            thirdaccounts.add(String.valueOf(id));
            // The IM client takes a list of employee ids as strings and returns a map from each id
            // to its IM id; only this one id is sent.
            Map<String, String> imMap = uisClient.importThirdPartyAccount(thirdaccounts);
            if(imMap != null && !imMap.isEmpty()) {
                // The IM creation time and id are stored with a separate update because the
                // account row already exists at this point.
                account.setImCreateTime(System.currentTimeMillis());
                account.setImId(imMap.get(String.valueOf(id)));
                LOG.debug("开始更新EmployeeAccount账户im账户{}", imMap.get(String.valueOf(id)));
                boolean updateResult = employeeAccountService.updateEmployeeAccountIm(account);
                LOG.debug("开始更新EmployeeAccount账户im账户{}结果:{}",
                        imMap.get(String.valueOf(id)),
                        updateResult);
            } else {
                LOG.warn("创建IM账户失败请排查创建失败原因");
            }
            } catch (Exception e) {
                LOG.error("im模块调用出现异常", e);
            }
        }
        // 添加人员，更新缓存
        contactsCache.del("EMPLOYEE_SYNC_" + attribute.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 编辑人员
     *
     * @param account 人员
     * @return ResponseBean
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public ResponseBean edit(@RequestBody EmployeeAccount account, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("编辑员工......{}.....", JSON.toJSONString(account));
        }
        // The stored account is loaded first so the job-number and phone checks below can compare
        // against the current values.
        EmployeeAccount oldEm = employeeAccountService.getEmployeeAccount(account.getId());
        
        if(account.getDeviceInfo() != null) {
        	// Same device limit as add: more than EMPOLYEE_BIND_DEVICE_MAXNUM devices (default 10)
        	// is refused.
        	if(account.getDeviceInfo().size() 
                    > ConfigLoadSystem.getIntValue("EMPOLYEE_BIND_DEVICE_MAXNUM", 10)) {
            	return ResponseBean.createError("账户绑定设备达到上限");
            }
        	   
            Set<String> chipSet = new HashSet<>();
            
            for(DeviceInfo deviceInfo : account.getDeviceInfo()) {
                // Chip ids are lowercased for the duplicate check, so "AB12" and "ab12" in one
                // request count as the same device.
                if(!chipSet.add(deviceInfo.getChipId().toLowerCase())) {
                    return ResponseBean.createError("请勿重复绑定设备");
                }
                int deviceCount = employeeCertService.queryDeviceBindAccountCount(deviceInfo.getChipId());
                if(LOG.isDebugEnabled()) {
                    LOG.debug("设备绑定，设备绑定用户个数：{}---------", deviceCount);
                }
                // A cert for this account and chip means the device is already bound to this
                // employee; only new bindings are held to the per-device account limit, so
                // re-saving an existing binding passes even when the device is full.
                EmployeeCert cert = employeeCertService.getCertByChipId(account.getId(), deviceInfo.getChipId());
                if(cert == null && deviceCount
                        >= ConfigLoadSystem.getIntValue("DEVICE_BIND_EMPOLYEE_MAXNUM", 10)) {
                    LOG.error("设备绑定账户达到上限");
                    return ResponseBean.createError("设备绑定账户达到上限");
                }
            }
        }
        
        // Company again comes from the session, not the body.
        Admin attribute = (Admin) request.getAttribute("loginUser");
        account.setCompanyId(attribute.getCompanyId());

        if (!StringUtils.hasLength(account.getName())) {
            return ResponseBean.createError("添加员工账户名称为空");
        }

        if (account.getName().length() < 2) {
            return ResponseBean.createError("添加员工账户名称小于2个字符");
        }

        if (!StringUtils.hasLength(account.getMobilePhone())) {
            return ResponseBean.createError("添加员工手机号码为空");
        }

        if (account.getDepartmentIds() == null || account.getDepartmentIds().length == 0) {
            return ResponseBean.createError("添加员工单位信息为空");
        }

        for (Long deptId : account.getDepartmentIds()) {
            Dept dept = deptService.getDept(deptId);
            if (dept == null || dept.getDeleteFlag() == 1) {
                return ResponseBean.createError("添加员工单位信息不正确");
            }
        }

        // A missing account throws rather than returning an error response; the device checks
        // above have already run by then.
        if(oldEm == null) {
            throw new IllegalInstantException("编辑员工为空");
        }
        // An account from another company is reported as not existing, so admins cannot edit
        // across companies.
        if (!attribute.getCompanyId().equals(oldEm.getCompanyId())) {
            return ResponseBean.createError("编辑员工不存在");
        }

        // The job-number check runs only when the number changes, otherwise the employee's own
        // record would count as a clash.
        if (!StringUtils.isEmpty(account.getJobNumber()) && !account.getJobNumber().equals(oldEm.getJobNumber())) {
        	int count = employeeAccountService.countByJobNumber(account.getJobNumber(), oldEm.getCompanyId());
            if (count > 0) {
                return ResponseBean.createError("工号已存在");
            }
        }

        // A phone change must be unique among non-deleted accounts and then logs the employee out
        // everywhere, since online keys are built from the old phone number.
        if(!account.getMobilePhone().equals(oldEm.getMobilePhone())) {
            EmployeeAccount ea = employeeAccountService.getEmployeeAccount(account.getMobilePhone());
            if(ea != null && ea.getDeleteFlag() != 1) {
                return ResponseBean.createError("手机号有重复，请重新填写");
            }

            //修改手机号 强制下线
            String[] deviceTypes = ConfigLoadSystem.getStringArray("OA_DEVICE_TYPE_LIST");
            // With no device types configured, only type "1" is checked.
            if(deviceTypes == null || deviceTypes.length == 0) {
                deviceTypes = new String[]{"1"};
            }
            

            for(String deviceType:deviceTypes){
                // The online key for each phone and device type holds the session token; that
                // token is then used as a key and given a one-unit expiry, which ends the session.
                String token = redisUtil.STRINGS.get(RedisConstants.getAccountdeviceTypeOnlineKey(oldEm.getMobilePhone(),deviceType));
                if(!StringUtils.isEmpty(token)) {
                    LOG.debug("账户:{}已经登录准备强制下线", oldEm.getMobilePhone());
                    redisUtil.KEYS.expired(token, 1);
                } else {
                    LOG.debug("账户:{}没有登录无需下线", oldEm.getMobilePhone());
                }
            }
            //清空登录账户pushId
            oldEm.setPushId("");
        }

        // Changes are copied field by field onto the loaded record rather than saving the request
        // body, so stored fields not listed here, such as company, delete flag and IM data, keep
        // their values.
        oldEm.setIdentify(null);
        oldEm.setName(account.getName());
        oldEm.setMobilePhone(account.getMobilePhone());
        oldEm.setDepartmentIds(account.getDepartmentIds());
        oldEm.setJobName(account.getJobName());
        oldEm.setExtendedPhone(account.getExtendedPhone());
        oldEm.setLandLine(account.getLandLine());
        oldEm.setEmail(account.getEmail());
        oldEm.setJobNumber(account.getJobNumber());
        oldEm.setTechTitle(account.getTechTitle());
        oldEm.setFax(account.getFax());
        oldEm.setSort(account.getSort());
        oldEm.setEntrydate(account.getEntrydate());
        oldEm.setOfficeLocation(account.getOfficeLocation());
        oldEm.setShortNumber(account.getShortNumber());
        oldEm.setDeviceInfo(account.getDeviceInfo());
        oldEm.setJobId(account.getJobId());
        oldEm.setWorkGroupId(account.getWorkGroupId());
        oldEm.setOperatorId(attribute.getId());
        oldEm.setOperatorName(attribute.getName());
        // The admin is passed along so the service has the operator context for the update.
        employeeAccountService.updateEmployeeAccount(oldEm, attribute);
        //编辑员工，更新缓存
        contactsCache.del("EMPLOYEE_SYNC_" + oldEm.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 查询人员列表
     * @param searchEmployeeBean
     * @param request http请求
     * @return ResponseBean
     */
    @RequestMapping(value = "/list", method = RequestMethod.POST)
    public ResponseBean list(@RequestBody SearchEmployeeBean searchEmployeeBean, HttpServletRequest request) {
        // Builds the filter record from the search name, id and the admin's company.
        Employee employee = new Employee();
        employee.setName(searchEmployeeBean.getName());
        employee.setId(searchEmployeeBean.getId());
        Admin attribute = (Admin) request.getAttribute("loginUser");
        employee.setCompanyId(attribute.getCompanyId());
        List<Long> deptIdList = new ArrayList<>();
        // A department code limits the list to the department ids the service returns for that
        // code; without a code an empty list is passed.
        if (StringUtils.hasLength(searchEmployeeBean.getCode())) {
            deptIdList = deptService.getDeptIdByCode(searchEmployeeBean.getCode());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询人员列表传递的参数 employee:{},searchEmployeeBean:{}", JSON.toJSONString(employee), JSON.toJSONString(searchEmployeeBean));
        }

        // Account ids from the certificate service for this company are passed with the search
        // type so the account service can filter by binding state.
        List<Long> accountIdList = service.getAccountIdByType(attribute.getCompanyId());
        Pagination<Employee> result = null;
        result = employeeAccountService.employeeList(employee, deptIdList, searchEmployeeBean.getType(), accountIdList, searchEmployeeBean.getPageNo(), searchEmployeeBean.getPageSize());

        // Enrichment runs only when the page has rows, so an empty result is returned as is.
        if(request != null && result.getTotal() > 0){
            EmployeeControl employeeControl = new EmployeeControl();
            // An empty EmployeeControl is used as criteria; the map is keyed by employee id, and a
            // later record for the same employee replaces an earlier one.
            List<EmployeeControl> ecList = employeeControlService.list(employeeControl);

            Map<Long,EmployeeControl> ecMap = new HashMap<>();
            if(ecList != null && !ecList.isEmpty()){
                for (EmployeeControl ec:ecList){
                    ecMap.put(ec.getEmployeeId(),ec);
                }
            }

            for(Employee e : result.getList()){
                // One count query runs per row on the page; an employee is marked bound when
                // "totalCount" is above zero.
                Map<String,Long> countMap = service.count(attribute.getCompanyId(), e.getId());
                if(countMap!=null&& countMap.get("totalCount")>0){
                    e.setBind(true);
                }
                e.setCountMap(countMap);
                // Employees with a control record get the "chargeIcon" skin and controller true;
                // all others are explicitly reset to false and an empty skin.
                if(ecMap.containsKey(e.getId())){
                    e.setIconSkin("chargeIcon");
                    e.setController(true);
                }else{
                    e.setController(false);
                    e.setIconSkin("");
                }
            }
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * 查询部门负责人
     *
     * @param deptId 部门id
     * @return ResponseBean
     */
    @RequestMapping(value = "/dept/leader", method = RequestMethod.GET)
    public ResponseBean leader(Long deptId) {
        // The leader list is wrapped under the key "leaders"; deptId is passed through without
        // checks.
        List<String> list = employeeService.getLeader(deptId);
        Map<String, Object> result = new HashMap<>();
        result.put("leaders", list);
        return ResponseBean.createSuccess(result);
    }

    /**
     * 查询设备绑定信息接口
     */
    @RequestMapping(value = "bindCount", method = RequestMethod.GET)
    public ResponseBean bindCount(HttpServletRequest request) {
        Admin attribute = (Admin) request.getAttribute("loginUser");
        Employee employee = new Employee();
        employee.setCompanyId(attribute.getCompanyId());
        Integer bindCount = 0;
        Integer unBindCount = 0;
        Map<String, Integer> resultMap = new HashMap<String, Integer>();
        // The employee list is fetched with page 1 and size 10 only to read the company's total;
        // the page rows themselves are not used.
        Pagination<Employee> result = employeeAccountService.employeeList(employee, null, null, null, 1 , 10);
        if(result != null && result.getTotal() > 0){
            // Bound count is queried only when the company has employees; otherwise it stays 0.
            bindCount = service.bindCount(attribute.getCompanyId());
        }
        // Unbound is total minus bound, floored at zero: total 25 and bound 10 gives 15, while
        // total 25 and bound 30 gives 0.
        if(result.getTotal() - bindCount > 0){
            unBindCount = result.getTotal() - bindCount;
        }
        resultMap.put("bindCount", bindCount);
        resultMap.put("unBindCount", unBindCount);
        return ResponseBean.createSuccess(resultMap);
    }

    /**
     * 查看具体人员信息
     *
     * @param id 人员id
     * @return ResponseBean
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public ResponseBean detail(Long id, HttpServletRequest request) {
        Admin attribute = (Admin) request.getAttribute("loginUser");
        EmployeeAccount ea = null;
        if (id == null) {
            return ResponseBean.createError("传递参数为空");
        }
        // The earlier return guarantees id is non-null here.
        if (id != null) {
            ea = employeeAccountService.getEmployeeAccount(id);
            if (ea == null) {
                return ResponseBean.createError("该人员不存在");
            }
            // A record from another company returns the same message as a missing one.
            if (!attribute.getCompanyId().equals(ea.getCompanyId())) {
                return ResponseBean.createError("该人员不存在");
            }
            ea.setCompanyId(attribute.getCompanyId());
            if (ea.getDeleteFlag() == 1) {
                return ResponseBean.createError("该人员已经删除");
            }
            // Bind state and per-type counts come from the certificate service for this company
            // and employee.
            Map<String, Long> countMap = service.count(attribute.getCompanyId(), id);
            if(countMap != null && countMap.get("totalCount") > 0) {
                ea.setBind(true);
            }
            ea.setCountMap(countMap);
            LOG.debug("人员头像地址{}", ea.getAvatarUrl());
            // Stored avatar URLs that contain the EOA_MOBILE_URL value have every occurrence
            // replaced with EOA_WEB_URL so the web console loads them from its own base.
            if(ea.getAvatarUrl() != null
                    && ea.getAvatarUrl().contains(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL"))) {
                ea.setAvatarUrl(ea.getAvatarUrl().replace(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL"),
                        ConfigLoadSystem.getStringValue("EOA_WEB_URL")));
            }
            LOG.debug("人员头像地址{}", ea.getAvatarUrl());

            LOG.debug("人员头像缩略图地址{}", ea.getThumbnailUrl());
            // The thumbnail URL gets the same mobile-to-web base replacement as the avatar.
            if(ea.getThumbnailUrl() != null
                    && ea.getThumbnailUrl().contains(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL"))) {
                ea.setThumbnailUrl(ea.getThumbnailUrl().replace(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL"),
                        ConfigLoadSystem.getStringValue("EOA_WEB_URL")));
            }
            LOG.debug("人员头像缩略图地址{}", ea.getThumbnailUrl());
        }
        // The account is serialized to a JSON object so extra keys like controlType and
        // appRoleNames can be added to the response.
        JSONObject result = JSON.parseObject(JSON.toJSONString(ea));

        /**
         * 添加部门权限控制
         */
        EmployeeControl employeeControl = employeeControlService.getByEmployeeId(id);
        // The control record counts only when its deleteFlag is not the string "1".
        if (employeeControl != null && (!("1").equals(employeeControl.getDeleteFlag()))) {
            // The service is called on the record before its control type and department names are
            // read into the result.
            employeeControlService.getEmployeeControl(employeeControl);
            result.put("controlType",employeeControl.getControlType());
            result.put("controlDeptNames",employeeControl.getControlDeptNames());
        }

        /**
         * 添加应用角色
         */
        StringBuffer appRoleNames = new StringBuffer();
        // Role names are built by matching each of the employee's role links to the company role
        // with the same id, comparing with longValue because boxed Long values should not be
        // compared by identity.
        List<AppRole> appRoleList = appRoleService.list(attribute.getCompanyId());
        List<UserAppRole> userAppRoleList = userAppRoleService.list(id);
        LOG.debug("All应用角色{}, 自己的应用角色{}", JSON.toJSONString(appRoleList), JSON.toJSONString(userAppRoleList));
        if(appRoleList != null && appRoleList.size() > 0) {
            for(AppRole appRole : appRoleList) {
                if(userAppRoleList != null && userAppRoleList.size() > 0) {
                    for(UserAppRole userAppRole : userAppRoleList) {
                        if(userAppRole.getRoleId().longValue() == appRole.getId().longValue()){
                            appRoleNames.append(appRole.getName());
                            appRoleNames.append(",");
                            appRole.setChecked(true);
                        }
                    }
                }
            }
        }
        
        // The trailing comma is removed: "Admin,Audit," becomes "Admin,Audit"; a buffer of one
        // character or less yields an empty string.
        result.put("appRoleNames",appRoleNames.length() > 1 ? appRoleNames.subSequence(0, appRoleNames.length()-1) : "");

        return ResponseBean.createSuccess(result);

    }

    /**
     * 删除人员
     *
     * @param data
     * @return ResponseBean
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseBean delete(@RequestBody Map<String, String> data, HttpServletRequest request) {
        // A missing ids entry throws, while an empty string is answered with an error response
        // below.
        if (data == null || data.get("ids") == null) {
            throw new IllegalInstantException("传递参数id为空");
        }
        String ids = data.get("ids");
        Admin attribute = (Admin) request.getAttribute("loginUser");
        if (StringUtils.isEmpty(ids)) {
            return ResponseBean.createError("传递参数ids为空");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("删除人员：{}.......", ids);
        }
        // Commons Lang split drops empty tokens, so "3,,5" yields 3 and 5; a non-numeric token
        // makes parseLong throw.
        String[] idStr = org.apache.commons.lang3.StringUtils.split(ids, ",");
        Long[] idLong = new Long[idStr.length];
        // Every id is checked before anything is deleted, so one missing or foreign id rejects the
        // whole batch.
        for (int i = 0; i < idStr.length; i++) {
            idLong[i] = Long.parseLong(idStr[i]);

            EmployeeAccount old = employeeAccountService.getEmployeeAccount(idLong[i]);
            if (old == null || !attribute.getCompanyId().equals(old.getCompanyId())) {
                return ResponseBean.createError("删除的人员信息不存在");
            }
        }

        //人员删除，账户错误次数清0
        employeeAccountService.deleteBatchEmployeeAccount(idLong, attribute.getCompanyId());
        
        // With no device types configured, only type "1" is handled.
        String[] deviceTypes = ConfigLoadSystem.getStringArray("OA_DEVICE_TYPE_LIST");
	    if(deviceTypes == null || deviceTypes.length == 0) {
	        deviceTypes = new String[]{"1"};
	    }
	    
	    for (Long id : idLong) {
        
	            EmployeeAccount ea;
	            // The account is read again after the batch delete, so it may be null; the checks
	            // below allow for that.
	            ea = employeeAccountService.getEmployeeAccount(id);
	            if(LOG.isDebugEnabled()){
	                LOG.debug("删除的人员信息:{}", JSON.toJSONString(ea));
	            }
	            //发送离职推送
	            String pushIdObj = ea != null ? ea.getPushId() : null;
	            // The push id field holds a JSON array of objects, each with a "pushId" entry;
	            // each entry gets a logout push, e.g. two registered devices get two pushes.
	            List<Map> maps = JSON.parseArray(pushIdObj,Map.class);
	            if (maps != null && !maps.isEmpty()){
	                for (int j = 0;j < maps.size();j++){
	                    sendMessage(maps.get(j).get("pushId").toString());
	                }
	            }
	            // For each device type, the daily password-error counter of the old login code is
	            // set to 0 and the online token, if any, is expired; the counter reset repeats
	            // once per device type.
	            for(String deviceType : deviceTypes) {
	            if(ea != null && !StringUtils.isEmpty(ea.getLoginCodeOld())) {
	                LOG.debug("删除的人员信息:{}", ea.getLoginCodeOld());
	                redisUtil.STRINGS.set(RedisConstants.getAccountPasswordInputErrorTodayKey(ea.getLoginCodeOld()), String.valueOf(0));
	                String token = redisUtil.STRINGS.get(RedisConstants.getAccountdeviceTypeOnlineKey(ea.getLoginCodeOld(), deviceType));
	                if(!StringUtils.isEmpty(token)) {
	                    redisUtil.KEYS.expired(token, 1);
	                }
	            }

            }
            
        }

        // IM accounts are removed after the local delete; IM errors are only logged, so the
        // request still succeeds.
        if(ConfigLoadIM.getIntValue("IM_OPEN_FLAG") == 1){
        try {
            List<String> thirdaccounts = new ArrayList<>();
            // IM accounts are addressed by the employee id as a string, matching how add imported
            // them.
            for(Long string : idLong) {
                thirdaccounts.add(String.valueOf(string));
            }
            List<String> delThirdAccount = uisClient.delThirdAccount(thirdaccounts);
            if(delThirdAccount != null && !delThirdAccount.isEmpty()) {
                LOG.debug("成功删除:{}个IM账户", delThirdAccount.size());
            }
        } catch (Exception e) {
            LOG.error("im模块调用出现异常", e);
        }
        }
        //删除员工， 更新缓存
        contactsCache.del("EMPLOYEE_SYNC_" + attribute.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 重置密码
     *
     * @param data
     * @return ResponseBean
     */
    @RequestMapping(value = "resetPassword", method = RequestMethod.POST)
    public ResponseBean resetPassword(@RequestBody Map<String, String> data) {
        // The admin is taken from the current request context because this handler receives no
        // request parameter.
        Admin attribute = (Admin) ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
                .getRequest().getAttribute("loginUser");
        if (data == null || data.get("ids") == null) {
            throw new IllegalInstantException("传递参数id为空");
        }
        String ids = data.get("ids");
        if (LOG.isDebugEnabled()) {
            LOG.debug("重置密码：{}........", ids);
        }
        Map<String, String> result = new HashMap<>();
        String[] idArr = org.apache.commons.lang3.StringUtils.split(ids, ",");
        // Ids are checked and reset one by one, so a bad id later in the list returns an error
        // after the earlier passwords were already reset.
        for (String id : idArr) {
            EmployeeAccount ea = employeeAccountService.getEmployeeAccount(Long.parseLong(id));
            if (ea == null || !attribute.getCompanyId().equals(ea.getCompanyId())) {
                return ResponseBean.createError("人员不存在");
            }
            String newPwd = employeeAccountService.resetEmployeeAccountPassword(Long.parseLong(id));
            // Each new password is stored under its id, and "newPwd" holds the last one; ids "5,7"
            // give {5: p5, 7: p7, newPwd: p7}.
            result.put("newPwd", newPwd);
            result.put(id, newPwd);
        }
        return ResponseBean.createSuccess(result);
    }


    /**
     * 设置用户所属部门
     *
     * @param account 人员
     * @return ResponseBean
     */
    @RequestMapping(value = "/changeDept", method = RequestMethod.POST)
    public ResponseBean changeDept(@RequestBody EmployeeAccount account, HttpServletRequest request) {

        // Requires an employee id and at least one department id; the company is then taken from
        // the session before the update.
        if (account.getId() == null || account.getDepartmentIds() == null || account.getDepartmentIds().length < 1) {
            return ResponseBean.createError("传递参数为空");
        }
        Admin attribute = (Admin) request.getAttribute("loginUser");
        account.setCompanyId(attribute.getCompanyId());
        employeeAccountService.updateEmployeeDept(account);
        contactsCache.del("EMPLOYEE_SYNC_" + attribute.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 搜索人员或者部门
     * @param key 搜索条件
     * @param request http请求
     * @return ResponseBean
     */
    @RequestMapping(value = "/dept/search", method = RequestMethod.GET)
    public ResponseBean search(String key, HttpServletRequest request) {
        Map<String, Object> result = new HashMap<>();
        // An empty key returns success with an empty map, not an error.
        if (StringUtils.isEmpty(key)) {
            return ResponseBean.createSuccess(result);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("搜索条件为：{}..............", key);
        }
        Employee employee = new Employee();
        Dept dept = new Dept();
        Admin attribute = (Admin) request.getAttribute("loginUser");
        employee.setCompanyId(attribute.getCompanyId());
        dept.setCompanyId(attribute.getCompanyId());
        employee.setName(key);
        dept.setName(key);
        // Employees and departments are matched by the same key within the admin's company.
        List<Employee> employees = employeeService.searchList(employee);
        
        if(employee != null && !employees.isEmpty()){
            EmployeeControl employeeControl = new EmployeeControl();
            // Same controller marking as in list: a control record for the employee id sets the
            // "chargeIcon" skin.
            List<EmployeeControl> ecList = employeeControlService.list(employeeControl);
            Map<Long,EmployeeControl> ecMap = new HashMap<>();
            if(ecList != null && !ecList.isEmpty()){
                for (EmployeeControl ec:ecList){
                    ecMap.put(ec.getEmployeeId(),ec);
                }
            }

            for(Employee e : employees){
                if(ecMap.containsKey(e.getId())){
                    e.setIconSkin("chargeIcon");
                    e.setController(true);
                }else{
                    e.setController(false);
                    e.setIconSkin("");
                }
            }
        }
        
        List<Dept> depts = deptService.searchDeptList(dept);
        result.put("employs", employees);
        result.put("depts", depts);
        // Counts are the sizes of the returned lists.
        result.put("employsCount", employees.size());
        result.put("deptsCount", depts.size());
        return ResponseBean.createSuccess(result);
    }
    /**
     * 查询指定用户id绑定设备绑定设备
     * */
    @RequestMapping(value="/getBindDevice",method= RequestMethod.GET)
    public ResponseBean getBindDevice(Long id, HttpServletRequest request){
        // The Object overload of isEmpty is used, so a null id gives an error response.
        if(StringUtils.isEmpty(id)){
            return ResponseBean.createError("传递参数为空");
        }
        Admin attribute = (Admin) request.getAttribute("loginUser");
        Map<String, Object> resultMap = new HashMap<>();
        // Certificates are fetched by account and company, and the device limit is returned with
        // them so the client can show remaining slots.
        List<EmployeeCert> employeeCertList = service.getCertByAccountId(id, attribute.getCompanyId());
        resultMap.put("employeeCertList", employeeCertList);
        resultMap.put("bindMaxNum", ConfigLoadSystem.getIntValue("EMPOLYEE_BIND_DEVICE_MAXNUM", 10));
        return ResponseBean.createSuccess(resultMap);
    }

    @RequestMapping("sort")
    public ResponseBean sort(@RequestBody EmployeeSort sort, HttpServletRequest request) {
        // The sort bean's own check runs before the company is attached.
        sort.check();
        Admin attribute = (Admin) request.getAttribute("loginUser");
        sort.setCompanyId(attribute.getCompanyId());
        employeeService.sort(sort);
        //员工排序 更新排序
        contactsCache.del("EMPLOYEE_SYNC_" + attribute.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 搜索人员或者部门
     * @param name 搜索条件
     * @param type 0：人员 1：部门 2：部门和人员
     * @param parentId 父部门id
     * @param request http请求
     * @return ResponseBean
     */
    @RequestMapping(value = "/dept/plugin", method = RequestMethod.GET)
    public ResponseBean searchPlugin(String name, Integer type, Long parentId, HttpServletRequest request) {
        Admin attribute = (Admin) request.getAttribute("loginUser");
        // A non-blank name switches to search mode, with parentId used as the department filter.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(name)) {
            return searchEmpAndDept(name,type,parentId,attribute);
        }
        // Without a type, both departments and employees are returned.
        if (type == null) {
            type = 2;
        }
        DeptAndEmployee deptAnddEmployee = new DeptAndEmployee();
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询子部门及子部门人员数据 请求 parentId{}..........", parentId);
        }
        // A synthetic root node with id 0 and the company name stands for the company itself in
        // the tree.
        SimpleDeptBean dept = new SimpleDeptBean();
        dept.setName(attribute.getCompanyName());
        dept.setId(0l);
        // With no parent and type 0 the picker gets a flat list of all company employees instead
        // of a tree level.
        if (parentId == null && type == 0) {
            List<SimpleEmployeeBean> dataList =getAllEmployees(attribute.getCompanyId());
            deptAnddEmployee.setEmployees(dataList);
            if (LOG.isDebugEnabled()) {
                LOG.debug("子部门及子部门人员数据：{}", JSON.toJSONString(deptAnddEmployee));
            }
            return ResponseBean.createSuccess(deptAnddEmployee);
        }
        // With no parent, or parent -1, only the synthetic company root is returned as the single
        // child.
        if (parentId == null || parentId == -1){
            List<SimpleDeptBean> parentDept = new ArrayList<SimpleDeptBean>();
            parentDept.add(dept);
            deptAnddEmployee.setChildDept(parentDept);
            if (LOG.isDebugEnabled()) {
                LOG.debug("子部门及子部门人员数据：{}", JSON.toJSONString(deptAnddEmployee));
            }
            return ResponseBean.createSuccess(deptAnddEmployee);
        }
        // For a real parent the service returns its children and breadcrumb; the company root is
        // inserted at position 0 of the breadcrumb.
        deptAnddEmployee = deptService.getDeptAndEmployee(parentId,attribute.getCompanyId());
        List<SimpleDeptBean> parentDept = deptAnddEmployee.getParentDept();
        parentDept.add(0, dept);
        deptAnddEmployee.setParentDept(parentDept);
        // Type 0 drops child departments, type 1 drops employees, type 2 keeps both; other values
        // return an error after the service has already been queried.
        switch (type) {
            case 0:
                //只查询人员
                deptAnddEmployee.setChildDept(null);
                break;
            case 1:
                deptAnddEmployee.setEmployees(null);
                //只查询子部门
                break;
            case 2:
                //都需要
                break;
            default:
                return ResponseBean.createError("未知的参数类型");
        }
        // Non-blank avatar paths are made absolute by prefixing EOA_HOST and EOA_WEB_URL.
        if (deptAnddEmployee.getEmployees() != null) {
            for (SimpleEmployeeBean employee : deptAnddEmployee.getEmployees()) {
                if (org.apache.commons.lang3.StringUtils.isNotBlank(employee.getAvatarUrl())) {
                    employee.setAvatarUrl(ConfigLoadSystem.getStringValue("EOA_HOST") + ConfigLoadSystem.getStringValue("EOA_WEB_URL")
                            + employee.getAvatarUrl());
                }
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("子部门及子部门人员数据：{}", JSON.toJSONString(deptAnddEmployee));
        }
        return ResponseBean.createSuccess(deptAnddEmployee);
    }

    public ResponseBean searchEmpAndDept(String name, Integer type, Long deptId, Admin attribute) {
        // A type outside 0 to 2, or none, is treated as 2, so unlike the tree mode an unknown type
        // does not fail here.
        if (type == null || type > 2 || type < 0) {
            type = 2;
        }
        Employee emp = new Employee();
        Dept dept = new Dept();
        Map<String, Object> result = new HashMap<>();
        if (type != 1) {
            emp.setCompanyId(attribute.getCompanyId());
            emp.setDepartmentId(deptId);
            emp.setName(name);
            // The search can return one row per department an employee belongs to, so the loop
            // below merges rows by employee id.
            List<Employee> employees = employeeService.searchList(emp);

            if (employees != null && employees.size() > 0){
                List<SimpleEmployeeBean> simpleList = new ArrayList<SimpleEmployeeBean>();
                SimpleEmployeeBean simpleEmployeeBean;
                Map<Long,String> mapper = new HashMap<Long,String>();
                if(employees != null){
                    for (int i=0;i<employees.size();i++){
                        Employee employee = employees.get(i);
                        simpleEmployeeBean = new SimpleEmployeeBean();
                        if (!StringUtils.isEmpty(employee.getAvatarUrl())) {
                            // The avatar is made absolute before copying, so the simple bean
                            // receives the full URL.
                            employee.setAvatarUrl(ConfigLoadSystem.getStringValue("EOA_HOST")+ConfigLoadSystem.getStringValue("EOA_WEB_URL") + employee.getAvatarUrl());
                        }
                        BeanUtils.copyProperties(employee,simpleEmployeeBean);
                        // Department names of repeated rows are joined: employee 9 found in
                        // "Sales" and then "Ops" ends with "Sales,Ops".
                        if (mapper.get(employee.getId()) !=null){
                            String deptName = mapper.get(employee.getId());
                            mapper.put(employee.getId(),deptName+ "," + simpleEmployeeBean.getDeptName());
                        }else{
                            mapper.put(employee.getId(),simpleEmployeeBean.getDeptName());
                        }
                        simpleList.add(simpleEmployeeBean);
                    }
                }

                // The first row per employee id is kept, in search order, and given the joined
                // department names.
                Set<Long> idSet = new HashSet<Long>();
                List<SimpleEmployeeBean> dataList = new ArrayList<SimpleEmployeeBean>();
                for (SimpleEmployeeBean emps : simpleList){
                    if (idSet.add(emps.getId())){
                        emps.setDeptName(mapper.get(emps.getId()));
                        dataList.add(emps);
                    }
                }

                result.put("employees", dataList);
            }
            // The count is the number of rows returned by the search, taken before duplicate
            // employees are merged.
            result.put("employsCount", employees.size());
        }
        // Departments are searched by the same name for types 1 and 2 and copied into simple
        // beans.
        if (type != 0) {
            dept.setCompanyId(attribute.getCompanyId());
            dept.setName(name);
            List<Dept> depts = deptService.searchDeptList(dept);
            List<SimpleDeptBean> deptList = new ArrayList<SimpleDeptBean>();
            if(depts != null){
                for (Dept dep : depts){
                    SimpleDeptBean simpleDeptBean = new SimpleDeptBean();
                    BeanUtils.copyProperties(dep,simpleDeptBean);
                    deptList.add(simpleDeptBean);
                }
            }
            result.put("childDept", deptList);
        }
        return ResponseBean.createSuccess(result);
    }
    /**
     * 组件查询人员
     * @param request
     * @param name
     * @return
     */
    @RequestMapping("search/plugin")
    public ResponseBean employeeSearch(String name, HttpServletRequest request) {
        Admin attribute = (Admin) request.getAttribute("loginUser");
        Map<String, Object> data = new HashMap<>();
        if (LOG.isDebugEnabled()) {
            LOG.debug("search/plugin 搜索条件为：{}..............", name);
        }
        Employee em = new Employee();
        em.setCompanyId(attribute.getCompanyId());
        em.setName(name);
        // Same search and merge as searchEmpAndDept but without a department filter or departments
        // in the result.
        List<Employee> list = employeeService.searchList(em);
        List<SimpleEmployeeBean> simpleList = new ArrayList<SimpleEmployeeBean>();
        SimpleEmployeeBean simpleEmployeeBean;
        Map<Long,String> mapper = new HashMap<Long,String>();
        if(list != null){
            for (Employee employee : list){
                simpleEmployeeBean = new SimpleEmployeeBean();
                if (!StringUtils.isEmpty(employee.getAvatarUrl())) {
                    employee.setAvatarUrl(ConfigLoadSystem.getStringValue("EOA_HOST")+ConfigLoadSystem.getStringValue("EOA_WEB_URL") + employee.getAvatarUrl());
                }
                BeanUtils.copyProperties(employee,simpleEmployeeBean);
                // Rows for the same employee id have their department names joined with commas,
                // then merged below to one entry per employee.
                if (mapper.get(employee.getId()) !=null){
                    String deptName = mapper.get(employee.getId());
                    mapper.put(employee.getId(),deptName+ "," + simpleEmployeeBean.getDeptName());
                }else{
                    mapper.put(employee.getId(),simpleEmployeeBean.getDeptName());
                }
                simpleList.add(simpleEmployeeBean);
            }
        }
        Set<Long> idSet = new HashSet<Long>();
        List<SimpleEmployeeBean> dataList = new ArrayList<SimpleEmployeeBean>();
        for (SimpleEmployeeBean emps : simpleList){
            if (idSet.add(emps.getId())){
                emps.setDeptName(mapper.get(emps.getId()));
                dataList.add(emps);
            }
        }
        data.put("employees", dataList);
        if (LOG.isDebugEnabled()) {
            LOG.debug("人员搜索返回值：{}", JSON.toJSONString(data));
        }
        return ResponseBean.createSuccess(data);
    }

    // Maps every company employee to a simple bean with name, id, department and an absolute
    // avatar URL; a null service result gives an empty list.
    public List<SimpleEmployeeBean> getAllEmployees(Long companyId) {
        List<Employee> employees = employeeService.getAllEmployees(companyId);
        List<SimpleEmployeeBean> dataList = new ArrayList<>();
        if (employees!=null) {
            for (Employee employee:employees) {
                SimpleEmployeeBean bean = new SimpleEmployeeBean();
                bean.setName(employee.getName());
                bean.setId(employee.getId());
                bean.setDeptName(employee.getDeptName());
                if (org.apache.commons.lang3.StringUtils.isNotBlank(employee.getAvatarUrl())) {
                    bean.setAvatarUrl(ConfigLoadSystem.getStringValue("EOA_HOST") + ConfigLoadSystem.getStringValue("EOA_WEB_URL") + employee.getAvatarUrl());
                }
                dataList.add(bean);
            }
        }
        return dataList;
    }
    /**
     * 调整人员所属部门
     * @param changeDept
     * @param request
     * @return
     */
    @RequestMapping(value = "/change/depts", method = RequestMethod.POST)
    public ResponseBean changeDept(@RequestBody ChangeDept changeDept, HttpServletRequest request) {


        // Current department, account and target department list are all required.
        if (changeDept == null || changeDept.getCurrDeptId()==null || changeDept.getAccountId()==null ||changeDept.getDeptId()==null) {
            return ResponseBean.createError("传递参数非法");
        }
        if (changeDept.getDeptId()==null || changeDept.getDeptId().size() < 1) {
            return ResponseBean.createError("调整的部门不能为空");
        }
        // Id 0 is the synthetic company root used by the picker, so moving an employee there is
        // refused.
        if(changeDept.getDeptId().contains(0l)) {
            return ResponseBean.createError("不能将人员调整到公司下面");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("data:{}", JSON.toJSONString(changeDept));
        }
        Admin attribute = (Admin) request.getAttribute("loginUser");
        // The update receives the request as sent; the admin is used only for the cache key.
        employeeAccountService.updateEmployeeDept(changeDept);
        contactsCache.del("EMPLOYEE_SYNC_" + attribute.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 人员离职
     * @param employee
     * @param request
     * @return
     */
    @RequestMapping(value = "/leave", method = RequestMethod.POST)
    public ResponseBean leave(@RequestBody Employee employee , HttpServletRequest request) {
        
        if(employee == null) {
            return ResponseBean.createError("传递参数为空");
        }
        
        EmployeeAccount ea = employeeAccountService.getEmployeeAccount(employee.getId());
        // A missing account or one from another company is reported as not existing.
        if(ea == null || !((Admin) request.getAttribute("loginUser")).getCompanyId().equals(ea.getCompanyId())){
            return ResponseBean.createError("离职人员不存在");
        }
        
        if(employee.getLeaveTime() == null) {
            return ResponseBean.createError("离职时间为空");
        }
        
        // The leave time must be convertible by DateTimeUtil; any exception becomes an error
        // response.
        try {
            DateTimeUtil.longToDate(employee.getLeaveTime());
        } catch (Exception e) {
            LOG.error("离职时间出错",e);
            return ResponseBean.createError("离职时间不合法");
        }
         
        // A remark longer than 255 characters is refused.
        if(employee.getLeaveRemark() != null && employee.getLeaveRemark().length() > 255) {
            return ResponseBean.createError("传递参数非法");
        }
        
        if(LOG.isDebugEnabled()){
            LOG.debug("离职操作:{}..........",JSON.toJSONString(employee));
        }

        Admin attribute = (Admin) request.getAttribute("loginUser");
        // The account was loaded before leave runs, so its push ids and old login code below are
        // the values from before the leave.
        employeeService.leave(employee, attribute.getCompanyId());
        String[] deviceTypes = ConfigLoadSystem.getStringArray("OA_DEVICE_TYPE_LIST");
        if(deviceTypes == null || deviceTypes.length == 0) {
            deviceTypes = new String[]{"1"};
        }
        
            if(LOG.isDebugEnabled()){
                LOG.debug("删除的人员信息:{}", JSON.toJSONString(ea));
            }
            //发送离职推送
            String pushIdObj = ea.getPushId();
            // Same logout pushes as delete: one message per stored "pushId" entry.
            List<Map> maps = JSON.parseArray(pushIdObj,Map.class);
            if (maps != null && !maps.isEmpty()){
                for (int j = 0;j < maps.size();j++){
                    sendMessage(maps.get(j).get("pushId").toString());
                }
            }
        // For each device type, resets the daily password-error counter and expires any online
        // token of the old login code, as delete does.
        for(String deviceType : deviceTypes) {
            if(ea != null && !StringUtils.isEmpty(ea.getLoginCodeOld())) {
                LOG.debug("删除的人员信息:{}", ea.getLoginCodeOld());
                redisUtil.STRINGS.set(RedisConstants.getAccountPasswordInputErrorTodayKey(ea.getLoginCodeOld()), String.valueOf(0));
                String token = redisUtil.STRINGS.get(RedisConstants.getAccountdeviceTypeOnlineKey(ea.getLoginCodeOld(), deviceType));
                if(!StringUtils.isEmpty(token)) {
                    redisUtil.KEYS.expired(token, 1);
                }
            }
        }
        //员工离职 更新缓存
        contactsCache.del("EMPLOYEE_SYNC_" + attribute.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    // Builds a logout notification with fixed origin, module and operation codes and sends its
    // string form to the one push id given.
    private void sendMessage(String pushId) {
        PnRequest pnRequest = new PnRequest();
        pnRequest.setNotify_origin(1);
        pnRequest.setTime(System.currentTimeMillis());
        pnRequest.setOrigin_desc("用户业务");
        pnRequest.setNotify_order("");
        PnNotifyBody notify_body = new PnNotifyBody();
        notify_body.setNotify_type(1);
        notify_body.setType_desc("退出登录");
        notify_body.setModule_code(1000);
        notify_body.setModule_desc("登录模块");
        pnRequest.setNotify_body(notify_body);
        PnMessage pnMessage = new PnMessage();
        pnMessage.setOpt_code("1007");
        pnMessage.setOpt_desc("退出登录");
        pnMessage.setContent("退出登录");
        notify_body.setMessage(pnMessage);
        if (LOG.isDebugEnabled()){
            LOG.debug("发送推送消息为:{}", pnRequest.toString());
        }
        // The request object is sent as its toString result, so the message format depends on
        // PnRequest's toString.
        pushUtil.sendMsg(pnRequest.toString(),new String[]{pushId});
    }

    @RequestMapping(value = "/deleteEmployees", method = RequestMethod.GET)
    public ResponseBean deleteEmployees(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");

        Long companyId = admin.getCompanyId();

        // Removes the employees of the admin's whole company in one call; the company id from the
        // session is the only input.
        employeeService.deleteEmployees(companyId);

        return ResponseBean.createSuccess("");
    }
}
