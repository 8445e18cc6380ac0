/*
 * Guards requests whose context-relative path starts with "api/" and whose last URI segment is not
 * whitelisted. Such a request needs a "token" header whose Redis entry parses to an
 * AccountTokenValue. The account that entry names must exist and not have delete flag 1, and the
 * "deviceId" and "deviceType" headers must equal the stored values. Each rejection writes a UTF-8
 * JSON ErrorMessage with status 500 and does not continue the chain. On success the parsed value
 * is bound as request attribute "token". At startup init ends the JVM when Redis is not injected
 * or not reachable.
 */
package com.ralvalor.eoa.group.filter;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.group.bean.AccountTokenValue;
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
import org.springframework.util.StringUtils;

@Component("token")
public class TokenFilter implements Filter {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private EmployeeAccountService employeeServiceAccountService;

    @Autowired
    private RedisUtil redisUtil;

    //token接口白名单
    private static final List<String> UNVALIDATE_TOKEN_INTERFACE = new ArrayList<>();
    /**
     * Compared against the path within the context rather than the raw URI, so the context path
     * does not affect the match.
     */
    private static final String API_FLAG = "api/";

    static {
        // The whitelist is matched against the last segment of the request URI only, so both
        // "api/login" and "api/x/login" skip token checks.
        UNVALIDATE_TOKEN_INTERFACE.add("login");
    }

    @Override
    public void init(FilterConfig conf) throws ServletException {
        // A missing RedisUtil ends the process with exit code 1 at filter startup instead of
        // failing on the first request.
        if (redisUtil == null) {
            logger.error("系统启动异常Redis加载异常请检查配置项");
            System.exit(1);
        }
        //redis尝试3次连接
        int count = 1;
        boolean exitSystem = true;
        // alive() is tried at most three times with no pause between tries. count starts at 1 and
        // the loop repeats after tries 1 and 2. After a third failure count becomes 4, the loop
        // stops and exitSystem is still true.
        do {
            if (redisUtil.alive()) {
                exitSystem = false;
                break;
            }
        } while (++count <= 3);

        if (exitSystem) {
            logger.error("redis连接失败、请检查redis服务器配置");
            System.exit(1);
        }
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        // The decoded path within the context without its leading slash: context "/eoa" with URI
        // "/eoa/api/list" yields "api/list".
        String uri = (request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo())).substring(1);
        logger.debug(uri);
        // Paths outside "api/" skip every check and go straight to chain.doFilter.
        if (uri.startsWith(API_FLAG)) {
            //接口名
            String interfaceName = request.getRequestURI().substring(request.getRequestURI().lastIndexOf('/') + 1);
            // The name is whatever follows the last '/' of the raw URI, so a URI ending in '/'
            // yields an empty name, which is not whitelisted.
            logger.debug(interfaceName);
            //不需要token的接口，非登陆接口，需要进行token校验
            boolean validateToken = !UNVALIDATE_TOKEN_INTERFACE.contains(interfaceName);
            if (validateToken) {
                // Both a missing header and an empty one are rejected below as TOKEN_IS_NULL.
                String token = request.getHeader("token");
                //token 为空
                if (StringUtils.isEmpty(token)) {
                    response.setStatus(500);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.TOKEN_IS_NULL.getName(), "token参数为空")));
                    return;
                }
                //根据业务key获取json对象
                String tokenValue = redisUtil.STRINGS.get(RedisConstants.getAccountEOACacheTokenKey(token));
                //向客户端返回登陆超时错误
                if (StringUtils.isEmpty(tokenValue)) {
                    // An absent or empty value under the key derived from the token is answered as
                    // UNAUTHORIZED.
                    logger.warn("token信息已经失效了");
                    response.setStatus(500);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.UNAUTHORIZED.getName(), "token信息已经失效了")));
                    return;
                }
                //反序列化失败
                AccountTokenValue atv = JSONObject.parseObject(tokenValue, AccountTokenValue.class);
                // Only a null parse result is handled here; an exception thrown by parseObject is
                // not caught in this method and leaves doFilter.
                if (atv == null) {
                    logger.warn("token信息反序列化失败");
                    response.setStatus(500);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null,
                            HttpError.SERVER_INTERNAL_EXCEPTION.getName(), "token信息反序列化失败")));
                    return;
                }

                //反序列化成功后当然是要判断账号是否存在了
                EmployeeAccount employAccount = employeeServiceAccountService.getEmployeeAccount(atv.getId());
                // When the id is not found, a lookup by login code decides between "does not
                // exist" and "logged out". Both answer with status 500.
                if (employAccount == null) {
                    EmployeeAccount loginCodeOld = employeeServiceAccountService.getOldEmployeeAccount(atv.getLoginCode());
                    response.setStatus(500);
                    if (loginCodeOld == null) {
                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
                                null, HttpError.FILTER_ACCOUNT_NOT_EXIST.getName(), "账号不存在")));
                    } else {
                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
                                null, HttpError.FILTER_ACCOUNT_LOGOUT.getName(), "账号已注销")));
                    }
                    return;
                }
                //注销状态也是不能进行正常的功能操作的
                if (employAccount.getDeleteFlag() == 1) {
                    response.setStatus(500);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null,
                            HttpError.FILTER_ACCOUNT_LOGOUT.getName(), "账号已注销")));
                    return;
                }

                //根据token里面的信息和从redis服务器获取的token信息分析请求是否被伪造
                if (request.getHeader("deviceId") == null || request.getHeader("deviceType") == null
                        || !request.getHeader("deviceId").equals(atv.getDeviceId())
                        || !request.getHeader("deviceType").equals(atv.getDeviceType())) {
                    // The comparison calls equals on the header values, so a null deviceId or
                    // deviceType stored with the token fails the match rather than throwing.
                    logger.warn("token伪造deviceId、deviceType、token不匹配");
                    response.setStatus(500);
                    ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null,
                            HttpError.TOKEN_FORGE.getName(), "token伪造deviceId、deviceType、token不匹配")));
                    return;
                }
                //request绑定的token可以在action中 @RequestAttribute(value = "token") AccountTokenValue atv
                request.setAttribute("token", atv);
            }
        }
        // Reached for non-api paths, whitelisted interfaces and tokens that pass every check.
        chain.doFilter(request, response);
    }

    /**
     * 销毁函数、释放redisUtil引用
     */
    public void destroy() {
        // Clears the injected reference when the container destroys the filter.
        if (redisUtil != null) {
            redisUtil = null;
        }
    }
}
