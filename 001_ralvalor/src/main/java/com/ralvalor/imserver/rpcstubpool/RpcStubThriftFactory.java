/*
 * Commons-pool2 factory that opens one Thrift connection per pooled object: create builds a
 * TSocket with the timeout, wraps it in TFramedTransport unless mode is SERVER_MODE_THREAD_POOL,
 * opens it and lets the subclass's newClient build the client over a TBinaryProtocol.
 * destroyObject closes the transport and validateObject inspects the socket.
 */
package com.ralvalor.imserver.rpcstubpool;

import com.ralvalor.imserver.common.DefaultValues;

import java.net.Socket;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Makes Thrift clients of a service: a plain socket in thread-pool mode (1), framed in the
 * nonblocking modes (2, 3), binary protocol.
 */
public abstract class RpcStubThriftFactory<C> extends BasePooledObjectFactory<RpcClientInfo<C>> {
    private final String host;
    private final int port;
    private final int mode;
    private final int timeout;

    protected RpcStubThriftFactory(long logIndex, String host, int port, int mode, int timeout) {
        this.host = host;
        this.port = port;
        this.mode = mode;
        this.timeout = timeout;
    }

    protected abstract C newClient(TProtocol protocol);

    @Override
    public RpcClientInfo<C> create() throws Exception {
        TSocket socket = new TSocket(host, port, timeout);
        // Any mode other than SERVER_MODE_THREAD_POOL, including an unknown value, gets framing.
        TTransport transport = mode == DefaultValues.SERVER_MODE_THREAD_POOL ? socket : new TFramedTransport(socket);
        // open throws if the connection fails, so borrowObject fails too and nothing half-built
        // reaches the pool.
        transport.open();
        return new RpcClientInfo<C>(newClient(new TBinaryProtocol(transport)), transport, socket);
    }

    @Override
    public PooledObject<RpcClientInfo<C>> wrap(RpcClientInfo<C> info) {
        return new DefaultPooledObject<>(info);
    }

    @Override
    public void destroyObject(PooledObject<RpcClientInfo<C>> p) {
        p.getObject().getTTransport().close();
    }

    @Override
    public boolean validateObject(PooledObject<RpcClientInfo<C>> p) {
        Socket s = p.getObject().getTSocket().getSocket();
        // Checks local socket state only, with no round trip, so a connection whose peer has gone
        // away can still pass.
        return s != null && s.isConnected() && !s.isClosed() && !s.isInputShutdown() && !s.isOutputShutdown();
    }
}
