/*
 * A servlet filter that checks api/ requests for two client headers before passing them down the
 * chain. Paths outside api/, or exempted by FilterValidateUrl, go straight through. Other requests
 * must carry non-empty deviceId and deviceType headers, and the deviceType must appear in the
 * configured OA_DEVICE_TYPE_LIST. A failing request is answered here and never reaches the chain:
 * jumpCenter/app calls are redirected to a result page that carries an error code, and all others
 * get HTTP 401 with a JSON ErrorMessage body.
 */
package com.ralvalor.eoa.mobile.filter;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;

import java.io.IOException;
import java.util.Arrays;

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
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;
import org.springframework.util.StringUtils;

@Component(value = "header")
public class HeaderFilter implements Filter {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Compared against the path after the context path and its following slash are removed, so it
     * has no leading slash.
     */
    private static final String API_FLAG = "api/";

    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        // The timing is stopped and printed only on the pass-through path; the early returns skip
        // it.
        StopWatch stopWatch = new StopWatch(this.getClass() + "跳转接口耗时检查");
        stopWatch.start("执行doFilter");
        // 获取请求路径
        String uri = request.getRequestURI().substring(request.getContextPath().length() + 1);
        if (logger.isDebugEnabled()) {
            logger.debug(uri);
        }
        // The exemption check uses the full URI; because it matches by suffix, the context path
        // does not affect it.
        String interfaceName = request.getRequestURI();
        // 判断接口是否需要验证
        boolean validateToken = FilterValidateUrl.validateUrl(interfaceName);
        if (uri.startsWith(API_FLAG) && validateToken) {
            // 取出请求标识
            String deviceId = request.getHeader("deviceId");
            logger.debug(deviceId);
            if (StringUtils.isEmpty(deviceId)) {
                // Browser-facing jumpCenter/app requests are redirected to EOA_HOST plus the
                // EOA_JUMP_CENTER_HTML page (default "app/result.html"), with result=0 and the
                // error name, instead of getting a JSON error.
                if (uri.endsWith("jumpCenter/app")) {
                    String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+ ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML",
                            "app/result.html") + "?result=0&errorCode=" + HttpError.MISSING_REQUIRED_PARAMETERS.getName();
                    if (logger.isDebugEnabled()) {
                        logger.debug("即将跳转到如下地址:{}", redirectUrl);
                    }
                    response.sendRedirect(redirectUrl);
                } else {
                    // The HTTP status is 401, while the ErrorMessage body carries the code 500 and
                    // the error name; each rejection below uses the same pair.
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "deviceId参数为空")));
                }
                // Returning without chain.doFilter ends the request here, so no later filter or
                // controller sees it.
                return;
            }

            // 取出请求的客户端类型
            String deviceType = request.getHeader("deviceType");
            if (StringUtils.isEmpty(deviceType)) {
                if (uri.endsWith("jumpCenter/app")) {
                    String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+ ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML",
                            "app/result.html") + "?result=0&errorCode=" + HttpError.MISSING_REQUIRED_PARAMETERS.getName();
                    if (logger.isDebugEnabled()) {
                        logger.debug("即将跳转到如下地址:{}", redirectUrl);
                    }
                    response.sendRedirect(redirectUrl);
                } else {
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "deviceType参数为空")));
                }
                return;
            }

            // 获取配置的进行放行的客户端类型，如果没有配置则默认放行：1
            String[] deviceTypes = ConfigLoadSystem.getStringArray("OA_DEVICE_TYPE_LIST");
            if (deviceTypes == null || deviceTypes.length == 0) {
                deviceTypes = new String[]{"1"};
            }
            // 如果客户端类型不在允许范围内
            if (!Arrays.asList(deviceTypes).contains(deviceType)) {
                if (uri.endsWith("jumpCenter/app")) {
                    String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+ ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML",
                            "app/result.html") + "?result=0&errorCode=" + HttpError.ILLEGAL_REQUEST_PARAMETER.getName();
                    if (logger.isDebugEnabled()) {
                        logger.debug("即将跳转到如下地址:{}", redirectUrl);
                    }
                    response.sendRedirect(redirectUrl);
                } else {
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.ILLEGAL_REQUEST_PARAMETER.getName(), "deviceType参数非法")));
                }
                return;
            }
        }
        // Reached for non-api paths, exempt paths, and requests that passed all three header
        // checks.
        chain.doFilter(request, response);
        stopWatch.stop();
        if (logger.isDebugEnabled()) {
            logger.debug(stopWatch.prettyPrint());
        }
    }

    public void destroy() {

    }

}
