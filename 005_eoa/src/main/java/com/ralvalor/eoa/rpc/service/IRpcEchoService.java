package com.ralvalor.eoa.rpc.service;

/**
 * rpc回声服务，作为基础服务，主要是测试rpc服务的联通性
 * 该类所有的子rpc服务，需继承此类，如下：<br>
 * public interface IRpc*Service extends IRpcEchoService{<br>
 * 
 */
public interface IRpcEchoService {
	/**
	 * 测试方法
	 * 
	 * @param content
	 *            测试的内容
	 * @return 返回测试内容
	 */
	String echo(String content);
}
