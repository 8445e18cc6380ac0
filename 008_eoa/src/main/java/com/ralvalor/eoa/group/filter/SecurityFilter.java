/*
 * Authenticates every request by a session token, read from the Authorization header or, failing
 * that, from the EOA_JSESSIONID cookie. The token's expiry timestamp is loaded from Redis. A
 * missing or past value ends the request with status 401 and no body. A value inside the last
 * third of the configured EXPIRE_TIME window is pushed forward on both the expiry key and the
 * cached-user key. The cached user JSON is then parsed and set as the _CURRENT_USER_ request
 * attribute before the chain runs.
 */
package com.ralvalor.eoa.group.filter;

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
	@Autowired
	private RedisUtil redisUtil;
    protected Logger logger = LoggerFactory.getLogger(getClass());
 
    /**
     * 后台接口认证和认证信息更新
     */
    private static final String[] public_pref = {"group/background", "admin/base"};
 
    @Override
    public void init(FilterConfig arg0) throws ServletException {
        //校验各参数配置项状态
        if (redisUtil == null) {
            logger.error("系统启动异常Redis加载异常请检查配置项");
            System.exit(1);
        }
    }
 
    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        String uri = request.getRequestURI().substring(request.getContextPath().length() + 1);
        logger.debug(uri);
        // methodNext is set to true just here, so the block below runs for every request.
        boolean methodNext = true;
        if (methodNext) {
        	String authHeader = request.getHeader("Authorization");
        	if (StringUtils.isEmpty(authHeader)) {
        		// Cookies are read only when the header is empty; if several cookies share the
        		// name, the last one in the array wins.
        		Cookie[] cookies = request.getCookies();
        		if (cookies != null && cookies.length > 0) {
        			for (Cookie cookie : cookies) {
        				if ("EOA_JSESSIONID".equals(cookie.getName())){
        					authHeader = cookie.getValue();
        				}
        			}
        		}
        	}
            if (StringUtils.isEmpty(authHeader)) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            String token = authHeader;
            //获取token会话过期时间
            try{
                // The expiry key holds an absolute time in epoch milliseconds stored as a string,
                // as written by the renewal below.
                String tokenValue = redisUtil.STRINGS.get(RedisConstants.getWebExpireTimeKeyPrefixKey(token));
                if (StringUtils.isEmpty(tokenValue)) {
                    logger.warn("token信息已经失效了");
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    return;
                }
                Long expireTime = Long.parseLong(tokenValue);
                if (expireTime == null || expireTime - System.currentTimeMillis() <= 0) {
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    return;
                }
                //剩余有效期不足三分之一时续期
                if ((expireTime - System.currentTimeMillis()) <= (ConfigLoadSystem.getIntValue("EXPIRE_TIME") * 1000 / 3)) {
                    // With EXPIRE_TIME 1800 the threshold is 1800*1000/3 = 600000 ms. A token with
                    // 9 minutes left is renewed to now plus 1800000 ms; one with 20 minutes left
                    // is not. EXPIRE_TIME is multiplied by 1000 for the millisecond arithmetic but
                    // passed to the Redis calls unscaled.
                    long newExpireTime = System.currentTimeMillis() + (ConfigLoadSystem.getIntValue("EXPIRE_TIME") * 1000);
                    //更新按照时间维度的过期时间
                    redisUtil.STRINGS.setEx(RedisConstants.getWebExpireTimeKeyPrefixKey(token),ConfigLoadSystem.getIntValue("EXPIRE_TIME"),
                            newExpireTime+"");
                    //更新按照token维度的过期时间
                    redisUtil.expire(RedisConstants.getWebCacheTokenKey(token),
                            ConfigLoadSystem.getIntValue("EXPIRE_TIME"));
                }
            }catch (Exception e){
                // Any Redis error, or a stored value that is not numeric, lands here and is
                // treated as unauthenticated.
                logger.warn("权限验证异常",e);
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            //放到请求范围内
            CompanyAuthorityAccount user = JSON.parseObject(redisUtil.STRINGS.get(RedisConstants.getWebCacheTokenKey(token)), CompanyAuthorityAccount.class);
            // The user JSON is read only after the expiry checks and any renewal, from the
            // token-keyed entry whose lifetime may just have been extended.
            if (user == null) {
                logger.warn("用户信息反序列化失败");
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            request.setAttribute("_CURRENT_USER_", user);
        }
        // 放行
        chain.doFilter(request, response);
        return;
    }
 
    @Override
    public void destroy() {
    }
 
}
