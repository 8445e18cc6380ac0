/*
 * Serves the comment endpoints for moments topics under /api/{version}/js/moments/ for companies
 * that have a company interflow record; when the caller's company has none, each handler except
 * delete hands the request to the inherited base handler instead. Adding or deleting a comment
 * removes the cached comment count and both cached comment-list responses for the topic, keyed
 * topicId+"_n" and topicId+"_y", which the list handler reads and refills. When the caller is one
 * of the interflow's leaders, adding a comment records a leader follow and may start background
 * unread marking, and deleting one removes that follow. A new comment then goes out as a
 * middleware push to the affected accounts.
 */
package com.ralvalor.eoa.business.control.JsMoments;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.business.Constants;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.MomentsLeaderFollow;
import com.ralvalor.eoa.business.bean.MomentsTopic;
import com.ralvalor.eoa.business.bean.MomentsTopicComment;
import com.ralvalor.eoa.business.bean.MomentsTopicPraise;
import com.ralvalor.eoa.business.bean.moments.CommentListRequest;
import com.ralvalor.eoa.business.bean.moments.CommentListResponse;
import com.ralvalor.eoa.business.bean.moments.CommentRequest;
import com.ralvalor.eoa.business.bean.moments.CommentResponse;
import com.ralvalor.eoa.business.bean.moments.MomentsConstants;
import com.ralvalor.eoa.business.bean.moments.NewCommentBeanResponse;
import com.ralvalor.eoa.business.bean.moments.PushMomentMessageBean;
import com.ralvalor.eoa.business.bean.moments.PushMomentsBean;
import com.ralvalor.eoa.business.bean.moments.PushOperatorBean;
import com.ralvalor.eoa.business.control.moments.MomentsTopicCommentControl;
import com.ralvalor.eoa.business.service.IMomentsLeaderFollowService;
import com.ralvalor.eoa.business.service.IMomentsTopicCommentService;
import com.ralvalor.eoa.business.service.IMomentsTopicPraiseService;
import com.ralvalor.eoa.business.service.IMomentsTopicService;
import com.ralvalor.eoa.business.service.IMomentsUnReadService;
import com.ralvalor.eoa.business.util.ListUtil;
import com.ralvalor.eoa.business.util.MomentsCacheUtils;
import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowLeaderService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.rpc.bean.MessageAccount;

import java.util.ArrayList;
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

/**
 * 话题评论控件........
 */
@RestController
@RequestMapping(value="/api/{version}/")
public class JsMomentsTopicCommentControl extends MomentsTopicCommentControl{
	
	private Logger LOG = LoggerFactory.getLogger(JsMomentsTopicCommentControl.class);

	@Autowired
	private IMomentsTopicCommentService service;

	@Autowired
	private IMomentsTopicService topicService;

	@Autowired
	private IMomentsTopicPraiseService praiseService;

	@Autowired
	private PushProxyService pushProxyService; // 中间件服务

	@Autowired
	private MomentsCacheUtils cacheUtils;

	/**
	 * 领导关注服务
	 * */
	@Autowired
	private  IMomentsLeaderFollowService leaderFollowServicee;

	@Autowired
	private ICompanyInterflowService interfowService;

	@Autowired
	private ICompanyInterflowLeaderService leaderService;

	/**
	 * 标记未读 或 已读 服务
	 * */
	@Autowired
	private  IMomentsUnReadService unreadService;

	@Autowired
	private EmployeeAccountService eas;
	
