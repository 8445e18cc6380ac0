/*
 * Serves the mobile employee-sync endpoints, which turn the service layer's employee accounts into
 * response beans for the caller's company or a partner company. The three employeeSync methods
 * share one mapping and differ by their @ApiVersion value. Versions 2 and 3 first run
 * isInterflowCompany, which checks the requested company and writes the company id into the query
 * map. When that check fails, they return the empty reply from getStringObjectMap. Versions 1 and
 * 3 cache the converted result in ContactsCache under a key built from that same map, so a cache
 * hit skips both the service call and the conversion. employeePropertyOrders passes the token's
 * company to the contact-field service.
 */
package com.ralvalor.eoa.mobile.control.contacts;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.common.CommonService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.contacts.service.ICompanyContactFieldService;
import com.ralvalor.eoa.employeejob.service.IEmployeeJobService;
import com.ralvalor.eoa.hidden.service.IEmployeeHiddenService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.bean.response.ContactsResponse;
import com.ralvalor.eoa.mobile.bean.response.EmployeeResponse;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.util.ContactsCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler reads the caller's AccountTokenValue from the request attribute "token" and takes
 * the company or account id from it.
 */
@RestController
@RequestMapping(value = "/api/{version}/")
public class EmployeeSyncController {

    /**
     * Each debug message, and every timing measurement, runs only inside an isDebugEnabled check,
     * so these calls cost nothing when debug logging is off.
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * required = false lets the context start without a ContactsService bean, but each
     * employeeSync version calls contactsService.employeeSync once it gets past the cache or
     * partner check.
     */
    @Autowired(required = false)
    private ContactsService contactsService;

    @Autowired
    private ContactsCache contactsCache;

    @Autowired
    private IEmployeeJobService employeeJobService;

    @Autowired
    private ICompanyContactFieldService companyContactFieldService;

    @Autowired
    private ICompanyInterflowService companyInterflowService;

    @Autowired
    private IEmployeeHiddenService employeeHiddenService;

    @Autowired
    private CommonService commonServiceImpl;

