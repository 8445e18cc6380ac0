/*
 * Validates message requests from RPC callers and stores them as MiddlewareMessage rows.
 * sendAccountMsg and sendCompanyMsg both run validateRequest and call saveMiddlewareMessage only
 * when it returns 1; only the account variant also requires receiverIds. A negative appId is saved
 * as a single row copied from the request. Any other appId is resolved into the company's app
 * menus and saved once per menu. When EOA_JUMP_CENTER_SWITCH is on, each menu's row gets an
 * extJson rewritten from the shared request payload, with the onclick action set to a native route
 * or a jump-center URL.
 */
package com.ralvalor.eoa.mc.rpc.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.bean.MiddlewareMessage;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 发送消息RPC服务
 */
@Service("pushProxyServiceImpl")
public class PushProxyServiceImpl implements PushProxyService {

	private Logger LOG = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IMiddlewareMessageService middlewareMessageService;
	@Autowired
	private IAppMenuService appMenuService;
	@Autowired
	private CompanyService companyService;

	/**
	 * App sns in this list are handled like type 2 apps: their onclick goes through the
	 * jump-center URL and their pushed appType is forced to 2.
	 */
	private static final List<String> nativtAppSn = Arrays.asList("shenpi");

	/**
	 * Returns 1 when the request may be saved and 0 otherwise. Each check runs only while the
	 * result is still 1, so only the first failure is logged. It also fills in messageType 0 on
	 * the request and on its extJson when either is null, so it changes the request it checks.
	 */
	private long validateRequest(MessageRequest messageRequest, boolean accountFlag) {
		LOG.debug("Enter into validateRequest......");
		long result = 1;
		
		if (messageRequest == null) {
			LOG.warn("请求参数为空");
			result = 0;
		}

		if (result == 1 && StringUtils.isEmpty(messageRequest.getAppId())) {
			LOG.warn("请求参数appId为空");
			result = 0;
		}

		// An empty appName only logs a warning; the result stays 1 and the request is not
		// rejected.
		if (result == 1 && StringUtils.isEmpty(messageRequest.getAppName())) {
			LOG.warn("请求参数appName为空");
			result = 1;
		}

		if (result == 1 && StringUtils.isEmpty(messageRequest.getCompanyId())) {
			LOG.warn("请求参数companyId为空");
			result = 0;
		}

		if (result == 1 && StringUtils.isEmpty(messageRequest.getContext())) {
			LOG.warn("请求参数context为空");
			result = 0;
		}


		if (result == 1 && StringUtils.isEmpty(messageRequest.getObjectId())) {
			LOG.warn("请求参数objectId为空");
			result = 0;
		}

		if (result == 1 && accountFlag && StringUtils.isEmpty(messageRequest.getReceiverIds())) {
			LOG.warn("请求参数receiverIds为空");
			result = 0;
		}

		if (result == 1 && StringUtils.isEmpty(messageRequest.getSenderId())) {
			LOG.warn("请求参数senderId为空");
			result = 0;
		}

		if (result == 1 && StringUtils.isEmpty(messageRequest.getSenderName())) {
			LOG.warn("请求参数senderName为空");
			result = 0;
		}

		if (result == 1 && messageRequest.getSenderTime() == null) {
			LOG.warn("请求参数senderTime为空");
			result = 0;
		}

		if (result == 1 && messageRequest.getExtJson() == null) {
			LOG.warn("请求参数extJson为空");
			result = 0;
		}

		//messageType默认为0
		if (result == 1 && messageRequest.getMessageType() == null) {
			LOG.warn("请求参数messageType为空默认设置为0");
			messageRequest.setMessageType(0);
		}

		// pmr is read only while result is still 1, which by now means extJson was non-null, so
		// the checks below never use a null payload. A null request leaves pmr null and skips
		// every later check.
		MessageRequest.PushMessageRequest pmr = messageRequest == null ? null : messageRequest.getExtJson();

		if (result == 1 && StringUtils.isEmpty(pmr.getAppId())) {
			LOG.warn("请求参数PushMessageRequest.appId为空");
			result = 0;
		}

		if (result == 1 && StringUtils.isEmpty(pmr.getAppType())) {
			LOG.warn("请求参数PushMessageRequest.appType为空");
			result = 0;
		}

		if (result == 1 && StringUtils.isEmpty(pmr.getContent())) {
			LOG.warn("请求参数PushMessageRequest.content为空");
			result = 0;
		}

		if (result == 1 && StringUtils.isEmpty(pmr.getOnclick())) {
			LOG.warn("请求参数PushMessageRequest.onclick为空");
			result = 0;
		}

		// A pushBusinessType or time of 0 is rejected just like a missing one.
		if (result == 1 && (pmr.getPushBusinessType() == null || 
				pmr.getPushBusinessType() == 0)) {
			LOG.warn("请求参数PushMessageRequest.pushBusinessType为空");
			result = 0;
		}

		if (result == 1 && (pmr.getTime() == null || pmr.getTime() == 0)) {
			LOG.warn("请求参数PushMessageRequest.time为空");
			result = 0;
		}

		//PushMessageRequest项中messageType默认为0
		if (result == 1 && pmr.getMessageType() == null) {
			LOG.warn("请求参数PushMessageRequest.messageType为空默认设置为0");
			pmr.setMessageType(0);
		}

		return result;
	}

