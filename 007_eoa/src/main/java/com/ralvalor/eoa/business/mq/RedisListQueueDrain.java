package com.ralvalor.eoa.business.mq;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.DefaultMessage;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;

/**
 * The service layer LPUSHes its account-follow and deleted-account messages onto Redis lists named
 * like the topics; drain() pops them oldest first and hands each to the topic's MessageListener.
 * spring/business-messages.xml runs it every second.
 */
public class RedisListQueueDrain {

    private static final Logger LOG = LoggerFactory.getLogger(RedisListQueueDrain.class);

    private final RedisTemplate<String, String> redisTemplate;
    private final ChannelTopic topic;
    private final MessageListener listener;

    public RedisListQueueDrain(RedisTemplate<String, String> redisTemplate, ChannelTopic topic, MessageListener listener) {
        this.redisTemplate = redisTemplate;
        this.topic = topic;
        this.listener = listener;
    }

    public void drain() {
        String body;
        while ((body = redisTemplate.opsForList().rightPop(topic.getTopic())) != null) {
            try {
                listener.onMessage(new DefaultMessage(topic.getTopic().getBytes(StandardCharsets.UTF_8),
                        body.getBytes(StandardCharsets.UTF_8)), null);
            } catch (RuntimeException e) {
                LOG.error("处理队列{}消息{}出错", topic.getTopic(), body, e);
            }
        }
    }
}
