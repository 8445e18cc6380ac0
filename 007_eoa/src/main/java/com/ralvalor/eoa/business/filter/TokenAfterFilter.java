/*
 * Resolves the app being called for "api/" paths whose version is below 10, and exposes it as
 * request attribute "_app_". It reads the app serial number from the "sn" header and an
 * AccountTokenValue that must already sit in the "token" attribute. It then queries the company's
 * apps and requires exactly one enabled match. Paths naming login, moments or getFile as a segment
 * skip the lookup, version 10 and above is only logged, and any request not rejected reaches the
 * chain.
 */
package com.ralvalor.eoa.business.filter;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 验证带token的接口的应用信息，并把应用信息设置到请求属性中
 */
@Component("tokenAfter")
public class TokenAfterFilter implements Filter {

    /**
     * 系统日志
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * This is the only injected dependency, and init makes no check on it.
     */
    @Autowired
    private IAppMenuService appMenuService;

    /**
     * 不需要验证的接口
     */
    private static final List<String> UNVALIDATE_TOKEN_INTERFACE = new ArrayList<String>();

    /**
     * api接口标识
     */
    private static final String API_FLAG = "api/";

    static {
        //不需要验证登录
        UNVALIDATE_TOKEN_INTERFACE.add("login");
        //朋友圈
        UNVALIDATE_TOKEN_INTERFACE.add("moments");
        //文件获取
        UNVALIDATE_TOKEN_INTERFACE.add("getFile");
    }

    @Override
    public void init(FilterConfig conf) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        // The request URI without the context path and the slash after it.
        String uri = request.getRequestURI().substring(request.getContextPath().length() + 1);
        if (logger.isDebugEnabled()) {
            logger.debug("请求Url:{}", uri);
        }
        // The trailing slash is required, so a bare "api" path is passed on.
        if (uri.startsWith(API_FLAG)) {
            String notIncludeApi = uri.substring(4);
            int slashIndex = notIncludeApi.indexOf("/");
            // A version counts only when a slash follows it: "api/v3/x" gives "3", but "api/v12"
            // gives "" and so version 1.
            String versionStr = slashIndex > 0 ? notIncludeApi.substring(1, slashIndex) : "";
            int version = 1;
            try {
                version = Integer.parseInt(versionStr);
            } catch (Exception e) {
                version = 1;
            }
            // Versions below 10, including every path that falls back to 1, go through the app
            // check.
            if (version < 10) {
                //获取应用信息
                boolean validateToken = true;
                for (String unvalidateInterface : UNVALIDATE_TOKEN_INTERFACE) {
                    // Matches a whole segment on the slash-wrapped path, e.g.
                    // "/api/v3/user/login/" contains "/login/".
                    if (("/" + uri + "/").contains("/" + unvalidateInterface + "/")) {
                        validateToken = false;
                        break;
                    }
                }

                if (validateToken) {
                    String sn = request.getHeader("sn");
                    if (logger.isDebugEnabled()) {
                        logger.debug("sn:{}", sn);
                    }

                    // A missing sn header is answered with HTTP 500 and TOKEN_IS_NULL.
                    if (StringUtils.isEmpty(sn)) {
                        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.TOKEN_IS_NULL.getName(), "sn参数为空")));
                        return;
                    }

                    // This filter never sets the attribute; without it the request fails with 500
                    // and a generic server-error message.
                    AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
                    if (atv == null) {
                        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.TOKEN_IS_NULL.getName(), "服务器内部错误")));
                        return;
                    }
                    List<AppMenu> ams = null;
                    // The same config switch as in the PC filter, but here the app is found by sn
                    // instead of appId; with neither flag on, ams stays null and is refused below.
                    // A non-numeric device type throws NumberFormatException, which this filter
                    // does not catch.
                    if (ConfigLoadSystem.getIntValue("PUSH_AT_USER", 1) == 1) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("开始请求根据参数查询应用信息:{}", atv.getDeviceType());
                        }
                        ams = appMenuService.listByVisibleScope(atv.getCompanyId(), Integer.parseInt(atv.getDeviceType()), atv.getId(), sn, null);
                    } else if (ConfigLoadSystem.getIntValue("PUSH_AT_APP", 0) == 1) {
                        ams = appMenuService.listBy(null, atv.getCompanyId(), sn, Integer.parseInt(atv.getDeviceType()));
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("应用资源{}", JSON.toJSONString(ams));
                    }
                    // Exactly one match is required; zero, several or null give 500 with
                    // COMPANY_NO_APP.
                    if (ams == null || ams.isEmpty() || ams.size() > 1) {
                        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.COMPANY_NO_APP.getName(), "企业未开通该业务")));
                        return;
                    } else {
                        if (ams.size() == 1) {
                            AppMenu firstAm = ams.get(0);
                            // A deleted app (flag 1) or a disabled one (status 0) gives 500 with
                            // COMPANY_BAN_APP.
                            if (firstAm.getDeleteFlag() == 1 || firstAm.getStatus() == 0) {
                                //应用被删除或者被禁用
                                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.COMPANY_BAN_APP.getName(), "企业已禁用该业务")));
                                return;
                            }
                            // The file id is the shortest text between the first '=' and the next
                            // '&' in the chosen icon path. A revised icon, name or sort replaces
                            // the original when set, and the icon becomes EOA_WEB_URL plus that
                            // path.
                            Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");
                            Matcher matcher = null;
                            String icon = null;
                            if (StringUtils.isEmpty(firstAm.getRevisedIcon())) {
                                matcher = pattern.matcher(firstAm.getIcon());
                                icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + firstAm.getIcon();
                            } else {
                                matcher = pattern.matcher(firstAm.getRevisedIcon());
                                icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + firstAm.getRevisedIcon();
                            }
                            if (matcher.find()) {
                                firstAm.setFileId(matcher.group(1).trim());
                            }
                            firstAm.setIcon(icon);
                            if (!StringUtils.isEmpty(firstAm.getRevisedName())) {
                                firstAm.setName(firstAm.getRevisedName());
                            }
                            if (firstAm.getRevisedSort() != null) {
                                firstAm.setSort(firstAm.getRevisedSort());
                            }
                            // Handlers read the resolved app from this attribute.
                            request.setAttribute("_app_", firstAm);
                        }
                    }

                }

            } else {
                // Version 10 and above gets no app lookup in this filter; only this debug line is
                // written.
                if (logger.isDebugEnabled()) {
                    logger.debug("pc端前端H5调用");
                }
            }

        }

        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }

}
