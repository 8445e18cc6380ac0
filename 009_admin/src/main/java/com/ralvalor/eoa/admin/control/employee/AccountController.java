/*
 * Answers account and certificate queries for the admin's company through IEmployeeCertService.
 * One handler returns the service's counts map, and the other checks a type code and a key before
 * sending the query to one of three lookups. Every call is scoped by the company id of the
 * loginUser Admin.
 */
package com.ralvalor.eoa.admin.control.employee;

import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController("accountContr")
@RequestMapping("/admin/account")
public class AccountController {

	/**
	 * 记录日志
	 */
	private Logger LOG = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IEmployeeCertService service;

	@RequestMapping(value = "/count", method = RequestMethod.GET)
	public ResponseBean count(HttpServletRequest request) {
		Admin attribute = (Admin) request.getAttribute("loginUser");
    	// The second argument is passed as null, so the count depends only on the company id.
    	Map<String, Long> resultMap = service.count(attribute.getCompanyId(), null);
		return ResponseBean.createSuccess(resultMap);
	}

	@RequestMapping(value = "/search", method = RequestMethod.GET)
	public ResponseBean search(Integer type, String key, HttpServletRequest request) {
		Admin attribute = (Admin) request.getAttribute("loginUser");
		// Spring's StringUtils.isEmpty(Object) is true for null or an empty string, so for the
		// Integer type it only catches a missing value, while key is rejected when missing or "".
		if (StringUtils.isEmpty(type) || StringUtils.isEmpty(key)) {
			return ResponseBean.createError("传递参数为空");
		}
		// Only 1, 2 and 3 are valid. For example, type=2 with key "abc" reaches
		// getAccountByCert("abc", companyId), and type=4 is rejected here.
		if (type < 1 || type > 3) {
			return ResponseBean.createError("查询类别不合法");
		} else {
			// The empty map is only a placeholder, since the range check above ensures one of the
			// three branches replaces it.
			Map<String, Object> resultMap = new HashMap<String, Object>();
			if (type == 1) {
				resultMap = service.getCertByAccountId(key, attribute.getCompanyId());
			} else if (type == 2) {
				resultMap = service.getAccountByCert(key, attribute.getCompanyId());
			} else if (type == 3) {
				resultMap = service.getAccountByName(key, attribute.getCompanyId());
			}
			return ResponseBean.createSuccess(resultMap);
		}
	}
}