	/**
	 * Returns a CommentResponse carrying the new id, or one with only topicDeleted set when the
	 * topic is flagged deleted. Validation problems surface as IllegalArgumentException, and
	 * comments on a leader's topic as RuntimeException.
	 */
	@RequestMapping(value = "js/moments/addComment", method = RequestMethod.POST)
	@ApiVersion(1)
	public Object addJsComment(@RequestBody CommentRequest comment, HttpServletRequest request){
		CommentResponse response = new CommentResponse();
		AccountTokenValue atv = MomentsConstants.geTokenValue(request);
		CompanyInterflow interflow = interfowService.getCompanyInterflow(atv.getCompanyId());
		// Companies without an interflow get the inherited comment behaviour, with none of the
		// leader rules below.
		if(interflow == null)
			return this.addComment(comment, request);
		MomentsTopicComment newComment = new MomentsTopicComment();
		LOG.debug("ID：{},姓名：{}发起评论......", atv.getId(), atv.getName());
		MomentsTopic mt;
		Long commentId;
		try{
			if (comment == null)
				throw new IllegalArgumentException("发布话题，请求参数为空");
			if (LOG.isDebugEnabled())
				LOG.debug("客户端请求参数：{}", comment.toString());
			comment.check();
			// The cached topic is tried first and the topic service only on a miss; a miss in both
			// is reported as lacking permission.
			mt = cacheUtils.getTopic(comment.getTopicId());
			if (mt == null)
				mt = topicService.get(comment.getTopicId());
			if (mt == null)
				throw new IllegalArgumentException("没有权限对该话题进行评论");
			// A deleted topic ends the call before anything is saved, so the response has no
			// comment id.
			if(mt.getDeleteFlag() == MomentsTopic.TopicDel.YES.value)
			{	
				response.setTopicDeleted(true);
				return response ;
			}
			Long compnayInterflowId = interflow.getId();
			List<Long> idList = leaderService.queryLeader(compnayInterflowId);
			// Topics whose author is in this interflow's leader list cannot be commented on.
			if(idList.contains(mt.getAccountId()))
			{
				LOG.error("领导发的工作圈不能评论....................");
				throw new RuntimeException("领导发的工作圈不能评论");
			}
			newComment.setAccountId(atv.getId());
			newComment.setToAccountId(comment.getToUserId());
			newComment.setTopicId(mt.getId());
			newComment.setContent(comment.getContent());
			newComment.setCreateTime(System.currentTimeMillis());
			// The generated id is written both into the response and back onto the entity.
			commentId = service.save(newComment);
			response.setId(commentId);
			newComment.setId(commentId);

			// All three cache entries must go, or getJsCommentList would keep serving the list and
			// count from before this comment.
			cacheUtils.removeCommentCount(comment.getTopicId());
			cacheUtils.removeResponse(comment.getTopicId()+"_n");
			cacheUtils.removeResponse(comment.getTopicId()+"_y");
			// An author posting a top-level comment on their own topic returns here, so neither
			// leaderOperator nor the push runs for it.
			if (mt.getAccountId().longValue() == atv.getId().longValue() && comment.getToUserId() == null) {
				LOG.debug("自己评论自己发布的话题....直接返回，不发送推送消息..........");
				return response;
			}
			
		}
		catch(IllegalArgumentException ile)
		{
			LOG.error("评论话题出错：{}", ile);
			throw ile;
		}
		catch(Exception e)
		{
			LOG.error("保存评论话题出错:{}", e);
			throw e;
		}
		List<Long> idList = new ArrayList<>();
		//找到所有推送用户....
		if (comment.getToUserId() == null) {
			List<MomentsTopicComment> listComment = service.queryByTopicId(mt.getId());
			List<MomentsTopicPraise> listPraise = praiseService.queryByTopicId(mt.getId());
			if(mt.getAccountId().longValue() != atv.getId().longValue())
				idList.add(mt.getAccountId());
			if(!listComment.isEmpty())
			{
				for(MomentsTopicComment mtc : listComment)
				{
					idList.add(mtc.getAccountId());
				}

			}
			if (!listPraise.isEmpty()) {
				for (MomentsTopicPraise mtp : listPraise)
					idList.add(mtp.getAccountId());
			}
		}
		else
		{
			// 回复评论
			if (atv.getId().longValue() == mt.getAccountId().longValue()) {
				idList.add(comment.getToUserId());
			} else { 
				idList.add(mt.getAccountId());
				if (comment.getToUserId().longValue() != mt.getAccountId().longValue()) {
					idList.add(comment.getToUserId());
				}
			}
		}
		
		// Runs for every commenter; for anyone outside the leader list it does nothing.
		this.leaderOperator(mt,atv,1);
		
		PushOperatorBean pob = new PushOperatorBean();
		pob.setTopicId(mt.getId());
		pob.setCommentId(commentId);
		pob.setType(PushOperatorBean.Operator.comment.value);
		pob.setDesc(PushOperatorBean.Operator.comment.desc);
		pob.setAccountId(atv.getId());
		// The push content is the JSON form of the operator bean, while pmb carries the
		// commenter's avatar and the comment push type as the message extension.
		String content = JSON.toJSONString(pob);
		PushMomentsBean pmb = new PushMomentsBean();
		PushMomentMessageBean pmmb = new PushMomentMessageBean();
		EmployeeAccount ea = eas.getEmployeeAccount(atv.getId());
		pmmb.setUserAvatar(ea.getAvatarUrl());
		pmmb.setPushType(PushMomentsBean.PushType.comment.value);
		pmb.setMessage(pmmb);
		// An empty list sends nothing. A failed push is only logged, so the saved comment's
		// response is still returned.
		if (!idList.isEmpty()) {
			// 过滤当前列表中是否有自己ID
			idList = MomentsConstants.getList(idList, atv.getId());
			try {
				if (LOG.isDebugEnabled())
					LOG.debug("推送id:{}", Joiner.on(",").join(idList));
				this.push(atv, Joiner.on(",").join(idList), mt.getId()+"", content,pmb);
			} catch (Exception e) {
				LOG.error("话题评论发送推送出错：",e);
			}
		}
		
		LOG.debug("客户端{}发表评论返回：{}", atv.getName(), JSON.toJSONString(response));
		return response;
	}
	
