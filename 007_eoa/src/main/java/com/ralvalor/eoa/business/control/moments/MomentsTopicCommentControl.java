/*
 * REST endpoints for comments on moments topics: add, list, delete and page through new comments.
 * addComment checks access through topicService with the caller's department ids, saves the
 * comment and clears the topic's cached count and both cached list variants. It then picks who to
 * notify and sends through push(). getCommentList serves lists from a per-topic cache and fills it
 * from the service on a miss, and both addComment and deleteComment remove those same keys after a
 * change. getNewComment parses paging values and derives an API version from the request URI.
 */
package com.ralvalor.eoa.business.control.moments;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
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
import com.ralvalor.eoa.business.service.IMomentsTopicCommentService;
import com.ralvalor.eoa.business.service.IMomentsTopicPraiseService;
import com.ralvalor.eoa.business.service.IMomentsTopicService;
import com.ralvalor.eoa.business.util.MomentsCacheUtils;
import com.ralvalor.eoa.contacts.bean.Contacts;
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

@RestController
@RequestMapping("/api/{version}/moments/")
public class MomentsTopicCommentControl {
    private Logger LOG = LoggerFactory.getLogger(MomentsTopicCommentControl.class);

    @Autowired
    private IMomentsTopicCommentService service;
    @Autowired
    private IMomentsTopicService topicService;
    @Autowired
    private IMomentsTopicPraiseService praiseService;
    @Autowired
    private PushProxyService pushProxyService;
    /**
     * Shared per-topic cache of comment counts and comment list responses; the keys read by
     * getCommentList are the ones addComment and deleteComment remove.
     */
    @Autowired
    private MomentsCacheUtils cacheUtils;
    /**
     * Used for the caller's departments in the access check and for the sender's name, id and
     * avatar in the push payload.
     */
    @Autowired
    private EmployeeAccountService eas;

