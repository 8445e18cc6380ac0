/*
 * REST endpoints under /h5/background/approve/flow/ manage the nodes of an approval flow. They
 * save a whole node layout, read the flow chart, add a single node, list nodes in order, and
 * delete one node or every node of a flow. The save, get, list and delete endpoints gate on
 * ownFlow or ownNode from BaseController and return an error response when the check fails. The
 * add endpoint only stamps the company id before saving. After a layout save, the company's cached
 * application list is removed from Redis so that it is rebuilt on the next read.
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowChart;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNode;
import com.ralvalor.eoa.approve.bean.ApproveFlowNodeBean;
import com.ralvalor.eoa.approve.bean.FlowNodeBean;
import com.ralvalor.eoa.approve.control.BaseController;
import com.ralvalor.eoa.approve.service.IApproveAppFlowChartService;
import com.ralvalor.eoa.approve.service.IApproveAppFlowNodeService;
import com.ralvalor.eoa.exception.BusinessException;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/h5/background/approve/flow/")
public class ApproveAppFlowNodeControl  extends  BaseController {
    @Autowired
    private IApproveAppFlowNodeService nodeService;
    @Autowired
    private IApproveAppFlowChartService flowChartService;

    /**
     * Used only to delete the company's application-list cache key after a save.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Provides the APP_LIST_CACHE prefix for that cache key.
     */
    @Autowired
    private ContactsCache contactsCache;

    /**
     * 保存节点信息
     *
     * @param flowNodeBean
     * @param flowId
     * @return
     */
    @RequestMapping(value = "node/save/{flowId}")
    public ResponseBean save(@RequestBody FlowNodeBean flowNodeBean,@PathVariable long flowId) {
    	// The company id is read up front because it is needed for the cache key once the save is
    	// done.
    	Long currentCompanyId = getCurrentCompanyId();
    	if(logger.isDebugEnabled()){
    		logger.debug("保存流程节点请求参数：{}",JSON.toJSONString(flowNodeBean));
    	}
        if (!ownFlow(flowId)) {
            return ResponseBean.createError("审批流程不存在");
        }
        // The service receives the current user as well as the flow id and node layout. The map it
        // returns is passed straight back to the client.
        Map<String,Object> result = nodeService.save(getCurrentUser(), flowId,flowNodeBean);
        if(logger.isDebugEnabled()){
        	logger.debug("保存流程节点成功,返回数据：{}",result);
        }
        //清除缓存
        try {
            // The key is the prefix followed by the company id, so company 42 gives APP_LIST_CACHE
            // plus "42". If the first delete throws, the error is logged at debug level and the
            // delete is tried once more.
            redisUtil.KEYS.del(contactsCache.APP_LIST_CACHE + currentCompanyId);
        }catch (Exception e){
            logger.debug("清除应用缓存出错", e);
            redisUtil.KEYS.del(contactsCache.APP_LIST_CACHE + currentCompanyId);
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * 获取节点信息
     *
     * @param flowId
     * @return
     */
    @RequestMapping(value = "node/get/{flowId}")
    public ResponseBean get(@PathVariable long flowId) {
        if (!ownFlow(flowId)) {
            return ResponseBean.createError("审批流程不存在");
        }
        ApproveAppFlowChart flowChart = flowChartService.getByFlowId(flowId);
        if (logger.isDebugEnabled()) {
            logger.debug("获取流程节点返回结果：{}",JSON.toJSONString(flowChart));
        }
        // A flow without a chart yields null, which is still returned as success data with no
        // maxNodeId.
        if (flowChart!=null) {
            // Attaches the flow's highest node id from nodeService to the chart sent back.
            Long maxNodeId = nodeService.maxNodeId(flowId);
            flowChart.setMaxNodeId(maxNodeId);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("流程节点返回结果：{}",JSON.toJSONString(flowChart));
        }
        return ResponseBean.createSuccess(flowChart);
    }

    /**
     * 增加节点返回节点id
     * @param approveAppFlowNode
     * @return
     */
    @RequestMapping(value = "node/add")
    public ResponseBean add(@RequestBody ApproveAppFlowNode approveAppFlowNode) {
        if (logger.isDebugEnabled()) {
            logger.debug("添加审批流程节点参数：{}",JSON.toJSONString(approveAppFlowNode));
        }
        Long currentCompanyId = getCurrentCompanyId();
        // The company id from the session overwrites whatever the request body carried.
        approveAppFlowNode.setCompanyId(currentCompanyId);
        long nodeId = nodeService.save(approveAppFlowNode);
        // The response body is a JSON object of the form {"nodeId": id}.
        return ResponseBean.createSuccess(new JSONObject().fluentPut("nodeId",nodeId));
    }

    /**
     * 获取节点,按顺序
     * @return
     */
    @RequestMapping(value = "node/list")
    public ResponseBean list(@RequestBody JSONObject params) {
        // The flow id comes from the JSON body, not the path. If it is missing, a
        // BusinessException is thrown instead of an error response being returned.
        Long flowId = params.getLong("flowId");
        if (null == flowId) {
            throw new BusinessException("请求参数为空");
        }
        if (!ownFlow(flowId)) {
            return ResponseBean.createError("审批流程不存在");
        }
        List<ApproveFlowNodeBean> list = nodeService.listByFlowId(flowId);
        if (logger.isDebugEnabled()) {
            logger.debug("获取流程审批节点：{}",JSON.toJSONString(list));
        }
        return ResponseBean.createSuccess(list);
    }

    /**
     * 删除节点
     * @param nodeId
     * @return
     */
    @RequestMapping(value = "node/delete/{nodeId}")
    public ResponseBean delete(@PathVariable Long nodeId) {
        // The node must pass ownNode before it is deleted.
        if (!ownNode(nodeId)) {
            return ResponseBean.createError("审批节点不存在");
        }
        nodeService.del(nodeId);
        return ResponseBean.createSuccess("");
    }

    /**
     * 删除节点,按流程
     * @param flowId
     * @return
     */
    @RequestMapping(value = "nodes/delete/{flowId}")
    public ResponseBean deleteAll(@PathVariable Long flowId) {
        if (!ownFlow(flowId)) {
            return ResponseBean.createError("审批流程不存在");
        }
        // Removes every node of the flow in one service call.
        nodeService.delByFlowId(flowId);
        return ResponseBean.createSuccess("");
    }

}
