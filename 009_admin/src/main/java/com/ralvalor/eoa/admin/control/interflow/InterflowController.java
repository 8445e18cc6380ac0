/*
 * Reports which companies share an address book with the logged-in admin's company. The company's
 * interflow record is fetched by company id and screened for absence, deletion and suspension.
 * Only after that are the linked companies loaded from the relation service. These are packed into
 * an InterflowDetail along with the interflow's name and the caller's company id.
 */
package com.ralvalor.eoa.admin.control.interflow;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.bean.InterflowDetail;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowRelService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 企业互通管理后台-通讯录互通
 */
@RestController
@RequestMapping("/admin/interflow")
public class InterflowController {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ICompanyInterflowService companyInterflowService;

	@Autowired
	private ICompanyInterflowRelService companyInterflowRelService;


	/**
	 * 获取当前企业的互通企业信息详情
	 */
	@RequestMapping(value = "/getCompanyInterFlowDetail", method = RequestMethod.GET)
	public ResponseBean getCompanyInterFlowDetail(HttpServletRequest request) {
	    Admin loginAdmin = (Admin) request.getAttribute("loginUser");
	    InterflowDetail interflowDetail = new InterflowDetail();
	    CompanyInterflow companyInterflow = companyInterflowService.getCompanyInterflow(loginAdmin.getCompanyId());

	    if (logger.isDebugEnabled()) {
	        logger.debug("查询出企业信息互通的值为：companyInterflow:{}", JSON.toJSONString(companyInterflow));
	    }

	    // The checks run in this order, so a record that is both deleted and paused reports
	    // deletion; each failure returns before any relation lookup.
	    if (companyInterflow == null) {
	        return ResponseBean.createError("还未开通通讯录互通");
	    }
	    // 通讯录互通已经被删除
	    if (companyInterflow.getDeleteFlag() == 2) {
	        return ResponseBean.createError("通讯录互通已经被删除");
	    }
	    // 通讯录互通已经被暂停使用
	    if (companyInterflow.getStatus() == 2) {
	        return ResponseBean.createError("通讯录互通已暂停使用");
	    }
	    // Only the name, the related companies keyed by the interflow id, and the caller's company
	    // id are copied into the response; other interflow fields are not exposed.
	    interflowDetail.setName(companyInterflow.getName());
	    // 互通的企业信息
	    interflowDetail.setNodeList(companyInterflowRelService.getCompanyInterflowRel(companyInterflow.getId()));
	    interflowDetail.setCurrentCompanyId(loginAdmin.getCompanyId());

	    if (logger.isDebugEnabled()) {
	        logger.debug("调用获取当前企业的互通企业信息详情接口传出的参数interflowDetail:{}",
	                JSON.toJSONString(interflowDetail));
	    }
	    return ResponseBean.createSuccess(interflowDetail);
	}

}
