/*
 * REST endpoints under feedback/ list feedback page by page, show one entry with its attachments,
 * and accept new feedback. The list call hands its three numbers straight to the feedback service
 * and returns the service's map. Detail joins the stored feedback with its files and prefixes each
 * file path with the configured EOA_MOBILE_URL value. Submit first runs the feedback's own check.
 * It then overwrites the identity fields from the "token" request attribute, the account's
 * departments and the company record before saving.
 */
package com.ralvalor.eoa.mobile.control.feedback;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.feedback.bean.Feedback;
import com.ralvalor.eoa.feedback.bean.FeedbackFile;
import com.ralvalor.eoa.feedback.service.IFeedbackFileService;
import com.ralvalor.eoa.feedback.service.IFeedbackService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 意见反馈控制类
 *
 */
@RestController
@RequestMapping("/api/{version}/feedback/")
public class FeedbackControl {

    private Logger LOG = LoggerFactory.getLogger(FeedbackControl.class);

    @Autowired
    private IFeedbackService feedbackService;
    @Autowired
    private IFeedbackFileService feedbackFileService;
    @Autowired
    private EmployeeAccountService eas;
    @Autowired
    private CompanyService companyService;


    /**
     * 意见反馈首页(列表)
     *
     * @param sequence    列表当前最后一条的id
     * @param pageSize    一页的条数
     * @param length
     */
    @RequestMapping(value = "list", method = RequestMethod.POST)
    public Object list(long sequence, int pageSize, int length) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("意见反馈列表:{},{},{}", sequence, pageSize, length);
        }
        // Nothing is validated here, so a zero or negative pageSize or length reaches the service
        // exactly as sent.
        Map<Object, Object> result = feedbackService.feedbackList(sequence, pageSize, length);

        if (LOG.isDebugEnabled()) {
            LOG.debug("意见反馈列表返回：{}", JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 意见反馈详情
     *
     * @param id 意见反馈的编号
     */
    @RequestMapping(value = "detail/{id}", method = RequestMethod.GET)
    public Object detail(@PathVariable long id) {
        Feedback feedback = feedbackService.get(id);
        List<FeedbackFile> files = feedbackFileService.queryByFeedbackId(id);
        // Files are attached only when the query finds some, so feedback without attachments keeps
        // whatever files value get returned.
        if(!files.isEmpty()){
            for(FeedbackFile ff : files){
                // The paths are rewritten in place on the returned objects by plain concatenation.
                // Base value B and stored path p become B+p with no separator added.
                ff.setFilePath(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")+ff.getFilePath());
            }
            feedback.setFiles(files);
        }
        return feedback;
    }

    /**
     * 提交反馈信息
     *
     * @param feedback 反馈信息
     */
    @RequestMapping(value = "submit", method = RequestMethod.POST)
    public void submit(HttpServletRequest request, @RequestBody Feedback feedback) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("提交意见反馈:{}", JSON.toJSONString(feedback));
        }
        // Validation runs before any account or company lookup, so rejected input costs no further
        // queries.
        feedback.check();
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        EmployeeAccount ea = eas.getEmployeeAccount(atv.getId());
        // The list from getDepartments must be non-null, because isEmpty is called on it directly.
        List<Contacts> contacts = ea.getDepartments();
        List<Long> deptIds = new ArrayList<>();
        if (!contacts.isEmpty())
            for (Contacts con : contacts)
                deptIds.add(con.getDepartmentId());
        Company company = companyService.getById(atv.getCompanyId());
        // These server-side values replace anything the client put in the same fields, so identity
        // and company come only from the token and the stores.
        feedback.setAccountId(atv.getId());
        // deviceType is a string in the token and must hold an integer, or parseInt throws
        // NumberFormatException.
        feedback.setClientType(Integer.parseInt(atv.getDeviceType()));
        feedback.setCompanyId(atv.getCompanyId());
        feedback.setCompanyName(company.getName());
        feedback.setName(atv.getName());
        feedback.setMobileNumber(atv.getLoginCode());
        // Guava's Joiner turns ids 12 and 45 into "12,45" and an empty list into "". A null
        // department id would make it throw, because nulls are not skipped.
        feedback.setDeptId(Joiner.on(",").join(deptIds));
        feedbackService.saveFeedBack(feedback);
    }
}
