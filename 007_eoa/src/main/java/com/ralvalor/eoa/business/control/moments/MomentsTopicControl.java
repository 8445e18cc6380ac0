/*
 * Handles work-circle topics over REST: publishing a topic and pushing notifications about it,
 * listing topics for the caller, and deleting a topic. Every endpoint first reads the caller's
 * account id, company id and name from the request token through MomentsConstants.geTokenValue.
 * addTopic saves the topic, then uses getId to choose receivers and push to send the notices. push
 * sends a company-wide message when the receiver string is blank and an account message otherwise.
 * getTopicList passes the caller's department ids to the service, and del deletes a topic only
 * after a lookup keyed by topic id and caller id succeeds.
 */
package com.ralvalor.eoa.business.control.moments;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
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
import com.ralvalor.eoa.business.service.IMomentsTopicService;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.exception.MomentsException;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.rpc.bean.MessageAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/moments/")
public class MomentsTopicControl {
    private Logger LOG = LoggerFactory.getLogger(MomentsTopicControl.class);

    @Autowired
    private IMomentsTopicService service;

    @Autowired
    private EmployeeAccountService eas;
    @Autowired
    private PushProxyService pushProxyService;
    @Autowired
    private IEmployeeControlService controlService;


    /**
     * 保存话题，同时发送推送消息
     *
     * @param momentsTopic
     * @param request
     */
    @RequestMapping(value = "addTopic", method = RequestMethod.POST)
    @ApiVersion(1)
    public void addTopic(@RequestBody MomentsTopic momentsTopic,
                         HttpServletRequest request) {
        // Declared outside the try so that the token value is still usable after validation, when
        // the topic is saved and the pushes are built.
        AccountTokenValue atv = null;
        String content = null;
        PushMomentsBean pmb = null;
        PushMomentMessageBean pmmb;
        try {
            if (LOG.isDebugEnabled())
                LOG.debug("客户端请求参数：{}", JSON.toJSONString(momentsTopic));
            // The account and company ids are set after check() and come from the token, so they
            // replace whatever the client sent for them.
            atv = MomentsConstants.geTokenValue(request);
            momentsTopic.check();
            momentsTopic.setAccountId(atv.getId());
            momentsTopic.setCompanyId(atv.getCompanyId());
        } catch (MomentsException me) {
            LOG.error("发布话题出错：", me);
            throw me;
        } catch (IllegalArgumentException ile) {
            LOG.error("发布话题出错：", ile);
            throw ile;
        } catch (Exception e) {
            LOG.error("保存话题信息出错", e);
            throw e;
        }

        // The id returned by save goes into both operator payloads and becomes the push object id.
        Long topicId = service.save(momentsTopic);
        if (LOG.isDebugEnabled())
            LOG.info("{}发布话题成功----------------->>>", atv.getName());

        //发布话题，通知所有人进行同步话题信息
        EmployeeAccount ea = eas.getEmployeeAccount(atv.getId());
        pmb = new PushMomentsBean();
        pmmb = new PushMomentMessageBean();
        pmmb.setUserAvatar(ea.getAvatarUrl());
        pmmb.setPushType(PushMomentsBean.PushType.topic.value);
        pmb.setMessage(pmmb);
        PushOperatorBean pob = new PushOperatorBean();
        pob.setType(PushOperatorBean.Operator.publish.value);
        pob.setDesc(PushOperatorBean.Operator.publish.desc);
        pob.setTopicId(topicId);
        // The operator bean is serialized as the message content, while pmb travels separately as
        // the extend object.
        content = JSON.toJSONString(pob);
        // A browseAuth of 1 passes an empty receiver string, which makes push send to the whole
        // company. Any other value limits receivers to the departments in browseAuthValue. If
        // those departments hold nobody except the author, no publish push is sent at all.
        if (momentsTopic.getBrowseAuth() == 1) {// 公开话题
            push(atv, "", topicId, content, pmb, MessageAccount.MiddlewareMessageType.publish_topic.value);
        } else {
            List<Long> idList = getId(momentsTopic, atv.getId());
            if (!idList.isEmpty())
                push(atv, Joiner.on(",").join(idList), topicId, content, pmb,
                        MessageAccount.MiddlewareMessageType.publish_topic.value);
        }
        //提醒人急推送消息
        if (LOG.isDebugEnabled())
            LOG.debug("提醒人id-------------------------{}", momentsTopic.getReminders());
        // Runs whether or not the publish push went out. The reminders string is used unchanged as
        // the receiver list, with the at operator, the author's id and the operate_topic message
        // type.
        if (StringUtils.isNotBlank(momentsTopic.getReminders())) {
            pob = new PushOperatorBean();
            pob.setType(PushOperatorBean.Operator.at.value);
            pob.setDesc(PushOperatorBean.Operator.at.desc);
            pob.setAccountId(atv.getId());
            pob.setTopicId(topicId);
            content = JSON.toJSONString(pob);
            pmb = new PushMomentsBean();
            pmmb = new PushMomentMessageBean();
            pmmb.setUserAvatar(ea.getAvatarUrl());
            pmmb.setPushType(PushMomentsBean.PushType.at.value);
            pmb.setMessage(pmmb);
            if (LOG.isDebugEnabled())
                LOG.debug("提醒 人，，发送提醒人推送消息........................");
            push(atv, momentsTopic.getReminders(), topicId, content, pmb, MessageAccount.MiddlewareMessageType.operate_topic.value);
        }
        if (LOG.isDebugEnabled())
            LOG.debug("发布工作圈结束................end........");
    }

