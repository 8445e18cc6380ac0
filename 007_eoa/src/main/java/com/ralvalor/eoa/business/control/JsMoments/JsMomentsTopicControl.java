/*
 * Serves the client endpoints under /api/{version}/js/moments/ that publish, list and delete
 * moments topics for companies that share moments with other companies. addJsTopic and
 * getJsTopicList first read the caller's token and look up the company's CompanyInterflow. When
 * there is none, they hand the request to the inherited addTopic or getTopicList and do nothing
 * else. Otherwise addJsTopic saves the topic and calls push once for each linked company id, and
 * getJsTopicList widens the query to those ids. delJsTopic always works locally: it deletes only a
 * topic that service.query finds for the caller, then drops the topic's leader-follow rows.
 */
package com.ralvalor.eoa.business.control.JsMoments;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.MomentsTopic;
import com.ralvalor.eoa.business.bean.moments.GetTopicListRequest;
import com.ralvalor.eoa.business.bean.moments.GetTopicListResponse;
import com.ralvalor.eoa.business.bean.moments.MomentsConstants;
import com.ralvalor.eoa.business.bean.moments.PushMomentMessageBean;
import com.ralvalor.eoa.business.bean.moments.PushMomentsBean;
import com.ralvalor.eoa.business.bean.moments.PushOperatorBean;
import com.ralvalor.eoa.business.control.moments.MomentsTopicControl;
import com.ralvalor.eoa.business.service.IMomentsLeaderFollowService;
import com.ralvalor.eoa.business.service.IMomentsTopicService;
import com.ralvalor.eoa.exception.MomentsException;
import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.rpc.bean.MessageAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/")
public class JsMomentsTopicControl extends MomentsTopicControl {

    /**
     * Entries from this class are logged under the MomentsTopicControl logger name.
     */
    private Logger LOG = LoggerFactory.getLogger(MomentsTopicControl.class);
    /**
     * Topic store: save returns the new topic id, and query(topicId, accountId) decides whether a
     * delete is allowed.
     */
    @Autowired
    private IMomentsTopicService service;
    @Autowired
    private EmployeeAccountService eas;
    /**
     * A null interflow record from this service sends addJsTopic and getJsTopicList down the
     * superclass path.
     */
    @Autowired
    private ICompanyInterflowService interfowService ;
    @Autowired
    private PushProxyService pushProxyService;
    /**
     * Used only by delJsTopic, to remove follow records that point at a deleted topic.
     */
    @Autowired
    private  IMomentsLeaderFollowService leaderFollowSercice;



