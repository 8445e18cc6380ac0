/*
 * Holds the literal property keys the server passes to Config getters, grouped by the file they
 * belong in. A key absent from its file makes getString return null and getInt return 0.
 */
package com.ralvalor.imserver.config;

/**
 * Names of the settings (conf/*.properties).
 */
public class ConfigKeys {
    // conf/system.properties: where the other files are
    public static final String LOGBACK_URL_PATH = "logback.path";
    public static final String SERVICE_URL_PATH = "service.path";
    public static final String DATASOURCE_URL_PATH = "datasource.path";
    public static final String DEPEND_URL_PATH = "dependence.path";

    // service
    public static final String METRICS_START = "metrics.start";
    public static final String THRIFT_LISTEN_PORT = "thrift.listen.port";
    public static final String TELNET_PORT = "telnet.port";
    /**
     * JMX.init reads this key and jmx.rmi.port with Config.getInt, so a missing or non-numeric
     * value becomes 0. The jmx.host key it also reads has no constant here and defaults to
     * localhost.
     */
    public static final String JMX_WEB_PORT = "jmx.web.port";
    public static final String JMX_RMI_PORT = "jmx.rmi.port";
    public static final String THRIFT_THREAD_NUM_LISTEN = "thrift.thread.num.listen";
    public static final String THRIFT_THREAD_NUM_WORKER = "thrift.thread.num.worker";
    public static final String THRIFT_SERVER_MODE = "thrift.server.mode";
    public static final String CHECK_OA_SEND_PERMISSION = "check.oa.send.permission";

    // dependencies
    public static final String MXS_HOST = "mxs.host";
    public static final String MXS_PORT = "mxs.port";
    public static final String MXS_MODE = "mxs.mode";
    public static final String MSS_HOST = "mss.host";
    public static final String MSS_PORT = "mss.port";
    public static final String MSS_MODE = "mss.mode";

    // redis nodes: rnodes<i> holds one node as JSON with these fields
    public static final String PRIFIX_RNODES = "rnodes";
    public static final String SUFFIX_NAME = "name";
    public static final String SUFFIX_VNODE_NUM = "vnode.num";
    public static final String SUFFIX_STATE = "state";
}
