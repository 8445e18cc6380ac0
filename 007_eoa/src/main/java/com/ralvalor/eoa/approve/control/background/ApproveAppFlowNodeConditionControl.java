/*
 * REST endpoints under /h5/background/approve/flow/node/ save and read the conditions attached to
 * approval flow nodes, and build the option list that a node condition can be based on. The save
 * and read endpoints first pass each node id through ownNode from BaseController. When that check
 * fails they return an error response and never call the service. The option list puts two fixed
 * entries first, then adds the widgets of the application's latest form whose type is in an
 * allowed set.
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeCondition;
import com.ralvalor.eoa.approve.bean.ApproveAppForm;
import com.ralvalor.eoa.approve.bean.NodeConditionSelectBean;
import com.ralvalor.eoa.approve.control.BaseController;
import com.ralvalor.eoa.approve.service.IApproveAppFlowNodeConditionService;
import com.ralvalor.eoa.approve.service.IApproveAppFormService;
import com.ralvalor.eoa.approve.service.IApproveFormWidgetService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程节点条件控制层
 *
 */
@RestController
@RequestMapping(value = "/h5/background/approve/flow/node/")
public class ApproveAppFlowNodeConditionControl extends BaseController {

    /**
     * Stores and loads node conditions through saveOrUpdate and getByFlowNode.
     */
    @Autowired
    private IApproveAppFlowNodeConditionService service;
    /**
     * Supplies the widget options for a given form id.
     */
    @Autowired
    private IApproveFormWidgetService formWidgetService;
    /**
     * Finds the latest form of an application, whose widgets feed the option list.
     */
    @Autowired
    private IApproveAppFormService formService;


	/**
	 * 添加/修改流程节点条件
	 * @param appFlowNodeConditions
	 * @return
	 */
    @RequestMapping(value = "/condition")
	public ResponseBean condition(@RequestBody List<ApproveAppFlowNodeCondition> appFlowNodeConditions) {
		// The guard keeps the list from being serialized to JSON when debug logging is off.
		if(logger.isDebugEnabled()){
			logger.debug("添加/修改流程节点条件请求参数：{}",JSON.toJSONString(appFlowNodeConditions));
		}		
		// A null or empty list skips saving entirely but still answers with success.
		if(CollectionUtils.isNotEmpty(appFlowNodeConditions)){
			Long currentCompanyId = getCurrentCompanyId();
			// Every node is checked before anything is saved. The first failing node id returns an
			// error and leaves the whole batch unsaved. The company id from the session replaces
			// any value sent by the client.
			for (ApproveAppFlowNodeCondition appFlowNodeCondition : appFlowNodeConditions) {
				if (!ownNode(appFlowNodeCondition.getFlowNodeId())) {
					return ResponseBean.createError("审批节点不存在");
				}
				appFlowNodeCondition.setCompanyId(currentCompanyId);
			}
			// The whole validated list goes to the service in a single call.
			service.saveOrUpdate(appFlowNodeConditions);
		}
		return ResponseBean.createSuccess("");
	}
	
	/**
	 * 根据流程节点ID获取流程节点条件
	 * @param flowNodeId
	 * @return
	 */
	@RequestMapping(value = "/condition/{flowNodeId}")
	public ResponseBean get(@PathVariable Long flowNodeId) {
		// The node must pass ownNode before its conditions are read.
		if (!ownNode(flowNodeId)) {
			return ResponseBean.createError("审批节点不存在");
		}
		List<ApproveAppFlowNodeCondition> approveAppFlowNodeConditions = service.getByFlowNode(flowNodeId);
		if(logger.isDebugEnabled()){
			logger.debug("根据流程节点ID获取流程节点条件返回参数：{}",JSON.toJSONString(approveAppFlowNodeConditions));
		}
		return ResponseBean.createSuccess(approveAppFlowNodeConditions);
	}
	
	/**
	 * 流程节点条件下拉框
	 * @return
	 */
	@RequestMapping(value = "condition/select/{appId}")
	public ResponseBean conditionSelect(@PathVariable Long appId){
		// Only widgets whose type is in this fixed set are offered as condition sources. It is
		// written as an anonymous ArrayList subclass with an initializer block, which is why it
		// carries a serialVersionUID.
		List<Integer> typeAllowed = new ArrayList<Integer>(){
			private static final long serialVersionUID = 418017266503177226L;
			{
				this.add(3);
				this.add(4);
				this.add(5);
				this.add(6);
				this.add(7);
				this.add(11);
			}
		};
		// The result order is the two fixed entries first, then the form widgets in the order the
		// service returns them.
		List<NodeConditionSelectBean> conditionSelects = Lists.newArrayList();
		//发起人
		NodeConditionSelectBean applyer = new NodeConditionSelectBean();
		// Negative id and type mark an entry that is not backed by a form widget; -1 is the
		// initiator entry.
		applyer.setWidget_id(-1L);
		applyer.setWidget_name("发起人");
		applyer.setWidget_type(-1);
		conditionSelects.add(applyer);
		
		//发起人部门
		NodeConditionSelectBean applyerDept = new NodeConditionSelectBean();
		// -2 is the initiator's department entry, so it cannot clash with the -1 entry.
		applyerDept.setWidget_id(-2L);
		applyerDept.setWidget_name("发起人部门");
		applyerDept.setWidget_type(-2);
		conditionSelects.add(applyerDept);
		
		//查询最后一个应用表单
		ApproveAppForm appForm = formService.getLastByAppId(appId);
		if(null != appForm){
			List<NodeConditionSelectBean> nodeConditionSelects = formWidgetService.conditionSelect(appForm.getId());
			if(CollectionUtils.isNotEmpty(nodeConditionSelects)){
				for (NodeConditionSelectBean ncs : nodeConditionSelects) {
					// For example, a widget of type 11 is kept, while one of type 8 is dropped.
					if(typeAllowed.contains(ncs.getWidget_type())){
						conditionSelects.add(ncs);
					}
				}
			}
		}
		return ResponseBean.createSuccess(conditionSelects);
	}
}
