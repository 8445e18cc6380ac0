/*
 * Serves the current admin's company details. The handler takes the company id from the Admin
 * stored in the request attribute loginUser and loads both the company record and its file-server
 * record through CompanyService. It merges selected fields of the two records into one
 * CompanyResultBean, which it wraps in a ResponseBean. A second POST handler reads the same Admin
 * and answers success with an empty string.
 */
package com.ralvalor.eoa.admin.control.company;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.admin.bean.CompanyResultBean;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/admin/company/")
public class CompanyControl {
    //记录日志
    private Logger LOG = LoggerFactory.getLogger(this
            .getClass());
    @Autowired
    private CompanyService companyService;

    @RequestMapping(value = "getCompanyDetail", method = RequestMethod.GET)
    @ResponseBody
    private ResponseBean getCompanyDetail(HttpServletRequest request) {
        ResponseBean rb = null;

        // Precondition: an Admin must already be stored under loginUser, because it is cast and
        // dereferenced at once.
        Admin admin = (Admin) request.getAttribute("loginUser");
        Long companyId = admin.getCompanyId();
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取企业信息查看请求参数:{}", companyId);
        }
        // A null id or a zero id such as 0L counts as invalid, so no lookup is made with it and
        // the client only sees a generic server-error message.
        if (companyId == null || companyId == 0l) {
            return ResponseBean.createError("服务器异常");
        }
        Company company = companyService.getById(companyId);
        CompanyFileServer companyFileServer = companyService.getByCompanyId(companyId);

        // Name, logo and corp credentials come from the company record, while the user id and user
        // secret come from the file-server record; both lookups use the same company id.
        CompanyResultBean companyResultBean = new CompanyResultBean();

        companyResultBean.setCompanyName(company.getName());
        companyResultBean.setLogoUrl(company.getLogoUrl());
        companyResultBean.setCorpId(company.getCorpId());
        companyResultBean.setCorpSecret(company.getCorpSecret());
        companyResultBean.setUserId(companyFileServer.getUserid());
        companyResultBean.setUserSecret(companyFileServer.getUsersecret());

        if (LOG.isDebugEnabled()) {
            // 日志中不输出密钥
            SimplePropertyPreFilter secretFilter = new SimplePropertyPreFilter();
            secretFilter.getExcludes().add("corpSecret");
            secretFilter.getExcludes().add("userSecret");
            LOG.debug("返回结果:{}", JSON.toJSONString(companyResultBean, secretFilter));
        }
        rb = ResponseBean.createSuccess(companyResultBean);
        return rb;
    }

    @RequestMapping(value = "/deleteData", method = RequestMethod.POST)
    @ResponseBody
    public ResponseBean delete(HttpServletRequest request) {
        Admin admin = (Admin) request.getAttribute("loginUser");
        admin.getCompanyId();
        return ResponseBean.createSuccess("");


    }
}
