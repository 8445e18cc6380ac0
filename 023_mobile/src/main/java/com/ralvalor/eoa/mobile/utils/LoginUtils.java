/*
 * Helpers shared by the login flows: they resolve an active account, decide whether a device chip
 * is allowed, build the post-login payload, cache the session token in Redis and maintain the
 * stored push-id JSON. Most methods fill a caller-supplied result map and return it, so a login
 * handler can chain them. checkChip relies on getChipStatus, which reads the account, its
 * certificates and per-company business function switches. checkChip then throws when the binding
 * rules fail, or sets autoBindFlag to 1 when the device may be bound automatically.
 */
package com.ralvalor.eoa.mobile.utils;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.exception.AccountLogoutException;
import com.ralvalor.eoa.exception.AccountNotExistException;
import com.ralvalor.eoa.exception.ChardNullException;
import com.ralvalor.eoa.exception.DeviceBindException;
import com.ralvalor.eoa.mobile.bean.response.ContactsResponse;
import com.ralvalor.eoa.mobile.bean.response.EmployeeDetailResponse;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 登录抽取相关方法
 */
@Component
public class LoginUtils {

	private Logger LOG =  LoggerFactory.getLogger(getClass());
	@Autowired
	private IBusinessFunctionsService businessFunctionsService;
	@Autowired
	private EmployeeAccountService employeeServiceAccountService;
	@Autowired
	private IEmployeeCertService employeeCertService;
	@Autowired
	private  RedisUtil redisUtil;

	/**
	 * 查找通过登录账号,若查询不到,则查看是否注销
	 * @param loginCode
	 * @return
	 */
	public EmployeeAccount getEmployeeAccountInfo(String loginCode){
		// Looks up the active account first. Only when it is missing is the old-account lookup
		// consulted, to tell a login that never existed from a cancelled one; both cases end in an
		// exception.
		EmployeeAccount employeeAccount = employeeServiceAccountService.getEmployeeAccount(loginCode);
		if(null == employeeAccount){
			EmployeeAccount oldea = employeeServiceAccountService.getOldEmployeeAccount(loginCode);
			if(oldea == null){
				throw new AccountNotExistException("登录账户不存在");
			}else{
				throw new AccountLogoutException("登录账户已注销");
			}
		}

		// A found account still fails when its delete flag is 1 or its leave status is 1. The
		// delete flag is checked first, so an account with both flags set reports cancellation.
		if(employeeAccount!=null && employeeAccount.getDeleteFlag().intValue() ==1){
			throw new AccountLogoutException("登录账户已注销");
		}else if(employeeAccount != null && employeeAccount.getLeaveStatus() == 1){
			throw new AccountNotExistException("该员工已经离职");
		}
		// Never null here, because every missing case above throws.
		return employeeAccount;
	}
	
