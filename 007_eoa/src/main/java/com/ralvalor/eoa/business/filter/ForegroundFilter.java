/*
 * Guards requests under h5/foreground. A token parameter is looked up in Redis, the stored JSON
 * becomes an AccountTokenValue, and the matching employee account must exist and must not be
 * flagged as deleted. For paths that are not exempt, the appId and companyId parameters must name
 * an app that the company has opened and not disabled. The token value and the app menu are stored
 * as request attributes for later handlers, and any failure writes a JSON error and stops the
 * chain. Other paths pass straight through, with their headers and parameters logged at debug
 * level.
 */
package com.ralvalor.eoa.business.filter;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.appmenu.bean.AppCompanyMenu;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.business.RedisConstants;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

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
 * @Description:前台访问的过滤器，用来过滤SDK的前端和微应用的访问
 *
 */
@Component("foreground")
public class ForegroundFilter implements Filter {
    
    @Autowired
    private RedisUtil redisUtil;
    
    @Autowired
    private EmployeeAccountService employeeServiceAccountService;
    
    @Autowired
    private IAppMenuService appMenuService;
    
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final String public_pref = "h5/foreground";

    /**
     * Path fragments that skip the app and company check. The token and account checks still apply
     * to them.
     */
    private static List<String> noValidate = new ArrayList<String>();

    static {
        noValidate.add("base/getFile");
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        
        // Ends the whole process with exit code 1 when the Redis helper was not injected, because
        // every guarded request reads tokens from it.
        if(redisUtil==null){
            logger.error("系统启动异常Redis加载异常请检查配置项");
            System.exit(1);
        }
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        StopWatch stopWatch = new StopWatch(this.getClass() + "前端接口耗时检查");
        stopWatch.start("执行doFilter");
        // Joins the servlet path and any path info and drops the leading slash, so the context
        // path is already left out. For example, /h5/foreground/base/getFile gives
        // h5/foreground/base/getFile.
        String uri = (request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo())).substring(1);

        logger.debug(uri);
        if (logger.isDebugEnabled()) {
            Enumeration<String> headers = request.getHeaderNames();
            if (headers != null && headers.hasMoreElements()) {
                while (headers.hasMoreElements()) {
                    String header = headers.nextElement();
                    logger.debug("header:{}={}", header, request.getHeader(header));
                }
            }
            // Parameter values are logged as well, except the one named token, which is masked.
            Enumeration<String> parameterNames = request.getParameterNames();
            if (parameterNames != null && parameterNames.hasMoreElements()) {
                while (parameterNames.hasMoreElements()) {
                    String parameterName = parameterNames.nextElement();
                    // token 值不写入日志
                    logger.debug("parameterName:{}={}", parameterName,
                            "token".equals(parameterName) ? "******" : request.getParameter(parameterName));
                }
            }
        }

        // Requests outside this prefix skip every check below.
        if (uri.startsWith(public_pref)) {

            // 首先进行token判断
            String token = request.getParameter("token");
            // A missing token answers with status 500, whereas an expired token below answers with
            // 401.
            if (StringUtils.isEmpty(token)) {
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.TOKEN_IS_NULL.getName(), "token参数为空")));
                return;
            }
            String tokenValue = redisUtil.STRINGS.get(RedisConstants.getJsTokenKey(token));
            // A missing Redis key covers both an expired token and one that was never issued, and
            // both are reported as expired.
            if (StringUtils.isEmpty(tokenValue)) {
                logger.warn("token信息已经失效");
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_UNAUTHORIZED, null, null, HttpError.UNAUTHORIZED.getName(), "token信息已经失效了")));
                return;
            } 
            
            AccountTokenValue atv = JSONObject.parseObject(tokenValue, AccountTokenValue.class);
            if(atv==null){
                logger.warn("token信息反序列化失败");
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.SERVER_INTERNAL_EXCEPTION.getName(), "token信息反序列化失败")));
                return;
            }
            EmployeeAccount employAccount = employeeServiceAccountService.getEmployeeAccount(atv.getId());
            // When the id no longer resolves, a lookup by login code tells apart a login code that
            // never existed from one whose account was cancelled. Both cases answer with status
            // 500.
            if (employAccount == null) {
                EmployeeAccount loginCodeOld = employeeServiceAccountService.getOldEmployeeAccount(atv.getLoginCode());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                if (loginCodeOld == null) {
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.FILTER_ACCOUNT_NOT_EXIST.getName(), "账号不存在")));
                } else {
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.FILTER_ACCOUNT_LOGOUT.getName(), "账号已注销")));
                }
                return;
            }
            // A delete flag of 1 marks the account as cancelled, and it gets the same reply as the
            // cancelled case above.
            if (employAccount.getDeleteFlag().intValue() == 1) {
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.FILTER_ACCOUNT_LOGOUT.getName(), "账号已注销")));
                return;
            }
            // Stored before the exemption check so that handlers for exempt paths also receive the
            // token data.
            request.setAttribute("token", atv);
            // 免校验的路径直接放行
            for (String value : noValidate) {
                // Wrapping both sides in slashes matches whole path segments. For example,
                // h5/foreground/base/getFile becomes /h5/foreground/base/getFile/, which contains
                // /base/getFile/, while a path ending in base/getFileX does not match.
                if (("/" + uri + "/").contains("/" + value + "/")) {
                    // 判断结束，进行请求转发
                    chain.doFilter(request, response);
                    // The stopwatch is stopped and printed only on this exempt path.
                    stopWatch.stop();
                    if(logger.isDebugEnabled()){
                        logger.debug(stopWatch.prettyPrint());
                    }
                    return;
                }
            }

            // 然后是进行企业用户菜单权限判断
            String appId = request.getParameter("appId");
            String companyId = request.getParameter("companyId");
            logger.debug("appId:{}, companyId:{}", appId, companyId);
            // Both values are required and must be numbers for Long.parseLong below.
            if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(companyId) || !appId.matches("-?\\d{1,18}") || !companyId.matches("-?\\d{1,18}")) {
                // Also reached when either value is not an integer of up to 18 digits. That bound
                // stays below the 19-digit maximum of a long, so the Long.parseLong calls below
                // cannot overflow.
                logger.warn("参数appId或者companyId为空");
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "缺少必要请求参数")));
                return;
            }
            // 查询企业是否开通应用
            AppCompanyMenu menu = appMenuService.getByMenuIdAndCompanyId(Long.parseLong(appId), Long.parseLong(companyId));
            // No company-app row means the company never opened the app, and a status of 0 means
            // it was disabled. Either case stops the request.
            if (menu == null) {
                logger.warn("企业未开通该业务");
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.COMPANY_NO_APP.getName(), "企业未开通该业务")));
                return;
            } else if (menu.getStatus() == 0) {
                logger.warn("企业已禁用该业务");
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.COMPANY_BAN_APP.getName(), "企业已禁用该业务")));
                return;
            }
            // Loaded by appId alone once the company check has passed, then kept under the _app_
            // attribute for handlers.
            AppMenu appMenu = appMenuService.get(Long.parseLong(appId));
            request.setAttribute("_app_", appMenu);
        }
        // Reached for paths outside the prefix and after every check has passed.
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {

    }

}
