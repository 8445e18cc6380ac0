/*
 * Authenticates versioned API calls by a jstoken kept in Redis, slides its expiry, and loads the
 * one app the caller's company may use. doFilter strips the context path and reads the number that
 * follows "api/". Requests below version 10, and paths outside "api", pass through untouched. For
 * version 10 and up it checks the token value and a separate expire-time key, renews both when
 * little time remains, and stores the parsed AccountTokenValue as request attribute "token".
 * Unless the path names an open interface, it then resolves the app by appId and stores it as
 * "_app_".
 */
package com.ralvalor.eoa.business.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.business.RedisConstants;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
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
import org.springframework.util.StopWatch;
import org.springframework.util.StringUtils;

/**
 * token验证filter。非验证性token，更新token有效期。
 */
@Component("pcForeground")
public class PCForegroundFilter implements Filter {

    /**
     * init ends the process if this helper is absent, so doFilter assumes it is set.
     */
    @Autowired
    private RedisUtil redisUtil;
    
    /**
     * 系统日志
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * api公共前缀
     */
    private static final String public_pref = "api";

    /**
     * Supplies app lists, used only on the validated path for version 10 and up.
     */
    @Autowired
    private IAppMenuService appMenuService;

    /**
     * 不需要验证的接口
     */
    private static final List<String> UNVALIDATE_TOKEN_INTERFACE = new ArrayList<String>();