	/**
	 * 检查芯片
	 * @param loginCode  登录账号
	 * @param deviceType 设备类型
	 * @param returnType 返回类型 1-返回芯片信息
	 * @param chipId
	 * @return
	 */
	public Map<String, Object> checkChip(String loginCode, String deviceType, int returnType, String chipId, Integer version,Map<String, Object> result){

		// autoBindFlag defaults to 0 and becomes 1 only in the auto-bind branch below.
		result.put("autoBindFlag", 0);
		Map<String,Object> chipsInfo = null;
		// A client version below 1 gets a map with every switch at 0, which skips all chip checks.
		// A null version goes through the full lookup.
		if(version != null && version < 1){
			chipsInfo = new HashMap<String, Object>();
			chipsInfo.put("chipValidateSwitch",0);
			chipsInfo.put("accountHasChips",0);
			chipsInfo.put("autoBind",0);
			chipsInfo.put("timestamp" ,System.currentTimeMillis());
		}else{
			// deviceType must parse as an integer, and getChipStatus accepts only 1 or 2.
			chipsInfo = this.getChipStatus(loginCode, Integer.parseInt(deviceType), returnType, chipId);
		}
		// Values are compared through String.valueOf, so Integer statuses and missing keys
		// (rendered as "null") are handled alike. Only a value rendering as "1" enables
		// validation.
		if("1".equals(String.valueOf(chipsInfo.get("chipValidateSwitch")))) {// 需要芯片信息校验
			if(StringUtils.isEmpty(chipId)) {// 客户端请求参数chipId为空
				throw new ChardNullException("客户端请求参数chipId为空");
			}
			//当用户在当前类型设备里有芯片信息，则判断是否匹配
			if("1".equals(String.valueOf(chipsInfo.get("accountHasChips")))&&"1".equals(String.valueOf(chipsInfo.get("accountInClientTypeHasChips")))) {
				// The chip set exists only when returnType is 1. getChipStatus stores chip ids
				// upper-cased, which is why chipId is upper-cased before the contains check below.
				Set<String> chips = (Set<String>) chipsInfo.get("chips");
				if(chips == null || chips.isEmpty()) {
					return result;
				}
				// Example: with the default limit of 10, an account with 11 bound chips is
				// rejected before its chip is compared.
				if(chips.size()>ConfigLoadSystem.getIntValue("EMPOLYEE_BIND_DEVICE_MAXNUM", 10)){
					throw new DeviceBindException(500, "account_bind_device_limit", "账户绑定设备达到上限");
				}
				if(!chips.contains(chipId.toUpperCase())) {
					if(LOG.isDebugEnabled()) {
						LOG.debug("芯片校验不通过芯片与该账户无绑定关系");
					}
					throw new DeviceBindException(500, "account_device_no_bind", "账户和设备未绑定");
				}else {
					if(LOG.isDebugEnabled()) {
						LOG.debug("芯片校验通过进行下一步操作");
					}
				}
			}else {//当用户设备类型的芯片绑定为空或者自动绑定功能是开启的
				// This branch is reached when the account has no chips, or none matching this
				// client type or chipId. It also covers every call with returnType other than 1,
				// since accountInClientTypeHasChips is set to 1 only inside getChipStatus's chip
				// loop. The company's auto-bind switch then decides between flagging the login for
				// binding and refusing it.
				if("1".equals(String.valueOf(chipsInfo.get("autoBind")))){
					result.put("autoBindFlag", 1);
				}else{
					throw new DeviceBindException(500, "account_device_bind_by_admin", "账户未绑定，需要联系管理员绑定");
				}
			}
		}else {
			if(LOG.isDebugEnabled()) {
				LOG.debug("芯片校验开关未开启");
			}
		}
		return result;
	}

	/**
	 * 处理登录成功后所需的数据
	 * @param result
	 * @param token
	 * @param tokenValue
	 * @return
	 */
	public  Map<String, Object> getVisitorId(Map<String, Object> result, EmployeeAccount employeeAcount, String deviceType, String token, String tokenValue){
		// A missing device type falls back to "2", which also keys the online-session entry below.
		if(StringUtils.isEmpty(deviceType)){
            deviceType = "2";
        } 
		//获取游客公司id
		Long companyId = ConfigLoadSystem.getLongValue("EOA_VISITOR_COMPANY_ID");
		// Accounts of the configured visitor company get loginType 0 and no forced password
		// change. Every other account gets loginType 1 and its own flag, with null read as 0. If
		// EOA_VISITOR_COMPANY_ID is unset, every account is treated as a non-visitor.
		if(companyId != null && companyId.longValue() == employeeAcount.getCompanyId().longValue()){
			result.put("forceModifyPassword",0);
			result.put("loginType" ,0);
		}else{
			result.put("loginType" ,1);
			result.put("forceModifyPassword", null==employeeAcount.getForceModifyPassword()? 0:employeeAcount.getForceModifyPassword().intValue());
		}
		// Stores the token value under the token's cache key, expiring after TOKEN_EXPIRE_SECOND
		// seconds.
		redisUtil.STRINGS.setEx(RedisConstants.getAccountCacheTokenKey(token), ConfigLoadSystem.getIntValue("TOKEN_EXPIRE_SECOND"), tokenValue);
		// getSet records this token's cache key as the online session for this login code and
		// device type, and returns the previously stored key, if any.
		String onlineFlag = redisUtil.STRINGS.getSet(RedisConstants.getAccountdeviceTypeOnlineKey(employeeAcount.getLoginCode(),deviceType),RedisConstants.getAccountCacheTokenKey(token));
		if(onlineFlag != null){
			// Deleting the previous token key ends the earlier session, so a login code keeps one
			// live token per device type.
			redisUtil.delete(onlineFlag);
		}
		return result;
	}

