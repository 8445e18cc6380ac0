/*
 * Serves the mobile and PC login endpoints: password login (handler versions 3 and 4) and
 * unified-authentication login that exchanges an authorization code (versions 1 and 2). Both
 * routes load and validate an EmployeeAccount, store its Android and PC push ids, issue a UUID
 * token and cache its JSON value in Redis. They then swap the per-login-code, per-device-type
 * online pointer so the previous token of that device type is deleted, and build a result map with
 * company, file-server and account details. The version 4 and version 2 handlers call the earlier
 * ones and then enrich the currentAccount entry with job name, hidden flag and work status. Redis
 * also holds the push-id pointers, the online flag and the daily password-failure counter shared
 * across these methods.
 */
package com.ralvalor.eoa.mobile.control.login;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.common.CommonService;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.employeejob.service.IEmployeeJobService;
import com.ralvalor.eoa.exception.AccountLogoutException;
import com.ralvalor.eoa.exception.AccountNotExistException;
import com.ralvalor.eoa.exception.AccountOrPwdErrorException;
import com.ralvalor.eoa.exception.LoginUaException;
import com.ralvalor.eoa.exception.PwdTryLimitException;
import com.ralvalor.eoa.hidden.service.IEmployeeHiddenService;
import com.ralvalor.eoa.mc.client.IPushAccountService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.bean.response.ContactsResponse;
import com.ralvalor.eoa.mobile.bean.response.EmployeeDetailResponse;
import com.ralvalor.eoa.mobile.bean.response.TokenResponseInfo;
import com.ralvalor.eoa.mobile.bean.response.UasResponse;
import com.ralvalor.eoa.mobile.bean.response.UasResponseErrorInfo;
import com.ralvalor.eoa.mobile.utils.LoginUtils;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.sync.bean.TSyncCertInfo;
import com.ralvalor.eoa.sync.service.ISyncCertInfoService;
import com.ralvalor.eoa.util.DateUtil;
import com.ralvalor.eoa.util.DigestUtil;
import com.ralvalor.eoa.util.HttpUtils;
import com.ralvalor.eoa.util.PasswordDecrypt;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.eoa.util.RandomUtils;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.eoa.util.UUIDUtil;
import com.ralvalor.eoa.workstatus.bean.EmployeeWorkStatus;
import com.ralvalor.eoa.workstatus.service.IEmployeeWorkStatusService;
import com.ralvalor.safecenter.uas.token.IdTokenUtil;
import com.ralvalor.safecenter.uas.token.bean.PayloadInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The same paths are mapped twice under /api/{version}/, and the handlers for each path differ
 * only by their ApiVersion value: 3 and 4 for login, 1 and 2 for loginUa.
 */
