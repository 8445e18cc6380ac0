/*
 * Manages the contact-field settings of the admin's company. Both handlers take the company id
 * from the Admin in the loginUser request attribute, so a client never supplies the company
 * itself. Saving hands the posted list and that id to ICompanyContactFieldService, and listing
 * returns the service's map unchanged inside a success ResponseBean.
 */
package com.ralvalor.eoa.admin.control.contact;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.contacts.bean.ContactRequest;
import com.ralvalor.eoa.contacts.service.ICompanyContactFieldService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.util.List;
import java.util.Map;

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
@RequestMapping("/admin/contactField/")
public class CompanyContactFieldControl {

    //记录日志
    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ICompanyContactFieldService service;


    @RequestMapping(value = "save", method = RequestMethod.POST)
    @ResponseBody
    public ResponseBean save(HttpServletRequest request, @RequestBody List<ContactRequest> contacts) {
        Admin admin = ((Admin) request.getAttribute("loginUser"));
        if (LOG.isDebugEnabled()) {
            LOG.debug("保存通讯录设置请求参数:companyId{},contacts{}", admin.getCompanyId(), JSON.toJSONString(contacts));
        }
        service.saveContacts(contacts, admin.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    @RequestMapping(value = "list", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean list(HttpServletRequest request) {
        Admin admin = ((Admin) request.getAttribute("loginUser"));
        if (LOG.isDebugEnabled()) {
            LOG.debug("通讯录设置请求参数:companyId{}", admin.getCompanyId());
        }
        // The service builds the whole result map, and this handler adds nothing to it beyond the
        // debug log of its JSON form.
        Map<String, Object> resultMap = service.getContactField(admin.getCompanyId());

        if (LOG.isDebugEnabled()) {
            LOG.debug("返回结果:{}", JSON.toJSONString(resultMap));
        }
        return ResponseBean.createSuccess(resultMap);
    }
}