	/**
	 *  返回前台的人员信息
	 * @param result
	 * @param employeeAcount
	 * @param company
	 * @return
	 */
	public Map<String, Object> returnAccountInfoToClient(Map<String, Object> result, EmployeeAccount employeeAcount,
			Company company) {
		// Each department is reduced to its id, department id and name for the client.
		List<ContactsResponse> responses = new ArrayList<>();
		for (Contacts department : employeeAcount.getDepartments()) {
			ContactsResponse response = new ContactsResponse();
			response.setDepartmentId(department.getDepartmentId());
			response.setDepartmentName(department.getDeptName());
			response.setId(department.getId());
			responses.add(response);
		}
		EmployeeDetailResponse resp = new EmployeeDetailResponse();
		// copyProperties fills the matching fields first. Departments and imId are set afterwards,
		// so they override whatever the copy produced.
		BeanUtils.copyProperties(employeeAcount, resp);
		resp.setDepartments(responses);
		resp.setImId(employeeAcount.getImId());
		if (company != null) {
			resp.setCompanyName(company.getName());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("返回当前登录账户信息为:{}", JSON.toJSON(resp));
		}
		result.put("currentAccount", resp);
		if (LOG.isDebugEnabled()) {
			LOG.debug("返回信息为:{}", JSON.toJSON(result));
		}
		return result;
	}

	/**
	 * 更新pushId 返回账号信息
	 * @param employeeAccount
	 * @param pushId
	 * @param deviceType
	 * @param loginCode
	 */
	public EmployeeAccount updatePushId(EmployeeAccount employeeAccount, String pushId, String deviceType, String loginCode) {
		// Only an account with no stored push id is written. An existing value, even one for
		// another device type, is left as is and the account is returned unchanged.
		if (StringUtils.isEmpty(employeeAccount.getPushId())) {
			List<Map<String, Object>> list = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			map.put("pushId", pushId);
			map.put("type", deviceType);
			list.add(map);
			// The stored form is a JSON array of {pushId, type} objects, the same shape
			// getAndroidPushId parses. The in-memory account is updated to match the database
			// write.
			employeeServiceAccountService.updatePushId(JSON.toJSONString(list), loginCode);
			employeeAccount.setPushId(JSON.toJSONString(list));
		}
		return employeeAccount;
	}

	/**
	 * 获取android 存在的推送
	 * @param list
	 * @param employeeAccount
	 * @param deviceType
	 * @return
	 */
	public  String getAndroidPushId(List<Map<String, Object>> list, EmployeeAccount employeeAccount, String deviceType) {
		// Example: stored [{type:"1",pushId:"a"},{type:"2",pushId:"b"}] with deviceType "2" leaves
		// list holding the type 1 entry and returns "a". With deviceType "1", that entry is
		// dropped and "" is returned. A null or empty parse result returns "" and leaves list
		// unchanged.
		String androidPushId = "";
		String pushIdObj = employeeAccount.getPushId();

		// 去掉当前设备类型已存在的推送信息，其余的保留到list中
		List<Map> maps = JSON.parseArray(pushIdObj, Map.class);
		if (maps != null && !maps.isEmpty()) {
			for (int i = 0; i < maps.size(); i++) {
				if (maps.get(i).get("type").equals(deviceType)) {
					// i-- compensates for the shift after remove, so the element that moves into
					// slot i is not skipped.
					maps.remove(i);
					i--;
				} else {
					// When several type "1" entries remain, the last one wins.
					if (maps.get(i).get("type").equals("1")) {
						androidPushId = maps.get(i).get("pushId").toString();
					}

					list.add(maps.get(i));
				}
			}
		}
		return androidPushId;
	}
	