	/**
	 * 领导评论时关注话题，删除评论时取消关注.
	 *
	 * @param mt
	 * @param atv
	 * @param status
	 *            1关注0取消
	 */
	private void leaderOperator(MomentsTopic mt, AccountTokenValue atv, int status) {
		// Acts only when the caller's own id is in the leader list of their company's interflow;
		// with no interflow or a null list it returns quietly.
		CompanyInterflow interflow = interfowService.getCompanyInterflow(atv.getCompanyId());
		if (interflow == null)
			return;
		List<Long> idList = leaderService.queryLeader(interflow.getId());
		if (idList == null)
			return;
		if (idList.contains(atv.getId())) {
			if (status == 0) {
				//取消关注
				leaderFollowServicee.delByMomentsId(mt.getId(), atv.getId());
			} else { 
				//关注
				MomentsLeaderFollow leaderFollow = new MomentsLeaderFollow();
				leaderFollow.setAccountId(mt.getAccountId());
				leaderFollow.setCreateTime(System.currentTimeMillis());
				leaderFollow.setLeaderId(atv.getId());
				leaderFollow.setMomentsId(mt.getId());
				// The id of the saved follow is handed to each unread-marking task below.
				Long leaderFollowId = leaderFollowServicee.save(leaderFollow);
				int unReader = unreadService.query(mt.getId());
				// A positive unread count for the topic stops here, so the employee-wide marking
				// runs only when that count is zero or less.
				if (unReader > 0) {
					return;
				}
				List<Long> idEmployee = interfowService.getEmployeeIdByCompanyId(atv.getCompanyId(), null);
			    if (LOG.isDebugEnabled())
					LOG.debug("idEmployee:{}", JSON.toJSONString(idEmployee));
			    //处理未读用户列表
			    int count = (Runtime.getRuntime().availableProcessors()) * 2 +1;
				List<List<Long>> list = ListUtil.averageAssign(idEmployee, count);
				for (int i=0; i<list.size();i++) {
					Constants.executorService.execute(new MarkUnReadThread(atv.getCompanyId(), leaderFollowId, mt.getId(), list.get(i), unreadService));
				}
			}
		}
	}
	
