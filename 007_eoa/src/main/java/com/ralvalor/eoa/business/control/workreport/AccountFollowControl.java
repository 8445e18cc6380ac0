/*
 * Serves the follow and department-browse endpoints of the work-report module for the account
 * found in the request attribute "token". Follow and unfollow write through the follow service,
 * and the follow list is narrowed to employees the external interface returns for the account. The
 * department endpoint walks the department tree according to the account's control type and lists
 * employees of the clicked department. Every employee entry is enriched through
 * getFollowAccountReportMap. That helper reads a "reportDate|createTime" value from Redis and
 * compares it with the viewer's own browse time to produce an MM-dd date and an update flag.
 */
package com.ralvalor.eoa.business.control.workreport;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.business.bean.AccountFollow;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.DeptResponse;
import com.ralvalor.eoa.business.control.workreport.reponse.AccountFollowReponse;
import com.ralvalor.eoa.business.service.IAccountFollowService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.rpc.bean.EmployeeResponse;
import com.ralvalor.eoa.rpc.service.OAExternalInterface;
import com.ralvalor.eoa.util.DateUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.jfaster.mango.plugin.page.Page;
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
 * All routes sit under a {version} path segment that no handler here reads.
 */
@RestController
@RequestMapping("/api/{version}/accountFollow/")
public class AccountFollowControl {

    /**
     * Per-instance logger; used for the missing-report warning and the debug traces of parameters
     * and dates.
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private IAccountFollowService service;

    @Autowired
    private IEmployeeControlService employeeControlService;
    
    @Autowired
    private DeptService deptService;


    @Autowired
    private EmployeeAccountService employeeAccountService;
    
    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private OAExternalInterface oAExternalInterface;

    /***.
     * 删除关注人
     *
     * @param accountFollow 请求body
     */
    @RequestMapping(value = "del", method = RequestMethod.POST)
    public void del(@RequestBody AccountFollow accountFollow){
        // The body's accountId is only checked for presence; the delete below is keyed on the
        // token's account id, not on it.
        if(accountFollow==null||StringUtils.isEmpty(accountFollow.getAccountId())
                ||ArrayUtils.isEmpty(accountFollow.getIds())){
            throw new IllegalArgumentException("传递参数非法");
        }
        // The servlet request is taken from the thread-bound RequestContextHolder because this
        // handler has no request parameter, so it only works on a request-handling thread.
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        // If no filter set the "token" attribute, atv is null and atv.getId() throws
        // NullPointerException.
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        service.del(atv.getId(),accountFollow.getIds());
    }

    /***.
     * 切换单条关注信息（关注/取消关注）
     *
     * @param employeeResponse 请求参数
     * @param req              http请求
     * @return 切换后的关注状态
     */
    @RequestMapping(value = "updateFollow", method = RequestMethod.POST)
    public Object updateFollow(@RequestBody EmployeeResponse employeeResponse, HttpServletRequest req) {
        // The token is read before validation, so a null atv only fails later, at atv.getId() or
        // atv.getCompanyId().
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // isFollow is the state the client currently shows, so it must be present to pick the
        // direction of the toggle.
        if (employeeResponse == null || StringUtils.isEmpty(employeeResponse.getId())|| employeeResponse.getIsFollow() == null) {
            throw new IllegalArgumentException("传递参数非法");
        }
        // true means the employee is followed now, so the row is deleted; false means a new follow
        // row is saved.
        if (employeeResponse.getIsFollow()) {
            //已经被关注了，需要取消关注，删除操作
            service.del(atv.getId(), employeeResponse.getId());
        } else {
            // The new row is owned by the token account and company, and both timestamps take the
            // current epoch milliseconds.
            AccountFollow accountFollow = new AccountFollow();
            accountFollow.setAccountId(atv.getId());
            accountFollow.setFollowAccountId(employeeResponse.getId());
            accountFollow.setCreateTime(System.currentTimeMillis());
            accountFollow.setModifyTime(System.currentTimeMillis());
            accountFollow.setCompanyId(atv.getCompanyId());

            service.save(accountFollow);
        }
        Map<String, Object> map = new HashMap<>();
        // The reply is the negation of the input rather than a re-read of storage, e.g. a request
        // with isFollow true returns {"isFollow": false}.
        map.put("isFollow", !employeeResponse.getIsFollow());
        return map;
    }