	/**
	 * 获取是否需要开启芯片校验功能以及芯片校验操作信息
	 * @param loginCode 登录帐号
     * @param clientType 客户端类型，只支持1或2
     * @param returnType 返回类型 1-返回芯片信息
	 */
	public Map<String, Object> getChipStatus(String loginCode, Integer clientType, int returnType, String chipId){
		// A blank login code, or any client type other than 1 or 2, is rejected with
		// IllegalArgumentException. For the Integer, isEmpty only tests for null.
		if(StringUtils.isEmpty(loginCode))
			throw new IllegalArgumentException("客户端请求参数loginCode为空");
		if(StringUtils.isEmpty(clientType))
			throw new IllegalArgumentException("客户端请求参数clientType为空");
		if(clientType.intValue() != 1 && clientType.intValue() != 2)
			throw new IllegalArgumentException("客户端请求参数clientType不合法");

		if(LOG.isDebugEnabled())
			LOG.debug("请求参数loginCode:{},clientType:{}",loginCode,clientType);
		
		Map<String,Object> resultMap = new HashMap<String, Object>();
		EmployeeAccount ea = employeeServiceAccountService.getEmployeeAccount(loginCode);
		// Only an existing, non-deleted account gets real switch values; otherwise every switch is
		// returned as 0.
		if(ea != null && ea.getDeleteFlag().intValue() == 0){
			if(LOG.isDebugEnabled())
				LOG.debug("登录员工信息为:{}",JSON.toJSONString(ea));
			// Business function 1 of the account's company supplies chipValidateSwitch.
			BusinessFunctions checkChipStatus = businessFunctionsService.getBusinessFunc(
	                1, ea.getCompanyId());
			if(LOG.isDebugEnabled())
				LOG.debug("芯片验证开关:{}",checkChipStatus.getStatus());
			resultMap.put("chipValidateSwitch", checkChipStatus.getStatus());
			// accountHasChips starts at 1 and drops to 0 only when the account has no certificate
			// records.
			Integer accountHasChips = 1;//默认1 条件判断是否有芯片信息
			Integer accountInClientTypeHasChips = 0; 
			//查找当前登录员工的芯片信息
			List<EmployeeCert> ec = this.employeeCertService.getEmployeeCert(ea.getId(),null);
			if(LOG.isDebugEnabled())
				LOG.debug("登录员工证书信息有:{}",JSON.toJSONString(ec));
			if(ec == null || ec.isEmpty()){
				accountHasChips = 0;
			}else{
				// Chips and the per-client-type flag are computed only when returnType is 1.
				// Otherwise the map has no chips entry and accountInClientTypeHasChips stays 0.
				if(returnType == 1){//当需要返回芯片信息
					Set<String> chips = new HashSet<String>(ec.size());
					
					for (EmployeeCert employeeCert : ec) {
						if(employeeCert != null && !StringUtils.isEmpty(employeeCert.getChipId())){
							if(LOG.isDebugEnabled())
								LOG.debug("登录员工绑定的设备ID为:{}",employeeCert.getChipId());
							// Chip ids are upper-cased so checkChip can match a client chip id
							// regardless of case.
							chips.add(employeeCert.getChipId().toUpperCase());
							// The flag becomes 1 when some certificate has this client type with
							// bind type 1, or when its chip equals the requested chipId ignoring
							// case. Once set it stays 1, but the loop still collects every chip.
							if(accountInClientTypeHasChips.intValue() == 0 && employeeCert.getClientType() != null&&
									employeeCert.getClientType().intValue() == clientType.intValue()&&
									employeeCert.getBindType().intValue() ==1){
								accountInClientTypeHasChips = 1; 
								
								if(LOG.isDebugEnabled())
									LOG.debug("登录员工clientType:{}已经绑定的有设备:{}",employeeCert.getClientType(),employeeCert.getChipId());
							}
							if(accountInClientTypeHasChips.intValue() == 0 &&!StringUtils.isEmpty(chipId)&&
									chipId.equalsIgnoreCase(employeeCert.getChipId())){
										accountInClientTypeHasChips = 1; 
									}
						}
					}
					resultMap.put("chips", chips);
				}
			}
			resultMap.put("accountHasChips", accountHasChips);
			resultMap.put("accountInClientTypeHasChips", accountInClientTypeHasChips);
			//认证客户端是否有权限自动绑定
			BusinessFunctions checkbindType = businessFunctionsService.getBusinessFunc(
	                clientType.intValue() + 4, ea.getCompanyId());
			// The auto-bind switch is business function clientType + 4, so client type 1 reads
			// function 5 and client type 2 reads function 6.
			resultMap.put("autoBind", checkbindType.getStatus());
		}else{
			// This branch sets no accountInClientTypeHasChips or chips entries. With
			// chipValidateSwitch at 0, checkChip never reads them.
			resultMap.put("chipValidateSwitch", 0);//默认关闭
			resultMap.put("accountHasChips", 0);//默认0 无芯片信息
			resultMap.put("autoBind", 0);//默认0 无权限自动绑定
		}
		resultMap.put("timestamp",System.currentTimeMillis());
		if(LOG.isDebugEnabled())
			LOG.debug("返回结果为:{}",JSON.toJSONString(resultMap));
		return resultMap;
	}
	
