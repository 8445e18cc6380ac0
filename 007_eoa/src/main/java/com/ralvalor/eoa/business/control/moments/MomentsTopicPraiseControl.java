/*
 * Toggles the caller's praise on a work-circle topic over REST and pushes a notice to the people
 * involved in the topic. praise first evicts the topic's cached praise and response entries. It
 * then confirms the topic is visible to the caller by company, account and departments, and stops
 * with status false if the topic is deleted. It saves the praise and branches on the returned
 * number. Only a new praise on someone else's topic gathers receivers from the author, commenters
 * and praisers and sends one account message through the string-based push. The list-based push
 * overload builds one message per receiver from AppMenu fields.
 */
package com.ralvalor.eoa.business.control.moments;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.MomentsTopic;
import com.ralvalor.eoa.business.bean.MomentsTopicComment;
import com.ralvalor.eoa.business.bean.MomentsTopicPraise;
import com.ralvalor.eoa.business.bean.moments.MomentsConstants;
import com.ralvalor.eoa.business.bean.moments.PushMomentMessageBean;
import com.ralvalor.eoa.business.bean.moments.PushMomentsBean;
import com.ralvalor.eoa.business.bean.moments.PushOperatorBean;
import com.ralvalor.eoa.business.service.IMomentsTopicCommentService;
import com.ralvalor.eoa.business.service.IMomentsTopicFileService;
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
import org.springframework.web.bind.annotation.RestController;

/**
 * 点赞Controller
 *
 */
@RestController
@RequestMapping("/api/{version}/moments/")
public class MomentsTopicPraiseControl {
    private static Logger LOG = LoggerFactory
            .getLogger(MomentsTopicPraiseControl.class);

    /**
     * Both this field and praiseService hold an IMomentsTopicPraiseService. savePraise goes
     * through this one, and queryByTopicId goes through praiseService.
     */
    @Autowired
    private IMomentsTopicPraiseService service;

    @Autowired
    private IMomentsTopicService mtService;

    @Autowired
    private IMomentsTopicPraiseService praiseService;

    @Autowired
    private PushProxyService pushProxyService;

    @Autowired
    private IMomentsTopicCommentService commentService;

    @Autowired
    private IMomentsTopicFileService mtfService;

    @Autowired
    private EmployeeAccountService eas;
    @Autowired
    private MomentsCacheUtils cacheUtils;

    /**
     * 点赞
     *
     * @param param
     * @return
     */
    @RequestMapping("praise")
    @ApiVersion(1)
    public Object praise(HttpServletRequest request,
                         @RequestBody Map<String, Long> param) {
        Map<String, Object> result = new HashMap<>();
        if (param == null || null == param.get("topicId"))
            throw new IllegalArgumentException("请求对话题点赞参数非为空");
        Long topicId = param.get("topicId");
        // Eviction runs before the token is read and before the permission lookup, so even a
        // rejected request clears the entries. For example, topic 42 evicts its praise cache plus
        // the response keys "42_n" and "42_y".
        cacheUtils.removeTopicPraise(topicId);
        cacheUtils.removeResponse(topicId + "_n");
        cacheUtils.removeResponse(topicId + "_y");
        if (LOG.isDebugEnabled())
            LOG.debug("清除缓存成功.......topicId......{}", topicId);
        AccountTokenValue atv = MomentsConstants.geTokenValue(request);
        if (LOG.isDebugEnabled())
            LOG.debug("ID：{},姓名：{}发起点赞......", atv.getId(), atv.getName());
        MomentsTopic mt;
        // The caller's department ids, company id and account id decide visibility. A null topic
        // means the caller may not praise it, and the request fails with IllegalArgumentException.
        EmployeeAccount ea = eas.getEmployeeAccount(atv.getId());
        List<Contacts> contacts = ea.getDepartments();
        List<Long> deptIds = new ArrayList<Long>();
        if (!contacts.isEmpty()) {
            for (Contacts con : contacts) {
                deptIds.add(con.getDepartmentId());
            }
        }
        mt = mtService.get(topicId, atv.getCompanyId(), atv.getId(), deptIds);
        if (mt == null)
            throw new IllegalArgumentException("没有权限对该话题进行点赞");
        result.put("topicId", mt.getId());

        // A deleted topic returns topicDeleted true and status false without calling savePraise.
        if (mt.getDeleteFlag() == MomentsTopic.TopicDel.YES.value) {
            result.put("topicDeleted", true);
            result.put("status", false);
            if (LOG.isDebugEnabled())
                LOG.debug("话题已删除，不能再点赞，直接返回....................");
            return result;
        }
        result.put("topicDeleted", false);
        MomentsTopicPraise mtp = new MomentsTopicPraise();
        mtp.setAccountId(atv.getId());
        mtp.setTopicId(topicId);
        mtp.setAccountName(atv.getName());
        // The sign of the savePraise result decides the reply. Negative means the praise was
        // withdrawn (status false). Zero means a withdrawn praise was given again (status true, no
        // push). Positive is the new praise id, which is carried in the push.
        long praiseId = 0;
        // A negative result returns status false with no push.
        try {
            praiseId = service.savePraise(mtp);
            if (praiseId < 0L) {// 失败
                result.put("status", false);
                return result;
            } else if (praiseId == 0L) {// 取消点赞
                result.put("status", true);
                if (LOG.isDebugEnabled())
                    LOG.debug("点赞后取消，再次点赞   返回：{}",
                            JSON.toJSONString(result));
                return result;
            } else {// 新增点赞
                result.put("status", true);
                // 如果为自己点赞
                if (mt.getAccountId().longValue() == atv
                        .getId().longValue()) {
                    LOG.debug("自己为自己点赞   返回：{}",
                            JSON.toJSONString(result));
                    return result;
                }
            }
        } catch (Exception e) {
            LOG.error("点赞或者取消点赞出错：", e);
            throw e;
        } finally {
            if (LOG.isDebugEnabled())
                LOG.debug("返回终端数据为:{}", JSON.toJSONString(result));
        }

        // Receivers are collected in this order: the author when the id check passes, then every
        // commenter, then every praiser, with repeats kept. For example, author 5, commenters 8
        // and 8 and praisers 9 and 3 give [5, 8, 8, 9, 3].
        List<MomentsTopicComment> listComment = commentService
                .queryByTopicId(mt.getId());
        List<Long> idList = new ArrayList<Long>();
        if (mt.getAccountId() != atv.getId()) {
            idList.add(mt.getAccountId());
        }
        if (!listComment.isEmpty()) {
            for (MomentsTopicComment mtc : listComment) {
                idList.add(mtc.getAccountId());
            }
        }
        List<MomentsTopicPraise> listPraise = praiseService
                .queryByTopicId(topicId);
        if (!listPraise.isEmpty()) {
            for (MomentsTopicPraise topicPraise : listPraise) {
                idList.add(topicPraise.getAccountId());
            }
        }
        PushOperatorBean pob = new PushOperatorBean();
        pob.setType(PushOperatorBean.Operator.praise.value);
        pob.setTopicId(mt.getId());
        pob.setAccountId(atv.getId());
        // The positive id returned by savePraise is carried in the payload, so receivers can
        // identify this praise.
        pob.setPraiseId(praiseId);
        pob.setDesc(PushOperatorBean.Operator.praise.desc);
        String content = JSON.toJSONString(pob);
        PushMomentsBean pmb = new PushMomentsBean();
        PushMomentMessageBean pmmb = new PushMomentMessageBean();
        pmmb.setUserAvatar(ea.getAvatarUrl());
        pmmb.setPushType(PushMomentsBean.PushType.praise.value);
        pmb.setMessage(pmmb);
        if (!idList.isEmpty()) {
            // The collected ids and the caller's id pass through MomentsConstants.getList before
            // they are joined with commas into a single receiver string.
            idList = MomentsConstants.getList(idList, atv.getId());
            LOG.debug("推送id:{}", idList.toString());
            push(atv, Joiner.on(",").join(idList), mt.getId() + "",
                    content, pmb);
        }
        return result;
    }

