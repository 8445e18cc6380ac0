/*
 * Servlet filter for paths that start with api/. Unless the last URI segment is exempt, it reads
 * access_token from the header, or else from the parameter, and asks IAsService whether the token
 * is valid. It then loads the Company for that token. Any failure writes a UTF-8 JSON ErrorMessage
 * with status 500 and stops the chain. On success, the token and company are stored as request
 * attributes for later handlers.
 */
package com.ralvalor.eoa.open.filter;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.as.bean.Company;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;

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
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component(value = "token")
public class TokenFilter implements Filter {
	
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IAsService service;
	
	/**
	 * Last URI segments that skip token checks; filled once in the static block and only read
	 * afterwards.
	 */
	private static final List<String> UNVALIDATE_TOKEN_INTERFACE = new ArrayList<String>();
	
	private static final String API_FLAG = "api/";
	
	static{
		UNVALIDATE_TOKEN_INTERFACE.add("token");
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
        
        // Headers and parameters are only walked when debug logging is on.
        if(logger.isDebugEnabled()){
            Enumeration<String> headers = request.getHeaderNames();
            if(headers!=null && headers.hasMoreElements()){
            	 while(headers.hasMoreElements()){
                 	String header = headers.nextElement();
                 	logger.debug("header:{}={}", header, "access_token".equalsIgnoreCase(header) ? "******" : request.getHeader(header));	
                 }
            }
            
            Enumeration<String> parameterNames = request.getParameterNames();
            if(parameterNames!=null && parameterNames.hasMoreElements()){
            	 while(parameterNames.hasMoreElements()){
                 	String parameterName = parameterNames.nextElement();
                 	// Unlike the header check above, this match is case-sensitive, so only a
                 	// parameter named exactly access_token is masked.
                 	logger.debug("parameterName:{}={}", parameterName, "access_token".equals(parameterName) ? "******" : request.getParameter(parameterName));	
                 }
            }
        }
		
		// The decoded path within the context without its leading slash, e.g. context /open and
		// URI /open/api/token give api/token.
		String uri = (request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo())).substring(1);
		
        if(logger.isDebugEnabled()){
        	logger.debug(uri);	
        }
		
		// Paths outside api/ go straight to the chain with no token check.
		if(uri.startsWith(API_FLAG)){
			// Taken from the raw request URI, so /open/api/token and /open/api/x/token both give
			// token; a trailing slash gives an empty name, which is then checked.
			String interfaceName = request.getRequestURI().substring(request.getRequestURI().lastIndexOf('/')+1);
	        if(logger.isDebugEnabled()){
	        	logger.debug(interfaceName);	
	        }
			boolean validateToken = !UNVALIDATE_TOKEN_INTERFACE.contains(interfaceName);
			
			if(validateToken){
				// The header wins; the parameter is read only when the header is null or empty.
				String token = request.getHeader("access_token");
				if (StringUtils.isEmpty(token)) {
					token = request.getParameter("access_token");
				}
				if(StringUtils.isEmpty(token)){
					logger.error("token is null...................{}", token);
					response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
					ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.TOKEN_IS_NULL.getName(), "access_token参数为空")));
			        return;
				}
				
				//从AS上获取access_token是否有效
				boolean check = true;
				// Any exception from the AS call ends in a 500 response, so the initial true never
				// decides the outcome.
				try{
					check = service.checkAccessToken(token);
				}catch(Exception e){
					response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
					ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.SERVER_INTERNAL_EXCEPTION.getName(), "检验access_token出错")));
					return;
				}
				if(!check){
					logger.warn("access_token信息已经失效了");
					response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
					ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.UNAUTHORIZED.getName(), "token信息已经失效了")));
			        return;
				}
				
				//获取企业的信息
				Company company = service.getCompany(token);
				if(company==null){
					response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
					ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.COMPANY_NOT_EXIST.getName(), "未获取到企业信息")));
			        return;
				}
				if(logger.isDebugEnabled()){
					logger.debug("企业信息为:{}", JSON.toJSONString(company));
				}
				// Only token-checked requests carry these attributes; exempt and non-api requests
				// reach later handlers without them.
				request.setAttribute("access_token", token); 
				request.setAttribute("company_info", company); 
			}
			
		}
		
		chain.doFilter(request, response);
		
	}

	@Override
	public void init(FilterConfig conf) throws ServletException {
		
	}

	@Override
	public void destroy() {
		
	}

}
