/*
 * Exposes the IM server to JMX clients as a managed bean. version reads a constant, and every
 * other member forwards either to the server returned by Starter.getIMServer() on each call or to
 * static Starter and MetricsTool methods. Most of these calls pass DefaultValues.LOG_INDEX_JMX.
 * The seven server calls wrapped in try blocks return a caught TException as its text, so the JMX
 * client gets a string and not an error. Other runtime exceptions still propagate, and the class
 * keeps no state between calls.
 */
package com.ralvalor.imserver.jmx;

import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.common.MetricsTool;
import com.ralvalor.imserver.mainframe.Starter;
import com.ralvalor.imserver.mainframe.Version;

import org.apache.thrift.TException;
import org.softee.management.annotation.Description;
import org.softee.management.annotation.MBean;
import org.softee.management.annotation.ManagedAttribute;
import org.softee.management.annotation.ManagedOperation;
import org.softee.management.annotation.Parameter;

/**
 * Registered under this fixed object name; methods marked ManagedAttribute appear as attributes
 * and ManagedOperation methods appear as operations.
 */
@MBean(objectName="ObserverMBean:type=Observer")
public class Observer {
	
	@ManagedAttribute
	@Description("get version")
	public String version(){
		return Version.VERSION;
	}
	
	@ManagedAttribute
	@Description("get status")
	public boolean status(){
		// Reads the server's working flag on every access, so the attribute shows the current
		// state.
		return Starter.getIMServer().getIsWorking();
	}
	
	@ManagedOperation
	@Description("get message from server")
	public String getMsg(@Parameter("ticket")String ticket,@Parameter("cid")String cid,@Parameter("user")String user,
			@Parameter("startId")String startId,@Parameter("quantity")int quantity,String condition){
		String result = "";
		try {
			// Passes the JMX log index and the fixed string JMX, and renders the reply object with
			// toString for display.
			result = Starter.getIMServer().getMsg(DefaultValues.LOG_INDEX_JMX, "JMX", user, startId, quantity, condition, null).toString();
		} catch (TException e) {
			result = e.toString();
		}
		return result;
	}
	
	@ManagedOperation
	@Description("send message to user")
	public String sendMsg(@Parameter("ticket")String ticket,@Parameter("msg")String msg,@Parameter("dstUser")String dstUser,@Parameter("sendMode")int sendMode){
		String result = "";
		try {
			result = Starter.getIMServer().sendMsg(DefaultValues.LOG_INDEX_JMX, "JMX", msg, dstUser, sendMode, null).toString();
		} catch (TException e) {
			result = e.toString();
		}
		return result;
	}
	
	@ManagedOperation
	@Description("delete message from server")
	public String delMsg(@Parameter("srcStr")String user,@Parameter("startId")String startId,@Parameter("quantity")int quantity){
		String result = "";
		try {
			result = Starter.getIMServer().delMsg(DefaultValues.LOG_INDEX_JMX, "JMX", user, startId, quantity).toString();
		} catch (TException e) {
			result = e.toString();
		}
		return result;
	}
	
	@ManagedOperation
	@Description("echo test")
	public String echo(@Parameter("srcStr")String srcStr){
		String result = "";
		try {
			result = Starter.getIMServer().echo(DefaultValues.LOG_INDEX_JMX, "JMX", srcStr).toString();
		} catch (TException e) {
			result = e.toString();
		}
		return result;
	}
	
	@ManagedOperation
	@Description("expel message from server")
	public String expelMsg(@Parameter("user")String user,@Parameter("statKeepLen")int statKeepLen,@Parameter("lowerLimit")int lowerLimit){
		String result = "";
		try {
			result = Starter.getIMServer().expelMsg(DefaultValues.LOG_INDEX_JMX, "JMX", user, statKeepLen, lowerLimit).toString();
		} catch (TException e) {
			result = e.toString();
		}
		return result;
	}
	
	@ManagedOperation
	@Description("login server")
	public String login(@Parameter("ticket")String ticket,@Parameter("info")String info){
		String result = "";
		try {
			result = Starter.getIMServer().login(DefaultValues.LOG_INDEX_JMX, "JMX", info, null).toString();
		} catch (TException e) {
			result = e.toString();
		}
		return result;
	}
	
	@ManagedOperation
	@Description("logout server")
	public String logout(@Parameter("ticket")String ticket,@Parameter("info")String info){
		String result = "";
		try {
			result = Starter.getIMServer().logout(DefaultValues.LOG_INDEX_JMX, "JMX", info, null).toString();
		} catch (TException e) {
			result = e.toString();
		}
		return result;
	}
	
	@ManagedAttribute
	@Description("getMqNodeInfo")
	public String getMqNodeInfo() {
		String result = "";
		// No try here: any exception from this call reaches the JMX client directly.
		result = Starter.getIMServer().getMqNodeInfo(DefaultValues.LOG_INDEX_JMX);
		return result;
	}
	
	@ManagedOperation
	@Description("get node for user")
	public String getNodeForUser(@Parameter("user") String userName) {
		String result = "";
		result = Starter.getIMServer().getNodeForUser(DefaultValues.LOG_INDEX_JMX, userName);
		return result;
	}
	
	@ManagedOperation
	@Description("shutdown the server")
	public void shutdown(){
		// Calls the static Starter method and does not use the server instance.
		Starter.shutdown(DefaultValues.LOG_INDEX_JMX);
	}
	
	@ManagedOperation
	@Description("get server info")
	public String imserver(){
		return Starter.getInfo(DefaultValues.LOG_INDEX_JMX);
	}
	
	@ManagedOperation
	@Description("get nodes info")
	public String nodes(){
		return Starter.getNodesInfo(DefaultValues.LOG_INDEX_JMX);
	}
	
	@ManagedOperation
	@Description("open metrics")
	public void openmetrics(){
		// Starts and stops metrics through static MetricsTool calls; the bean keeps no flag saying
		// whether metrics are on.
		MetricsTool.start();
	}
	
	@ManagedOperation
	@Description("close metrics")
	public void closemetrics(){
		MetricsTool.stop();
	}

}
