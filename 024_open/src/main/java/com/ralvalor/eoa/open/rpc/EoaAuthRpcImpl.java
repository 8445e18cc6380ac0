/*
 * Implements the open-platform RPC calls that outside apps use. It turns a corp id and secret into
 * access tokens and JS tickets through the auth service, and resolves login codes into user or
 * account beans. It also pushes messages through the push proxy, and serves menus, contact sync
 * data and signed file-server URLs. Most methods check their arguments first and report failure as
 * code 500 on a result bean or map rather than by throwing. The bean-returning methods leave the
 * code unset on success, while the map-returning methods put 200 themselves. jsApiAuthParams
 * chains the token and ticket calls itself, and the upload-URL methods share one signing scheme
 * built from the company's file-server user id, secret and a timestamp ten minutes ahead.
 */
package com.ralvalor.eoa.open.rpc;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.as.exception.AuthException;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.bean.DeptEmployee;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.open.bean.AccountInfoResultBean;
import com.ralvalor.eoa.open.bean.AppMenuResultBean;
import com.ralvalor.eoa.open.bean.CompanyAuthorityAccount;
import com.ralvalor.eoa.open.bean.CompanyFileServerResultBean;
import com.ralvalor.eoa.open.bean.ContactsResponse;
import com.ralvalor.eoa.open.bean.DeptResponse;
import com.ralvalor.eoa.open.bean.EmployeeBean;
import com.ralvalor.eoa.open.bean.EmployeeResponse;
import com.ralvalor.eoa.open.bean.JsApiAuthResultBean;
import com.ralvalor.eoa.open.bean.MessageBean;
import com.ralvalor.eoa.open.bean.PushMsgResultBean;
import com.ralvalor.eoa.open.bean.TicketResultBean;
import com.ralvalor.eoa.open.bean.TokenResultBean;
import com.ralvalor.eoa.open.bean.UserInfoResultBean;
import com.ralvalor.eoa.open.util.SignUtil;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.util.DESCoder;
import com.ralvalor.eoa.util.HmacSha1;
import com.ralvalor.eoa.util.UUIDUtil;
import com.ralvalor.platform.util.json.JSONUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;

/**
 * Registered both as a Spring service and as a repository bean named eoaAuthRpcImpl. Apart from
 * the logger, every field is an injected collaborator, so concurrent calls share only those
 * services and no per-call state.
 */
@Service
@Repository(value="eoaAuthRpcImpl")
public class EoaAuthRpcImpl implements EoaAuthRpc {

    /**
     * Named after the interface rather than this class, so logging configured for EoaAuthRpc
     * governs these messages. Several error logs below sit inside isDebugEnabled checks and
     * therefore appear only when debug logging is on.
     */
    private Logger LOG = LoggerFactory.getLogger(EoaAuthRpc.class);
    
    /**
     * Code placed on beans and maps for every rejected or failed call; the map-returning methods
     * use 200 for success.
     */
    private static final int ERROR_CODE = 500;

    /**
     * Auth service that issues access tokens and JS tickets and resolves one-time codes into user
     * JSON.
     */
    @Autowired
    private IAsService service;

    /**
     * Delivers a MessageRequest either to listed accounts or to a whole company; the methods below
     * treat a return of exactly 1 as success.
     */
    @Autowired
    private PushProxyService pushProxyService;
    
    /**
     * Supplies company records by id and the per-company file-server record holding userid,
     * usersecret and a delete flag.
     */
    @Autowired
    private CompanyService companyService;
    
    /**
     * Lists the menus visible to one user of one app.
     */
    @Autowired
    private IAppMenuService appMenuService;
    
    /**
     * Source of the department/employee tree and of the paged dept and employee sync data.
     */
    @Autowired
	private ContactsService contactsService;

    /**
     * Used only to read an employee's version for the tree.
     */
    @Autowired
	private EmployeeService employeeService;

    /**
     * Used only to read a department's version for the tree.
     */
    @Autowired
   	private DeptService deptService;

