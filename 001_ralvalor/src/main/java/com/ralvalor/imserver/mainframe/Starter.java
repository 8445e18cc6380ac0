/*
 * Boots the IM server and keeps it running: main calls init, then start. init reads
 * conf/system.properties to find four further paths, reconfigures logback from one of them, and
 * loads the other three into one shared Config. From that Config it reads the ports, thread counts
 * and Thrift server mode into static fields, then initializes the IMServer singleton, metrics,
 * telnet, the Thrift server and JMX, in that order. Each step depends on fields set by the steps
 * before it. start prints a banner and calls serve(), which blocks. The public static methods
 * return the stored banner, or hand node queries, node add/delete and shutdown to the singleton
 * and the telnet daemon.
 */
package com.ralvalor.imserver.mainframe;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.common.MetricsTool;
import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.config.ConfigKeys;
import com.ralvalor.imserver.jmx.JMX;
import com.ralvalor.imserver.node.common.WorkState;
import com.ralvalor.imserver.telnet.TelnetDaemon;
import com.ralvalor.imserver.thrift.stub.IMService;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TNonblockingServer;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.server.TThreadedSelectorServer;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TNonblockingServerSocket;
import org.apache.thrift.transport.TNonblockingServerTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TTransportFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 程序入口，采用单例</br>
 * 负责创建Server,启动Server,停Server
 *
 *
 */
public class Starter {

    /**
     * Supplies the fixed prefix for each method's logFlag tag, so log lines read like
     * "Starter.init".
     */
    private static String getClassName() {
        return "Starter";
    }

    /**
     * Output from this logger follows whatever logback configuration setLogCfg applies; that
     * method resets the logging context during init.
     */
    private static Logger logger = LoggerFactory.getLogger(Starter.class);

    /**
     * This is a relative path, so it resolves against the process working directory. The file it
     * names only holds the locations of the other configuration files.
     */
    private static final String SYS_CONFIG_FILE_PATH = "conf/system.properties";


    /**
     * 作为单例，应用入口
     */
    private static IMServer theInstance = new IMServer();

    /**
     * Returns the single IMServer created when the class loads. createServer hands this same
     * object to Thrift as its request handler, so admin calls made through here and Thrift
     * requests share its state.
     */
    public static IMServer getIMServer(){
        return theInstance;
    }


    /**
     * The leading slash makes this an absolute classpath resource name; startTelnet opens it with
     * getResourceAsStream.
     */
    private static final String TELNETD_CONFIG_FILE = "/com/ralvalor/imserver/telnet/telnetd.conf";

    /**
     * 配置文件
     */
    private static Config cfg = null;

    /**
     * 版本
     */
    public static String VERSION;

    /**
     * thrift Server的模式
     */
    private static int serverMode;

    /**
     * thrift Server的模式
     */
    private static String strServerMode = null;

    /**
     * 服务模式，线程池
     */
    private static final int SERVER_MODE_THREAD_POOL = 1;
    /**
     * 服务模式，非阻塞
     */
    private static final int SERVER_MODE_NONBLOCKING = 2;
    /**
     * 服务模式,threadedselector
     */
    private static final int SERVER_MODE_THREADEDSELECTOR = 3;

    /**
     * Server的工作实体
     */
    private static TServer server = null;

    /**
     * thrift的监听端口
     */
    private static int thriftListenPort;

    /**
     * 服务信息
     */
    private static String serverInfo = null;


    /**
     * getConfig sets this from "service.name" plus "-" and the local host name. For example, "im"
     * on host "node1" becomes "im-node1". It stays null until then.
     */
    private static String SERVICE_NAME;


    /**
     * 服务名称
     * @return 服务名称
     */
    public static String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * telnet 端口
     */
    private static int telnetPort;

    /**
     * jmx web 端口
     */
    private static int jmxWebPort;

    /**
     * jmx rmi 端口
     */
    private static int jmxRmiPort;

    /**
     * 侦听的线程数
     */
    private static int listerThreadNum;

    /**
     * 处理的线程数
     */
    private static int workerThreadNum;


