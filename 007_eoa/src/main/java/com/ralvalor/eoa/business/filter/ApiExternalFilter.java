/*
 * Authenticates calls under h5/api/redirect by exchanging a code for user info through the remote
 * service, and leaves other requests untouched. The code is read from a header, then from the
 * query parameter, then from a request attribute. The returned JSON is parsed into a
 * CompanyAuthorityAccount and stored as the _CURRENT_USER_ attribute before the chain continues.
 * Every failure ends the request with HTTP status 401 and a JSON error body whose own code field
 * is 500.
 */
package com.ralvalor.eoa.business.filter;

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
 * @Description:外部应用的过滤器， 主要验证码用户信息
 *
 */
@Component("apiExternal")
public class ApiExternalFilter implements Filter{

    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Compared against the path that follows the context path and its leading slash.
     */
    private static final String API_FLAG = "h5/api/redirect";
    @Autowired
    private IAsService asService;
    @Override
    public void init(FilterConfig config) throws ServletException {
        
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        // Drops the context path plus one more character, the slash. For example,
        // /ctx/h5/api/redirect/x becomes h5/api/redirect/x.
        String uri = request.getRequestURI().substring(request.getContextPath().length()+1);
        logger.debug(uri);
        if(uri.startsWith(API_FLAG)){
            
            String code = request.getHeader("code");
            if(StringUtils.isEmpty(code)){
                code = request.getParameter("code");
            }
            if(StringUtils.isEmpty(code)){
                code = (String)request.getAttribute("code");
            }
            if(StringUtils.isEmpty(code)){
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "code参数为空")));
                return;
            }
            try {
                String userInfo = null;
                int getUserCont = 1 ;
                // 最多远程调用3次获取用户信息
                do{
                    // getUserCont starts at 1 and is pre-incremented in the loop condition, so
                    // calls run with counts 1, 2 and 3. The loop stops at the first non-empty
                    // result, which gives at most three remote calls.
                    logger.debug("第{}次远程过程调用获得用户信息......",getUserCont);
                
                    userInfo =  asService.getUserInfo(code);
                    logger.debug("第{}次远程过程调用获得用户信息为:{}",getUserCont,userInfo);
                }while(++getUserCont<=3&&StringUtils.isEmpty(userInfo));
                // All three attempts came back empty.
                if(StringUtils.isEmpty(userInfo)){
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "认证code解析失败")));
                    return;
                }
                CompanyAuthorityAccount caa = JSONObject.parseObject(userInfo, CompanyAuthorityAccount.class);
                // A null parse result is raised as an exception so the catch below answers it like
                // a service or parse failure.
                if(caa==null){
                    throw new RuntimeException("解析对象为空");
                }
                
                request.setAttribute("_CURRENT_USER_", caa);
            }catch (Exception e) {
                // Any exception from the remote call or from parsing ends here, and the request is
                // not passed on.
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(), "code非法")));
                return;
            }
        }
        // Reached for paths outside the prefix and after a successful lookup.
        chain.doFilter(request, response);
        
    }

    @Override
    public void destroy() {
    }

}
