/*
 * Guards requests whose context-relative path starts with the external redirect prefix. It looks
 * for an authentication code in a header, then a query parameter, then a request attribute. It
 * asks the remote service for the matching user up to three times, then stores the parsed account
 * in the HTTP session before passing the request on. Every failure sets status 401, writes a UTF-8
 * JSON error body and returns without calling the chain. Paths outside the prefix pass straight
 * through.
 */
package com.ralvalor.eoa.group.filter;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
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
import org.springframework.util.StringUtils;

/**
 * <b>功能：</b>处理外部应用接口的认证code，解析出用户信息放入会话<br/>
 */
@Component("apiExternal")
public class ApiExternalFilter implements Filter {

    protected Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * 外部应用跳转接口的前缀
     */
    private static final String API_FLAG="group/api/redirect";
     
    @Autowired
    private IAsService asService;
 
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }
 
    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
    	// 请求参数
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        // Strips the context path and the slash after it, so with context path /eoa the URI
        // /eoa/group/api/redirect/x becomes group/api/redirect/x, the form the prefix test
        // expects.
        String uri = request.getRequestURI().substring(request.getContextPath().length() + 1);
        logger.debug(uri);
        
        if (uri.startsWith(API_FLAG)) {
        	// The header wins over the query parameter, which wins over the request attribute;
        	// each later source is read only when the earlier one gave a null or empty value.
        	String code = request.getHeader("code");
        	if(StringUtils.isEmpty(code)) {
        	    code = request.getParameter("code");
        	}
        	if(StringUtils.isEmpty(code)) {
        	    code = (String)request.getAttribute("code");
        	}
        	if(StringUtils.isEmpty(code)) {
    			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    			ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
    					new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
    					null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "code参数为空")));
    			return;
    		}
        	try {
        		String userInfo = null;
        		// The counter starts at 1 and grows after each call, so the loop runs with counts
        		// 1, 2 and 3. It stops after the third call or at the first non-empty reply,
        		// whichever comes first.
        		int getUserCont = 1;
        		// 最多尝试3次获取用户信息
        		do {
        			logger.debug("第{}次远程过程调用获得用户信息......",getUserCont);
        			userInfo = asService.getUserInfo(code);
        			logger.debug("第{}次远程过程调用获得用户信息为:{}",getUserCont,userInfo);
        			getUserCont++;
        		} while ((getUserCont <= 3) && StringUtils.isEmpty(userInfo));
        		if (StringUtils.isEmpty(userInfo)) {
        			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        			ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
        			        new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        			        null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "认证code解析失败")));
        			return;
        		}
        		// 将用户信息反序列化成对象
        		CompanyAuthorityAccount caa = JSONObject.parseObject(userInfo, CompanyAuthorityAccount.class);
        		if(caa == null) {
        			throw new RuntimeException("解析对象为空");
        		}
        		// The account is stored under _CURRENT_USER_ before the session id is changed, so
        		// the session keeps the attribute under its new id.
        		request.getSession().setAttribute("_CURRENT_USER_", caa);
        		request.changeSessionId();
			} catch (Exception e) {
				// Reached on remote-call or JSON parse failures and on the null-object check
				// above; all are answered as an illegal code.
				response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
    					new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
    					null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "code非法")));
    			return;
			}
        }
        
        // 放行
        chain.doFilter(request, response);
        return;
    }
 
    @Override
    public void destroy() {
    }
 
}
