/*
 * Endpoints to set and read the approver of a flow node. Both first call ownNode from
 * BaseController, so a node id that is missing or belongs to another company gives an error. The
 * save sets the caller's company id on the body before passing it to the service. The two approver
 * handlers share a name and differ by path: one takes a JSON body, the other takes the node id in
 * the URL.
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeApprove;
import com.ralvalor.eoa.approve.control.BaseController;
import com.ralvalor.eoa.approve.service.IApproveAppFlowNodeApproveService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5/background/approve/flow/node/")
public class ApproveAppFlowNodeApproveControl extends BaseController {

    @Autowired
    private IApproveAppFlowNodeApproveService service;

    /**
     * 添加/修改流程节点审批人
     *
     * @param nodeApprove
     * @return
     */
    @RequestMapping(value = "approver")
    public ResponseBean approver(@RequestBody ApproveAppFlowNodeApprove nodeApprove) {
        if(logger.isDebugEnabled()){
            logger.debug("添加/修改流程节点审批人：{}", JSON.toJSONString(nodeApprove));
        }
        // The check uses the node id from the body; a null id fails it and gives the error.
        if (!ownNode(nodeApprove.getFlowNodeId())) {
            return ResponseBean.createError("审批节点不存在");
        }
        Long currentCompanyId = getCurrentCompanyId();
        // The company id comes from the session and replaces any value sent in the body.
        nodeApprove.setCompanyId(currentCompanyId);
        service.save(nodeApprove);

        if(logger.isDebugEnabled()){
            logger.debug("添加流程节点审批人成功");
        }
        return ResponseBean.createSuccess("");
    }

    @RequestMapping(value = "approver/{flowNodeId}")
    public ResponseBean approver(@PathVariable Long flowNodeId) {
        if (!ownNode(flowNodeId)) {
            return ResponseBean.createError("审批节点不存在");
        }
        // Returns whatever the service finds for the node, which may be null if no approver is
        // set.
        ApproveAppFlowNodeApprove approveAppFlowNodeApprove = service.getByNodeId(flowNodeId);
        if(logger.isDebugEnabled()){
            logger.debug("获取流程节点审批人返回数据:{}", JSON.toJSONString(approveAppFlowNodeApprove));
        }
        return ResponseBean.createSuccess(approveAppFlowNodeApprove);
    }

}
