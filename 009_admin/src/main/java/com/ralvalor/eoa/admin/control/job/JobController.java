/*
 * Handles job-title management for the logged-in admin's company: adding, editing, batch deleting,
 * reading one, paging a list and clearing job assignments. Every handler takes the company id from
 * the Admin in the "loginUser" request attribute. Writes overwrite the body's company id with it.
 * Handlers that take a job id first load the stored job and refuse it when its company differs.
 * Name uniqueness and persistence are left to IEmployeeJobService.
 */
package com.ralvalor.eoa.admin.control.job;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.employeejob.bean.EmployeeJob;
import com.ralvalor.eoa.employeejob.service.IEmployeeJobService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.framework.validation.annotation.SpringValid;

import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 职务表管理
 */

@RestController
@RequestMapping("/admin/job")
public class JobController {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private IEmployeeJobService jobService;

    /**
     * 添加职务
     */
    @RequestMapping(value = "/addJob", method = RequestMethod.POST)
    public ResponseBean addJob(@SpringValid @RequestBody EmployeeJob job,HttpServletRequest request){
        if(LOG.isDebugEnabled()){
            LOG.debug("调用添加职务接口传递的参数:{}", JSON.toJSONString(job));
        }
        Admin  loginAdmin = (Admin) request.getAttribute("loginUser");
        // The duplicate-name check runs within the caller's company; here the last argument is
        // null, while editJob passes the edited job's own id.
        if(jobService.isSameName(loginAdmin.getCompanyId(), job.getJobName(), null)){
            return ResponseBean.createError("职务名称已存在！");
        }
        // This is set after the check and before saving, so the stored company is the caller's
        // whatever the body carried.
        job.setCompanyId(loginAdmin.getCompanyId());
        jobService.saveJob(job);
        return ResponseBean.createSuccess("添加职务成功！");
    }

    /**
     * 编辑职务
     */
    @RequestMapping(value = "editJob", method = RequestMethod.POST)
    public ResponseBean editJob(@SpringValid @RequestBody EmployeeJob job,HttpServletRequest request){
        if(LOG.isDebugEnabled()){
            LOG.debug("调用编辑职务接口传递的参数:{}", JSON.toJSONString(job));
        }
        if(job==null){
            return ResponseBean.createError("传递参数不合法！");
        }
        if(job.getId()==null){
            return ResponseBean.createError("传递的Id不能为空！");
        }
        Admin  loginAdmin = (Admin)request.getAttribute("loginUser");
        EmployeeJob existing = jobService.getJobDetail(job.getId());
        // A missing job and a job of another company get the same error, so the response does not
        // reveal which case occurred.
        if (existing == null || !Objects.equals(loginAdmin.getCompanyId(), existing.getCompanyId())) {
            return ResponseBean.createError("传递参数不合法！");
        }
        if(jobService.isSameName(loginAdmin.getCompanyId(), job.getJobName(), job.getId())){
            return ResponseBean.createError("职务名称已存在！");
        }
        // The company id is reset from the login, so a body naming another company cannot move the
        // job.
        job.setCompanyId(loginAdmin.getCompanyId());
        jobService.updateJob(job);
        return ResponseBean.createSuccess("修改职务成功！");
    }

    /**
     * 批量删除职务
     */
    @RequestMapping(value = "deleteJobs", method = RequestMethod.POST)
    public ResponseBean deleteJobs(@RequestBody Map<String, Long[]> body, HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("调用批量删除职务接口传递的参数ids:{}", JSON.toJSONString(body));
        }

        if (body == null) {
            return ResponseBean.createError("传入的参数不能为空！");
        }
        // The body is expected as {"ids":[...]}; any other key leaves jobIds null and returns the
        // empty-parameter error.
        Long[] jobIds = body.get("ids");
        if (jobIds == null || jobIds.length == 0) {
            return ResponseBean.createError("传入的参数不能为空！");
        }
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        // Each id is checked before anything is deleted, and one foreign job rejects the whole
        // batch; for example, ids [5, 9] with 9 owned by another company fail. Null ids and ids
        // with no stored job pass this check and are still handed to delJob.
        for (Long jobId : jobIds) {
            EmployeeJob existing = jobId == null ? null : jobService.getJobDetail(jobId);
            if (existing != null && !Objects.equals(loginAdmin.getCompanyId(), existing.getCompanyId())) {
                return ResponseBean.createError("删除职务失败");
            }
        }

        // Any exception from the service becomes the same failure message instead of propagating.
        try {
            jobService.delJob(jobIds);
        } catch (Exception e) {
            return ResponseBean.createError("删除职务失败");
        }

        return ResponseBean.createSuccess("删除职务成功");
    }

    /**
     * 获取职务详情
     * @return ResponseBean类型数据
     */
    @RequestMapping(value = "getJobDetail", method = RequestMethod.GET)
    public ResponseBean getJobDetail(Long id) {
        if(LOG.isDebugEnabled()){
            LOG.debug("调用获取职务详情接口传递的参数id:{}", id);
        }
        if (id == null) {
            return ResponseBean.createError("传递的Id不能为空！");
        }
        EmployeeJob job = jobService.getJobDetail(id);
        // This handler has no request parameter, so the current request is taken from Spring's
        // thread-bound RequestContextHolder.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        // A missing job is not an error here: it is returned as success with null data.
        if (job != null && !Objects.equals(loginAdmin.getCompanyId(), job.getCompanyId())) {
            return ResponseBean.createError("传递参数不合法！");
        }
        if (LOG.isDebugEnabled()){
            LOG.debug("调用获取职务详情接口传出的参数Job:{}", JSON.toJSONString(job));
        }
        return ResponseBean.createSuccess(job);
    }

    /**
     * 获取企业分页职务信息
     * @return ResponseBean类型数据
     */
    @RequestMapping(value = "getJobList", method = RequestMethod.GET)
    public ResponseBean getJobList(HttpServletRequest request, Integer pageNo, Integer pageSize, String search) {
        if(LOG.isDebugEnabled()){
            LOG.debug("调用获取职务列表接口传递的参数pageNo:{},pageSize:{},search:{}", pageNo, pageSize, search);
        }
        Admin admin = (Admin)request.getAttribute("loginUser");
        // pageNo, pageSize and search are forwarded as received and may be null; only the company
        // id is fixed by the login.
        Pagination pagination = jobService.getJobList(admin.getCompanyId(), pageNo, pageSize, search);
        if (LOG.isDebugEnabled()){
            LOG.debug("调用获取职务列表接口传出的参数{}", JSON.toJSONString(pagination));
        }
        return ResponseBean.createSuccess(pagination);
    }

    /**
     * 删除所有人员对当前企业员工职务的分配
     * @return ResponseBean类型数据
     */
    @RequestMapping(value = "/deleteEmployeeJobs", method = RequestMethod.GET)
    public ResponseBean deleteEmployeeJobs(HttpServletRequest request) {
        Admin admin = (Admin)request.getAttribute("loginUser");
        Long companyId = admin.getCompanyId();
        // The deletion is scoped only by the caller's company id; this GET takes no other input.
        jobService.deleteJobs(companyId);
        return ResponseBean.createSuccess("");
    }
}
