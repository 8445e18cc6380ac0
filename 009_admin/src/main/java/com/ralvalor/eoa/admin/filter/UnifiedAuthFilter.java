/*
 * Blocks a fixed set of department and employee changes for companies that have unified
 * authentication enabled, answering with status 555 and a JSON error instead of calling the rest
 * of the chain. For any URI outside "admin/public", it reads the logged-in Admin from the request
 * attribute "loginUser", so it must run after the filter that sets that attribute. The global
 * switch UA_OPEN defaults to "1", so the check is on unless configured otherwise.
 */
package com.ralvalor.eoa.admin.filter;

import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.io.IOException;
import java.util.ArrayList;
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

@Component("unifiedauth")
public class UnifiedAuthFilter implements Filter {

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private IAdminService service;

    @Autowired
    private IBusinessFunctionsService businessFunctionsService;

    
    private static final String public_pref = "admin/public";

    protected Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Path fragments are matched with indexOf anywhere after the first character of the full URI,
     * so "dept/add" also blocks "/ctx/admin/dept/add".
     */
    private static final List<String> NEED_UNIFIED_AUTH_URL = new ArrayList<String>();
    static {
    	NEED_UNIFIED_AUTH_URL.add("dept/add");
    	NEED_UNIFIED_AUTH_URL.add("dept/adjustDeptSort");
    	NEED_UNIFIED_AUTH_URL.add("dept/delete");
    	NEED_UNIFIED_AUTH_URL.add("employee/add");
    	NEED_UNIFIED_AUTH_URL.add("employee/delete");
    	NEED_UNIFIED_AUTH_URL.add("employee/resetPassword");
    	NEED_UNIFIED_AUTH_URL.add("employee/changeDept");
    	NEED_UNIFIED_AUTH_URL.add("employ/add");
    	NEED_UNIFIED_AUTH_URL.add("employ/edit");
    	NEED_UNIFIED_AUTH_URL.add("change/depts");
	}

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        
        //地址栏请求过的地址
        String url = request.getRequestURI();
        //是否开启了统一认证
        if ("1".equalsIgnoreCase(ConfigLoadSystem.getStringValue("UA_OPEN", "1"))) {
        	// 不是公共资源才有必要进行验证处理(public接口不进行过滤)
        	if(url.indexOf(public_pref) < 0){
        		// Precondition: the attribute must already be set, because its company id is read
        		// straight away.
        		Admin attribute = (Admin) request.getAttribute("loginUser");
        		// Business function 100 of the company carries the unified-auth flag; it is
        		// fetched once per request, before the loop, even when no entry matches.
        		BusinessFunctions sysFunction = businessFunctionsService.getBusinessFunc(100, attribute.getCompanyId());
        		for (String unvalidate : NEED_UNIFIED_AUTH_URL) {
        			// Blocking needs both a path hit and a function record whose status is 1; a
        			// missing record lets every path through.
        			if(url.indexOf(unvalidate) > 0 && sysFunction != null && sysFunction.getStatus().intValue() == 1){
        				if (logger.isDebugEnabled()) logger.debug("该企业已开启统一认证，不支持此操作" );
        				// The non-standard status 555 marks this refusal, separate from the 401
        				// and 403 that the security filter uses for login failures.
        				response.setStatus(555);
        				ResponseUtils.writeUtf8JSON(response, 
        						JsonUtil.toJsonString(ResponseBean.createError("该企业已开启统一认证，不支持此操作")));
        				return ;
        			}
        		}
        	}
		}

		// 过滤器 放行
		chain.doFilter(request, response);
    }

    @Override
    public void destroy() {

    }

}