    /****
     * 客户端发布话题接口
     * @param momentsTopic
     * @param request
     */
    @RequestMapping(value = "js/moments/addTopic", method = RequestMethod.POST)
    @ApiVersion(1)
    public void addJsTopic (@RequestBody MomentsTopic momentsTopic, HttpServletRequest request){
        // Declared outside the try because the token is still needed after it, for the owner's
        // avatar and the pushes.
        AccountTokenValue atv = null;
        CompanyInterflow interflow = null ;
        try{
            if(LOG.isDebugEnabled()){
                LOG.debug("客户端请求参数：{}", JSON.toJSONString(momentsTopic));
            }
            atv = MomentsConstants.geTokenValue(request);
            interflow = interfowService.getCompanyInterflow(atv.getCompanyId());
            if(interflow == null){
                // The return stops the save and cross-company push below, so a company without an
                // interflow is handled only by the inherited addTopic.
                addTopic(momentsTopic,request);
                return ;
            }
            // Validation runs on the client body; the owner and company are then always set from
            // the token, replacing any values the client sent.
            momentsTopic.check();
            momentsTopic.setAccountId(atv.getId());
            momentsTopic.setCompanyId(atv.getCompanyId());
        }catch (MomentsException me){
            LOG.error("发布话题出错：", me);
            throw  me ;
        }catch (IllegalArgumentException ile){
            LOG.error("发布话题出错：", ile);
            throw  ile ;
        }catch (Exception e){
            LOG.error("保存话题信息出错", e);
            throw e ;
        }
        // The returned id becomes both the push object id and the topicId inside the JSON content.
        Long topicId = service.save(momentsTopic);
        if (LOG.isDebugEnabled()) {
            LOG.info("{}发布话题成功----------------->>>", atv.getName());
        }
        EmployeeAccount ea = eas.getEmployeeAccount(atv.getId());
        PushMomentsBean pmb = new PushMomentsBean();
        PushMomentMessageBean pmmb = new PushMomentMessageBean();
        pmmb.setUserAvatar(ea.getAvatarUrl());
        pmmb.setPushType(PushMomentsBean.PushType.topic.value);
        pmb.setMessage(pmmb);

        PushOperatorBean pob = new PushOperatorBean();
        pob.setType(PushOperatorBean.Operator.publish.value);
        pob.setDesc(PushOperatorBean.Operator.publish.desc);
        pob.setTopicId(topicId);

        String content = JSON.toJSONString(pob);

        // Receiver ids are passed as "", so push takes the company-wide branch; if the list is
        // [10, 20], two company messages are sent, with companyId 10 and then 20.
        List<Long> interflowIdList = interfowService.getInterflowCompanyIds(atv.getCompanyId());
        if(interflowIdList!=null){
            for(Long companyId : interflowIdList){
                push(companyId,atv.getId(),atv.getName(),"",topicId,content,pmb,MessageAccount.MiddlewareMessageType.publish_topic.value);
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("发布工作圈结束................end........");
        }
    }


    @RequestMapping("js/moments/getTopicList")
    @ApiVersion(1)
    public GetTopicListResponse getJsTopicList (HttpServletRequest request, @RequestBody GetTopicListRequest gtlr){
        if(LOG.isDebugEnabled()){
            LOG.debug("客户端请求参数：{}", gtlr.toString());
        }
        // This empty response is replaced by the service result, so it is returned only if no
        // exception is thrown.
        GetTopicListResponse response  =  new GetTopicListResponse();
        AccountTokenValue atv = MomentsConstants.geTokenValue(request);
        CompanyInterflow interflow = interfowService.getCompanyInterflow(atv.getCompanyId());
        if(interflow == null){
            return getTopicList(request,gtlr);
        }
        // The query carries both the caller's own company id and the list of linked company ids.
        gtlr.setCompanyId(atv.getCompanyId());
        List<Long> companyIds =  interfowService.getInterflowCompanyIds(atv.getCompanyId()) ;
        if(LOG.isDebugEnabled()){
            LOG.debug("工作圈互通企业ID, companyIds: {}",JSON.toJSONString(companyIds));
        }
        gtlr.setCompanyIds(companyIds);
        try{
            // The current user id is passed along with the filters so the service can tailor the
            // list to the caller.
            gtlr.setCurrUserId(atv.getId());
            response = service.getTopicList(gtlr);
        }
        catch (Exception e){
            LOG.error("获取话题列表信息出错：",e);
            throw e ;
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("获取话题列表返回数据：{}", JSON.toJSON(response));
        }
        return response;
    }


    @RequestMapping(value = "js/moments/deleteTopic", method = RequestMethod.POST)
    @ApiVersion(1)
    public void delJsTopic(@RequestBody Map<String, Long> param,HttpServletRequest request) {
        try {
            // A body without topicId is rejected before the token is read.
            if (param == null || null == param.get("topicId")) {
                throw new IllegalArgumentException("请求删除话题参数非为空");
            }
            AccountTokenValue atv = MomentsConstants.geTokenValue(request);
            Long topicId = param.get("topicId");
            // A null result for this topic and the caller's id is treated as an illegal delete, so
            // only topics the query returns for the caller can be removed.
            MomentsTopic mt = service.query(topicId,atv.getId()) ;
            if(mt == null){
                throw new IllegalArgumentException("非法删除话题信息");
            }
            // The topic is deleted first, then the leader-follow rows keyed by its id; a failure
            // in the second call still leaves the topic deleted.
            service.delTopic(topicId);
            leaderFollowSercice.delByMomentsId(topicId);
            return ;
        }catch (IllegalArgumentException e){
            LOG.error("删除话题获取用户信息出错：", e);
            throw e ;
        }
        catch (Exception e) {
            LOG.error("删除话题信息出错:", e);
            throw e ;
        }
    }



    /**
     * Builds one push message. A blank receiverIds broadcasts to the whole company, and any other
     * value goes to those accounts; messageType selects the middleware message kind.
     */
    public void push(Long companyId ,Long employeeId,String name,String receiverIds,Long objectId,String content,Object extend,int messageType) {
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        pmr.setMessageType(messageType);
        pmr.setAppId("-1");
        pmr.setAppName("工作圈");
        pmr.setAppType(MomentsConstants.APP_TYPE);
        pmr.setSn("");
        // Ids are turned into strings by concatenation, so a null id becomes the text "null".
        pmr.setCompanyId(companyId + "");
        pmr.setReceiverIds(receiverIds);
        pmr.setSenderId(employeeId + "");
        pmr.setSenderName(name + "");
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId(objectId + "");
        pmr.setContent(content);
        pmr.setPushBusinessType(6);
        pmr.setTime(System.currentTimeMillis());
        pmr.setExtend(extend);
        // onclick is sent as the JSON {"action":"","id":""}.
        Map<String, Object> onclick = new HashMap<>();
        onclick.put("action", "");
        onclick.put("id", "");
        pmr.setOnclick(JSON.toJSONString(onclick));
        MessageRequest messageRequest = new MessageRequest(pmr);
        Long result = null;
        if (StringUtils.isBlank(receiverIds)) {
            result = pushProxyService.sendCompanyMsg(messageRequest);
        } else {
            result = pushProxyService.sendAccountMsg(messageRequest);
        }
        if (LOG.isDebugEnabled()) {
            // A send result of 1 is logged as success, and any other value as failure.
            LOG.info("发布话题发送推送消息结束.............推送结果.{}---------", result == 1 ? "成功" : "失败");
        }

    }



}
