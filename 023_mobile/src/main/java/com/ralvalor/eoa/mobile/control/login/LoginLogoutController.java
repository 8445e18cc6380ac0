/*
 * Serves the client login, logout and token-refresh endpoints, keeping session and push state in
 * Redis under keys built by RedisConstants. login enforces a per-account daily password-error
 * counter and checks the salted MD5 password. It then issues a "UUID_expiryMillis" token, fills
 * the reply through LoginUtils and companyService, and records the push identifier both in Redis
 * and on the account. login2 decrypts a JSON-body password and delegates to login. logout and
 * refreshToken both read the AccountTokenValue placed in the request attribute "token". logout
 * clears the online flag and token cache and notifies the type "1" push id. refreshToken swaps the
 * cached token for a new one.
 */
package com.ralvalor.eoa.mobile.control.login;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.exception.AccountOrPwdErrorException;
import com.ralvalor.eoa.exception.PwdTryLimitException;
import com.ralvalor.eoa.mc.client.IPushAccountService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.utils.LoginUtils;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.pn.PnMessage;
import com.ralvalor.eoa.pn.PnNotifyBody;
import com.ralvalor.eoa.pn.PnRequest;
import com.ralvalor.eoa.util.DateUtil;
import com.ralvalor.eoa.util.DigestUtil;
import com.ralvalor.eoa.util.PasswordDecrypt;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.eoa.util.UUIDUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/")
public class LoginLogoutController{
	
	/** 登录/退出后在线状态标记 key 前缀 */
	public static final String REDIS_ONLINE_STATUS="EOA_REDIS_ONLINE_STATUS_";

	private Logger      LOG = LoggerFactory.getLogger(getClass());
	@Autowired
	private EmployeeAccountService employeeServiceAccountService;

	@Autowired
	private IBusinessFunctionsService businessFunctionsService;

	@Autowired
	private IEmployeeCertService employeeCertService;

	@Autowired
	private RedisUtil redisUtil;

	@Autowired
	private IPushAccountService pushAccountService;
	
	@Autowired
	private CompanyService companyService;
	
	@Autowired
	 private PushUtil pushUtil;
	
	@Autowired
	private LoginUtils loginUtils;
	
	/**
	 * Delegates entirely to loginUtils.getChipStatus with fixed arguments 0 and null; the
	 * surrounding code only times the call.
	 */
	@RequestMapping(value = "getChipStatus", method = RequestMethod.GET)
	@ApiVersion(1)
	public Map<String, Object> getChipStatus(String loginCode,Integer clientType) {
		// begin stays 0 when debug is off, but the elapsed time is only computed inside the
		// matching debug block, so no bogus duration is logged.
		Long begin=0L;
		if (LOG.isDebugEnabled())
		{
			LOG.debug("ENTER INTO getChipStatus......");
			begin=System.currentTimeMillis();
			LOG.debug("ENTER INTO getChipStatus......开始时间"+begin);
		}
		Map<String, Object> result = loginUtils.getChipStatus(loginCode,clientType,0,null);

		if (LOG.isDebugEnabled())
		{
			Long end =System.currentTimeMillis();
	        LOG.debug("end getChipStatus......结束时间"+end);
			LOG.debug("getChipStatus......consuming time"+(end-begin));
		}
		return result;
		
	}


