/*
 * Plain mutable holder for one node's address, credentials, pool sizes, resource name, state and
 * vNum; each of the ten fields has a getter and setter with no checks, so whatever the loader
 * sets, including null or zero, is what callers read.
 */
package com.ralvalor.imserver.node.data;

/**
 * One Redis node of the ring as configured (in the config file or in ZooKeeper).
 */
public class RedisInfo {
    private String host;
    private int port;
    private String userName;
    private String password;
    private int maxActive;
    private int maxIdle;
    /**
     * Kept as int here, while RpcStubPoolConfig.setMaxWait takes a long, so passing this value
     * across only widens it.
     */
    private int maxWait;
    private String resName;
    private int state;
    private int vNum;

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getMaxActive() { return maxActive; }
    public void setMaxActive(int maxActive) { this.maxActive = maxActive; }
    public int getMaxIdle() { return maxIdle; }
    public void setMaxIdle(int maxIdle) { this.maxIdle = maxIdle; }
    public int getMaxWait() { return maxWait; }
    public void setMaxWait(int maxWait) { this.maxWait = maxWait; }
    public String getResName() { return resName; }
    public void setResName(String resName) { this.resName = resName; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    /**
     * Accessor names keep the field's lower-case v: getvNum and setvNum.
     */
    public int getvNum() { return vNum; }
    public void setvNum(int vNum) { this.vNum = vNum; }
}
