/*
 * Handles Redis messages whose body is a JSON object. When the object holds both accountId and
 * companyId, it asks IGroupService to remove that account from the company's groups. The injected
 * ChannelTopic appears only in the debug log line. Messages without both ids are logged and
 * otherwise ignored.
 */
package com.ralvalor.eoa.group.mq;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.ralvalor.eoa.group.service.IGroupService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.listener.ChannelTopic;

/**
 * 删除人员服务后需删除群组中人员服务
 */
public class DeleteAccountSubService implements MessageListener {

    private Logger LOG = LoggerFactory.getLogger(DeleteAccountSubService.class);

    @Autowired
    private ChannelTopic channelTopic;

    @Autowired
    private IGroupService groupService;


    @Override
    public void onMessage(Message message, byte[] pattern) {
        if (message != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("message receive:{}, topic:{}", JSON.toJSONString(message), channelTopic.getTopic());
            }

            // The body bytes are parsed into a HashMap. A null result stops handling, and an
            // exception from malformed JSON is thrown here, before the try block below.
            Map<String, Object> data = (Map) JSON.parseObject(message.getBody(), HashMap.class, new Feature[0]);
            if (data == null) {
                LOG.error("message receive  is null");
                return;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("message data:{}----------------", JSON.toJSONString(data));
            }
            try {
                if(data.get("accountId") !=null && data.get("companyId") !=null){
                    // Values are read through string concatenation, so a number or a numeric
                    // string both work: 42 or "42" give 42L. A non-numeric value throws
                    // NumberFormatException, which the catch block logs.
                    long accountId = Long.parseLong(data.get("accountId") + "");
                    long companyId = Long.parseLong(data.get("companyId") + "");
                    groupService.deleteAccount(companyId,accountId);
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("删除人员发布话题成功..............");
                }
            } catch (Exception e) {
                LOG.error("删除话题出错：", e);
            }
        }
    }
}