	/**
	 * 获取话题评论信息.
	 *
	 * @param request
	 * @param servletRequest
	 * @return
	 */
	@RequestMapping(value = "js/moments/getCommentList", method = RequestMethod.POST)
	@ApiVersion(1)
	public Object getJsCommentList(@RequestBody CommentListRequest request, HttpServletRequest servletRequest) {

		// A null body is rejected before the token is read or the interflow fallback is tried.
		if(request == null )
			throw new IllegalArgumentException("发布话题，请求参数为空");
		if(LOG.isDebugEnabled())
			LOG.debug("客户端请求评论列表参数为：{}",request.toString());
		request.check();
		AccountTokenValue atv=MomentsConstants.geTokenValue(servletRequest);
		CompanyInterflow interflow = interfowService.getCompanyInterflow(atv.getCompanyId());
		if(interflow == null)
			return this.getCommentList(request, servletRequest);
		// The caller's id is set on the request passed to queryComment, but the cache key is built
		// only from topic id and the needTopic flag.
		request.setUserId(atv.getId());
		CommentListResponse response ;
		if (request.getNeedTopic()) {
			// needTopic selects the "_y" entry, otherwise "_n"; on a miss the service result is
			// stored under the same key that addJsComment and deleteJsComment remove.
			response = cacheUtils.getCommentListResponse(request.getTopicId()+"_y");
			if (response != null) {
				if (LOG.isDebugEnabled())
					LOG.debug("使用缓存获取话题评论信息...........");
			} else {
				response = service.queryComment(request);
				cacheUtils.setCommentListResponse(request.getTopicId()+"_y", response);
				if (LOG.isDebugEnabled())
					LOG.debug("放入缓存话题评论信息...........{}", JSON.toJSONString(response));
			}
		} else {
			response = cacheUtils.getCommentListResponse(request.getTopicId()+"_n");
			if (response != null) {
				if (LOG.isDebugEnabled())
					LOG.debug("使用缓存获取话题评论信息...........");
			} else {
				response = service.queryComment(request);
				cacheUtils.setCommentListResponse(request.getTopicId()+"_n", response);
				if (LOG.isDebugEnabled())
					LOG.debug("放入缓存话题评论信息...........{}", JSON.toJSONString(response));
			}
		}
		LOG.debug("客户端{}获取评论列表返回：{}", atv.getName(), JSON.toJSONString(response));
		return response;
	}
	
