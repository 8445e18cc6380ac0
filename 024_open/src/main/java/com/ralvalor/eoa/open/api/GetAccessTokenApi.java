/*
 * Serves the open API's token and identity endpoints by delegating to the auth service and turning
 * its failures into OpenException with a code and a message. The access endpoint exchanges a corp
 * id and secret for a token. The js endpoint reads a token already placed on a request attribute.
 * The two info endpoints exchange a code for user data, which the service returns as JSON text.
 * Results go back as a one-entry map keyed access_token or js_ticket, or as the parsed bean.
 */
package com.ralvalor.eoa.open.api;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.as.bean.ErrorCode;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.as.exception.AuthException;
import com.ralvalor.eoa.exception.OpenException;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.open.Constants;
import com.ralvalor.eoa.open.bean.EmployeeBean;
import com.ralvalor.eoa.open.bean.GetAccessTokenRequest;
import com.ralvalor.platform.util.json.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * access_token相关api
 */
@RestController
@RequestMapping("/api/{version}/open")
public class GetAccessTokenApi {
    private Logger LOG = LoggerFactory.getLogger(GetAccessTokenApi.class);
    @Autowired
    private IAsService service;

    /**
     * 获取access_token
     *
     * @param request
     * @return
     */
    @ApiVersion(1)
    @RequestMapping(value = "/access/token", method = RequestMethod.POST)
    public Object access(@RequestBody GetAccessTokenRequest request) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取access_token, corpId:{}", request.getCorpId());
        }

        // Validation is left to the request bean and runs before any service call.
        request.check();
        String acceccToken = "";
        try {
            acceccToken = service.getAccessToken(request.getCorpId(), request.getCorpSecret());
        } catch (Exception e) {
            if(e instanceof AuthException && ((AuthException) e).getErrorCode() == ErrorCode.COMPANY_NOT_EXIST){
                throw new OpenException(HttpStatus.BAD_REQUEST.value(), "company_not_exist","企业信息不存在");
            }
            LOG.error("生成access token 出错", e);
            throw new OpenException(HttpStatus.INTERNAL_SERVER_ERROR.value(),"create_access_token_error", "生成access token 出错");
        }
        result.put(Constants.ACCESS_TOKEN, acceccToken);
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取access_token,客户端返回：{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * Returns a js ticket for the access token found on the request.
     */
    @ApiVersion(1)
    @RequestMapping(value = "/js/ticket", method = RequestMethod.POST)
    public Object js(HttpServletRequest request) {
        Map<String, Object> result = new HashMap<String, Object>();

        // The token is read from a request attribute, not from the body, so it must have been
        // stored earlier in the request. A missing or blank value gives a 400 bad_request.
        String accessToken = (String) request.getAttribute(Constants.ACCESS_TOKEN);
        if(LOG.isDebugEnabled()){
            LOG.debug("获取access_token, accessToken:{}", accessToken);
        }

        if(StringUtils.isBlank(accessToken)){
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request","请求参数非法");
        }

        String jsTiket = "";
        try {
            jsTiket = service.getJsTicket(accessToken);
        } catch (AuthException e) {
            LOG.error("生成js Tiket 出错", e);
            throw new OpenException("create_js_ticket_error","生成jsTiket出错");
        }

        result.put("js_ticket", jsTiket);
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取jsTiket ,客户端返回：{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 根据code获取用户信息
     *
     * @param code
     * @return
     */
    @ApiVersion(1)
    @RequestMapping(value = "/user/info", method = RequestMethod.POST)
    public Object userInfo(@RequestBody Map<String, String> code) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取用户信息, code:{}", JSON.toJSONString(code));
        }
        // The body must be a JSON object with a non-blank code entry. Any other keys are ignored.
        if(code==null || StringUtils.isBlank(code.get("code"))){
            throw new OpenException("bad_request","请求参数非法");
        }

        EmployeeBean employee = new EmployeeBean();
        String user = "";
        try {
            user = service.getUserInfo(code.get("code"));
        } catch (Exception e) {
            LOG.error("获取用户信息出错", e);
            throw new OpenException("internal_server_error","内部异常");
        }
        // A blank reply from the service is reported as internal_server_error, the same code used
        // when the call throws.
        if (StringUtils.isBlank(user)) {
            throw new OpenException("internal_server_error","服务端请求失败");
        }
        try {
            // The reply text is mapped into EmployeeBean. A mapping failure is logged and also
            // reported as internal_server_error.
            employee = (EmployeeBean) JSONUtil.toSimpleJavaBean(user, EmployeeBean.class);
        } catch (Exception e) {
            LOG.error("转JSON失败", e);
            throw new OpenException("internal_server_error","内部异常");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取用户信息 ,客户端返回：{}", JSON.toJSONString(employee));
        }
        return employee;
    }

    /**
     * Performs the same code exchange as userInfo, but maps the reply to CompanyAuthorityAccount
     * and clears two fields before returning it.
     */
    @ApiVersion(1)
    @RequestMapping(value = "/account/info", method = RequestMethod.POST)
    public Object accountInfo(@RequestBody Map<String, String> code) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取用户信息, code:{}", code);
        }
        if(code==null || StringUtils.isBlank(code.get("code"))){
            throw new OpenException("bad_request","请求参数非法");
        }

        CompanyAuthorityAccount companyAuthorityAccount = null;
        String user = "";
        try {
            user = service.getUserInfo(code.get("code"));
        } catch (Exception e) {
            LOG.error("获取用户信息出错", e);
            throw new OpenException("internal_server_error","内部异常");
        }
        if (StringUtils.isBlank(user)) {
            throw new OpenException("internal_server_error","服务端请求失败");
        }
        try {
            companyAuthorityAccount = (CompanyAuthorityAccount) JSONUtil.toSimpleJavaBean(user, CompanyAuthorityAccount.class);
        } catch (Exception e) {
            LOG.error("转JSON失败", e);
            throw new OpenException("internal_server_error","内部异常");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取用户信息 ,客户端返回：{}", JSON.toJSONString(companyAuthorityAccount));
        }
        // Company id and app id are set to null so the returned object does not carry the values
        // the service supplied for them.
        companyAuthorityAccount.setCompanyId(null);
        companyAuthorityAccount.setAppId(null);
        return companyAuthorityAccount;
    }

}
