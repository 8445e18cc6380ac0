/*
 * Fills the one step RpcStubThriftFactory leaves open, building a MessageStateService client over
 * the binary protocol; connecting, validating and closing stay in the base class.
 */
package com.ralvalor.imserver.rpcstubpool;

import com.ralvalor.mss.thrift.MessageStateService;

import org.apache.thrift.protocol.TProtocol;

/**
 * Makes MSS (message state service) clients.
 */
public class RpcStubMssFactory extends RpcStubThriftFactory<MessageStateService.Client> {
    public RpcStubMssFactory(long logIndex, String host, int port, int mode, int timeout) {
        super(logIndex, host, port, mode, timeout);
    }

    @Override
    protected MessageStateService.Client newClient(TProtocol protocol) {
        return new MessageStateService.Client(protocol);
    }
}