	/**
	 * Both arguments must be non-empty. Any exception from the auth service is logged and
	 * swallowed, so a thrown error and an empty token both end as code 500 with no token set.
	 */
	@Override
	public TokenResultBean getAccessToken(String corpId, String corpSecret) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取accessToken请求corpId:{}", corpId);
		}
		TokenResultBean tokenResultBean = new TokenResultBean();
		if (corpId == null || StringUtils.isEmpty(corpId) || corpSecret == null || StringUtils.isEmpty(corpSecret)) {
			tokenResultBean.setCode(ERROR_CODE);
			return tokenResultBean;
		}
		// Starts empty so that a swallowed exception falls into the same empty-token branch as a
		// blank reply.
		String acceccToken = "";
		try {
			acceccToken = service.getAccessToken(corpId, corpSecret);
		} catch (Exception e) {
			LOG.error("生成accessToken 出错", e);
		}
		if (StringUtils.isNotEmpty(acceccToken)) {
			tokenResultBean.setAccessToken(acceccToken);
		} else {
			tokenResultBean.setCode(ERROR_CODE);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取accessToken,客户端返回：{}", JSON.toJSONString(tokenResultBean));
		}
		return tokenResultBean;

	}

	/**
	 * Only AuthException is caught here, so any other exception from the auth service reaches the
	 * caller. An empty ticket yields code 500.
	 */
	@Override
	public TicketResultBean getJsTicket(String accessToken) {
		TicketResultBean ticketResultBean = new TicketResultBean();
		if (accessToken == null || StringUtils.isEmpty(accessToken)) {
			ticketResultBean.setCode(ERROR_CODE);
			return ticketResultBean;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取jsTicket请求, accessToken:{}", accessToken);
		}
		String jsTiket = "";
		try {
			jsTiket = service.getJsTicket(accessToken);
		} catch (AuthException e) {
			LOG.error("生成jsTicket 出错", e);
		}
		if (StringUtils.isNotEmpty(jsTiket)) {
			ticketResultBean.setJsTicket(jsTiket);
		} else {
			ticketResultBean.setCode(ERROR_CODE);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取jsTicket ,客户端返回：{}", JSON.toJSONString(ticketResultBean));
		}
		return ticketResultBean;
	}

	/**
	 * Fetches the user JSON for a one-time code and maps it onto EmployeeBean. A failure in either
	 * the call or the JSON mapping leaves the bean null, which becomes code 500.
	 */
	@Override
	public UserInfoResultBean getUserInfo(String code) {
		UserInfoResultBean userInfoResultBean = new UserInfoResultBean();
		if (code == null || StringUtils.isEmpty(code)) {
			userInfoResultBean.setCode(ERROR_CODE);
			return userInfoResultBean;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取用户信息, code:{}", code);
		}
		EmployeeBean employeeBean = null;
		String user=""; 
		try {
			user=service.getUserInfo(code);
			employeeBean=(EmployeeBean)JSONUtil.toSimpleJavaBean(user, EmployeeBean.class);
		} catch (Exception e) {
			LOG.error("获取用户信息出错或转JSON失败", e);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取用户信息 ,客户端返回：{}", JSON.toJSONString(employeeBean));
		}
		if (employeeBean != null) {
			userInfoResultBean.setEmployeeBean(employeeBean);
		} else {
			userInfoResultBean.setCode(ERROR_CODE);
		}
		return userInfoResultBean;
	}

	/**
	 * Makes the same auth call as getUserInfo but maps the JSON onto CompanyAuthorityAccount, so
	 * the two differ only in which fields of the user JSON reach the caller.
	 */
	@Override
	public AccountInfoResultBean getAccountInfo(String code) {
		AccountInfoResultBean accountInfoResultBean=new AccountInfoResultBean();
		if (code == null || StringUtils.isEmpty(code)) {
			accountInfoResultBean.setCode(ERROR_CODE);
			return accountInfoResultBean;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取用户信息, code:{}", code);
		}

		CompanyAuthorityAccount companyAuthorityAccount = null ;
		String user ="";
		try {
			user = service.getUserInfo(code);
			companyAuthorityAccount = (CompanyAuthorityAccount)JSONUtil.toSimpleJavaBean(user, CompanyAuthorityAccount.class);
		} catch (Exception e) {
			LOG.error("获取用户信息出错或转JSON失败",e);
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取用户信息,客户端返回：{}", JSON.toJSONString(companyAuthorityAccount));
		}

		if (companyAuthorityAccount != null) {
			accountInfoResultBean.setCompanyAuthorityAccount(companyAuthorityAccount);
		} else {
			accountInfoResultBean.setCode(ERROR_CODE);
		}
		return accountInfoResultBean;
	}

    /**
     * Processes messages in order and stops at the first one that fails validation or whose
     * appType is not 2, returning code 500; messages before it have already been pushed. A push
     * that does not return 1 sets code 500 but the loop goes on, so one failure marks the whole
     * batch while later messages are still sent.
     */
    @Override
	public PushMsgResultBean pushMsg(List<MessageBean> msgList, String companyId) {
		PushMsgResultBean pushMsgResultBean = new PushMsgResultBean();
		if (LOG.isDebugEnabled()) {
			LOG.debug("发布推送, messageBeanList:{}", JSON.toJSONString(msgList));
		}
		// A null or empty list is rejected before any message is looked at.
		if (null == msgList || msgList.size() == 0) {
			pushMsgResultBean.setCode(ERROR_CODE);
			return pushMsgResultBean;
		}
		// 遍历前端传进来的推送内容
		for (MessageBean message : msgList) {
			// 判断messageBean 是否合法
			if (message.getAppId() == null || message.getTitle() == null ||
					org.springframework.util.StringUtils.isEmpty(message.getAppName()) ||
					message.getObjectId() == null || message.getSenderId() == null ||
					message.getSenderName() == null || message.getOnclick() == null ) {
				pushMsgResultBean.setCode(ERROR_CODE);
				return pushMsgResultBean;
			}
			// Only appType 2 is accepted; a null or any other type ends the whole call with 500.
			if (null != message.getAppType() && message.getAppType() == 2) {

				MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
				String decrypt = null;
				// The appId arrives encrypted. If the first decryption throws, it is retried with
				// companyId as the key. A second failure leaves the method as
				// IllegalArgumentException rather than as a result code.
				try {
					decrypt = DESCoder.decryptReturnStr(message.getAppId()+"", "");
				} catch (Exception e) {
					LOG.error("解密失败", e);
					try {
						decrypt = DESCoder.decryptReturnStr(message.getAppId()+"", String.valueOf(companyId));
					} catch (Exception e1) {
						long appId = 9999;
						LOG.error("第二次解密又出现异常", e1);
						throw new IllegalArgumentException("请求参数非法");
					}
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("解密之后的appId:{}-------------->>>", decrypt);
				}
				// Parsing and reformatting normalises the decrypted text, for example "0042"
				// becomes 42 and then "42". Non-numeric text throws NumberFormatException out of
				// the method.
				long appId = Long.parseLong(decrypt);
				pmr.setAppId(String.valueOf(appId));
				pmr.setAppName(message.getAppName());
				pmr.setAppType(2);
				pmr.setCompanyId(companyId + "");
				//先设置一个默认值
				boolean sentAccountFlag = true;
				if (!org.springframework.util.StringUtils.isEmpty(message.getReceiverIds())) {
					pmr.setReceiverIds(message.getReceiverIds());
					sentAccountFlag=true;
				} else {
					pmr.setReceiverIds("");
					sentAccountFlag=false;
				}
				// Sender time and time are read by two separate clock calls, so they can differ by
				// a millisecond.
				pmr.setSenderTime(System.currentTimeMillis());
				pmr.setObjectId(message.getObjectId());
				pmr.setTitle(message.getTitle());
				pmr.setContent(message.getContent());
				pmr.setTime(System.currentTimeMillis());
				pmr.setSenderId(message.getSenderId());
				pmr.setSenderName(message.getSenderName());
				// Message type 0 and business type 4 are fixed for this path; the H5 variant uses
				// the third-party middleware type instead.
				pmr.setMessageType(0);
				pmr.setPushBusinessType(4);
                pmr.setOnclick(message.getOnclick());
                // The caller's extend value is passed through unchanged here, unlike pushMsgForH5,
                // which replaces it.
                pmr.setExtend(message.getExtend());
				MessageRequest messageRequest = new MessageRequest(pmr);
				long result = 0l;
				// 有接收人时按账号推送，否则推送给整个企业
				if(sentAccountFlag) {
					result = pushProxyService.sendAccountMsg(messageRequest);
				}else {
					result= pushProxyService.sendCompanyMsg(messageRequest);
				}
				if (result == 1) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("发推送内容{} {}", JSON.toJSONString(messageRequest), JSON.toJSONString(pmr));
					}
				} else {
					pushMsgResultBean.setCode(ERROR_CODE);
					if (LOG.isDebugEnabled()) {
						LOG.debug("发推送失败");
					}
				}

			} else {
				pushMsgResultBean.setCode(ERROR_CODE);
				return pushMsgResultBean;
			}
		}
		return pushMsgResultBean;

	}

	/**
	 * Builds what a client needs to sign JS API calls: corpId, a UUID nonce, the current time in
	 * milliseconds, and a signature from SignUtil over ticket, nonce and timestamp. The company's
	 * stored corpId and secret drive a fresh token and ticket request on every call.
	 */
	@Override
	public JsApiAuthResultBean jsApiAuthParams(String companyId) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("获得待终端签名信息, companyId:{}", companyId);
		}
		Long companyID = null;
		JsApiAuthResultBean jsApiAuthResultBean = new JsApiAuthResultBean();
		if (companyId == null || StringUtils.isEmpty(companyId)) {
			jsApiAuthResultBean.setCode(ERROR_CODE);
			jsApiAuthResultBean.setMsg("传入参数:companyId为空");
			return jsApiAuthResultBean;
		}
		// If parsing fails, companyID stays null for the lookup below, and the failure is logged
		// only when debug is enabled.
		try {
			companyID = Long.parseLong(companyId);
		} catch (Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.error("格式化companyId出现异常", e);
			}
		}
		// An unknown company stops the call with its own message before any auth request is made.
		Company company = companyService.getById(companyID);
		if (company == null) {
			jsApiAuthResultBean.setCode(ERROR_CODE);
			jsApiAuthResultBean.setMsg("企业账号为空");
			return jsApiAuthResultBean;
		}
		//准备好返回参数
		try {
			String accessToken = null;
			String jsTicket = null;
			accessToken  = service.getAccessToken(company.getCorpId(), company.getCorpSecret());
			// The token is checked before the ticket request because that request is made with it.
			if(StringUtils.isEmpty(accessToken)){
				if (LOG.isErrorEnabled()) {
					LOG.error("调用认证服务器接口accessToken值为空");
				}
				jsApiAuthResultBean.setCode(ERROR_CODE);
				jsApiAuthResultBean.setMsg("服务端异常请稍后重试");
				return jsApiAuthResultBean;
			}
			jsTicket=service.getJsTicket(accessToken);
			String noncestr = UUIDUtil.getUUID();
			// The same timestamp value is both signed and returned, so the returned field matches
			// exactly what went into the signature.
			long timestamp = System.currentTimeMillis();
			String sign = SignUtil.sign(jsTicket, noncestr, String.valueOf(timestamp));
			jsApiAuthResultBean.setCorpId(company.getCorpId());
			jsApiAuthResultBean.setSignature(sign);
			jsApiAuthResultBean.setNoncestr(noncestr);
			jsApiAuthResultBean.setTimestamp(timestamp);
			jsApiAuthResultBean.setInnerAppFlag(1);
		} catch (Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.error("调用认证服务器接口出现异常",e);
			}
			jsApiAuthResultBean.setCode(ERROR_CODE);
			jsApiAuthResultBean.setMsg("服务端异常请稍后重试");
		}
		return jsApiAuthResultBean;
	}

	/**
	 * Zero ids count as missing, as do a null clientType and an empty sn.
	 */
	@Override
	public AppMenuResultBean getAppMenus(Long userId, Long companyId,
			String sn, Long appId, Integer clientType) {
		AppMenuResultBean appMenuResultBean = new AppMenuResultBean();
		//格式请求参数
		if (userId == null || userId == 0l
				|| companyId == null || companyId == 0l
				|| StringUtils.isEmpty(sn)
				|| appId == null || appId == 0l
				|| clientType == null) {
			appMenuResultBean.setCode(ERROR_CODE);
			return appMenuResultBean;
		}
		// Each domain AppMenu is copied into the open-API AppMenu by Spring BeanUtils, which
		// copies only properties whose names match in both classes and whose types are assignable.
		// The result keeps the service's order.
		List<AppMenu> appMenuList = appMenuService.listByUser(userId, companyId, sn, appId, clientType);
		List<com.ralvalor.eoa.open.bean.AppMenu> appMenuResultList = new ArrayList<com.ralvalor.eoa.open.bean.AppMenu>();
		for (AppMenu appMenu : appMenuList) {
			com.ralvalor.eoa.open.bean.AppMenu resultAppMenu = new com.ralvalor.eoa.open.bean.AppMenu();
			BeanUtils.copyProperties(appMenu, resultAppMenu);
			appMenuResultList.add(resultAppMenu);
		}
		appMenuResultBean.setAppMenuList(appMenuResultList);
		return appMenuResultBean;
	}

	/**
	 * Returns a copy of the company's file-server record as stored. Unlike the URL methods below,
	 * it does not look at the delete flag.
	 */
	@Override
	public CompanyFileServerResultBean getFileServerUrl(Long companyId) {
		CompanyFileServerResultBean companyFileServerResultBean = new CompanyFileServerResultBean();
		//格式请求参数
		if (companyId == null || companyId == 0l) {
			companyFileServerResultBean.setCode(ERROR_CODE);
			return companyFileServerResultBean;
		}
		CompanyFileServer cfs = companyService.getByCompanyId(companyId);
		if (cfs == null) {
			companyFileServerResultBean.setCode(ERROR_CODE);
			return companyFileServerResultBean;
		}
		com.ralvalor.eoa.open.bean.CompanyFileServer companyFileServer = new com.ralvalor.eoa.open.bean.CompanyFileServer();
		BeanUtils.copyProperties(cfs, companyFileServer);
		companyFileServerResultBean.setCompanyFileServer(companyFileServer);
		return companyFileServerResultBean;
	}

	/**
	 * Follows the same validation, decryption, early-exit and routing rules as pushMsg, with three
	 * differences. The decrypted appId is forwarded as text without numeric parsing. The message
	 * type is the third-party middleware type. extend is replaced by a map of type "thridAppPush"
	 * and the message content.
	 */
	@Override
	public PushMsgResultBean pushMsgForH5(List<MessageBean> msgList, String companyId) {
		PushMsgResultBean pushMsgResultBean = new PushMsgResultBean();
		if (LOG.isDebugEnabled()) {
			LOG.debug("发布推送, messageBeanList:{}", JSON.toJSONString(msgList));
		}
		if (null == msgList || msgList.size() == 0) {
			pushMsgResultBean.setCode(ERROR_CODE);
			return pushMsgResultBean;
		}
		// 遍历前端传进来的推送内容
		for (MessageBean message : msgList) {
			// 判断messageBean 是否合法
			if (message.getAppId() == null || message.getTitle() == null ||
					org.springframework.util.StringUtils.isEmpty(message.getAppName()) ||
					message.getObjectId() == null || message.getSenderId() == null ||
					message.getSenderName() == null || message.getOnclick() == null) {
				pushMsgResultBean.setCode(ERROR_CODE);
				return pushMsgResultBean;
			}
			if (null != message.getAppType() && message.getAppType() == 2) {

				MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
				String appId = null;
				String decrypt = null;
				try {
					decrypt = DESCoder.decryptReturnStr(message.getAppId()+"", "");
				} catch (Exception e) {
					LOG.error("解密失败", e);
					try {
						decrypt = DESCoder.decryptReturnStr(message.getAppId()+"", String.valueOf(companyId));
					} catch (Exception e1) {
						decrypt = "9999";
						LOG.error("第二次解密又出现异常", e1);
						throw new IllegalArgumentException("请求参数非法");
					}
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("解密之后的appId:{}-------------->>>", decrypt);
				}
				// No Long parsing here, so a decrypted "0042" is forwarded as "0042".
				appId = decrypt;
				pmr.setMessageType(MessageAccount.MiddlewareMessageType.third_party.value);
				pmr.setAppId(appId);
				pmr.setAppName(message.getAppName());
				pmr.setAppType(2);
				pmr.setCompanyId(companyId + "");
				//先设置一个默认值
				boolean sentAccountFlag = true;
				if (!org.springframework.util.StringUtils.isEmpty(message.getReceiverIds())) {
					pmr.setReceiverIds(message.getReceiverIds());
					sentAccountFlag=true;
				} else {
					pmr.setReceiverIds("");
					sentAccountFlag=false;
				}
				pmr.setSenderTime(System.currentTimeMillis());
				pmr.setObjectId(message.getObjectId());
				pmr.setTitle(message.getTitle());
				pmr.setContent(message.getContent());
				pmr.setTime(System.currentTimeMillis());
				pmr.setSenderId(message.getSenderId());
				pmr.setSenderName(message.getSenderName());
				pmr.setMessageType(MessageAccount.MiddlewareMessageType.third_party.value);
				pmr.setPushBusinessType(4);
                pmr.setOnclick(message.getOnclick());
				// The caller's own extend value is discarded. The content therefore travels twice,
				// in content and in extend under "message".
				Map<String,Object> exetend =new HashMap<String ,Object>();
				exetend.put("type", "thridAppPush");
				exetend.put("message", message.getContent());
                pmr.setExtend(exetend);
				MessageRequest messageRequest = new MessageRequest(pmr);
				long result = 0l;
				// 有接收人时按账号推送，否则推送给整个企业
				if(sentAccountFlag) {
					result = pushProxyService.sendAccountMsg(messageRequest);
				}else {
					result= pushProxyService.sendCompanyMsg(messageRequest);
				}
				if (result == 1) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("发推送内容{} {}", JSON.toJSONString(messageRequest), JSON.toJSONString(pmr));
					}
				} else {
					pushMsgResultBean.setCode(ERROR_CODE);
					if (LOG.isDebugEnabled()) {
						LOG.debug("发推送失败");
					}
				}

			} else {
				pushMsgResultBean.setCode(ERROR_CODE);
				return pushMsgResultBean;
			}
		}
		return pushMsgResultBean;
	}

	/**
	 * Flattens the company's contacts tree into maps of open, id, code, name, sort, parentId and
	 * version. Each row costs one extra service lookup to fetch its version, so a tree of n rows
	 * makes n lookups.
	 */
	@Override
	public Map<String, Object> getDeptTree(Long companyId) {
		Map<String, Object> result = new HashMap<String, Object>();
        Map<String ,Object> param=new HashMap<String ,Object>();
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取部门和人员信息树, companyId:{}", companyId);
		}
		//格式请求参数
		if (companyId == null || companyId == 0l) {
			result.put("code", ERROR_CODE);
			return result;
		}
        param.put("companyId", companyId);
        // The service receives a parameter map holding only companyId.
        List<DeptEmployee> resultList=contactsService.tree(param);
		//返回参数
		List<Map<String ,Object>> returnList =new ArrayList<Map<String,Object>>();
		//非空判断
		if(null!=resultList &&!resultList.isEmpty()){
			//开始遍历添加返回参数
			for(DeptEmployee deptEmployee:resultList){
				Map<String ,Object> map =new HashMap<String ,Object>();
				// A row with neither employee name nor employee id is a department node. Spring's
				// isEmpty accepts any object and is true for null or an empty string, so the test
				// works whatever type the id has.
				if(org.springframework.util.StringUtils.isEmpty(deptEmployee.getEmployeeName())&&org.springframework.util.StringUtils.isEmpty(deptEmployee.getEmployeeId())){
					Dept dept=deptService.getDept(deptEmployee.getDeptId());
					map.put("open", true);
					map.put("id", deptEmployee.getDeptId());
					map.put("code", deptEmployee.getDeptCode());
					map.put("name", deptEmployee.getDeptName());
					map.put("sort", deptEmployee.getDeptSort());
					map.put("parentId", deptEmployee.getDeptParentId());
					map.put("version",dept.getVersion());
				}else{
					// Employee nodes are leaves: open is false, code is null and parentId is the
					// owning department's id.
					Employee employee=employeeService.getEmployee(deptEmployee.getEmployeeId());
					map.put("open", false);
					map.put("id", deptEmployee.getEmployeeId());
					map.put("code", null);
					map.put("name", deptEmployee.getEmployeeName());
					map.put("sort", deptEmployee.getEmployeeSort());
					map.put("parentId", deptEmployee.getDeptId());
					map.put("version",employee.getVersion());
				}
				returnList.add(map);
			}
		}
		// A null or empty tree still yields code 200 with an empty treeList.
		result.put("code", 200);
		result.put("treeList", returnList);
		if (LOG.isDebugEnabled()) {
			LOG.debug("获取部门和人员信息树,返回客户端：{}", JSON.toJSONString(result));
		}
		return result;
	}

	/**
	 * Hands paging to deptSync using firstSync, count, version and companyId, then reuses the map
	 * it returns as the result. version is a primitive, so it is always present and 0 is passed as
	 * is.
	 */
	@Override
	public Map<String, Object> getDeptList(String firstSync, Integer count, long version, Long companyId) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("RPC获取部门--第一次同步标识:{},每次拉取条数:{},version字段为:{}",firstSync, count, version);
		}
		//初始化返回参数
		Map<String ,Object> result=new HashMap<String ,Object>();
		//参数为空判断
		if (StringUtils.isEmpty(firstSync) || count == null || companyId == null || companyId == 0) {
			result.put("code", ERROR_CODE);
			return result;
		}
		Map<String ,Object> param=new HashMap<String ,Object>();
		param.put("firstSync",firstSync);
		param.put("count", count);
		param.put("version", version);
		param.put("companyId", companyId);
		result=contactsService.deptSync(param);
		// Put after the sync, so 200 overwrites any code the returned map may already hold.
		result.put("code", 200);
		//需要返回非空判断
		List<Dept> deptList=(List<Dept>)result.get("deptList");
		if(deptList!=null){
			List<DeptResponse> depts=new ArrayList<DeptResponse>();
			for(Dept dept:deptList){
				DeptResponse resp=new DeptResponse();
				resp.setId(dept.getId());
				resp.setName(dept.getName());
				resp.setNameShortPinyin(dept.getNameShortPinyin());
				resp.setNameFullPinyin(dept.getNameFullPinyin());
				resp.setSort(dept.getSort());
				resp.setParentId(dept.getParentId());
				resp.setDeleteFlag(dept.getDeleteFlag());
				resp.setVersion(dept.getVersion());
				resp.setCompanyId(dept.getCompanyId());
				resp.setCreateTime(dept.getCreateTime());
				depts.add(resp);
			}
			// The list is replaced in place by a JSON string of DeptResponse objects, so callers
			// receive text, not a list. Other keys from the sync pass through untouched.
			result.put("deptList",JSON.toJSONString(depts));
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("返回结果集为:{}", JSON.toJSON(result));
		}
		return result;
	}

	/**
	 * Same flow as getDeptList using employeeSync. Each EmployeeAccount is reshaped into an
	 * EmployeeResponse and the list is then serialised to a JSON string under employeeList.
	 */
	@Override
	public Map<String, Object> getEmployeeList(String firstSync, Integer count, long version, Long companyId) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("RPC获取员工--第一次同步标识:{},每次拉取条数:{},version字段为:{}",firstSync, count, version);
		}
		//初始化返回参数
		Map<String ,Object> result=new HashMap<String ,Object>();
		//参数为空判断
		if (StringUtils.isEmpty(firstSync) || count == null || companyId == null || companyId == 0) {
			result.put("code", ERROR_CODE);
			return result;
		}
		Map<String ,Object> param=new HashMap<String ,Object>();
		param.put("firstSync",firstSync);
		param.put("count", count);
		param.put("version", version);
		param.put("companyId", companyId);
		result=contactsService.employeeSync(param);
		result.put("code", 200);
		//需要返回非空判断
		List<EmployeeAccount> employeeList=(List<EmployeeAccount>)result.get("employeeList");
		if(employeeList!=null){
			List<EmployeeResponse> listResp=new ArrayList<EmployeeResponse>();
			for(EmployeeAccount employeeAccount:employeeList){
				//循环employeeList,构建返回结果集
				EmployeeResponse resp=new EmployeeResponse();
				resp.setId(employeeAccount.getId());
				resp.setName(employeeAccount.getName());
				resp.setNameShortPinyin(employeeAccount.getNameShortPinyin());
				resp.setNameFullPinyin(employeeAccount.getNameFullPinyin());
				resp.setAvatarUrl(employeeAccount.getAvatarUrl());
				// sourceAvatar is derived from avatarUrl by getSorceFileName and is null when no
				// name can be cut out.
				resp.setSourceAvatar(getSorceFileName(employeeAccount.getAvatarUrl()));
				resp.setMobilePhone(employeeAccount.getMobilePhone());
				resp.setEmail(employeeAccount.getEmail());
				resp.setFax(employeeAccount.getFax());
				resp.setLandLine(employeeAccount.getLandLine());
				resp.setOfficeLocation(employeeAccount.getOfficeLocation());
				resp.setJobNumber(employeeAccount.getJobNumber());
				resp.setGender(employeeAccount.getGender());
				resp.setExtendedPhone(employeeAccount.getExtendedPhone());
				resp.setDeleteFlag(employeeAccount.getDeleteFlag());
				resp.setIdNumber(employeeAccount.getIdNumber());
				resp.setVersion(employeeAccount.getVersion());
				resp.setJobName(employeeAccount.getJobName());
				resp.setTechTitle(employeeAccount.getTechTitle());
				// companyId is taken from the request argument, not from the account record.
				resp.setCompanyId(companyId);
				resp.setSort(employeeAccount.getSort());
				// imFunctionSwitch is 1 exactly when the account has a non-empty imId, otherwise
				// 0.
				if(StringUtils.isEmpty(employeeAccount.getImId())){
					resp.setImFunctionSwitch(0);
				}else{
					resp.setImFunctionSwitch(1);
				}
				resp.setImCreateTime(employeeAccount.getImCreateTime());
				resp.setImId(employeeAccount.getImId());
				// Each department link is reduced to its link id, department id and department
				// name.
				List<Contacts> departments=employeeAccount.getDepartments();
				List<ContactsResponse> responses=new ArrayList<ContactsResponse>();
				for(Contacts department:departments){
					ContactsResponse response=new ContactsResponse();
					response.setDepartmentId(department.getDepartmentId());
					response.setDepartmentName(department.getDeptName());
					response.setId(department.getId());
					responses.add(response);
				}
				resp.setDepartments(responses);
				listResp.add(resp);
			}
			result.put("employeeList",JSON.toJSONString(listResp));
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("返回结果集为:{}", JSON.toJSON(result));
		}
		return result;
	}

	/**
	 * 从avatarUrl 中截取 "=" 与 "&" 之间的原文件名;无法截取时返回null
	 */
	private final String getSorceFileName(String fileName) {
		if (org.springframework.util.StringUtils.isEmpty(fileName)) {
			return null;
		}
		try {
			// Both positions must be above 0, so text beginning with = or & gives null. Example:
			// "x?name=a.png&s=1" gives "a.png". In "x&y=z" the & comes before the =, so substring
			// throws and the catch returns null.
			if(fileName.indexOf("=") > 0 && fileName.indexOf("&") > 0){
				return fileName.substring(fileName.indexOf("=") + 1, fileName.indexOf("&"));
			} else {
				return null;
			}
		} catch (Exception e) {
			LOG.error("获取的图片原文件名：{}",fileName);
			LOG.error("截取图片文件名出错：{}", e);
			return null;
		}
	}

	/**
	 * Returns an upload URL whose ts lies ten minutes ahead. The signature comes from
	 * HmacSha1.hamcsha1 over userid followed by ts, keyed with the company's usersecret; for
	 * userid "u1" and ts 600123 the signed text is "u1600123". A missing record or one with delete
	 * flag 1 gives 500.
	 */
	@Override
	public Map<String, Object> fileServerUrl(Long companyId) {
        Map<String ,Object> result=new HashMap<String,Object>();
		//格式化参数
		if(companyId==null||companyId==0){
			result.put("code", ERROR_CODE);
			return result;
		}
		CompanyFileServer cfs = companyService.getByCompanyId(companyId);
		if(cfs==null||cfs.getDeleteFlag()==1){
			//企业账号对应的文件服务不存在或已删除
			if (LOG.isDebugEnabled()) {
				LOG.error("该账户下企业:{}文件服务出现异常",companyId);
			}
			result.put("code", ERROR_CODE);
			return result;
		}
		//准备返回参数
		Long ts = System.currentTimeMillis()+10*60*1000;
		try {
			String sign =null;
			sign = HmacSha1.hamcsha1(new StringBuffer(cfs.getUserid()).append(ts).toString(), cfs.getUsersecret());
			// The base URL comes from the FILE_SERVER_URL configuration key, with /upload and the
			// userid, ts and sign query parameters appended.
			String url= ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
			if(LOG.isDebugEnabled()){
				LOG.debug("url地址是"+new StringBuffer(url).append("/upload?userid=").append(cfs.getUserid())
						.append("&ts=").append(ts).append("&sign=").append(sign).toString());
			}
			result.put("code", 200);
			result.put("url",new StringBuffer(url).append("/upload?userid=").append(cfs.getUserid())
						.append("&ts=").append(ts).append("&sign=").append(sign).toString());
		} catch (InvalidKeyException | NoSuchAlgorithmException e) {
			if(LOG.isDebugEnabled()){
				LOG.error("摘要算法出现异常", e);
			}
		}
		return result;

	}

	/**
	 * perm 1 returns the plain public URL, base plus "/" plus fileid, with no signature. Any other
	 * value takes the signed private path through HmacSha1.getDownloadUrl, including null and
	 * negatives, which are set to 0. Its expiry lies depayMin minutes ahead, and a null or
	 * non-positive depayMin becomes 10.
	 */
	@Override
	public Map<String, Object> getFile(String fileid, Integer perm, Integer depayMin, Long companyId) {
		//初始化返回参数
		Map<String ,Object> result=new HashMap<String ,Object>();
		String returnStr = null;
		//格式化参数
		if(StringUtils.isEmpty(fileid)||companyId==null||companyId==0){
			result.put("code", ERROR_CODE);
			return result;
		}
		if(depayMin == null || depayMin <= 0){
			depayMin = 10;
		}
		if(perm == null || perm <= 0){
			perm = 0;
		}
		if(perm == 1){
			//公有直接返回地址
			String url= ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
			returnStr = url+"/" + fileid;
			result.put("code", 200);
			result.put("url",returnStr);
		} else {
			//私有带签名返回
			CompanyFileServer cfs = companyService.getByCompanyId(companyId);
			if(cfs==null||cfs.getDeleteFlag()==1){
				//企业账号对应的文件服务不存在或已删除
				if (LOG.isDebugEnabled()) {
					LOG.error("该账户下企业:{}文件服务出现异常",companyId);
				}
				result.put("code", ERROR_CODE);
				return result;
			}
			//准备返回参数
			//depayMin分钟后过期
			Long ts = System.currentTimeMillis() + depayMin * 60L  * 1000;
			try {
				//加载url地址
				String url= ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
				returnStr = HmacSha1.getDownloadUrl(fileid, cfs.getUsersecret(), url, ts);
				result.put("code", 200);
				result.put("url",returnStr);
			} catch (Exception e) {
				if(LOG.isDebugEnabled()){
					LOG.error("摘要算法出现异常", e);
				}
				result.put("code", ERROR_CODE);
			}
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("下载的地址{}", returnStr);
		}
		return result;
	}
	
	/**
	 * Signs the same way as fileServerUrl but points at /trunkupload. It logs a missing or deleted
	 * record at error level whatever the debug setting, and returns 500 when signing throws.
	 */
	@Override
	public Map<String, Object> trunkFileServerUrl(Long companyId) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Enter into trunkFileServerUrl......");
		}
		Map<String, Object> result = new HashMap<String, Object>();
		// 格式化参数
		if (companyId == null || companyId == 0) {
			result.put("code", ERROR_CODE);
			return result;
		}
		CompanyFileServer cfs = companyService.getByCompanyId(companyId);
		if (cfs == null || cfs.getDeleteFlag() == 1) {
			// 企业账号对应的文件服务不存在或已删除
			LOG.error("该账户下企业:{}文件服务出现异常", companyId);
			result.put("code", ERROR_CODE);
			return result;
		}
		// 准备返回参数
		Long ts = System.currentTimeMillis() + 10 * 60 * 1000;
		try {
			String sign = null;
			sign = HmacSha1.hamcsha1(new StringBuffer(cfs.getUserid()).append(ts).toString(), cfs.getUsersecret());
			String url = ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
			String returnFileServerUrl = new StringBuffer(url).append("/trunkupload?userid=").append(cfs.getUserid())
					.append("&ts=").append(ts).append("&sign=").append(sign).toString();
			if (LOG.isDebugEnabled()) {
				LOG.debug("url地址是{}", returnFileServerUrl);
			}
			result.put("code", 200);
			result.put("url", returnFileServerUrl);
		} catch (InvalidKeyException | NoSuchAlgorithmException e) {
			LOG.error("摘要算法出现异常", e);
			result.put("code", ERROR_CODE);
		}
		return result;
	}

	/**
	 * Identical to trunkFileServerUrl except that the path is /trunkform.
	 */
	@Override
	public Map<String, Object> trunkFormFileServerUrl(Long companyId) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Enter into trunkFormFileServerUrl......");
		}
		Map<String, Object> result = new HashMap<String, Object>();
		// 格式化参数
		if (companyId == null || companyId == 0) {
			result.put("code", ERROR_CODE);
			return result;
		}
		CompanyFileServer cfs = companyService.getByCompanyId(companyId);
		if (cfs == null || cfs.getDeleteFlag() == 1) {
			// 企业账号对应的文件服务不存在或已删除
			LOG.error("该账户下企业:{}文件服务出现异常", companyId);
			result.put("code", ERROR_CODE);
			return result;
		}
		// 准备返回参数
		Long ts = System.currentTimeMillis() + 10 * 60 * 1000;
		try {
			String sign = null;
			sign = HmacSha1.hamcsha1(new StringBuffer(cfs.getUserid()).append(ts).toString(), cfs.getUsersecret());
			String url = ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
			String returnFileServerUrl = new StringBuffer(url).append("/trunkform?userid=").append(cfs.getUserid())
					.append("&ts=").append(ts).append("&sign=").append(sign).toString();
			if (LOG.isDebugEnabled()) {
				LOG.debug("url地址是{}", returnFileServerUrl);
			}
			result.put("code", 200);
			result.put("url", returnFileServerUrl);
		} catch (InvalidKeyException | NoSuchAlgorithmException e) {
			LOG.error("摘要算法出现异常", e);
			result.put("code", ERROR_CODE);
		}
		return result;
	}

}
