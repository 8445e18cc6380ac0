// Stand-in for the maker's sync-center MQ client library (com.ralvalor.sc), written from its callers.
package com.ralvalor.sc.client.consumer;

import com.rabbitmq.client.Channel;
import com.ralvalor.sc.model.Msg;

/**
 * Handles one delivered message. Unless autoAck is true, the action settles the delivery itself on
 * the channel (basicAck / basicNack with deliveryTag).
 */
public interface ReceivedAction {

    void delivery(Msg msg, long deliveryTag, Channel channel, boolean autoAck);
}