    /**
     * Sends one request per receiver id, taking app id, name, type and sn from the given AppMenu.
     * Each request's extend is the JSON of a new, empty PushMomentsBean.
     */
    private void push(AccountTokenValue atv, AppMenu app,
                      List<Long> receiverIds, String objectId, String content) {
        if (receiverIds.isEmpty())
            return;
        for (Long id : receiverIds) {
            MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
            pmr.setMessageType(MessageAccount.MiddlewareMessageType.operate_topic.value);
            pmr.setAppId(app.getId() + "");
            pmr.setAppName(app.getName());
            pmr.setAppType(app.getType());
            pmr.setSn(app.getSn());
            pmr.setCompanyId(atv.getCompanyId() + "");
            pmr.setReceiverIds(id + "'");
            pmr.setSenderId(atv.getId() + "");
            pmr.setSenderName(atv.getName() + "");
            pmr.setSenderTime(System.currentTimeMillis());
            pmr.setObjectId(objectId);
            pmr.setContent(content);
            pmr.setPushBusinessType(6);
            pmr.setTime(System.currentTimeMillis());
            PushMomentsBean extend = new PushMomentsBean();
            pmr.setExtend(JSON.toJSONString(extend));
            Map<String, Object> onclick = new HashMap<>();
            onclick.put("action", "");
            onclick.put("id", "");
            pmr.setOnclick(JSON.toJSONString(onclick));

            MessageRequest messageRequest = new MessageRequest(pmr);

            pushProxyService.sendAccountMsg(messageRequest);
        }
    }

    /**
     * Sends one request to all receivers at once. The fixed app fields match the topic
     * controller's push, but the message type is always operate_topic and delivery always goes
     * through sendAccountMsg.
     */
    private void push(AccountTokenValue atv, String receiverIds,
                      String objectId, String content, Object extend) {
        if (receiverIds.isEmpty())
            return;
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        pmr.setMessageType(MessageAccount.MiddlewareMessageType.operate_topic.value);
        pmr.setAppId("-1");
        pmr.setAppName("工作圈");
        pmr.setAppType(MomentsConstants.APP_TYPE);
        pmr.setSn("");
        pmr.setCompanyId(atv.getCompanyId() + "");
        // An empty string returns early above. Otherwise the ids are trimmed before sending.
        pmr.setReceiverIds(receiverIds.trim());
        pmr.setSenderId(atv.getId() + "");
        pmr.setSenderName(atv.getName() + "");
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId(objectId);
        pmr.setContent(content);
        pmr.setPushBusinessType(6);
        pmr.setTime(System.currentTimeMillis());
        pmr.setExtend(extend);
        Map<String, Object> onclick = new HashMap<>();
        onclick.put("action", "");
        onclick.put("id", "");
        pmr.setOnclick(JSON.toJSONString(onclick));

        MessageRequest messageRequest = new MessageRequest(pmr);
        long result = pushProxyService.sendAccountMsg(
                messageRequest);
        // A result of 1 is logged as success, and any other value as failure.
        if (LOG.isDebugEnabled())
            LOG.info("话题点赞发送推送消息结束.............推送结果.{}---------",
                    result == 1 ? "成功" : "失败");
    }
}
