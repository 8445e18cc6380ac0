/*
 * Admin REST endpoints for the approval flows under an app: rename, enable, disable, delete,
 * create, list and reorder. Each handler that takes a flow id first calls ownFlow from
 * BaseController and answers an error if the flow is missing or belongs to another company.
 * Disable, enable, delete and create then evict the company's cached app list in Redis through
 * clearCache. Create takes the company and creator from the current account, and list resolves
 * each flow's initiators to display names through getName.
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiator;
import com.ralvalor.eoa.approve.bean.FlowSortBean;
import com.ralvalor.eoa.approve.control.BaseController;
import com.ralvalor.eoa.approve.service.IApproveAppFlowInitiatorService;
import com.ralvalor.eoa.approve.service.IApproveAppFlowService;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5/background/approve/flow/")
public class ApproveAppFlowControl extends BaseController {

    @Autowired
    private IApproveAppFlowService service;

    @Autowired
    private IApproveAppFlowInitiatorService initiatorService;

    @Autowired
    private EmployeeService es;

    @Autowired
    private DeptService deptService;

    @Autowired
    private CompanyService companyService;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * Supplies the APP_LIST_CACHE key prefix that clearCache appends the company id to.
     */
    @Autowired
    private ContactsCache contactsCache;

    /**
     * 修改流程审批应用名称
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "modify")
    public ResponseBean modify(@RequestBody JSONObject params) {
        Long flowId = params.getLong("flowId");
        String name = params.getString("name");
        if(logger.isDebugEnabled()){
            logger.debug("请求参数：flowId-{}, name-{}", flowId, name);
        }
        // A missing flowId in the body reads as null, which ownFlow rejects, so the same error
        // covers it.
        if (!ownFlow(flowId)) {
            return ResponseBean.createError("审批流程不存在");
        }
        service.modify(flowId, name);

        if(logger.isDebugEnabled()){
            logger.debug("修改流程审批应用名称成功");
        }

        return ResponseBean.createSuccess("");
    }

    /**
     * 禁用审批应用流程
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "disable")
    public ResponseBean disable(@RequestBody JSONObject params) {
        Long flowId = params.getLong("flowId");
        if(logger.isDebugEnabled()){
            logger.debug("禁用审批应用流程ID:{}", flowId);
        }
        if (!ownFlow(flowId)) {
            return ResponseBean.createError("审批流程不存在");
        }
        // The status is stored as the value of the DISABLE enum constant; the cache is cleared
        // only after the change succeeds.
        service.changeStatus(flowId, ApproveAppFlow.Status.DISABLE.getValue());

        if(logger.isDebugEnabled()){
            logger.debug("禁用审批应用流程成功");
        }
        CompanyAuthorityAccount currentUser = getCurrentUser();
        clearCache(currentUser.getCompanyId());

        return ResponseBean.createSuccess("");
    }

    /**
     * 启用审批应用流程
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "enable")
    public ResponseBean enable(@RequestBody JSONObject params) {
        Long flowId = params.getLong("flowId");
        if(logger.isDebugEnabled()){
            logger.debug("启用审批应用流程ID:{}", flowId);
        }
        if (!ownFlow(flowId)) {
            return ResponseBean.createError("审批流程不存在");
        }
        // Mirrors disable, storing the value of the ENABLE constant instead.
        service.changeStatus(flowId, ApproveAppFlow.Status.ENABLE.getValue());

        if(logger.isDebugEnabled()){
            logger.debug("启用审批应用流程成功");
        }
        CompanyAuthorityAccount currentUser = getCurrentUser();
        clearCache(currentUser.getCompanyId());

        return ResponseBean.createSuccess("");
    }

    /**
     * 删除审批应用流程
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "delete")
    public ResponseBean delete(@RequestBody JSONObject params) {
        Long flowId = params.getLong("flowId");
        if(logger.isDebugEnabled()){
            logger.debug("删除审批应用流程ID:{}", flowId);
        }
        if (!ownFlow(flowId)) {
            return ResponseBean.createError("审批流程不存在");
        }
        // The flow is deleted before the cache is evicted, so a failed delete leaves the cache in
        // place.
        service.del(flowId);

        if(logger.isDebugEnabled()){
            logger.debug("删除审批应用流程成功");
        }
        CompanyAuthorityAccount currentUser = getCurrentUser();
        clearCache(currentUser.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * 提交添加审批应用流程
     *
     * @param approveAppFlow
     * @return
     */
    @RequestMapping(value = "add")
    public ResponseBean add(@RequestBody ApproveAppFlow approveAppFlow) {
        if(logger.isDebugEnabled()){
            logger.debug("添加审批应用流程参数：{}", JSON.toJSONString(approveAppFlow));
        }
        // Only appId is required here; the new flow gets its company from the session, not from
        // the body.
        if (null == approveAppFlow.getAppId()) {
            return ResponseBean.createError("添加失败，应用ID为空");
        }

        CompanyAuthorityAccount currentUser = getCurrentUser();
        // Company, creator id and creator name are set from the session and replace any values
        // sent in the body.
        approveAppFlow.setCompanyId(currentUser.getCompanyId());
        approveAppFlow.setCreaterId(currentUser.getAccountId());

        approveAppFlow.setCreaterName(currentUser.getAccountName());

        long flowId = service.save(approveAppFlow);

        if(logger.isDebugEnabled()){
            logger.debug("添加审批应用成功，返回审批应用ID:{}", flowId);
        }

        // 清除缓存
        clearCache(currentUser.getCompanyId());
        // service.save returns the new flow's id, which is sent back as {"flowId": id}.
        return ResponseBean.createSuccess(new JSONObject().fluentPut("flowId", flowId));
    }

    /**
     * 审批流程列表
     *
     * @param appId 应用id
     * @return
     */
    @RequestMapping(value = "list/{appId}")
    public ResponseBean list(@PathVariable Long appId) {
        // Flows are fetched by appId alone, and each one is turned into a JSON object with its own
        // initiator array.
        List<ApproveAppFlow> list = service.queryByAppId(appId);
        if (CollectionUtils.isNotEmpty(list)) {
            JSONArray jsonArray = new JSONArray();
            for (ApproveAppFlow appFlow : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.fluentPut("appId", appFlow.getAppId())
                        .fluentPut("sort", appFlow.getSort())
                        .fluentPut("flowId", appFlow.getId())
                        .fluentPut("name", appFlow.getName())
                        .fluentPut("status", appFlow.getStatus())
                        .fluentPut("errorStatus", appFlow.getErrorStatus())
                        .fluentPut("type", appFlow.getType());
                // Initiators are fetched with one service call per flow.
                List<ApproveAppFlowInitiator> initiators = initiatorService.getByFlowId(appFlow.getId());

                if (CollectionUtils.isNotEmpty(list)) {
                    JSONArray joArray = new JSONArray();
                    for (ApproveAppFlowInitiator initiator : initiators) {
                        JSONObject jo = new JSONObject();
                        jo.fluentPut("flowId", initiator.getFlowId())
                                .fluentPut("type", initiator.getType())
                                .fluentPut("typeValue", initiator.getTypeValue())
                                .fluentPut("name", getName(initiator));
                        joArray.add(jo);
                    }
                    jsonObject.fluentPut("appFlowInitiator", joArray);
                }
                jsonArray.add(jsonObject);
            }
            if(logger.isDebugEnabled()){
                logger.debug("获取审批应用流程成功，返回数据:{}", jsonArray.toJSONString());
            }

            return ResponseBean.createSuccess(jsonArray);
        } else {
            // A null or empty flow list gives a success response with null data rather than an
            // empty array.
            return ResponseBean.createSuccess(null);
        }
    }

    /**
     * 流程排序
     *
     * @param flowSorts
     * @return
     */
    @RequestMapping(value = "sort")
    public ResponseBean sort(@RequestBody List<FlowSortBean> flowSorts) {
        if(logger.isDebugEnabled()){
            logger.debug("流程排序请求参数：{}", JSON.toJSONString(flowSorts));
        }
        // Every flow id is checked before sorting starts, so one missing or foreign id rejects the
        // whole request and nothing is reordered.
        for (FlowSortBean flowSort : flowSorts) {
            if (!ownFlow(flowSort.getFlowId())) {
                return ResponseBean.createError("审批流程不存在");
            }
        }
        try {
            // Any exception from the service is logged and turned into an error response instead
            // of leaving the handler.
            service.sort(flowSorts);
        } catch (Exception e) {
            logger.error("流程排序出错", e);
            return ResponseBean.createError("流程排序出错");
        }
        return ResponseBean.createSuccess(null);
    }

    /**
     * Resolves an initiator to a display name. Type 1 uses the company name for the initiator's
     * companyId, type 2 an employee and type 3 a department, each looked up by the parsed
     * typeValue. An unknown type or a missing employee or department gives null, and a non-numeric
     * typeValue throws NumberFormatException.
     */
    private String getName(ApproveAppFlowInitiator initiator) {
        String name = null;
        switch (initiator.getType()) {
            case 1:
                name = companyService.getById(initiator.getCompanyId()).getName();
                break;
            case 2:
                Employee employee;
                employee = es.getEmployee(Long.parseLong(initiator.getTypeValue()));
                if (employee != null) {
                    name = employee.getName();
                }
                break;
            case 3:
                Dept dept = deptService.getDept(Long.parseLong(initiator.getTypeValue()));
                if (dept != null) {
                    name = dept.getName();
                }
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Deletes the company's app list key, for example the prefix followed by "7" for company 7.
     * After a failure it logs at debug level and retries once, and a second failure propagates to
     * the handler.
     */
    private final void clearCache(long companyId){
        // 清除缓存
        try {
            redisUtil.KEYS.del(contactsCache.APP_LIST_CACHE + companyId);
        } catch (Exception e) {
            logger.debug("清除应用缓存出错", e);
            // 删除缓存 下次重新获取
            redisUtil.KEYS.del(contactsCache.APP_LIST_CACHE + companyId);
        }
    }
}
