/*
 * Serves the back-office REST endpoints under /h5/background/approve/app that manage approval apps
 * for the company of the current user: listing, adding, viewing, updating, enabling or disabling,
 * soft deleting and reordering. Every endpoint reads the company from the request attribute
 * "_CURRENT_USER_", and endpoints that take an app id check it with belongsToCompany before
 * reading or writing. list serves a per-company Redis entry keyed "MYP_APP_LIST_CACHE_" plus the
 * company id, rebuilding and storing it on a miss. Each write endpoint calls clearCache after
 * saving so the next list call rebuilds from the services. Icons are stored in the BASE_FILE_URL
 * form carrying a file id; detail extracts that id again and prefixes configured hosts.
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.ApproveAppForm;
import com.ralvalor.eoa.approve.service.IApproveAppAuthorityService;
import com.ralvalor.eoa.approve.service.IApproveAppFlowService;
import com.ralvalor.eoa.approve.service.IApproveAppFormService;
import com.ralvalor.eoa.approve.service.IApproveAppService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.platform.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@RequestMapping("/h5/background/approve/app")
public class ApproveAppManageControl {

    private Logger LOG = LoggerFactory.getLogger(ApproveAppManageControl.class);

    @Autowired
    private IApproveAppService service;

    @Autowired
    private IApproveAppAuthorityService authService;
    @Autowired
    private EmployeeService es;
    @Autowired
    private IApproveAppFlowService flowService;
    @Autowired
    private DeptService deptService;

    @Autowired
    private IApproveAppFormService approveAppFormService;

    /**
     * Stored form of icon values: add and update substitute the client's file id for PLACEHOLDER,
     * so file id "abc" is saved as "?fileid=abc&perm=1"; detail's regex recovers "abc" from that
     * text.
     */
    public static final String BASE_FILE_URL = "?fileid=*-*&perm=1";

    public static final String PLACEHOLDER = "*-*";

    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private ContactsCache contactsCache;

    /**
     * 查询审批应用列表，优先读取缓存
     * 
     * @param request
     * @return
     */
    @RequestMapping("list")
    public ResponseBean list(HttpServletRequest request) {
        // The company id of this account scopes the cache key, the name lookup and every service
        // query below.
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request
                .getAttribute("_CURRENT_USER_");
        // Same key prefix as clearCache, so any write for this company invalidates exactly this
        // entry.
        String data = redisUtil.STRINGS.get("MYP_APP_LIST_CACHE_" 
                + companyAuthorityAccount.getCompanyId());
        if(LOG.isDebugEnabled()){
            LOG.debug("获取应用列表:{}", data);
        }
        // A blank entry counts as a miss; an entry that fails to parse is only logged and also
        // falls through to a full rebuild.
        if (StringUtils.isNotBlank(data)) {
            try {
                ResponseBean responseBean = (ResponseBean) JSONUtil.toSimpleJavaBean(data, ResponseBean.class);
                return responseBean;
            } catch (Exception e) {
                LOG.error("获取应用列表出错：", e);
            }

        }
        Map<String, Object> resultMap = new HashMap<String, Object>();
        ApproveApp approveApp = new ApproveApp();
        approveApp.setCompanyId(companyAuthorityAccount.getCompanyId());
        // 查询应用
        List<ApproveApp> list = service.queryList(approveApp);
        List<ApproveApp> disabledApp = new ArrayList<ApproveApp>();
        List<ApproveApp> useableApp = new ArrayList<ApproveApp>();
        if (!list.isEmpty()) {
            for (ApproveApp app : list) {
                // Icons are turned into absolute URLs before caching, so cached responses already
                // carry the host prefix.
                app.setIcon(ConfigLoadSystem.getStringValue("H5_HOST") + ConfigLoadSystem.getStringValue("H5_WEB_URL") + app.getIcon());
                // 查询授权主体：1 全员，2 人员，3 部门
                List<Long> roleIds = authService.queryAuthority(app.getId(),
                        companyAuthorityAccount.getCompanyId(), 1);
                List<Long> userIds = authService.queryAuthority(app.getId(),
                        companyAuthorityAccount.getCompanyId(), 2);
                List<Long> deptIds = authService.queryAuthority(app.getId(),
                        companyAuthorityAccount.getCompanyId(), 3);
                // No grant of any type sets all to 2; a type-1 grant sets it to 1; with only
                // person or department grants, all keeps whatever value the bean already holds.
                if (roleIds.isEmpty() && userIds.isEmpty() && deptIds.isEmpty()) {
                    app.setAll(2);
                } else {
                    if (!roleIds.isEmpty()) {
                        app.setAll(1);
                    }
                    if (!userIds.isEmpty()) {
                        // The count is the size of the list returned for these ids, not of userIds
                        // itself, so ids the employee service does not return are not counted.
                        List<Long> empList = es.getEmployeeId(userIds);
                        if (empList != null) {
                            app.setEmployeeCount(empList.size());
                        }
                    }
                    if (!deptIds.isEmpty()) {
                        // Department ids go in both as a list and comma-joined, e.g. [3, 7]
                        // becomes "3,7".
                        List<Dept> deptList = deptService.getDetps(deptIds, companyAuthorityAccount.getCompanyId(),
                                Joiner.on(",").join(deptIds));
                        if (deptList != null) {
                            app.setDeptCount(deptList.size());
                        }
                    }

                }
                List<ApproveAppFlow> flowList = flowService.queryByAppId(app.getId());
                // flowStatus takes the first non-zero errorStatus in flow order; if every flow
                // reports 0, flowStatus is left untouched; an app with no flows gets 1.
                if (!flowList.isEmpty()) {
                    for (ApproveAppFlow flow : flowList) {
                        if (flow.getErrorStatus() != 0) {
                            app.setFlowStatus(flow.getErrorStatus());
                            break;
                        }
                    }

                } else {
                    app.setFlowStatus(1);
                }

                // isFlow is 1 when at least one flow exists, else 0.
                if (CollectionUtils.isEmpty(flowList)) {
                    app.setIsFlow(0);
                } else {
                    app.setIsFlow(1);
                }
                // isWeight records only whether any form exists for the app.
                ApproveAppForm form = approveAppFormService.getLastByAppId(app.getId());
                if (form == null) {
                    app.setIsWeight(0);
                } else {
                    app.setIsWeight(1);
                }
                // Only status 1 counts as usable; every other value lands in the disabled list.
                if (app.getStatus() == 1) {
                    useableApp.add(app);
                } else {
                    disabledApp.add(app);
                }

            }
        }
        resultMap.put("useableApp", useableApp);
        resultMap.put("disabledApp", disabledApp);
        if(LOG.isDebugEnabled()){
            LOG.debug("查询审批应用请求返回结果:{}", JSON.toJSONString(resultMap));
        }
        // The whole ResponseBean is serialized so a cache hit can deserialize it and return the
        // same shape as a fresh build.
        ResponseBean responseBean = ResponseBean.createSuccess(resultMap);
        try{
            redisUtil.STRINGS.set("MYP_APP_LIST_CACHE_" + companyAuthorityAccount.getCompanyId(),
                    JSON.toJSONString(responseBean));
        }catch(Exception e){
            LOG.error("获取应用列表出错：", e);
            // On a failed write the key is set to an empty string, which the blank check on the
            // next read treats as a miss.
            redisUtil.STRINGS.set("MYP_APP_LIST_CACHE_" + companyAuthorityAccount.getCompanyId(), "");
        }
        return responseBean;
    }

    /**
     * @param approveApp 前台传来的对象
     * @return
     */
    @RequestMapping(value = "add", method = RequestMethod.POST)
    public ResponseBean add(HttpServletRequest request, @RequestBody ApproveApp approveApp) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request
                .getAttribute("_CURRENT_USER_");
        Map<String, Object> resultMap = new HashMap<String, Object>();
        if(LOG.isDebugEnabled()){
            LOG.debug("添加审批应用请求参数:{}", JSON.toJSONString(approveApp));
        }
        // App names must be unique within a company; an existing app with this name rejects the
        // add.
        ApproveApp res = service.queryByName(companyAuthorityAccount.getCompanyId(), approveApp.getName());
        if (null != res) {
            return ResponseBean.createError("添加的表单名称已存在");
        }
        // New apps sort last with 999, the id is cleared so storage assigns one, and the company
        // is taken from the session rather than the request body.
        approveApp.setSort(999);
        approveApp.check();
        approveApp.setId(null);
        approveApp.setCompanyId(companyAuthorityAccount.getCompanyId());
        // The client sends a bare file id, which is wrapped into BASE_FILE_URL; the small icon is
        // wrapped only when it is not blank.
        approveApp.setIcon(BASE_FILE_URL.replace(PLACEHOLDER, approveApp.getIcon()));
        if (StringUtils.isNotBlank(approveApp.getSmallIcon())) {
            approveApp.setSmallIcon(BASE_FILE_URL.replace(PLACEHOLDER, approveApp.getSmallIcon()));
        }
        // Without an approval tip the approval flag is forced to 0; update applies the same rule.
        if(approveApp.getApproveTip() == null){
            approveApp.setApproveFlag(0);
        }
        // The id returned by save is passed back to the client as appId.
        Long appId = service.save(approveApp);
        resultMap.put("appId", appId);
        if(LOG.isDebugEnabled()){
            LOG.debug("添加审批应用请求返回结果:{}", JSON.toJSONString(resultMap));
        }

        // Runs only after save succeeds, so the next list call rebuilds and includes the new app.
        clearCache(companyAuthorityAccount.getCompanyId());
        return ResponseBean.createSuccess(resultMap);
    }

    /**
     * @param appId 应用id
     * @return
     */
    @RequestMapping(value = "detail/{appId}", method = RequestMethod.GET)
    public ResponseBean detail(@PathVariable long appId) {
        // This endpoint takes no request parameter, so the current request comes from Spring's
        // thread-bound RequestContextHolder, which only works on a request-handling thread.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
                .getRequest();
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request
                .getAttribute("_CURRENT_USER_");
        ApproveApp app = service.get(appId);
        // A missing app and another company's app return the same error, so the reply does not
        // show whether the id exists.
        if (app == null || !belongsToCompany(app, companyAuthorityAccount)) {
            return ResponseBean.createError("审批应用信息不存在");
        }
        // The reluctant group takes the text between the first "=" and the next "&", e.g.
        // "?fileid=abc&perm=1" gives "abc"; matching runs on the stored value before the host
        // prefix is added.
        Pattern p = Pattern.compile("=([\\s\\S]*?)&");
        Matcher m = p.matcher(app.getIcon());
        if (m.find()) {
            app.setFileId(m.group(1).trim());
        }
        app.setIcon(ConfigLoadSystem.getStringValue("H5_HOST") + ConfigLoadSystem.getStringValue("H5_WEB_URL") + app.getIcon());
        if (StringUtils.isNotBlank(app.getSmallIcon())) {
            m = p.matcher(app.getSmallIcon());
            if (m.find()) {
                app.setSmallIconId(m.group(1).trim());
            }
            // The small icon id and URL are set only when a small icon is stored; otherwise both
            // stay as loaded.
            app.setSmallIcon(ConfigLoadSystem.getStringValue("H5_HOST") + ConfigLoadSystem.getStringValue("H5_WEB_URL") + app.getSmallIcon());
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("获取审批应用详情:{}", JSON.toJSONString(app));
        }
        return ResponseBean.createSuccess(app);
    }

    /**
     * 保存审批应用基本信息(更新实体类)
     * 
     * @param approveApp
     * @return
     */
    @RequestMapping(value = "update", method = RequestMethod.POST)
    public Object update(HttpServletRequest request, @RequestBody ApproveApp approveApp) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request
                .getAttribute("_CURRENT_USER_");
        if(LOG.isDebugEnabled()){
            LOG.debug("修改审批应用请求参数:{}", JSON.toJSONString(approveApp));
        }
        // Validation runs before the id check, so a body without an id still goes through check()
        // first.
        approveApp.check();
        if (approveApp.getId() == null) {
            return ResponseBean.createError("请求参数非法");
        }
        ApproveApp res = service.queryByName(companyAuthorityAccount.getCompanyId(), approveApp.getName());
        // The name conflicts only when it belongs to a different app, so keeping an app's own name
        // passes.
        if (null != res && res.getId().longValue() != approveApp.getId().longValue()) {
            return ResponseBean.createError("添加的表单名称已存在");
        }
        // Only the fields copied below are taken from the body; status, sort, company and delete
        // flag keep their stored values.
        ApproveApp app = service.get(approveApp.getId());
        if (app == null || !belongsToCompany(app, companyAuthorityAccount)) {
            return ResponseBean.createError("请求参数非法");
        }
        if(approveApp.getApproveTip() == null){
            approveApp.setApproveFlag(0);
        }
        app.setName(approveApp.getName());
        app.setDesc(approveApp.getDesc());
        app.setApproveFlag(approveApp.getApproveFlag());
        app.setApproveTip(approveApp.getApproveTip());
        app.setApproveTipLimit(approveApp.getApproveTipLimit());
        app.setAppTypeId(approveApp.getAppTypeId());
        app.setCopyType(approveApp.getCopyType());
        app.setUpdateTime(System.currentTimeMillis());
        // The icon is wrapped again on every update, so the client must send the bare file id (as
        // detail's fileId gives it), not the stored string; a blank small icon is saved exactly as
        // sent.
        app.setIcon(BASE_FILE_URL.replace(PLACEHOLDER, approveApp.getIcon()));
        app.setSmallIcon(StringUtils.isNotBlank(approveApp.getSmallIcon())
                ? BASE_FILE_URL.replace(PLACEHOLDER, approveApp.getSmallIcon()) : approveApp.getSmallIcon());
        service.update(app);
        if(LOG.isDebugEnabled()){
            LOG.debug("应用更新后信息为:{}", JSON.toJSONString(app));
        }
        clearCache(companyAuthorityAccount.getCompanyId());
        return ResponseBean.createSuccess("");
    }
    
    /**
     * 启用/停用
     * 
     * @param appId
     * @param status
     * @return
     */
    @RequestMapping(value = "operator/{appId}", method = RequestMethod.PUT)
    public ResponseBean operator(HttpServletRequest request, @PathVariable long appId,
            @RequestBody Map<String, Integer> status) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request
                .getAttribute("_CURRENT_USER_");
        if(LOG.isDebugEnabled()){
            LOG.debug("停用、开启审批应用请求参数:appId{},parma:{}", appId, JSON.toJSONString(status));
        }
        // The body must contain a "status" key; an empty or missing map is rejected before any
        // lookup.
        if(status == null  || status.get("status") == null){
            return ResponseBean.createError("参数非法");
        }
        ApproveApp approveApp = service.get(appId);
        if (approveApp == null || !belongsToCompany(approveApp, companyAuthorityAccount)) {
            return ResponseBean.createError("审批应用信息不存在");
        }
        approveApp.setUpdateTime(System.currentTimeMillis());
        // The body value is the current state being toggled: 0 stores status 1 (usable in list),
        // and any other value stores 0.
        if (status.get("status") == 0) {
            approveApp.setStatus(1);
        } else {
            approveApp.setStatus(0);
        }
        service.update(approveApp);
        if(LOG.isDebugEnabled()){
            LOG.debug("应用更新后信息为:{}", JSON.toJSONString(approveApp));
        }
        clearCache(companyAuthorityAccount.getCompanyId());
        return ResponseBean.createSuccess("");
    }
    
    /**
     * 删除
     * 
     * @param appId
     * @return
     */
    @RequestMapping(value = "delete/{appId}", method = RequestMethod.DELETE)
    public ResponseBean delete(HttpServletRequest request, @PathVariable long appId) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request
                .getAttribute("_CURRENT_USER_");
        if(LOG.isDebugEnabled()){
            LOG.debug("删除审批应用请求参数:appId{} ", appId);
        }
        ApproveApp approveApp = service.get(appId);
        if (approveApp == null || !belongsToCompany(approveApp, companyAuthorityAccount)) {
            return ResponseBean.createError("审批应用信息不存在");
        }
        // Only apps whose status is not 1, i.e. disabled through operator, may be deleted.
        if(approveApp.getStatus() == 1) {
            return ResponseBean.createError("不能将未停用的应用删除");
        }
        // Deletion is soft: the row is kept with a delete flag and a timestamp and is saved with
        // update.
        approveApp.setDeleteFlag(1);
        approveApp.setDeleteTime(System.currentTimeMillis());
        service.update(approveApp);
        if(LOG.isDebugEnabled()){
            LOG.debug("应用更新后信息为:{}", JSON.toJSONString(approveApp));
        }
        clearCache(companyAuthorityAccount.getCompanyId());
        return ResponseBean.createSuccess("");
    }
    

    /**
     * @param appId
     * @param sort
     * @return
     */
    @RequestMapping(value = "sort/{appId}", method = RequestMethod.POST)
    public ResponseBean sort(HttpServletRequest request, @PathVariable long appId,
            @RequestBody Map<String, Integer> sort) {
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request
                .getAttribute("_CURRENT_USER_");
        if(LOG.isDebugEnabled()){
            LOG.debug("修改审批应用请求参数:appId：{},param:{}", appId, JSON.toJSONString(sort));
        }
        // A "sort" value is required; it is stored as given and no other app's sort value is
        // changed.
        if(sort == null  || sort.get("sort") == null){
            return ResponseBean.createError("参数非法");
        }
        ApproveApp approveApp = service.get(appId);
        if (approveApp == null || !belongsToCompany(approveApp, companyAuthorityAccount)) {
            return ResponseBean.createError("审批应用信息不存在");
        }
        approveApp.setUpdateTime(System.currentTimeMillis());
        approveApp.setSort(sort.get("sort"));
        service.update(approveApp);
        if(LOG.isDebugEnabled()){
            LOG.debug("应用更新后信息为:{}", JSON.toJSONString(approveApp));
        }
        clearCache(companyAuthorityAccount.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * Objects.equals compares the stored company id with the session's, so a null id on the app
     * does not throw; a null account always fails the check.
     */
    private boolean belongsToCompany(ApproveApp app, CompanyAuthorityAccount companyAuthorityAccount) {
        return companyAuthorityAccount != null
                && Objects.equals(app.getCompanyId(), companyAuthorityAccount.getCompanyId());
    }

    /**
     * Deletes the company's list cache entry; on failure it logs at debug level and retries once,
     * and a second failure propagates out of the calling endpoint after its change has already
     * been saved.
     */
    private final void clearCache(long companyId){
        try{
            redisUtil.KEYS.del("MYP_APP_LIST_CACHE_" + companyId);
        }catch(Exception e){
            LOG.debug("清除应用缓存出错", e);
            redisUtil.KEYS.del("MYP_APP_LIST_CACHE_" + companyId);
        }
    }
}