@RestController
@RequestMapping(value = "/api/{version}/")
public class AuthLoginController {
	 /**
	  * Prefix of the online-flag key written when a type "2" device logs in; the full key appends
	  * account id, "_" and device type, e.g. account 42 gives the prefix followed by "42_2".
	  */
	 public static final String REDIS_ONLINE_STATUS="EOA_REDIS_ONLINE_STATUS_";
    private Logger LOG = LoggerFactory.getLogger(this.getClass());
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
    private ISyncCertInfoService syncCertInfoServiceImpl;
    @Autowired
    private PushUtil pushUtil;
    @Autowired
	private IEmployeeJobService employeeJobService;
    @Autowired
	private IEmployeeHiddenService employeeHiddenService;
    @Autowired
    private CommonService commonServiceImpl;
    /**
     * Provides the chip check and setConversion, which both write extra entries into the result
     * map.
     */
    @Autowired
    private LoginUtils loginUtils;
    @Autowired
    private IEmployeeWorkStatusService employeeWorkStatusService;
    
    
    /**
     * 账号密码登录
     * @param request
     * @param body
     * @param imei
     * @param chipId 
     * @param deviceName
     * @param deviceId
     * @param loginMode
     * @param deviceVersion
     * @param deviceType
     * @param version
     * @return
     */
    @SuppressWarnings("unused")
	@RequestMapping(value = "login")
    @ApiVersion(3)
    public Map<String, Object> login3(HttpServletRequest request,@RequestBody Map<String, String> body,
                                    @RequestHeader(value = "imei") String imei,
                                    @RequestHeader(value = "chipId", required = false) String chipId, 
                                    @RequestHeader(value = "deviceName") String deviceName,
                                    @RequestHeader(value = "deviceId") String deviceId,
                                    @RequestHeader(value = "loginMode") String loginMode,
                                    @RequestHeader(value = "deviceVersion") String deviceVersion,
                                    @RequestHeader(value = "deviceType") String deviceType,
                                    Integer version
    ) {
        // Steps: validate the body, decrypt the password, verify it under the daily failure limit,
        // refuse unified-auth-only companies, check the chip, store push ids, then issue and cache
        // the token; an exception before the token setEx leaves no new token, though earlier side
        // effects such as the push-id update remain.
        if (body == null) {
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        String loginCode = body.get("loginCode");
        String loginPassword = body.get("loginPassword");

        if (StringUtils.isEmpty(loginCode)) {
            throw new IllegalArgumentException("客户端请求参数loginCode为空");
        }
        if (StringUtils.isEmpty(loginPassword)) {
            throw new IllegalArgumentException("客户端请求参数loginPassword为空");
        }

        // The login code is passed along with the ciphertext to decrypt; an
        // IllegalArgumentException from it is logged and replaced by the generic illegal-parameter
        // message, so the client sees no decryption detail.
        try {
            loginPassword = PasswordDecrypt.decrypt(loginCode, loginPassword);
        } catch (IllegalArgumentException e) {
            LOG.error("解密出错：", e);
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        Map<String, Object> result = new HashMap<String, Object>();

        // Returns only when the password matches; a locked, missing, cancelled or departed
        // account, or a wrong password, throws out of this handler.
        EmployeeAccount ea = checkPasswordAndGetEmployeeAccount(loginCode, loginPassword);
        Company company = companyService.getById(ea.getCompanyId());
        // A function 100 record with status 1 marks the company as unified-authentication only; a
        // missing record or any other status lets password login continue. loginUa requires the
        // opposite condition.
        BusinessFunctions sysFunction = businessFunctionsService.getBusinessFunc(100 ,ea.getCompanyId());
        if (null != sysFunction && sysFunction.getStatus() == 1) {
            throw new LoginUaException(500, "login_type_error", "当前企业仅支持统一认证登录");
        }
        result.put("autoBindFlag", 0);
        //验证芯片是否合法
        loginUtils.checkChip(loginCode, deviceType, 1, chipId, version, result);
        // Device type "1" selects the AN_ id and "2" the PC_ id, e.g. account 42 on type "1" gets
        // "AN_42"; any other type leaves it empty, so isLoginOthor sends nothing and the returned
        // pushId is "".
        String newPushId = "";
        String androidPushId = "AN_" + ea.getId();
        String pcPushId = "PC_" + ea.getId();
        List<Map<String, Object>> pushIds = new ArrayList<Map<String, Object>>();
        if ("1".equals(deviceType)) {
            newPushId = androidPushId;
        } else if ("2".equals(deviceType)) {
            newPushId = pcPushId;
        }
        // Both push ids are stored regardless of the device, as a JSON array of two {pushId, type}
        // objects, e.g. "AN_42" with type "1" and "PC_42" with type "2".
        Map<String, Object> androidMap = new HashMap<>();
        androidMap.put("pushId", androidPushId);
        androidMap.put("type", "1");
        pushIds.add(androidMap);
        Map<String, Object> pcMap = new HashMap<>();
        pcMap.put("pushId", pcPushId);
        pcMap.put("type", "2");
        pushIds.add(pcMap);
        if (LOG.isDebugEnabled()) {
            LOG.debug("更新pushId:{}", JSON.toJSONString(pushIds));
        }
        employeeServiceAccountService.updatePushId(JSON.toJSONString(pushIds), loginCode);
        // Keeps the in-memory account in step with the stored value so the copied response carries
        // the same push-id JSON.
        ea.setPushId(JSON.toJSONString(pushIds));
      //如果新的pushId不为空且此前已有pushId，发送已登录通知
        isLoginOthor(deviceType, ea, newPushId);
        result.put("pushId", newPushId);
        /**
         * 生成token，Redis缓存token，返回客户端token及过期时间
         */
        long expireMS = System.currentTimeMillis() + ConfigLoadSystem.getLongValue("TOKEN_EXPIRE_SECOND")*1000;
        // Token is a UUID, "_", and the absolute expiry in epoch milliseconds computed above from
        // TOKEN_EXPIRE_SECOND; e.g. 7200 seconds at now = 1,000,000 ms gives suffix 8,200,000. The
        // Redis TTL below uses the same setting, so both expire together.
        String token = UUIDUtil.getUUID() + "_" + expireMS;
        String tokenValue = null;
        // The cached token value carries the device headers, the account identity and company, and
        // the account's stored password value, serialized as JSON under the token key.
        AccountTokenValue atv = new AccountTokenValue();
        atv.setChipId(chipId);
        atv.setDeviceId(deviceId);
        atv.setDeviceName(deviceName);
        atv.setDeviceType(deviceType);
        atv.setImei(imei);
        atv.setId(ea.getId());
        atv.setLoginCode(ea.getLoginCode());
        atv.setLoginMode(loginMode);
        atv.setNickName(ea.getNickName());
        atv.setName(ea.getName());
        atv.setPassword(ea.getPassword());
        atv.setToken(token);
        atv.setCompanyId(ea.getCompanyId());
        tokenValue = JSON.toJSONString(atv);
        result.put("token", token);
        result.put("tokenExpire", expireMS);
        result.put("companyId", ea.getCompanyId());
        if (company != null){
            result.put("companyName", company.getName());
        }

        CompanyFileServer companyFileServer = companyService.getByCompanyId(ea.getCompanyId());
        if (companyFileServer != null){
            result.put("userId", companyFileServer.getUserid());
            result.put("userSecret",companyFileServer.getUsersecret());
            result.put("fdfsUrl",ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL", ""));
        }

        // Accounts of the configured visitor company get loginType 0 and forceModifyPassword 0;
        // all others get loginType 1 and the account's own flag, with null mapped to 0. When the
        // setting is null every account takes the second branch.
        Long companyId = ConfigLoadSystem.getLongValue("EOA_VISITOR_COMPANY_ID");
        //是否是来宾用户
        if(companyId != null && companyId.longValue() == ea.getCompanyId().longValue()) {
        	result.put("forceModifyPassword", 0);
        	 result.put("loginType", 0);
        }else {
            result.put("loginType", 1);
        	 result.put("forceModifyPassword", ea.getForceModifyPassword() == null ? 0 : ea.getForceModifyPassword());
        }

        // The token key is written before the pointer swap below, so the online pointer always
        // names a key that has already been cached.
        redisUtil.STRINGS.setEx(RedisConstants.getAccountCacheTokenKey(token), ConfigLoadSystem.getIntValue("TOKEN_EXPIRE_SECOND"), tokenValue);

        // getSet stores the new token key under the login-code and device-type key and returns the
        // previous one; deleting that old key ends the earlier session of the same device type,
        // while sessions on other device types stay valid.
        String oldToken = redisUtil.STRINGS
                .getSet(RedisConstants.getAccountdeviceTypeOnlineKey(ea.getLoginCode(), deviceType),
                        RedisConstants.getAccountCacheTokenKey(token)
                );
        if (oldToken != null) {
            redisUtil.delete(oldToken);
        }

        List<ContactsResponse> responses = new ArrayList<>();
        // Builds the departments list from the account's contacts; the account must carry a
        // non-null department list for the loop to run.
        setDepartment(ea, responses);
        EmployeeDetailResponse resp = new EmployeeDetailResponse();
        // Copies same-named properties from the account to the response; departments and company
        // name are set explicitly afterwards because they need conversion or come from the company
        // record.
        BeanUtils.copyProperties(ea, resp);
        resp.setDepartments(responses);
        if (company != null){
            resp.setCompanyName(company.getName());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("返回当前登录账户信息为:{}", JSON.toJSONString(resp));
        }

        result.put("currentAccount", resp);

        loginUtils.setConversion(ea, result);
        // Only device type "2" gets the online flag, stored as "1" with no expiry; deviceType
        // comes from a required header.
        if(atv.getDeviceType().equals("2")) {
        	redisUtil.STRINGS.set(REDIS_ONLINE_STATUS+atv.getId()+"_"+atv.getDeviceType(), "1");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("返回信息为:{}", JSON.toJSONString(result));
        }
        // Added after the debug log, so the logged map lacks loginTime.
        result.put("loginTime", System.currentTimeMillis());
        return result;
    }
	/**
     * 判断账户密码是否正确
     * 当日密码输入错误次数达到配置上限（缺省10次）时抛出PwdTryLimitException；
     * 密码错误时，如果不存在redis的计数key，则新建key，次日零点到期（key里面存储的是当日密码输入错误次数），
     * 如果已经存在key，则进行+1，并抛出AccountOrPwdErrorException异常；
     * 密码正确时重置redis key 值为0
     *
     * @param loginCode     登录帐号
     * @param loginPassword 登录密码
     * @return 如果正确，则返回EmployeeAccount
     */
    private EmployeeAccount checkPasswordAndGetEmployeeAccount(String loginCode, String loginPassword) {
        //获取配置 登录账户日最大密码输入错误次数
        long accountPasswordInputErrorToday = ConfigLoadSystem.getLongValue("EMPLOYEE_ACCOUNT_PASSWORD_INPUT_ERROR_TODAY", 10L);
        // Failure counter is per login code; an absent value or "0" means no failures today, and
        // the limit check is skipped.
        String passwordInputErrorCountValue = redisUtil.STRINGS.get(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode));
        LOG.debug("查询账户:{}当日密码输入错误次数:{}", loginCode, passwordInputErrorCountValue);

        long passwordInputErrorCount = 0;
        if (StringUtils.isEmpty(passwordInputErrorCountValue) || "0".equals(passwordInputErrorCountValue)) {
        } else {
            passwordInputErrorCount = Long.parseLong(passwordInputErrorCountValue);
            LOG.debug("查询错误输入次数:{}当日密码输入错误次数:{}", passwordInputErrorCount, passwordInputErrorCountValue);
            // The limit is checked before the account or password is looked at, so once reached
            // even a correct password is refused; e.g. limit 10 and stored "10" throws
            // PwdTryLimitException.
            if (passwordInputErrorCount >= accountPasswordInputErrorToday) {
                throw new PwdTryLimitException("密码重试次数超过上限");
            }
        }

        EmployeeAccount ea = employeeServiceAccountService.getEmployeeAccount(loginCode);
        // With no active account, the cancelled-account lookup separates a never-existing login
        // code (AccountNotExistException) from a cancelled one (AccountLogoutException).
        if (ea == null) {
        	EmployeeAccount oldea = employeeServiceAccountService.getOldEmployeeAccount(loginCode);
        	 if ( oldea == null){
        	        throw new AccountNotExistException("登录账户不存在");
        	    }else {
        	    	 throw new AccountLogoutException("登录账户已注销");
        	    }
           
        }
        // Delete flag 1 means cancelled and leave status 1 means departed; both throw
        // AccountLogoutException with different messages and neither touches the failure counter.
        if (ea != null&& ea.getDeleteFlag()==1) {
            throw new AccountLogoutException("登录账户已注销");
        }
        if (ea != null&& ea.getLeaveStatus()==1) {
           throw new AccountLogoutException("登录账户已离职");
       }


        // The stored password is compared with the MD5 digest of the decrypted plain password and
        // the configured salt.
        if (!(ea.getPassword().equals(DigestUtil.MD5Digest(loginPassword, ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_MD5_SALT"))))) {
            // The counter is re-read here. On an empty or "0" value the first failure is written
            // with a TTL up to the date from getAfterDayZeroHour(1), e.g. 3,600,000 ms away gives
            // 3600 seconds. Otherwise incrBy adds one and keeps the key's existing TTL.
            String s = redisUtil.STRINGS.get(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode));
            if (StringUtils.isEmpty(s) || "0".equals(s)) {
                passwordInputErrorCount += 1;
                //过期时间
                Date afterDate = DateUtil.getAfterDayZeroHour(1);
                int experSecond = (int) (afterDate.getTime() - System.currentTimeMillis()) / 1000;
                redisUtil.STRINGS.setEx(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode),
                        experSecond, passwordInputErrorCount + "");
            } else {
                passwordInputErrorCount = redisUtil.STRINGS
                        .incrBy(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode), 1);
            }
            // The message reports the updated count, e.g. "1" after the first failure of the day.
            throw new AccountOrPwdErrorException("密码错误次数为:" + passwordInputErrorCount);
        }
        //密码输入正确，将当日密码输入错误次数重置为0
        redisUtil.STRINGS.set(RedisConstants.getAccountPasswordInputErrorTodayKey(loginCode), String.valueOf(0));
        return ea;
    }



    @SuppressWarnings("unchecked")
	@RequestMapping(value = "loginUa")
    @ApiVersion(1)
    public Map<String, Object> loginUa(HttpServletRequest request,@RequestBody Map<String, String> body,
                                       @RequestHeader(value = "imei") String imei,
                                       @RequestHeader(value = "chipId", required = false) String chipId,
                                       @RequestHeader(value = "deviceName") String deviceName,
                                       @RequestHeader(value = "deviceId") String deviceId,
                                       @RequestHeader(value = "loginMode") String loginMode,
                                       @RequestHeader(value = "deviceVersion") String deviceVersion,
                                       @RequestHeader(value = "deviceType") String deviceType,
                                       Integer version
    ) {
        // Steps: exchange the code at the UAS token endpoint, read the id_token, take its
        // certificate serial number, map it to an identify, load the account, then issue a token
        // as password login does, but only for companies with function 100 on.
        if (body == null) {
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        String code = body.get("code");
        if (StringUtils.isEmpty(code)) {
            throw new IllegalArgumentException("客户端请求参数code为空");
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("客户端请求参数授权码code===" + code);
        }

        //拿着code获取token信息
        String resultToken = "";
        try {
            // A fresh 12-character nonce per request goes into the query string with the app id
            // and secret read from configuration.
            String nonce = RandomUtils.generateString(12);
            String url = ConfigLoadSystem.getStringValue("UAS_HOST") +
                    "/uas/api/v1/token?grant_type=authorization_code&code=" + code + "&appId=" +
                    ConfigLoadSystem.getStringValue("EOA_UAS_APP_ID") + "&secret=" +
                    ConfigLoadSystem.getStringValue("EOA_SECRET") + "&nonce=" + nonce;
            resultToken = HttpUtils.post(url)
                    .execute()
                    .getString();
        } catch (Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("根据code授权码调用UAS获取Token信息失败" + e);
            }
            throw new IllegalArgumentException("服务器内部异常");
        }
        if (StringUtils.isEmpty(resultToken)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("根据code授权码获取Token信息失败");
            }
            throw new LoginUaException(500, "login_fail", "根据code授权码获取Token信息失败");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取的token信息==" + resultToken);
        }
        // The UAS response has a success flag and an info string holding JSON, which is parsed
        // again as error info or as token info depending on that flag.
        UasResponse uasResponse = (UasResponse) JSON.parseObject(resultToken, UasResponse.class);
        String info = uasResponse.getInfo();
        String id_token = "";
        if (uasResponse.getSuccess().equals(false)) {
            //返回错误信息
            UasResponseErrorInfo errorInfo = (UasResponseErrorInfo) JSON.parseObject(info, UasResponseErrorInfo.class);
            if (LOG.isDebugEnabled()) {
                LOG.debug("根据code授权码获取Token信息失败" + errorInfo.getErrMsg());
            }
            // Four known error messages map to specific client messages; any other value gets the
            // general failure message.
            if (errorInfo.getErrMsg().equals("app_not_register")) {
                throw new LoginUaException(500, "login_fail", "应用未注册");
            } else if (errorInfo.getErrMsg().equals("unknown_authorize_model")) {
                throw new LoginUaException(500, "login_fail", "未知授权模式");
            } else if (errorInfo.getErrMsg().equals("invalid_authorize_code")) {
                throw new LoginUaException(500, "login_fail", "授权码无效");
            } else if (errorInfo.getErrMsg().equals("app_secret_not_accordance")) {
                throw new LoginUaException(500, "login_fail", "应用密钥不一致");
            } else {
                throw new LoginUaException(500, "login_fail", "根据code授权码获取Token信息失败");
            }
        } else {
            TokenResponseInfo tokenResponseInfo = (TokenResponseInfo) JSON.parseObject(info, TokenResponseInfo.class);
            id_token = tokenResponseInfo.getId_token();
        }

        if (StringUtils.isEmpty(id_token)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("解析token中的id_token失败,无法获取sn");
            }
            throw new LoginUaException(500, "login_fail", "解析token中的id_token失败,无法获取sn");
        }
        String sn = "";
        try {
            // The id token is parsed with the configured secret; a null payload leaves sn as "",
            // while any exception during parsing becomes the generic internal-error message.
            PayloadInfo payloadInfo = IdTokenUtil.getPayloadInfo(id_token, ConfigLoadSystem.getStringValue("EOA_SECRET"));
            if(payloadInfo != null) {
                sn = payloadInfo.getSn();
            }
            //如果id_token 无法解析 返回异常信息
        } catch (Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("解析id_token 获取sn 失败");
            }
            throw new IllegalArgumentException("服务器内部异常");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取的sn信息==" + sn);
        }
        // A missing cert record and a record with an empty identify both produce
        // get_identify_by_sn_fail.
        TSyncCertInfo certInfo = syncCertInfoServiceImpl.getCertInfo(sn);
        if (certInfo == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("根据sn获取identify失败");
            }
            throw new LoginUaException(500, "get_identify_by_sn_fail", "根据sn获取identify失败");
        }
        if (StringUtils.isEmpty(certInfo.getIdentify())) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("根据sn获取identify失败");
            }
            throw new LoginUaException(500, "get_identify_by_sn_fail", "根据sn获取identify失败");
        }
        String identify = certInfo.getIdentify();
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取的identify为" + identify);
        }
        //查询当前identify查询账户信息

        EmployeeAccount ea = employeeServiceAccountService.getEmployeeAccountByIdentify(identify);

        // Unlike password login there is no cancelled-account lookup and no failure counter, so an
        // unknown identify always reports the account as not existing.
        if (ea == null) {
            throw new AccountNotExistException("登录账户不存在");
        }
        if (ea != null&& ea.getDeleteFlag()==1) {
            throw new AccountLogoutException("登录账户已注销");
        }
        if (ea != null&& ea.getLeaveStatus()==1) {
           throw new AccountLogoutException("登录账户已离职");
       }
        Map<String, Object> result = new HashMap<String, Object>();
        
        // Push ids are stored and the login notice may be sent before the company check below, so
        // an account of a company without unified auth still has these done before being refused.
        String newPushId="";
        String androidPushId = "AN_"+ea.getId();
        String pcPushId = "PC_"+ea.getId();
        List<Map<String,Object>> pushIds = new ArrayList<Map<String,Object>>();
        if("1".equals(deviceType)) {
        	newPushId=androidPushId;
        }else if("2".equals(deviceType)) {
        	newPushId=pcPushId;
        }
        Map<String,Object> androidMap = new HashMap<>();
        androidMap.put("pushId", androidPushId);
        androidMap.put("type", "1");
        pushIds.add(androidMap);
        Map<String,Object> pcMap = new HashMap<>();
        pcMap.put("pushId", pcPushId);
        pcMap.put("type", "2");
        pushIds.add(pcMap);
        employeeServiceAccountService.updatePushId(JSON.toJSONString(pushIds), ea.getLoginCode());
        ea.setPushId(JSON.toJSONString(pushIds));
      //如果新的pushId不为空且此前已有pushId，发送已登录通知
        isLoginOthor(deviceType, ea, newPushId);
        result.put("pushId", newPushId);
        //判断企业是否支持统一登录
        Company company = companyService.getById(ea.getCompanyId());
        BusinessFunctions sysFunction = businessFunctionsService.getBusinessFunc(100 ,ea.getCompanyId());
        // Opposite of the password route: the record must exist with status 1, otherwise unified
        // login is refused.
        if (null == sysFunction || sysFunction.getStatus() != 1) {
            throw new LoginUaException(500, "login_type_error", "当前企业不支持统一认证登录");
        }
        result.put("autoBindFlag", 0);
        /**
         * 生成token，Redis缓存token，返回客户端token及过期时间
         */
        long expireMS = System.currentTimeMillis() + ConfigLoadSystem.getLongValue("TOKEN_EXPIRE_SECOND")*1000;
        String token = UUIDUtil.getUUID() + "_" + expireMS;
        String tokenValue = null;
        AccountTokenValue atv = new AccountTokenValue();
        atv.setChipId(chipId);
        atv.setDeviceId(deviceId);
        atv.setDeviceName(deviceName);
        atv.setDeviceType(deviceType);
        atv.setImei(imei);
        atv.setId(ea.getId());
        atv.setLoginCode(ea.getLoginCode());
        atv.setLoginMode(loginMode);
        atv.setNickName(ea.getNickName());
        atv.setName(ea.getName());
        atv.setPassword(ea.getPassword());
        atv.setToken(token);
        atv.setCompanyId(ea.getCompanyId());
        tokenValue = JSON.toJSONString(atv);
        result.put("token", token);
        result.put("tokenExpire", expireMS);
        result.put("companyId", ea.getCompanyId());
        if (company != null){
            result.put("companyName", company.getName());
        }
        
    
        
       
        CompanyFileServer companyFileServer = companyService.getByCompanyId(ea.getCompanyId());
        if (companyFileServer != null){
            result.put("userId", companyFileServer.getUserid());
            result.put("userSecret",companyFileServer.getUsersecret());
            result.put("fdfsUrl",ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL", ""));
        }

        //统一认证登录 不需要强制修改密码
        result.put("forceModifyPassword", 0);

        // Same token caching and per-device-type replacement of the previous session as in login3.
        redisUtil.STRINGS.setEx(RedisConstants.getAccountCacheTokenKey(token), ConfigLoadSystem.getIntValue("TOKEN_EXPIRE_SECOND"), tokenValue);

        String oldToken = redisUtil.STRINGS
                .getSet(RedisConstants.getAccountdeviceTypeOnlineKey(ea.getLoginCode(), deviceType),
                        RedisConstants.getAccountCacheTokenKey(token)
                );
        if (oldToken != null) {
            redisUtil.delete(oldToken);
        }

        List<ContactsResponse> responses = new ArrayList<>();
        setDepartment(ea, responses);

        EmployeeDetailResponse resp = new EmployeeDetailResponse();
        BeanUtils.copyProperties(ea, resp);
        resp.setDepartments(responses);
        if (company != null){
            resp.setCompanyName(company.getName());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("返回当前登录账户信息为:{}", JSON.toJSONString(resp));
        }

        result.put("currentAccount",resp);
        // The online flag is set here before setConversion, the reverse of login3's order;
        // loginType is always 2 on this route.
        if(atv.getDeviceType().equals("2")) {
        	redisUtil.STRINGS.set(REDIS_ONLINE_STATUS+atv.getId()+"_"+atv.getDeviceType(), "1");
        }
        loginUtils.setConversion(ea, result);
        //0来宾  1 账号登录  2 统一认证登录
        result.put("loginType",2);
       
        if (LOG.isDebugEnabled()) {
            LOG.debug("返回信息为:{}", JSON.toJSONString(result));
        }
        result.put("loginTime", System.currentTimeMillis());
        return result;
    }

    /**
     * 判断pushId是否为空，不为空发送登录消息
     * @param deviceType
     * @param ea
     * @param newPushId
     */
    private void isLoginOthor(@RequestHeader(value = "deviceType") String deviceType, EmployeeAccount ea,
            String newPushId) {
        // Only device types "1" and "2" produce a push id, so Integer.valueOf below always parses.
        // getSet records the new id per login code and device type; if any earlier id was stored,
        // even the same one, a login message goes to the new id, e.g. a second type "1" login of
        // account 42 returns "AN_42" and sends to "AN_42".
        if(!StringUtils.isEmpty(newPushId)) {
        	String oldPushId = redisUtil.STRINGS
        			.getSet(RedisConstants.getPushAccountPnIdKey(ea.getLoginCode(), deviceType),
        					newPushId
        					);
        	if(!StringUtils.isEmpty(oldPushId)) {
        		pushAccountService.sendLoginMsg(newPushId, ea.getCompanyId(), ea.getId(), ea.getName(), ea.getId()+"", Integer.valueOf(deviceType));
        	}

        }
    }


    /**
     * Each department contact becomes a response entry with ids, name, company and sort; a leader
     * flag of 1 is turned into 4 for department heads, and any other value leaves the response's
     * leader flag unset.
     */
    private void setDepartment(EmployeeAccount ea, List<ContactsResponse> responses) {
        for (Contacts department : ea.getDepartments()) {
            ContactsResponse response = new ContactsResponse();
            response.setDepartmentId(department.getDepartmentId());
            response.setDepartmentName(department.getDeptName());
            response.setId(department.getId());
            response.setCompanyId(department.getCompanyId());
            response.setSort(department.getSort());
            if (department.getLeaderFlag() == 1) {
                //部门主管
                response.setLeaderFlag(4);
            }
            responses.add(response);
        }
    }


    @RequestMapping(value = "login")
    @ApiVersion(4)
    public Map<String, Object> login4(HttpServletRequest request,@RequestBody Map<String, String> body,
                                    @RequestHeader(value = "imei") String imei,
                                    @RequestHeader(value = "chipId", required = false) String chipId, 
                                    @RequestHeader(value = "deviceName") String deviceName,
                                    @RequestHeader(value = "deviceId") String deviceId,
                                    @RequestHeader(value = "loginMode") String loginMode,
                                    @RequestHeader(value = "deviceVersion") String deviceVersion,
                                    @RequestHeader(value = "deviceType") String deviceType,
                                    Integer version
                                    
    ) {
    	// Start time is recorded only when debug logging is on, and the elapsed time is logged
    	// only then.
    	Long begin = 0L;
    	if(LOG.isDebugEnabled()){
    		LOG.debug("ENTER INTO login4......");
    		begin = System.currentTimeMillis();
    		LOG.debug("ENTER INTO login4......开始时间"+begin);
    	}
    	
    	// All validation, token issuing and session replacement happen in login3; this handler
    	// only enriches the returned account.
    	Map<String,Object> result = login3(request,
    			body,
    			imei,
    			chipId, 
    			deviceName,
    			deviceId,
    			loginMode,
    			deviceVersion,
    			deviceType,
    			version);
    	
    	setLoginUserInfo(result);

    	
    	if (LOG.isDebugEnabled()) {
            LOG.debug("账号密码登录V4出参result " + JSON.toJSONString(result) );
        }
    	
    	if(LOG.isDebugEnabled()){
    		Long end = System.currentTimeMillis();
    		LOG.debug("end login4......结束时间"+end);
    		LOG.debug("login4......consuming time"+(end-begin));
    	}
    	
    	   return result;
    }
    
    /**
     * 设置职位  员工状态
     * @param result
     */
	private void setLoginUserInfo(Map<String, Object> result) {
		// The currentAccount entry put by login3 or loginUa is an EmployeeDetailResponse; it is
		// changed in place and put back under the same key.
		EmployeeDetailResponse resp = (EmployeeDetailResponse)result.get("currentAccount");
    	//设置职位
    	String jobName = commonServiceImpl.getJobName(resp.getCompanyId(), resp.getId());
    	// An empty job name leaves the copied field unchanged.
    	if(!StringUtils.isEmpty(jobName)) {
    		resp.setJobName(jobName);
    	}
    	// Hidden is set to 1 only when the service returns true; false leaves the field as copied.
    	boolean hiddenFlag = employeeHiddenService.getEmployeeByIdAndCompanyId(resp.getId(), resp.getCompanyId());
    	if(hiddenFlag) {
    		resp.setHidden(1);
    	}
    	//添加员工状态设置 
    	setWorkStatus(resp);
    	result.put("currentAccount", resp);
	}
	
	/**
	 * 
	 * 添加员工状态，无状态记录时不设置
	 * @param resp
	 */
	private void setWorkStatus(EmployeeDetailResponse resp) {
		// Queries work status with a one-element id list and uses the first returned record; a
		// null or empty list leaves both status fields unset.
		List<Long> employeeIds = new ArrayList<>();
		employeeIds.add(resp.getId());
		List<EmployeeWorkStatus> workStatusList = employeeWorkStatusService.getEmployeeWorkStatus(employeeIds);
		if(workStatusList ==null || workStatusList.size() == 0) {
		}else{
			EmployeeWorkStatus employeeWorkStatus = workStatusList.get(0);
			if(!StringUtils.isEmpty(employeeWorkStatus.getWorkStatus())) {
			}
			// Both fields are copied even when the work status string is empty.
			resp.setWorkStatus(employeeWorkStatus.getWorkStatus());
			resp.setWorkStatusType(employeeWorkStatus.getWorkStatusType());
			
		}
	}
    

    @RequestMapping(value = "loginUa")
    @ApiVersion(2)
    public Map<String, Object> loginUa1(HttpServletRequest request,@RequestBody Map<String, String> body,
                                       @RequestHeader(value = "imei") String imei,
                                       @RequestHeader(value = "chipId", required = false) String chipId,
                                       @RequestHeader(value = "deviceName") String deviceName,
                                       @RequestHeader(value = "deviceId") String deviceId,
                                       @RequestHeader(value = "loginMode") String loginMode,
                                       @RequestHeader(value = "deviceVersion") String deviceVersion,
                                       @RequestHeader(value = "deviceType") String deviceType,
                                       Integer version
    ) {
    	
    	// Unified-auth checks and token issuing happen in loginUa; the result then gets the same
    	// job, hidden and work-status enrichment as login4.
    	Map<String,Object> result = loginUa(request,
    			body,
    			imei,
    			chipId, 
    			deviceName,
    			deviceId,
    			loginMode,
    			deviceVersion,
    			deviceType,
    			version);
    	setLoginUserInfo(result);
    	if (LOG.isDebugEnabled()) {
            LOG.debug("统一认证登录V2出参result " + JSON.toJSONString(result) );
        }
    	   return result;
    }
}