	/**
	 * Picks between the two save paths by the sign of appId. A non-numeric appId or companyId
	 * makes Long.parseLong throw NumberFormatException, which reaches the caller instead of a 0
	 * result.
	 */
	private void saveMiddlewareMessage(MessageRequest messageRequest) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("messageRequest-------{}", JSON.toJSONString(messageRequest));
		}

		// Example: appId "-3" takes this branch and saves one row whose subAppId is built from
		// deviceType, so a null deviceType is stored as "null". appId "12" goes to the app-menu
		// lookup below.
		if(org.apache.commons.lang3.StringUtils.isNotBlank(messageRequest.getAppId()) && Long.parseLong(messageRequest.getAppId()) < 0) {
			MiddlewareMessage mm = new MiddlewareMessage();
			mm.setAppId(messageRequest.getAppId());
			mm.setAppName(messageRequest.getAppName());
			mm.setCompanyId(messageRequest.getCompanyId());
			mm.setContext(messageRequest.getContext());
			mm.setCreateTime(System.currentTimeMillis());
			mm.setExtJson(messageRequest.getExtJson().toString());
			mm.setObjectId(messageRequest.getObjectId());
			mm.setReceiverIds(messageRequest.getReceiverIds());
			mm.setSenderId(messageRequest.getSenderId());
			mm.setSenderName(messageRequest.getSenderName());
			mm.setSendTime(messageRequest.getSenderTime());
			mm.setStatus(0);

			if (messageRequest.getMessageType() == null) {
				messageRequest.setMessageType(0);
			}
			mm.setMessageType(messageRequest.getMessageType());
			mm.setSubAppId(messageRequest.getDeviceType() + "");

			if (LOG.isDebugEnabled()) {
				LOG.debug("开始保存MiddlewareMessage:{}", JSON.toJSONString(mm));
			}
			middlewareMessageService.save(mm);
		} else {
			// Each AppMenu returned for the company and app gets its own row, whose appId is the
			// menu id rather than the requested appId.
			List<AppMenu> appMenus = appMenuService.getCompanyAppMenus(Long.parseLong(messageRequest.getCompanyId())
					,Long.parseLong(messageRequest.getAppId()));
			if(appMenus != null && !appMenus.isEmpty()) {

				if (LOG.isDebugEnabled()) {
					LOG.debug("AppMenus值为:{}", JSON.toJSONString(appMenus));
				}
				Company company = companyService.getById(Long.parseLong(messageRequest.getCompanyId()));
				// sourceOnclick and sourceSn are captured once because the loop rewrites pmr's
				// onclick and sn for each menu. Reading them again on a later pass would give the
				// previous menu's values, not the caller's.
				JSONObject sourceOnclick = null;
				String sourceSn = messageRequest.getExtJson() == null ? null : messageRequest.getExtJson().getSn();
				String icon = null;
				String smallIcon = null;
				for(AppMenu am : appMenus) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("AppMenu值为:{}", JSON.toJSONString(am));
					}
					MiddlewareMessage mm = new MiddlewareMessage();
					mm.setAppId(String.valueOf(am.getId()));
					mm.setAppName(am.getRevisedName());
					mm.setCompanyId(messageRequest.getCompanyId());
					mm.setContext(messageRequest.getContext());
					mm.setCreateTime(System.currentTimeMillis());

					// With the switch off, which is the default, the request payload is stored
					// unchanged for every menu.
					if(!ConfigLoadSystem.getBoolean("EOA_JUMP_CENTER_SWITCH",false)){
						mm.setExtJson(messageRequest.getExtJson().toString());
					}else{
						MessageRequest.PushMessageRequest pmr =  messageRequest.getExtJson();
						if (LOG.isDebugEnabled()) {
							LOG.debug("MiddlewareMessage 原始extjson值为:{}",mm.getExtJson());
						}
						// Menus with no type, or a payload with no onclick, skip the action
						// rewrite but still get the appId, appName, appType and sn overrides
						// below.
						if(pmr!=null && am.getType()!=null && (!StringUtils.isEmpty(pmr.getOnclick()))){
							if(sourceOnclick == null || sourceOnclick.isEmpty()) {
								sourceOnclick = JSON.parseObject(pmr.getOnclick(), JSONObject.class);
							} else {
								if (LOG.isDebugEnabled()) {
									LOG.debug("sourceOnclick:{}", sourceOnclick.toJSONString());
								}
							}
							// onclick is a deep copy made by serializing and reparsing
							// sourceOnclick, so changes made for one menu do not reach the source
							// used for the next.
							JSONObject onclick = JSON.parseObject(JSON.toJSONString(sourceOnclick), JSONObject.class);
							if(!StringUtils.isEmpty(sourceOnclick)){
								if (LOG.isDebugEnabled()) {
									LOG.debug("原始onclick:{}", sourceOnclick.toJSONString());
								}
								String action = null;
								// Example: a type 1 menu with sn "crm" gets action
								// "office.native.crm". An sn in the native list goes to the
								// jump-center branch even when its type is 1.
								if(am.getType()== 1 && !nativtAppSn.contains(am.getSn())){
									onclick.put("action","office.native." + am.getSn());
								}else if(am.getType()== 2 || nativtAppSn.contains(am.getSn())){
									// 优先取与客户端类型对应的action
									if(2==am.getClientType()){
										action = sourceOnclick.getString(am.getClientType()+"");
										if(StringUtils.isEmpty(action)){
											action = sourceOnclick.getString("action");
										}
									} else if(1==am.getClientType()){
										action = sourceOnclick.getString(am.getClientType()+"");
										if(StringUtils.isEmpty(action)){
											action = sourceOnclick.getString("action");
										}
									} else {
										action = sourceOnclick.getString("action");
									}

									if (LOG.isDebugEnabled()) {
										LOG.debug("onclick中action值为:{}",action);
									}
									// The action is URL-encoded so it can sit in the jump URL's
									// query string; for example "page/a b" becomes "page%2Fa+b".
									// If encoding fails, the raw action is used.
									String urlEncodeHomeUrl = null;
									try {
										urlEncodeHomeUrl = URLEncoder.encode(action, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										LOG.error("action URLEncoder.encode:{}", e);
										urlEncodeHomeUrl = action;
									}
									if (LOG.isDebugEnabled()) {
										LOG.debug("对{}进行URLEncoder.encode.后值为:{}", action, urlEncodeHomeUrl);
									}
									// With notifySwitch 1 the URL carries the menu's applicationId
									// and the company's corpId; otherwise it carries the menu id
									// and the request companyId. Example with menu id 7 and
									// companyId "3": EOA_MOBILE_HOST +
									// "/jumpCenter/app?appId=7&companyId=3&action=page%2Fa+b".
									if(null!=am.getNotifySwitch() && am.getNotifySwitch() == 1) {
										onclick.put("action",ConfigLoadSystem.getStringValue("EOA_MOBILE_HOST",
												"https://localhost/eoa-war/api/v1") + "/jumpCenter/app" +
												"?appId=" + am.getApplicationId() + "&companyId=" + company.getCorpId() + "&action=" + urlEncodeHomeUrl);
									} else {
										onclick.put("action",ConfigLoadSystem.getStringValue("EOA_MOBILE_HOST",
												"https://localhost/eoa-war/api/v1") + "/jumpCenter/app" +
												"?appId=" + am.getId() + "&companyId=" + mm.getCompanyId() + "&action=" + urlEncodeHomeUrl);
									}
								}

								// The per-client-type keys "1", "2" and "3" are dropped once the
								// action is chosen, so the stored onclick keeps only the resolved
								// action and its other fields.
								if(onclick.containsKey("1")){
									onclick.remove("1");
								}
								if(onclick.containsKey("2")){
									onclick.remove("2");
								}
								if(onclick.containsKey("3")){
									onclick.remove("3");
								}
								pmr.setOnclick(onclick.toJSONString());
								if (LOG.isDebugEnabled()) {
									LOG.debug("修改后onclick:{}",onclick.toJSONString());
								}
							}
						}
						// These overrides change the one shared pmr, so each row's extJson is the
						// payload as rewritten for that menu at the moment it is serialized just
						// below.
						pmr.setAppId(String.valueOf(am.getId()));
						if(!StringUtils.isEmpty(am.getRevisedName())){
							pmr.setAppName(am.getRevisedName());
						} else {
							pmr.setAppName(am.getName());
						}
						// appType is 2 for sns in the native list and otherwise copies the menu
						// type. sn prefers the menu's own sn and falls back to the caller's
						// original sn.
						if(nativtAppSn.contains(am.getSn())) {
							pmr.setAppType(2);
						}else{
							pmr.setAppType(am.getType());
						}
						if(!StringUtils.isEmpty(am.getSn())){
							pmr.setSn(am.getSn());
						} else {
							pmr.setSn(sourceSn);
						}
						mm.setExtJson(pmr.toString());
						if (LOG.isDebugEnabled()) {
							LOG.debug("MiddlewareMessage extjson值为:{}",mm.getExtJson());
						}
					}
					mm.setObjectId(messageRequest.getObjectId());
					mm.setReceiverIds(messageRequest.getReceiverIds());
					mm.setSenderId(messageRequest.getSenderId());
					mm.setSenderName(messageRequest.getSenderName());
					mm.setSendTime(messageRequest.getSenderTime());
					mm.setStatus(0);

					if (messageRequest.getMessageType() == null) {
						messageRequest.setMessageType(0);
					}
					mm.setMessageType(messageRequest.getMessageType());
					// Unlike the negative-appId path, subAppId here comes from the request's
					// subAppId rather than from its deviceType.
					mm.setSubAppId(messageRequest.getSubAppId());

					if (LOG.isDebugEnabled()) {
						LOG.debug("开始保存MiddlewareMessage:{}", JSON.toJSONString(mm));
					}
					middlewareMessageService.save(mm);
				}
			} else {
				// A null or empty menu list saves nothing and only logs, yet the caller still
				// receives 1 from validation.
				LOG.error("根据企业ID  {},应用ID {}未查询到应用信息", messageRequest.getCompanyId(), messageRequest.getAppId());
			}
		}

	}



	/**
	 * Adds the receiverIds check to the shared ones. Returns 1 after saving, or 0 when validation
	 * rejects the request.
	 */
	@Override
	public long sendAccountMsg(MessageRequest messageRequest) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Enter into sendAccountMsg......");
		}
		long result = validateRequest(messageRequest, true);
		if (result == 1) {
			saveMiddlewareMessage(messageRequest);
		}
		return result;
	}

	/**
	 * Skips the receiverIds check, so a company-wide message may carry no receivers; otherwise it
	 * matches sendAccountMsg.
	 */
	@Override
	public long sendCompanyMsg(MessageRequest messageRequest) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Enter into sendCompanyMsg......");
		}
		long result = validateRequest(messageRequest, false);
		if (result == 1) {
			saveMiddlewareMessage(messageRequest);
		}
		return result;
	}

}
