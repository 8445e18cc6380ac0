/*
 * Servlet filter that guards "api/" requests with a Redis-backed token check before letting them
 * reach the rest of the chain. init stops the JVM unless Redis answers within three liveness
 * probes. doFilter works out an API version from the path: versions of 10 or more, and any request
 * whose last path segment is "login", pass through unchecked. All other API calls must carry a
 * token that resolves in Redis to an AccountTokenValue, belong to an account that exists and is
 * not deleted, and match the caller's device headers. When the company's chip switch is on, the
 * chipId header must also match a bound device. Every rejection writes an error JSON or a redirect
 * and returns without calling the chain.
 */
package com.ralvalor.eoa.business.filter;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.io.IOException;
import java.util.ArrayList;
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
import org.springframework.util.StopWatch;
import org.springframework.util.StringUtils;

/**
 * Description: token验证过滤器
 */
@Component(value = "token")
public class TokenFilter implements Filter {

	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private EmployeeAccountService employeeServiceAccountService;

	@Autowired
	private IBusinessFunctionsService businessFunctionsService;

	@Autowired
	private IEmployeeCertService employeeCertService;
	
	@Autowired
	private RedisUtil redisUtil;

	/**
	 * Last path segments that skip token validation; the static block fills it with "login" only.
	 */
	private static final List<String> UNVALIDATE_TOKEN_INTERFACE = new ArrayList<String>();

	/**
	 * Path suffix of the device-binding call, which gets a binding-count check instead of a
	 * chip-match check.
	 */
	private static final String TOKEN_VALIDATE_EXCLUDE = "bind/device";

	//api标志
	private static final String API_FLAG = "api/";

	static {
		// A request whose URI ends in ".../login" matches this entry, so it passes without a
		// token.
		UNVALIDATE_TOKEN_INTERFACE.add("login");
	}

	/**
	 * Runs once at filter start-up. A missing RedisUtil or an unreachable Redis ends the whole
	 * process with System.exit(1), so no request is ever served without the token store.
	 */
	@Override
	public void init(FilterConfig conf) throws ServletException {

		if(redisUtil == null){
			logger.error("系统启动异常Redis加载异常请检查配置项");
			System.exit(1);
		}

		// The loop calls alive() with count at 1, 2 and 3, then stops once ++count reaches 4:
		// three probes at most, with no delay between them.
		int count = 1;
		boolean exitSystem = true;
		do {
			if(redisUtil.alive()){
				exitSystem = false;
				break;
			}
		} while (++count <= 3);

		if(exitSystem){
			logger.error("redis连接失败、请检查redis服务器配置");
			System.exit(1);
		}
	}

	/**
	 * Every early return below skips chain.doFilter and the stopwatch report. Only requests that
	 * pass, or are not checked at all, reach the end of the method.
	 */
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest  request  = (HttpServletRequest) req;
		HttpServletResponse response  = (HttpServletResponse) resp;
		
		StopWatch stopWatch = new StopWatch(getClass() + "跳转接口耗时检查");
		stopWatch.start("执行doFilter");

		// Dumps every header and parameter at debug level only; the token value itself is masked
		// further down.
		if(logger.isDebugEnabled()){
			Enumeration<String> headers = request.getHeaderNames();
			if (headers != null && headers.hasMoreElements()) {
				while (headers.hasMoreElements()) {
					String header = headers.nextElement();
					logger.debug("header:{}={}", header, request.getHeader(header));
				}
			}

			Enumeration<String> parameterNames = request.getParameterNames();
			if(parameterNames != null && parameterNames.hasMoreElements()){
				while (parameterNames.hasMoreElements()){
					String parameterName = parameterNames.nextElement();
					logger.debug("parameterName:{}={}", parameterName, request.getParameter(parameterName));
				}
			}
		}

