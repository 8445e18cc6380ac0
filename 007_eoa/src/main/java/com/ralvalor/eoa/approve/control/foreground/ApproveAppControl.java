/*
 * Exposes the approval list endpoints: the app list, and the mobile and PC pages of flows the
 * account started, must approve, or is copied on, plus search conditions, unread counts and
 * marking flows read. Most handlers read the account from the "token" request attribute and the
 * current app from "_app_". They reject a null company id with IllegalArgumentException, fill
 * paging defaults into the request body, and pass the company id, account id and app id to
 * IApproveAppService. Results are returned as the response body. Debug logging serializes them
 * with fastjson, and only when debug is enabled.
 */
package com.ralvalor.eoa.approve.control.foreground;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveAppRequest;
import com.ralvalor.eoa.approve.service.IApproveAppService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 流程列表控制类
 */
@Controller
@RequestMapping(value = "/api/{version}/approve/")
public class ApproveAppControl {

    private Logger LOG = LoggerFactory.getLogger(ApproveAppControl.class);

    @Autowired
    private IApproveAppService service;

    /**
     * 流程列表
     *
     * @param req
     * @return
     */
    @RequestMapping(value = "appList", method = RequestMethod.POST)
    @ResponseBody
    public List<Map<String, Object>> appList(HttpServletRequest req) {
        // 用户信息
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // 应用信息
        AppMenu app = (AppMenu) req.getAttribute("_app_");
        // 公司id
        Long companyId = atv.getCompanyId();
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取流程列表请求参数:companyId{},accountId{}", companyId, atv.getId());
        }

