/*
 * Guards requests whose in-context path starts with "api/" by checking a mobile login token before
 * the request goes further down the filter chain. For URIs that FilterValidateUrl selects, the
 * token header is looked up in Redis and the cached value is parsed into the account, device and
 * company the token was issued for. The account, the device headers and, when the company has chip
 * checking switched on, the bound chip are then verified in turn. The first failed check ends the
 * request: "jumpCenter/app" paths are redirected to a result page carrying an error code, and
 * other paths get a JSON error body. On success the parsed token value is stored as the "token"
 * request attribute and the chain continues. init must find Redis reachable or it stops the JVM.
 */
package com.ralvalor.eoa.mobile.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Used in init for the liveness check and in doFilter for the token lookup; destroy clears it.
     */
    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private EmployeeAccountService employeeServiceAccountService;

    @Autowired
    private IEmployeeCertService employeeCertService;

    @Autowired
    private IBusinessFunctionsService businessFunctionsService;


    /**
     * Path suffix of the device-binding call. Such requests are let through when the account has
     * at most one bound device of the token's type, instead of needing a chip match.
     */
    private static final String TOKEN_VALIDATE_EXCLUDE = "bind/device";

    /**
     * Prefix of the stripped in-context path; requests without it skip every check below.
     */
    private static final String API_FLAG = "api/";

    /**
     * Suffix that exempts a request from the chip checks, matched against the stripped path.
     */
    private static final String LOGOUT_API = "logout";

    @Override
    public void init(FilterConfig conf) throws ServletException {
        if (redisUtil == null) {
            logger.error("系统启动异常Redis加载异常请检查配置项");
            // System.exit stops the whole JVM, not just this filter, and uses status 1.
            System.exit(1);
        }
        // Tries alive() up to three times back to back with no pause. Calls happen at count 1, 2
        // and 3, and ++count reaching 4 ends the loop. The first true reply clears exitSystem and
        // leaves the loop early.
        int count = 1;
        boolean exitSystem = true;
        do {
            if (redisUtil.alive()){
                exitSystem = false;
                break;
            }
        } while (++count <=3);
        // Still true only when all three calls returned false.
        if (exitSystem) {
            logger.error("redis连接失败、请检查redis服务器配置");
            System.exit(1);
        }
    }

    @Override
    public void doFilter (ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        // Uses the decoded path within the context minus the leading slash, so with context "/eoa"
        // the URI "/eoa/api/user/info" becomes "api/user/info". All suffix checks below use this value.
        String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
        String uri = path.startsWith("/") ? path.substring(1) : path;
        if(logger.isDebugEnabled()){
            logger.debug(uri);
        }

        // Paths outside "api/" go straight to chain.doFilter with no token attribute set.
        if (uri.startsWith(API_FLAG)) {
            // Unlike uri, this is the raw request URI with the context path and without decoding,
            // e.g. "/eoa/api/user/info".
            String interfaceName = request.getRequestURI();
            boolean validateToken = FilterValidateUrl.validateUrl(interfaceName);
            // When validateUrl returns false, the request passes on without any token check and
            // without the "token" attribute.
            if(validateToken){
                if(logger.isDebugEnabled()){
                    // Headers are enumerated only at debug level, since this walks every header of
                    // each request.
                    Enumeration<String> headers = request.getHeaderNames();
                    if(headers != null && headers.hasMoreElements()){
                        while (headers.hasMoreElements()){
                            String header = headers.nextElement();
                            // token 值不写入日志
                            logger.debug("header:{}={}",header,"token".equalsIgnoreCase(header) ? "******" : request.getHeader(header));
                        }
                    }
                }
                // The token is read only from the request header named "token", never from
                // parameters or cookies.
                String token = request.getHeader("token");
                if (StringUtils.isEmpty(token)) {
                    // Every failure branch in this method uses the same split. A "jumpCenter/app"
                    // path is answered with a redirect to EOA_HOST plus EOA_JUMP_CENTER_HTML plus
                    // "?result=0&errorCode=" and the error name; other paths get status 500 and a
                    // UTF-8 JSON ErrorMessage. With EOA_HOST unset the location is relative, e.g.
                    // "app/result.html?result=0&errorCode=" followed by the name, which the
                    // container resolves against the current request URL.
                    if(uri.endsWith("jumpCenter/app")){
                        String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+
                                ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                "?result=0&errorCode="+HttpError.TOKEN_IS_NULL.getName();
                        if (logger.isDebugEnabled()) {
                            logger.debug("即将跳转到如下地址:{}",redirectUrl);
                        }
                        response.sendRedirect(redirectUrl);
                    }else{
                        logger.error("token参数为空");
                        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,HttpError.TOKEN_IS_NULL.getName(),"token参数为空")));
                    }
                    // Returning here, as every failure branch does, keeps the request from
                    // reaching chain.doFilter after the response has been written.
                    return;
                }

                // RedisConstants turns the header value into the Redis key. A missing or empty
                // entry is treated as an expired token.
                String tokenValue = redisUtil.STRINGS.get(RedisConstants.getAccountCacheTokenKey(token));
                if (StringUtils.isEmpty(tokenValue)) {
                    logger.warn("token信息:{}已经失效了", token);
                    if(uri.endsWith("jumpCenter/app")){
                        String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+
                                ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                "?result=0&errorCode="+HttpError.UNAUTHORIZED.getName();
                        if (logger.isDebugEnabled()) {
                            logger.debug("即将跳转到如下地址:{}",redirectUrl);
                        }
                        response.sendRedirect(redirectUrl);
                    }else{
                        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,HttpError.UNAUTHORIZED.getName(),"token信息已经失效了")));
                    }

                    return;
                }

                // The cached string must be JSON for AccountTokenValue. Its id, loginCode,
                // deviceId, deviceType and companyId drive all the checks that follow.
                AccountTokenValue atv = JSONObject.parseObject(tokenValue, AccountTokenValue.class);
                if (atv == null) {
                    logger.warn("token信息反序列化失败");
                    if(uri.endsWith("jumpCenter/app")){
                        String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+
                                ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                "?result=0&errorCode="+HttpError.SERVER_INTERNAL_EXCEPTION.getName();
                        if (logger.isDebugEnabled()) {
                            logger.debug("即将跳转到如下地址:{}",redirectUrl);
                        }
                        response.sendRedirect(redirectUrl);
                    }else{
                        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,HttpError.SERVER_INTERNAL_EXCEPTION.getName(),"token信息反序列化失败")));
                    }
                    return;
                }

                // The account is reloaded by id on every checked request, so a removal after login
                // takes effect on the next request even while the token is still cached.
                EmployeeAccount employAccount = employeeServiceAccountService.getEmployeeAccount(atv.getId());
                if (logger.isDebugEnabled()) {
                    logger.debug("查询账户信息:{}", JSON.toJSONString(employAccount));
                }
                if (employAccount == null) {
                    // With no current account, a match by login code in the old-account lookup
                    // yields the logged-out error, and no match yields account-not-exist.
                    EmployeeAccount loginCodeOld = employeeServiceAccountService.getOldEmployeeAccount(atv.getLoginCode());
                    if (loginCodeOld == null) {
                        if(uri.endsWith("jumpCenter/app")){
                            String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+
                                    ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                    "?result=0&errorCode="+HttpError.FILTER_ACCOUNT_NOT_EXIST.getName();
                            if (logger.isDebugEnabled()) {
                                logger.debug("即将跳转到如下地址:{}",redirectUrl);
                            }
                            response.sendRedirect(redirectUrl);
                        }else{
                            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,HttpError.FILTER_ACCOUNT_NOT_EXIST.getName(),"账号不存在")));
                        }
                        return;
                    } else {
                        if(uri.endsWith("jumpCenter/app")){
                            String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+
                                    ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                    "?result=0&errorCode="+HttpError.FILTER_ACCOUNT_LOGOUT.getName();
                            if (logger.isDebugEnabled()) {
                                logger.debug("即将跳转到如下地址:{}",redirectUrl);
                            }
                            response.sendRedirect(redirectUrl);
                        }else{
                            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,HttpError.FILTER_ACCOUNT_LOGOUT.getName(),"账号已注销")));
                        }
                        return;
                    }
                } else {
                    // An account that still exists but has deleteFlag 1 gets the same logged-out
                    // error as one found only through the old-account lookup.
                    if (employAccount.getDeleteFlag() == 1) {
                        if(uri.endsWith("jumpCenter/app")){
                            String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+
                                    ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                    "?result=0&errorCode="+HttpError.FILTER_ACCOUNT_LOGOUT.getName();
                            if (logger.isDebugEnabled()) {
                                logger.debug("即将跳转到如下地址:{}",redirectUrl);
                            }
                            response.sendRedirect(redirectUrl);
                        }else{
                            // The JSON dump is only for the log. Any exception from it is
                            // swallowed so the error response is still written.
                            try{
                                logger.error("账号已注销.........{}",JSON.toJSONString(employAccount));
                            }catch (Exception e){
                                // 序列化失败时忽略
                            }
                            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,HttpError.FILTER_ACCOUNT_LOGOUT.getName(),"账号已注销")));
                        }
                        return;
                    }
                }
                // Both headers must be present and must equal, case-sensitively, the deviceId and
                // deviceType stored with the token. A token copied to another device is therefore
                // rejected even while it is valid in Redis.
                String deviceIdHeader = request.getHeader("deviceId");
                String deviceTypeHeader = request.getHeader("deviceType");
                if (deviceIdHeader == null || deviceTypeHeader == null
                        || !deviceIdHeader.equals(atv.getDeviceId()) || !deviceTypeHeader.equals(atv.getDeviceType())) {
                    logger.warn("token伪造deviceId、deviceType、token不匹配");
                    if(uri.endsWith("jumpCenter/app")){
                        String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+
                                ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                "?result=0&errorCode="+HttpError.TOKEN_FORGE.getName();
                        if (logger.isDebugEnabled()) {
                            logger.debug("即将跳转到如下地址:{}",redirectUrl);
                        }
                        response.sendRedirect(redirectUrl);
                    }else{
                        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,HttpError.TOKEN_FORGE.getName(),"token伪造deviceId、deviceType、token不匹配")));
                    }
                    return;
                }

                if(logger.isDebugEnabled()){
                    logger.debug("检验芯片开关是否开启。。。。。。");
                }
                // Tested against the decoded path. Any path ending in "logout" skips the chip check,
                // so a user can still log out when chip binding would reject them.
                boolean logoutFlag = uri.endsWith(LOGOUT_API);
                // Only the chip checks are skipped for logout; the token, account and device
                // checks above have already run.
                if(logoutFlag){
                    if(logger.isDebugEnabled()){
                        logger.debug("登出接口标识、登出接口不校验芯片信息");
                    }
                }else{
                    // Looks up function 1 for the token's company. Only a record with status 1
                    // turns on the chip checks; a missing record or any other status lets the
                    // request through.
                    BusinessFunctions checkChipStatus = businessFunctionsService.getBusinessFunc(1, atv.getCompanyId());
                    if (checkChipStatus != null && checkChipStatus.getStatus() == 1) {
                        if(logger.isDebugEnabled()){
                            logger.debug("芯片验证开启");
                        }
                        //已经开启
                        String chipId = request.getHeader("chipId");
                        // A null or empty chipId header fails before any database lookup.
                        if (StringUtils.isEmpty(chipId)) {
                            // 卡号或者SN为空
                            if(logger.isDebugEnabled()){
                                logger.debug("卡号或者SN为空,chipId:{}",chipId);
                            }
                            if(uri.endsWith("jumpCenter/app")){
                                String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+
                                        ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                        "?result=0&errorCode="+"chipid_or_sn_is_null";
                                if (logger.isDebugEnabled()) {
                                    logger.debug("即将跳转到如下地址:{}",redirectUrl);
                                }
                                response.sendRedirect(redirectUrl);
                            }else{
                                // The second setStatus replaces the first, so the client receives
                                // 401 while the JSON body still carries 500. The same pair appears
                                // in each chip failure.
                                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                                ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,"chipid_or_sn_is_null","卡号或者SN为空")));
                            }
                            return;
                        }else{
                            if(logger.isDebugEnabled()){
                                logger.debug("根据账户id:{}查询账户已绑定芯片信息......",atv.getId());
                            }
                            // On the device-binding path the chip is not matched against stored
                            // certificates. Only the number of devices already bound for this
                            // account and device type is checked.
                            if (uri.endsWith(TOKEN_VALIDATE_EXCLUDE)) {
                                // The stored deviceType must parse as a decimal int, or
                                // Integer.parseInt throws NumberFormatException out of the filter.
                                int count = employeeCertService.queryAccountBindDeviceCount(atv.getId(), Integer.parseInt(atv.getDeviceType()));
                                // A count of 0 or 1 lets the binding call through. A count of 2 or
                                // more, e.g. two bound phones, is rejected with
                                // account_need__bind_by_admin.
                                if (count > 1) {
                                    if(uri.endsWith("jumpCenter/app")){
                                        String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                                "?result=0&errorCode="+"account_need__bind_by_admin";
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("即将跳转到如下地址:{}",redirectUrl);
                                        }
                                        response.sendRedirect(redirectUrl);
                                    }else{
                                        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                                        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                                        ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,"account_need__bind_by_admin","账户已经绑定过设备")));
                                    }
                                    return;
                                }
                            } else {
                                // Every certificate returned for the account with a null second
                                // argument is fetched, and the header chip id must match one of
                                // them.
                                List<EmployeeCert> ec = employeeCertService.getEmployeeCert(atv.getId(), null);
                                if (ec != null && ec.size() > 0) {
                                    if(logger.isDebugEnabled()){
                                        logger.debug("账户id:{}已绑定设备数目为:{}", atv.getId(), ec.size());
                                    }
                                    // Chip ids are lowercased on both sides, so a header "AB12CD"
                                    // matches a stored "ab12cd". Null certificates and empty chip
                                    // ids are skipped, so a list holding only such entries rejects
                                    // every chip.
                                    Set<String> chips = new HashSet<>(ec.size());
                                    for (EmployeeCert employeeCert : ec) {
                                        if (employeeCert == null || StringUtils.isEmpty(employeeCert.getChipId())) {
                                            continue;
                                        }
                                        chips.add(employeeCert.getChipId().toLowerCase());
                                    }
                                    if (!chips.contains(chipId.toLowerCase())) {
                                        if(uri.endsWith("jumpCenter/app")){
                                            String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                                    "?result=0&errorCode="+"account_device_no_bind";
                                            if (logger.isDebugEnabled()) {
                                                logger.debug("即将跳转到如下地址:{}",redirectUrl);
                                            }
                                            response.sendRedirect(redirectUrl);
                                        }else{
                                            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                                            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                                            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,"account_device_no_bind","账户和设备未绑定")));
                                        }
                                        return;
                                    }
                                } else {
                                    // An account with no certificate at all is told to bind a
                                    // device, using the same error code as a chip mismatch.
                                    if (!uri.endsWith(TOKEN_VALIDATE_EXCLUDE)) {
                                        if(logger.isDebugEnabled()){
                                            logger.debug("账户未绑定任何一个设备,提醒账户绑定设备......");
                                        }
                                        if(uri.endsWith("jumpCenter/app")){
                                            String redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")+ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")+
                                                    "?result=0&errorCode="+"account_device_no_bind";
                                            if (logger.isDebugEnabled()) {
                                                logger.debug("即将跳转到如下地址:{}",redirectUrl);
                                            }
                                            response.sendRedirect(redirectUrl);
                                        }else{
                                            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                                            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                                            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,null,null,"account_device_no_bind","账户和设备未绑定")));
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }else{
                        if(logger.isDebugEnabled()){
                            logger.debug("芯片验证未开启不需要校验");
                        }
                    }
                }
                // Stored only after every applicable check has passed, so downstream handlers can
                // read the caller's account, device and company from the "token" attribute.
                request.setAttribute("token", atv);
            }
        }
        // Reached by non-api paths, by paths validateUrl excludes, by logout and chip-disabled
        // requests after the token checks, and by requests that passed the chip checks.
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
        // Clears the Redis helper reference when the container takes the filter out of service.
        if (redisUtil != null) {
            redisUtil = null;
        }
    }
}
