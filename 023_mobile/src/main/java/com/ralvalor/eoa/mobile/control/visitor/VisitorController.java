/*
 * Hands out visitor login codes by walking round-robin through the employees of one configured
 * company. A Redis string holds the id of the last employee handed out. A Redis lock makes
 * concurrent requests read and advance that pointer one at a time. Every failure path answers with
 * an empty loginCode rather than an error: no employees, lock not taken, no employee found, or an
 * exception.
 */
package com.ralvalor.eoa.mobile.control.visitor;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.util.RedisLockUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 游客登录账户控制层
 */
@RestController
@RequestMapping("/api/{version}/")
public class VisitorController {

	private Logger LOG = LoggerFactory.getLogger(VisitorController.class);
	/**
	 * Redis key holding the id of the employee handed out most recently; the next call searches
	 * from after it.
	 */
	final private String REDIS_VISITOR_EMPLOYEE_ID = "EOA_VISITOR_EMPLOYEE_ID";
	/**
	 * Configuration key naming the visitor company; when the key is absent the company id falls
	 * back to 0.
	 */
	final private String VISITOR_COMPANY_ID = "EOA_VISITOR_COMPANY_ID";

	@Autowired
	private RedisUtil redisUitl;

	@Autowired
	private RedisTemplate<String, String> redisTemplate;

	@Autowired
	private EmployeeAccountService employeeService;

	/**
	 * 获取游客登录账号
	 * 
	 * @param request
	 */
	@RequestMapping(value = "/login/code", method = RequestMethod.GET)
	@ApiVersion(1)
	public Object getAccount(HttpServletRequest request) {
		RedisLockUtil rlu = new RedisLockUtil(redisTemplate,
				ConfigLoadSystem.getStringValue("PROJECT_NAME_REDIS", "EOA-MOBILE") + "_VISITOR_ACCOUNT", 100000,
				200000);
		Map<String, Object> result = new HashMap<String, Object>();
		/**
		 * 获取游客帐号配置项中的企业Id
		 */
		Long companyId = ConfigLoadSystem.getLongValue(VISITOR_COMPANY_ID, 0L);
		/**
		 * 如果游客企业不存在或者总人员数为0，则该企业的游客人员数据为空
		 * 直接返回空的游客账号
		 */
		int count = employeeService.getEmployeeCount(companyId);
		if (LOG.isDebugEnabled()) {
			LOG.error("配制游客企业为{}---------企业人员总数：{}-------", companyId, count);
		}
		// With no employees there is nothing to rotate through, so the lock and Redis are never
		// touched.
		if (count == 0) {
			LOG.warn("游客企业[{}]没有游客数据---------", companyId);
			result.put("loginCode", "");
			return result;
		}

		String loginCode = "";
		EmployeeAccount employee = null;
		String empId = null;
		try {
			boolean lockSuccess = rlu.lock();
			if (lockSuccess) {
				empId = redisUitl.STRINGS.get(REDIS_VISITOR_EMPLOYEE_ID);
				if (empId == null) {
					redisUitl.KEYS.del(REDIS_VISITOR_EMPLOYEE_ID);
					employee = employeeService.getNextEmployee(companyId, null);
				} else {
					// A stored id that is not a number makes parseLong throw, and the catch below
					// turns that into an empty loginCode.
					employee = employeeService.getNextEmployee(companyId, Long.parseLong(empId));
				}
				// When no employee follows the stored id, the key is cleared and the search
				// restarts from null, wrapping the rotation back to its start.
				if (employee == null) {
					redisUitl.KEYS.del(REDIS_VISITOR_EMPLOYEE_ID);
					employee = employeeService.getNextEmployee(companyId, null);
				}
				if (employee != null) {
					loginCode = employee.getLoginCode();
					redisUitl.STRINGS.set(REDIS_VISITOR_EMPLOYEE_ID, employee.getId() + "");
					if (LOG.isDebugEnabled()) {
						LOG.debug("分配的登录账户为：{}-----------", loginCode);
					}
					result.put("loginCode", loginCode);
				} else {
					/**
					 * 走到这里，说明企业存在，也有登录账号，但是查询不到某个用户的信息，所以应该记录这种异常
					 */
					LOG.error("根据企业ID{},人员ID{}，查询出的人员信息为空.........", companyId, empId);
					/**
					 * 分配空的登录账号，保持与上面的一致
					 */
					result.put("loginCode", loginCode);
				}
			} else {
				// When lock() reports failure, the request gets an empty code instead of one that
				// another request may be assigning at the same moment.
				result.put("loginCode", "");
			}
		} catch (Exception e) {
			LOG.error("获取游客登录账户出错：", e);
			/**
			 * 如果获取游客账号过程总发生异常，则赋值空字符串
			 */
			result.put("loginCode", "");
		} finally {
			rlu.unlock();
		}
		return result;
	}
}
