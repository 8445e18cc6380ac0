/*
 * Triple that RpcStubThriftFactory.create returns for each pooled connection: the generated
 * client, the transport it writes through, and the raw socket; the factory closes the transport on
 * destroy and inspects the socket to validate.
 */
package com.ralvalor.imserver.rpcstubpool;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * A pooled Thrift client together with its transport and the socket beneath it.
 */
public class RpcClientInfo<T> {
    private final T client;
    private final TTransport tTransport;
    private final TSocket tSocket;

    public RpcClientInfo(T client, TTransport tTransport, TSocket tSocket) {
        this.client = client;
        this.tTransport = tTransport;
        this.tSocket = tSocket;
    }

    public T getClient() {
        return client;
    }

    public TTransport getTTransport() {
        return tTransport;
    }

    public TSocket getTSocket() {
        return tSocket;
    }
}