		boolean doFilter = true;
		// Builds the path relative to the context and drops the leading slash: servlet path "/api"
		// plus path info "/v2/user/info" gives "api/v2/user/info".
		String uri = (request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo())).substring(1);
		if(logger.isDebugEnabled()){
			logger.debug("请求Url:{}", uri);
		}

		//只对api拦截(即对web请求放行)
		if(uri.startsWith(API_FLAG)){

			//获取版本号
			String notIncludeApi = uri.substring(API_FLAG.length());
			int slashIndex = notIncludeApi.indexOf("/");
			// The character before the first slash is skipped, so "v2/user/info" has slashIndex 2
			// and gives versionStr "2". "user" with no slash gives "", and the parse below falls
			// back to 1.
			String versionStr = slashIndex > 0 ? notIncludeApi.substring(1, slashIndex) : "";
			int version = 1;
			try {
				// Any parse failure, including an empty string, leaves the version at 1, so
				// malformed paths get the full token check.
				version = Integer.parseInt(versionStr);
			} catch (Exception e) {
				version = 1;
			}

			//pc端前端h5简单处理
			if(version >= 10){

				// Version 10 and above (for example "v10") is treated as the PC H5 front end and
				// gets no token check at all.
				if(logger.isDebugEnabled()){
					logger.debug("pc端前端H5调用");
				}
			}else{
				// Takes the last segment of the raw request URI, so "/ctx/api/v2/login" yields
				// "login".
				String interfaceName = request.getRequestURI().substring(request.getRequestURI().lastIndexOf('/') + 1);

				if(logger.isDebugEnabled()){
					logger.debug(interfaceName);
				}

				boolean validateToken = !UNVALIDATE_TOKEN_INTERFACE.contains(interfaceName);

				if(validateToken){

					// Header first, then request parameter, so either carrier works; the header
					// wins when both are present.
					String token = request.getHeader("token");
					if(StringUtils.isEmpty(token)){
						//逻辑修改兼容先从请求头中获取token然后从请求中获取
						token = request.getParameter("token");
					}

					//token为空返回err
					if(StringUtils.isEmpty(token)){
						response.setStatus(500);
						ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
								null, HttpError.TOKEN_IS_NULL.getName(), "token参数为空")));
						return;
					}

					if(logger.isDebugEnabled()){
						logger.debug("token :{}", "******");
					}

					// The token is only a lookup key; an absent or expired Redis entry is reported
					// as invalid rather than as a missing token.
					String tokenValue = redisUtil.STRINGS.get(RedisConstants.getAccountEOACacheTokenKey(token));
					if(StringUtils.isEmpty(tokenValue)){
						logger.warn("token信息已经失效了");
						response.setStatus(500);
						ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
								null, HttpError.UNAUTHORIZED.getName(), "token信息已经失效了")));
						return;
					}

					// The cached JSON holds the account id, login code, company id and bound
					// device id and type used by all later checks.
					AccountTokenValue atv = JSONObject.parseObject(tokenValue, AccountTokenValue.class);
					if(atv == null){
						logger.warn("token信息反序列化失败");
						response.setStatus(500);
						ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
								null, HttpError.SERVER_INTERNAL_EXCEPTION.getName(), "token信息反序列化失败")));
						return;
					}

					//根据token获取账号信息，返回err
					EmployeeAccount employAccount = employeeServiceAccountService.getEmployeeAccount(atv.getId());

					// When the account is missing from the current table, the old table is checked
					// by login code. A hit there is reported as a cancelled account, a miss as a
					// nonexistent one; both use status 500.
					if (employAccount == null) {
						//获取旧数据表中的账户信息
						EmployeeAccount loginCodeOld = employeeServiceAccountService.getOldEmployeeAccount(atv.getLoginCode());
						response.setStatus(500);
						if(loginCodeOld == null){
							ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
									null, HttpError.FILTER_ACCOUNT_NOT_EXIST.getName(), "账号不存在")));
						}else{
							ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
									null, HttpError.FILTER_ACCOUNT_LOGOUT.getName(), "账号已注销")));
						}
						return;
					}

					//账户存在账号注销
					if (employAccount.getDeleteFlag().intValue() ==1) {
						// A deleteFlag of 1 marks a cancelled account. getDeleteFlag() must be
						// non-null here, since it is unboxed with intValue().
						response.setStatus(500);
						ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
								null, HttpError.FILTER_ACCOUNT_LOGOUT.getName(), "账号已注销")));
						return;
					}

					//token伪造/设备Id不匹配
					if(!StringUtils.isEmpty(request.getParameter("checkToken")) && "false".equals(request.getParameter("checkToken"))){

						// A checkToken parameter equal to "false" skips the device, chip and
						// binding checks, but the request attribute is still set below.
						logger.info("直接跳过check token。。。。。。");
					}else{
						// Both deviceId and deviceType headers must equal the values stored with
						// the token; otherwise the request is rejected below as a forged token.
						if(request.getHeader("deviceId") != null && request.getHeader("deviceId").equals(atv.getDeviceId())
								&& request.getHeader("deviceType") != null && request.getHeader("deviceType").equals(atv.getDeviceType())){
							//验证芯片开关
							if(logger.isDebugEnabled()){
								logger.debug("检验芯片开关是否开启。。。。。。");
							}
							// Business function 1 for the token's company acts as the chip-check
							// switch; only a record with status 1 turns the chip checks on.
							BusinessFunctions checkChipStatus = businessFunctionsService.getBusinessFunc(1, atv.getCompanyId());

							if(checkChipStatus == null || checkChipStatus.getStatus() != 1){
								if(logger.isDebugEnabled()){
									logger.debug("芯片验证未开启");
								}
							}else{

								//进一步验证token中的设备信息是否与绑定的设备信息一样
								if(logger.isDebugEnabled()){
									logger.debug("芯片验证开启");
								}


								// Past this point the chip switch is on, so every remaining path
								// needs a non-empty chipId header.
								String chipId = request.getHeader("chipId");
								//芯片id为空
								if(StringUtils.isEmpty(chipId)){

									if(logger.isDebugEnabled()){
										logger.debug("卡号或者SN为空,chipId:{}", chipId);
									}

									// Calls whose path ends in "jumpCenter/app" are answered with
									// a browser redirect to the result page carrying an errorCode;
									// all other calls get a JSON error body.
									if(uri.endsWith("jumpCenter/app")){

										// The target is EOA_HOST plus EOA_JUMP_CENTER_HTML
										// (default "app/result.html") plus
										// "?result=0&errorCode=...". The host default is empty,
										// which leaves a relative URL.
										String redirectUrl = new StringBuilder().append(ConfigLoadSystem.getStringValue("EOA_HOST", ""))
												.append(ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")).append("?result=0&errorCode=").append("chipid_or_sn_is_null").toString();

										if(logger.isDebugEnabled()){
											logger.debug("即将跳转到如下地址:{}", redirectUrl);
										}

										response.sendRedirect(redirectUrl);
									}else{
										response.setStatus(500);
										response.setStatus(401);
										ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
												null, "chipid_or_sn_is_null", "卡号或者SN为空")));
									}

									return;
								}

								if(logger.isDebugEnabled()){
									logger.debug("根据账户id:{}查询账户已绑定芯片信息......", atv.getId());
								}

								// The bind call checks how many devices of the token's device type
								// the account already has. deviceType must parse as an integer, or
								// parseInt throws out of the filter.
								if(uri.endsWith(TOKEN_VALIDATE_EXCLUDE)){

									//需要检查数量(单人直接限制)
									int count = employeeCertService.queryAccountBindDeviceCount(atv.getId(),
											Integer.parseInt(atv.getDeviceType()));

									// With more than one existing binding the bind call is
									// refused; 0 or 1 lets it continue down the chain.
									if(count > 1){
										//账户已绑定过设备
										if(uri.endsWith("jumpCenter/app")){

											String redirectUrl = new StringBuilder().append(ConfigLoadSystem.getStringValue("EOA_HOST", ""))
													.append(ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")).append("?result=0&errorCode=")
													.append("account_need__bind_by_admin")
													.toString();

											if(logger.isDebugEnabled()){
												logger.debug("即将跳转到如下地址:{}", redirectUrl);
											}

											response.sendRedirect(redirectUrl);
										}else{

											response.setStatus(500);
											response.setStatus(401);
											ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
													null, "account_need__bind_by_admin", "账户已经绑定过设备")));
										}
										return;
									}
								}else{

									//其他需要进行配置校验或芯片的接口
									List<EmployeeCert> ec = employeeCertService.getEmployeeCert(atv.getId(), null);
									if(ec != null && ec.size() > 0){

										if(logger.isDebugEnabled()){
											logger.debug("账户id:{}已绑定设备数目为:{}", atv.getId(), ec.size());
										}

										// Chip ids are lowercased when collected and when
										// compared, so "AB12" in the header matches "ab12" in a
										// binding; null or empty chip ids are ignored.
										Set<String> chips = new HashSet<String>(ec.size());

										for (EmployeeCert employeeCert : ec) {
											if(employeeCert != null && !StringUtils.isEmpty(employeeCert.getChipId())){
												chips.add(employeeCert.getChipId().toLowerCase());
											}
										}

										// A chipId that matches none of the account's bindings is
										// rejected, using the same redirect-or-JSON split as
										// above.
										if(!chips.contains(chipId.toLowerCase())){

											//账户和设备未绑定
											if(uri.endsWith("jumpCenter/app")){

												String redirectUrl = new StringBuilder().append(ConfigLoadSystem.getStringValue("EOA_HOST", ""))
														.append(ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")).append("?result=0&errorCode=")
														.append("account_device_no_bind")
														.toString();

												if(logger.isDebugEnabled()){
													logger.debug("即将跳转到如下地址:{}", redirectUrl);
												}

												response.sendRedirect(redirectUrl);
											}else{
												response.setStatus(500);
												response.setStatus(401);
												ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
														null, "account_device_no_bind", "账户和设备未绑定")));
											}

											return;
										}
									}else{
										//账户未绑定任何一个设备
										if(!uri.endsWith(TOKEN_VALIDATE_EXCLUDE)) {
											// An account with no bindings at all is refused on
											// every call except the bind call, so it must bind a
											// device first.
											if(logger.isDebugEnabled()){
												logger.debug("账户未绑定任何一个设备,提醒账户绑定设备......");
											}

											if(uri.endsWith("jumpCenter/app")){

												String redirectUrl = new StringBuilder().append(ConfigLoadSystem.getStringValue("EOA_HOST", ""))
														.append(ConfigLoadSystem.getStringValue("EOA_JUMP_CENTER_HTML", "app/result.html")).append("?result=0&errorCode=")
														.append("account_device_no_bind")
														.toString();

												if(logger.isDebugEnabled()){
													logger.debug("即将跳转到如下地址:{}", redirectUrl);
												}

												response.sendRedirect(redirectUrl);
											}else{
												response.setStatus(500);
												response.setStatus(401);
												ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
														null, "account_device_no_bind", "账户和设备未绑定")));
											}
											return;
										}


									}
								}
							}
						}else{

							//token伪造/设备Id不匹配
							logger.warn("token伪造deviceId、deviceType、token不匹配");
							response.setStatus(500);
							ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null,
									null, HttpError.TOKEN_FORGE.getName(), "token伪造deviceId、deviceType、token不匹配")));
							return;
						}
					}

					// Passes the decoded token to downstream handlers under the "token" request
					// attribute; only token-validated requests get it.
					request.setAttribute("token", atv);
				}
			}

		}

		// Reached by non-API paths, version 10+ calls, "login" calls and every request that passed
		// all checks.
		chain.doFilter(request, response);
		
		// The timing covers the rest of the chain too, since stop() runs after chain.doFilter
		// returns.
		stopWatch.stop();
		
		if(logger.isDebugEnabled()){
			logger.debug(stopWatch.prettyPrint());
		}
	}

	@Override
	public void destroy() {
		// Drops the injected RedisUtil reference when the container takes the filter out of
		// service.
		if(redisUtil != null){
			redisUtil = null;
		}
	}
}
