/*
 * Blocks requests whose full URI contains the text group when the caller's company has business
 * function 7 switched off. It reads the account token that earlier processing stored in the token
 * request attribute and looks up that company's function record. When the record exists with
 * status 0, it answers with status 500 and a JSON error. A missing record or any other status lets
 * the request continue.
 */
package com.ralvalor.eoa.group.filter;

import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.group.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;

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

/**
 * filter用来处理对应账号企业是否开通群聊功能
 */
@Component("group")
public class GroupFilter implements Filter {
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IBusinessFunctionsService businessFunctionsService;

    @Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
    	HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        String interfaceName = request.getRequestURI();

        // contains matches anywhere in the raw URI, including the context path, so
        // /x/api/groupchat and /grouping both qualify, not only a group path segment.
        if (interfaceName.contains(GROUP)) {
        	AccountTokenValue accountTokenValue = (AccountTokenValue) request.getAttribute("token");
	    	BusinessFunctions sysFunction;
    		sysFunction = businessFunctionsService.getBusinessFunc(7, accountTokenValue.getCompanyId());
	    	// A null record is treated as enabled; only an explicit status of 0 blocks the
	    	// request.
	    	if (sysFunction != null && sysFunction.getStatus().equals(0)) {
    			if (logger.isDebugEnabled()) {
    				logger.debug("该账号所在的企业未开启群聊功能，不支持此操作");
    			}
    			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		 		ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
		 				new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
		 						null, null, HttpError.ACCOUNT_NO_SUPPORT_APP.getName(), "该账号所在的企业未开启群聊功能，不支持此操作")));
		 		return;
	    	}
    	}
    	chain.doFilter(request, response);
	}

	private static final String GROUP = "group";
    
	@Override
	public void destroy() {
		
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		
	}

}
