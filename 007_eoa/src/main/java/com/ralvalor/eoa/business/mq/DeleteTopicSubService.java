/*
 * Listens on a Redis channel for messages whose JSON body carries accountId and companyId. It
 * passes them to the topic service's delTopic(companyId, accountId), which removes the topics that
 * account posted in that company.
 */
package com.ralvalor.eoa.business.mq;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.business.service.IMomentsTopicService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.listener.ChannelTopic;

public class DeleteTopicSubService implements MessageListener {

    private Logger LOG = LoggerFactory.getLogger(DeleteTopicSubService.class);

    @Autowired
    private ChannelTopic momentslTopic;
    @Autowired
    private IMomentsTopicService topicService;


    @Override
    public void onMessage(Message message, byte[] pattern) {
        if (message != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("message receive:{}, topic:{}", JSON.toJSONString(message),momentslTopic.getTopic());
            }
            Map<String, Object> data = JSON.parseObject(message.getBody(), HashMap.class);
            if(data == null){
                LOG.error("message receive  is null");
                return;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("message data:{}----------------",JSON.toJSONString(data));
            }
            try {
                // Both keys must be present. If either is missing, nothing is deleted, yet the
                // success debug line below still prints.
                if (data.get("accountId") != null && data.get("companyId") != null) {
                    // Values are parsed through their string form, so 5 and "5" both become 5. A
                    // value that is not a number throws NumberFormatException, which the catch
                    // below logs.
                    long accountId = Long.parseLong(data.get("accountId")+"");
                    long companyId = Long.parseLong(data.get("companyId")+"");

                    //执行删除
                    topicService.delTopic(companyId,accountId);
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("删除人员发布话题成功..............");
                }
            } catch (Exception e) {
                // Any failure, including one from the service, is only logged, and the listener
                // returns normally.
                LOG.error("删除话题出错：",e);
            }
        }
    }
}
