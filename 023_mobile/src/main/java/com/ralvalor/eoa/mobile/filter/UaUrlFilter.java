/*
 * Servlet filter that rejects certain mobile endpoints based on unified-authentication settings
 * before the request reaches the chain. When the URL check returns true and UA_OPEN is "1", it
 * looks up business function 100 for the company of the request's token. Requests to the listed
 * paths are then refused if that function's status is 1. Otherwise, paths containing loginUa are
 * refused when UA_OPEN is "0". A refusal writes a 500 JSON error and stops; every other request
 * continues down the chain.
 */
package com.ralvalor.eoa.mobile.filter;

import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;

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

/**
 * 统一认证相关接口增加过滤器，如果企业不支持统一认证，拒绝掉相关请求
 *
 */
@Component("uaurl")
public class UaUrlFilter implements Filter {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private IBusinessFunctionsService businessFunctionsService;
    //需要进行统一前半判断的地址
    private static final List<String> NEED_VALIDATE_URL = new ArrayList<String>();
    //统一认证登录的路径
    private static final String LOGINUA = "loginUa";

	static{
        // These are substrings matched against the request URI. Because the filter tests indexOf >
        // 0, a match at position 0 is ignored. A URI containing unbind/device also contains
        // bind/device.
        NEED_VALIDATE_URL.add("employeePassword");
        NEED_VALIDATE_URL.add("getMyCertList");
        NEED_VALIDATE_URL.add("unbind/device");
        NEED_VALIDATE_URL.add("bind/device");
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest)req;
        HttpServletResponse response = (HttpServletResponse)resp;

        String interfaceName = request.getRequestURI();
        // Selects the branch: true runs the per-company check on the listed paths, false runs the
        // loginUa check.
        boolean validateToken = FilterValidateUrl.validateUrl(interfaceName);
        //默认开启统一认证
        String uaOpen = ConfigLoadSystem.getStringValue("UA_OPEN","1");
        if(validateToken){
        	if(uaOpen.equals("1")){
		        // The account token must already be in the request attributes. Its company id
		        // scopes the business function lookup.
		        AccountTokenValue accountTokenValue = (AccountTokenValue) request.getAttribute("token");
		        BusinessFunctions sysFunction = businessFunctionsService.getBusinessFunc(100,
		        		accountTokenValue.getCompanyId());
		        for(String unvalidate : NEED_VALIDATE_URL){
		        	int index = interfaceName.indexOf(unvalidate);
		        	// Example: for URI /app/bind/device, indexOf("bind/device") is 5, so the path
		        	// is checked. A null function record or a status other than 1 lets the loop
		        	// continue.
		        	if(index>0){
			        	 if(sysFunction!=null && sysFunction.getStatus().equals(1)){
			        		 if(logger.isDebugEnabled()){
			        			 logger.debug("该账号所在的企业已开启统一认证，不支持此操作"); 
			        		 }
			        			//账号所在的企业已开启统一认证，该接口不支持此操作
			        			response.setStatus(500);
		                        // The error is written and the method returns without calling
		                        // chain.doFilter, so the target endpoint never runs.
		                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500,null, null,
		                        		HttpError.ACCOUNT_NO_SUPPORT_APP.getName(), "该账号所在的企业已开启统一认证，不支持此操作")));
		                        return;
			        		}
		        	}
		        } 
        	}
        }else{
        	// Only the global UA_OPEN setting is consulted here, not any company's business
        	// function.
        	if(interfaceName.contains(LOGINUA)&& uaOpen.equals("0")){
        		if(logger.isDebugEnabled()){
       			 	logger.debug("未开启统一认证，不支持统一认证登录操作"); 
       		 	}
       			//账号所在的企业未开启统一认证，该接口不支持此操作
       			response.setStatus(500);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500,null, null,
                		HttpError.ACCOUNT_NO_SUPPORT_APP.getName(), "该账号所在的企业未开启统一认证，不支持此操作")));
                return;
        	}
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }

}