    /**
     * This field and the three below are filled by getSysProp from the system properties file. A
     * blank value for any of them stops init.
     */
    private static String serviceUrlPath = null;

    private static String dependenceUrlPath = null;

    private static String datasourceUrlPath = null;

    private static String logbackUrlPath = null;

    /**
     * 程序入口
     * @param args 启动参数
     */
    public static void main(String[] args) {
        //初始化
        if (!init(DefaultValues.LOG_INDEX_INIT)) {
            // If init fails before getConfig has set SERVICE_NAME, this message prints "null" as
            // the name.
            logger.error("{} initialization failure...", SERVICE_NAME);
            System.exit(1);
        }

        // 启动服务
        if (!start(DefaultValues.LOG_INDEX_INIT)) {
            // This is reached only if start returns false. When serve() throws, start itself exits
            // the JVM first.
            logger.error("{} start fail...", SERVICE_NAME);
            System.exit(1);
        }

    }

    /**
     * 启动服务，启动后，thrift会阻塞
     *
     * @return -<code>true</code> Server start success <br>
     * -<code>false</code> Server start fail
     */
    private static boolean start(long logIndex) {
        // This line is reached only after init has passed, so every field shown in the banner
        // below is already set. strServerMode is set by createServer.
        logger.info("{} start success !", SERVICE_NAME);

        //print server info
        serverInfo = new StringBuilder()
                .append("\n")//
                .append("\n \t**********************************************")//
                .append("\n \t   \t---- " + SERVICE_NAME + " ----")//
                .append("\n \t   \tVersion: " + VERSION)//
                .append("\n \t   \tlisten Port: " + thriftListenPort)//
                .append("\n \t   \ttelnet Port: " + telnetPort)//
                .append("\n \t   \tjmx web Port: " + jmxWebPort)//
                .append("\n\t\tjmx rmi port: " + jmxRmiPort)//
                .append("\n \t   \tserver mode: " + strServerMode)//
                .append("\n \t**********************************************")//
                .append("\n")//
                .toString();

        // The banner text is also kept in serverInfo, so getInfo can return it later.
        logger.info(serverInfo);


        //启动服务
        try {
            // serve() blocks the main thread for the life of the server, so true is returned only
            // after the server stops.
            server.serve();
            return true;
        }
        catch (Exception e) {
            logger.error("Server start fail!!!\n", e);
            // The JVM exits here with status 1, so the return statement after it has no effect.
            System.exit(1);
            return false;
        }
    }

    /**
     * 初始化配置
     *
     * @return -<code>true</code> init success<br>
     * -<code>false</code> init fail
     */
    private static boolean init(long logIndex) {

        // Produces the tag "Starter.init" for the log lines below.
        final String logFlag = new StringBuilder().append(getClassName()).append(".init").toString();
        //version
        VERSION = getVersion();

        //get system config
        if (!getSysProp(logIndex)) {
            logger.error("[lid:{}][{}] get sysConfig data fail!", logIndex, logFlag);
            return false;
        }

        //get config
        if (!getConfig(logIndex)) {
            logger.error("[lid:{}][{}] get configure data fail!", logIndex, logFlag);
            return false;
        }

        //theInstance init
        if (!theInstance.init(DefaultValues.LOG_INDEX_INIT, cfg)) {
            logger.error("[lid:{}][{}] theInstance init fail!", logIndex, logFlag);
            return false;
        }

        //metrics setting
        setMetrics(logIndex);

        //start telnet
        if (!startTelnet(logIndex)) {
            logger.error("[lid:{}][{}] start telnet fail!", logIndex, logFlag);
            return false;
        }

        try {
            // Building the server opens the listen socket for the chosen mode. A port that cannot
            // be bound and an unknown mode both surface as TTransportException.
            createServer();
        }
        catch (TTransportException tex) {
            // The values are passed as an Object[], which SLF4J uses as the placeholder arguments.
            logger.error("[lid:{}][{}] create thrift server fail! TTransportException detail{}",
                    new Object[]{logIndex, logFlag, tex});
            return false;

        }

        //jmx init
        if (!JMX.init(DefaultValues.LOG_INDEX_INIT, cfg)) {
            logger.error("[lid:{}][{}] jmx init fail!", logIndex, logFlag);
            return false;
        }

        // Reaching this line means every step succeeded and server holds a built but not yet
        // serving TServer.
        return true;

    }

