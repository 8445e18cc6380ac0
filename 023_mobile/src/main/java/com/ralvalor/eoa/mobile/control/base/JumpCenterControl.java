/*
 * Resolves an app id from the query string, which may arrive either as a plain number or
 * DES-encrypted. It then checks that the logged-in account sees exactly one menu entry for that
 * app, and sends the client on to the requested action URL. The account comes from a "token"
 * request attribute that must be set before this handler runs. The EOA_JSOA_SWITCH setting chooses
 * the mode. When it is on, the handler redirects straight to the action and reports errors as
 * JSON. When it is off, it redirects to a configured result page carrying either an error code or
 * the encoded action.
 */
package com.ralvalor.eoa.mobile.control.base;

import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.DESCoder;
import com.ralvalor.eoa.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/jumpCenter")
public class JumpCenterControl {
	
	/**
	 * Both logger fields refer to the same instance, and the handler uses them interchangeably.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected Logger LOG =logger;
    @Autowired
    private  IAppMenuService appMenuService;
    
    @Autowired
    private CompanyService companyService;
    
    /**
     * Path of the handler below, relative to the versioned API prefix of this controller.
     */
    public static final String JUMCENER_APP_ULR = "jumpCenter/app";

	/**
	 * Mapped to GET /api/{version}/jumpCenter/app for API version 1; it writes the response itself
	 * instead of returning a body.
	 */
	@RequestMapping(value="app",method=RequestMethod.GET)
	@ApiVersion(1)
	public void app(HttpServletRequest request,HttpServletResponse response){
		// The token supplies the company id, device type and account id used by every later step.
		AccountTokenValue atv = (AccountTokenValue) request
				.getAttribute("token");
		// The leading "&" lets the search match appId even when it is the first parameter; the
		// value is taken raw, without URL decoding. Example: "x=1&appId=42&action=a" becomes
		// "&x=1&appId=42&action=a", and 7 characters after the match up to the next "&" give "42".
		// If no appId is present, the value stays null.
		String query = "&" + request.getQueryString();
		int index = query.indexOf("&appId=");
		String appId = null;
		if (index > -1) {
			int end = query.indexOf("&", index + 7);
			appId = query.substring(index + 7, end > -1 ? end : query.length());
		}

        if(LOG.isDebugEnabled())
	        LOG.debug("appId:{}，companyId:{}-------------->>>", appId, atv.getCompanyId());
        
        // appTypeIden records how the id was read: 1 means a plain number, 2 means decrypted with
        // the fixed key, 3 means decrypted with the company id as key, and 0 means both
        // decryptions failed and the raw text is parsed as it is.
        Long appIdDecrypt = null;
        int appTypeIden = 0;
        // A numeric appId skips decryption entirely. Any parse failure, including a missing appId,
        // falls through to the decryption attempts.
        try{
        	appIdDecrypt = Long.parseLong(appId);
        	appTypeIden = 1;
        }catch(Exception e){
        	LOG.warn("应用ID是已经加密过的需要解密处理", e);
        }
        
        if(appTypeIden != 1){
			String decrypt = null;
			try{
				if(LOG.isDebugEnabled())
					LOG.debug("对应用：{},使用key:{}进行解密开始");
				decrypt = DESCoder.decryptReturnStr(appId+"", "");
				if(LOG.isDebugEnabled())
					LOG.debug("对应用：{},使用key:{}进行解密结果为:{}", appId, "", "失败");
				appTypeIden = 2;
			}catch(Exception e){
				if(LOG.isDebugEnabled())
					LOG.debug("对应用：{},使用key:{}进行解密结果为:失败", appId, "", e.getMessage());
				// The second attempt keys the decryption with the account's company id; if that
				// also fails, the raw value is kept and the parse below decides.
				try{
					if(LOG.isDebugEnabled())
						LOG.debug("对应用：{},使用key:{}进行第二次解密", appId, atv.getCompanyId().toString());
					decrypt = DESCoder.decryptReturnStr(appId+"", String.valueOf(atv.getCompanyId()));
					if(LOG.isDebugEnabled())
						LOG.debug("对应用：{},使用key:{}进行解密结果为:{}", appId, String.valueOf(atv.getCompanyId()), decrypt);
					appTypeIden = 3;
				}catch(Exception ee){
					if(LOG.isDebugEnabled())
						LOG.debug("第二次解密又出现异常,对应用：{},使用key:{}进行解密结果为:失败", appId, String.valueOf(atv.getCompanyId()), ee.getMessage());
					decrypt = appId;
				}
			}
			if(LOG.isDebugEnabled())
				LOG.debug("解密之后的appId:{}-------------->>>",decrypt);
			// The resulting text must parse as a long; otherwise the IllegalArgumentException
			// leaves the handler before any response is written here.
			try{
				appIdDecrypt = Long.parseLong(decrypt);
			}catch(Exception e){
				LOG.error("最后一次解密又出现异常,直接返回参数异常伪造数据", e);
				throw new IllegalArgumentException("请求参数非法");
			}
        }
        
		String corpId = null;
		String companyId = null;
		// For an encrypted id the forwarded corpId comes from the request's companyId parameter
		// and may be null. For a plain id it is the account's own company id.
		if(appTypeIden != 1){
			corpId = request.getParameter("companyId");
			companyId = String.valueOf(atv.getCompanyId());
		}else{
			companyId = String.valueOf(atv.getCompanyId());
			corpId = companyId;
		}
		String action = request.getParameter("action");
		
		// 重定向跳转地址
		String redirectUrl = null;
		if(logger.isDebugEnabled()){
			logger.debug("appId:{}, companyId:{},action:{}",appIdDecrypt, atv.getCompanyId(), action);
		}
		// action arrives URL-encoded and is decoded once as UTF-8 before any check; a missing
		// action stays null.
		String urlDecodeHomeUrl = null;
		try {
			urlDecodeHomeUrl = action == null ? null : URLDecoder.decode(action,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOG.error("action  URLDecoder.decode:{}",e);
			urlDecodeHomeUrl = action;
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("对{}进行 URLDecoder.decode.后值为:{}", action, urlDecodeHomeUrl);
		}
		action = urlDecodeHomeUrl;
		

		// 开关开启时直接重定向到 action，错误以 JSON 返回
		if (ConfigLoadSystem.getBoolean("EOA_JSOA_SWITCH",false)) {
			
			// isEmpty is true only for null or an empty string, so for the Long it catches only a
			// null id.
			if(StringUtils.isEmpty(appIdDecrypt) || StringUtils.isEmpty(companyId) || StringUtils.isEmpty(action)){
				logger.warn("参数appId或者companyId,action为空");
				response.setStatus(500);
				ResponseUtils.writeUtf8JSON(response,JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(),"缺少必要请求参数")));
				return;
			}
			// The lookup filters by company, by device type parsed from the token, by account id
			// and by app id. Exactly one entry must match for the redirect to go ahead.
			List<AppMenu> appMenu= appMenuService.listByVisibleScope(Long.parseLong(companyId),
					Integer.parseInt(atv.getDeviceType()), atv.getId(), null,appIdDecrypt);
			if(null== appMenu || appMenu.isEmpty()){
				logger.warn("登录账户未开通该业务");
				response.setStatus(500);
				ResponseUtils.writeUtf8JSON(response,JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.ACCOUNT_NO_APP.getName(),"登录账户未开通该业务")));
				return;
			}
			if(appMenu.size()>1){
				logger.warn("系统错误");
				response.setStatus(500);
				ResponseUtils.writeUtf8JSON(response,JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.SERVER_INTERNAL_EXCEPTION.getName(),"系统出现错误")));
				return;
			}
			
			// companyId is appended unless already present. Any "=" is taken as a sign of an
			// existing query, so "&" is used, otherwise "?"; for example "h/p?a=1" becomes
			// "h/p?a=1&companyId=5".
			if(!StringUtils.isEmpty(action)&&action.lastIndexOf("companyId=")==-1){ 
				if(action.lastIndexOf("=")>-1)
					action+="&companyId="+atv.getCompanyId();
				else
					action+="?companyId="+atv.getCompanyId();
			} 
			// In this mode the encoded string is only logged; the redirect goes to the decoded
			// action.
			String urlEncodeHomeUrl =null;
			try {
				urlEncodeHomeUrl = URLEncoder.encode(action,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				LOG.error("action URLEncoder.encode:{}",e);
				urlEncodeHomeUrl =action;
			}
			if(LOG.isDebugEnabled()){
				LOG.debug("对{}进行URLEncoder.encode.后值为:{}", action, urlEncodeHomeUrl);
			}
			try {
				if(logger.isDebugEnabled()){
					logger.debug("即将跳转到如下地址:{}", action);
				}
				response.sendRedirect(action);
				if(logger.isDebugEnabled()){
					logger.debug("跳转到如下地址:{}后",action);
				}
			} catch (Exception e) {
				// If the redirect fails, a JSON error body is written without setting a status
				// here.
				ResponseUtils.writeUtf8JSON(response,JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.MISSING_REQUIRED_PARAMETERS.getName(),"请求非法")));
			}
			return;
		}

		 try {

				// These are the same checks as in the switch mode, but each failure redirects to
				// the result page with result=0 and an error code. The page URL is the host
				// followed by the configured page path, which defaults to app/result.html.
				if (StringUtils.isEmpty(appIdDecrypt) || StringUtils.isEmpty(companyId)
						|| StringUtils.isEmpty(action)) {
					logger.warn("参数appId或者companyId,action为空");
					redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")
							+ ConfigLoadSystem.getStringValue(
									"EOA_JUMP_CENTER_HTML", "app/result.html")
							+ "?result=0&errorCode="+HttpError.MISSING_REQUIRED_PARAMETERS.getName();
				} else {
					List<AppMenu> appMenu= appMenuService.listByVisibleScope(
							Long.parseLong(companyId),
							Integer.parseInt(atv.getDeviceType()), atv.getId(),null,appIdDecrypt);
					if (null == appMenu || appMenu.isEmpty()) {
						logger.warn("登录账户未开通该业务");
						redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")
								+ ConfigLoadSystem.getStringValue(
										"EOA_JUMP_CENTER_HTML", "app/result.html")
								+ "?result=0&errorCode="+HttpError.ACCOUNT_NO_APP.getName();
					} else if(appMenu.size() > 1) {
						logger.warn("系统错误");
						redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")
								+ ConfigLoadSystem.getStringValue(
										"EOA_JUMP_CENTER_HTML", "app/result.html")
								+ "?result=0&errorCode="+HttpError.SERVER_INTERNAL_EXCEPTION.getName();
					}else{
						AppMenu am = appMenu.get(0);
						// The company is fetched for its corpId, which is forwarded when the menu
						// entry's notify switch equals 1; otherwise the corpId chosen earlier is
						// used.
						Company company = companyService.getById(atv.getCompanyId());
						if (!StringUtils.isEmpty(action)&& action.lastIndexOf("companyId=") == -1) {
							if (action.lastIndexOf("=") > -1) {
								if (null != am.getNotifySwitch()&& am.getNotifySwitch() == 1) {
									action += "&companyId="+ company.getCorpId();
								} else {
									action += "&companyId="+ corpId;
								}
								
							} else {
								if (null != am.getNotifySwitch()&& am.getNotifySwitch() == 1) {
									action += "?companyId="+ company.getCorpId();
								} else {
									action += "?companyId="+ corpId;
								}
								
							}
						}

						// The appended appId is the raw query value, so an encrypted id is passed
						// on still encrypted.
						if (!StringUtils.isEmpty(action)&& action.lastIndexOf("appId=") == -1) {
							if (action.lastIndexOf("=") > -1) {
								action += "&appId="+ appId;
							} else {
								action += "?appId="+ appId;
							}
						}
						// Encoding lets the whole action, with its own query, travel as the single
						// action parameter of the result page URL.
						String urlEncodeHomeUrl =null;
						try {
							urlEncodeHomeUrl = URLEncoder.encode(action,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							LOG.error("action URLEncoder.encode:{}",e);
							urlEncodeHomeUrl =action;
						}
						if(LOG.isDebugEnabled()){
							LOG.debug("对{}进行URLEncoder.encode.后值为:{}", action, urlEncodeHomeUrl);
						}
						action = urlEncodeHomeUrl;
						redirectUrl = ConfigLoadSystem.getStringValue("EOA_HOST", "")
								+ ConfigLoadSystem.getStringValue(
										"EOA_JUMP_CENTER_HTML", "app/result.html")
								+ "?result=1&action="+action;
					}
						
				}
				if(logger.isDebugEnabled()){
					logger.debug("即将跳转到如下地址:{}", redirectUrl);
				}
				response.sendRedirect(redirectUrl);
			} catch (Exception e) {
				logger.warn(e.getMessage());
				if (!response.isCommitted()) {
					response.setStatus(500);
					ResponseUtils.writeUtf8JSON(response,JsonUtil.toJsonString(new ErrorMessage(500, null, null, HttpError.SERVER_INTERNAL_EXCEPTION.getName(),"系统出现错误")));
				}
			}
	}
}
