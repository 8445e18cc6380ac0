/*
 * Returns the moments configuration of a company interflow to the logged-in admin through a GET on
 * getConfig. The caller's own company interflow is looked up first, and the requested interflowId
 * must match its id. This way an admin can read only the configuration tied to its own company.
 * The handler is marked deprecated but stays mapped.
 */
package com.ralvalor.eoa.admin.control.interflow;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.bean.CompanyInterflowMomentsConfig;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowLeaderService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowMomentsConfigService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/admin/company/interflow/moments")
public class CompanyInterflowMomentsConfigControl {
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ICompanyInterflowMomentsConfigService service;
	
	@Autowired
	private ICompanyInterflowLeaderService companyInterflowLeaderService;

	@Autowired
	private ICompanyInterflowService companyInterflowService;
	
	@Deprecated
	@RequestMapping(value = "/getConfig", method = RequestMethod.GET)
	@ResponseBody
	public ResponseBean getConfig(Long interflowId, HttpServletRequest request) {

		if (logger.isDebugEnabled()) {
			logger.debug("获取企业互通的动态配置接口传递的参数interflowId：{}", interflowId);
		}

		// The company comes from the logged-in Admin, not from the request. A company with no
		// interflow, or with a different interflow id, gets the same parameter error; for example,
		// asking for 7 while the company's interflow is 3 fails.
		CompanyInterflow companyInterflow = companyInterflowService.getCompanyInterflow(((Admin) request.getAttribute("loginUser")).getCompanyId());
		if (companyInterflow == null || !Objects.equals(companyInterflow.getId(), interflowId)) {
			return ResponseBean.createError("传入参数不合法");
		}
		// The lookup uses the id checked above, so the configuration returned always belongs to
		// the caller's interflow; a null result is still sent as success.
		CompanyInterflowMomentsConfig companyInterflowMomentsConfig = service.getByInterflowId(interflowId);

		if (logger.isDebugEnabled()) {
			logger.debug("获取企业互通的动态配置接口传出的参数companyInterflowMomentsConfig：{}",
					JSON.toJSONString(companyInterflowMomentsConfig));
		}

		return ResponseBean.createSuccess(companyInterflowMomentsConfig);
	}
}