    static {
        //不需要验证登录
        UNVALIDATE_TOKEN_INTERFACE.add("login");
        //朋友圈
        UNVALIDATE_TOKEN_INTERFACE.add("moments");
        //文件获取
        UNVALIDATE_TOKEN_INTERFACE.add("getFile");
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // Runs once when the container installs the filter; a missing Redis helper ends the JVM
        // with status 1 instead of letting requests fail later.
        if (redisUtil == null) {
            logger.error("系统启动异常Redis加载异常请检查配置项");
            System.exit(1);
        }
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        // The watch is stopped and printed only after the chain returns, so a request rejected
        // early logs no timing.
        StopWatch stopWatch = new StopWatch(getClass() + "跳转接口耗时检查");
        stopWatch.start("执行doFilter");
        // Every header and parameter is read and logged one by one, but only at debug level.
        if (logger.isDebugEnabled()) {
            Enumeration<String> headers = request.getHeaderNames();
            if (headers != null && headers.hasMoreElements()) {
                while (headers.hasMoreElements()) {
                    String header = headers.nextElement();
                    logger.debug("header:{}={}", header, request.getHeader(header));
                }
            }
            Enumeration<String> parameterNames = request.getParameterNames();
            if (parameterNames != null && parameterNames.hasMoreElements()) {
                while (parameterNames.hasMoreElements()) {
                    String parameterName = parameterNames.nextElement();
                    logger.debug("parameterName:{}={}", parameterName, request.getParameter(parameterName));
                }
            }
        }

        // Drops the context path and the slash after it, e.g. context "/eoa" and URI
        // "/eoa/api/v10/user/info" give "api/v10/user/info".
        String uri = request.getRequestURI().substring(request.getContextPath().length() + 1);
        if (logger.isDebugEnabled()) {
            logger.debug("请求Url:{}", uri);
        }
        if (uri.startsWith(public_pref)) {
            // Skips the four characters of "api/", so "api/v10/user/info" leaves "v10/user/info".
            String notIncludeApi = uri.length() > 4 ? uri.substring(4) : "";
            int slashIndex = notIncludeApi.indexOf("/");
            // Takes the text after the first character, up to the next slash or to the end if
            // there is none: "v10/user/info" gives "10" and "v2" gives "2". Anything non-numeric,
            // the empty string included, falls back to version 1 in the catch below.
            String versionStr = notIncludeApi.length() > 1 ? notIncludeApi.substring(1, slashIndex > 0 ? slashIndex : notIncludeApi.length()) : "";
            int version = 1;
            try {
                version = Integer.parseInt(versionStr);
            } catch (Exception e) {
                version = 1;
            }
            // Only version 10 and above is checked here; lower versions go straight to the chain.
            if (version >= 10) {
                String jstoken = request.getParameter("jstoken");
                // A missing jstoken is answered with HTTP 500 and a TOKEN_IS_NULL body, not 401.
                if (StringUtils.isEmpty(jstoken)) {
                    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.TOKEN_IS_NULL.getName(), "jstoken参数为空")));
                    logger.error("jstoken参数为空");
                    return;
                }
                // This key holds the serialized account; an absent or empty value means the
                // session has ended.
                String tokenValue = redisUtil.STRINGS.get(RedisConstants.getJsTokenKey(jstoken));
                if (StringUtils.isEmpty(tokenValue)) {
                    logger.warn("token信息已经失效了");
                    response.setStatus(401);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(401, null, null, HttpError.UNAUTHORIZED.getName(), "token信息已经失效了")));
                    return;
                }
                try {
                    // A second key holds the absolute expiry in milliseconds; if it is gone, the
                    // response is a bare 401 with no body.
                    String tokenExpireTime = redisUtil.STRINGS.get(RedisConstants.getJsTokenExpireTimeKeyPrefixKey(jstoken));
                    if (StringUtils.isEmpty(tokenExpireTime)) {
                        logger.warn("token信息已经失效了");
                        response.setStatus(401);
                        return;
                    }
                    // The token counts as expired once the stored time is at or before now. With
                    // the default JSTOKEN_EXPIRE_TIME of 3600 s, the renewal threshold is 3600000
                    // / 3 = 1200000 ms, so a token with 15 minutes left is extended to now plus
                    // one hour and one with 30 minutes left is not. A non-numeric value throws
                    // here and the catch turns it into 401.
                    Long expireTime = Long.parseLong(tokenExpireTime);
                    if (expireTime == null || ((expireTime - System.currentTimeMillis()) <= 0)) {
                        //token过期
                        response.setStatus(401);
                        return;
                    } else if ((expireTime - System.currentTimeMillis()) <= ((ConfigLoadSystem.getIntValue("JSTOKEN_EXPIRE_TIME", 3600) * 1000) / 3)) {
                        //剩余有效期不足1/3时更新过期时间
                        long newExpireTime = System.currentTimeMillis() + (ConfigLoadSystem.getIntValue("JSTOKEN_EXPIRE_TIME", 3600) * 1000);
                        // Both keys are rewritten with the same TTL in seconds, so the account
                        // value and its expiry marker stay alive together.
                        redisUtil.STRINGS.setEx(RedisConstants.getJsTokenExpireTimeKeyPrefixKey(jstoken), ConfigLoadSystem.getIntValue("JSTOKEN_EXPIRE_TIME", 3600), newExpireTime + "");
                        redisUtil.STRINGS.setEx(RedisConstants.getJsTokenKey(jstoken), ConfigLoadSystem.getIntValue("JSTOKEN_EXPIRE_TIME", 3600), tokenValue);
                    }

                    // Parsing comes after renewal, so a renewed token whose value cannot be mapped
                    // still gets 401.
                    AccountTokenValue atv = JSONObject.parseObject(tokenValue, AccountTokenValue.class);
                    if (atv == null) {
                        logger.warn("tokenValue:{}信息已经失效了无法格式化为AccountTokenValue对象", tokenValue);
                        response.setStatus(401);
                        return;
                    }
                    // Set before the open-interface check, so login, moments and getFile handlers
                    // also receive the account.
                    request.setAttribute("token", atv);
                    boolean validateToken = true;
                    // Looks for a whole path segment in the slash-wrapped path:
                    // "/api/v10/user/login/" contains "/login/", but a segment "loginLog" would
                    // not match.
                    for (String unvalidateInterface : UNVALIDATE_TOKEN_INTERFACE) {
                        if (("/" + uri + "/").contains("/" + unvalidateInterface + "/")) {
                            validateToken = false;
                            break;
                        }
                    }
                    if (!validateToken) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("不需要验证直接进行业务处理。。。。。");
                        }
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("需要验证应用权限信息");
                        }
                        // appId must be a numeric request parameter; if it is missing or
                        // malformed, parsing throws and the catch answers 401.
                        long appId = Long.parseLong(request.getParameter("appId"));
                        List<AppMenu> ams = null;
                        // PUSH_AT_USER (default 1) selects the per-user visibility query, else
                        // PUSH_AT_APP (default 0) selects the company query; with neither set, ams
                        // stays null and the request is refused below.
                        if (ConfigLoadSystem.getIntValue("PUSH_AT_USER", 1) == 1) {
                            ams = appMenuService.listByVisibleScope(atv.getCompanyId(), Integer.parseInt(atv.getDeviceType()), atv.getId(), null, appId);
                        } else if (ConfigLoadSystem.getIntValue("PUSH_AT_APP", 0) == 1) {
                            ams = appMenuService.listBy(appId, atv.getCompanyId(), null, Integer.parseInt(atv.getDeviceType()));
                        }
                        if (logger.isDebugEnabled()) {
                            logger.debug("应用资源{}", JSON.toJSONString(ams));
                        }
                        // Exactly one app must match; none, several or a null list all give HTTP
                        // 500 with COMPANY_NO_APP.
                        if (ams == null || ams.isEmpty() || ams.size() > 1) {
                            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.COMPANY_NO_APP.getName(), "企业未开通该业务")));
                            logger.error("企业未开通该业务");
                            return;
                        } else {
                            if (ams.size() == 1) {
                                AppMenu firstAm = ams.get(0);
                                // A delete flag of 1 or a status of 0 rejects the request with
                                // COMPANY_BAN_APP.
                                if (firstAm.getDeleteFlag() == 1 || firstAm.getStatus() == 0) {
                                    //应用被删除或者被禁用
                                    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.COMPANY_BAN_APP.getName(), "企业已禁用该业务")));
                                    logger.error("企业已禁用该业务");
                                    return;
                                } else {
                                    // Captures the shortest text between the first '=' and the
                                    // next '&', e.g. "file?id=abc&t=1" yields file id "abc"; with
                                    // no such pair, the file id is left as it was.
                                    Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");
                                    Matcher matcher = null;
                                    String icon = null;
                                    // The revised icon wins whenever it is non-empty; the chosen
                                    // path is both scanned for the file id and prefixed with
                                    // EOA_WEB_URL.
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
                                    // A revised name and sort likewise replace the originals on
                                    // this object before it is exposed.
                                    if (!StringUtils.isEmpty(firstAm.getRevisedName())) {
                                        firstAm.setName(firstAm.getRevisedName());
                                    }
                                    if (firstAm.getRevisedSort() != null) {
                                        firstAm.setSort(firstAm.getRevisedSort());
                                    }
                                    // Handlers downstream read the resolved app from this
                                    // attribute.
                                    request.setAttribute("_app_", firstAm);
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("应用信息为：{}", JSON.toJSONString(firstAm));
                                    }
                                }

                            }

                        }
                    }


                } catch (Exception e) {
                    // Any failure in the Redis reads, number parsing, JSON mapping or app queries
                    // ends the request with a bare 401.
                    logger.warn("权限验证异常", e);
                    response.setStatus(401);
                    return;
                }
            }

        }

        // Reached by non-api paths, by versions below 10, and by requests that passed every check.
        chain.doFilter(request, response);
        stopWatch.stop();
        if (logger.isDebugEnabled()) {
            logger.debug(stopWatch.prettyPrint());
        }
    }

    @Override
    public void destroy() {

    }

}
