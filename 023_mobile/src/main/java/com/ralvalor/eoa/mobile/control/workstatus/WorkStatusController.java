/*
 * Exposes versioned mobile endpoints under /api/{version}/ that pass employee work-status data to
 * IEmployeeWorkStatusService. updateWorkStatus stamps the posted status with identity fields from
 * the request's token attribute before saving it. getEmployeeWorkStatus looks up statuses for a
 * list of employee ids. workStatusSync hands a count and a version to the service and returns its
 * map. Each method logs its input and output as JSON only when debug logging is on.
 */
package com.ralvalor.eoa.mobile.control.workstatus;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.util.IDGENClientUtil;
import com.ralvalor.eoa.workstatus.bean.EmployeeWorkStatus;
import com.ralvalor.eoa.workstatus.service.IEmployeeWorkStatusService;
import com.ralvalor.framework.validation.annotation.SpringValid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/")
public class WorkStatusController {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private IEmployeeWorkStatusService employeeWorkStatusService;

    @Autowired
    private IDGENClientUtil idgenClientUtil;

    @RequestMapping(value = "/updateWorkStatus", method = RequestMethod.POST)
    @ApiVersion(1)
    public void updateWorkStatus(HttpServletRequest request, @SpringValid @RequestBody EmployeeWorkStatus employeeWorkStatus) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("修改员工工作状态接口传递的参数:{}", JSON.toJSONString(employeeWorkStatus));
        }

        // The request attribute "token" must already hold an AccountTokenValue when this runs; its
        // employee and company ids replace whatever the client put in the body.
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        employeeWorkStatus.setEmployeeId(atv.getId());
        employeeWorkStatus.setCompanyId(atv.getCompanyId());
        // Update time is in epoch milliseconds, and each update gets a new version value from
        // idgenClientUtil.getId().
        employeeWorkStatus.setUpdateTime(System.currentTimeMillis());
        employeeWorkStatus.setVersion(idgenClientUtil.getId());
        employeeWorkStatusService.UpdateEmployeeWorkStatus(employeeWorkStatus);
    }

    // 获取指定员工的工作状态
    @RequestMapping(value = "/getEmployeeWorkStatus", method = RequestMethod.POST)
    @ApiVersion(1)
    public Map<String, Object> getEmployeeWorkStatus(@RequestBody Map<String, List<Long>> param) {
        // Expects a body like {"employeeIds":[1,2]}; a missing key or an empty list is rejected
        // with IllegalArgumentException before the service is called.
        List<Long> employeeIds = param.get("employeeIds");

        if (employeeIds == null || employeeIds.size() == 0) {
            throw new IllegalArgumentException("传递参数为空！");
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("拉去指定员工的工作状态接口传递的参数employeeIds:{}", JSON.toJSONString(employeeIds));
        }
        List<EmployeeWorkStatus> workStatusList = employeeWorkStatusService.getEmployeeWorkStatus(employeeIds);

        if (LOG.isDebugEnabled()) {
            LOG.debug("拉去指定员工的工作状态接口传出的参数workStatusList:{}", JSON.toJSONString(workStatusList));
        }
        // The list is wrapped under the key "workStatusList", so the response is a JSON object
        // rather than a bare array.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("workStatusList", workStatusList);
        return resultMap;
    }

    /**
     * 批量获取员工工作状态接口
     * @param count 每次拉取条数
     * @param version 版本号
     */
    @RequestMapping(value = "/workStatusSync", method = RequestMethod.GET)
    @ApiVersion(1)
    public Map<String, Object> workStatusSync(Integer count, Long version) {
        // begin stays 0 unless debug logging is on, and the elapsed time below is only computed
        // under that same condition.
        Long begin = 0L;
        if (LOG.isDebugEnabled()) {
            LOG.debug("ENTER INTO workStatusSync......");
            begin = System.currentTimeMillis();
            LOG.debug("ENTER INTO workStatusSync......开始时间" + begin);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("开始同步员工工作状态--每次拉取条数:{},version字段为:{}", count, version);
        }
        // count and version are passed through unchecked and are null if the query omits them; the
        // service's result map is returned unchanged.
        Map<String, Object> param = new HashMap<>();
        param.put("count", count);
        param.put("version", version);
        Map<String, Object> resultMap = employeeWorkStatusService.getEmployeeWorkStatus(param);
        if (LOG.isDebugEnabled()) {
            LOG.debug("批量拉去员工的工作状态接口传出的参数resultMap:{}", JSON.toJSONString(resultMap));
        }
        if (LOG.isDebugEnabled()) {
            Long end = System.currentTimeMillis();
            LOG.debug("end workStatusSync......结束时间" + end);
            LOG.debug("workStatusSync......consuming time" + (end - begin));
        }
        return resultMap;
    }
}
