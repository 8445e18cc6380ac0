/*
 * Serves the admin REST endpoints under /admin/employee for adding, editing, listing, inspecting,
 * deleting, moving and searching the employee accounts of the logged-in admin's company. Each
 * handler that needs the caller reads the Admin stored in the request attribute "loginUser" and
 * uses its company id to stamp new data and to turn away records that belong to another company.
 * Account writes go through EmployeeAccountService. When IM_OPEN_FLAG is 1, account creation and
 * deletion are also sent to the IM service through UisClient. A phone change or a deletion expires
 * online tokens in Redis for each device type in OA_DEVICE_TYPE_LIST. The add, edit, delete and
 * changeDept handlers end by deleting the contacts cache key "EMPLOYEE_SYNC_" plus the company id.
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
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.im.conf.ConfigLoadIM;
import com.ralvalor.eoa.im.rpcserver.UisClient;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.IllegalInstantException;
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

@RestController
@RequestMapping("/admin/employee")
public class EmployeeController {
    /**
     * Logger keyed to the runtime class of this controller.
     */
    private Logger LOG = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private EmployeeAccountService employeeAccountService;
    @Autowired
    private DeptService deptService;
    @Autowired
    private EmployeeService employeeService;
    /**
     * Certificate service, used by list, bindCount, detail and getBindDevice for device-binding
     * counts and certificate lookups.
     */
    @Autowired
    private IEmployeeCertService service;
    /**
     * IM client, called only when the IM_OPEN_FLAG setting is 1: it creates IM accounts in add and
     * removes them in delete.
     */
    @Autowired
    private UisClient uisClient;
    /**
     * Redis access, used to look up online tokens, expire them and reset password error counters.
     */
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private IEmployeeControlService employeeControlService;
    @Autowired
    private IAppRoleService appRoleService;
    @Autowired
    private IUserAppRoleService userAppRoleService;
    
    /**
     * Contacts cache, invalidated per company after every account write so later reads rebuild it.
     */
    @Autowired
	private ContactsCache contactsCache;
    
    @RequestMapping(value = "/validateMobilePhoneExist", method = RequestMethod.GET)
    public ResponseBean validateMobilePhoneExist(String mobilePhone) {
    	// A null or empty phone raises IllegalArgumentException here, while a duplicate phone gets
    	// an error ResponseBean instead.
    	if (StringUtils.isEmpty(mobilePhone)) {
			throw new IllegalArgumentException("传递参数id为空");
		}
    	EmployeeAccount ea = employeeAccountService.getEmployeeAccount(mobilePhone);
    	// deleteFlag 1 marks a soft-deleted account, so a phone that belongs only to a deleted
    	// account counts as free and may be reused.
    	if (ea != null && ea.getDeleteFlag() != 1) {
			return ResponseBean.createError("手机号有重复，请重新填写");
		}
        return ResponseBean.createSuccess("");
    }
    
	/**
     * 添加员工账户信息
     *
     * @param account
     * @return
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseBean add(@RequestBody EmployeeAccount account, HttpServletRequest request) {
    	if (LOG.isDebugEnabled()) {
			LOG.debug("调用添加员工账户信息接口传入的参数account:{}",JSON.toJSONString(account));
		}
    	// Company, operator id and operator name come from the admin, not from the request body,
    	// and are set before validation so the service stores them.
    	Admin admin = (Admin)request.getAttribute("loginUser");
    	account.setCompanyId(admin.getCompanyId());
    	account.setOperatorId(admin.getId());
    	account.setOperatorName(admin.getName());
    	// Checks run in order: name present, name at least 2 chars, phone present, at least one
    	// department. The first failure returns an error and nothing is saved. length() counts
    	// UTF-16 units, so a two-character Chinese name passes.
    	if (!StringUtils.hasLength(account.getName())) {
    		LOG.warn("添加员工账户名称为空");
			return ResponseBean.createError("添加员工账户名称为空");
		}
    	if (account.getName().length() < 2) {
    		LOG.warn("添加员工账户名称小于2个字符");
			return ResponseBean.createError("添加员工账户名称小于2个字符");
		}
    	if (!StringUtils.hasLength(account.getMobilePhone())) {
    		LOG.warn("添加员工手机号码为空");
			return ResponseBean.createError("添加员工手机号码为空");
		}
    	if (account.getDepartmentIds() == null || account.getDepartmentIds().length == 0) {
    		LOG.warn("添加员工单位信息为空");
    		return ResponseBean.createError("添加员工单位信息为空");
		}
    	// The job number is checked for uniqueness only when one is given, and only within the
    	// admin's company.
    	if(!StringUtils.isEmpty(account.getJobNumber())){
    		//判断员工工号是否存在
    		int count = employeeAccountService.countByJobNumber(account.getJobNumber(), admin.getCompanyId());
	        if(count > 0){
	        	return ResponseBean.createError("工号已存在");
	        }
    	}
    	
        // A null id from the service is reported as a duplicate phone; this controller reports no
        // other cause for it.
        Long id = employeeAccountService.addEmployeeAccount(account);
        if(null == id){
        	return ResponseBean.createError("手机号有重复，请重新填写");
        }
       // IM failures are logged but never returned to the caller, so the account stays created
       // without an IM id.
       if(ConfigLoadIM.getIntValue("IM_OPEN_FLAG") == 1 ){
            try {
                // Only the new account id, as a string, is sent; the returned map is keyed by that
                // same string to find the IM id.
                List<String> thirdaccounts = new ArrayList<>();
                thirdaccounts.add(String.valueOf(id));
                Map<String,String> imMap = uisClient.importThirdPartyAccount(thirdaccounts);
                if(imMap != null && !imMap.isEmpty()){
                	// The IM creation time is stored as epoch milliseconds.
                	account.setImCreateTime(System.currentTimeMillis());
                	account.setImId(imMap.get(String.valueOf(id)));
                	LOG.debug("开始更新EmployeeAccount账户im账户{}",imMap.get(String.valueOf(id)));
                	boolean updateResult = employeeAccountService.updateEmployeeAccountIm(account);
                	LOG.debug("开始更新EmployeeAccount账户im账户{}结果:{}",imMap.get(String.valueOf(id)),updateResult);
                }else{
                	LOG.warn("创建IM账户失败请排查创建失败原因");
                }
            } catch (Exception e) {
                LOG.error("im模块调用出现异常",e);
            }
       }
        //删除缓存
        contactsCache.del("EMPLOYEE_SYNC_" + admin.getCompanyId());
        return ResponseBean.createSuccess("");
    }
    
    /**
     * 编辑员工账户信息
     *
     * @param account
     * @return
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public ResponseBean edit(@RequestBody EmployeeAccount account, HttpServletRequest request) {
    	if (LOG.isDebugEnabled()) {
			LOG.debug("调用编辑员工账户信息接口传入的参数account:{}",JSON.toJSONString(account));
		}
    	// Runs the same checks as add but without logging, and the error texts reuse the add
    	// wording.
    	Admin admin = (Admin)request.getAttribute("loginUser");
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
    	EmployeeAccount oldEm = employeeAccountService.getEmployeeAccount(account.getId());
    	// A missing record raises an exception instead of returning an error response.
    	if(oldEm == null) throw new IllegalInstantException("编辑员工为空");
    	// A record from another company gets the same "does not exist" response, so its existence
    	// is not revealed.
    	if(!Objects.equals(oldEm.getCompanyId(), admin.getCompanyId())){
    		return ResponseBean.createError("编辑员工不存在");
    	}
    	// Uniqueness is checked only when the job number changes, so an employee keeping their own
    	// number does not clash with themselves.
    	if(!StringUtils.isEmpty(account.getJobNumber()) && 
    			!account.getJobNumber().equals(oldEm.getJobNumber())){
    		int count = employeeAccountService.countByJobNumber(account.getJobNumber(),oldEm.getCompanyId());
	        if(count > 0){
	        	return ResponseBean.createError("工号已存在");
	        }
    	}
    	// Changing the phone does three things: it rejects a phone held by a live account, forces
    	// the old phone's sessions offline on every device type, and clears the push id.
    	if (!account.getMobilePhone().equals(oldEm.getMobilePhone())) {
    		EmployeeAccount ea = employeeAccountService.getEmployeeAccount(account.getMobilePhone());
        	if (ea != null && ea.getDeleteFlag() != 1) {
    			return ResponseBean.createError("手机号有重复，请重新填写");
    		}
    		String[] deviceTypes = com.ralvalor.eoa.conf.ConfigLoadSystem.getStringArray("OA_DEVICE_TYPE_LIST");
        	// When no device types are configured, only type "1" is checked.
        	if(deviceTypes == null || deviceTypes.length == 0) deviceTypes = new String[]{"1"};
        	for(String deviceType:deviceTypes){
    			// The online key for the old phone and this device type holds a session token. A
    			// one-unit expiry is then set on the key named by that token, which ends that
    			// session.
    			String token = redisUtil.STRINGS.get(RedisConstants.getAccountdeviceTypeOnlineKey(oldEm.getMobilePhone(),deviceType));
    			if(!StringUtils.isEmpty(token)){
    				LOG.debug("账户:{}已经登录准备强制下线",oldEm.getMobilePhone());
    				redisUtil.KEYS.expired(token,1L);
    			}else{
    				LOG.debug("账户:{}没有登录无需下线",oldEm.getMobilePhone());
    			}
    		}
        	//如果修改手机号,就要把推送id删除
    		oldEm.setPushId("");
		}
    	oldEm.setIdentify(null);
    	// The editable fields are copied onto the stored record instead of saving the request
    	// body. Fields not listed here, such as deleteFlag, or pushId when the phone is unchanged,
    	// keep their stored values.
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
    	// The company is forced to the admin's company, so an edit cannot move an account to
    	// another company.
    	oldEm.setCompanyId(admin.getCompanyId());
    	oldEm.setOperatorId(admin.getId());
    	oldEm.setOperatorName(admin.getName());
        employeeAccountService.updateEmployeeAccount(oldEm,admin);
        //删除缓存
        contactsCache.del("EMPLOYEE_SYNC_" + oldEm.getCompanyId());
        
        return ResponseBean.createSuccess("");
    }

    /**
     * 查询人员账户列表
     *
     * @param employee
     * @param code
     * @return
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseBean list(Employee employee, String code, Integer type,
    		Integer pageNo, Integer pageSize, HttpServletRequest request) {
        Admin admin = (Admin)request.getAttribute("loginUser");
        employee.setCompanyId(admin.getCompanyId());
        // When code is given, the department ids for that code are passed on; otherwise an empty
        // list is passed.
        List<Long> deptIdList = new ArrayList<Long>();
        if(StringUtils.hasLength(code)){
        	deptIdList = deptService.getDeptIdByCode(code);
        }
        // Account ids from the certificate service for this company are passed to employeeList
        // together with type.
        List<Long> accountIdList = service.getAccountIdByType(admin.getCompanyId());
        Pagination<Employee> result = employeeAccountService.employeeList(employee, deptIdList, type, accountIdList, pageNo, pageSize);
        // Rows get their binding and control data only when the page has at least one row.
        if(request!=null && result.getTotal()>0){
        	// An EmployeeControl with no fields set is passed as the filter. The results are
        	// indexed by employee id so each row can check for a match directly; a later entry
        	// with the same employee id replaces an earlier one.
        	EmployeeControl employeeControl=new EmployeeControl();
        	List<EmployeeControl> ecList= employeeControlService.list(employeeControl);
        	Map<Long, EmployeeControl> ecMap = new HashMap<>();
        	if(ecList!=null && !ecList.isEmpty()){
        		for(EmployeeControl ec:ecList){
        			ecMap.put(ec.getEmployeeId(), ec);
        		}
        	}
	        for(Employee e : result.getList()){
	        	// Makes one certificate-count call per row, so a page of 10 employees means 10
	        	// calls. bind is set to true only when totalCount is above 0.
	        	Map<String, Long> countMap = service.count(admin.getCompanyId(), e.getId());
	        	if(countMap != null && countMap.get("totalCount") > 0){
	        		e.setBind(true);
	        	}
	        	e.setCountMap(countMap);
	        	// Employees that have a control record get the "chargeIcon" skin and
	        	// controller=true; all others get an empty skin and false.
	        	if(ecMap.containsKey(e.getId())){
	        		e.setIconSkin("chargeIcon");
	        		e.setController(true);
	        	}else{
	        		e.setController(false);
	        		e.setIconSkin("");
	        	}
	        }
        }
        if (LOG.isDebugEnabled()) {
			LOG.debug("调用编查询人员账户列表接口传出的参数result:{}",JSON.toJSONString(result));
		}
        return ResponseBean.createSuccess(result);
    }

    /**
     * 获取该企业下绑定设备的人员数量
     * 
     * @param request
     * @return
     */
    @RequestMapping(value = "bindCount", method = RequestMethod.GET)
    public ResponseBean bindCount(HttpServletRequest request) {
    	Admin admin = (Admin)request.getAttribute("loginUser");
    	Employee employee = new Employee();
    	employee.setCompanyId(admin.getCompanyId());
    	Integer bindCount = 0;
    	Integer unBindCount = 0;
    	Map<String, Integer> resultMap = new HashMap<String, Integer>();
    	// Page 1 of size 10 is fetched only to read the total; the page contents are not used.
    	Pagination<Employee> result = employeeAccountService.
    			employeeList(employee, null, null, null, 1, 10);
    	// The bound count is queried only when the company has at least one employee.
    	if(result != null && result.getTotal() > 0){
    		bindCount = service.bindCount(admin.getCompanyId());
    	}
    	// Unbound is total minus bound, floored at 0. Example: total 25 and bindCount 7 give
    	// unBindCount 18; if bindCount is 30, unBindCount stays 0.
    	if(result.getTotal() - bindCount > 0){
    		unBindCount = result.getTotal() - bindCount;
    	}
    	resultMap.put("bindCount", bindCount);
    	resultMap.put("unBindCount", unBindCount);
    	if (LOG.isDebugEnabled()) {
			LOG.debug("调用获取该企业下绑定设备的人员数量传出的参数resultMap:{}",JSON.toJSONString(resultMap));
		}
    	return ResponseBean.createSuccess(resultMap);
    }
    /**
     * 查询人员账户详情
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public ResponseBean detail(Long id, HttpServletRequest request) {
        Admin admin = (Admin)request.getAttribute("loginUser");
        if(id == null){
        	return ResponseBean.createError("传递参数id为空");
        }
        EmployeeAccount ea = null;
        if(id != null){
        	ea = employeeAccountService.getEmployeeAccount(id);
        	// A missing record and a record from another company return the same message.
        	if(ea == null || !Objects.equals(ea.getCompanyId(), admin.getCompanyId())){
        		return ResponseBean.createError("该人员不存在");
        	}
        	ea.setCompanyId(admin.getCompanyId());
        	// The soft-delete check comes after the company check, so only records from the
        	// admin's own company can report "deleted".
        	if(ea.getDeleteFlag() == 1){
        		return ResponseBean.createError("该人员已经删除");
        	}
        	Map<String, Long> countMap = service.count(admin.getCompanyId(), id);
        	if(countMap != null && countMap.get("totalCount") > 0){
        		ea.setBind(true);
        	}
        	ea.setCountMap(countMap);
        	
        	LOG.debug("人员头像地址{}",ea.getAvatarUrl());
        	// Every occurrence of the configured EOA_MOBILE_URL in the avatar URL is replaced with
        	// EOA_WEB_URL; URLs without it are left as they are. The thumbnail below is treated
        	// the same way.
        	if(ea.getAvatarUrl() != null && ea.getAvatarUrl().contains(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL"))){
        		ea.setAvatarUrl(ea.getAvatarUrl().replace(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL"), 
        				ConfigLoadSystem.getStringValue("EOA_WEB_URL")));
        	}
        	LOG.debug("人员头像地址{}",ea.getAvatarUrl());
        	LOG.debug("人员头像缩略图地址{}",ea.getThumbnailUrl());
        	if(ea.getThumbnailUrl() != null && ea.getThumbnailUrl().contains(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL"))){
        		ea.setThumbnailUrl(ea.getThumbnailUrl().replace(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL"), 
        			ConfigLoadSystem.getStringValue("EOA_WEB_URL")));
        	}
        	LOG.debug("人员头像缩略图地址{}",ea.getThumbnailUrl());
        }
        // The account is turned into a JSONObject through a JSON round trip so keys that
        // EmployeeAccount lacks can be added to the response.
        JSONObject result = JSON.parseObject(JSON.toJSONString(ea));
        EmployeeControl employeeControl = employeeControlService.getByEmployeeId(id);
        // Control data is added only when a record exists and its deleteFlag is not "1". The
        // record goes through getEmployeeControl before controlType and controlDeptNames are read
        // from it.
        if(employeeControl!=null && !"1".equals(employeeControl.getDeleteFlag())){
        	employeeControlService.getEmployeeControl(employeeControl);
        	result.put("controlType", employeeControl.getControlType());
        	result.put("controlDeptNames", employeeControl.getControlDeptNames());
        }
        //获取 应用角色
        StringBuffer appRoleNames = new StringBuffer();
        List<AppRole> appRoleList = appRoleService.list(admin.getCompanyId());
        List<UserAppRole> userAppRoleList = userAppRoleService.list(id);
        LOG.debug("All应用角色{}, 自己的应用角色{}",JSON.toJSONString(appRoleList),JSON.toJSONString(userAppRoleList));
        if(appRoleList!=null && appRoleList.size()>0){
        	// Nested loop that matches the user's role ids against the company's roles and appends
        	// each matched name followed by a comma.
        	for (AppRole appRole : appRoleList) {//角色
        		if(userAppRoleList!=null && userAppRoleList.size()>0){
            		for (UserAppRole userAppRole : userAppRoleList) {
            			if(userAppRole.getRoleId().longValue() == appRole.getId().longValue()){
            				appRoleNames.append(appRole.getName());
            				appRoleNames.append(",");
            				appRole.setChecked(true);
            			}
            		}
            	}
			}
        }
        // Drops the trailing comma. Example: roles A and B build "A,B," (length 4), which becomes
        // "A,B"; with no match the value is "".
        result.put("appRoleNames", appRoleNames.length()>1?appRoleNames.subSequence(0, appRoleNames.length()-1):"");
        if (LOG.isDebugEnabled()) {
			LOG.debug("调用查询人员账户详情传出的参数result:{}",JSON.toJSONString(result));
		}
        return ResponseBean.createSuccess(result);
    }

    /**
     * 删除人员账户信息
     *
     * @param ids
     * @return
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ResponseBean delete(Long[] ids, HttpServletRequest request) {
        Admin admin = (Admin)request.getAttribute("loginUser");
        // For an array this is true only when ids is null. An empty array passes, and the loops
        // below then do nothing.
        if (StringUtils.isEmpty(ids)) {
			throw new IllegalInstantException("传递参数ids为空");
		}
        // Every id is checked before anything is deleted: one id from another company aborts the
        // whole batch. Ids with no record are skipped.
        for (Long id : ids) {
            EmployeeAccount old = employeeAccountService.getEmployeeAccount(id);
            if (old != null && !Objects.equals(old.getCompanyId(), admin.getCompanyId())) {
                return ResponseBean.createError("删除的人员信息不存在");
            }
        }
        employeeAccountService.deleteBatchEmployeeAccount(ids, admin.getCompanyId());
        String[] deviceTypes = com.ralvalor.eoa.conf.ConfigLoadSystem.getStringArray("OA_DEVICE_TYPE_LIST");
    	if(deviceTypes == null || deviceTypes.length == 0) deviceTypes = new String[]{"1"};
        //重置密码输入错误次数并使在线token过期
    	for(String deviceType:deviceTypes){
    		// Accounts are read again after the batch delete, and only those with a loginCodeOld
    		// value get Redis cleanup. The outer loop is over device types, so each account is
    		// read once per type; for example, 3 types and 4 ids mean 12 reads.
    		for(Long id:ids){
    			EmployeeAccount ea = employeeAccountService.getEmployeeAccount(id);
    			if(LOG.isDebugEnabled()){
    				LOG.debug("删除的人员信息:{}", JSON.toJSONString(ea));
    			}
    			if(ea != null && !StringUtils.isEmpty(ea.getLoginCodeOld())){
    				LOG.debug("删除的人员信息:{}", ea.getLoginCodeOld());
    				// The daily password error counter for the old login code is set to "0".
    				redisUtil.STRINGS.set(RedisConstants.getAccountPasswordInputErrorTodayKey(ea.getLoginCodeOld()),String.valueOf(0));
    				String token = redisUtil.STRINGS.get(RedisConstants.getAccountdeviceTypeOnlineKey(ea.getLoginCodeOld(),deviceType));
    				if(!StringUtils.isEmpty(token)){
    					redisUtil.KEYS.expired(token,1L);
    				}
    			}
    		}
    	}
    	// All ids are sent to the IM service in one call; a failure is only logged.
    	if(ConfigLoadIM.getIntValue("IM_OPEN_FLAG") == 1 ){
            try {
                List<String> thirdaccounts = new ArrayList<>();
                for(Long accountId:ids){
                	thirdaccounts.add(String.valueOf(accountId));
                }
                List<String> delThirdAccount = uisClient.delThirdAccount(thirdaccounts);
                if(delThirdAccount != null && !delThirdAccount.isEmpty()){
                	LOG.debug("成功删除:{}个IM账户",delThirdAccount.size());
                }
            } catch (Exception e) {
            	LOG.error("im模块调用出现异常",e);
            }
       }
    	//删除缓存
    	contactsCache.del("EMPLOYEE_SYNC_" + admin.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 密码重置
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "resetPassword", method = RequestMethod.POST)
    public ResponseBean resetPassword(Long id) {
    	// StringUtils.isEmpty on a Long is true only for null.
    	if (StringUtils.isEmpty(id)) {
			throw new IllegalInstantException("传递参数id为空");
		}
    	// The request is taken from RequestContextHolder because it is not a parameter here, so
    	// this works only on the thread that is serving the request.
    	HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
    	Admin admin = (Admin)request.getAttribute("loginUser");
    	EmployeeAccount ea = employeeAccountService.getEmployeeAccount(id);
    	if(ea == null || !Objects.equals(ea.getCompanyId(), admin.getCompanyId())){
    		return ResponseBean.createError("该人员不存在");
    	}
    	Map<String, String> result = new HashMap<>();
    	// The service creates the new password, and it is returned to the caller under "newPwd".
    	String newPwd = employeeAccountService.resetEmployeeAccountPassword(id);
    	result.put("newPwd", newPwd);
        return ResponseBean.createSuccess(result);
    }
    
    /**
     * 变更人员单位
     * @param account
     * @param request
     * @return
     */
    @RequestMapping(value = "/changeDept", method = RequestMethod.POST)
    public ResponseBean changeDept(@RequestBody EmployeeAccount account, HttpServletRequest request){
    	// Needs an account id and at least one department id.
    	if(account.getId() == null || account.getDepartmentIds() == null
    			|| account.getDepartmentIds().length < 1){
    		return ResponseBean.createError("传递参数为空");
    	}
    	Admin admin = (Admin)request.getAttribute("loginUser");
    	// The company is stamped from the admin before the department update is passed to the
    	// service.
    	account.setCompanyId(admin.getCompanyId());
    	employeeAccountService.updateEmployeeDept(account);
    	//删除缓存
    	contactsCache.del("EMPLOYEE_SYNC_" + admin.getCompanyId());
    	
    	return ResponseBean.createSuccess("");
    }
    
    /**
     * 获取人员与部门搜索结果
     * @param search
     * @return
     */
    @RequestMapping(value = "/search", method = RequestMethod.GET)
    public ResponseBean search(String search, HttpServletRequest request){
    	// The same search term is matched against both employee names and department names within
    	// the admin's company.
    	if(StringUtils.isEmpty(search)) return ResponseBean.createError("传递参数为空");
    	Employee employee = new Employee();
    	Dept dept = new Dept();
    	Map<String, Object> result = new HashMap<String, Object>();
    	Admin admin = (Admin)request.getAttribute("loginUser");
    	employee.setCompanyId(admin.getCompanyId());
    	dept.setCompanyId(admin.getCompanyId());
    	employee.setName(search);
    	dept.setName(search);
    	List<Employee> employees = employeeService.searchList(employee);
    	if(employee!=null && !employees.isEmpty()){
			// Employees that have a control record are marked the same way as in list.
			EmployeeControl employeeControl=new EmployeeControl();
	    	List<EmployeeControl> ecList= employeeControlService.list(employeeControl);
	    	Map<Long, EmployeeControl> ecMap = new HashMap<>();
	    	if(ecList!=null && !ecList.isEmpty()){
	    		for(EmployeeControl ec:ecList){
	    			ecMap.put(ec.getEmployeeId(), ec);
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
    	// The counts are the sizes of the lists returned above.
    	result.put("employsCount", employees.size());
    	result.put("deptsCount", depts.size());
    	if (LOG.isDebugEnabled()) {
			LOG.debug("调用员工搜索接口传出的参数result:{}",JSON.toJSONString(result));
		}
    	return ResponseBean.createSuccess(result);
    }
    
    /**
     * 获取人员绑定设备
     * @param id
     * @param request
     * @return
     */
    @RequestMapping(value = "/getBindDevice", method = RequestMethod.GET)
    public ResponseBean getBindDevice(Long id, HttpServletRequest request){
    	// For a Long this rejects only null.
    	if(StringUtils.isEmpty(id)) return ResponseBean.createError("传递参数为空");
    	Admin admin = (Admin)request.getAttribute("loginUser");
    	Map<String, Object> resultMap = new HashMap<String, Object>();
    	// Certificates are looked up by account id within the admin's company.
    	List<EmployeeCert> employeeCertList = service.getCertByAccountId(id, admin.getCompanyId());
        resultMap.put("employeeCertList", employeeCertList);
        // The binding limit defaults to 10 when EMPOLYEE_BIND_DEVICE_MAXNUM is not configured.
        resultMap.put("bindMaxNum", ConfigLoadSystem.getIntValue("EMPOLYEE_BIND_DEVICE_MAXNUM", 10));
        if (LOG.isDebugEnabled()) {
  			LOG.debug("调用获取绑定设备接口传出的参数resultMap:{}",JSON.toJSONString(resultMap));
  		}
        return ResponseBean.createSuccess(resultMap);
    }
    
}
