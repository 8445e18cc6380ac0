/*
 * Creates, checks and closes pooled Thrift client connections to the IM service for an Apache
 * Commons Pool2 pool. makeObject opens a socket to the configured host and port with binary
 * protocol on top, adding a framed transport for the non-blocking and threaded-selector server
 * modes. validateObject checks the socket state through checkSocket and then makes an echo round
 * trip. destroyObject closes the transport, and activate and passivate do nothing. The shared
 * logId counter is decremented on each make and validate call and tags warnings and echo requests.
 */
package com.ralvalor.rpcstubpool;

import com.ralvalor.imserver.thrift.datatype.ResStr;
import com.ralvalor.imserverclient.common.DefaultValues;
import com.ralvalor.imserverclient.common.ReturnValues;
import com.ralvalor.imserverclient.start.IMService;

import java.net.Socket;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcStubIMServerFactory
		implements PooledObjectFactory<RpcClientInfo<IMService.Client>> {
	private final String host;
	private final int port;
	private final int serverMode;
	private final int timeout;
	/**
	 * Starts at -1 and is decremented before use, so the first makeObject logs with id -2.
	 */
	public AtomicLong logId = new AtomicLong(-1);
	private static Logger logger = LoggerFactory.getLogger(RpcStubIMServerFactory.class);
	
	private String getClassName() {
		return "RpcStubIdGenFactory";
	}

	public RpcStubIMServerFactory(String host, int port, int mode, int timeout) {
		this.host = host;
		this.port = port;
		this.serverMode = mode;
		this.timeout = timeout;
	}

	public PooledObject<RpcClientInfo<IMService.Client>> makeObject() throws Exception {
		String logFlag = getClassName() + ".makeObject";
		
		TTransport transport = null;
		TBinaryProtocol protocol = null;
		RpcClientInfo<IMService.Client> rpctype;
		logId.getAndDecrement();
		
		//线程池模式
		TSocket tsocket = null;
		if(serverMode == DefaultValues.SERVER_MODE_THREAD_POOL){
			tsocket = new TSocket(host, port, timeout);
			transport = tsocket;
			protocol = new TBinaryProtocol(transport);
		}else if(serverMode == DefaultValues.SERVER_MODE_NONBLOCK 
				|| serverMode == DefaultValues.SERVER_MODE_THREADEDSELECTOR){
			tsocket = new TSocket(host, port, timeout);
			// Thrift non-blocking and selector servers read length-prefixed frames, so the raw
			// socket is wrapped; thread-pool mode writes to the socket directly.
			transport = new TFramedTransport(tsocket);
			protocol = new TBinaryProtocol(transport );
		}
		
		rpctype = new RpcClientInfo<IMService.Client>(new IMService.Client(protocol), transport,tsocket);
		try {
			// A failed open is logged and rethrown, so the pool gets the exception and no
			// half-built client enters it.
			rpctype.getTTransport().open();
		} catch (TTransportException e) {
			logger.warn("[lid:{}][{}]getTTransport failed! TTransportException detail:{}",
					logId.get(), logFlag, e);
			throw e;
		}
		return new DefaultPooledObject<RpcClientInfo<IMService.Client>>(rpctype);

	}
	
	public void destroyObject(
			PooledObject<RpcClientInfo<IMService.Client>> pooledObject)
			throws Exception {
		String logFlag = getClassName() + ".destroyObject";
		
		if(pooledObject == null){
			logger.warn("[lid:{}][{}]Object is empty!", logId.getAndDecrement(), logFlag);
			return;
		}
		
		RpcClientInfo<IMService.Client> rpctype = (RpcClientInfo<IMService.Client>) pooledObject.getObject();
		// Closing the outer transport also releases the socket, whether or not it is framed.
		rpctype.getTTransport().close();
	}

	public boolean validateObject(
			PooledObject<RpcClientInfo<IMService.Client>> pooledObject) {
		String logFlag = getClassName() + ".validateObject";
		logId.getAndDecrement();

		if (pooledObject == null) {
			logger.warn("[lid:{}][{}]Object is empty!", logId.get(), logFlag);
			return false;
		}
		boolean result = false;
		try {
			RpcClientInfo<IMService.Client> rpctype = (RpcClientInfo<IMService.Client>) pooledObject.getObject();
			// The local socket check runs first so that a dead connection is rejected without a
			// network call.
			if (!checkSocket(rpctype.getTSocket().getSocket())) {
				logger.warn("[lid:{}][{}] checkSocket fail!", logId.get(), logFlag);
				result = false;
			} else {
				// The reply counts only when the result code is SUCCESS and the echoed value is
				// exactly "OK".
				ResStr resStr = rpctype.getClient().echo(logId.get(), logFlag, "OK");
				if(resStr.res != ReturnValues.SUCCESS){
					logger.warn("[lid:{}][{}] err result!", logId.get(), logFlag);
					result = false;
				}else{
					result = resStr.value.equals("OK");
				}
			}
		} catch (Exception e) {
			logger.warn("[lid:{}][{}]validateObject fail! Exception detail:{}", logId.get(), logFlag, e);
			result = false;
		}
		return result;
	}

	/**
	 * No per-borrow setup, so the open connection carries over between borrows.
	 */
	public void activateObject(PooledObject<RpcClientInfo<IMService.Client>> pooledObject) throws Exception {
	}

	public void passivateObject(PooledObject<RpcClientInfo<IMService.Client>> pooledObject) throws Exception {
	}

	public boolean checkSocket(Socket s) {
		// Every condition must hold: a null, unbound, closed, never-connected or half-shut socket
		// fails.
		if (s != null && s.isBound() && !s.isClosed() && s.isConnected()
				&& !s.isInputShutdown() && !s.isOutputShutdown()) {
			return true;
		} else {
			return false;
		}
	}

}