    /**
     * Expands the comma-separated department ids in browseAuthValue into employee ids, dropping
     * the given account. For example, "3,5" with department 3 holding [7, 9], department 5 holding
     * [9, 11] and accountId 7 gives [9, 11]. A blank value gives an empty list.
     */
    private List<Long> getId(MomentsTopic momentsTopic, long accountId) {
        List<Long> idList = new ArrayList<Long>();
        if (StringUtils.isNotBlank(momentsTopic.getBrowseAuthValue())) {
            String[] deptIds = StringUtils.split(momentsTopic.getBrowseAuthValue(), ",");
            Set<Long> idSet = new HashSet<Long>();
            List<Long> ids;
            if (ArrayUtils.isNotEmpty(deptIds)) {
                for (String deptId : deptIds) {
                    // A segment that is not numeric makes Long.parseLong throw
                    // NumberFormatException. Because this runs after save, the topic already
                    // exists by then.
                    ids = controlService.getEmployeeByDept(Long.parseLong(deptId));
                    if (!ids.isEmpty()) {
                        for (Long id : ids) {
                            // idSet removes duplicates across departments, while idList keeps the
                            // order in which ids were first seen.
                            if (id != accountId)
                                if (idSet.add(id))
                                    idList.add(id);
                        }
                    }
                }
            }
        }
        return idList;
    }

    /**
     * 获取工作圈话题
     *
     * @param gtlr
     * @return
     */
    @RequestMapping("getTopicList")
    @ApiVersion(1)
    public GetTopicListResponse getTopicList(HttpServletRequest request,
                                             @RequestBody GetTopicListRequest gtlr) {
        if (LOG.isDebugEnabled())
            LOG.debug("客户端请求参数：{}", gtlr.toString());
        GetTopicListResponse response = new GetTopicListResponse();
        // The caller's department ids are taken from the account, not from the request, and passed
        // to the service next to the request bean.
        AccountTokenValue atv = MomentsConstants.geTokenValue(request);
        EmployeeAccount ea = eas.getEmployeeAccount(atv.getId());
        gtlr.setCompanyId(atv.getCompanyId());
        List<Contacts> contacts = ea.getDepartments();
        List<Long> deptIds = new ArrayList<Long>();
        if (!contacts.isEmpty()) {
            for (Contacts con : contacts) {
                deptIds.add(con.getDepartmentId());
            }
        }
        try {
            // The current user id and company id always come from the token, which overrides the
            // request body.
            gtlr.setCurrUserId(atv.getId());
            if (LOG.isDebugEnabled())
                LOG.debug("获取到的人员所在企业ID:{}的部门ID:{}", ea.getCompanyId(), deptIds);
            // The version is raised to 2 only when the URI contains "/v2/", as in
            // /api/v2/moments/getTopicList. Otherwise gtlr keeps the version it arrived with.
            if (request.getRequestURI().indexOf("/v2/") > -1) {
                gtlr.setVersion(2);
            }
            response = service.getTopicList(deptIds, gtlr);
        } catch (Exception e) {
            LOG.error("获取话题列表信息出错：", e);
            throw e;
        }
        if (LOG.isDebugEnabled())
            LOG.debug("获取话题列表返回数据：{}", JSON.toJSON(response));
        return response;
    }

