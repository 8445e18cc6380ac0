/*
 * Like the MSS factory, but builds an MXServer client over the protocol the base factory opens;
 * mode, timeout and connection handling come from RpcStubThriftFactory.
 */
package com.ralvalor.imserver.rpcstubpool;

import com.ralvalor.mx.mxs.thrift.MXServer;

import org.apache.thrift.protocol.TProtocol;

/**
 * Makes MXS clients.
 */
public class RpcStubMxsFactory extends RpcStubThriftFactory<MXServer.Client> {
    public RpcStubMxsFactory(long logIndex, String host, int port, int mode, int timeout) {
        super(logIndex, host, port, mode, timeout);
    }

    @Override
    protected MXServer.Client newClient(TProtocol protocol) {
        return new MXServer.Client(protocol);
    }
}