    /***.
     * 我的关注列表
     *
     * @param req http请求
     * @return 关注列表
     */
    @RequestMapping(value = "followList", method = RequestMethod.GET)
    public Object followList(HttpServletRequest req) {
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        //查询关注列表
        List<AccountFollow> accountFollowList = service.list(atv.getId());
        // Ids of employees the external interface returns for this account; a followed id outside
        // this list is dropped below.
        List<Long> employeeIds = oAExternalInterface.getEmployeeId(atv.getId());
        List<AccountFollow> accountFollowControlList = new ArrayList<>();
        for (AccountFollow accountFollow:accountFollowList) {
            // Spring's StringUtils.isEmpty(Object) is true only for null or "", so for a list it
            // is just a null check; an empty list makes contains false anyway.
            if(!StringUtils.isEmpty(employeeIds) &&
                    employeeIds.contains(accountFollow.getFollowAccountId())){
                accountFollowControlList.add(accountFollow);
            }
        }
        //被关注人对象AccountFollowReponse封装类（因为要展示工作汇报时间，AccountFollow无法封装该字段）
        List<AccountFollowReponse> afResponse = new ArrayList<>();
        // accountFollowControlList is built above and never null, so only the size test matters
        // here.
        if (accountFollowControlList != null && accountFollowControlList.size() > 0) {
            for (AccountFollow accountFollow : accountFollowControlList) {
                // The account is loaded once per followed employee, and only a deleteFlag of
                // exactly 0 lets the entry through.
                EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(accountFollow.getFollowAccountId());
                if(employeeAccount.getDeleteFlag() == 0){
                    //如果已经删除这个员工的账号，则查询列表时不予显示
                    AccountFollowReponse afr = new AccountFollowReponse();
                    //被关注人对象赋值
                    //被关注人id赋值
                    afr.setFollowAccountId(accountFollow.getFollowAccountId());
                    //被关注人名称赋值
                    afr.setFollowAccountName(accountFollow.getFollowAccountName());
                    //被关注人头像url赋值
                    if (accountFollow.getFollowAccountAvatarUrl() != null) {
                        // The regex "\\\\" matches one backslash, so escaped slashes such as
                        // "img\/a.png" become "img/a.png" before the H5_MOBILE_URL prefix is
                        // prepended.
                        String rawAvatarUrl = accountFollow.getFollowAccountAvatarUrl().replaceAll("\\\\", "");
                        afr.setFollowAccountAvatarUrl(new StringBuffer(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")).append(rawAvatarUrl).toString());
                    }

                    //被关注人最后汇报时间赋值
                    Map<String, Object> followAccountReportMap = getFollowAccountReportMap(atv.getId(), accountFollow.getFollowAccountId(), accountFollow.getFollowAccountName());
                    // finalReportDate is either "" or an "MM-dd" string, and isUpdate is stored as
                    // a Boolean, so parsing its string form recovers the same value.
                    afr.setFinalReportDate(String.valueOf(followAccountReportMap.get("finalReportDate")));
                    afr.setIsUpdate(Boolean.parseBoolean(String.valueOf(followAccountReportMap.get("isUpdate"))));
                    //每封装完一个被关注人对象放到返回的集合里面
                    afResponse.add(afr);
                }

            }
        }
        return afResponse;
    }

    /***.
     * 根据被关注员工最新汇报和关注人查看汇报的时间来判断是否有最新汇报
     * 1.查询被关注人最新一次汇报
     * 2.判断汇报日期加上临界天数（可配置）是否不早于今天
     * 2.1 是 判断汇报时间是否大于关注人查看汇报的时间，决定是否提示更新
     * 2.2 否 不提示更新
     *
     * @param accountId 我的id
     * @param followAccountId 被关注人id
     * @param followAccountName 被关注人名称
     * @return 组装好的map
     */
    private Map<String, Object> getFollowAccountReportMap(Long accountId, Long followAccountId, String followAccountName) {
        // Both keys are set on every path: "finalReportDate" as a String and "isUpdate" as a
        // Boolean.
        Map<String, Object> resultMap = new HashMap<>();
        //查询第一步：查询该关注人最新一次汇报时间，格式：reportDate|createTime（yyyyMMdd|毫秒时间戳）
        String reportDateAndCreateTime = redisUtil.STRINGS.get(
                RedisConstants.getBusinessWorkReportKey(followAccountId));

        // String.split drops trailing empty parts, so a value like "x|" yields one element and
        // takes this branch, as do a missing key or a value with extra pipes.
        if(StringUtils.isEmpty(reportDateAndCreateTime) || reportDateAndCreateTime.split("\\|").length != 2){
            LOG.warn("员工{}没有工作汇报",followAccountName);
            resultMap.put("finalReportDate","");
            resultMap.put("isUpdate",false);

            return resultMap;

        }
        // The same split is repeated here; after the check above it always yields exactly two
        // parts.
        String[] reportDateAndCreateTimeArray = reportDateAndCreateTime.split("\\|");

        String reportDate = reportDateAndCreateTimeArray[0];
        LOG.debug("reportDate{}",reportDate);

        //日期简化 yyyyMMdd 简化为 MM-dd
        String monthDate = reportDate.substring(4);
        StringBuilder sb = new StringBuilder(monthDate);
        sb.insert(2,"-");
        LOG.debug("返回给终端展示日期{}",sb.toString());

        // The second part is the report's creation time in milliseconds, compared below with the
        // viewer's browse time.
        String reportCreateTime = reportDateAndCreateTimeArray[1];
        //返回给前台的日期格式化
        resultMap.put("finalReportDate",sb.toString());

        //查询第二步：获取临界天数（默认5天）
        int eoaDateDiff = ConfigLoadSystem.getIntValue("BUSINESS_WORK_REPORT_UPDATE_CRITICAL_VALUE_DAY",5);
        //汇报日期加上临界天数
        Date today = DateUtil.getTodayZeroHour();
        // The offset is passed as days times 86400, i.e. 432000 for the default of 5, applied to
        // reportDate parsed as yyyyMMdd; a result not earlier than today's midnight counts as a
        // recent report.
        Date critDateSub = DateUtil.givedTimeToBeforeOrAfter(reportDate, eoaDateDiff*24*60*60, "yyyyMMdd");

        //查询第三步：关注员工查看该被关注人员工的汇报消息的时间
        if(critDateSub.getTime() >= today.getTime()){
            //近期有汇报
            String businessWorkReportControllerBrowse = redisUtil.STRINGS.get(RedisConstants.getBusinessWorkReportControllerBrowseKey(accountId,followAccountId));

            // No update is flagged only when a browse time exists and the report was created
            // strictly earlier; equal times, a missing browse key, or a later report all flag an
            // update, and a non-numeric value makes Long.parseLong throw NumberFormatException.
            if(!StringUtils.isEmpty(businessWorkReportControllerBrowse) && Long.parseLong(reportCreateTime) < Long.parseLong(businessWorkReportControllerBrowse)){
                resultMap.put("isUpdate",false);
            }else{
                //汇报晚于查看时间或未查看过，提示更新
                resultMap.put("isUpdate",true);
            }
        }else{
            //近期无汇报，不提示更新
            resultMap.put("isUpdate",false);
        }

        return resultMap;
    }

    /***.
     * 按关键字查询管控的员工，并补充头像、是否关注、最后汇报时间和是否更新
     *
     * @param key 关键字查询
     * @param pageNo 第几页
     * @param appType app类型（未使用）
     * @param req http请求
     * @return 控制员工列表 员工是否更新 员工最后汇报时间 员工是否被关注
     */
    @RequestMapping(value = "queryControlEmployee", method = RequestMethod.GET)
    public Object queryControlEmployee(String key, Integer pageNo, Integer appType, HttpServletRequest req) {
        LOG.debug("终端传递参数key:{},pageNo:{},appType:{}", key, pageNo, appType);
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // A search key is mandatory; an empty key is rejected before any lookup.
        if (StringUtils.isEmpty(key)) {
            throw new IllegalArgumentException("传递参数非法");
        }
        // For an Integer, StringUtils.isEmpty only tests null, so a null, zero or negative pageNo
        // all fall back to page 1.
        if (StringUtils.isEmpty(pageNo) || pageNo <= 0) {
            pageNo = 1;
        }
        Map<String, Object> map = new HashMap<>();
        Page page = Page.create(pageNo, 10);
        // The page size is fixed at 10, and the same number decides hasMore below.
        List<EmployeeResponse> employeeList = oAExternalInterface.queryControlEmployee(atv.getId(), key, pageNo, 10);
        // The follow list is loaded once per request and matched against every employee on the
        // page.
        List<AccountFollow> accountFollowList = service.list(atv.getId());
        if (employeeList != null && employeeList.size() > 0) {
            for (EmployeeResponse employeeResponse : employeeList) {
                //补全头像地址
                if (employeeResponse.getAvatarUrl() != null) {
                    String rawAvatarUrl = employeeResponse.getAvatarUrl().replaceAll("\\\\", "");
                    employeeResponse.setAvatarUrl(new StringBuffer(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")).append(rawAvatarUrl).toString());
                }
                // With no follows at all, isFollow keeps whatever value the external response
                // carried. Otherwise each mismatch writes false and the first match writes true
                // and stops, so the result is true exactly when some follow matches.
                if (accountFollowList != null && accountFollowList.size() > 0) {
                    for (AccountFollow accountFollow : accountFollowList) {
                        if (accountFollow.getFollowAccountId().longValue() == employeeResponse.getId().longValue()) {
                            employeeResponse.setIsFollow(true);
                            break;
                        } else {
                            employeeResponse.setIsFollow(false);
                        }
                    }
                }

                // Each employee costs one or two Redis reads through the report helper.
                Map<String, Object> followAccountReportMap = getFollowAccountReportMap(atv.getId(), employeeResponse.getId(), employeeResponse.getName());
                employeeResponse.setFinalReportDate(String.valueOf(followAccountReportMap.get("finalReportDate")));
                employeeResponse.setIsUpdate(Boolean.parseBoolean(String.valueOf(followAccountReportMap.get("isUpdate"))));
            }
        }
        Boolean hasMore = false;
        // A full page of 10 is taken to mean more rows may follow, so a last page holding exactly
        // 10 rows still reports true.
        if (employeeList != null && employeeList.size() >= 10) {
            hasMore = true;
        }
        map.put("list", employeeList);
        map.put("hasMore", hasMore);
        return map;
    }

    /***.
     * 终端部门列表
     *
     * @param deptId 点击的部门id
     * @param appType app区分
     * @param req http请求
     * @return 部门列表 员工列表
     */
    @RequestMapping(value = "controlDept", method = RequestMethod.GET)
    public Object controlDeptList(Long deptId, Integer appType, HttpServletRequest req) {
        LOG.debug("终端传递参数deptId:{},appType:{}", deptId, appType);
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // The control record decides which departments the account may browse; without one, both
        // lists are returned empty.
        EmployeeControl employeeControl = employeeControlService.getByEmployeeId(atv.getId());
        Map<String, Object> map = new HashMap<>();
        List<DeptResponse> deptResponseList = new ArrayList<>();
        List<EmployeeResponse> employeeResponseList = new ArrayList<>();
        // controlType is numeric, so isEmpty here only rejects null.
        if (employeeControl == null || StringUtils.isEmpty(employeeControl.getControlType())) {
            //没有控制权限，返回空
        } else {
            //拥有管控权限
            if (StringUtils.isEmpty(deptId)) {
                //第一次点击部门管控
                if (employeeControl.getControlType() == 3) {
                    //管控下级部门，返回部门包扩下级部门
                    //查询下级部分
                    String[] split = employeeControl.getControlDeptsChildren().split(",");
                    // Each comma-separated id is parsed and loaded, and every dept is used without
                    // a null check, so an unknown id throws NullPointerException.
                    if (!ArrayUtils.isEmpty(split)) {
                        for (String splitId : split) {
                            Long controlDeptId = Long.parseLong(splitId);
                            Dept dept = deptService.getDept(controlDeptId);
                            DeptResponse deptResponse = new DeptResponse();
                            deptResponse.setId(dept.getId());
                            deptResponse.setName(dept.getName());
                            deptResponseList.add(deptResponse);
                        }
                    }
                } else if (employeeControl.getControlType() == 2) {
                    //返回部门为自己的部门
                    Employee ea = employeeAccountService.getEmployeeAccount(atv.getId());
                    // The departments come from the employee's contact records, each supplying its
                    // own id and name.
                    List<Contacts> contactsList = ea.getDepartments();
                    if (contactsList != null && contactsList.size() > 0) {
                        for (Contacts contacts : contactsList) {
                            DeptResponse deptResponse = new DeptResponse();
                            deptResponse.setId(contacts.getDepartmentId());
                            deptResponse.setName(contacts.getDeptName());
                            deptResponseList.add(deptResponse);
                        }
                    }

                } else if (employeeControl.getControlType() == 1) {
                    //全公司管控，返回根部门
                    //公司根部门
                    List<Dept> deptList = employeeControlService.getDeptList(0L,atv.getCompanyId());
                    deptResponseList = getDeptResponse(deptList);
                }
            } else {
                //点击子部门
                if(employeeControl.getControlType() == 3){
                    
                    // The clicked department's code is the prefix that controlled departments are
                    // tested against.
                    Dept deptOwn = deptService.getDept(deptId);
                    //点击子部门，管控下级部门
                    //返回deptId对应的子部门的部门
                    List<Long> deptIdList = new ArrayList<>();
                    List<Long> sunDeptIdList = new ArrayList<>();
                    List<String> sunCodeList =  new ArrayList<>();
                    List<Long> resultList = new ArrayList<>();
                    //控制部门
                    String[] split = employeeControl.getControlDepts().split(",");
                    if(!ArrayUtils.isEmpty(split)){
                    	for(String splitId : split){
                    		deptIdList.add(Long.parseLong(splitId));
                    	}
                    }
                    //找出管控部门中属于所点击部门下级的部门（按部门code包含关系判断）
                    if(deptIdList != null && deptIdList.size() > 0){
                    	for(Long controlDeptId : deptIdList){
                    		Dept dept = deptService.getDept(controlDeptId);
                    		// Codes are '#'-separated paths, so a controlled dept counts as a
                    		// descendant only when its code starts with the clicked code plus "#":
                    		// with clicked "A#B", "A#B#C" matches but "A#BC" does not.
                    		if(dept != null && !StringUtils.isEmpty(dept.getCode()) && dept.getCode().startsWith(deptOwn.getCode() + "#")){
                    			sunDeptIdList.add(dept.getId());
                    			sunCodeList.add(dept.getCode());
                    		}
                    	}
                    }
                    
                    // resultList starts as a copy of the candidates, and nested ones are then
                    // removed so that only the topmost controlled departments remain.
                    resultList.addAll(sunDeptIdList);
                    //找出子部门中的互为子父记录，重复记录（父部门的子部门和字部门的子部门code比较），去掉只存其一
                    if(sunDeptIdList != null && sunDeptIdList.size() > 0){
                    	for(Long sunDeptId : sunDeptIdList){
                    		Dept dept = deptService.getDept(sunDeptId);
                    		for(String code : sunCodeList){
                    			//父部门的子部门
                    			if(dept.getCode().startsWith(code + "#")){
                    				// sunDeptId is a Long, so this calls remove(Object) and
                    				// removes by value, not by index. With candidates "A#B#C" and
                    				// "A#B#C#D", the second starts with "A#B#C#" and is removed.
                    				resultList.remove(sunDeptId);
                    				break;
                    			}
                    		}
                    	}
                    }
                    //循环查询返回
                    for(Long resultId : resultList){
                    	DeptResponse deptResponse = new DeptResponse();
                        Dept dept = deptService.getDept(resultId);
                        deptResponse.setId(dept.getId());
                        deptResponse.setName(dept.getName());
                        deptResponseList.add(deptResponse);
                    }
                    // Employees of the clicked department are returned together with the trimmed
                    // sub-department list.
                    employeeResponseList = getEmployeeByDeptId(atv.getId(),deptId);

                } else if (employeeControl.getControlType() == 2
                        || employeeControl.getControlType() == 1) {
                    //点击子部门，管控关注人,全公司
                    //返回下级部门
                	//下级部门
                	List<Dept> deptList = employeeControlService.getDeptList(deptId,atv.getCompanyId());
                    // Types 1 and 2 simply list the clicked department's direct children from the
                    // control service.
                    deptResponseList = getDeptResponse(deptList);
                    employeeResponseList = getEmployeeByDeptId(atv.getId(),deptId);

                }
            }
        }
        // Both keys are always present, as empty lists when the account has no control record or
        // an unknown type.
        map.put("deptList", deptResponseList);
        map.put("employeeList", employeeResponseList);
        return map;
    }
    
    /***.
     * 组装部门列表
     *
     * @param deptList 部门集合
     * @return deptResponseList 返回给前台的终端部门list
     */
    public List<DeptResponse> getDeptResponse(List<Dept> deptList){
    	// A null or empty input yields an empty list, never null.
    	List<DeptResponse> deptResponseList = new ArrayList<>();
    	if (deptList != null && deptList.size() > 0) {
    		for (Dept dept : deptList) {
                DeptResponse deptResponse = new DeptResponse();
                deptResponse.setId(dept.getId());
                deptResponse.setName(dept.getName());
                deptResponseList.add(deptResponse);
            }
    	}
        return deptResponseList;
    }

    /***.
     * 员工列表
     *
     * @param employeeId  员工id
     * @param deptId 部门id
     * @return 员工列表 终端部门的的员工列表对象的EmployeeResponse
     */
    public List<EmployeeResponse> getEmployeeByDeptId(Long employeeId,Long deptId){
        List<EmployeeResponse> employeeResponseList = new ArrayList<>();
		// The control service returns the department's employees for the given viewer id; the
		// viewer id also keys the follow and browse lookups below.
		List<Employee> employeeList = employeeControlService.getEmployeeList(deptId,employeeId);
		if(employeeList != null && employeeList.size() > 0){
			for(Employee employee : employeeList){
				EmployeeResponse employeeResponse = new EmployeeResponse();
				employeeResponse.setId(employee.getId());
				employeeResponse.setName(employee.getName());
				// The same backslash stripping and H5_MOBILE_URL prefix as in the other endpoints.
				if (employee.getAvatarUrl() != null) {
                    String rawAvatarUrl = employee.getAvatarUrl().replaceAll("\\\\", "");
                    employeeResponse.setAvatarUrl(new StringBuffer(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")).append(rawAvatarUrl).toString());
                }
				// 查询关注
		        List<AccountFollow> accountFollowList = service.list(employeeId);
		        if(accountFollowList != null && accountFollowList.size() > 0){
		        	for (AccountFollow accountFollow:accountFollowList) {
		                // The match works as in queryControlEmployee, except that on a new
		                // response with no follows isFollow is never set and keeps its default.
		                if(accountFollow.getFollowAccountId().longValue() == employee.getId().longValue()){
		                	employeeResponse.setIsFollow(true);
		                	break;
		                }else{
		                	employeeResponse.setIsFollow(false);
		                }
                    }
		        }

                // employeeId is the viewer here, so the update flag reflects that viewer's own
                // browse time for this employee.
                Map<String, Object> followAccountReportMap = getFollowAccountReportMap(employeeId, employee.getId(),employee.getName());
                employeeResponse.setFinalReportDate(String.valueOf(followAccountReportMap.get("finalReportDate")));
                employeeResponse.setIsUpdate(Boolean.parseBoolean(String.valueOf(followAccountReportMap.get("isUpdate"))));
                employeeResponseList.add(employeeResponse);
			}
			
		}
		// The list is empty when the department has no employees, never null.
		return employeeResponseList;
    }
}
