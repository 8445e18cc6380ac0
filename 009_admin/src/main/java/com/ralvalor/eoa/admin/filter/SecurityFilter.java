/*
 * Authenticates every request outside the "admin/public" area using a session token kept in a
 * cookie and state cached in Redis, then stores the logged-in user as the request attribute
 * "loginUser" for later filters and handlers. It reads the token and chip cookies and checks the
 * token's expiry in Redis, extending it when little time is left. It then loads the cached user
 * and the current admin record and, when chip checking is on, compares chip ids and the company's
 * security-key setting. Each failure ends the request with only a status: 401 for login problems,
 * 403 for refused accounts or chips.
 */
package com.ralvalor.eoa.admin.filter;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.admin.utils.CookileUtil;
import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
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
public class SecurityFilter  implements Filter {

    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private IAdminService service;
    @Autowired
    private IBusinessFunctionsService businessFunctionsService;

    protected Logger logger = LoggerFactory.getLogger(getClass());

    private static final String public_pref = "admin/public";
    
    
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

        // Startup guard: if injection left the Redis helper unset, the whole JVM exits with status
        // 1 instead of serving requests.
        if(redisUtil == null){
            logger.error("系统启动异常Redis加载异常请检查配置项");
            System.exit(1);
        }

    }
    
    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
       HttpServletRequest request = (HttpServletRequest) req;
       HttpServletResponse response = (HttpServletResponse) resp;
        // Drops the context path and the slash after it; for example, "/ctx/admin/public/login"
        // with context "/ctx" becomes "admin/public/login", so the prefix test below sees the path
        // inside the app.
        String uri = request.getRequestURI()
                .substring(request.getContextPath().length() + 1);
        logger.debug(uri);

        if (!uri.startsWith(public_pref)) { //过滤公共接口

            //解析cookie  如果cookie过期或者不一致  返回401 或 403
            String token ="";
            String chipId = null;
            Cookie[] cookies = request.getCookies();
            if (cookies != null && cookies.length > 0) {
               for (Cookie cookie : cookies) {
                   // Cookie names come from configuration, using the same names as defaults; the
                   // token stays empty and chipId stays null when their cookies are absent.
                   if (ConfigLoadSystem.getStringValue("EOA_JSESSIONID","EOA_JSESSIONID").equals(cookie.getName())) {
                       token = cookie.getValue();
                   } else if (ConfigLoadSystem.getStringValue("EOA_JSESSIONID_CHIP", "EOA_JSESSIONID_CHIP")
                           .equals(cookie.getName())) {
                       chipId = cookie.getValue();
                   }
            	}
            }	
            // 判断是否需要续期登录信息
            try {
            	//验证token 是否过期
                String tokenValue = redisUtil.STRINGS.get(RedisConstants.getWebExpireTimeKeyPrefixKey(token));
                // No stored expiry means the session is unknown or already evicted, so the client
                // gets 401 with no body.
                if(StringUtils.isEmpty(tokenValue) ){
                   logger.warn("token信息已经失效了");
                   response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);//登陆失效
                   return;
                }
            	// The stored value is an absolute expiry time in epoch milliseconds; a non-numeric
            	// value throws, and the catch below turns that into 401.
            	Long expireTime = Long.parseLong(tokenValue); //token 过期时间
            	if( expireTime == null || (expireTime -  System.currentTimeMillis()) <= 0 ){
            		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);//登陆失效
                    return;
            	}
            	// Sliding renewal starts once a third or less of the lifetime is left; for
            	// example, with EXPIRE_TIME 1800 seconds the limit is 600000 ms, so a session with
            	// ten minutes or less left gets a fresh 1800-second window from now.
            	if ((expireTime -  System.currentTimeMillis()) <= (ConfigLoadSystem.getIntValue("EXPIRE_TIME") * 1000) / 3) { //小于等于  失效时间的1/3 的时候重置登录时间
            		long newExpireTime = System.currentTimeMillis() + ConfigLoadSystem.getIntValue("EXPIRE_TIME") * 1000;
            		//重新设置cookie
					// 遍历设置cookie的过期时间
					if (cookies != null && cookies.length > 0) {
						// Only the cookie literally named "EOA_JSESSIONID" is reissued, with the
						// value the browser sent and a max age of EXPIRE_TIME.
						for (Cookie cookie : cookies) {
							if ("EOA_JSESSIONID".equals(cookie.getName())) {
								CookileUtil.addCookie(response, cookie.getName(), cookie.getValue(), ConfigLoadSystem.getIntValue("EXPIRE_TIME"));
							}
						}
					}
              	  //重置过期时间
					redisUtil.STRINGS.setEx(RedisConstants.getWebExpireTimeKeyPrefixKey(token),
							ConfigLoadSystem.getIntValue("EXPIRE_TIME"), newExpireTime + "");
					// The cached user entry gets the same TTL as the expiry key, keeping both keys
					// for this token in step.
					redisUtil.expire(RedisConstants.getWebCacheTokenKey(token), ConfigLoadSystem.getIntValue("EXPIRE_TIME"));
					
				}

            } catch (Exception e) {
            	// Any failure in the lookup, parsing or renewal above, including Redis errors, is
            	// treated as a lost login.
            	logger.warn("权限验证异常", e);
            	response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);//登陆失效
            	return ;
            }
            

            // The user cached at login is deserialized with fastjson; a null result ends the
            // request with 401.
            Admin user = JSON.parseObject(redisUtil.STRINGS.get(RedisConstants.getWebCacheTokenKey(token)), Admin.class);
            if(user == null){
                logger.warn("用户信息反序列化失败");
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                return ;
            }

            // Reloading the admin by id makes disabling (status 2) or deleting (status 3) take
            // effect on the next request instead of at token expiry; a null status skips both
            // checks.
            Admin admin = service.get(user.getId());
            //status :2 禁用，3 删除
            if (!StringUtils.isEmpty(admin.getStatus())) {
                if (admin.getStatus() == 2) {
                    logger.warn("用户已禁用");
                    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                    return ;
                }
                if (admin.getStatus() == 3) {
                    logger.warn("用户已删除");
                    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                    return ;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("user.getChipId:{}, admin.getChipId:{}, chipId:{}", user.getChipId(),
                        admin.getChipId(), chipId);
            }
            //后台模式支持芯片验证与安全key登录
            // 1:判断芯片与安全key登录相关配置是否开启 开启则继续流程  关闭场景需兼容老版本
            boolean chipOpen =
                    "1".equalsIgnoreCase(ConfigLoadSystem.getStringValue("CHIP_CHECK", "0"));

            // CHIP_CHECK defaults to "0", so chip checks run only when it is configured as "1".
            if (chipOpen) {
                if (!StringUtils.isEmpty(user.getChipId())) {
                    boolean returnResponse = false;
                    //如果填入的cookie中的芯片id与user中保存的一致，则继续判断芯片id与管理系统中保存的id是否一致
                    if (!user.getChipId().equals(chipId)) {
                        returnResponse = true;
                    }
                    else if (StringUtils.isEmpty(admin.getChipId())) {
                        returnResponse = true;
                    }
                    else if (!user.getChipId().equals(admin.getChipId())) {
                        returnResponse = true;
                    }
                    if (returnResponse) {
                        logger.warn("用户芯片不合法");
                        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                        return ;
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("校验芯片成功进入业务逻辑处理");
                    }
                }
                else {
                    //上一次登录没有使用安全key登录 也没有进行芯片认证
                    if (logger.isDebugEnabled()) {
                        logger.debug("上一次登录芯片验证未开启");
                    }
                }
                // 查询该企业后台是否开启了芯片验证(安全key登录)
                BusinessFunctions bf =
                        businessFunctionsService.getBusinessFunc(1,
                                user.getCompanyId());
                // Business function 1 of the user's company holds the security-key requirement; a
                // missing record or a null status means there is no requirement.
                if (bf == null || bf.getStatus() == null) {
                    // 没有开启芯片认证不用处理
                    if (logger.isDebugEnabled()) {
                        logger.debug("后台未开启芯片验证不用处理");
                    }
                }
                else {
                    // 安全key登录
                    if (bf.getStatus().intValue() == 1
                            && StringUtils.isEmpty(user.getChipId())) {
                        // 如果安全key登录已经开启 并且不是安全key登录(chipId为空就可以判断不是使用安全key登录)
                        logger.warn("后台开启了芯片验证、请使用安全key登录");
                        // Status 1 means the company requires security-key login, so a session
                        // created without a chip id is refused.
                        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                        return ;
                    }
                    else {
                        // 如果安全key登录没有开启 或者使用安全key登录 不用处理
                        if (logger.isDebugEnabled()) {
                            logger.debug("后台开启芯片验证,登录使用安全key不用处理");
                        }
                    }
                }
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("芯片验证开关 CHIP_CHECK 为关闭状态无需校验");
                }
            }
            // Set only after every check has passed; later filters, such as the unified-auth
            // filter, cast this attribute to Admin.
            request.setAttribute("loginUser", user);
        }
        // Public URIs reach this point directly, with no token check and no loginUser attribute.
        chain.doFilter(request, response);
    }
    

    @Override
    public void destroy() {}

}
