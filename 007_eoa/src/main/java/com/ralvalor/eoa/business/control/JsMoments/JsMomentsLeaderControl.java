/*
 * Two REST endpoints under /api/{version}/ return moments topics linked to the leaders of the
 * caller's company interflow. Each one reads the account token from the request and fills a
 * GetTopicListRequest with the company, user and interflow ids. It then looks up the company's
 * interflow and that interflow's leader ids, and passes both to the topic service. If there is no
 * interflow or no leader list, it returns an empty list and skips the topic service.
 */
package com.ralvalor.eoa.business.control.JsMoments;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.moments.GetTopicListRequest;
import com.ralvalor.eoa.business.bean.moments.MomentsConstants;
import com.ralvalor.eoa.business.bean.moments.MomentsTopicInfo;
import com.ralvalor.eoa.business.service.IMomentsTopicService;
import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowLeaderService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;
import com.ralvalor.eoa.mvc.ApiVersion;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/")
public class JsMomentsLeaderControl {
	/**
	 * Shared by both endpoints to warn when leaders are missing and to log debug output.
	 */
	private final Logger LOG = LoggerFactory.getLogger(JsMomentsLeaderControl.class);
	@Autowired
	private IMomentsTopicService mtService;
	@Autowired
	private ICompanyInterflowService interfowService;
	@Autowired
	private ICompanyInterflowLeaderService leaderService;
	
	/**
	 * 获取领导们关注的工作圈
	 */
	@RequestMapping("js/moments/leader/follow/topic")
	@ApiVersion(1)
	public Object getJsFollowTopicList(HttpServletRequest request) {
		AccountTokenValue atv = MomentsConstants.geTokenValue(request);
		// Stays empty unless the topic service is reached, so every early return sends the client
		// an empty JSON array rather than null.
		List<MomentsTopicInfo> data = new ArrayList<MomentsTopicInfo>();
		
		GetTopicListRequest gtlr = new GetTopicListRequest();
		gtlr.setCurrUserId(atv.getId());
		gtlr.setCompanyId(atv.getCompanyId());

		//先获取企业互通关系中的领导ID，再查询领导关注的工作圈
		CompanyInterflow interflow = interfowService.getCompanyInterflow(atv.getCompanyId());
		// Without an interflow there is no leader set to look up.
		if(interflow == null)
			return data;
		Long interflowId = interflow.getId();
		gtlr.setInterflowId(interflowId);
		List<Long> leaderId = leaderService.queryLeader(interflowId);
		// Only a null result is caught here; an empty leader list still goes on to the topic
		// service.
		if(leaderId == null){
			LOG.warn("未查询到领导数据.......................");
			return data;
		}
		data = mtService.getLeaderFollowTopic(leaderId,gtlr);
		// Checking the debug level first avoids serializing the whole result to JSON when debug
		// logging is off.
		if(LOG.isDebugEnabled()){
			LOG.debug("领导关注的工作圈，客户端返回：{}",JSON.toJSONString(data));
		} 
		return data;
	}

	/**
	 * 获取领导发的工作圈
	 */
	@RequestMapping("js/moments/leader/topic/list")
	@ApiVersion(1)
	public Object getJsLeaderTopicList(HttpServletRequest request) {
		AccountTokenValue atv = MomentsConstants.geTokenValue(request);
		GetTopicListRequest gtlr = new GetTopicListRequest();
		gtlr.setCompanyId(atv.getCompanyId());
		// The steps match the first endpoint, but the interflow and user ids are set only after
		// the null check.
		CompanyInterflow interflow = interfowService.getCompanyInterflow(atv.getCompanyId());
		List<MomentsTopicInfo> data = new ArrayList<MomentsTopicInfo>();
		if(interflow == null)
			return data;
		gtlr.setInterflowId(interflow.getId());
		gtlr.setCurrUserId(atv.getId());
		List<Long> leaderId = leaderService.queryLeader(interflow.getId());
		if(leaderId == null){
			LOG.warn("未查询到领导数据.......................");
			return data;
		}
		// Fetches topics posted by the leaders, not topics they follow.
		data = mtService.getLeaderTopic(leaderId,gtlr);
		if(LOG.isDebugEnabled()){
			LOG.debug("领导发的工作圈，客户端返回：{}",JSON.toJSONString(data));
		}
		return data;
	}
}
