/*
 * Checks front-end requests whose context-relative path starts with h5/foreground. The appId and
 * companyId query parameters must both be present and parse as long values. The company's menu
 * record for that app must also exist and must not have status 0. Each failed check logs a
 * warning, sets status 500, writes a JSON error and returns without calling the chain. Other
 * paths, and requests that pass every check, continue down the chain. At start-up the process
 * exits if the Redis helper was not injected.
 */
package com.ralvalor.eoa.group.filter;

import com.ralvalor.eoa.appmenu.bean.AppCompanyMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.io.IOException;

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
 * <b>功能：</b>前台访问拦截过滤<br/>
 * <b>用法：</b>appId,companyId必填<br/>
 */
@Component("foreground")
public class ForegroundFilter implements Filter {
	@Autowired
	private RedisUtil redisUtil;
	@Autowired
    private IAppMenuService appMenuService;
	
    protected Logger logger = LoggerFactory.getLogger(getClass());
 
    /**
     * 需要校验企业是否开通业务的前台访问路径前缀
     */
    private static final String public_pref = "h5/foreground";
 
    @Override
    public void init(FilterConfig arg0) throws ServletException {
    	//校验各参数配置项状态
    	if (redisUtil == null) {
    		// Runs once at filter start-up; System.exit(1) ends the whole JVM, not just this
    		// filter.
    		logger.error("系统启动异常Redis加载异常请检查配置项");
    		System.exit(1);
    	}
    }
 
    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
    	HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        // Same context-relative path as in the other filters: /ctx/h5/foreground/page gives
        // h5/foreground/page.
        String uri = request.getRequestURI().substring(request.getContextPath().length() + 1);
        logger.debug(uri);
        if (uri.startsWith(public_pref)) {
        	//获取请求参数
            String appId = request.getParameter("appId");
            String companyId = request.getParameter("companyId");
            logger.debug("appId:{}, companyId:{}", appId, companyId);
        	// Both parameters are required, and an empty string counts the same as a missing one.
        	if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(companyId)) {
        		logger.warn("参数appId或者companyId为空");
        		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        		ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
        				new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
        						null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "缺少必要请求参数")));
        		return;
        	}
        	long appIdValue;
        	long companyIdValue;
        	// A value such as 12a, or one beyond the long range, throws NumberFormatException and
        	// gets its own format error instead of the missing-parameter message.
        	try {
        		appIdValue = Long.parseLong(appId);
        		companyIdValue = Long.parseLong(companyId);
        	} catch (NumberFormatException e) {
        		logger.warn("参数appId或者companyId格式错误");
        		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        		ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
        				new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
        						null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "请求参数格式错误")));
        		return;
        	}
        	// A null result means the company has no record for this app id, which is reported as
        	// the business not being opened.
        	AppCompanyMenu menu = appMenuService.getByMenuIdAndCompanyId(appIdValue, companyIdValue);
        	if (menu == null) {
        		logger.warn("企业未开通该业务");
        		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        		ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
        				new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
        						null, null, HttpError.COMPANY_NO_APP.getName(), "企业未开通该业务")));
        		return;
        	}
        	// Status 0 marks the business as disabled by the company; any other status lets the
        	// request through.
        	if (menu.getStatus() == 0) {
        		logger.warn("企业已禁用该业务");
        		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        		ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
        				new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
        						null, null, HttpError.COMPANY_BAN_APP.getName(), "企业已禁用该业务")));
        		return;
        	}
        }
    	//放行
        chain.doFilter(request, response);
    }
 
    @Override
    public void destroy() {
    	
    }
}