    /**
     * Version 1 always syncs the token's own company, because it has no companyId parameter; it
     * returns a cached map when one exists and otherwise converts and caches the service result.
     */
    @RequestMapping(value = "employeeSync")
    @ApiVersion(1)
    public Map<String, Object> employeeSync(String firstSync, Integer count, long version, HttpServletRequest request) {
        if(LOG.isDebugEnabled()){
            LOG.debug("开始同步员工--第一次同步标识:{},每次拉取条数:{},version字段为:{}",firstSync,count,version);
        }
        // The service receives firstSync, count and version through this map, and the same map
        // feeds contactsCache.createKey, so each entry put here becomes part of the cache key.
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("firstSync",firstSync);
        param.put("count", count);
        param.put("version", version);
        // companyId must be in param before the key is built below; otherwise two companies with
        // the same sync arguments would produce the same createKey suffix.
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        param.put("companyId", atv.getCompanyId());
        //缓存数据
        String key = new StringBuilder().append("EMPLOYEE_SYNC_").append(atv.getCompanyId()).append("_").append("v1_").append(contactsCache.createKey(param)).toString();
        if(LOG.isDebugEnabled()){
            LOG.debug("-----------联系人同步.....生成的缓存key--------:{}",key );
        }
        // A hit is returned as stored; it already holds EmployeeResponse beans, because the
        // conversion below runs before set().
        Map<String, Object> cache = contactsCache.get(key);
        if(cache!=null){
            if(LOG.isDebugEnabled()){
                LOG.debug("使用缓存返回联系人同步数据:------------{}", JSON.toJSONString(cache));
            }
            return cache;
        }
        // The service returns a map whose "employeeList" entry holds EmployeeAccount objects; the
        // loop below replaces that entry in place, and the other entries pass through unchanged.
        Map<String,Object> result = contactsService.employeeSync(param);
        //用户结果集处理
        List<EmployeeAccount> employeeList = (List<EmployeeAccount>) result.get("employeeList");
        if(employeeList!=null){
            List<EmployeeResponse> listResp=new ArrayList<EmployeeResponse>();
            for (EmployeeAccount employeeAccount: employeeList){
                EmployeeResponse resp=new EmployeeResponse();
                resp.setId(employeeAccount.getId());
                resp.setName(employeeAccount.getName());
                resp.setNameShortPinyin(employeeAccount.getNameShortPinyin());
                resp.setNameFullPinyin(employeeAccount.getNameFullPinyin());
                resp.setAvatarUrl(employeeAccount.getAvatarUrl());
                //头像地址中=与&之间的部分为原文件名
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
                resp.setTechTitle(employeeAccount.getTechTitle());
                // Here the response's company id comes from the token, while each department entry
                // below takes the company id from the employee account.
                resp.setCompanyId(atv.getCompanyId());
                resp.setSort(employeeAccount.getSort());
                // The IM switch is 0 when imId is null or "", and 1 otherwise; for example, imId
                // "abc" gives 1.
                if(StringUtils.isEmpty(employeeAccount.getImId())){
                    resp.setImFunctionSwitch(0);
                }else{
                    resp.setImFunctionSwitch(1);
                }
                resp.setImCreateTime(employeeAccount.getImCreateTime());
                resp.setImId(employeeAccount.getImId());
                List<Contacts> departments = employeeAccount.getDepartments();
                List<ContactsResponse> contactsResponseList = new ArrayList<ContactsResponse>();
                List<ContactsResponse> responses = new ArrayList<ContactsResponse>();
                // A null or empty department list still yields an empty, non-null departments list
                // on the response.
                if(departments!=null&&departments.size()>0){
                    for (Contacts department : departments) {
                        ContactsResponse response=new ContactsResponse();
                        response.setDepartmentId(department.getDepartmentId());
                        response.setDepartmentName(department.getDeptName());
                        response.setId(department.getId());
                        response.setCompanyId(employeeAccount.getCompanyId());
                        responses.add(response);
                    }
                }
                resp.setDepartments(responses);
                listResp.add(resp);
            }
            result.put("employeeList",listResp);
        }
        //存入缓存
        contactsCache.set(key, result);
        if(LOG.isDebugEnabled()){
            LOG.debug("返回结果集为:{}",JSON.toJSONString(result));
        }
        return result;
    }
    /**
     * Version 2 takes the target company from the request and hides some contact fields depending
     * on hidden-group membership; it neither reads nor writes ContactsCache.
     */
    @RequestMapping(value = "employeeSync")
    @ApiVersion(2)
    public Map<String, Object> employeeSync1(String firstSync, Integer count, long version,long companyId, HttpServletRequest request) {
        if(LOG.isDebugEnabled()){
            LOG.debug("开始同步员工--第一次同步标识:{},每次拉取条数:{},version字段为:{}",firstSync,count,version);
        }
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("firstSync",firstSync);
        param.put("count", count);
        param.put("version", version);
        // isHidden records whether the caller belongs to the hidden group of their own login
        // company; the lookup uses the token's account id and company id, not the requested
        // companyId.
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        //通过用户id和登陆企业id  查询用户是否在隐藏组
        boolean isHidden = employeeHiddenService.getEmployeeByIdAndCompanyId(atv.getId(),atv.getCompanyId());
        if(isHidden){
            if(LOG.isDebugEnabled()){
                LOG.debug("-------------------该用户为隐藏组用户:{}",atv.getId());
            }
        }else{
            if(LOG.isDebugEnabled()){
                LOG.debug("-------------------该用户不是隐藏组用户:{}",atv.getId());
            }
        }
        // A true result means the requested company is neither the caller's own company nor one of
        // its partner companies; the caller then gets the empty reply and the service is never
        // queried.
        if(isInterflowCompany(companyId, param, atv)){
            return getStringObjectMap();
        }
        //查询当前企业的隐藏人员
        List<Long> hiddenEmployees = employeeHiddenService.getEmployeeByCompanyId(companyId);
        Map<String,Object> result = contactsService.employeeSync(param);
        //用户结果集处理
        List<EmployeeAccount> employeeList = (List<EmployeeAccount>) result.get("employeeList");
        if(employeeList!=null){
            List<EmployeeResponse> listResp=new ArrayList<EmployeeResponse>();
            for (EmployeeAccount employeeAccount: employeeList){
                EmployeeResponse resp=new EmployeeResponse();
                resp.setId(employeeAccount.getId());
                resp.setName(employeeAccount.getName());
                resp.setNameShortPinyin(employeeAccount.getNameShortPinyin());
                resp.setNameFullPinyin(employeeAccount.getNameFullPinyin());
                resp.setAvatarUrl(employeeAccount.getAvatarUrl());
                //头像地址中=与&之间的部分为原文件名
                resp.setSourceAvatar(getSorceFileName(employeeAccount.getAvatarUrl()));

                //如果当前人是该企业隐藏人员，手机号，邮箱，座机，拓展号均不显示
                if(!isHidden){
                    //当前登录用户不是隐藏人员
                    boolean isHiddenEmployee = false;
                    // Membership is tested with the response employee's getId(); an empty or null
                    // hidden list leaves isHiddenEmployee false, so every employee's contact
                    // fields are copied.
                    if(hiddenEmployees!=null&&hiddenEmployees.size()>0){
                        //判断当前返回用户是否该企业的隐藏人员
                        isHiddenEmployee = hiddenEmployees.contains(employeeAccount.getId());
                    }
                    // Example: if hiddenEmployees is [7] and the caller is not hidden, employee 7
                    // gets no mobile phone, email, landline or extended phone, while employee 8
                    // gets all four; a hidden caller sees all four for everyone.
                    if(!isHiddenEmployee){
                        resp.setMobilePhone(employeeAccount.getMobilePhone());
                        resp.setEmail(employeeAccount.getEmail());
                        resp.setLandLine(employeeAccount.getLandLine());
                        resp.setExtendedPhone(employeeAccount.getExtendedPhone());
                    }
                }else{
                    //当前登录用户是隐藏人员
                    resp.setMobilePhone(employeeAccount.getMobilePhone());
                    resp.setEmail(employeeAccount.getEmail());
                    resp.setLandLine(employeeAccount.getLandLine());
                    resp.setExtendedPhone(employeeAccount.getExtendedPhone());
                }
                //显示工作圈，显示消息
                if (atv.getCompanyId() == companyId) {
                    //本企业
                    resp.setShowWorkCircle(true);
                } else {
                    //互通企业
                    resp.setShowWorkCircle(false);
                }
                // showWorkCircle was set just above, true only when the requested company is the
                // caller's login company and false for a partner company; showMessage is true for
                // every employee in either case.
                resp.setShowMessage(true);

                resp.setFax(employeeAccount.getFax());
                resp.setOfficeLocation(employeeAccount.getOfficeLocation());
                resp.setJobNumber(employeeAccount.getJobNumber());
                resp.setGender(employeeAccount.getGender());
                resp.setDeleteFlag(employeeAccount.getDeleteFlag());
                resp.setIdNumber(employeeAccount.getIdNumber());
                resp.setVersion(employeeAccount.getVersion());
                resp.setJobName(employeeAccount.getJobName());
                resp.setTechTitle(employeeAccount.getTechTitle());
                // Unlike version 1, version 2 takes the response company id from the account, so
                // it reflects the requested company's data rather than the token.
                resp.setCompanyId(employeeAccount.getCompanyId());
                resp.setSort(employeeAccount.getSort());
                resp.setIdentify(employeeAccount.getIdentify());
                resp.setEcCode(employeeAccount.getEcCode());
                if(StringUtils.isEmpty(employeeAccount.getImId())){
                    resp.setImFunctionSwitch(0);
                }else{
                    resp.setImFunctionSwitch(1);
                }
                resp.setImCreateTime(employeeAccount.getImCreateTime());
                resp.setImId(employeeAccount.getImId());
                    List<Contacts> departments = employeeAccount.getDepartments();
                    List<ContactsResponse> contactsResponseList = new ArrayList<ContactsResponse>();
                    List<ContactsResponse> responses = new ArrayList<ContactsResponse>();
                    // The department mapping matches version 1: one ContactsResponse per Contacts,
                    // and an empty list when the account has none.
                    if(departments!=null&&departments.size()>0){
                        for (Contacts department : departments) {
                            ContactsResponse response=new ContactsResponse();
                            response.setDepartmentId(department.getDepartmentId());
                            response.setDepartmentName(department.getDeptName());
                            response.setId(department.getId());
                            response.setCompanyId(employeeAccount.getCompanyId());
                            responses.add(response);
                        }
                    }
                    resp.setDepartments(responses);
                listResp.add(resp);
            }
            result.put("employeeList",listResp);
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("返回结果集为:{}",JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * This is the reply for a refused company: employeeList is null, haveData is "0" and version
     * is 0L, the same reply whether the company has no partners or is not among them.
     */
    private Map<String, Object> getStringObjectMap() {
        Map<String, Object> result = new HashMap<String,Object>();
        result.put("employeeList",null);
        result.put("haveData", "0");
        result.put("version", 0L);
        return result;
    }
     /**
     * 获取原文件名称
     * @param fileName 形如 ...=文件名&... 的地址
     * @return
     */
    private final String getSorceFileName(String fileName) {
        // Returns null for a null or empty URL, when there is no '=' or no '&', or when either
        // sign is at index 0.
        if(StringUtils.isEmpty(fileName)){
            return null;
        }
        try {
            // Example: "a/b?name=photo.jpg&x" has '=' at 8 and '&' at 18, so substring(9, 18)
            // gives "photo.jpg".
            if(fileName.indexOf("=")>0&&fileName.indexOf("&")>0){
                return fileName.substring(fileName.indexOf("=") + 1, fileName.indexOf("&"));
            }else{
                return null;
            }
        } catch (Exception e) {
            // Reached when '&' comes before '='; for "x&y=z" the call is substring(4, 1), which
            // throws StringIndexOutOfBoundsException, and the method returns null after logging.
            LOG.error("获取的图片原文件名：{}", fileName);
            LOG.error("截取图片文件名出错：{}", e);
            return null;
        }
    }
    /**
     * 获取缩略图地址
     * @param fileName 形如 aaa/bbb&aaaaa 的地址，取&前面的部分
     * @return
     */
    private final String getSourceThumbnailUrl(String fileName) {
        // Builds a thumbnail address by prepending the configured EOA_MOBILE_URL value to the part
        // of the path before the first '&'.
        if(StringUtils.isEmpty(fileName)){
            return null;
        }
        try {
            // A '&' at index 0 or no '&' at all gives null; for "aaa/bbb&aaaaa" the result is the
            // configured prefix followed by "aaa/bbb".
            if(fileName.indexOf("&")>0){
                return ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")+fileName.substring(0, fileName.indexOf("&"));
            }else{
                return null;
            }
        } catch (Exception e) {
            LOG.error("获取的图片原文件名：{}", fileName);
            LOG.error("截取图片文件名出错：{}", e);
            return null;
        }
    }

    /**
     * This GET endpoint returns the property-order map for the token's company exactly as
     * companyContactFieldService builds it.
     */
    @RequestMapping(value = "employeePropertyOrders" , method = RequestMethod.GET)
    @ResponseBody
    public Map<String,Object> employeePropertyOrders(HttpServletRequest request){
        // begin is set only when debug is on; the elapsed time is computed under the same check at
        // the end.
        Long begin=0L;
        if(LOG.isDebugEnabled()){
            LOG.debug("ENTER INTO employeePropertyOrders......");
            begin=System.currentTimeMillis();
            LOG.debug("ENTER INTO employeePropertyOrders......开始时间"+begin);
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        if(LOG.isDebugEnabled()){
            LOG.debug("查看通讯录请求参数:companyId{}",atv.getCompanyId());
        }
        // No company id comes from the request here; the caller can only read the settings of
        // their own login company.
        Map<String,Object> result=companyContactFieldService.getEmployeePropertyOrders(atv.getCompanyId());
        if(LOG.isDebugEnabled()){
            LOG.debug("返回结果:{}",JSON.toJSONString(result));
        }
        // The elapsed time is end - begin in milliseconds.
        if(LOG.isDebugEnabled()){
            Long end=System.currentTimeMillis();
            LOG.debug("end employeePropertyOrders......结束时间"+end);
            LOG.debug("employeePropertyOrders......consuming time"+(end-begin));
        }
        return result;
    }
    /**
     * Version 3 checks the requested company first, then the cache, and after that the hidden list
     * and the service. It flags hidden employees instead of blanking their fields, and it adds
     * entry date, short number and leave status.
     */
    @RequestMapping(value = "employeeSync")
    @ApiVersion(3)
    public Map<String, Object> employeeSync3(String firstSync, Integer count, long version,long companyId, HttpServletRequest request) {
        // The timing works as in employeePropertyOrders: begin is set only when debug is on.
        Long begin=0L;
        if(LOG.isDebugEnabled()){
            LOG.debug("ENTER INTO employeeSync......");
            begin=System.currentTimeMillis();
            LOG.debug("ENTER INTO employeeSync......开始时间"+begin);
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("开始同步员工--第一次同步标识:{},每次拉取条数:{},version字段为:{}",firstSync,count,version);
        }
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("firstSync",firstSync);
        param.put("count", count);
        param.put("version", version);
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        // The partner check must come before the cache key is built, because it is what puts
        // companyId into param; a refused request therefore never reads or writes the cache.
        if(isInterflowCompany(companyId, param, atv)){
            return getStringObjectMap();
        }
        //缓存数据
        String key = new StringBuilder().append("EMPLOYEE_SYNC_").append(companyId).append("_").append("v3_").append(contactsCache.createKey(param)).toString();
        if(LOG.isDebugEnabled()){
            LOG.debug("-----------联系人同步.....生成的缓存key--------:{}",key );
        }
        // A hit returns a fully converted map, skipping the hidden-employee lookup and the service
        // call.
        Map<String, Object> cache = contactsCache.get(key);
        if(cache!=null){
            if(LOG.isDebugEnabled()){
                LOG.debug("使用缓存返回联系人同步数据:------------{}", JSON.toJSONString(cache));
            }
            return cache;
        }
        //查询当前企业的隐藏人员
        List<Long> hiddenEmployees = employeeHiddenService.getEmployeeByCompanyId(companyId);
        Map<String,Object> result = contactsService.employeeSync(param);
        //用户结果集处理
        List<EmployeeAccount> employeeList = (List<EmployeeAccount>) result.get("employeeList");
        if(employeeList!=null){
            List<EmployeeResponse> listResp=new ArrayList<EmployeeResponse>();
            for (EmployeeAccount employeeAccount: employeeList){
                EmployeeResponse resp=new EmployeeResponse();
                resp.setId(employeeAccount.getId());
                //隐藏用户

                if(hiddenEmployees.contains(employeeAccount.getEmployeeId())){
                    // hidden is set to 1 only when the account's getEmployeeId() is in the list;
                    // for other employees the field is not set.
                    resp.setHidden(1);
                }
                resp.setEntryDate(employeeAccount.getEntrydate());
                resp.setName(employeeAccount.getName());
                resp.setNameShortPinyin(employeeAccount.getNameShortPinyin());
                resp.setNameFullPinyin(employeeAccount.getNameFullPinyin());
                resp.setAvatarUrl(employeeAccount.getAvatarUrl());
                //头像地址中=与&之间的部分为原文件名
                resp.setSourceAvatar(getSorceFileName(employeeAccount.getAvatarUrl()));
                //不管是否是隐藏人员或隐藏群组，手机号，座机，拓展号，邮箱均显示
                resp.setMobilePhone(employeeAccount.getMobilePhone());
                // In version 3, mobile phone, email, landline and extended phone are copied for
                // every employee, hidden or not.
                resp.setEmail(employeeAccount.getEmail());
                resp.setLandLine(employeeAccount.getLandLine());
                resp.setExtendedPhone(employeeAccount.getExtendedPhone());

                resp.setFax(employeeAccount.getFax());
                resp.setOfficeLocation(employeeAccount.getOfficeLocation());
                resp.setJobNumber(employeeAccount.getJobNumber());
                resp.setGender(employeeAccount.getGender());
                resp.setDeleteFlag(employeeAccount.getDeleteFlag());
                resp.setIdNumber(employeeAccount.getIdNumber());
                resp.setVersion(employeeAccount.getVersion());
                // An empty or null job name leaves jobName unset on the response instead of
                // copying the blank value.
                if(!StringUtils.isEmpty(employeeAccount.getJobName())){
                    resp.setJobName(employeeAccount.getJobName());
                }
                resp.setTechTitle(employeeAccount.getTechTitle());
                resp.setCompanyId(employeeAccount.getCompanyId());
                resp.setSort(employeeAccount.getSort());
                resp.setIdentify(employeeAccount.getIdentify());
                resp.setEcCode(employeeAccount.getEcCode());
                // The IM switch follows the same rule as the other versions: 0 for a null or empty
                // imId, 1 otherwise.
                if(StringUtils.isEmpty(employeeAccount.getImId())){
                    resp.setImFunctionSwitch(0);
                }else{
                    resp.setImFunctionSwitch(1);
                }
                resp.setImCreateTime(employeeAccount.getImCreateTime());
                resp.setImId(employeeAccount.getImId());
                // shortNumber and leaveStatus appear only in the version 3 response.
                resp.setShortNumber(employeeAccount.getShortNumber());
                resp.setLeaveStatus(employeeAccount.getLeaveStatus());
                    List<Contacts> departments = employeeAccount.getDepartments();
                    List<ContactsResponse> responses = new ArrayList<ContactsResponse>();
                    // In version 3, departments stays unset when the account has no departments,
                    // whereas versions 1 and 2 send an empty list.
                    if(departments != null && departments.size() > 0){
                        for (Contacts department : departments) {
                            ContactsResponse response=new ContactsResponse();
                            response.setDepartmentId(department.getDepartmentId());
                            response.setDepartmentName(department.getDeptName());
                            response.setId(department.getId());
                            response.setCompanyId(employeeAccount.getCompanyId());
                            response.setSort(department.getSort());
                            //部门负责人标识转换
                            if(department.getLeaderFlag() == 1){
                                // A leader flag of 1 is sent as 4; for any other value leaderFlag
                                // is not set on the department entry.
                                response.setLeaderFlag(4);
                            }
                            responses.add(response);
                        }
                        // Department sort order is copied only in this version.
                        resp.setDepartments(responses);
                    }
                listResp.add(resp);
            }
            result.put("employeeList",listResp);
        }
        //存入缓存
        contactsCache.set(key, result);
        // The whole converted map, including the unchanged service entries, was stored in the
        // cache before this logging.
        if(LOG.isDebugEnabled()){
            LOG.debug("返回结果集为:{}",JSON.toJSONString(result));
        }
        if(LOG.isDebugEnabled()){
            Long end=System.currentTimeMillis();
            LOG.debug("end employeeSync......结束时间"+end);
            LOG.debug("employeeSync......consuming time"+(end-begin));
        }
        return result;
    }

    /**
     * Returns true when the request must be refused; when it returns false, it has written the
     * company id the service should query into param, under "companyId".
     */
    private boolean isInterflowCompany(long companyId,
                                       Map<String, Object> param, AccountTokenValue atv) {
        // Requesting one's own login company always passes and needs no partner lookup.
        if(atv.getCompanyId()==companyId){
            param.put("companyId", atv.getCompanyId());
        }else{
            //判断companyId是否属于本企业的互通企业,否则不同步
            List<Long> companyIds = companyInterflowService.isInterflowCompany(atv.getCompanyId());
            // With no partners at all, any other company is refused.
            if(companyIds==null||companyIds.isEmpty()){
                if(LOG.isDebugEnabled()){
                    LOG.debug(companyId+"不是------"+atv.getCompanyId()+"的互通企业:{}，不能拉取数据",atv.getCompanyId());
                }
                return true;
            }else if(!companyIds.contains(companyId)){
                // The requested companyId must appear in the partner list; otherwise it is
                // refused.
                if(LOG.isDebugEnabled()){
                    LOG.debug(companyId+"不是"+atv.getCompanyId()+"的互通企业，不能拉取数据:{}",atv.getCompanyId());
                }
                return true;
            }else{
                if(LOG.isDebugEnabled()){
                    LOG.debug("-------------------该企业为登陆用户的互通企业:{}",atv.getCompanyId());
                }
                // For an accepted partner, the requested companyId is the one written into param,
                // so the service reads that company's employees.
                param.put("companyId", companyId);
            }
        }
        // Reached only on the two accepted paths, each of which has already set "companyId" in
        // param.
        return false;
    }
}