	/**
	 * 登录
	 * @param request
	 * @param loginCode
	 * @param loginPassword
	 * @param version
	 * @return
	 */
	@RequestMapping("login")
	@ApiVersion(1)
	public Map<String, Object> login(HttpServletRequest request,String loginCode
			, String loginPassword,String imageCode,
			 @RequestHeader("imei") String imei,
			 @RequestHeader(value = "chipId",required = false) String chipId,
			 @RequestHeader("deviceName") String deviceName,
			 @RequestHeader("deviceId") String deviceId,
			 @RequestHeader("loginMode") String loginMode,
			 @RequestHeader("deviceVersion") String deviceVersion,
			 @RequestHeader("deviceType") String deviceType,
			 @RequestHeader("pushId") String pushId,
			Integer version) {

		if(StringUtils.isEmpty(loginCode)){
			throw new IllegalArgumentException("客户端请求参数loginCode为空");
		}
		if(StringUtils.isEmpty(loginPassword)){
			throw new IllegalArgumentException("客户端请求参数loginPassword为空");
		}
		
		//查询此账户当日输入错误次数
		long accountPasswordInputErrorToday=ConfigLoadSystem.getLongValue("EMPLOYEE_ACCOUNT_PASSWORD_INPUT_ERROR_TODAY",10);
		// The limit defaults to 10 when unconfigured; the counter is stored as a decimal string
		// under a key derived from loginCode.
		String passwordInputErrorCountValue=redisUtil.STRINGS.get(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode));
		//当日尚未输入密码错误过,跳过错误输入校验
		LOG.debug("查询账户:{}当日密码输入错误次数:{}",loginCode,passwordInputErrorCountValue);
		long passwordInputErrorCount=0;
		// "0" is treated like a missing key because a successful login writes "0" instead of
		// deleting it. With limit 10, a stored "10" throws PwdTryLimitException before the
		// password is even checked, while "9" proceeds.
		if(!StringUtils.isEmpty(passwordInputErrorCountValue)&&!"0".equals(passwordInputErrorCountValue)){
			//在缓存中,则需处理密码错误次数校验
			passwordInputErrorCount=Long.parseLong(passwordInputErrorCountValue);
			LOG.debug("查询错误输入次数:{}当日密码输入错误次数:{}",passwordInputErrorCount,passwordInputErrorCountValue);
			if(passwordInputErrorCount>=accountPasswordInputErrorToday){
				//密码重试次数超过上限
				throw new PwdTryLimitException("密码重试次数超过上限");
			}
		}
		//用户账号和密码验证
		EmployeeAccount account = loginUtils.getEmployeeAccountInfo(loginCode);
		// The stored password is compared with MD5Digest of the submitted plain password and the
		// configured salt.
		if(!account.getPassword().equals(DigestUtil.MD5Digest(loginPassword,
				ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_MD5_SALT")))){
			String errorCountValue=redisUtil.STRINGS.get(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode));
			// On a first failure the counter starts at 1 (passwordInputErrorCount was 0 here). Its
			// TTL is the seconds from now to DateUtil.getAfterDayZeroHour(1); e.g. a date 6 hours
			// ahead gives 21600000 ms / 1000 = 21600 seconds.
			if(StringUtils.isEmpty(errorCountValue)||"0".equals(errorCountValue)){
				//错误尚不在缓存中,则新写入缓存
				passwordInputErrorCount=passwordInputErrorCount+1;
				Date afterDate=DateUtil.getAfterDayZeroHour(1);
				//计算过期时间
				int experSecond=(int)(afterDate.getTime()-(System.currentTimeMillis()))/1000;
				redisUtil.STRINGS.setEx(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode),experSecond,passwordInputErrorCount+"");
			}else{
				// Later failures use incrBy, so the key keeps its TTL and the incremented value is
				// reported in the exception message.
				passwordInputErrorCount=redisUtil.STRINGS.incrBy(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode), 1);
			}
			throw new AccountOrPwdErrorException("密码错误次数为:"+passwordInputErrorCount);
		}
		//密码验证通过后，如果密码错误次数缓存中存在，需要清空
		redisUtil.STRINGS.set(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode), String.valueOf(0));

		// The empty map is handed to checkChip and replaced by whatever map it returns.
		Map<String, Object> result = new HashMap<>();
		//查询卡的状态信息
		result =loginUtils.checkChip(loginCode,deviceType,1,chipId,version,result);

		//创建account token
		long expireMS = System.currentTimeMillis() + ConfigLoadSystem.getLongValue("TOKEN_EXPIRE_SECOND")*1000;
		// The expiry is embedded in the token text; e.g. TOKEN_EXPIRE_SECOND 7200 at time T gives
		// "uuid_" + (T + 7200000).
		String token = UUIDUtil.getUUID()+"_"+expireMS;
		Company company = companyService.getById(account.getCompanyId());
		
		// This value is serialized to JSON as tokenValue and passed with the token to
		// loginUtils.getVisitorId.
		AccountTokenValue accountToken = new AccountTokenValue(imei, chipId, deviceName, deviceId, loginMode,deviceType
				, token, account.getName(), account.getId()
				,account.getLoginCode()
				,account.getPassword()
				,account.getNickName(),account.getCompanyId());

		String tokenValue = JSON.toJSONString(accountToken);
		result.put("token", token);
		result.put("tokenExpire", expireMS);
		result.put("companyId", account.getCompanyId());
		// companyName is only present when the company lookup finds a row.
		if(company != null){
			result.put("companyName",company.getName());
		}
		//根据单位id获取文件服务器信息
		CompanyFileServer companyFileServer = companyService.getByCompanyId(account.getCompanyId());
		// File-server credentials and URL are returned only when a record exists; the URL defaults
		// to "".
		if(companyFileServer != null) {
			result.put("userId", companyFileServer.getUserid());
			result.put("userSecret", companyFileServer.getUsersecret());
			result.put("fdfsUrl", ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL",""));
		}

		//查询当前登录账户视频会议id
		result=loginUtils.getVisitorId(result,account,deviceType,token,tokenValue);

		//根据配置选择推送标识
		String androidPushId=pushId;
		// The first flag set to 1 wins in the order IMEI, chipId, deviceId, then loginCode + "_" +
		// imei; if none is set, the pushId header is kept. For example, loginCode "a" and imei "x"
		// with only PUSH_FLAG_ACCOUNT gives "a_x".
		if (ConfigLoadSystem.getIntValue("PUSH_FLAG_IMEI",0)==1){
			androidPushId=imei;
		}else if (ConfigLoadSystem.getIntValue("PUSH_FLAG_CHIPID",0)==1){
			androidPushId=chipId;
		}else if (ConfigLoadSystem.getIntValue("PUSH_FLAG_DEVICEID",0)==1){
			androidPushId=deviceId;
		}else if (ConfigLoadSystem.getIntValue("PUSH_FLAG_ACCOUNT",0)==1){
			androidPushId=loginCode+"_"+imei;
		}
		// getSet stores the new push id under the account+deviceType key and returns the previous
		// one in one Redis call; the branches below depend on that old value.
		String oldPushId = redisUtil.STRINGS.getSet(RedisConstants.getPushAccountPnIdKey(account.getLoginCode(), deviceType), androidPushId);


		// Reloaded through the account service and passed with oldPushId to
		// loginUtils.updatePushId, whose result is used for the push-id list below.
		EmployeeAccount employeeAccount =employeeServiceAccountService.getEmployeeAccount(loginCode);

		//更新账户推送id
		employeeAccount=loginUtils.updatePushId(employeeAccount,oldPushId,deviceType,loginCode);
		
		LOG.debug("当前登录账户老推送标识为:{},当前登录传递的推送标识为:{}",oldPushId,androidPushId);
		//不为空时,判断新老ID是否一致.发送登录消息
		if(StringUtils.isEmpty(oldPushId)){
			// A first login on this device type only needs the reverse mapping from push id to the
			// account key.
			redisUtil.STRINGS.set(RedisConstants.getPushPnIdAccountKey(androidPushId),RedisConstants.getPushAccountPnIdKey(account.getLoginCode(), deviceType));
		}else if(!oldPushId.equals(androidPushId)){
			// The push id changed, so the reverse mapping is added for the new id and the old
			// device gets a login message. Integer.valueOf throws NumberFormatException if
			// deviceType is not numeric.
			redisUtil.STRINGS.set(RedisConstants.getPushPnIdAccountKey(androidPushId),RedisConstants.getPushAccountPnIdKey(account.getLoginCode(), deviceType));
			//老的推送ID发送登录消息
			pushAccountService.sendLoginMsg(oldPushId,account.getCompanyId()
	    			,account.getId(),account.getName()
					,account.getId()+"",Integer.valueOf(deviceType));
		}else{
			//一致,则更新对应账户添加设备类型重写
			redisUtil.STRINGS.getSet(RedisConstants.getPushPnIdAccountKey(oldPushId),RedisConstants.getPushAccountPnIdKey(account.getLoginCode(), deviceType));
		}

		//存储推送id
		List<Map<String,Object>> list=new ArrayList<>();
		// The list holds one {pushId, type} entry. getAndroidPushId may replace androidPushId, and
		// that returned value becomes the target of the PC login message. The list itself is
		// stored on the account as JSON.
		Map<String,Object> pushIdMap=new HashMap<>();
		pushIdMap.put("pushId",androidPushId);
		pushIdMap.put("type",deviceType);
		list.add(pushIdMap);

		androidPushId=loginUtils.getAndroidPushId(list,employeeAccount,deviceType);
		//更新用户的pushId
		employeeServiceAccountService.updatePushId(JSON.toJSONString(list),loginCode);


		//返回用户基本信息到前台
		result=loginUtils.returnAccountInfoToClient(result,account,company);
		
		//根据个人信息中的设备类型进行判断，保存PC客户端他的在线状态
        if(accountToken.getDeviceType().equals("2")){
        	//PC端登录成功
        	redisUtil.STRINGS.set(REDIS_ONLINE_STATUS+accountToken.getId()+"_"+accountToken.getDeviceType(), "1");
        	// Only device type "2" gets the online flag and this notice, sent to the push id
        	// returned by getAndroidPushId.
        	String typeDesc="你已经在电脑登录成功";
			String optCode="1005";
			String optDesc="PC登录成功";
			String content="你已经在电脑登录成功";
			sendMessage(typeDesc,optCode,optDesc,content,androidPushId);
        }
		
		// Logs a copy so the token and userSecret entries stay in the returned map.
		if(LOG.isDebugEnabled()){
			//日志中不输出token和文件服务器密钥
			Map<String, Object> logResult = new HashMap<>(result);
			logResult.remove("token");
			logResult.remove("userSecret");
			LOG.debug("登录接口返回的结果值:{}", JSON.toJSONString(logResult));
		}
		// Added after the debug log, so loginTime never appears in it.
		result.put("loginTime", System.currentTimeMillis());
		return result;
	}



	/**
	 * Same "login" path, selected by ApiVersion 2, reading credentials from a JSON body instead of
	 * request parameters.
	 */
	@RequestMapping("login")
	@ApiVersion(2)
	public Map<String, Object> login2(HttpServletRequest request,@RequestBody Map<String,String> body,
		 @RequestHeader("imei") String imei,
		 @RequestHeader(value = "chipId",required = false) String chipId,
		 @RequestHeader("deviceName") String deviceName,
		 @RequestHeader("deviceId") String deviceId,
		 @RequestHeader("loginMode") String loginMode,
		 @RequestHeader("deviceVersion") String deviceVersion,
		 @RequestHeader("deviceType") String deviceType,
		 @RequestHeader("pushId") String pushId,
		 Integer version){
		// Rejects a missing body before any key is read.
		if(body == null){
			throw new IllegalArgumentException("客户端请求参数非法");
		}
		String loginCode = body.get("loginCode");
		String loginPassword = body.get("loginPassword");
		if(StringUtils.isEmpty(loginCode)){
			throw new IllegalArgumentException("客户端请求参数loginCode为空");
		}
		if(StringUtils.isEmpty(loginPassword)){
			throw new IllegalArgumentException("客户端请求参数loginPassword为空");
		}
		try{
			// Decryption is keyed by loginCode; only IllegalArgumentException is mapped to a
			// generic message, and other exceptions propagate.
			loginPassword = PasswordDecrypt.decrypt(loginCode, loginPassword);
		}catch (IllegalArgumentException e){
			LOG.error("解密出错：",e);
			throw new IllegalArgumentException("客户端请求参数非法");
		}
		// imageCode is passed as null, so the v1 flow runs unchanged on the decrypted password.
		Map<String, Object> result = login(request, loginCode,
				loginPassword, null, imei, chipId, deviceName, deviceId,
				loginMode, deviceVersion, deviceType, pushId,version);
		return result;
	}
	
	/**
	 * 退出登录
	 */
	@RequestMapping(value = "logout", method = RequestMethod.GET)
	@ApiVersion(1)
	public Map<String, Object> logout(HttpServletRequest request) {
		if(LOG.isDebugEnabled()){
			LOG.debug("进入退出接口......");
		}
		// The request attribute "token" must hold an AccountTokenValue; without it the request is
		// rejected.
		AccountTokenValue accountToken = (AccountTokenValue)(request.getAttribute("token"));
		if(accountToken==null){
			throw new IllegalArgumentException("非法请求");
		}
		EmployeeAccount employeeAccount = employeeServiceAccountService.getEmployeeAccount(accountToken.getLoginCode());
		if(employeeAccount==null){
			throw new IllegalArgumentException("非法请求");
		}
		
		//当前用户登出后在线状态
		redisUtil.KEYS.del(REDIS_ONLINE_STATUS+accountToken.getId()+"_"+accountToken.getDeviceType());
		// Deleting the cached token key is what ends the session.
		redisUtil.delete(RedisConstants.getAccountCacheTokenKey(accountToken.getToken()));
		Map<String,Object> result = new HashMap<>();
		// This is the JSON array written by login via updatePushId; when it is empty, an empty map
		// is returned without flag or message.
		Object pushIdObj =  employeeAccount.getPushId();
		if(StringUtils.isEmpty(pushIdObj)){
			LOG.error("没有获取到用户pushId 信息");
			return result;
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("获取到用户pushId 信息为{}", pushIdObj);
		}
		String pushId="";
		// The loop keeps the last entry whose type is "1". E.g.
		// [{"pushId":"p1","type":"2"},{"pushId":"p2","type":"1"}] gives "p2".
		List<Map> maps = JSON.parseArray(pushIdObj.toString(), Map.class);
		if(maps == null || maps.isEmpty()){
			LOG.error("用户的pushId 转集合为空......,{}");
			return result;
		}else{
			for(int i=0;i<maps.size();i++){
				if(maps.get(i).get("type").equals("1")){
					pushId = maps.get(i).get("pushId").toString();
				}
	        }
			if(StringUtils.isEmpty(pushId)){
				LOG.error("没有获取到用户PC客户端的 pushId 信息");
				return result;
			}
			String typeDesc="你已经在pc端退出登录";
			String optCode="1006";
			String optDesc="PC端退出登录";
			String content="你已经在pc端退出登录";
			sendMessage(typeDesc,optCode,optDesc,content,pushId);
		}
		// flag and message are set only when the logout notice was sent; the earlier returns give
		// an empty map.
		result.put("flag", 1);
		result.put("message", "退出登录");
		return result;
	}
	
	/**
	 * 更新token过期时间
	 */
	@RequestMapping(value = "refreshToken", method = RequestMethod.GET)
	@ApiVersion(1)
	public Map<String, Object> refreshToken(HttpServletRequest request,
			@RequestHeader("token") String token
			,@RequestHeader("deviceType") String deviceType) {
		LOG.info( "开始刷新token......");
		//修改缓存中的用户token信息
		AccountTokenValue accountToken=(AccountTokenValue)(request.getAttribute("token"));
		// Uses the same expiry formula as login, so the new token text carries its own expiry
		// millis.
		long expireMS = System.currentTimeMillis() + ConfigLoadSystem.getLongValue("TOKEN_EXPIRE_SECOND")*1000;
		String tokenNew = UUIDUtil.getUUID()+"_"+expireMS;
		// The old cache key comes from the token header and is deleted before the updated
		// AccountTokenValue is stored under the new key. The TTL in seconds matches the expiry
		// embedded in the token.
		redisUtil.delete(RedisConstants.getAccountCacheTokenKey(token));
		accountToken.setToken(tokenNew);
		redisUtil.STRINGS.setEx(RedisConstants.getAccountCacheTokenKey(tokenNew), ConfigLoadSystem.getIntValue("TOKEN_EXPIRE_SECOND"),JSON.toJSONString(accountToken));
		//更新设备在线标记对应的token
		String onlineFlag=redisUtil.STRINGS.getSet(RedisConstants.getAccountdeviceTypeOnlineKey(accountToken.getLoginCode(), deviceType), RedisConstants.getAccountCacheTokenKey(tokenNew));
		LOG.info("刷新token:{}",onlineFlag);

		//返回前台新的token和过期时间
		Map<String, Object> result = new HashMap<>();
		result.put("token",tokenNew);
		result.put("tokenExpire",expireMS);
		return result;
	}

    /**
     * 发送消息到电脑客户端
     * @param typeDesc
     * @param optCode
     * @param optDesc
     * @param content
     * @param pushId
     */
	private void sendMessage(String typeDesc, String optCode, String optDesc, String content,String pushId) {
		// Builds a fixed-shape notification (origin, order, module and notify type are constants)
		// with the caller's description, code and content.
		PnRequest pnRequest = new PnRequest();
		pnRequest.setNotify_origin(1);
		pnRequest.setTime(System.currentTimeMillis());
		pnRequest.setOrigin_desc("用户业务");
		pnRequest.setNotify_order("");

		PnNotifyBody notify_body = new PnNotifyBody();
		notify_body.setNotify_type(1);
		notify_body.setType_desc(typeDesc);
		notify_body.setModule_code(1000);
		notify_body.setModule_desc("登录模块");
		pnRequest.setNotify_body(notify_body);

		PnMessage pnMessage=new PnMessage();
		pnMessage.setOpt_code(optCode);
		pnMessage.setOpt_desc(optDesc);
		pnMessage.setContent(content);
		notify_body.setMessage(pnMessage);
		if(LOG.isDebugEnabled()) {
			LOG.debug("发送推送消息为:{}", pnRequest.toString());
		}
		// The PnRequest's toString() output is the payload, sent to a one-element array holding
		// the given push id.
		pushUtil.sendMsg(pnRequest.toString(), new String[] {pushId});
	}
	
	

}
