/*
 * Keeps the process's single RabbitMQ connection and the name of its exchange, shared through
 * getInstance. init must run before the package's senders call createChannel or getExchange. It
 * builds the connection with automatic recovery on its own thread pool and declares the durable
 * topic exchange once, through a throwaway channel. closeConnection later closes the connection
 * and then stops that pool.
 */
package com.ralvalor.imserver.MqClient;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The connection to RabbitMQ and the topic exchange that persist jobs are published to.
 */
public class RabbitMqClient {
    private static final RabbitMqClient instance = new RabbitMqClient();

    private Connection connection;
    private ExecutorService executor;
    private String exchange;

    public static RabbitMqClient getInstance() {
        return instance;
    }

    public synchronized void init(String userName, String password, String host, int port, String exchange,
            int threadSize) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUsername(userName);
        factory.setPassword(password);
        factory.setHost(host);
        factory.setPort(port);
        factory.setAutomaticRecoveryEnabled(true);
        // A thread size of zero or less falls back to one thread, since a fixed pool needs at
        // least one.
        executor = Executors.newFixedThreadPool(threadSize > 0 ? threadSize : 1);
        connection = factory.newConnection(executor);
        this.exchange = exchange;
        Channel channel = connection.createChannel();
        channel.exchangeDeclare(exchange, "topic", true);
        channel.close();
    }

    Channel createChannel() throws IOException {
        return connection.createChannel();
    }

    String getExchange() {
        return exchange;
    }

    public synchronized void closeConnection() throws IOException {
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
        if (executor != null) {
            executor.shutdown();
        }
    }
}