    /**
     * 删除话题
     *
     * @param param
     */
    @RequestMapping(value = "deleteTopic", method = RequestMethod.POST)
    @ApiVersion(1)
    public void del(@RequestBody Map<String, Long> param,
                    HttpServletRequest request) {
        try {
            // A missing body or topicId is rejected before the token is read.
            if (param == null || null == param.get("topicId"))
                throw new IllegalArgumentException("请求删除话题参数非为空");
            AccountTokenValue atv = MomentsConstants.geTokenValue(request);
            Long topicId = param.get("topicId");
            // The lookup uses both the topic id and the caller's id. A null result stops the
            // request, so delTopic runs only for a topic this lookup finds for the caller.
            MomentsTopic mt = service.query(topicId, atv.getId());
            if (mt == null)
                throw new IllegalArgumentException("非法删除话题信息");
            service.delTopic(topicId);
        } catch (IllegalArgumentException e) {
            LOG.error("删除话题获取用户信息出错：", e);
            throw e;
        } catch (Exception e) {
            LOG.error("删除话题信息出错:", e);
            throw e;
        }
    }

    /**
     * Fills every request with fixed app fields: app id "-1", the work-circle app name, APP_TYPE,
     * an empty sn and business type 6. Sender time and request time both use the current
     * milliseconds.
     */
    public void push(AccountTokenValue atv, String receiverIds, Long objectId, String content, Object extend, int messageType) {
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        pmr.setMessageType(messageType);
        pmr.setAppId("-1");
        pmr.setAppName("工作圈");
        pmr.setAppType(MomentsConstants.APP_TYPE);
        pmr.setSn("");
        pmr.setCompanyId(atv.getCompanyId() + "");
        pmr.setReceiverIds(receiverIds);
        pmr.setSenderId(atv.getId() + "");
        pmr.setSenderName(atv.getName() + "");
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId(objectId + "");
        pmr.setContent(content);
        pmr.setPushBusinessType(6);
        pmr.setTime(System.currentTimeMillis());
        pmr.setExtend(extend);
        // The onclick JSON always carries an empty action and an empty id.
        Map<String, Object> onclick = new HashMap<String, Object>();
        onclick.put("action", "");
        onclick.put("id", "");
        pmr.setOnclick(JSON.toJSONString(onclick));
        MessageRequest messageRequest = new MessageRequest(pmr);
        Long result = null;
        // A blank receiver string sends one company message through sendCompanyMsg. Otherwise the
        // comma-separated ids go to sendAccountMsg.
        if (StringUtils.isBlank(receiverIds)) {
            result = pushProxyService.sendCompanyMsg(
                    messageRequest);
        } else {
            result = pushProxyService.sendAccountMsg(
                    messageRequest);
        }
        // A result of 1 is logged as success, and any other value as failure.
        if (LOG.isDebugEnabled())
            LOG.info("发布话题发送推送消息结束.............推送结果.{}---------",
                    result.longValue() == 1 ? "成功" : "失败");
    }
}