	/**
	 * 会话方式添加
	 * @param ea
	 * @param result
	 */
	public   void setConversion(EmployeeAccount ea,Map<String, Object> result){
		// Function 3 gates chat: only when its status is 1 are functions 31, 32 and 7 read.
		BusinessFunctions imBusinessFunc = businessFunctionsService
				.getBusinessFunc(3, ea.getCompanyId());
		if(imBusinessFunc.getStatus().intValue() == 1){
			BusinessFunctions imFunctionOne = businessFunctionsService
					.getBusinessFunc(31, ea.getCompanyId());
			BusinessFunctions imFunctionTwo = businessFunctionsService
					.getBusinessFunc(32, ea.getCompanyId());
			
			BusinessFunctions groupfunction = businessFunctionsService
					.getBusinessFunc(7, ea.getCompanyId());
			// groupStatus comes from function 7 whenever chat is enabled, whichever chat type is
			// chosen.
			result.put("groupStatus", groupfunction.getStatus());
			// 31 is checked before 32, so when both are on, chatType is 1. When neither is on,
			// imStatus and chatType are not put at all.
			if(imFunctionOne.getStatus().intValue() == 1){
				result.put("imStatus", imFunctionOne.getStatus());
				result.put("chatType",1);
				if(LOG.isDebugEnabled()){
					LOG.debug("31 代表会话方式使用系统聊天");
				}
			}else if(imFunctionTwo.getStatus().intValue() == 1){
				result.put("imStatus", imFunctionTwo.getStatus());
				result.put("chatType",2);
				if(LOG.isDebugEnabled()){
					LOG.debug("32 代表会话方式使用安通+聊天");
				}
			}
		}else{
			if (LOG.isDebugEnabled()) {
				LOG.debug("不支持会话,不能发消息和群聊");
			}
			// With chat disabled, imStatus and groupStatus are 0 and chatType is the empty string
			// rather than a number.
			result.put("imStatus", 0);
			result.put("chatType","");
			result.put("groupStatus", 0);
		}
	}

}