    /**
     * 获取系统配置文件的路径
     *
     * @return -<code>true</code>   获取成功<br>
     * -<code>false</code>  获取失败
     */
    private static boolean getSysProp(long logIndex) {
        final String logFlag = new StringBuilder().append(getClassName()).append(".getSysProp").toString();
        // This Config is local and is used only to read the four paths; it is dropped when the
        // method returns.
        Config sysConfig = new Config(); //系统配置

        // Passes false here, while getConfig passes true; the meaning of that flag lies in Config.
        if (!sysConfig.loadConfig(SYS_CONFIG_FILE_PATH, false)) {

            logger.error("[lid:{}][{}] Loading System configure data from file:{} fail!",
                    new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, SYS_CONFIG_FILE_PATH});
            return false;
        }

        //get logback file path
        logbackUrlPath = sysConfig.getString(ConfigKeys.LOGBACK_URL_PATH);
        // isBlank treats null, empty and whitespace-only values as missing.
        if (StringUtils.isBlank(logbackUrlPath)) {

            logger.error("[lid:{}][{}] cannot get {} configure file path from system configure file:{} ",
                    new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, ConfigKeys.LOGBACK_URL_PATH, SYS_CONFIG_FILE_PATH});
            return false;
        }
        //set logback config file
        if (!setLogCfg(logIndex, logbackUrlPath)) {
            logger.error("[lid:{}][{}] set logCfg fail!", logIndex, logFlag);
            return false;
        }

        logger.info("[lid:{}][{}] Will get configure data from file path:{} ",
                new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, logbackUrlPath});

        //get service config file path
        serviceUrlPath = sysConfig.getString(ConfigKeys.SERVICE_URL_PATH);
        if (StringUtils.isBlank(serviceUrlPath)) {

            logger.error("[lid:{}][{}] cannot get {} configure file path from system configure file:{} ",
                    new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, ConfigKeys.SERVICE_URL_PATH, SYS_CONFIG_FILE_PATH});
            return false;
        }

        logger.info("[lid:{}][{}] Will get configure data from file path:{} ",
                new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, serviceUrlPath});

        //datasource file path
        datasourceUrlPath = sysConfig.getString(ConfigKeys.DATASOURCE_URL_PATH);
        if (StringUtils.isBlank(datasourceUrlPath)) {

            logger.error("[lid:{}][{}] cannot get {} configure file path from system configure file:{} ",
                    new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, ConfigKeys.DATASOURCE_URL_PATH, SYS_CONFIG_FILE_PATH});
            return false;
        }

        logger.info("[lid:{}][{}] Will get configure data from file path:{} ",
                new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, datasourceUrlPath});

        // Path of the third file that getConfig merges into cfg.
        dependenceUrlPath = sysConfig.getString(ConfigKeys.DEPEND_URL_PATH);
        if (StringUtils.isBlank(dependenceUrlPath)) {
            logger.error("[lid:{}][{}] cannot get {} configure file path from system configure file:{} ",
                    new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, ConfigKeys.DEPEND_URL_PATH, SYS_CONFIG_FILE_PATH});
            return false;
        }

        logger.info("[lid:{}][{}] Will get configure data from file path:{} ",
                new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, dependenceUrlPath});

        return true;

    }


    /**
     * 创建thrift Server
     *
     * @throws TTransportException 异常
     */
    private static void createServer() throws TTransportException {
        // The generated Processor sends each incoming Thrift call to the matching IMService.Iface
        // method on theInstance.
        TProcessor tProcessor;

        tProcessor = new IMService.Processor<IMService.Iface>(theInstance);

        // serverMode comes from getConfig and is not checked there. 1 selects a thread pool, 2
        // nonblocking and 3 threaded selector; any other value reaches the default branch.
        switch (serverMode) {
            case SERVER_MODE_THREAD_POOL:
                strServerMode = "THREAD_POOL";
                // A blocking server socket. No framed transport factory is set here, unlike modes
                // 2 and 3, so clients of this mode send unframed binary messages.
                TServerSocket serverTransport = new TServerSocket(thriftListenPort);
                TThreadPoolServer.Args threadPoolServerArgs = new TThreadPoolServer.Args(serverTransport);
                threadPoolServerArgs.processor(tProcessor);
                // Caps the number of concurrent connection-handling threads at workerThreadNum.
                threadPoolServerArgs.maxWorkerThreads(workerThreadNum);
                threadPoolServerArgs.protocolFactory(new TBinaryProtocol.Factory());

                server = new TThreadPoolServer(threadPoolServerArgs);
                break;

            case SERVER_MODE_NONBLOCKING:
                strServerMode = "NONBLOCKING";
                TNonblockingServerTransport tnbSocketTransport = new TNonblockingServerSocket(thriftListenPort);

                TNonblockingServer.Args tnbArgs = new TNonblockingServer.Args(tnbSocketTransport);
                // Limits how many bytes the server will buffer for reading requests, using the
                // size from DefaultValues.
                tnbArgs.maxReadBufferBytes = DefaultValues.THRIFT_MAX_READ_BUF;
                tnbArgs.processor(tProcessor);
                // The nonblocking server reads whole frames, so clients must use framed transport.
                tnbArgs.transportFactory(new TFramedTransport.Factory());
                tnbArgs.protocolFactory(new TBinaryProtocol.Factory());

                server = new TNonblockingServer(tnbArgs);
                break;

            case SERVER_MODE_THREADEDSELECTOR:

                strServerMode = "THREADED_SELECTOR";
                TNonblockingServerTransport serverTransport1 = new TNonblockingServerSocket(thriftListenPort);
                TTransportFactory transportFactory = new TFramedTransport.Factory();
                TThreadedSelectorServer.Args tArgs = new TThreadedSelectorServer.Args(serverTransport1);
                tArgs.maxReadBufferBytes = DefaultValues.THRIFT_MAX_READ_BUF;
                tArgs.processor(tProcessor);
                // listerThreadNum selector threads handle socket I/O and workerThreadNum threads
                // run the processor. No protocol factory is set, so the Args default protocol
                // applies.
                tArgs.selectorThreads(listerThreadNum).workerThreads(workerThreadNum).transportFactory(transportFactory);

                server = new TThreadedSelectorServer(tArgs);
                break;

            default:
                logger.info("parameter for server mode fail..");
                // Throwing TTransportException here lets init's single catch treat a bad mode the
                // same way as a socket failure.
                throw new TTransportException("parameter for server mode fail..");
        }
    }

    /**
     * 初始化metrics
     */
    private static void setMetrics(long logIndex) {

        // A value of 0 or less is replaced with 10000 before it is passed to MetricsTool.
        int logGap = cfg.getInt("metrics.logGap");
        if (logGap <= 0) {
            logGap = 10000;
        }
        MetricsTool.setLogGap(logGap);

        // 是否开启metrics
        if (cfg.getInt(ConfigKeys.METRICS_START) != 0) {
            MetricsTool.start();
        }
        else {
            MetricsTool.stop();
        }
    }

    /**
     * 获取配置信息
     */
    private static boolean getConfig(long logIndex) {
        final String logFlag = new StringBuilder().append(getClassName()).append(".getConfig").toString();
        // All three files below are loaded into this one Config object, which later steps read
        // through cfg.
        cfg = new Config();

        // load service config file
        if (!cfg.loadConfig(serviceUrlPath, true)) {

            logger.error("[lid:{}][{}] Loading configure data from file:{} fail!",
                    new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, serviceUrlPath});
            return false;
        }

        //load datasource config file
        if (!cfg.loadConfig(datasourceUrlPath, true)) {

            logger.error("[lid:{}][{}] Loading configure data from file:{} fail!",
                    new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, datasourceUrlPath});
            return false;
        }

        //load depend config file
        if (!cfg.loadConfig(dependenceUrlPath, true)) {
            logger.error("[lid:{}][{}] Loading configure data from file:{} fail!",
                    new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag, dependenceUrlPath});
            return false;
        }

        // The service name must pass Utils.checkString; otherwise init stops.
        SERVICE_NAME = cfg.getString("service.name");
        if (!Utils.checkString(SERVICE_NAME)) {

            logger.error("service name error! key:{}", "service.name");
            return false;
        }
        // 服务名称后追加主机名
        {
            // getHostName returns null when the lookup throws, and that result goes through the
            // same checkString test.
            String hostName = getHostName(logIndex);
            if (!Utils.checkString(hostName)) {

                logger.error("[lid:{}][{}] get hostname fail!", new Object[]{DefaultValues.LOG_INDEX_INIT, logFlag});
                return false;
            }

            SERVICE_NAME +=  ("-" + hostName);
        }

        // Each port must pass Utils.checkPort. The first one that fails returns false before any
        // later field is read.
        thriftListenPort = cfg.getInt(ConfigKeys.THRIFT_LISTEN_PORT);
        if (!Utils.checkPort(thriftListenPort)) {
            logger.error("thrift listen port error! port:{}", thriftListenPort);
            return false;
        }

        // telnet port
        telnetPort = cfg.getInt(ConfigKeys.TELNET_PORT);
        if (!Utils.checkPort(telnetPort)) {
            logger.error("telnet port error! port:{}", telnetPort);
            return false;
        }

        //jmx port
        jmxWebPort = cfg.getInt(ConfigKeys.JMX_WEB_PORT);
        jmxRmiPort = cfg.getInt(ConfigKeys.JMX_RMI_PORT);
        if (!Utils.checkPort(jmxWebPort) || !Utils.checkPort(jmxRmiPort)) {

            logger.error("jmx port error! web port:{} rmi port: {}", jmxWebPort, jmxRmiPort);
            return false;
        }

        // thrift 侦听线程
        listerThreadNum = cfg.getInt(ConfigKeys.THRIFT_THREAD_NUM_LISTEN);
        // A thread count of 0 or less falls back to the value in DefaultValues; the worker count
        // below follows the same rule.
        if (listerThreadNum <= 0) {
            listerThreadNum = DefaultValues.THRIFT_THREAD_NUM_LISTENER;
        }

        // thrift worker线程数
        workerThreadNum = cfg.getInt(ConfigKeys.THRIFT_THREAD_NUM_WORKER);
        if (workerThreadNum <= 0) {
            workerThreadNum = DefaultValues.THRIFT_THREAD_NUM_WORKER;
        }

        // This value is not validated here; createServer rejects any mode other than 1, 2 or 3.
        serverMode = cfg.getInt(ConfigKeys.THRIFT_SERVER_MODE);

        return true;
    }

    /**
     * 获取log的配置文件
     *
     * @param logIndex 日志序号
     * @param path     路径
     * @return -<code>true</code>           设置成功<br>
     * -<code>false</code>           设置失败
     */
    private static boolean setLogCfg(long logIndex, String path) {
        final String logFlag = new StringBuilder().append(getClassName()).append(".setLogCfg").toString();

        File file = new File(path);
        // A missing file returns false before the logging context is touched, so the current
        // configuration stays in effect.
        if (!file.exists()) {
            return false;
        }
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        JoranConfigurator joranConfigurator = new JoranConfigurator();
        joranConfigurator.setContext(lc);
        // reset removes the current appenders and settings before the file is applied, so only the
        // file's configuration is left afterwards.
        lc.reset();

        try {
            joranConfigurator.doConfigure(file);
        }
        catch (JoranException e) {
            // Stack trace text is taken from Utils.getStackTrace and logged as a plain argument.
            logger.error("[lid:{}] [{}] exception happened! detail:\n{}",
                    new Object[]{logIndex, logFlag, Utils.getStackTrace(e)});
            return false;

        }
        return true;
    }

    /**
     * get version info
     *
     * @return version
     */
    private static String getVersion() {
        return Version.VERSION;
    }

    /**
     * 启动telnet
     *
     * @param logIndex 日志序号
     * @return -<code>true</code>           telnet启动成功<br>
     * -<code>false</code>           telnet启动失败
     */
    private static boolean startTelnet(long logIndex) {
        final String logFlag = new StringBuilder().append(getClassName()).append(".startTelnet").toString();
        try {
            // The telnet daemon listens on telnetPort and receives the bundled config as a
            // classpath stream. Any exception is logged as a warning and becomes false, which
            // stops init.
            TelnetDaemon.getInstance().startTelnetDaemon(telnetPort, Starter.class.getResourceAsStream(TELNETD_CONFIG_FILE));

            return true;
        }
        catch (Exception e) {
            logger.warn("[lid:{}][{}] Start telnet fail,telnetPort:{},detail:{}",
                    new Object[]{logIndex, logFlag, telnetPort, e});
            return false;
        }
    }


    /**
     * 停服务
     */
    public static void shutdown(long logIndex) {
        final String logFlag = new StringBuilder().append(getClassName()).append("shutdown").toString();

        //stop
        logger.warn(" Will Shutdown {}", SERVICE_NAME);
        try {
            // The singleton is shut down before telnet. If it throws, stopTelnetDaemon is skipped
            // and the exception is only logged.
            theInstance.shutdown(logIndex);
            TelnetDaemon.getInstance().stopTelnetDaemon();
        }
        catch (Exception ex) {

            logger.warn("[lid:{}][{}] exception happened! detail {}", new Object[]{logIndex, logFlag, ex});

        }
        finally {
            // Exits with status 0 whether or not the steps above threw. That ends the JVM,
            // including a main thread still blocked in serve().
            System.exit(0);
        }
    }

    /**
     * 返回服务信息
     *
     * @return 服务信息
     */
    public static String getInfo(long logIndex) {
        // Returns null until start has built the banner.
        return serverInfo;
    }

    /**
     * 获取服务节点信息
     * @param logIndex 日志序号
     * @return 服务信息
     */
    public static String getNodesInfo(long logIndex) {
        return theInstance.getNodesInfo(logIndex);
    }

    /**
     * 获取节点信息
     * @param logIndex 日志序号
     * @return 节点信息
     */
    public static String getACKNodeInfo(long logIndex) {
        return theInstance.getMqNodeInfo(logIndex);
    }

    /**
     * 删除节点信息
     * @param logIndex 日志序号
     * @param nodeName 节点名称
     * @return 删除结果
     */
    public static String delNode(long logIndex, String nodeName) {
        // Marks the node with WorkState.DEL and turns the boolean result into fixed text for the
        // caller.
        return theInstance.setNodeStatus(logIndex, nodeName, WorkState.DEL)?
                "delete node suc!":
                "delete node fail!";
    }

    /**
     * 添加节点信息
     * @param logIndex  日志序号
     * @param nodeName  节点名称
     * @param vNodeNum  虚拟节点数量
     * @param host      节点地址
     * @param port      连接端口
     * @return 增加结果
     */
    public static String addNode(long logIndex, String nodeName, int vNodeNum, String host, int port) {
        // Passes every argument straight to the singleton and turns the boolean result into fixed
        // text, like delNode.
        return theInstance.addNode(logIndex, nodeName, vNodeNum, host, port)?
                "add node suc!":
                "add node fail!";
    }

    /**
     * 获取本地主机名
     * @param logIndex 日志序号
     * @return  主机名
     */
    private static String getHostName(long logIndex) {
        final  String logFlag = new StringBuilder().append(getClassName()).append("getHostName").toString();

        try {
            // Uses the name of the local host as resolved by InetAddress; getConfig appends it to
            // SERVICE_NAME.
            String hostName = InetAddress.getLocalHost().getHostName();
            return hostName;
        }
        catch (UnknownHostException e) {

            logger.warn("[lid:{}][{}] exception happened! detail {}", new Object[]{logIndex, logFlag, e});
            return null;
        }
    }


}
