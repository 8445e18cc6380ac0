/*
 * Handles a GET that redirects the logged-in account to an approval page. It reads appId,
 * companyId, action and uId from the query, URL-decodes action, and then checks three things in
 * order: that the required parameters are present, that action is the configured APPROVE_APP_CLICK
 * page, and that uId is one of the account's approve apps for that company. Any failed check
 * writes a UTF-8 JSON ErrorMessage with status 500 and returns. Otherwise appId and companyId are
 * appended to action when absent, and the browser is redirected there.
 */
package com.ralvalor.eoa.approve.control.base;

import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.service.IApproveAppService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用跳转中心
 */
@RestController
@RequestMapping(value = "/api/{version}/jumpCenter")
public class JumpCenterControl {

    public static final String JUMCENER_APP_ULR = "jumpCenter/app";

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private IApproveAppService approveAppService;

    /**
     * 跳转应用
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "app", method = RequestMethod.GET)
    @ApiVersion(value = 1)
    public void app(HttpServletRequest request, HttpServletResponse response) {
        // The token attribute supplies the account id used in the permission lookup; it comes from
        // the request attributes, not from a query parameter.
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        //应用唯一标识
        String appId = request.getParameter("appId");
        //公司编号
        String companyId = request.getParameter("companyId");
        //要跳转的应用首页路径
        String action = request.getParameter("action");
        //appId 关联uid
        String uId = request.getParameter("uId");

        if (LOG.isDebugEnabled()) {
            LOG.debug("appId:{}, companyId:{},action:{}", appId, companyId, action);
        }

        String urlDecodeHomeUrl = null;
        try {
            // Decoding runs before the empty check and the page comparison, so both see the
            // decoded path; a null action stays null and is rejected by the check below.
            urlDecodeHomeUrl = action == null ? null : URLDecoder.decode(action, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("action  URLDecoder.decode:{}", e);
            // If UTF-8 were reported unsupported, the raw action is kept rather than failing the
            // request.
            urlDecodeHomeUrl = action;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("对{}进行 URLDecoder.decode.后值为:{}", action, urlDecodeHomeUrl);
        }
        action = urlDecodeHomeUrl;

        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(companyId)
                || StringUtils.isEmpty(action)) {
            LOG.warn("参数appId或者companyId,action为空");
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "缺少必要请求参数")));
            return;
        }
        // only the approval pages that the app list links (APPROVE_APP_CLICK) are jumped to
        String homeUrl = ConfigLoadSystem.getStringValue("APPROVE_APP_CLICK", "");
        // Accepts either the exact configured page or that page followed by a query string, so
        // with configured value X, "X?foo=1" passes while "Xother" does not.
        if (!action.equals(homeUrl) && !action.startsWith(homeUrl + "?")) {
            LOG.warn("跳转地址非法:{}", action);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "请求非法")));
            return;
        }
        // companyId must parse as a long; a non-numeric value throws NumberFormatException out of
        // the method before any response body is written.
        List<ApproveApp> approveAppList = approveAppService.getApproveApps(Long.valueOf(companyId), atv.getId(), 0);
        Boolean hasPermission = false;
        // Permission holds if any listed app's id, turned into a string, equals uId; a missing uId
        // matches none, and an empty list leaves it false.
        if (approveAppList.size() > 0) {
            for (ApproveApp approveApp : approveAppList) {
                if (String.valueOf(approveApp.getId()).equals(uId)) {
                    hasPermission = true;
                }
            }
        }
        if (!hasPermission) {
            LOG.warn("登录账户未开通该业务");
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    null, null, HttpError.ACCOUNT_NO_APP.getName(), "登录账户未开通该业务")));
            return;
        }
        // Appends appId only when the URL lacks "appId="; the separator is "&" if any "=" is
        // already present, else "?", so "/a/click" becomes "/a/click?appId=7".
        if (!StringUtils.isEmpty(action) && action.lastIndexOf("appId=") == -1) {
            if (action.lastIndexOf("=") > -1) {
                action += "&appId=" + appId;
            } else {
                action += "?appId=" + appId;
            }
        }

        // Runs after the appId step, so the "=" just added makes it use "&": "/a/click?appId=7"
        // becomes "/a/click?appId=7&companyId=3".
        if (!StringUtils.isEmpty(action) && action.lastIndexOf("companyId=") == -1) {
            if (action.lastIndexOf("=") > -1) {
                action += "&companyId=" + companyId;
            } else {
                action += "?companyId=" + companyId;
            }
        }

        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("即将跳转到如下地址:{}", action);
            }
            response.sendRedirect(action);
            if (LOG.isDebugEnabled()) {
                LOG.debug("跳转到如下地址:{}后", action);
            }
        } catch (Exception e) {
            // A failure while redirecting writes the JSON error body, and this branch sets no
            // status of its own.
            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "请求非法")));
        }
    }

}