        // Spring's StringUtils.isEmpty(Object) is true only for null or "", so for this Long it
        // rejects just a missing company id; zero passes.
        if (StringUtils.isEmpty(companyId)) {
            throw new IllegalArgumentException("传递参数不合法");
        }
        // Unlike the paged lists, this passes the service's list through unpaged and takes no
        // request body.
        List<Map<String, Object>> result = service.listByCompanyId(companyId, atv.getId(), app.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取流程列表返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 我发起的
     *
     * @param req
     * @return
     */
    @RequestMapping(value = "myApplyList", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> myApplyList(HttpServletRequest req,
                                           @RequestBody(required = false) ApproveAppRequest approveAppRequest) {
        // 用户信息
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // 应用信息
        AppMenu app = (AppMenu) req.getAttribute("_app_");
        // 公司id
        Long companyId = atv.getCompanyId();

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取我发起的流程请求参数:companyId{},approveAppRequest{}", companyId, JSON.toJSONString(approveAppRequest));
        }

        if (StringUtils.isEmpty(companyId)) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        // The body is optional; an absent body becomes a fresh request so the defaults below apply
        // to every field.
        if (approveAppRequest == null) {
            approveAppRequest = new ApproveAppRequest();
        }

        // A null sequence is set to 0; any value the client sent, including 0, is kept.
        if(StringUtils.isEmpty(approveAppRequest.getSequence())) {
            approveAppRequest.setSequence(0L);
        }

        // A null page size becomes 10, so a request with no body reaches the service with sequence
        // 0 and page size 10.
        if(StringUtils.isEmpty(approveAppRequest.getPageSize())) {
            approveAppRequest.setPageSize(10);
        }

        // Besides the filled request, the service gets the company and account ids from the token
        // and the app id from "_app_".
        Map<String, Object> result = service.getMyApplyList(companyId, atv.getId(), approveAppRequest, app.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取我发起的流程返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * pc端列表我发起的
     *
     * @param req
     * @return
     */
    @RequestMapping(value = "myApplyListPc", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> myApplyListPc(HttpServletRequest req,
                                           @RequestBody(required = false) ApproveAppRequest approveAppRequest) {
        // 用户信息
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // 应用信息
        AppMenu app = (AppMenu) req.getAttribute("_app_");
        // 公司id
        Long companyId = atv.getCompanyId();

        if (LOG.isDebugEnabled()) {
            LOG.debug("PC端获取我发起的流程请求参数:companyId{},approveAppRequest{}", companyId, JSON.toJSONString(approveAppRequest));
        }

        if (StringUtils.isEmpty(companyId)) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        if (approveAppRequest == null) {
            approveAppRequest = new ApproveAppRequest();
        }

        // Same sequence and page size defaults as the mobile handler.
        if(StringUtils.isEmpty(approveAppRequest.getSequence())) {
            approveAppRequest.setSequence(0L);
        }

        if(StringUtils.isEmpty(approveAppRequest.getPageSize())) {
            approveAppRequest.setPageSize(10);
        }

        // The PC handlers also default a null period to 0; the mobile handlers pass period on as
        // sent.
        if(StringUtils.isEmpty(approveAppRequest.getPeriod())) {
            approveAppRequest.setPeriod(0);
        }

        // Only the service method differs from the mobile version; the arguments are built the
        // same way.
        Map<String, Object> result = service.getMyApplyListPc(companyId, atv.getId(), approveAppRequest, app.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("PC端获取我发起的流程返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 待我审批的
     *
     * @param req
     * @return
     */
    @RequestMapping(value = "myApproveList", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> myApproveList(HttpServletRequest req,
                                             @RequestBody(required = false) ApproveAppRequest approveAppRequest) {
        // 用户信息
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // 应用信息
        AppMenu app = (AppMenu) req.getAttribute("_app_");
        // 公司id
        Long companyId = atv.getCompanyId();

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取待我审批的流程请求参数:companyId{},approveAppRequest{}", companyId, JSON.toJSONString(approveAppRequest));
        }

        if (StringUtils.isEmpty(companyId)) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        // Same body handling as myApplyList. The defaults are repeated in each handler, so any
        // change to them must be made in all six paged handlers.
        if (approveAppRequest == null) {
            approveAppRequest = new ApproveAppRequest();
        }

        if(StringUtils.isEmpty(approveAppRequest.getSequence())) {
            approveAppRequest.setSequence(0L);
        }

        if(StringUtils.isEmpty(approveAppRequest.getPageSize())) {
            approveAppRequest.setPageSize(10);
        }

        // Returns whatever map the service builds for items awaiting this account's approval.
        Map<String, Object> result = service.getMyApproveList(companyId, atv.getId(), approveAppRequest, app.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取待我审批的流程返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * pc端列表待我审批的
     *
     * @param req
     * @return
     */
    @RequestMapping(value = "myApproveListPc", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> myApproveListPc(HttpServletRequest req,
                                             @RequestBody(required = false) ApproveAppRequest approveAppRequest) {
        // 用户信息
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // 应用信息
        AppMenu app = (AppMenu) req.getAttribute("_app_");
        // 公司id
        Long companyId = atv.getCompanyId();

        if (LOG.isDebugEnabled()) {
            LOG.debug("PC端获取待我审批的流程请求参数:companyId{},approveAppRequest{}", companyId, JSON.toJSONString(approveAppRequest));
        }

        if (StringUtils.isEmpty(companyId)) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        if (approveAppRequest == null) {
            approveAppRequest = new ApproveAppRequest();
        }

        // PC defaults: sequence 0, page size 10, and the period default below.
        if(StringUtils.isEmpty(approveAppRequest.getSequence())) {
            approveAppRequest.setSequence(0L);
        }

        if(StringUtils.isEmpty(approveAppRequest.getPageSize())) {
            approveAppRequest.setPageSize(10);
        }

        // A null period becomes 0; a value the client sent is kept.
        if(StringUtils.isEmpty(approveAppRequest.getPeriod())) {
            approveAppRequest.setPeriod(0);
        }

        // Passes the same four arguments as the other PC lists, differing only in the service
        // method called.
        Map<String, Object> result = service.getMyApproveListPc(companyId, atv.getId(), approveAppRequest, app.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("PC端获取待我审批的流程返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 抄送我的
     *
     * @param req
     * @return
     */
    @RequestMapping(value = "myCopyList", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> myCopyList(HttpServletRequest req,
                                          @RequestBody(required = false) ApproveAppRequest approveAppRequest) {
        // 用户信息
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // 应用信息
        AppMenu app = (AppMenu) req.getAttribute("_app_");
        // 公司id
        Long companyId = atv.getCompanyId();

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取抄送我的流程请求参数:companyId{},approveAppRequest{}", companyId, JSON.toJSONString(approveAppRequest));
        }

        if (StringUtils.isEmpty(companyId)) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        // Same optional-body and default handling as the other mobile lists.
        if (approveAppRequest == null) {
            approveAppRequest = new ApproveAppRequest();
        }

        if(StringUtils.isEmpty(approveAppRequest.getSequence())) {
            approveAppRequest.setSequence(0L);
        }

        if(StringUtils.isEmpty(approveAppRequest.getPageSize())) {
            approveAppRequest.setPageSize(10);
        }

        // The copied-to-me list takes the same arguments as the started and awaiting-approval
        // lists.
        Map<String, Object> result = service.getMyCopyList(companyId, atv.getId(), approveAppRequest, app.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取抄送我的流程返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * pc端抄送列表我的
     *
     * @param req
     * @return
     */
    @RequestMapping(value = "myCopyListPc", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> myCopyListPc(HttpServletRequest req,
                                          @RequestBody(required = false) ApproveAppRequest approveAppRequest) {
        // 用户信息
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // 应用信息
        AppMenu app = (AppMenu) req.getAttribute("_app_");
        // 公司id
        Long companyId = atv.getCompanyId();

        if (LOG.isDebugEnabled()) {
            LOG.debug("PC端获取抄送我的流程请求参数:companyId{},approveAppRequest{}", companyId, JSON.toJSONString(approveAppRequest));
        }

        if (StringUtils.isEmpty(companyId)) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        if (approveAppRequest == null) {
            approveAppRequest = new ApproveAppRequest();
        }

        // Defaults match the other PC lists: sequence 0 and page size 10, then period 0.
        if(StringUtils.isEmpty(approveAppRequest.getSequence())) {
            approveAppRequest.setSequence(0L);
        }

        if(StringUtils.isEmpty(approveAppRequest.getPageSize())) {
            approveAppRequest.setPageSize(10);
        }

        if(StringUtils.isEmpty(approveAppRequest.getPeriod())) {
            approveAppRequest.setPeriod(0);
        }

        // The filled request, including the defaulted period, goes to the PC copy list query.
        Map<String, Object> result = service.getMyCopyListPc(companyId, atv.getId(), approveAppRequest, app.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("PC端获取抄送我的流程返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 获取流程状态和流程名称搜索条件
     *
     * @param req
     * @return
     */
    @RequestMapping(value = "getSearchCondition", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> getSearchCondition(HttpServletRequest req, @RequestBody Map<String, Object> param) {
        // 用户信息
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");

        // 公司id
        Long companyId = atv.getCompanyId();
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取流程状态和流程名称条件请求参数:companyId{},type{}", companyId, param.get("type"));
        }

        // Both the company id and the "type" entry must be present; a missing or "" type throws
        // IllegalArgumentException. This handler reads no "_app_" attribute.
        if (StringUtils.isEmpty(companyId) || StringUtils.isEmpty(param.get("type"))) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        // The cast needs "type" to have been bound as an Integer; a quoted value such as "1" binds
        // as a String, and the cast throws ClassCastException.
        Map<String, Object> result = service.getSearchCondition(companyId, (Integer) param.get("type"), atv.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取流程状态和流程名称条件返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 获取待我审批和抄送我的未读流程个数
     *
     * @param req
     * @return
     */
    @RequestMapping(value = "getTipNums", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getTipNums(HttpServletRequest req) {
        // 用户信息
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");

        // 公司id
        Long companyId = atv.getCompanyId();
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取待我审批和抄送我的未读流程个数请求参数:companyId{}", companyId);
        }

        // The only input check is the company id; there is no body to validate on this GET.
        if (StringUtils.isEmpty(companyId)) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        // Takes only the company and account ids, with no app id and no paging.
        Map<String, Object> result = service.getTipNums(companyId, atv.getId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("获取待我审批和抄送我的未读流程个数返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 标记已读
     *
     * @param req
     */
    @RequestMapping(value = "markRead", method = RequestMethod.POST)
    @ResponseBody
    public void markRead(HttpServletRequest req, @RequestBody Map<String, Object> param) {
        // A value under "initiateIds" that is not a List throws ClassCastException at this cast.
        List<Object> initiateIds = (List<Object>) param.get("initiateIds");

        if (LOG.isDebugEnabled()) {
            LOG.debug("标记已读请求参数:initiateIds{}", JSON.toJSONString(initiateIds));
        }

        // A missing key or an empty list is rejected before any id is converted.
        if (CollectionUtils.isEmpty(initiateIds)) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        List<Long> ids = new ArrayList<>();

        // Each element goes through String.valueOf and then Long.parseLong, so both 12 and "12"
        // become 12L; any non-numeric element throws NumberFormatException, and nothing is marked.
        for (Object o:initiateIds) {
            ids.add(Long.parseLong(String.valueOf(o)));
        }

        // Only the converted ids are passed on; this handler reads no account, company or app id.
        service.markRead(ids);
    }
}
