// Stand-in for the maker's sync-center MQ client library (com.ralvalor.sc), written from its callers.
package com.ralvalor.sc.client.core;

import com.alibaba.fastjson.JSON;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.ralvalor.sc.client.consumer.ReceivedAction;
import com.ralvalor.sc.model.Msg;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The process's connection to the sync center's RabbitMQ: init connects (url "host:port" or an
 * amqp:// URI) and declares the durable queue; registAction consumes it, one message at a time,
 * handing each body (a Msg as JSON) to the action.
 */
public final class MQSetting {

    private static Connection connection;
    private static String queue;

    private MQSetting() {
    }

    public static synchronized void init(String username, String password, String url, String queueName) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        if (url.startsWith("amqp")) {
            factory.setUri(url);
        } else {
            String[] hostPort = url.split(":");
            factory.setHost(hostPort[0]);
            factory.setPort(hostPort.length > 1 ? Integer.parseInt(hostPort[1].trim()) : ConnectionFactory.DEFAULT_AMQP_PORT);
        }
        factory.setUsername(username);
        factory.setPassword(password);
        factory.setAutomaticRecoveryEnabled(true);
        Connection c = factory.newConnection();
        Channel channel = c.createChannel();
        channel.queueDeclare(queueName, true, false, false, null);
        channel.close();
        connection = c;
        queue = queueName;
    }

    /** manualAck true: the action acks or nacks each delivery itself; false: the broker acks on delivery. */
    public static synchronized void registAction(final ReceivedAction action, boolean manualAck) throws IOException {
        if (connection == null) {
            throw new IllegalStateException("MQSetting.init has not connected");
        }
        final boolean autoAck = !manualAck;
        Channel channel = connection.createChannel();
        channel.basicQos(1);
        channel.basicConsume(queue, autoAck, new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body)
                    throws IOException {
                Msg msg;
                try {
                    msg = JSON.parseObject(new String(body, StandardCharsets.UTF_8), Msg.class);
                } catch (RuntimeException e) {
                    msg = null;
                }
                if (msg == null || msg.type == null) {
                    // not a change notice: dropped
                    if (!autoAck) {
                        getChannel().basicReject(envelope.getDeliveryTag(), false);
                    }
                    return;
                }
                action.delivery(msg, envelope.getDeliveryTag(), getChannel(), autoAck);
            }
        });
    }
}
