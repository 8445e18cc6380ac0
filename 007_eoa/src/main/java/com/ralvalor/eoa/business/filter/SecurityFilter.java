/*
 * Guards back-office paths starting with "h5/background" or "admin/base" by a web token whose
 * session data lives in Redis. The token comes from the "token" header, then the "token"
 * parameter, then the EOA_H5_JSESSIONID cookie. Its stored expiry time must lie in the future, and
 * it is slid forward when less than a third of EXPIRE_TIME remains. The cached
 * CompanyAuthorityAccount is then stored as request attribute "_CURRENT_USER_"; other paths pass
 * straight through.
 */
package com.ralvalor.eoa.business.filter;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.util.RedisUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component("security")
public class SecurityFilter implements Filter {

    /**
     * init ends the JVM if this helper is not injected.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * 系统日志
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 后台公共前缀列表
     */
    private static final String[] public_pref = {"h5/background", "admin/base"};

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        if (redisUtil == null) {
            logger.error("系统启动异常Redis加载异常请检查配置项");
            System.exit(1);
        }
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        // Servlet path plus path info without the leading slash, e.g. "/admin/base" and
        // "/user/list" give "admin/base/user/list"; unlike the request URI, this leaves out the
        // context path.
        String uri = (request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo())).substring(1);
        logger.debug(uri);
        boolean methodNext = false;
        for (String prefix : public_pref) {
            if (uri.startsWith(prefix)) {
                methodNext = true;
                break;
            }
        }

        if (methodNext) {
            //获取token信息
            String authHeader = request.getHeader("token");

            if (StringUtils.isEmpty(authHeader)) {
                authHeader = request.getParameter("token");
            }

            if (StringUtils.isEmpty(authHeader)) {
                Cookie[] cookies = request.getCookies();
                if (cookies != null && cookies.length > 0) {
                    // If several cookies share this name, the last one read wins.
                    for (Cookie cookie : cookies) {
                        if ("EOA_H5_JSESSIONID".equals(cookie.getName())) {
                            authHeader = cookie.getValue();
                        }
                    }

                }
            }

            // Each rejection in this filter is a bare 401 with no response body.
            if (StringUtils.isEmpty(authHeader)) {
                logger.error("非法访问，token为空---------");
                response.setStatus(401);
                return;
            }

            String token = authHeader;
            try {
                String tokenValue = redisUtil.STRINGS.get(RedisConstants.getWebExpireTimeKeyPrefixKey(token));
                if (StringUtils.isEmpty(tokenValue)) {
                    logger.warn("token信息已经失效了");
                    response.setStatus(401);
                    return;
                }
                // The expiry key stores milliseconds since the epoch. With EXPIRE_TIME at 1800 s
                // the threshold is 600000 ms, so a session with 8 minutes left is pushed to now
                // plus 30 minutes.
                Long expireTime = Long.parseLong(tokenValue);
                if (expireTime == null || ((expireTime - System.currentTimeMillis()) <= 0)) {
                    //token过期
                    response.setStatus(401);
                    return;
                } else if ((expireTime - System.currentTimeMillis()) <= ((ConfigLoadSystem.getIntValue("EXPIRE_TIME") * 1000) / 3)) {
                    //剩余有效期不足1/3时更新过期时间
                    long newExpireTime = System.currentTimeMillis() + (ConfigLoadSystem.getIntValue("EXPIRE_TIME") * 1000);
                    // The expiry marker is rewritten, while the cached user key only has its TTL
                    // extended, so both stay alive for EXPIRE_TIME seconds.
                    redisUtil.STRINGS.setEx(RedisConstants.getWebExpireTimeKeyPrefixKey(token), ConfigLoadSystem.getIntValue("EXPIRE_TIME"), newExpireTime + "");
                    //重新设置TOKEN的过期时间
                    redisUtil.expire(RedisConstants.getWebCacheTokenKey(token), ConfigLoadSystem.getIntValue("EXPIRE_TIME"));
                }
            } catch (Exception e) {
                logger.warn("权限验证异常", e);
                response.setStatus(401);
                return;
            }

            // This read sits outside the try, so exceptions here are not turned into 401; a null
            // result is.
            CompanyAuthorityAccount user = JSON.parseObject(redisUtil.STRINGS.get(RedisConstants.getWebCacheTokenKey(token)), CompanyAuthorityAccount.class);
            if (user == null) {
                logger.warn("用户信息反序列化失败");
                response.setStatus(401);
                return;
            }
            request.setAttribute("_CURRENT_USER_", user);
        }

        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {

    }

}