    /**
     * Returns a CommentResponse with the new id, or with topicDeleted set and no id when the topic
     * is flagged deleted. Push failures are logged and swallowed, so a saved comment still returns
     * normally.
     */
    @RequestMapping(value = "addComment", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object addComment(@RequestBody CommentRequest comment, HttpServletRequest request) {
        CommentResponse response = new CommentResponse();
        //得到当前登录人信息
        AccountTokenValue atv = MomentsConstants.geTokenValue(request);
        MomentsTopicComment newComment = new MomentsTopicComment();
        LOG.debug("ID：{},姓名：{}发起评论......", atv.getId(), atv.getName());
        MomentsTopic mt;
        Long commentId;
        try {
            if (comment == null) {
                throw new IllegalArgumentException("发布话题，请求参数为空");
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("客户端请求参数：{}", comment.toString());
            }
            comment.check();
            EmployeeAccount ea = eas.getEmployeeAccount(atv.getId());
            List<Contacts> contacts = ea.getDepartments();
            // Collects each department id of the caller; topicService.get combines them with
            // company and account id, and a null result is treated as no permission to comment.
            List<Long> deptIds = new ArrayList<Long>();
            if (!contacts.isEmpty()) {
                for (Contacts con : contacts) {
                    deptIds.add(con.getDepartmentId());
                }
            }
            //判断是否有访问这条话题的权限
            mt = topicService.get(comment.getTopicId(), atv.getCompanyId(), atv.getId(), deptIds);
            if (mt == null) {
                throw new IllegalArgumentException("没有权限对该话题进行评论");
            } else if (mt.getDeleteFlag() == MomentsTopic.TopicDel.YES.value) {
                response.setTopicDeleted(true);
                return response;
            }

            //封装评论对象，并且保存到数据库
            newComment.setAccountId(atv.getId());
            newComment.setToAccountId(comment.getToUserId());
            newComment.setTopicId(mt.getId());
            newComment.setContent(comment.getContent());
            newComment.setCreateTime(System.currentTimeMillis());
            // The id returned by save is written both into the response and back onto newComment.
            commentId = service.save(newComment);
            response.setId(commentId);
            newComment.setId(commentId);

            //话题新增评论，更新评论相关信息
            cacheUtils.removeCommentCount(comment.getTopicId());
            // Both list variants are dropped along with the count, so the next getCommentList
            // rebuilds whichever variant it asks for.
            cacheUtils.removeResponse(comment.getTopicId() + "_n");
            cacheUtils.removeResponse(comment.getTopicId() + "_y");

            // A comment by the topic owner on their own topic with no @ target notifies nobody and
            // returns right after saving.
            if (mt.getAccountId().longValue() == atv.getId().longValue() && comment.getToUserId() == null) {
                LOG.debug("自己评论自己发布的话题....直接返回，不发送推送消息..........");
                return response;
            }
        } catch (IllegalArgumentException ile) {
            LOG.error("评论话题出错：{}", ile);
            throw ile;
        } catch (Exception e) {
            LOG.error("保存评论话题出错:{}", e);
            throw e;
        }
        // Without a target, recipients are the topic owner (unless that is the commenter) plus
        // every account that has commented or praised, so duplicates and the commenter can appear.
        // With a target, an owner commenting notifies only the target; otherwise the owner and, if
        // different, the target, e.g. user 5 replying to 12 on user 9's topic gives [9, 12].
        List<Long> idList = new ArrayList<Long>();
        if (comment.getToUserId() == null) {
            //@列表中没有人，则推送对当前话题有互动的成员（除自己之外）
            List<MomentsTopicComment> listComment = service.queryByTopicId(mt.getId());
            List<MomentsTopicPraise> listPraise = praiseService.queryByTopicId(mt.getId());
            if (mt.getAccountId().longValue() != atv.getId().longValue()) idList.add(mt.getAccountId());
            if (!listComment.isEmpty()) {
                for (MomentsTopicComment mtc : listComment) {
                    idList.add(mtc.getAccountId());
                }
            }
            if (!listPraise.isEmpty()) {
                for (MomentsTopicPraise mtp : listPraise) {
                    idList.add(mtp.getAccountId());
                }
            }
        } else {
            //@列表中有人
            if (atv.getId().longValue() == mt.getAccountId().longValue()) {
                //话题自己评论的，被@人
                idList.add(comment.getToUserId());
            } else {
                //话题是别人发的，话题创建人和被@人
                idList.add(mt.getAccountId());
                if (comment.getToUserId().longValue() != mt.getAccountId().longValue()) {
                    //只有被@人不是话题创建人时才放进去
                    idList.add(comment.getToUserId());
                }
            }
        }
        //放入推送消息的内容部分
        PushOperatorBean pob = new PushOperatorBean();
        // The push content names the topic, the new comment, the comment operation type and
        // description, and the commenter, serialized to JSON.
        pob.setTopicId(mt.getId());
        pob.setCommentId(commentId);
        pob.setType(PushOperatorBean.Operator.comment.value);
        pob.setDesc(PushOperatorBean.Operator.comment.desc);
        pob.setAccountId(atv.getId());
        String content = JSON.toJSONString(pob);
        //放入推送消息的拓展字段
        PushMomentsBean pmb = new PushMomentsBean();
        PushMomentMessageBean pmmb = new PushMomentMessageBean();
        // The commenter's account is looked up again to fill avatar, name and id into the
        // extension payload.
        EmployeeAccount ea = eas.getEmployeeAccount(atv.getId());
        pmmb.setUserAvatar(ea.getAvatarUrl());
        pmmb.setPushType(PushMomentsBean.PushType.comment.value);
        pmmb.setEmployeeName(ea.getName());
        pmmb.setEmployeeId(ea.getId());
        pmb.setMessage(pmmb);
        if (!idList.isEmpty()) {
            // The list is passed with the caller's id through MomentsConstants.getList, and its
            // result is what gets joined into the comma-separated receiver string.
            idList = MomentsConstants.getList(idList, atv.getId());
            try {
                if (LOG.isDebugEnabled())
                    LOG.debug("推送id:{}", Joiner.on(",").join(idList));
                push(atv, Joiner.on(",").join(idList), mt.getId() + "", content, pmb);
            } catch (Exception e) {
                LOG.error("话题评论发送推送出错：", e);
            }
        }
        LOG.debug("客户端{}发表评论返回：{}", atv.getName(), JSON.toJSONString(response));
        return response;
    }

    /**
     * Returns the cached or freshly queried CommentListResponse for one topic.
     */
    @RequestMapping(value = "getCommentList", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object getCommentList(@RequestBody CommentListRequest request, HttpServletRequest servletRequest) {
        if (request == null) {
            throw new IllegalArgumentException("发布话题，请求参数为空");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("客户端请求评论列表参数为：{}", request.toString());
        }
        request.check();
        //得到当前登录人信息
        AccountTokenValue atv = MomentsConstants.geTokenValue(servletRequest);
        // The caller's id from the token is written into the request before the service query,
        // replacing any value sent in the body.
        request.setUserId(atv.getId());
        CommentListResponse response;
        // needTopic picks one of two cache keys built only from topic id and a suffix, e.g. topic
        // 42 gives "42_y" when true and "42_n" when false.
        if (request.getNeedTopic()) {
            //话题相关评论缓存操作
            response = cacheUtils.getCommentListResponse(request.getTopicId() + "_y");
            if (response != null) {
                if (LOG.isDebugEnabled())
                    LOG.debug("使用缓存获取话题评论信息...........");
            } else {
                // On a miss the service result is stored under the same key, where it stays until
                // addComment or deleteComment removes it.
                response = service.queryComment(request);
                cacheUtils.setCommentListResponse(request.getTopicId() + "_y", response);
                if (LOG.isDebugEnabled())
                    LOG.debug("放入缓存话题评论信息...........{}", JSON.toJSONString(response));
            }
        } else {
            //话题相关评论缓存操作
            response = cacheUtils.getCommentListResponse(request.getTopicId() + "_n");
            if (response != null) {
                if (LOG.isDebugEnabled())
                    LOG.debug("使用缓存获取话题评论信息...........");
            } else {
                response = service.queryComment(request);
                cacheUtils.setCommentListResponse(request.getTopicId() + "_n", response);
                if (LOG.isDebugEnabled())
                    LOG.debug("放入缓存话题评论信息...........{}", JSON.toJSONString(response));
            }
        }
        LOG.debug("客户端{}获取评论列表返回：{}", atv.getName(), JSON.toJSONString(response));
        return response;
    }

    @RequestMapping("deleteComment")
    @ApiVersion(1)
    public Object deleteComment(@RequestBody Map<String, Long> param, HttpServletRequest request) {
        // Starts at 0 so it is defined for the result map after the try.
        long commentId = 0;
        AccountTokenValue atv = MomentsConstants.geTokenValue(request);
        try {
            if (param == null || null == param.get("commentId")) {
                throw new IllegalArgumentException("请求删除话题参数非为空");
            }
            commentId = param.get("commentId");
            if (LOG.isDebugEnabled()) {
                LOG.debug("删除评论的评论ID:{}............",commentId);
            }
            //判断是否是本人删除
            MomentsTopicComment mtc = service.query(commentId, atv.getId());
            if (mtc == null) {
                throw new IllegalArgumentException("非法删除评论信息");
            }
                // The comment is marked with the TopicDel.YES flag value; the cache keys use the
                // topic id from the loaded comment, since the request carries only the comment id.
                service.del(MomentsTopic.TopicDel.YES.value, commentId);
                //删除评论，更新评论相关信息
                cacheUtils.removeCommentCount(mtc.getTopicId());
                cacheUtils.removeResponse(mtc.getTopicId() + "_n");
                cacheUtils.removeResponse(mtc.getTopicId() + "_y");
        } catch (IllegalArgumentException e) {
            // Argument errors are rethrown without logging; any other exception is logged first
            // and then rethrown.
            throw e;
        } catch (Exception e) {
            LOG.error("删除评论信息出错:{}", e);
            throw e;
        }

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("commentId", commentId);
        if(LOG.isDebugEnabled())
            LOG.debug("客户端【{}】删除评论ID【{}】----------",atv.getName(),commentId);
        return result;
    }

    /**
     * sequence is required and must be a numeric string; pageSize defaults to 20 and action to 0,
     * and a non-numeric value makes the parse throw NumberFormatException.
     */
    @RequestMapping("getNewComment")
    @ApiVersion(1)
    public Object getNewComment(@RequestBody Map<String, String> param, HttpServletRequest request) {
        if (param != null && null != param.get("sequence")) {
           if(LOG.isDebugEnabled())
            LOG.debug("获取新评论请求参数 ：{}-------------------",param.toString());
            long sequence = Long.parseLong(param.get("sequence"));
            int pageSize = 20;
            int action = 0;
            if (param.get("pageSize") != null){
                pageSize = Integer.parseInt(param.get("pageSize"));
            }
            if (param.get("action") != null){
                action = Integer.parseInt(param.get("action"));
            }
            int version = 1;
            AccountTokenValue atv = MomentsConstants.geTokenValue(request);
            // The version is 2 when the URI contains "/v2/", e.g. "/api/v2/moments/getNewComment",
            // and 1 otherwise.
            if(request.getRequestURI().indexOf("/v2/")>-1){
                version = 2;
            }
            // Company, account and device type all come from the token, so paging is scoped to the
            // caller.
            NewCommentBeanResponse response = service.getNewComment(atv.getCompanyId(),atv.getId(),sequence,pageSize,action,version,atv.getDeviceType());
            if(LOG.isDebugEnabled())
                LOG.debug("客户端{}获取--新评论--列表返回：{}", atv.getName(), JSON.toJSONString(response));
            return response;
        } else {
            throw new IllegalArgumentException("获取新评论请求参数为空");
        }
    }

    /**
     * Builds one PushMessageRequest with the moments app settings and the sender taken from the
     * token, and hands it to pushProxyService. An empty receiver string returns before anything is
     * built.
     */
    public void push(AccountTokenValue atv, String receiverIds, String objectId, String content, Object extend) {
        if (receiverIds.isEmpty()) return;
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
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
        // The onclick payload has empty action and id and is sent as a JSON string.
        Map<String, Object> onclick = new HashMap<String, Object>();
        onclick.put("action", "");
        onclick.put("id", "");
        pmr.setOnclick(JSON.toJSONString(onclick));
        MessageRequest messageRequest = new MessageRequest(pmr);
        // A result of 1 is logged as success and any other value as failure; the result is not
        // returned to the caller.
        long result = pushProxyService.sendAccountMsg(messageRequest);
        LOG.info("话题评论发送推送消息结束.............推送结果.{}---------", (result == 1) ? "成功" : "失败");
    }
}
