/*
 * Holds a commons-pool2 pool of Thrift IMService clients for one host and port. init must run
 * before any call, because it creates the pool; it then sends one echo and reports whether the
 * reply value is OK. Each call borrows a client and returns it after a reply. After a TException
 * the client is invalidated instead, so a broken connection is not reused.
 */
package com.ralvalor.imserverclient.start;

import com.ralvalor.imserver.thrift.datatype.ResLongListStr;
import com.ralvalor.imserver.thrift.datatype.ResStr;
import com.ralvalor.imserverclient.common.DefaultValues;
import com.ralvalor.rpcstubpool.RpcClientInfo;
import com.ralvalor.rpcstubpool.RpcStubIMServerFactory;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IM server client: a pool of IMService clients (framed, threaded-selector mode) over
 * RpcStubIMServerFactory. Calls return null when the server cannot be reached.
 */
public class IMSClient {
	private static Logger logger = LoggerFactory.getLogger(IMSClient.class);

	private static final int TIMEOUT = 5000;
	private static final int MAX_ACTIVE = 20;

	private final String host;
	private final int port;
	private GenericObjectPool<RpcClientInfo<IMService.Client>> pool;

	public IMSClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Builds the pool and checks the server with one echo.
	 */
	public boolean init() {
		GenericObjectPoolConfig<RpcClientInfo<IMService.Client>> config = new GenericObjectPoolConfig<>();
		// At most 20 clients exist at once. testOnBorrow makes the pool validate each client
		// through the factory before handing it out.
		config.setMaxTotal(MAX_ACTIVE);
		config.setMaxIdle(MAX_ACTIVE);
		config.setTestOnBorrow(true);
		pool = new GenericObjectPool<>(new RpcStubIMServerFactory(host, port,
				DefaultValues.SERVER_MODE_THREADEDSELECTOR, TIMEOUT), config);
		// logIndex -1 marks this call as init's own. The result is false when no client could be
		// borrowed or the reply value differs.
		ResStr res = echo(-1, "IMSClient.init", "OK");
		return res != null && "OK".equals(res.getValue());
	}

	public ResStr echo(long logIndex, String caller, String srcStr) {
		RpcClientInfo<IMService.Client> ci = borrow(logIndex, "echo");
		if (ci == null) {
			return null;
		}
		try {
			ResStr res = ci.getClient().echo(logIndex, caller, srcStr);
			pool.returnObject(ci);
			return res;
		} catch (TException e) {
			logger.warn("[lid:{}][IMSClient.echo] {}", logIndex, e.toString());
			invalidate(ci);
			return null;
		}
	}

	public ResLongListStr sendMsgNew(long logIndex, String caller, String msg, String dstUser, int sendMode,
			long flagId, String ext) {
		RpcClientInfo<IMService.Client> ci = borrow(logIndex, "sendMsgNew");
		if (ci == null) {
			return null;
		}
		try {
			ResLongListStr res = ci.getClient().sendMsgNew(logIndex, caller, msg, dstUser, sendMode, flagId, ext);
			pool.returnObject(ci);
			return res;
		} catch (TException e) {
			logger.warn("[lid:{}][IMSClient.sendMsgNew] {}", logIndex, e.toString());
			invalidate(ci);
			return null;
		}
	}

	/**
	 * Any borrow failure, such as an unreachable server or failed validation, is logged and
	 * becomes null, which every public call passes on.
	 */
	private RpcClientInfo<IMService.Client> borrow(long logIndex, String method) {
		try {
			return pool.borrowObject();
		} catch (Exception e) {
			logger.warn("[lid:{}][IMSClient.{}] cannot reach {}:{} {}", logIndex, method, host, port, e.toString());
			return null;
		}
	}

	/**
	 * A failure here is only logged, so the caller still gets its null.
	 */
	private void invalidate(RpcClientInfo<IMService.Client> ci) {
		try {
			pool.invalidateObject(ci);
		} catch (Exception e) {
			logger.warn("[IMSClient.invalidate] {}", e.toString());
		}
	}
}