	/**
	 * 删除评论.
	 *
	 * @param param
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "js/moments/deleteComment")
	@ApiVersion(1)
	public Object deleteJsComment(@RequestBody Map<String,Long> param, HttpServletRequest request){
		
		// Stays 0 until the id is read from the body; the result map always holds the parsed id on
		// success.
		long commentId = 0L;
		AccountTokenValue atv = MomentsConstants.geTokenValue(request);
		MomentsTopic mt = null;
		try {
			if(param == null || null == param.get("commentId"))
				throw new IllegalArgumentException("请求删除话题参数非为空");
			commentId = param.get("commentId");
			if(LOG.isDebugEnabled())
				LOG.debug("删除评论的评论ID:{}............",commentId);
			// The lookup passes the caller's id with the comment id; a null result is reported as
			// an illegal deletion.
			MomentsTopicComment mtc = service.query(commentId, atv.getId());
			if(mtc==null)
				throw new IllegalArgumentException("非法删除评论信息");
			mt = cacheUtils.getTopic(mtc.getTopicId());
			if(mt == null)
				mt = topicService.get(mtc.getTopicId());
			// Passes the topic's deleted-flag value together with the comment id to the comment
			// service.
			service.del(MomentsTopic.TopicDel.YES.value, commentId);
			cacheUtils.removeCommentCount(mtc.getTopicId());
			cacheUtils.removeResponse(mtc.getTopicId()+"_n");
			cacheUtils.removeResponse(mtc.getTopicId()+"_y");
			// Status 0 removes the caller's follow on this topic when the caller is a leader.
			this.leaderOperator(mt,atv,0);
			
		} catch (IllegalArgumentException e) {
			throw e;
		}catch (Exception e) {
			LOG.error("删除评论信息出错:{}",e);
			throw e;
		}
		Map<String, Object> result = new HashMap<String,Object>();
		result.put("commentId", commentId);
		if(LOG.isDebugEnabled())
			LOG.debug("客户端【{}】删除评论ID【{}】----------", atv.getName(), commentId);
		return result;
	}
	
	
	/**
	 * 获取最新评论消息.
	 *
	 * @param param
	 * @param request
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@RequestMapping(value = "js/moments/getNewComment")
	@ApiVersion(1)
	public Object getJsNewComment(@RequestBody Map<String,String> param, HttpServletRequest request){
		// The interflow fallback happens before the parameters are checked, so the base handler
		// sees even a null body.
		AccountTokenValue atv = MomentsConstants.geTokenValue(request);
		CompanyInterflow interflow = interfowService.getCompanyInterflow(atv.getCompanyId());
		if(interflow == null)
			return this.getNewComment(param, request);
		if(param == null || null == param.get("sequence") )
			throw new IllegalArgumentException("获取新评论请求参数为空");
		if(LOG.isDebugEnabled())
			LOG.debug("获取新评论请求参数 ：{}-------------------", param.toString());
		// sequence is required; it and any supplied pageSize or action must be numeric text, or
		// parsing throws NumberFormatException. pageSize defaults to 20 and action to 0.
		long sequence = Long.parseLong(param.get("sequence"));
		int pageSize = 20;
		int action = 0;
		if(param.get("pageSize") != null)
			pageSize = Integer.parseInt(param.get("pageSize"));
		if(param.get("action") != null)
			action = Integer.parseInt(param.get("action"));
		// 新增版本信息 support v2
        final int API_V2 = 2;
        int version = 1;
		// The version passed to the service comes from the URI path, so a request under /v2/ is
		// served as version 2 even though this handler is registered as @ApiVersion(1).
		if (request.getRequestURI().indexOf("/v2/") > -1) {
            version = API_V2;
        }
		// The first argument is null and the caller's device type is passed through with the
		// paging values.
		NewCommentBeanResponse response = service.getNewComment(null,atv.getId(),sequence,pageSize,action,version, atv.getDeviceType());
		if(LOG.isDebugEnabled())
			LOG.debug("客户端{}获取--新评论--列表返回：{}", atv.getName(), JSON.toJSONString(response));
		return response;
	}

	@Override
	public void push(AccountTokenValue atv,String receiverIds,String objectId,String content,Object extend) {
		// receiverIds is a comma-joined id string; an empty one sends nothing.
		if (receiverIds.isEmpty())
            return;
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        // The message is typed as a topic operation with app id "-1", the moments app type and
        // business type 6; the sender fields come from the token, where a null name becomes the
        // text "null".
        pmr.setMessageType(MessageAccount.MiddlewareMessageType.operate_topic.value);
        pmr.setAppId("-1");
        pmr.setAppName("工作圈");
        pmr.setAppType(MomentsConstants.APP_TYPE); 
        pmr.setSn("");
        pmr.setCompanyId(atv.getCompanyId()+"");
        pmr.setReceiverIds(receiverIds.trim());
        pmr.setSenderId(atv.getId()+"");
        pmr.setSenderName(atv.getName()+"");
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId(objectId);
        pmr.setContent(content);
        pmr.setPushBusinessType(6);
        pmr.setTime(System.currentTimeMillis());
        pmr.setExtend(extend);
		// The onclick JSON always has an empty action and id.
		Map<String, Object> onclick = new HashMap<>();
		onclick.put("action", "");
		onclick.put("id", "");
		pmr.setOnclick(JSON.toJSONString(onclick));
        MessageRequest messageRequest = new MessageRequest(pmr);
        // Only a result of 1 is logged as success; any other value is just logged, and the caller
        // is not told.
        long result = pushProxyService.sendAccountMsg(messageRequest);
        LOG.info("话题评论发送推送消息结束.............推送结果.{}---------",result==1?"成功":"失败");
	}
	
}
