/*
 * Wraps one confirm-mode channel taken from RabbitMqClient, so the client must be initialised
 * before a sender is built. Each publish blocks until the broker acknowledges it or the wait times
 * out.
 */
package com.ralvalor.imserver.MqClient;

import com.ralvalor.imserver.common.DefaultValues;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.MessageProperties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes persistent messages on the client's exchange and waits for the broker's confirm.
 */
public class RabbitMqSender {
    private static Logger logger = LoggerFactory.getLogger(RabbitMqSender.class);

    private final Channel channel;

    public RabbitMqSender() throws IOException {
        channel = RabbitMqClient.getInstance().createChannel();
        channel.confirmSelect();
    }

    /** True when the broker confirmed the message within DefaultValues.MQ_SEND_TIMEOUT ms. */
    public synchronized boolean publishMsg(long logIndex, String topic, String msg) {
        try {
            channel.basicPublish(RabbitMqClient.getInstance().getExchange(), topic,
                    MessageProperties.PERSISTENT_TEXT_PLAIN, msg.getBytes(StandardCharsets.UTF_8));
            // waitForConfirms waits for every message still unconfirmed on this channel, which is
            // why the method is synchronized. A nack gives false, and a timeout throws, which also
            // ends in false below.
            return channel.waitForConfirms(DefaultValues.MQ_SEND_TIMEOUT);
        } catch (Exception e) {
            logger.warn("[lid:{}][RabbitMqSender.publishMsg] topic:{} {}", logIndex, topic, e.toString());
            return false;
        }
    }

    public synchronized void closeChannel() throws Exception {
        if (channel.isOpen()) {
            channel.close();
        }
    }
}
