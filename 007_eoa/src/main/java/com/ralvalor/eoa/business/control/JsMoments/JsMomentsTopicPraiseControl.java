/*
 * Serves the client endpoint that likes or unlikes a moments topic when the caller's company
 * shares moments with other companies; companies without a CompanyInterflow are handed to the
 * inherited praise. For the rest, praiseJs clears the topic's cached praise data, loads the topic
 * from the cache or the store, and calls savePraise. The sign of the returned id decides the
 * outcome: negative means unliked, zero means liked again, positive means a new like.
 * leaderOperator adds or removes a leader-follow record when the caller is a leader of the
 * interflow, and a new follow can start background unread-marking tasks. A new like on someone
 * else's topic notifies the author, commenters and likers through push.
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
import com.ralvalor.eoa.business.bean.moments.MomentsConstants;
import com.ralvalor.eoa.business.bean.moments.PushMomentMessageBean;
import com.ralvalor.eoa.business.bean.moments.PushMomentsBean;
import com.ralvalor.eoa.business.bean.moments.PushOperatorBean;
import com.ralvalor.eoa.business.control.moments.MomentsTopicPraiseControl;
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
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/")
public class JsMomentsTopicPraiseControl extends MomentsTopicPraiseControl {

    /**
     * Static, so all instances share one logger.
     */
    private static Logger LOG = LoggerFactory.getLogger(JsMomentsTopicPraiseControl.class);
    @Autowired
    private IMomentsTopicPraiseService service;
    @Autowired
    private IMomentsTopicService mtService;
    /**
     * Same type as service; here it is used only to list a topic's praises when collecting push
     * receivers.
     */
    @Autowired
    private IMomentsTopicPraiseService praiseService;
    @Autowired
    private PushProxyService pushProxyService;
    @Autowired
    private IMomentsTopicCommentService commentService;
    @Autowired
    private IMomentsLeaderFollowService leaderFollowServicee;
    @Autowired
    private ICompanyInterflowService interfowService ;
    @Autowired
    private ICompanyInterflowLeaderService leaderService ;
    @Autowired
    private IMomentsUnReadService unreadService ;
    @Autowired
    private EmployeeAccountService eas;
    /**
     * Holds cached topics and cached praise and response entries, which are cleared before every
     * toggle.
     */
    @Autowired
    private MomentsCacheUtils cacheUtils;


    /*****
     * 对话题点赞或者取消点赞
     * @param request
     * @param param
     * @return
     */
    @RequestMapping(value = "js/moments/praise")
    @ApiVersion(1)
    public Object praiseJs(HttpServletRequest request,@RequestBody Map<String, Long> param) {
        AccountTokenValue atv = MomentsConstants.geTokenValue(request);
        CompanyInterflow interflow = interfowService.getCompanyInterflow(atv.getCompanyId()) ;
        // The topicId check below runs only after this fallback, so companies without an interflow
        // get the inherited handler's validation instead.
        if(interflow == null){
            return praise(request,param);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        if (param == null || null == param.get("topicId")) {
            throw new IllegalArgumentException("请求对话题点赞参数非为空");
        }
        Long topicId = param.get("topicId");
        // Clearing runs before the topic's existence or deletion is checked, so even a rejected
        // request drops the cached praise and the "_n" and "_y" response entries for this topic.
        cacheUtils.removeTopicPraise(topicId);
        cacheUtils.removeResponse(topicId + "_n");
        cacheUtils.removeResponse(topicId + "_y");
        if (LOG.isDebugEnabled()) {
            LOG.debug("清除缓存成功.......topicId......{}", topicId);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("ID：{},姓名：{}发起点赞......", atv.getId() , atv.getName());
        }
        EmployeeAccount ea = eas.getEmployeeAccount(atv.getId());
        // The cache is read first; the service is asked only on a cache miss.
        MomentsTopic mt = cacheUtils.getTopic(topicId);
        if (mt == null){
            mt =  mtService.get(topicId);
        }
        if(mt == null){
            throw new IllegalArgumentException("没有权限对该话题进行点赞");
        }
        result.put("topicId",mt.getId());
        // For a deleted topic, nothing is saved and no leader work is done; the caller gets
        // topicDeleted true and status false.
        if (mt.getDeleteFlag() == MomentsTopic.TopicDel.YES.value) {
            result.put("topicDeleted", true);
            result.put("status",false);
            if (LOG.isDebugEnabled())
                LOG.debug("话题已删除，不能再点赞，直接返回....................");
            return result;
        }
        result.put("topicDeleted",false);
        MomentsTopicPraise mtp = new MomentsTopicPraise();
        mtp.setAccountId(atv.getId());
        mtp.setTopicId(topicId);
        mtp.setAccountName(atv.getName());
        // savePraise encodes the toggle in the sign of its result: below 0 the like was removed, 0
        // a like was restored, above 0 a new praise id was created.
        long praiseId = 0;
        try {
            praiseId = service.savePraise(mtp);
            if(LOG.isDebugEnabled()){
                LOG.debug("....点赞ID....{}",praiseId);
            }
            if (praiseId < 0) {
                if(LOG.isDebugEnabled()){
                    LOG.debug(".......取消点赞........");
                }
                result.put("status",false);
                // Status 0 makes leaderOperator delete this leader's follow record for the topic.
                leaderOperator(mt,atv,0);
                return result;
            } else if(praiseId == 0){
                result.put("status",true);
                if(LOG.isDebugEnabled()){
                    LOG.debug("点赞后取消，再次点赞   返回：{}",JSON.toJSONString(result));
                }
                return result ;
            }else {
                if(LOG.isDebugEnabled()){
                    LOG.debug("........点赞........");
                }
                result.put("status",true);
                // 自己给自己点赞不推送
                if(mt.getAccountId().longValue() == atv.getId().longValue()){
                    // Liking one's own topic still records the leader follow but sends no push.
                    LOG.debug("自己为自己点赞   返回：{}",JSON.toJSONString(result));
                    leaderOperator(mt,atv,1);
                    return result;
                }

            }
        } catch (Exception e) {
            LOG.error("点赞或者取消点赞出错：", e);
            throw e;
        } finally {
            if (LOG.isDebugEnabled()) {
                LOG.debug("返回终端数据为:{}", JSON.toJSONString(result));
            }
        }
        // Only a new like on another user's topic gets this far.
        leaderOperator(mt,atv,1);
        List<MomentsTopicComment> listComment = commentService.queryByTopicId(mt.getId());
        List<Long> idList = new ArrayList<Long>();
        // The receiver list can repeat ids, for example an author who also commented, and may
        // include the caller's own praise; MomentsConstants.getList is given the caller id before
        // the list is joined.
        if(mt.getAccountId() != atv.getId()){
            idList.add(mt.getAccountId());
        }
        if(!listComment.isEmpty()){
            for(MomentsTopicComment mtc : listComment){
                idList.add(mtc.getAccountId());
            }
        }
        List<MomentsTopicPraise> listPraise = praiseService.queryByTopicId(topicId);
        if(!listPraise.isEmpty()){
            for(MomentsTopicPraise topicPraise : listPraise){
                idList.add(topicPraise.getAccountId());
            }
        }
        PushOperatorBean pob = new PushOperatorBean();
        pob.setType(PushOperatorBean.Operator.praise.value);
        pob.setTopicId(mt.getId());
        pob.setAccountId(atv.getId());
        // The positive praise id goes into the pushed content, so clients can identify the new
        // like.
        pob.setPraiseId(praiseId);
        pob.setDesc(PushOperatorBean.Operator.praise.desc);

        String content = JSON.toJSONString(pob);

        PushMomentsBean pmb = new PushMomentsBean();
        PushMomentMessageBean pmmb = new PushMomentMessageBean();
        pmmb.setUserAvatar(ea.getAvatarUrl());
        pmmb.setPushType(PushMomentsBean.PushType.praise.value);
        pmb.setMessage(pmmb);
        if(!idList.isEmpty()){
            idList = MomentsConstants.getList(idList,atv.getId());
            LOG.debug("推送id:{}",idList.toString());
            // Ids are joined with commas, so [5, 7, 9] becomes "5,7,9".
            push(atv, Joiner.on(",").join(idList), mt.getId()+ "", content,pmb);
        }
        return result;
    }

    /**
     * Runs only when the caller's company has an interflow and the caller appears in that
     * interflow's leader list. A status of 0 removes the follow; any other value saves one and may
     * start unread marking.
     */
    private void leaderOperator(MomentsTopic mt, AccountTokenValue atv, int status) {
        CompanyInterflow interflow = interfowService.getCompanyInterflow(atv.getCompanyId()) ;
        if(interflow == null){
            return ;
        }
        Long compnayInterflowId = interflow.getId() ;
        List<Long> idList = leaderService.queryLeader(compnayInterflowId) ;
        if(idList == null){
            return ;
        }
        if(!idList.contains(atv.getId())){
            return ;
        }
        if(status ==0 ){
            leaderFollowServicee.delByMomentsId(mt.getId(),atv.getId());
        }
        else{
            MomentsLeaderFollow leaderFollow = new MomentsLeaderFollow() ;
            leaderFollow.setAccountId(mt.getAccountId());
            leaderFollow.setCreateTime(System.currentTimeMillis());
            leaderFollow.setLeaderId(atv.getId());
            leaderFollow.setMomentsId(mt.getId());
            Long leaderFollowId  = leaderFollowServicee.save(leaderFollow) ;
            // If the topic already has unread records, marking is skipped, so employees are
            // flagged at most once per topic by this path.
            int unReader = unreadService.query(mt.getId()) ;
            if(unReader > 0){
                return ;
            }
            // The ids of all employees of the leader's company are the targets for the unread
            // mark.
            List<Long> idEmployee = interfowService.getEmployeeIdByCompanyId(atv.getCompanyId(),null);
            if(LOG.isDebugEnabled()){
                LOG.debug("leaderFollowId：{},idEmployee:{}",leaderFollowId,JSON.toJSONString(idEmployee));
            }
            // The group count is twice the number of processors plus one; with 4 processors,
            // averageAssign is asked for 9 groups.
            int count = (Runtime.getRuntime().availableProcessors() *2) + 1 ;
            List<List<Long>> list = ListUtil.averageAssign(idEmployee,count);
            for(int i = 0 ; i < list.size();i++){
                // Each group becomes one MarkUnReadThread task on the shared
                // Constants.executorService, and the handler does not wait for them to finish.
                Constants.executorService.execute(new MarkUnReadThread(atv.getCompanyId(),leaderFollowId,mt.getId(),list.get(i),unreadService));
            }
        }
    }


    /*****
     * 推送消息
     */
    private void push(AccountTokenValue atv,String receiverIds, String objectId, String content,Object extend) {
        // An empty receiver string sends nothing; praiseJs only calls this with a non-empty list.
        if(receiverIds.isEmpty()){
            return ;
        }
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        // Unlike the topic-publish push, this always goes to the listed accounts with the
        // operate_topic message type.
        pmr.setMessageType(MessageAccount.MiddlewareMessageType.operate_topic.value);
        pmr.setAppId("-1");
        pmr.setAppName("工作圈");
        pmr.setAppType(MomentsConstants.APP_TYPE);
        pmr.setSn("");
        pmr.setCompanyId(atv.getCompanyId() + "");
        pmr.setReceiverIds(receiverIds.trim());
        pmr.setSenderId(atv.getId() + "");
        pmr.setSenderName(atv.getName() + "");
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId(objectId);
        pmr.setContent(content);
        pmr.setPushBusinessType(6);
        pmr.setTime(System.currentTimeMillis());
        pmr.setExtend(extend);
        Map<String, Object> onclick = new HashMap<String, Object>();
        onclick.put("action", "");
        onclick.put("id", "");
        pmr.setOnclick(JSON.toJSONString(onclick));
        MessageRequest messageRequest = new MessageRequest(pmr);
        // A send result of 1 is logged as success, and any other value as failure.
        long result = pushProxyService.sendAccountMsg(messageRequest);
        if (LOG.isDebugEnabled()) {
            LOG.info("话题点赞发送推送消息结束.............推送结果.{}---------", result == 1 ? "成功" : "失败");
        }
    }

}
