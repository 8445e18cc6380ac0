/*
 * Receives an app badge-count report for an account, decrypts the reported app id, and keeps one
 * stored count per account, company and app through the count service. A first report saves a new
 * record, and a changed count updates the stored one. Both of those cases then send an app_angle
 * push back to the same account. An unchanged count returns without saving or pushing. The private
 * push helper only builds and sends the message and logs whether the send returned 1.
 */
package com.ralvalor.eoa.open.api;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.appmenu.bean.AppAngleCount;
import com.ralvalor.eoa.appmenu.service.IAppAngleCountService;
import com.ralvalor.eoa.as.bean.Company;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.open.Constants;
import com.ralvalor.eoa.open.bean.AppAngleRequest;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.util.DESCoder;
import com.ralvalor.eoa.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用角标数量
 */
@RestController
@RequestMapping("/api/{version}/open")
public class AppAngleApi {
    private Logger LOG = LoggerFactory.getLogger(AppAngleApi.class);
    @Autowired
    private IAppAngleCountService appCornerservice;
    @Autowired
    protected PushProxyService pushProxyService;

    /**
     * 设置应用角标
     *
     * @param appAngle
     */
    @RequestMapping(value = "app/account/angle", method = RequestMethod.POST)
    public void angle(HttpServletRequest request, @RequestBody AppAngleRequest appAngle) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("设置应用角标请求参数：{}", JSON.toJSONString(appAngle));
        }
        // A Company must already be stored under COMPANY_INFO when this handler runs. Its id
        // scopes the lookup and the saved record, and it is also the fallback decryption key.
        Company company = (Company) request.getAttribute(Constants.COMPANY_INFO);
        String decrypt = null;
        // The app id arrives encrypted, so decryption is tried twice, the second time keyed with
        // the company id. Only a second failure rejects the request with IllegalArgumentException.
        try {
            decrypt = DESCoder.decryptReturnStr(appAngle.getAppId() + "", "");
        } catch (Exception e) {
            LOG.error("解密失败", e);
            try {
                decrypt = DESCoder.decryptReturnStr(appAngle.getAppId() + "", String.valueOf(company.getId()));
            } catch (Exception e1) {
                LOG.error("第二次解密又出现异常", e1);
                throw new IllegalArgumentException("请求参数非法");
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("解密之后的appId:{}-------------->>>", decrypt);
        }
        // Decrypted text that is not a whole number throws NumberFormatException here, so the
        // request also fails in that case.
        long appId = Long.parseLong(decrypt);
        AppAngleCount acc = appCornerservice.get(appAngle.getAccountId(), company.getId(), appId);
        if (LOG.isDebugEnabled()) {
            if(acc == null){
                LOG.debug("首次上报应用角标.......");
            }else{
                LOG.debug("原应用角标.......{}",JSON.toJSON(acc));
            }
        }
        Map<String, Object> extend = new HashMap<String, Object>();
        extend.put("type", "app");
        // The request object itself goes into the push extension, so these setters make the pushed
        // message carry the company id and the plain, decrypted app id.
        appAngle.setCompanyId(company.getId());
        appAngle.setAppId(String.valueOf(appId));
        extend.put("message", appAngle);
        if (acc == null) {
            acc = new AppAngleCount();
            // Copies the fields whose names match. The setters below still fill angleCount from
            // count and set the numeric app id, company id and timestamp.
            BeanUtils.copyProperties(appAngle, acc);
            acc.setAngleCount(appAngle.getCount());
            acc.setCompanyId(company.getId());
            acc.setTimeStamp(System.currentTimeMillis());
            acc.setAppId(appId);
            appCornerservice.save(acc);
            push(company.getId(), appAngle.getAccountId(), appId + "", appAngle.getAccountId() + "", (appId) + "", "角标上报：" +
                    appAngle.getCount(), extend);
            return;
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("根据账户ID,企业ID查询该账户的应用解标：{}",JSON.toJSON(acc));
        }
        // Comparing intValue avoids comparing the Integer objects by reference. An equal count
        // ends the request with no update and no push.
        if (acc.getAngleCount().intValue() == appAngle.getCount().intValue()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("上传的角标与历史相同，不处理............");
            }
            return;
        }
        acc.setAngleCount(appAngle.getCount());
        acc.setTimeStamp(System.currentTimeMillis());
        appCornerservice.update(acc);
        push(company.getId(), appAngle.getAccountId(), appId + "", appAngle.getAccountId() + "", (appId) + "", "角标上报：" +
                appAngle.getCount(), extend);
        if (LOG.isDebugEnabled()) {
            LOG.debug("({})上报角标数量{}成功.......", acc.getAccountId(), acc.getAngleCount());
        }
    }

    /**
     * 推送
     *
     * @param companyId
     * @param accountId
     * @param sourceId
     * @param receiverIds
     * @param objectId
     * @param content
     * @param extend
     */
    private void push(Long companyId, Long accountId, String sourceId, String receiverIds, String objectId, String content, Object extend) {
        // Guards against an empty receiver list. Both callers pass the reporting account's own id
        // as text.
        if (receiverIds.isEmpty()) {
            return;
        }
        // Sender and receiver are the same account, so that account is told its new count. The
        // appType and pushBusinessType values are fixed and passed on as given.
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        pmr.setMessageType(MessageAccount.MiddlewareMessageType.app_angle.value);
        pmr.setAppId(sourceId);
        pmr.setAppType(-3);
        pmr.setSn("");
        pmr.setCompanyId(companyId + "");
        pmr.setReceiverIds(receiverIds);
        pmr.setSenderId(accountId + "");
        pmr.setSenderName(accountId + "");
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId(objectId);
        pmr.setContent(content);
        pmr.setPushBusinessType(8);
        pmr.setTime(System.currentTimeMillis());
        pmr.setExtend(extend);
        // The onclick payload is a JSON object with empty action and id entries.
        Map<String, Object> onclick = new HashMap<String, Object>();
        onclick.put("action", "");
        onclick.put("id", "");
        pmr.setOnclick(JSON.toJSONString(onclick));

        MessageRequest messageRequest = new MessageRequest(pmr);
        if (LOG.isDebugEnabled()) {
            LOG.debug("准备发送推送消息内容为：{}", JsonUtil.toJsonString(messageRequest));
            LOG.debug("准备发送推送消息内容extJson：{}", JsonUtil.toJsonString(messageRequest.getExtJson()));
        }
        //发送推送
        long result = pushProxyService.sendAccountMsg(messageRequest);
        LOG.info("角标变更发送推送消息结束.............推送结果.{}---------", result == 1 ? "成功" : "失败");

    }

}
