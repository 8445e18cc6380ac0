/*
 * Stores, reads, evicts and deletes per-user messages in Redis nodes picked by NodesManagerCenter,
 * reads older messages from sharded MySQL, and sends push notices after a message is stored. init
 * must succeed before any other call, since it builds the push, ID, MXS, MSS, sharding and
 * RabbitMQ clients and reads the tuning values. Each operation branches on the state of the user's
 * virtual node: NORMAL uses one node, while ADD and DEL first move the user's keys between the
 * current and next node under a lock key. sendAMsg validates a message, gives it an id and routes
 * it to group, subscribe or one-to-one sending; stored list lengths decide at random whether a
 * persist job goes to RabbitMQ.
 */
package com.ralvalor.imserver.node.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.idgenclient.start.IDGClient;
import com.ralvalor.imserver.MqClient.RabbitMqClient;
import com.ralvalor.imserver.MqClient.RabbitMqSender;
import com.ralvalor.imserver.common.BoolDetailBean;
import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.common.ErrorDetailBean;
import com.ralvalor.imserver.common.MetricsTool;
import com.ralvalor.imserver.common.ReturnValues;
import com.ralvalor.imserver.common.SendResult;
import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.config.ConfigKeys;
import com.ralvalor.imserver.dbconn.DbHelper;
import com.ralvalor.imserver.dbconn.Sharding;
import com.ralvalor.imserver.mainframe.Starter;
import com.ralvalor.imserver.node.common.NodesManagerCenter;
import com.ralvalor.imserver.node.common.RNode;
import com.ralvalor.imserver.node.common.VNode;
import com.ralvalor.imserver.node.common.WorkState;
import com.ralvalor.imserver.rpcstubpool.RpcStubPoolConfig;
import com.ralvalor.mss.thrift.client.MssClient;
import com.ralvalor.mx.mxs.thrift.client.MxsClient;
import com.ralvalor.mx.mxs.thrift.datatype.DeviceInfo;
import com.ralvalor.mx.mxs.thrift.datatype.GroupBean;
import com.ralvalor.mx.mxs.thrift.datatype.GroupInfo;
import com.ralvalor.mx.mxs.thrift.datatype.ResultBean;
import com.ralvalor.pushmanagerclient.start.Message;
import com.ralvalor.pushmanagerclient.start.PMClient;
import com.ralvalor.pushmanagerclient.start.Result;
import com.ralvalor.thrift.datatype.ResBool;
import com.ralvalor.thrift.datatype.ResLongListStr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a single instance in dc, and every caller goes through getInstance, so all configuration
 * and client fields below are shared across threads, including the subscribe tasks that run on
 * fixedThreadPool.
 */
public class DataCenter {

    private static Logger logger = LoggerFactory.getLogger(DataCenter.class);

    /**
     * Push client, built in init from pushHost and pushPort; every notice path, chunked
     * synchronous and batched asynchronous alike, sends through it.
     */
    private static PMClient pmclient = null;
    /**
     * Chooses notice targets: 0 pushes to device and account topics, 1 to device topics only, 2 to
     * account topics only. init rejects any other value, so the default branches of the notice
     * switches only log.
     */
    private static int pushVersion = 0;

    /**
     * Id generator client; sendAMsg asks it for an id only when the incoming message carries -1 as
     * its id.
     */
    private static IDGClient idgClient = null;

    /**
     * Device type list handed to both account-based push calls, the batched one and the chunked
     * one; it is filled once, as the class loads.
     */
    private static final List<String> deviceTypes = new ArrayList<String>() {
        {
            add("ad");
            add("pc");
        }
    };

    /**
     * Built eagerly when the class loads, which also creates the thread pool and fetches the
     * NodesManagerCenter instance before init has run.
     */
    private static DataCenter dc = new DataCenter();

    /**
     * Maps a user to a virtual node with getVNode and to the node after it with getNextVNode; that
     * pair drives every ADD and DEL branch in this class.
     */
    private NodesManagerCenter nmc = NodesManagerCenter.getInstance();
    /**
     * Milliseconds a caller sleeps when it sees a migration lock or a failed migration;
     * migrateNode also passes it, cast to int, as the per-key migrate timeout. Defaults to 100
     * when the key is absent.
     */
    private long waitKeyMaxTime;
    /**
     * Expiry passed with the migration lock key, so a lock left behind by a move that never
     * finished goes away by itself; defaults to 10.
     */
    private int keyLockExpired;

    /**RabbitMQ*/
    private String mq_queue_name;
    private int mq_queue_num;
    private String mq_topic = "";
    private int mq_setThreadSize;
    private String mq_login_name;
    private String mq_pwd;
    private String mq_url;
    /**
     * Compared with the string "0" throughout: at "0" init skips the MXS client, group sending is
     * refused, the receiver check is skipped and notices target account names instead of device
     * card ids. Any other value, null included, keeps the MXS-based checks and device lookups.
     */
    private String isReduce = null;
    /**
     * Publishes persist jobs; created in init only after RabbitMqClient has connected, and closed
     * in shutdown.
     */
    private RabbitMqSender mqSender;
    
    /**
     * When true, one-to-one messages sent in OA mode need MXS send permission before they are
     * stored.
     */
    private boolean checkOASendPermission = false;

    /**
     * Largest recipient set per batched asynchronous push call; init overwrites the default with
     * subscribeMsg.batch.maxCount, and it must be positive because the batch count divides by it.
     */
    private int subscribeMsgBatchMaxCount = 1000;
    /**
     * Runs subscribe fan-out tasks off the caller's thread; sized to the processor count, so extra
     * tasks wait in its queue. shutdown stops it from taking new tasks.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(Runtime
            .getRuntime().availableProcessors());
    
    /**
     * Length at which a persist job becomes certain in readyToPersist; with expel_start_len it
     * sets the 0 to 100 odds scale.
     */
    private int expel_max_len;
    /**
     * Lengths at or below this value give odds of zero or less, so no persist job is sent for
     * them.
     */
    private int expel_start_len;
    /**
     * Default lower limit for expelMsg when the caller passes zero or less.
     */
    private int expel_del_lower_len;
    /**
     * Default keep length for expelMsg, and the list length that getMsgMysqlAndRedis compares with
     * before it reads MySQL.
     */
    private int expel_stat_keep_len;
    /**
     * List lengths that are multiples of this value trigger a persist check; init derives it and
     * keeps it at least 1, which also keeps the modulo divisors non-zero.
     */
    private int expel_task_gap_len = 1;
    /**
     * Number of persist checks wanted between expel_start_len and expel_max_len; init turns zero
     * or less into 1 before dividing by it.
     */
    private int expel_task_times;

    /**
     * Filled in init in configuration order 1 to sharding.num; getShardingByCrC32 returns the
     * first entry whose range holds the hash, so overlapping ranges resolve to the earlier entry.
     */
    private List<Sharding> shardingList = new ArrayList<Sharding>();  //Mysql的分库分表
    /**
     * Modulus for the CRC32 hash of a user name; init rejects zero or less, so the modulo in
     * getShardingByCrC32 never divides by zero.
     */
    private int maxShardingValue = 0;	//分库分表的最大个数

    public static DataCenter getInstance() {
        return dc;
    }
    
    private String getClassName(){
        return "DataCenter";
    }

    /**
     * Reads configuration and builds every client in a fixed order, returning false at the first
     * failure without undoing earlier steps, so fields handled after the failing step stay at
     * their defaults.
     */
    public boolean init(long logIndex, Config cfg) {

        String logFlag = getClassName() + ".init";

        // Pool settings read here are shared by the MXS and MSS clients; each of the three flag
        // keys counts as true only when it equals 1.
        int maxActive = cfg.getInt("rpcstub.pool.maxActive");
        int maxIdle = cfg.getInt("rpcstub.pool.maxIdle");
        int maxWait = cfg.getInt("rpcstub.pool.maxwait");
        long minEvictableIdleTimeMillis = cfg
                .getInt("rpcstub.pool.minEvictableIdleTimeMillis");

        int socketTimeout = cfg.getInt("rpcstub.pool.Thrift.socketTimeout");
        boolean bTestWhileIdle = cfg.getInt("rpcstub.pool.testWhileIdle") == 1
                ? true
                : false;
        boolean bValidateObjOnBorrow = cfg
                .getInt("rpcstub.pool.ValidateObjOnBorrow") == 1 ? true : false;
        boolean bValidateObjOnReturn = cfg
                .getInt("rpcstub.pool.ValidateObjOnReturn") == 1 ? true : false;

        RpcStubPoolConfig rpcStubPoolConfig = new RpcStubPoolConfig();
        rpcStubPoolConfig.setMaxActive(maxActive);
        rpcStubPoolConfig.setMaxIdle(maxIdle);
        rpcStubPoolConfig.setMaxWait(maxWait);
        rpcStubPoolConfig.setTestWhileIdle(bTestWhileIdle);
        rpcStubPoolConfig.setMinEvictableIdleTimeMillis(
                minEvictableIdleTimeMillis);
        rpcStubPoolConfig.setTestOnBorrow(bValidateObjOnBorrow);
        rpcStubPoolConfig.setTestOnReturn(bValidateObjOnReturn);

        // Read before the MXS step, which it gates.
        isReduce = cfg.getString("baseconfig.reduce");
        
        // The node map comes first because every message operation resolves nodes through it.
        if (!nmc.init(logIndex, cfg)) {
            logger.error("[lid:{}][{}] init NodesManagerCenter fail!",
                    logIndex, logFlag);
            return false;
        }
        
        // pushHost and pushPort are read without prior checks; PMClient.init decides whether they
        // work.
        pmclient = new PMClient(cfg.getString("pushHost"), cfg.getInt("pushPort"));
        if (!pmclient.init(logIndex)) {
            logger.error("[lid:{}][{}] init pmService configure file failed...",
                    logIndex, logFlag);
            return false;
        }

        // Only 0, 1 and 2 are accepted, so the label logged below is always one of the first
        // three.
        pushVersion = cfg.getInt("pushVersion");
        if (pushVersion != 0
                && pushVersion != 1
                && pushVersion != 2) {
            logger.error("[lid:{}][{}] push to null, pushVersion:{}", logIndex,
                    logFlag, pushVersion);
            return false;
        }
        logger.info("[lid:{}][{}] push to {}", logIndex, logFlag,
                pushVersion == 0 ? "both device and account"
                        : pushVersion == 1 ? "device"
                                : pushVersion == 2 ? "account"
                                        : " null , fatal error");
        
        // Any value other than 1 turns the OA permission check off.
        checkOASendPermission = cfg.getInt(ConfigKeys.CHECK_OA_SEND_PERMISSION) == 1 ? true : false;
        logger.info("[lid:{}][{}] {} check oa send permission", logIndex, logFlag, checkOASendPermission ? "" : "not");
        
        subscribeMsgBatchMaxCount = cfg.getInt("subscribeMsg.batch.maxCount");
        logger.info("[lid:{}][{}] send subscribe messages max batch count is {}", logIndex, logFlag,
                subscribeMsgBatchMaxCount);

        // The host must pass Utils.checkString and the port Utils.checkPort before the id
        // generator is built.
        String thriftHost = cfg.getString("idHost");
        if (!Utils.checkString(thriftHost)) {
            logger.error("[lid:{}][{}] parameter error! param:{} is null",
                    logIndex, logFlag, thriftHost);
            return false;
        }

        int thriftPort = cfg.getInt("idPort");
        if (!Utils.checkPort(thriftPort)) {
            logger.error("[lid:{}][{}] parameter error! param:{} is null",
                    logIndex, logFlag, thriftPort);
            return false;
        }
        idgClient = new IDGClient(thriftHost, thriftPort);
        if (!idgClient.init()) {
            logger.error("[lid:{}][{}] init idGenClient fail!", logIndex,
                    logFlag);
            return false;
        }
        // MXS serves device lookups, receiver checks and group data; with isReduce at "0" it is
        // not initialised, and the receiver-check and device-notice branches of sendNormalMsg are
        // skipped as well.
        if (!("0").equals(isReduce)) {
            String mxsHost = cfg.getString(ConfigKeys.MXS_HOST);
            int mxsPort = cfg.getInt(ConfigKeys.MXS_PORT);
            int mxsMode = cfg.getInt(ConfigKeys.MXS_MODE);
            boolean devMode = cfg.getBoolean("baseconfig.dev");
            if (!MxsClient.getInstance().init(logIndex, mxsHost, mxsPort,
                    mxsMode, socketTimeout, rpcStubPoolConfig, devMode)) {
                logger.error("[lid:{}][{}] init mxs client fail!", logIndex,
                        logFlag);
                return false;
            }
        }

        // MSS is built in every configuration; sendNormalGroupMsg calls it for messages with type
        // bit 0x1000.
        String mssHost = cfg.getString(ConfigKeys.MSS_HOST);
        int mssPort = cfg.getInt(ConfigKeys.MSS_PORT);
        int mssMode = cfg.getInt(ConfigKeys.MSS_MODE);
        if(!MssClient.getInstance().init(logIndex, mssHost, mssPort,mssMode,socketTimeout,rpcStubPoolConfig)){
        	 logger.error("[lid:{}][{}] init mss client fail!", logIndex,logFlag);
             return false;
        }

        // Shardings are numbered from 1, and each reads its own settings from cfg by that index.
        int shardingNum = cfg.getInt("sharding.num");
        for (int shardingIdex = 1; shardingIdex <= shardingNum; shardingIdex++) {
            Sharding newSharding = new Sharding();
            if (!newSharding.init(logIndex, shardingIdex, cfg)) {
                logger.error(
                        "[lid:{}][{}] a new Sharding initialized fail! shardingIndex:{}",
                        logIndex, logFlag, shardingIdex);
                return false;
            }
            shardingList.add(newSharding);
        }
        
        maxShardingValue = cfg.getInt("sharding.maxShardingValue");
        if (maxShardingValue <= 0) {
            logger.error("[lid:{}][{}] configure data error! maxShardingValue:{}", logIndex, logFlag, maxShardingValue);
            return false;
        }

        expel_max_len = cfg.getInt("expel.max.len");
        expel_start_len = cfg.getInt("expel.start.len");
        expel_del_lower_len = cfg.getInt("expel.del.lower.len");
        expel_stat_keep_len = cfg.getInt("expel.stat.keep.len");
        expel_task_times = cfg.getInt("expel.task.times");
        // Guards the division just below.
        if (expel_task_times <= 0) {
            logger.warn("[lid:{}][{}] configure data invalid! make it 1. expel_task_times:{}", logIndex, logFlag, expel_task_times);
            expel_task_times = 1;
        }
        // Example: max 1000, start 200 and times 8 give (1000 - 200) / 8 = 100, so persist checks
        // happen at lengths 100, 200 and so on; when max exceeds start by less than times, the
        // quotient is below 1 and is raised to 1.
        expel_task_gap_len = (expel_max_len - expel_start_len) / expel_task_times;
        if (expel_task_gap_len < 1) {
            expel_task_gap_len = 1;
        }

        mq_login_name = cfg.getString("mq.login.name");
        mq_pwd = cfg.getString("mq.pwd");
        mq_url = cfg.getString("mq.url");
        mq_queue_name = cfg.getString("mq.queue.name");
        mq_queue_num = cfg.getInt("mq.queue.num");
        mq_topic = cfg.getString("mq.topic");
        mq_setThreadSize = cfg.getInt("mq.setThreadSize");

        // mq.url must have the form host:port; a value without a colon throws here, before the try
        // block below.
        String mqHost = mq_url.split(":")[0];
        int mqPort = Integer.valueOf(mq_url.split(":")[1]);
        try {
            // SC_EXCHANGE is the exchange name given to the shared RabbitMQ client; the sender is
            // created only after the connection succeeds.
            RabbitMqClient.getInstance().init(mq_login_name, mq_pwd, mqHost,
                    mqPort, "SC_EXCHANGE", mq_setThreadSize);
            mqSender = new RabbitMqSender();
        } catch (Exception e) {
            logger.error("[lid:{}][{}] init mqClient error! Exception detail:{}", 
                    logIndex, logFlag, e);
            return false;
        }
        
        // Defaults of 100 and 10 apply when these keys are absent.
        waitKeyMaxTime = cfg.getLong("waitkey.maxtime", 100);
        keyLockExpired = cfg.getInt("key.lock.expire", 10);

        return true;

    }

    /**
     * Reads up to quantity messages for user from startId, choosing the read path by the state of
     * the user's virtual node; any exception and an unknown state yield null.
     */
    public List<String> getMsg(long logIndex, String user, String startId,
            int quantity, String condition) {

        String logFlag = getClassName() + ".getMsg";

        try {
            // Each branch looks the virtual node up again; the state read here only picks the
            // branch.
            VNode vNode = nmc.getVNode(logIndex, user);
            switch (vNode.getNodeState()) {
                case NORMAL:
                    return getMsgNormal(logIndex, user, startId, quantity,
                            condition);
                case ADD:
                    return getMsg_ADD(logIndex, user, startId, quantity,
                            condition);
                case DEL:
                    return getMsg_Del(logIndex, user, startId, quantity,
                            condition);
                case REPLACE:
                    return getMsg_Replace(logIndex, user, startId, quantity,
                            condition);
                default:
                    return null;
            }
        } catch (Exception ex) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}",
                    logIndex, logFlag, ex);
            return null;
        }

    }

    /**
     * Single-node read: the Lua read on the user's node, then MySQL fill-in through
     * getMsgMysqlAndRedis.
     */
    private List<String> getMsgNormal(long logIndex, String user,
            String startId, int quantity, String condition) {

        String logFlag = getClassName() + ".getMsgNormal";
        VNode vNode = nmc.getVNode(logIndex, user);
        RedisClient rc = vNode.getRNode().getDataNode().getRedisClient();
        logger.debug(
                "[lid:{}][{}] user：{}, startId:{}, quantity:{}, node:{}",
                logIndex, logFlag, user, startId, quantity,
                vNode.getNodeName());
        // The Lua result, which may be empty or null, goes on to the MySQL step unchanged.
        List<String> msgsOrigin = rc.getMsgsByLua(logIndex, user, startId, quantity);
        List<String> msgsAll = getMsgMysqlAndRedis(logIndex, msgsOrigin, user,
                startId, quantity, condition);
        return msgsAll;
    }

    /**
     * DEL state: the user's keys leave the current node for the next one, so every successful read
     * ends on the next node. A lock on the current node means a move is running: wait
     * waitKeyMaxTime, then read the next node. If the next node lacks the sorted set, move the
     * keys there first; if that move fails, wait and read the next node anyway.
     */
    private List<String> getMsg_Del(long logIndex, String user, String startId,
            int quantity, String condition) {

        String logFlag = getClassName() + ".getMsg_Del";

        String sortKey = "ims."+user+".z";
        VNode vNodeCur = nmc.getVNode(logIndex, user);
        RedisClient rcCur = vNodeCur.getRNode().getDataNode().getRedisClient();
        VNode vNodeNext = nmc.getNextVNode(logIndex, user);
        RedisClient rcNext = vNodeNext.getRNode().getDataNode()
                .getRedisClient();

        try {

            // The lock key lives on the source node of a move, which in DEL state is the current
            // node.
            if (rcCur.exists(logIndex, user + ".lock").value) {
                safeSleep(logIndex, waitKeyMaxTime);
                logger.debug(
                        "[lid:{}][{}] user：{}, startId:{}, quantity:{}, node:{}",
                        logIndex, logFlag, user, startId, quantity,
                        vNodeNext.getNodeName());
                List<String> msgsOrigin = rcNext.getMsgsByLua(logIndex, user, startId,  quantity);
                List<String> msgsAll = getMsgMysqlAndRedis(logIndex, msgsOrigin,
                        user, startId, quantity, condition);
                return msgsAll;
            }

            // A sorted set already on the next node marks a finished move; its absence means this
            // call has to do the move.
            if (!rcNext.exists(logIndex, sortKey).value) {
                logger.debug("[lid:{}][{}] user: {},data migration:{} -> {}",
                        logIndex, logFlag,user,vNodeCur.getNodeName(),vNodeNext.getNodeName());
                if (!migrateNode(logIndex, user, vNodeCur, vNodeNext)) {
                    logger.warn(
                            "[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}",
                            logIndex, logFlag, sortKey, vNodeCur.getNodeName(),
                            vNodeNext.getNodeName());
                    safeSleep(logIndex, waitKeyMaxTime);
                }
            } else {
                logger.debug("[lid:{}][{}] get msg from next node :{}", logIndex, logFlag,
                        vNodeNext.getNodeName());
            }

            List<String> msgsOrigin = rcNext.getMsgsByLua(logIndex, user, startId, quantity);
            List<String> msgsAll = getMsgMysqlAndRedis(logIndex, msgsOrigin,
                    user, startId, quantity, condition);
            return msgsAll;
        }catch(Exception e) {
            logger.warn("[lid:{}][{}] {} failed , key:{} currNode:{} nextNode:{}, exception:{}", 
                    logIndex,logFlag, user+".lock",vNodeCur.getNodeName(),vNodeNext.getNodeName(),e);
            return null;
        }
    }

    /**
     * ADD state, the reverse of getMsg_Del: the user's keys come back from the next node to the
     * current one and reads end on the current node. A lock on the next node means a move is under
     * way; a sorted set already on the current node means no move is needed; otherwise the keys
     * move from next to current before the read.
     */
    private List<String> getMsg_ADD(long logIndex, String user, String startId,
            int quantity, String condition) {

        String logFlag = getClassName() + ".getMsg_ADD";

        VNode vNodeCur = nmc.getVNode(logIndex, user);
        RedisClient rcCur = vNodeCur.getRNode().getDataNode().getRedisClient();
        VNode vNodeNext = nmc.getNextVNode(logIndex, user);
        RedisClient rcNext = vNodeNext.getRNode().getDataNode()
                .getRedisClient();

        String sortKey = "ims."+user+".z";

        try {
            // In ADD state the next node is the source of the move, so its lock is the one
            // checked.
            ResBool resBool = rcNext.exists(logIndex, user+".lock");
            if (resBool.value) {
                safeSleep(logIndex, waitKeyMaxTime);
                logger.debug(
                        "[lid:{}][{}] user：{}, startId:{}, quantity:{}, node:{}",
                        logIndex, logFlag, user, startId, quantity,
                        vNodeCur.getNodeName());
                List<String> msgsOrigin = rcCur.getMsgsByLua(logIndex, user, startId, quantity);
                List<String> msgsAll = getMsgMysqlAndRedis(logIndex, msgsOrigin,
                        user, startId, quantity, condition);
                return msgsAll;
            }

            ResBool resKey = rcCur.exists(logIndex, sortKey);
            if (resKey.value) {
                List<String> msgsOrigin = rcCur.getMsgsByLua(logIndex, user, startId, quantity);
                List<String> msgsAll = getMsgMysqlAndRedis(logIndex, msgsOrigin,
                        user, startId, quantity, condition);
                return msgsAll;
            }
            
            // After a failed move the read still goes to the current node, once waitKeyMaxTime has
            // passed, giving a running move time to finish.
            if (!migrateNode(logIndex, user, vNodeNext, vNodeCur)) {
                logger.warn(
                        "[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}",
                        logIndex, logFlag, sortKey, vNodeCur.getNodeName(),
                        vNodeNext.getNodeName());
                safeSleep(logIndex, waitKeyMaxTime);
            }

            List<String> msgsOrigin = rcCur.getMsgsByLua(logIndex, user, startId, quantity);
            List<String> msgsAll = getMsgMysqlAndRedis(logIndex, msgsOrigin,
                    user, startId, quantity, condition);
            return msgsAll;
        }catch(Exception e) {
            logger.warn("[lid:{}][{}] {} failed , key:{} currNode:{} nextNode:{}, exception:{}", 
                    logIndex, logFlag, user+".lock", vNodeCur.getNodeName(),vNodeNext.getNodeName(),e);
            return null;
        }
        
    }

    private List<String> getMsg_Replace(long logIndex, String user,
            String startId, int quantity, String condition) {
        return null;
    }

    /**
     * <p>
     * Appends messages from mysql to the redis result when the user's list
     * is longer than the expel stat keep length and redis returned fewer
     * messages than requested (or none at all). roaming is always -1.
     * </p>
     */
    private List<String> getMsgMysqlAndRedis(long logIndex,
            List<String> msgsOrigin, String user, String startId, int quantity,
            String condition) {

        String logFlag = getClassName() + ".getMsgMysqlAndRedis";

        // Passed to the MySQL procedure unchanged on both branches.
        long roaming = -1;
        // The length comes from the user's current virtual node, whatever its state.
        int lenUserList = getMsgLen(logIndex, user);

        List<String> retMysqlMsg = null;

        // First branch: Redis returned items, so MySQL continues from the id of the last Redis
        // item.
        if (lenUserList > 0 && msgsOrigin != null && !msgsOrigin.isEmpty()) {

            // Index of the last element, not a count.
            int redisRetSize = msgsOrigin.size() - 1;
            String redisLastValue = msgsOrigin.get(redisRetSize);

            JSONObject redisInfo = Utils.str2Json(logIndex, redisLastValue);
            // An unparsable last item stops the MySQL fill-in and returns the Redis list as it is.
            if (redisInfo == null) {
                logger.warn("[lid:{}][{}] parse msg to json fail! msg:{}",
                        logIndex, logFlag, redisLastValue);
                return msgsOrigin;
            }

            if (expel_stat_keep_len <= lenUserList) {
                int retRedisLen = msgsOrigin.size();
                // Example: quantity 20 with 15 Redis items asks MySQL for 5 more, starting at the
                // "i" field of the 15th item; 20 or more Redis items skip MySQL.
                if (retRedisLen < quantity) {
                    JSONObject joMsg = Utils.str2Json(logIndex,
                            redisLastValue);
                    String dbStartId = joMsg.getString("i");
                    int dbQuantity = quantity - retRedisLen;
                    retMysqlMsg = returnMsgMySql(logIndex, user, dbStartId,
                            dbQuantity, roaming);
                }
            }

            if (retMysqlMsg != null && !retMysqlMsg.isEmpty()) {
                // The Redis list is extended in place, so the returned list is the same object as
                // msgsOrigin.
                msgsOrigin.addAll(retMysqlMsg);
            }

        } else {
            // Second branch: Redis gave nothing or the length was not positive; MySQL is asked
            // with the caller's startId only when the length exceeds the keep length and startId
            // is given.
            if ((lenUserList > expel_stat_keep_len) && startId != null) {
                retMysqlMsg = returnMsgMySql(logIndex, user, startId,
                        quantity, roaming);
            }

            if (retMysqlMsg != null && !retMysqlMsg.isEmpty()) {
                // A null Redis result is replaced by the MySQL list itself.
                if (msgsOrigin == null) {
                    return retMysqlMsg;
                }
                msgsOrigin.addAll(retMysqlMsg);
            }

        }

        return msgsOrigin;

    }

    /**
     * Maps a CRC32 value to a shard: reduce it modulo maxShardingValue and return the first shard
     * whose range holds the result, or null when none does. Example: 3000000005 with
     * maxShardingValue 1024 gives 517. The values passed in come from CRC32.getValue, which is
     * never negative, so Math.abs leaves them unchanged.
     */
    private Sharding getShardingByCrC32(long logIndex, long vCRC32) {

        String logFlag = getClassName() + ".getShardingByCrC32";

        logger.debug("[lid:{}][{}] the sharding long value is: {}", logIndex,
                logFlag, vCRC32);

        int hashRes = (int) (Math.abs(vCRC32) % maxShardingValue);
        for(int i = 0;i<shardingList.size();i++){
        	
			if (shardingList.get(i).isInRange(hashRes)) {
				return shardingList.get(i);
			}
        }

        return null;
    }

    /**
     * Reads up to quantity stored messages for dstUser from the MySQL shard picked by the CRC32 of
     * the user name, through a stored procedure. Returns null when no shard matches, no read
     * connection is available or no rows come back.
     */
    public List<String> returnMsgMySql(long logIndex, String dstUser,String startId, int quantity, long roaming) {
        String logFlag = getClassName() + ".returnMsgMySql";

        CRC32 crc32 = new CRC32();
        // getBytes uses the platform default charset; updateMsgStatFromDB hashes the name the same
        // way, so reads and state updates for one user reach the same shard.
        crc32.update(dstUser.getBytes());

        Sharding dstSharding = getShardingByCrC32(logIndex, crc32.getValue());
        if (dstSharding == null) {
            logger.warn("[lid:{}][{}] cannot find sharding for dstuser:{}",
                    logIndex, logFlag, dstUser);
            return null;
        }

        // Reads go through the shard's read connection; state updates in updateMsgStatFromDB use
        // its write connection.
        DbHelper readDb = dstSharding.GetReadDb(logIndex);
        if (readDb == null) {
            logger.warn("[lid:{}][{}] cannot get Redis or db for dstuser:{}",
                    logIndex, logFlag, dstUser);
            return null;
        }

        // Parameters bind in order: user, start id, quantity, roaming.
        String querySql = " CALL p_get_imservermsg(?,?,?,?)";
        Object[] params = { dstUser, startId, quantity, roaming };

        ArrayList<HashMap<String, String>> returnDb = readDb.querySql(logIndex,
                querySql, params);

        if (returnDb == null || returnDb.isEmpty()) {
            logger.info(
                    "[lid:{}][{}] cannot get msg from mysql, dstuser:{}",
                    logIndex, logFlag, dstUser);
            return null;
        }

        logger.info("[lid:{}][{}] the dstuser:{} get msg from mysql is:{}",
                logIndex, logFlag, dstUser, returnDb.toString());

        return retListMysqlMsg(logIndex, returnDb);
    }

    /**
     * Turns each row's ret_msg column into JSON object text by wrapping it in braces, keeping row
     * order; for example a ret_msg of "i":"7","t":1 becomes {"i":"7","t":1}.
     */
    private List<String> retListMysqlMsg(long logIndex,
            ArrayList<HashMap<String, String>> returnDb) {

        if (returnDb == null || returnDb.isEmpty()) {
            return null;
        }

        List<String> retMsgsMysql = new ArrayList<String>();
        HashMap<String, String> msg_db = null;
        int ret_num = returnDb.size();
        for (int i = 0; i < ret_num; i++) {
            msg_db = returnDb.get(i);
            String db_msg = "{" + msg_db.get("ret_msg") + "}";
            retMsgsMysql.add(db_msg);
        }

        return retMsgsMysql;
    }

    /**
     * Sleeps without throwing; an interrupt cuts the wait short and is logged at debug, and the
     * thread's interrupt status is not set again.
     */
    private void safeSleep(long logIndex, long sleepTime) {
        String logFlag = getClassName() + ".safeSleep";
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            logger.debug("[lid:{}][{}] exception happened! detail:{}",
                    logIndex, logFlag, e);
        }
    }

    /**
     * 此方法只检查message的合法性，但是不能确定该message是否存在
     */
    private final boolean verifyMsgType(long logIndex, int type, int state, String con) {

        String logFlag = getClassName() + ".verifyMsgState";

        if ((type & 0x0FFF) == 0 || !(state == 0 || type == 0x10 || type == 0x14 || type == 0x400)) {
            logger.warn("[lid:{}][{}] msg state error! type:{} ",
                    logIndex, logFlag, type);
            return false;
        }
        //通知的情况下对应的content必须为通知类型，其类型必须为数字
        if(type == 0x10 || type==0x14){
        	   try{
                   // The parsed value is discarded; only the format is checked.
                   Long.valueOf(con);
               }catch (NumberFormatException e){
                   return false;
               }
        }

        // Types 0x80 and 0x84 reach this point only with state 0, as the first test already
        // required.
        if ((type & 0x80) == 0x80) {
            if(type == 0x84 || type == 0x80){
                return true;
            }
            logger.warn("[lid:{}][{}] msg type invalid! type:{} ",
                    logIndex, logFlag, type);
            return false;
        }

        return true;
    }

    /**
     * Publishes the user's name as a persist job to one of mq_queue_num topics chosen by the CRC32
     * of the name, so a given user maps to the same topic on every call. A blank user returns true
     * with nothing sent; a publish that returns false or throws yields false.
     */
    private final boolean sendRabbitMQ(long logIndex, String user) {

        String logFlag = getClassName() + ".sendRabbitMQ";

        if (StringUtils.isBlank(user)) {
            return true;
        }

        // The timer is stopped in the finally block on every path after this point.
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(DataCenter.class,
                logFlag);

        try {
            long cRC32 = getCRC32(logIndex, user);
            String mqTopic = getTopicByCrC32(logIndex, cRC32);
            // The published body is the user name alone.
            boolean res = mqSender.publishMsg(logIndex, mqTopic, user);
            if (res) {
                logger.info("[lid:{}][{}] send rabbitmq msg success. msg:{}!",
                        logIndex, logFlag, user);
                return true;
            }

            logger.warn("[lid:{}][{}] send rabbitmq fail. send time out.");
        } catch (Exception e) {
            logger.warn(
                    "[lid:{}][{}] rabbitMQ sendMessage exception details:{}!",
                    logIndex, logFlag, e);
            return false;
        }finally {
            mTimer.stop();
        }

        return false;

    }

    /**
     * Decides whether to send a persist job after a store left curRes messages in the user's list.
     * Zero sends nothing; otherwise a draw happens only when the length is a multiple of
     * expel_task_gap_len or has reached expel_max_len, and a job goes out with chance odds/100.
     * Example: start 200, max 1000, length 600 gives odds 100 * 400 / 800 = 50, about half the
     * time; length 1200 gives 125 and is certain; lengths at or below 200 never send.
     */
    private boolean readyToPersist(long logIndex, String user, long curRes) {

        String logFlag = getClassName() + ".readyToPersist";

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(DataCenter.class,
                logFlag);

        long msgLen = curRes;
        int mode = 100;

        if (0 == msgLen) {
            return true;
        }

        if (msgLen % expel_task_gap_len != 0 && msgLen < expel_max_len) {
           return true;
        }

        // Widened to long so the product cannot overflow int before the division.
        int odds = (int) ( (long) mode * ((long) msgLen - (long) expel_start_len)
                / ((long) expel_max_len - (long) expel_start_len));

        // A new Random per call; rand falls in 0 to 99, the same scale as odds.
        Random random = new Random();
        int rand = random.nextInt(mode);

        if (rand < odds) {
            logger.info(
                    "[lid:{}][{}] send persist job, current persist chance:{}, random number:{}",
                    logIndex, logFlag, odds, rand);

            // The publish result becomes the return value, so false here means the job could not
            // be published.
            return sendRabbitMQ(logIndex, user);
        }
        
        mTimer.stop();

        return true;
    }

    /**
     * Stores one message for dstUser through the branch matching the state of its virtual node,
     * turns the store's negative codes into error beans, and on success lets readyToPersist decide
     * about a persist job. Codes: -1 parameter error, -3 state unchanged, -4 message not found, -5
     * sender mismatch; -2, a type-20 state update with nothing stored, and any non-negative length
     * count as success.
     */
    private BoolDetailBean setAMsg(long logIndex, IMMsgBean msgBean,
            String dstUser, int sendMode, boolean isGroup) {

        String logFlag = getClassName() + ".setAMsg";
        logger.info(
                "[lid:{}][{}] setAMsg, msgBean:{}, dstUser:{}, sendMode:{}, isGroup:{}",
                logIndex, logFlag, JSON.toJSONString(msgBean), dstUser,
                sendMode, isGroup);

        long curRes;

        // NORMAL takes the id as a long; the ADD and DEL paths take it as text and parse it back
        // with Double.valueOf for their log lines.
        long msgId = msgBean.getI();

        VNode vNode = nmc.getVNode(logIndex, dstUser);
        switch (vNode.getNodeState()) {
            case NORMAL:
                curRes = sendMsgNormal(logIndex, dstUser, msgId, msgBean,
                        isGroup);
                break;
            case ADD:
                curRes = sendMsg_ADD(logIndex, dstUser, String.valueOf(msgId),
                        msgBean, isGroup);
                break;
            case DEL:
                curRes = sendMsg_Del(logIndex, dstUser, String.valueOf(msgId),
                        msgBean, isGroup);
                break;
            case REPLACE:
            	curRes = sendMsg_Replace(logIndex, dstUser, JSON.toJSONString(msgBean), isGroup);
                break;
            default:
                logger.warn("[lid:{}][{}] node state error! state:{}",
                        logIndex, logFlag, vNode.getNodeState());
                return new BoolDetailBean(false, null);
        }

        if (curRes == -1) {
            return new BoolDetailBean(false, JSON.toJSONString(
                    new ErrorDetailBean(ReturnValues.PARAMETER_ERROR, "msg type param error")));
        } else if (curRes == -3) {
            ErrorDetailBean errorDetailBean = new ErrorDetailBean(ReturnValues.MSG_STAT_UPDATED, "msg updated");
            return new BoolDetailBean(false, JSON.toJSONString(errorDetailBean));
        } else if (curRes == -4) {
            ErrorDetailBean errorDetailBean = new ErrorDetailBean(ReturnValues.MSG_NOT_EXIST, "msg not exist");
            return new BoolDetailBean(false, JSON.toJSONString(errorDetailBean));
        } else if (curRes == -5) {
            ErrorDetailBean errorDetailBean = new ErrorDetailBean(ReturnValues.MSG_STAT_NOT_RIGTH, "msg sender verify error");
            return new BoolDetailBean(false, JSON.toJSONString(errorDetailBean));
        }

        // A failed persist publish is only logged; the message is already stored, so the send
        // still succeeds.
        boolean persistRes = readyToPersist(logIndex, dstUser , curRes);
        if(!persistRes){
        	logger.warn("[lid:{}][{}] readyToPersist execute failed, user:{}",
                     logIndex, logFlag, dstUser);
        }
        

        return new BoolDetailBean(true, null);
    }

    /**
     * Stores one message for a batch of users that callers have grouped by real node. Returns true
     * when no user failed, false with null detail when all failed or the store failed outright,
     * and false with the failed names as one list string, such as "[u2, u5]", when only some
     * failed.
     */
    private BoolDetailBean setMsgs(long logIndex, IMMsgBean msgBean,
            List<String> dstUsers, int sendMode) {

        String logFlag = getClassName() + ".setMsgs";
        List<Long> curRes;

        long msgId = msgBean.getI();

        // dstUsers must not be empty; the first user's virtual node decides the state for the
        // whole batch, and in NORMAL state its real node takes every write.
        VNode vNode = nmc.getVNode(logIndex, dstUsers.get(0));
        switch (vNode.getNodeState()) {
            case NORMAL:
                curRes = sendMsgsNormal(logIndex, vNode.getRNode(), dstUsers,
                        msgId, msgBean);
                break;
            case ADD:
                curRes = sendMsgs_ADD(logIndex, vNode.getRNode(), dstUsers,
                        String.valueOf(msgId), msgBean);
                break;
            case DEL:
                curRes = sendMsgs_Del(logIndex, vNode.getRNode(), dstUsers,
                        String.valueOf(msgId), msgBean);
                break;
            case REPLACE:
                curRes = sendMsgs_Replace(logIndex, vNode.getRNode(), dstUsers,
                        JSON.toJSONString(msgBean));
                break;
            default:
                logger.warn("[lid:{}][{}] node state error! state:{}",
                        logIndex, logFlag, vNode.getNodeState());
                return new BoolDetailBean(false, null);
        }

        // A null list means the store step failed as a whole, for instance after an exception
        // inside the ADD or DEL loop, and fails the entire batch.
        if (curRes == null) {
            return new BoolDetailBean(false, null);
        }

        int i = 0;
        List<String> failUsers = new ArrayList<>();
        // Results are matched to users by position, so the store must return one entry per user in
        // dstUsers order; -1 marks a failed user.
        for (Long res : curRes) {
            if (res == -1) {
                failUsers.add(dstUsers.get(i));
            }
            i++;
        }
        
        // Persist decisions see every result, failed ones included; non-positive lengths are
        // skipped inside.
        boolean persistRes = readyToPersistUsers(logIndex, dstUsers, curRes);
        if (!persistRes) {
            logger.warn("[lid:{}][{}] readyToPersist execute failed, users:{}",
                    logIndex, logFlag, dstUsers);
        }

        if (failUsers.isEmpty()) {
            return new BoolDetailBean(true, null);
        }

        if (failUsers.size() == dstUsers.size()) {
            return new BoolDetailBean(false, null);
        } else {
            return new BoolDetailBean(false, failUsers.toString());
        }
    }

    /**
     * Batch form of readyToPersist. One random number, in 0 to GROUP_MXA_SIZE - 1, is drawn for
     * the whole batch and compared with each qualifying user's odds on the 0 to 100 scale. Only
     * positive lengths that are multiples of expel_task_gap_len qualify; there is no bypass at
     * expel_max_len. Returns false only on a size mismatch; publish failures do not change the
     * result.
     */
    private boolean readyToPersistUsers(long logIndex, List<String> dstUsers,
            List<Long> curRes) {

        String logFlag = getClassName() + ".readyToPersistUsers";

        if (dstUsers.size() != curRes.size()) {
            logger.warn(
                    "[lid:{}][{}] size not match. user size：{}, user zset size:{}",
                    logIndex, logFlag, dstUsers.size(), curRes.size());
            return false;
        }

        int mode = DefaultValues.GROUP_MXA_SIZE;
        Random random = new Random();
        int rand = random.nextInt(mode);
        for (int i = 0; i < dstUsers.size(); i++) {

            long msgLen = curRes.get(i);
            if (msgLen <= 0 || msgLen % expel_task_gap_len != 0) {
                continue;
            }

            int odds = (int) ( 100L *
                    ((long) msgLen - (long) expel_start_len)
                    / ((long) expel_max_len - (long) expel_start_len));
            if (rand < odds) {
                sendRabbitMQ(logIndex, dstUsers.get(i));
            }

        }

        return true;
    }

    private List<Long> sendMsgs_Replace(long logIndex, RNode rNode,
            List<String> dstUsers, String s) {
        return null;
    }

    /**
     * ADD-state batch store without state updates: for each user the same three cases as
     * sendMsg_ADD decide where the message is written, and each Lua store result is collected in
     * user order. An exception on any user drops the results gathered so far and returns null.
     */
    private List<Long> sendMsgs_ADD(long logIndex, RNode rNode,
            List<String> dstUsers, String msgId, IMMsgBean msgBean) {

        String logFlag = getClassName() + ".sendMsgs_ADD";

        List<Long> res = new ArrayList<>();

        // Each user's node pair is looked up again, so users in one batch can go through different
        // node pairs here.
        for (String user : dstUsers) {

            VNode vNodeCur = nmc.getVNode(logIndex, user);
            RedisClient rcCur = vNodeCur.getRNode().getDataNode()
                    .getRedisClient();
            VNode vNodeNext = nmc.getNextVNode(logIndex, user);
            RedisClient rcNext = vNodeNext.getRNode().getDataNode()
                    .getRedisClient();

            String sortKey = "ims."+user+".z";

            try {
                // A lock on the next node means a move into the current node is under way, so
                // after the wait the write goes to the current node.
                if (rcNext.exists(logIndex, user + ".lock").value) {
                    safeSleep(logIndex, waitKeyMaxTime);
                    logger.debug(
                            "[lid:{}][{}] no migration! user：{}, node:{}, msg:{}",
                            logIndex, logFlag, user, vNodeCur.getNodeName(),
                            JSON.toJSONString(msgBean));
                    res.add(rcCur.setMsgsByLua(logIndex, user, msgId, JSON.toJSONString(msgBean)));
                    continue;
                }

                ResBool resKey = rcCur.exists(logIndex, sortKey);
                if (resKey.value) {
                    logger.debug("[lid:{}][{}] user：{}, node:{}", logIndex,
                            logFlag, user, vNodeCur.getNodeName());
                    res.add(rcCur.setMsgsByLua(logIndex, user, msgId, JSON.toJSONString(msgBean)));
                    continue;
                }

                if (!migrateNode(logIndex, user, vNodeNext, vNodeCur)) {
                    logger.warn(
                            "[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}",
                            logIndex, logFlag, sortKey, vNodeCur.getNodeName(),
                            vNodeNext.getNodeName());
                    safeSleep(logIndex, waitKeyMaxTime);
                }

                // Used only in the log line; a non-numeric msgId throws here and ends the batch
                // with null.
                Double score = Double.valueOf(msgId);
                long zcount = rcCur.setMsgsByLua(logIndex, user, String.valueOf(msgId), JSON.toJSONString(msgBean));
                if (-1 == zcount) {
                    logger.warn(
                            "[lid:{}][{}] failed zadd key:{} score:{} member:{} currNode:{} nextNode:{}",
                            logIndex, logFlag, sortKey, score,
                            JSON.toJSONString(msgBean), vNodeCur.getNodeName(),
                            vNodeNext.getNodeName());
                }

                res.add(zcount);
                
            }catch(Exception e) {
                logger.warn("[lid:{}][{}] {} failed , key:{} currNode:{} nextNode:{}, exception:{}", 
                        logIndex, logFlag, user+".lock", vNodeCur.getNodeName(), vNodeNext.getNodeName(), e);
                return null;
            }
        }

        return res;

    }

    /**
     * DEL-state batch store, writing to the next node: after a wait when the current node holds
     * the lock, at once when the current node no longer has the sorted set, and otherwise after
     * moving the keys from current to next. Any exception returns null for the whole batch.
     */
    private List<Long> sendMsgs_Del(long logIndex, RNode rNode,
            List<String> dstUsers, String msgId, IMMsgBean msgBean) {

        String logFlag = getClassName() + ".sendMsgs_Del";

        List<Long> res = new ArrayList<>();

        for (String user : dstUsers) {

            String sortKey = "ims."+user+".z";
            VNode vNodeCur = nmc.getVNode(logIndex, user);
            RedisClient rcCur = vNodeCur.getRNode().getDataNode()
                    .getRedisClient();
            VNode vNodeNext = nmc.getNextVNode(logIndex, user);
            RedisClient rcNext = vNodeNext.getRNode().getDataNode()
                    .getRedisClient();

            try {

                if (rcCur.exists(logIndex, user + ".lock").value) {
                    safeSleep(logIndex, waitKeyMaxTime);
                    logger.debug("[lid:{}][{}] user：{}, node:{}", logIndex,
                            logFlag, user, vNodeNext.getNodeName());
                    res.add(rcNext.setMsgsByLua(logIndex, user, msgId, JSON.toJSONString(msgBean)));
                }else {
                    
                    // No sorted set on the current node means the keys have already left it, so
                    // the write goes straight to the next node.
                    ResBool resKey = rcCur.exists(logIndex, sortKey);
                    if (!resKey.value) {
                        logger.debug("[lid:{}][{}] user：{}, node:{}", logIndex,
                                logFlag, user, vNodeNext.getNodeName());
                        res.add(rcNext.setMsgsByLua(logIndex, user, msgId, JSON.toJSONString(msgBean)));
                    }else {

                        if (!migrateNode(logIndex, user, vNodeCur, vNodeNext)) {
                            logger.warn(
                                    "[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}",
                                    logIndex, logFlag, sortKey,
                                    vNodeCur.getNodeName(),
                                    vNodeNext.getNodeName());
                            safeSleep(logIndex, waitKeyMaxTime);
                        }
                        
                        Double score = Double.valueOf(msgId);
                        long zcount = rcNext.setMsgsByLua(logIndex, user, msgId, JSON.toJSONString(msgBean));
                        if (-1 == zcount) {
                            logger.warn(
                                    "[lid:{}][{}] failed zadd key:{} score:{} member:{} currNode:{} nextNode:{}",
                                    logIndex, logFlag, sortKey, score,
                                    JSON.toJSONString(msgBean),
                                    vNodeCur.getNodeName(),
                                    vNodeNext.getNodeName());
                        }
                        
                        res.add(zcount);
                    }
                }
                
            }catch(Exception e) {
                logger.warn("[lid:{}][{}] {} failed , key:{} currNode:{} nextNode:{}, exception:{}", 
                        logIndex,logFlag, user+".lock", vNodeCur.getNodeName(),vNodeNext.getNodeName(),e);
                return null;
            }
        }

        return res;
    }

    /**
     * NORMAL-state batch store: updates each user's message state first, ignoring the outcome,
     * then writes the message for all users in one Lua call on rNode. State updates are made as
     * group updates, so a database fallback uses the group procedure.
     */
    private List<Long> sendMsgsNormal(long logIndex, RNode rNode,
            List<String> dstUsers, long msgId, IMMsgBean msgBean) {

        String logFlag = getClassName() + ".sendMsgsNormal";

        logger.debug("[lid:{}][{}] users:{}, node:{}", logIndex, logFlag,
                dstUsers, rNode.getNodeName());

        for (String user : dstUsers) {
            updateMsgStat(logIndex, user, msgBean, 
                    rNode.getDataNode().getRedisClient(), true);
        }
        
        // setMsgs matches this list to dstUsers by position.
        return rNode.getDataNode().getRedisClient().setGrpMsgsByLua(logIndex, dstUsers, String.valueOf(msgId),
                JSON.toJSONString(msgBean));
    }

    /**
     * getDevicesByAccount
     * 
     * <p>
     * This method tries to find all devices bound to the specified account
     * </p>
     * 
     * @param logIndex
     * @param dstUser
     * @param type
     *            specify message's type
     * 
     * @return A list of devices Info
     */
    private List<DeviceInfo> getDevicesByAccount(long logIndex, String dstUser,
            int type) {

        @SuppressWarnings("unused")
        String logFlag = getClassName() + ".getDevicesByAccount";

        if (dstUser.equals("10000")
                && ((type & 0x200) == 0x200)) {
            List<DeviceInfo> deviceInfos = new ArrayList<>();
            deviceInfos.add(new DeviceInfo(dstUser, 1));
            return deviceInfos;
        }

        return MxsClient.getInstance().getDeviceListByAccount(logIndex,
                dstUser);
    }

    /**
     * Entry point for sending: parses msg, checks type, stat and, unless type bit 0x20 is set, the
     * full bean; fills in stat, server send time and id; then routes by type bits in a fixed
     * order: bit 0x4 goes to group sending with dstUser as group id, else bit 0x400 to subscribe
     * sending with dstUser as subscribe id, else one-to-one. Example: type 0x404 is treated as a
     * group message. Failures return ID_ERROR as the id, with an error bean as detail except when
     * the id request fails.
     */
    public SendResult sendAMsg(long logIndex, String msg, String dstUser,
            int sendMode) {

        String logFlag = getClassName() + ".sendAMsg";
        logger.info("[lid:{}][{}] sendAMsg, msg:{},dstUser:{}, sendMode:{}",
                logIndex, logFlag, msg, dstUser, sendMode);

        // A string that does not parse fails with MSG_FMT_ERROR before any other check runs.
        IMMsgBean imMsgBean = Utils.str2IMMsgBean(logIndex, msg);
        if (imMsgBean == null) {
            logger.warn("[lid:{}][{}] cannot parse msg:{} to a IMMsgBean!",
                    logIndex, logFlag, msg);
            ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                    ReturnValues.MSG_FMT_ERROR, "msg format error");

            return new SendResult(DefaultValues.ID_ERROR, null,
                    JSON.toJSONString(errorDetailBean));
        }

        if (imMsgBean.getT() <= 0) {
            logger.warn(
                    "[lid:{}][{}] msg type less than 1 in this IMMsgBean!",
                    logIndex, logFlag, msg);
            ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                    ReturnValues.PARAMETER_ERROR,
                    "msg type should be greater than zero");

            return new SendResult(DefaultValues.ID_ERROR, null,
                    JSON.toJSONString(errorDetailBean));
        }

        // Accepted stat values are 0 to 5 inclusive.
        if (imMsgBean.getStat() < 0
                || imMsgBean.getStat() > 5) {
            logger.warn(
                    "[lid:{}][{}] msg stat less than {} or more than {} in this IMMsgBean:{}",
                    logIndex, logFlag, 0,
                    5, msg);
            ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                    ReturnValues.PARAMETER_ERROR,
                    "msg stat=" + imMsgBean.getStat() + " error ");

            return new SendResult(DefaultValues.ID_ERROR, null,
                    JSON.toJSONString(errorDetailBean));
        }

        if ((imMsgBean.getT() & 0x20) != 0x20) {   //这种类型没有content
        	
            // Full field check for messages with content; a failure returns its MSG_CON_ERROR
            // detail unchanged.
            BoolDetailBean boolDetailBean = checkMsgBean(logIndex, imMsgBean);
            if (!boolDetailBean.getRes()) {
                logger.info("[lid:{}][{}] check msg fail", logIndex, logFlag);
                return new SendResult(DefaultValues.ID_ERROR, null,
                        boolDetailBean.getDetail());
            }
            
        }

        // Stat 0 becomes 1 for every type except 16, after the checks above have run on the
        // incoming value.
        if (imMsgBean.getStat() == 0x0
                && imMsgBean.getT() != 16) {
            imMsgBean.setStat(0x1);
        }

        // sst is set before storing, so the stored copy and the returned detail carry the same
        // time.
        imMsgBean.setSst(System.currentTimeMillis());

        /**
         * check msg id
         */
        long msgId;
        if (-1 == imMsgBean.getI()) {   //没有msgid的情况下才去前置机申请一个
            msgId = idgClient.getId("messageId", "IMS", null);
            // ID_ERROR from the generator fails the send with no detail.
            if (msgId == DefaultValues.ID_ERROR) {
                logger.warn("[lid:{}][{}] can't get msg id", logIndex, logFlag);
                return new SendResult(DefaultValues.ID_ERROR, null, null);
            }
            // The new id is written back so the stored copy carries it.
            imMsgBean.setI(msgId);
        } else {
            msgId = imMsgBean.getI();
        }

        // A blank at field becomes an empty string before group sending.
        if ((0x4 & imMsgBean.getT()) == 0x4) {
            if (StringUtils.isBlank(imMsgBean.getAt())) {
                imMsgBean.setAt("");
            }
            return sendGroupMsg(logIndex, imMsgBean, dstUser, sendMode);
        }

        if ((0x400 & imMsgBean.getT()) == 0x400) {
            // caller and appId are both the fixed "atp"; sendSubscribeMsg returns at once and does
            // its work in the background.
            return sendSubscribeMsg(logIndex, "atp", imMsgBean, "atp", dstUser,
                    sendMode);
        }

        BoolDetailBean sendResBean = sendNormalMsg(logIndex, imMsgBean, dstUser,
                sendMode);
        logger.info("[lid:{}][{}] sendResBean, res:{}, detail:{}", logIndex,
                logFlag, sendResBean.getRes(), sendResBean.getDetail());

        // The success detail is JSON holding only sst, such as {"sst":1234567}.
        if (sendResBean.getRes()) {
            JSONObject joDetail = new JSONObject();
            joDetail.put("sst", imMsgBean.getSst());
            logger.info("[lid:{}][{}] joDetail :{}", logIndex, logFlag,
                    joDetail.toJSONString());

            return new SendResult(msgId, null, joDetail.toJSONString());
        }

        return new SendResult(DefaultValues.ID_ERROR, null,
                sendResBean.getDetail());
    }

    /**
     * Returns the message id at once and queues the fan-out on fixedThreadPool, so storage and
     * push failures never reach the caller. The task fetches subscribed accounts and devices from
     * MXS, stores the message for the accounts in batches grouped by real node, then pushes "NEW
     * MSG" notices by pushVersion through the batched asynchronous calls.
     */
    private SendResult sendSubscribeMsg(long logIndex, final String caller, final IMMsgBean msgBean,
            final String appId, final String subscribeId, final int sendMode) {

        String logFlag = getClassName() + ".sendSubscribeMsg";
        logger.info(
                "[lid:{}][{}] sendSubscribeMsg, appId:{}, subscribeId:{}, sendMode:{}",
                logIndex, logFlag, appId, subscribeId, sendMode);

        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                List<String> failList = new ArrayList<>();
                String con = "NEW MSG";

                // The range 0 to -1 asks for the full lists; a null response or a null list
                // becomes an empty list.
                ResLongListStr accountRes = MxsClient.getInstance()
                        .getSubscribeAccounts(logIndex, caller, appId, subscribeId, 0, -1, null);
                ResLongListStr deviceRes = MxsClient.getInstance()
                        .getSubscribeDevices(logIndex, caller,appId, subscribeId, 0, -1, null);
                List<String> accounts = accountRes != null && accountRes.valueList != null ? accountRes.valueList
                        : new ArrayList<String>();
                if (accounts == null || accounts.size() == 0) {
                    logger.info("[lid:{}][{}] subscribe accounts is null!", logIndex, logFlag);
                }
                List<String> devices = deviceRes != null && deviceRes.valueList != null ? deviceRes.valueList
                        : new ArrayList<String>();
                if (devices == null || devices.size() == 0) {
                    logger.info("[lid:{}][{}] subscribe devices is null!", logIndex, logFlag);
                }

                // Accounts are grouped by real node name so each setMsgs batch shares one node.
                Map<String, List<String>> rNodeUserMap = new HashMap<>();
                for (String account : accounts) {
                    String rNodeName = nmc.getVNode(logIndex, account).getRNode().getNodeName();
                    insertRNodeUserMap(rNodeUserMap, rNodeName, account);
                }
                for (Map.Entry<String, List<String>> entry : rNodeUserMap.entrySet()) {
                    BoolDetailBean boolDetailBean = setMsgs(logIndex, msgBean, entry.getValue(), sendMode);
                    if (!boolDetailBean.getRes()) {
                        // Null detail means the whole batch failed; otherwise the detail is one
                        // string listing the failed names and is added as a single entry.
                        if (boolDetailBean.getDetail() == null) {
                            failList.addAll(entry.getValue());
                        } else {
                            List<String> fl = Arrays
                                    .asList(new String[] { boolDetailBean.getDetail() });
                            failList.addAll(fl);
                        }
                        logger.warn("[lid:{}][{}] setMsgs msg failed, msg:{}", logIndex, logFlag,
                                JSON.toJSONString(msgBean));
                    }
                }

                // Devices and accounts are pushed independently; an empty list makes the batched
                // call log and return false, and that result is not checked here.
                switch (pushVersion) {
                    case 0: {

                        List<String> topics = devicesToTopics(logIndex, devices, sendMode);
                        asyncSendPsMsg(logIndex, con, msgBean.getF(), topics, msgBean.getFst(),
                                DefaultValues.PS_DEFAULT_EXP, null);

                        List<String> accountTopics = accountsToTopics(logIndex, accounts, sendMode);
                        asyncSendPsMsgToAccounts(logIndex, con, msgBean.getF(), accountTopics, msgBean.getFst(),
                                DefaultValues.PS_DEFAULT_EXP, null);

                        logger.info(
                                "[lid:{}][{}]send notice to account and device success, msg:{}, account amount:{}, device amount:{}",
                                logIndex, logFlag, JSON.toJSONString(msgBean),
                                accounts.size(), devices.size());

                        break;
                    }
                    case 1: {

                        List<String> topics = devicesToTopics(logIndex, devices, sendMode);
                        asyncSendPsMsg(logIndex, con, msgBean.getF(), topics, msgBean.getFst(),
                                DefaultValues.PS_DEFAULT_EXP, null);

                        logger.info("[lid:{}][{}]send notice to device success, msg:{}, device amount:{}", logIndex,
                                logFlag, JSON.toJSONString(msgBean), devices.size());

                        break;
                    }

                    case 2: {

                        List<String> accountTopics = accountsToTopics(logIndex, accounts, sendMode);
                        asyncSendPsMsgToAccounts(logIndex, con, msgBean.getF(), accountTopics, msgBean.getFst(),
                                DefaultValues.PS_DEFAULT_EXP, null);

                        logger.info("[lid:{}][{}]send notice to account success, msg:{}, account amount:{}", logIndex,
                                logFlag, JSON.toJSONString(msgBean), accounts.size());

                        break;
                    }
                    default:
                        logger.warn("[lid:{}][{}]send subscribe notice fail", logIndex, logFlag, devices,
                                accounts, JSON.toJSONString(msgBean));
                        break;
                }
            }
        });

        // The id is returned even if the background storage later fails.
        return new SendResult(msgBean.getI(), null, null);
    }

    /**
     * Group send dispatcher, refused outright when isReduce is "0". Type 20 updates the group
     * message state on the sender's own list and notifies the sender's other devices; type bit
     * 0x20 goes to system groups once MXS returns the group with code 1; everything else goes to
     * normal groups once MXS returns ReturnValues.SUCCESS for the sender and group.
     */
    private SendResult sendGroupMsg(long logIndex, IMMsgBean msgBean,
            String groupId, int sendMode) {

        String logFlag = getClassName() + ".sendGroupMsg";
        logger.info("[lid:{}][{}] sendGroupMsg, groupId:{}, sendMode:{}",
                logIndex, logFlag, groupId, sendMode);

        if ("0".equals(isReduce)) {
            return new SendResult(DefaultValues.ID_ERROR, null, null);
        }

        // Type 20 (0x14) is a state update applied to the sender's list with isGroup true, so a
        // database fallback uses the group procedure.
        if (msgBean.getT() == 20) {

            // Stored against the sender, msgBean.getF(), not against the group id.
            BoolDetailBean setMsgRes = setAMsg(logIndex, msgBean,
                    msgBean.getF(), sendMode, true);
            if (!setMsgRes.getRes()) {

                // The detail is parsed as an ErrorDetailBean to tell an unchanged state, logged at
                // info, from other failures.
                ErrorDetailBean detailBean = JSONObject.parseObject(setMsgRes.getDetail(),ErrorDetailBean.class);
                if(detailBean.getErrCode() == ReturnValues.MSG_STAT_UPDATED){
                    logger.info("[lid:{}][{}] msg stat updated. user:{}, msg:{}", logIndex, logFlag,
                            msgBean.getF(), JSON.toJSONString(msgBean));
                }else{
                    logger.warn("[lid:{}][{}] update group msg state failed user:{}, msg:{}", logIndex, logFlag,
                            msgBean.getF(), JSON.toJSONString(msgBean));
                }
                
                return new SendResult(DefaultValues.ID_ERROR, null,
                        setMsgRes.getDetail());
            }

            JSONObject joDetail = new JSONObject();
            joDetail.put("sst", msgBean.getSst());

            // MXS is asked for the sender's devices; a null answer leaves only the account notice.
            List<DeviceInfo> updateStatUsrDvc = MxsClient.getInstance()
                    .getDeviceListByAccount(logIndex, msgBean.getF());
            List<String> dstDvcs = new ArrayList<>();
            List<String> accounts = new ArrayList<String>() {
                {
                    add(msgBean.getF());
                }
            };
            // The sending device, matched by card id against Fi, is left out.
            if (updateStatUsrDvc != null) {
                for (DeviceInfo deviceInfo : updateStatUsrDvc) {
                    if(!deviceInfo.cardId.equals(msgBean.getFi()))
                        dstDvcs.add(deviceInfo.cardId); //只需要向发送者其他端发送
                }
            }

            sendNotice(logIndex, dstDvcs, accounts, msgBean, sendMode);

            return new SendResult(msgBean.getI(), null, joDetail.toJSONString());
        }

        GroupBean groupBean = null;
        GroupInfo groupInfo = null;
        // Bit 0x20 marks the system-group route; type 20 does not have that bit and was handled
        // above.
        if ((msgBean.getT() & 0x20) == 0x20) {

            groupBean = MxsClient.getInstance().getGroupInfoBySys(logIndex,
                    groupId);

            if (groupBean == null) {
                logger.info(
                        "[lid:{}][{}] getGroupInfo fail, groupBean is null!",
                        logIndex, logFlag);
                ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                        ReturnValues.INNER_ERROR, "get group info fail");
                return new SendResult(DefaultValues.ID_ERROR, null,
                        JSON.toJSONString(errorDetailBean));
            }

            // System groups signal success with code 1, normal groups with ReturnValues.SUCCESS.
            if (1 != groupBean.code) {
                logger.info("[lid:{}][{}] checkReceiverStatus fail, message:{}",
                        logIndex, logFlag, groupBean.message);
                ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                        ReturnValues.MXS_NO_SEND_AUTH, groupBean.message);
                return new SendResult(DefaultValues.ID_ERROR, null,
                        JSON.toJSONString(errorDetailBean));
            }

            logger.info(
                    "[lid:{}][{}] get group info result, groupBean:{}!",
                    logIndex, logFlag, groupBean.toString());

            return sendSysTemGroupMsg(logIndex, msgBean, groupBean, sendMode);
        }

        // A code other than ReturnValues.SUCCESS from this call fails the send with
        // MXS_NO_SEND_AUTH and the MXS message as detail.
        groupInfo = MxsClient.getInstance().getGroupInfoAndVerifyAccount(
                logIndex, msgBean.getF(), groupId);

        if (groupInfo == null) {
            logger.info("[lid:{}][{}] get group info fail, group info is null!",
                    logIndex, logFlag);
            ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                    ReturnValues.INNER_ERROR, "get group info fail");
            return new SendResult(DefaultValues.ID_ERROR, null,
                    JSON.toJSONString(errorDetailBean));
        }

        if (ReturnValues.SUCCESS != groupInfo.getCode()) {
            logger.info(
                    "[lid:{}][{}] check receiver status fail, message:{}",
                    logIndex, logFlag, groupInfo.getMessage());
            ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                    ReturnValues.MXS_NO_SEND_AUTH, groupInfo.getMessage());
            return new SendResult(DefaultValues.ID_ERROR, null,
                    JSON.toJSONString(errorDetailBean));
        }

        return sendNormalGroupMsg(logIndex, msgBean, groupInfo, groupId,
                sendMode);
    }

    /**
     * <p>
     * Sends a system group message to every group member and notifies the
     * members' devices, except the sending device.
     * </p>
     */
    private SendResult sendSysTemGroupMsg(long logIndex, IMMsgBean msgBean,
            GroupBean groupBean, int sendMode) {

        String logFlag = getClassName() + ".sendSysTemGroupMsg";
        List<String> failList = new ArrayList<>();
        List<String> dstUsers = new ArrayList<>();
        Map<String, List<String>> rNodeUserMap = new HashMap<String, List<String>>();

        List<String> accounts = new ArrayList<>();
        // members maps each account to its devices; this first pass collects the accounts and
        // buckets them by real node for setMsgs.
        for (Map.Entry<String, List<DeviceInfo>> entry : groupBean.members
                .entrySet()) {

            String dstUser = entry.getKey();

            accounts.add(dstUser);
            String rNodeName = nmc.getVNode(logIndex, dstUser).getRNode()
                    .getNodeName();

            insertRNodeUserMap(rNodeUserMap, rNodeName, dstUser);
        }

        for (Map.Entry<String, List<String>> entry : rNodeUserMap.entrySet()) {
            BoolDetailBean boolDetailBean = setMsgs(logIndex, msgBean,
                    entry.getValue(), sendMode);
            if (!boolDetailBean.getRes()) {
                if (boolDetailBean.getDetail() == null) {
                    failList.addAll(entry.getValue());
                } else {
                    List<String> fl = Arrays
                            .asList(new String[] { boolDetailBean.getDetail() });
                    failList.addAll(fl);
                }
                logger.warn("[lid:{}][{}] setAMsg msg failed users:{}, msg:{}",
                        logIndex, logFlag, entry.getValue(),
                        JSON.toJSONString(msgBean));
            }
        }

        for (Map.Entry<String, List<DeviceInfo>> entry : groupBean.members
                .entrySet()) {

            String dstUser = entry.getKey();

            // Only accounts added to failList by name, from a batch that failed whole, are
            // skipped; a partial failure adds one bracketed string that matches no account, so
            // those users still get notices.
            if (failList.contains(dstUser)) {
                logger.debug(
                        "[lid:{}][{}] don't send notice for user:{} failList:{}",
                        logIndex, logFlag, dstUser, failList);
                continue;
            }

            // With isReduce not "0" notices go to member devices except the sending one; otherwise
            // to the account names.
            if (!("0").equals(isReduce)) {
                List<DeviceInfo> dstDevices = entry.getValue();
                if (dstDevices != null) {

                    for (DeviceInfo deviceInfo : dstDevices) {

                        if(!deviceInfo.cardId.equals(msgBean.getFi()))
                            dstUsers.add(deviceInfo.cardId);
                    }
                }
            } else {
                dstUsers.add(dstUser);
            }
        }
        
        if (dstUsers.isEmpty()) {
            logger.warn("[lid:{}][{}] device list empty:{}, msg:{}", logIndex,
                    logFlag, dstUsers, JSON.toJSONString(msgBean));
        }

        if (accounts.isEmpty()) {
            logger.warn("[lid:{}][{}] account list empty:{}, msg:{}", logIndex,
                    logFlag, accounts, JSON.toJSONString(msgBean));
        }

        // sendGroupNotice follows pushVersion; under version 2 it pushes only to accounts, so the
        // call below adds the device push for system groups.
        sendGroupNotice(logIndex, dstUsers, accounts, msgBean, sendMode);

        if (!dstUsers.isEmpty() && pushVersion == 2) {
            if (!sendGrpNoticeByPS(logIndex, dstUsers, msgBean, sendMode)) {
                logger.warn(
                        "[lid:{}][{}] send PS notice fail, dstUser:{}, dst devices:{}, msg:{}!",
                        logIndex, logFlag, msgBean.getF(), dstUsers,
                        JSON.toJSONString(msgBean));
            }
        }

        JSONObject joDetail = new JSONObject();
        joDetail.put("sst", msgBean.getSst());

        // All members stored gives the id; a failList as long as the member list gives ID_ERROR;
        // anything else gives the id plus failList. The detail holds sst in every case.
        if (failList.isEmpty()) {
            return new SendResult(msgBean.getI(), null,
                    joDetail.toJSONString());
        }
        if (groupBean.members.size() == failList.size()) {
            return new SendResult(DefaultValues.ID_ERROR, null,
                    joDetail.toJSONString());
        }

        return new SendResult(msgBean.getI(), failList,
                joDetail.toJSONString());
    }

    /**
     * Normal group send: stores the message for every account in groupInfo by real-node batch,
     * pushes notices to the group's card ids, or accounts when isReduce is "0", minus the sender's
     * own, and for type bit 0x1000 asks MSS to create a state entry for each member except the
     * sender. The result follows the same three cases as sendSysTemGroupMsg.
     */
    private SendResult sendNormalGroupMsg(long logIndex, IMMsgBean msgBean,
            GroupInfo groupInfo, String groupId, int sendMode) {

        String logFlag = getClassName() + ".sendNormalGroupMsg";
        List<String> failList = new ArrayList<>();
        List<String> dstUsers = new ArrayList<>();

        Map<String, List<String>> rNodeUserMap = new HashMap<>();
        for (String dstUser : groupInfo.getAccounts()) {
            String rNodeName = nmc.getVNode(logIndex, dstUser).getRNode()
                    .getNodeName();
            insertRNodeUserMap(rNodeUserMap, rNodeName, dstUser);
        }
        
        for (Map.Entry<String, List<String>> entry : rNodeUserMap.entrySet()) {
            BoolDetailBean boolDetailBean = setMsgs(logIndex, msgBean,
                    entry.getValue(), sendMode);
            if (!boolDetailBean.getRes()) {
                if (boolDetailBean.getDetail() == null) {
                    failList.addAll(entry.getValue());
                } else {
                    List<String> fl = Arrays
                            .asList(new String[] { boolDetailBean.getDetail() });
                    failList.addAll(fl);
                }

                logger.warn("[lid:{}][{}] setAMsg msg failed users:{}, msg:{}",
                        logIndex, logFlag, entry.getValue(),
                        JSON.toJSONString(msgBean));
            }
        }

        if (!("0").equals(isReduce)) {
            for (String cardId : groupInfo.getCardIds()) {
                if(!cardId.equals(msgBean.getFi()))
                    dstUsers.add(cardId);
            }
        } else {
            for (String  account : groupInfo.getAccounts()) {
                if(!account.equals(msgBean.getF()))
                    dstUsers.add(account);
            }
        }

        List<String> accounts = groupInfo.getAccounts();

        if (dstUsers == null || dstUsers.isEmpty()) {
            logger.warn("[lid:{}][{}] device list empty:{}, msg:{}", logIndex,
                    logFlag, dstUsers, JSON.toJSONString(msgBean));
        }

        if (accounts == null || accounts.isEmpty()) {
            logger.warn("[lid:{}][{}] account list empty:{}, msg:{}", logIndex,
                    logFlag, accounts, JSON.toJSONString(msgBean));
        }

        sendGroupNotice(logIndex, dstUsers, accounts, msgBean, sendMode);

        // An MSS failure is only logged; it does not change the result.
        if ((msgBean.getT() & 0x1000) == 0x1000) {
            List<String> accountIds = new ArrayList<>();
            for (String account : groupInfo.getAccounts()) {
                if(account.equals(msgBean.getF()))
                    continue;
                accountIds.add(account);
            }
            // The message id goes to MSS as text, with the group id and the member accounts other
            // than the sender.
            ResBool res = MssClient.getInstance().initMessageState(logIndex, groupId, String.valueOf(msgBean.getI()), accountIds, null);
            if (res != null && res.value) {
                logger.info("[lid:{}][{}] call mss initMessageState success, total init {} message state", logIndex, logFlag, accountIds.size());
            } else {
                logger.error("[lid:{}][{}] call mss initMessageState failure, total init {} message state", logIndex, logFlag, accountIds.size());
            }
        }
        JSONObject joDetail = new JSONObject();
        joDetail.put("sst", msgBean.getSst());

        if (failList.isEmpty()) {
            return new SendResult(msgBean.getI(), null,
                    joDetail.toJSONString());
        }

        if (groupInfo.getAccounts().size() == failList.size()) {
            return new SendResult(DefaultValues.ID_ERROR, null,
                    joDetail.toJSONString());
        }

        return new SendResult(msgBean.getI(), failList,
                joDetail.toJSONString());
    }

    /**
     * Appends dstUser to the list for rNodeName, creating the list on first use; duplicates are
     * kept.
     */
    private void insertRNodeUserMap(Map<String, List<String>> rNodeUserMap,
            String rNodeName, String dstUser) {

        if (rNodeUserMap.containsKey(rNodeName)) {
            rNodeUserMap.get(rNodeName).add(dstUser);
        } else {
            List<String> userList = new ArrayList<>();
            userList.add(dstUser);
            rNodeUserMap.put(rNodeName, userList);
        }
    }

    /**
     * One-to-one send. Type 16 first updates the sender's list and notifies the sender's other
     * devices and both accounts. For ATP mode with isReduce not "0" MXS must accept the receiver,
     * and in OA mode with the check on it must grant permission. The message is stored for
     * dstUser, and for other types also for the sender unless isReduce is "0" with bit 0x20;
     * notices then go to the receiver's devices, plus the sender's for types without bit 0x20,
     * leaving out the sending device. Any failing stage returns false with its detail.
     */
    private BoolDetailBean sendNormalMsg(long logIndex, IMMsgBean msgBean,
            String dstUser, int sendMode) {

        String logFlag = getClassName() + ".sendNormalMsg";
        logger.info("[lid:{}][{}] sendNormalMsg, dstUser:{}, sendMode:{}",
                logIndex, logFlag, dstUser, sendMode);

        if (msgBean.getT() == 16) {

            // Type 16 never has bit 0x20, so this test always passes and the sender's list is
            // always written here.
            if (!"0".equals(isReduce) || ((msgBean.getT() & 0x20) != 0x20)) {
                BoolDetailBean setMsgRes = setAMsg(logIndex, msgBean,
                        msgBean.getF(), sendMode, false);
                logger.info("[lid:{}][{}] setMsgRes, res:{}, detail:{}",
                        logIndex, logFlag, setMsgRes.getRes(),
                        setMsgRes.getDetail());
                if (!setMsgRes.getRes()) {
                    logger.warn(
                            "[lid:{}][{}] setAMsg msg failed user:{}, msg:{}",
                            logIndex, logFlag, msgBean.getF(),
                            JSON.toJSONString(msgBean));
                    return new BoolDetailBean(false, setMsgRes.getDetail());
                }
            }

            // The sender's devices are looked up, not the receiver's.
            List<DeviceInfo> dstDevices = getDevicesByAccount(logIndex,
                    msgBean.getF(), msgBean.getT());
            List<String> accounts = new ArrayList<String>();
            accounts.add(msgBean.getF());
            // accounts holds sender and receiver, in that order.
            accounts.add(msgBean.getTo());

            if (dstDevices != null) {
                logger.info(
                        "[lid:{}][{}] send PS notice dstDevices:{}, msg:{}!",
                        logIndex, logFlag, dstDevices,
                        JSON.toJSONString(msgBean));

                List<String> dstUsers = new ArrayList<>();

                for (DeviceInfo deviceInfo : dstDevices) {
                    if(!deviceInfo.cardId.equals(msgBean.getFi()))
                        dstUsers.add(deviceInfo.cardId);    //对于单聊回执消息过滤掉发送者的(可能有来自其他端的回执)
                }

                sendNotice(logIndex, dstUsers, accounts, msgBean, sendMode);

            } else {
                logger.info(
                        "[lid:{}][{}] cannot get devices to send PS notice for self!",
                        logIndex, logFlag);
            }

        }

        // The receiver check runs only when all hold: isReduce not "0", no bit 0x20, no bit 0x200,
        // not a type-16 message to or from account "10000", and ATP send mode.
        if (!("0".equals(isReduce)) && ((msgBean.getT() & 0x20) != 0x20)
                && ((msgBean.getT() & 0x200) != 0x200)
                && !(msgBean.getT() == 16
                        && (msgBean.getF().equals("10000")
                                || msgBean.getTo()
                                        .equals("10000")))
                && (sendMode == DefaultValues.ATP_MESSAGE)) {

            // A null answer fails with MXS_NOT_EXIST; a code other than 1 fails with
            // MXS_NO_SEND_AUTH and the MXS message.
            ResultBean resultBean = MxsClient.getInstance()
                    .checkReceiverStatus(logIndex, msgBean.getF(), dstUser);
            if (resultBean == null) {
                logger.info(
                        "[lid:{}][{}] checkReceiverStatus fail, resultBean is null!",
                        logIndex, logFlag);
                ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                        ReturnValues.MXS_NOT_EXIST, "check Receiver Status fail");
                return new BoolDetailBean(false,
                        JSON.toJSONString(errorDetailBean));
            }

            if (1 != resultBean.code) {
                logger.warn(
                        "[lid:{}][{}] checkReceiverStatus fail, message:{}",
                        logIndex, logFlag, resultBean.message);

                ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                        ReturnValues.MXS_NO_SEND_AUTH, resultBean.message);
                return new BoolDetailBean(false,
                        JSON.toJSONString(errorDetailBean));
            }
        }
        
        // This check expects ReturnValues.SUCCESS, whereas the receiver check above expects 1.
        if (checkOASendPermission && sendMode == DefaultValues.OA_MESSAGE) {
            ResultBean resultBean = MxsClient.getInstance()
                    .checkSendPermission(logIndex, Starter.getServiceName(), msgBean.getF(), dstUser, "oa", null);
            if (resultBean == null) {
                logger.info("[lid:{}][{}] check send permission for oa fail, resultBean is null!", logIndex, logFlag);
                ErrorDetailBean errorDetailBean = new ErrorDetailBean(ReturnValues.MXS_NOT_EXIST,
                        "check Receiver Status fail");
                return new BoolDetailBean(false,
                        JSON.toJSONString(errorDetailBean));
            }

            if (ReturnValues.SUCCESS != resultBean.code) {
                logger.info("[lid:{}][{}] check send permission for oa fail, message:{}",
                        logIndex, logFlag, resultBean.message);

                ErrorDetailBean errorDetailBean = new ErrorDetailBean(ReturnValues.MXS_NO_SEND_AUTH, resultBean.message);
                return new BoolDetailBean(false, JSON.toJSONString(errorDetailBean));
            }
        }

        BoolDetailBean setMsgRes = setAMsg(logIndex, msgBean, dstUser, sendMode, false);
        if (!setMsgRes.getRes()) {   //对于系统账户或者对普通账户/系统账户发送的消息如果是更新消息，提示出错
            // A blank detail skips parsing; either way the send fails with the store's detail.
            if (!StringUtils.isBlank(setMsgRes.getDetail())) {
                ErrorDetailBean detailBean = JSONObject.parseObject(setMsgRes.getDetail(),ErrorDetailBean.class);
                if(detailBean.getErrCode() == ReturnValues.MSG_STAT_UPDATED){
                    logger.info("[lid:{}][{}] msg stat updated. user:{}, msg:{}", logIndex, logFlag,
                            dstUser,JSON.toJSONString(msgBean));
                }
            }

            logger.warn("[lid:{}][{}] setAMsg msg failed. user:{}, msg:{}",
                            logIndex, logFlag, dstUser, JSON.toJSONString(msgBean));
            return new BoolDetailBean(false, setMsgRes.getDetail());
        }
        // Type 16 already wrote the sender's list at the top, so only other types write it here.
        if (!(msgBean.getT() == 16)) {
            if (!("0").equals(isReduce)
                    || ((msgBean.getT() & 0x20) != 0x20)) {
                setMsgRes = setAMsg(logIndex, msgBean, msgBean.getF(), sendMode, false);
                if (!setMsgRes.getRes()) {
                    logger.warn(
                            "[lid:{}][{}] setAMsg msg failed user:{}, msg:{}",
                            logIndex, logFlag, msgBean.getF(),
                            JSON.toJSONString(msgBean));
                    return new BoolDetailBean(false, setMsgRes.getDetail());
                }
            }
        }

        // Receiver first, then sender; used for the account notices.
        List<String> accounts = new ArrayList<String>();
        accounts.add(dstUser);
        accounts.add(msgBean.getF());

        if (!("0").equals(isReduce)) {
            List<DeviceInfo> dstDevices = getDevicesByAccount(logIndex,
                    dstUser, msgBean.getT());
            // Messages without bit 0x20 and not of type 16 also reach the sender's own devices;
            // the sender's list is appended to the list MXS returned for the receiver, or replaces
            // it when that was null.
            if (!((msgBean.getT() & 0x20) == 0x20)
                    && !(msgBean.getT() == 16)) {
                if (dstDevices == null) {
                    dstDevices = getDevicesByAccount(logIndex, msgBean.getF(),
                            msgBean.getT());
                } else {
                    List<DeviceInfo> srcDevices = getDevicesByAccount(logIndex, msgBean.getF(),
                            msgBean.getT());
                    if (srcDevices != null) {
                        dstDevices.addAll(srcDevices);
                    }
                }
            }

            if (dstDevices != null) {
                logger.info(
                        "[lid:{}][{}] send PS notice dstDevices:{}, accounts:{}, msg:{}!",
                        logIndex, logFlag, dstDevices, accounts,
                        JSON.toJSONString(msgBean));

                List<String> dstUsers = new ArrayList<>();
                for (DeviceInfo deviceInfo : dstDevices) {
                    if(!deviceInfo.cardId.equals(msgBean.getFi()))
                        dstUsers.add(deviceInfo.cardId);    //发消息到其他端
                }

                sendNotice(logIndex, dstUsers, accounts, msgBean, sendMode);

            } else {
                logger.info(
                        "[lid:{}][{}] cannot get dstDevices to send PS notice!",
                        logIndex, logFlag);
            }
        } else {
            // With isReduce "0" the receiver's account name itself is used as the device target.
            List<String> dstUsers = new ArrayList<>();
            dstUsers.add(dstUser);
            sendNotice(logIndex, dstUsers, accounts, msgBean, sendMode);
        }

        return new BoolDetailBean(true, null);
    }

    /**
     * Rejects a bean lacking sender, sending device, receiver or content, with type, stat or Fst
     * equal to -1, or failing verifyMsgType; all of these report MSG_CON_ERROR.
     */
    private BoolDetailBean checkMsgBean(long logIndex, IMMsgBean imMsgBean) {

        String logFlag = getClassName() + ".checkMsgBean";

        if (StringUtils.isBlank(imMsgBean.getF())
                || StringUtils.isBlank(imMsgBean.getFi())
                || StringUtils.isBlank(imMsgBean.getTo())
                || StringUtils.isBlank(imMsgBean.getC())
                || -1 == imMsgBean.getT() || -1 == imMsgBean.getStat()
                || !verifyMsgType(logIndex, imMsgBean.getT(),
                imMsgBean.getStat(), imMsgBean.getC())
                || -1 == imMsgBean.getFst()) {

            logger.warn("[lid:{}][{}] msg check fail msg:{}", logIndex,
                    logFlag, JSON.toJSONString(imMsgBean));
            ErrorDetailBean errorDetailBean = new ErrorDetailBean(
                    ReturnValues.MSG_CON_ERROR, "msg check fail");
            return new BoolDetailBean(false,
                    JSON.toJSONString(errorDetailBean));
        }

        return new BoolDetailBean(true, null);
    }

    /**
     * Per-message notice chosen by pushVersion through the chunked synchronous calls; failures are
     * logged and never returned to the caller.
     */
    private void sendNotice(long logIndex, List<String> devices, List<String> accounts, IMMsgBean msgBean,
            int sendMode) {

        String logFlag = getClassName() + ".sendNotice";
        logger.info("[lid:{}][{}] send notice, devices:{},accounts:{}", logIndex, logFlag, devices, accounts);

        switch (pushVersion) {
            case 0:

                if (!sendNoticeByPSByDevice(logIndex, devices, msgBean, sendMode)) {
                    logger.warn("[lid:{}][{}]send notice to device fail，device list : {}, message : {}", logIndex,
                            logFlag, devices, JSON.toJSONString(msgBean));
                }

                if (!sendNoticeByPSByUser(logIndex, accounts, msgBean, sendMode)) {
                    logger.warn("[lid:{}][{}]send notice to account fail，device list : {}, message : {}", logIndex,
                            logFlag, accounts, JSON.toJSONString(msgBean));
                }

                break;

            case 1:

                if (!sendNoticeByPSByDevice(logIndex, devices, msgBean, sendMode)) {
                    logger.warn("[lid:{}][{}]send notice to device fail，device list : {}, message : {}", logIndex,
                            logFlag, devices, JSON.toJSONString(msgBean));
                }
                break;

            case 2:

                if (!sendNoticeByPSByUser(logIndex, accounts, msgBean, sendMode)) {
                    logger.warn("[lid:{}][{}]send notice to account fail，device list : {}, message : {}", logIndex,
                            logFlag, accounts, JSON.toJSONString(msgBean));
                }

                break;

            default:
                logger.warn(
                        "[lid:{}][{}]send notice to account fail，device list : {}, account list : {}, message : {}",
                        logIndex, logFlag, devices, accounts,
                        JSON.toJSONString(msgBean));
                break;
        }
    }

    /**
     * Device notice: requires a non-empty list plus a set sender and Fst, turns the card ids into
     * topics and sends "NEW MSG" in chunks of 50. True means the send was attempted; failures
     * inside sendMsgDeal are only logged.
     */
    private boolean sendNoticeByPSByDevice(long logIndex, List<String> devices,
            IMMsgBean msgBean, int sendMode) {

        String logFlag = getClassName() + ".sendNoticeByPS";

        if (devices == null || devices.isEmpty()) {
            logger.warn("[lid:{}][{}] send notice fail, device list empty",
                    logIndex, logFlag);
            return false;
        }

        logger.info("[lid:{}][{}] send notice, devices:{}", logIndex, logFlag,
                devices);

        String sid = msgBean.getF();
        long st = msgBean.getFst();

        String con = "NEW MSG";
        // con is the fixed text, so only sid and st can fail this test; an st of 0 counts as
        // absent.
        if (!Utils.checkString(sid) || st == 0 || !Utils.checkString(con)) {
            logger.warn(
                    "[lid:{}][{}] cannot get sid or st or con from msg:{}!",
                    logIndex, logFlag, con);
            return false;
        }

        // Topics depend on sendMode, so the same card ids can map to different topics.
        List<String> topics = devicesToTopics(logIndex, devices, sendMode);
        sendMsgDeal(logIndex, con, sid, topics, st, DefaultValues.PS_DEFAULT_EXP, null);

        return true;
    }

    /**
     * Account counterpart of sendNoticeByPSByDevice, sending to atp account topics through
     * sendMsgDealByUser.
     */
    private boolean sendNoticeByPSByUser(long logIndex, List<String> accounts, IMMsgBean msgBean, int sendMode) {
        String logFlag = getClassName() + ".sendNoticeToAccountByPS";

        if (accounts == null || accounts.isEmpty()) {
            logger.warn("[lid:{}][{}] send notice fail, account list empty", logIndex, logFlag);
            return false;
        }

        logger.info("[lid:{}][{}] send notice, accounts:{}", logIndex, logFlag, accounts);

        String sid = msgBean.getF();
        long st = msgBean.getFst();

        String con = "NEW MSG";
        if (!Utils.checkString(sid) || st == 0 || !Utils.checkString(con)) {
            logger.warn("[lid:{}][{}] cannot get sid or st or con from msg:{}!", logIndex, logFlag, con);
            return false;
        }

        List<String> users = accountsToTopics(logIndex, accounts, sendMode);
        sendMsgDealByUser(logIndex, con, sid, users, st, DefaultValues.PS_DEFAULT_EXP, null);

        return true;
    }

    /**
     * Group counterpart of sendNotice; it uses the batched asynchronous calls, so large member
     * lists go out in subscribeMsgBatchMaxCount-sized batches.
     */
    private void sendGroupNotice(long logIndex,List<String> devices,List<String> accounts, IMMsgBean msgBean,
            int sendMode) {

        String logFlag = getClassName() + ".sendGrpNotice";

        switch (pushVersion) {

            case 0:

                if (!sendGrpNoticeByPS(logIndex, devices, msgBean, sendMode)) {
                    logger.warn("[lid:{}][{}]send group notice to device fail，device list : {}, message : {}", logIndex,
                            logFlag, devices, JSON.toJSONString(msgBean));
                }

                if (!sendGrpNoticeToAccountByPS(logIndex, accounts, msgBean, sendMode)) {
                    logger.warn("[lid:{}][{}]send group notice to account fail，account list : {}, message : {}",
                            logIndex, logFlag, accounts, JSON.toJSONString(msgBean));
                }

                break;

            case 1:

                if (!sendGrpNoticeByPS(logIndex, devices, msgBean, sendMode)) {
                    logger.warn("[lid:{}][{}]send group notice to device fail，device list : {}, message : {}", logIndex,
                            logFlag, devices, JSON.toJSONString(msgBean));
                }

                break;

            case 2:

                if (!sendGrpNoticeToAccountByPS(logIndex, accounts, msgBean, sendMode)) {
                    logger.warn("[lid:{}][{}]send group notice to account fail，account list : {}, message : {}",
                            logIndex, logFlag, accounts, JSON.toJSONString(msgBean));
                }

                break;

            default:
                logger.warn(
                        "[lid:{}][{}]send group notice fail，device list : {}, account list : {}, message : {}",
                        logIndex, logFlag, devices, accounts,
                        JSON.toJSONString(msgBean));
                break;
        }

    }

    /**
     * No empty check here: an empty account list reaches asyncSendPsMsgToAccounts, which returns
     * false.
     */
    private boolean sendGrpNoticeToAccountByPS(long logIndex,
            List<String> accounts, IMMsgBean msgBean, int sendMode) {

        String logFlag = getClassName() + ".sendGrpNoticeToAccountByPS";

        String sid = msgBean.getF();
        long st = msgBean.getFst();

        String con = "NEW MSG";
        if (!Utils.checkString(sid) || st == 0 || !Utils.checkString(con)) {
            logger.warn(
                    "[lid:{}][{}] cannot get sid or st or con from msg:{}",
                    logIndex, logFlag, JSON.toJSONString(msgBean));
            return false;
        }

        List<String> users = accountsToTopics(logIndex, accounts, sendMode);

        return asyncSendPsMsgToAccounts(logIndex, con, sid, users, st, DefaultValues.PS_DEFAULT_EXP, null);
    }

    private boolean sendGrpNoticeByPS(long logIndex, List<String> devices,
            IMMsgBean msgBean, int sendMode) {

        String logFlag = getClassName() + ".sendGrpNoticeByPS";

        String sid = msgBean.getF();
        long st = msgBean.getFst();

        String con = "NEW MSG";
        if (!Utils.checkString(sid) || st == 0 || !Utils.checkString(con)) {
            logger.warn(
                    "[lid:{}][{}] cannot get sid or st or con from msg:{}",
                    logIndex, logFlag, JSON.toJSONString(msgBean));
            return false;
        }

        List<String> topics = devicesToTopics(logIndex, devices, sendMode);

        return asyncSendPsMsg(logIndex, con, sid, topics, st, DefaultValues.PS_DEFAULT_EXP, null);
    }

    /**
     * Sends one "NEW MSG" message to account topics in batches through the push client's
     * asynchronous per-user call. The batch count is (n - 1) / B + 1: 2500 users with B of 1000
     * give 3 batches, 0 to 999, 1000 to 1999 and 2000 to 2499. Each batch becomes a HashSet,
     * dropping duplicates and order. Returns true once every batch was tried, even if some failed;
     * false on an empty list or an exception.
     */
    private boolean asyncSendPsMsgToAccounts(long logIndex, String con, String sid,
            List<String> dstUsers, long st, long exp, String ext) {

        String logFlag = getClassName() + ".asyncSendPsMsgToAccounts";

        if (dstUsers == null || dstUsers.isEmpty()) {
            logger.warn("[lid:{}][{}] send pm msg fail! dstUsers empty ",
                    logIndex, logFlag);
            return false;
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(DataCenter.class, logFlag);

        try {
            Message message = new Message(new Message.Builder().sid(sid).con(con).st(st).exp(exp));
            int batchs = (dstUsers.size() - 1) / subscribeMsgBatchMaxCount + 1;

            logger.info("[lid:{}][{}] send msg to account topic, total {} account, divided into {} batchs", logIndex,
                    logFlag, dstUsers.size(), batchs);
            int endIndex;
            Set<String> dstUser2Send = null;
            for (int i = 1; i <= batchs; i++) {
                if (i < batchs) {
                    endIndex = i * subscribeMsgBatchMaxCount;
                } else {
                    endIndex = dstUsers.size();
                }
                dstUser2Send = new HashSet<>(dstUsers.subList((i - 1) * subscribeMsgBatchMaxCount, endIndex));
                // Send mode 4 is passed for every batch, whatever sendMode the caller had.
                Result<Long> result = pmclient.asyncSendMsgByUser(logIndex, Starter.getServiceName(), "atp", message,
                        dstUser2Send, 4, deviceTypes, ext);
                // A result value equal to ID_ERROR marks the batch as failed; any other value
                // counts as accepted.
                if (result.getValue().longValue() != DefaultValues.ID_ERROR) {
                    logger.info(
                            "[lid:{}][{}] the {} batch account sendMsg success. users:{} msg:{} sendMode:{} ext:{}",
                            logIndex, logFlag, i, dstUser2Send, message.toString(), 4, ext);
                } else {
                    logger.warn(
                            "[lid:{}][{}] the {} batch account sendMsg fail! users:{} msg:{} sendMode:{} ext:{}",
                            logIndex, logFlag, i, dstUser2Send, message.toString(), 4, ext);
                }
            }
            logger.info("[lid:{}][{}] send pm msg to account finished ", dstUsers.size());
            return true;
        } catch (Exception e) {
            logger.warn(
                    "[lid:{}][{}] exception happened while asyncSendMsgToAccount(con:{}, sid:{}, user:{})  exception detailed:{}...",
                    logIndex, logFlag, con, sid, dstUsers.toString(), e);
            return false;
        }finally {
            mTimer.stop();
        }
    }

    /**
     * Device-topic form of asyncSendPsMsgToAccounts with the same batching and return rules, using
     * asyncSendMsg without the device type list.
     */
    private boolean asyncSendPsMsg(long logIndex, String con, String sid,
            List<String> dstUsers, long st, long exp, String ext) {

        String logFlag = getClassName() + ".asyncSendPsMsg";

        if (dstUsers == null || dstUsers.isEmpty()) {
            logger.warn("[lid:{}][{}] send pm msg fail! dstUsers empty ",
                    logIndex, logFlag);
            return false;
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(DataCenter.class, logFlag);

        try {
            Message message = new Message(new Message.Builder().sid(sid).con(con).st(st).exp(exp));

            int batchs = (dstUsers.size() - 1) / subscribeMsgBatchMaxCount + 1;
            logger.info("[lid:{}][{}] send msg total {} dstUsers, divided into {} batchs", logIndex, logFlag,
                    dstUsers.size(), batchs);

            int endIndex;
            Set<String> dstUser2Send = null;
            for (int i = 1; i <= batchs; i++) {
                if (i < batchs) {
                    endIndex = i * subscribeMsgBatchMaxCount;
                } else {
                    endIndex = dstUsers.size();
                }

                dstUser2Send = new HashSet<>(dstUsers.subList((i - 1) * subscribeMsgBatchMaxCount, endIndex));
                Result<Long> result = pmclient.asyncSendMsg(logIndex, Starter.getServiceName(), message, dstUser2Send,
                        4, ext);
                if (result.getValue().longValue() != DefaultValues.ID_ERROR) {
                    logger.info(
                            "[lid:{}][{}] the {} batch dstUsers sendMsg success. users:{} msg:{} sendMode:{} ext:{}",
                            logIndex, logFlag, i, dstUser2Send, message.toString(), 4, ext);
                } else {
                    logger.warn(
                            "[lid:{}][{}] the {} batch dstUsers sendMsg fail! users:{} msg:{} sendMode:{} ext:{}",
                            logIndex, logFlag, i, dstUser2Send, message.toString(), 4, ext);
                }
            }

            logger.info("[lid:{}][{}] send pm msg finished ", dstUsers.size());

            return true;
        } catch (Exception e) {
            logger.warn(
                    "[lid:{}][{}] exception happened while asyncSendMsg(con:{}, sid:{}, user:{})  exception detailed:{}...",
                    logIndex, logFlag, con, sid, dstUsers.toString(), e);
            return false;

        }finally {
            mTimer.stop();
        }

    }

    /**
     * Synchronous account push in chunks of 50, in list order: 120 accounts give chunks of 50, 50
     * and 20, and an empty list sends nothing. A chunk whose errcode is not SUCCESS is logged and
     * the next chunk still goes; an exception stops the remaining chunks and is only logged.
     */
    public void sendMsgDealByUser(long logIndex, String con, String sid, List<String> dstUsers, long st, long exp,
            String ext) {
        String logFlag = getClassName() + ".sendMsgDealByAccount";
        Result<List<String>> result = null;

        try {
            Message message = new Message(new Message.Builder().sid(sid).con(con).st(st).exp(exp));
            int maxDstUserNum = 50;
            int mod = dstUsers.size() % maxDstUserNum;
            // Ceiling of size / 50.
            int loopCount = mod == 0 ? dstUsers.size() / maxDstUserNum : (dstUsers.size() / maxDstUserNum + 1);

            int startNum;
            int endNum;
            List<String> dstUser2Send;

            for (int i = 0; i < loopCount; i++) {

                startNum = i * maxDstUserNum;
                // The last chunk ends at the list size rather than at startNum + 50.
                endNum = startNum + maxDstUserNum > dstUsers.size() ? dstUsers.size() : startNum + maxDstUserNum;
                dstUser2Send = new ArrayList<>(dstUsers.subList(startNum, endNum));
                result = pmclient.sendMsgByUser(logIndex, Starter.getServiceName(), "atp", message, dstUser2Send,
                        4, deviceTypes, ext);

                if (result.getErrcode() == ReturnValues.SUCCESS) {
                    logger.info("[lid:{}][{}] sendMsg success. users:{} msg:{} sendMode:{} ext:{}", logIndex, logFlag,
                            dstUser2Send, message.toString(), 4, ext);
                } else {
                    logger.warn(
                            "[lid:{}][{}] network busy! users:{} msg:{} sendMode:{} ext:{} fail reason:{}",
                            logIndex, logFlag, dstUser2Send, message.toString(),
                            4, ext, result.getReason());
                }
            }
        } catch (Exception e) {
            logger.warn(
                    "[lid:{}][{}] exception happened while sendMsg(con:{}, sid:{}, user:{})  exception detailed:{}...",
                    logIndex, logFlag, con, sid, dstUsers.toString(), e);
        }
    }

    /**
     * Device-topic form of sendMsgDealByUser with the same chunking and error handling.
     */
    public void sendMsgDeal(long logIndex, String con, String sid, List<String> dstUsers, long st, long exp, String ext) {
        String logFlag = getClassName() + ".sendMsgDeal";
        Result<List<String>> result = null;

        try {
            Message message = new Message(new Message.Builder().sid(sid).con(con).st(st).exp(exp));

            int maxDstUserNum = 50;
            int mod = dstUsers.size() % maxDstUserNum;
            int loopCount = mod == 0 ? dstUsers.size() / maxDstUserNum : (dstUsers.size() / maxDstUserNum + 1);

            int startNum;
            int endNum;
            List<String> dstUser2Send;

            for (int i = 0; i < loopCount; i++) {

                startNum = i * maxDstUserNum;
                endNum = startNum + maxDstUserNum > dstUsers.size() ? dstUsers.size() : startNum + maxDstUserNum;
                dstUser2Send = new ArrayList<>(dstUsers.subList(startNum, endNum));
                result = pmclient.sendMsg(logIndex, Starter.getServiceName(), message, dstUser2Send,
                        4, ext);

                if (result.getErrcode() == ReturnValues.SUCCESS) {
                    logger.info("[lid:{}][{}] sendMsg success. users:{} msg:{} sendMode:{} ext:{}", logIndex, logFlag,
                            dstUser2Send, message.toString(), 4, ext);
                } else {
                    logger.warn(
                            "[lid:{}][{}] network busy! users:{} msg:{} sendMode:{} ext:{} fail reason:{}",
                            logIndex, logFlag, dstUser2Send, message.toString(),
                            4, ext, result.getReason());
                }
            }
        } catch (Exception e) {
            logger.warn(
                    "[lid:{}][{}] exception happened while sendMsg(con:{}, sid:{}, user:{})  exception detailed:{}...",
                    logIndex, logFlag, con, sid, dstUsers.toString(), e);
        }
    }

    /**
     * Builds push topics from card ids: in UNNEEDCHECKFRI and POLICE_MESSAGE modes card id d1
     * becomes d1/im, and in all other modes a fixed prefix is placed before the card id.
     */
    private List<String> devicesToTopics(long logIndex,
            List<String> devices, int sendMode) {

        String logFlag = getClassName() + ".devicesToTopics";
        List<String> topics = new ArrayList<>();

        if (DefaultValues.UNNEEDCHECKFRI == sendMode
                || DefaultValues.POLICE_MESSAGE == sendMode) {
            for (String device : devices) {
                String topic = device + "/" + "im";
                topics.add(topic);
            }
        } else {
            for (String device : devices) {
                String topic = "xdja/d/" + device + "/" + "im";
                topics.add(topic);
            }
        }

        return topics;
    }

    /**
     * Account topics ignore sendMode: account u1 becomes atp/u1/im.
     */
    private List<String> accountsToTopics(long logIndex, List<String> accounts, int sendMode) {

        String logFlag = getClassName() + ".devicesToTopics";
        List<String> topics = new ArrayList<>();

        for (String account : accounts) {
            String topic = "atp/" + account + "/" + "im";
            topics.add(topic);
        }

        return topics;
    }

    private long sendMsg_Replace(long logIndex, String aUser, String msg, boolean isGroup) {
        return -1;
	}

    /**
     * <p>
     * Moves the user's sorted set and hash from srcNode to destNode while
     * holding the user's lock key on srcNode.
     * </p>
     *
     * @param logIndex
     * @param user
     * @param srcNode
     * @param destNode
     * @return
     */
    private boolean migrateNode(long logIndex, String user, VNode srcNode, VNode destNode) {
        String logFlag = getClassName() + ".mergeNode";
        String sortKey = "ims."+user+".z";    //sorted set
        String hashKey = "ims."+user+".h";    //Hashmap
        long lockStat = 0;
        RedisClient rcSrc = srcNode.getRNode().getDataNode().getRedisClient();
        RedisClient rcDest = destNode.getRNode().getDataNode().getRedisClient();
        // The score counter is aligned before the lock is taken, so it happens even when the lock
        // is then refused.
        if(!setScoreIdOnMigrate(logIndex,rcSrc,rcDest)){
        	logger.warn("[lid:{}][{}] set scoreId fail. srcNode:{} destNode:{}",logIndex,logFlag,srcNode.getNodeName(),destNode.getNodeName());
        	return false;
        }
        try {
            //lock user ,means lock all sub key of this user
            lockStat = rcSrc.setnx(logIndex, user+".lock", "1");
            // Any result other than 1 means the lock key already exists; this call gives up, and
            // its callers sleep waitKeyMaxTime before going on.
            if (lockStat != 1) {
                logger.warn(
                        "[lid:{}][{}] set lock failed key:{}  srcNode:{} destNode:{}",
                        logIndex, logFlag, sortKey, srcNode.getNodeName(),
                        destNode.getNodeName());
                return false;
            }

            // the lock key expires by itself if the migration does not finish
            if(1 != rcSrc.expired(logIndex, user+".lock", keyLockExpired))
            {
            	logger.warn("[lid:{}][{}] set lock exipred failed key:{} expired:{} srcNode:{} destNode:{}",
            			logIndex, logFlag, sortKey, keyLockExpired, srcNode.getNodeName(),
                        destNode.getNodeName());
            }
            // The sorted set moves before the hash; both moves use database 0 and waitKeyMaxTime
            // as timeout.
            if (!rcSrc.migrate(logIndex, rcDest.getHost(), rcDest.getPort(),
                    sortKey, 0, (int) waitKeyMaxTime)) {
                logger.warn(
                        "[lid:{}][{}] migrate fail. key:{} srcNode:{} destNode:{}",
                        logIndex, logFlag, sortKey, srcNode.getNodeName(),
                        destNode.getNodeName());
                return false;
            }
            if(!rcSrc.migrate(logIndex, rcDest.getHost(), rcDest.getPort(),hashKey, 0, (int) waitKeyMaxTime)){
            	logger.warn("[lid:{}][{}] migrate fail. key:{} srcNode:{} destNode:{}",logIndex, logFlag, hashKey, srcNode.getNodeName(),
                        destNode.getNodeName());
            	return false;
            }
        } catch (Exception e) {
            logger.warn(
                    "[lid:{}][{}] failed  key:{} srcNode:{} destNode:{} exception detail{}",
                    logIndex, logFlag, sortKey, srcNode.getNodeName(),
                    destNode.getNodeName(), e);
            return false;
        } finally {
            // Only a lock this call created is deleted, so a lock held by another caller stays in
            // place.
            if (lockStat == 1) {
                rcSrc.del(logIndex, user+".lock");
                logger.debug("[lid:{}][{}] del lock, key:{}", logIndex, logFlag, user+".lock");
            }

        }
        return true;
    }
    
    /**
     * Makes the destination's ims.scoreId.incr counter at least as high as the source's, and one
     * above it when the source was higher. Absent values count as 0. Example: source 500 and
     * destination 120 set the destination to 501; source 100 and destination 300 leave it
     * unchanged. A non-numeric value throws NumberFormatException, which migrateNode does not
     * catch and which reaches the caller's own try block.
     */
    private boolean setScoreIdOnMigrate(long logIndex,RedisClient srcRc,RedisClient destRc){
    	String logFlag = getClassName() + ".setScoreIdOnMigrate";
    	String scoreIdKey = "ims.scoreId.incr";
    	String srcScore = srcRc.get(logIndex, scoreIdKey);
    	Long srcScoreVal = srcScore == null? 0:Long.valueOf(srcScore);
    	String destScore = destRc.get(logIndex, scoreIdKey);
    	Long destScoreVal = destScore == null?0:Long.valueOf(destScore);
    	if(srcScoreVal > destScoreVal){
    		if(destRc.set(logIndex, scoreIdKey,String.valueOf(srcScoreVal+1))){
    			return true;
    		}
    		else
    		{
    			logger.warn("[lid:{}][{}] set scoreId fail.", logIndex,logFlag);
    			return false;
    		}
    	}
    	
    	return true;
    	
    }

    /**
     * <p>
     *     vNodeCur = nmc.getVNode(logIndex, user) ;
     *     vNodeNext = nmc.getNextVNode(logIndex, user);
     *     vNodeNext merge to vNodeCur
     * </p>
     * @param logIndex
     * @param user
     * @param msgId
     * @param msgBean
     */
    private long sendMsg_ADD(long logIndex, String user, String msgId, IMMsgBean msgBean, boolean isGroup) {

        // ADD-state single store returning setAMsg's codes: -1 bad type or error, -3 state
        // unchanged, -4 message not found, -5 sender mismatch, -2 type-20 update done with nothing
        // stored, else the stored list length. The same update-then-store sequence runs on the
        // current node in three cases: a lock on the next node, the sorted set already on the
        // current node, or after moving the keys from next to current.
        String logFlag = getClassName() + ".sendMsg_ADD";

        VNode vNodeCur = nmc.getVNode(logIndex, user);
        RedisClient rcCur = vNodeCur.getRNode().getDataNode().getRedisClient();
        VNode vNodeNext = nmc.getNextVNode(logIndex, user);
        RedisClient rcNext = vNodeNext.getRNode().getDataNode().getRedisClient();
        String sortKey = "ims."+user+".z";

        try {
            if (rcNext.exists(logIndex, user+".lock").value) {
                safeSleep(logIndex, waitKeyMaxTime);
                logger.debug("[lid:{}][{}] no migration! user：{}, node:{}, msg:{}",
                            logIndex, logFlag, user, vNodeCur.getNodeName(),
                            JSON.toJSONString(msgBean));
                // Runs before storing so that a failed state update stops the write.
                int updateRes = updateMsgStat(logIndex, user, msgBean, rcCur, isGroup);

                if (updateRes == -1) {  //消息类型参数错误
                    return -1;

                } else if (updateRes == 0) {  //消息状态一致或者更新失败
                    return -3;

                } else if (updateRes == -2) { //msgid不存在
                    return -4;

                } else if (updateRes == -3) {  //sender_id和本地库里的对不上，不允许跟新消息状态
                    return -5;
                }

                //消息状态更新成功的话直接返回-2，不用再将消息放入redis
                if (msgBean.getT() == 20) {
                    return -2;
                }

                return rcCur.setMsgsByLua(logIndex, user, String.valueOf(msgId),
                        JSON.toJSONString(msgBean));

            }

            // A sorted set already on the current node means no move is needed.
            ResBool resKey = rcCur.exists(logIndex, sortKey);
            if (resKey.value) {
                logger.debug("[lid:{}][{}] user：{}, node:{}", logIndex,
                        logFlag, user, vNodeCur.getNodeName());
                int updateRes = updateMsgStat(logIndex, user, msgBean, rcCur, isGroup);
                if (updateRes == -1) {  //消息类型参数错误

                    return -1;
                } else if (updateRes == 0) {  // 消息状态一致或者更新失败

                    return -3;
                } else if (updateRes == -2) {  //msgid不存在

                    return -4;
                } else if (updateRes == -3) {  //sender_id和本地库里的对不上，不允许跟新消息状态
                    return -5;
                }

                //消息状态更新成功的话直接返回-2，不用再将消息放入redis
                if (msgBean.getT() == 20) {

                    return -2;
                }
                return rcCur.setMsgsByLua(logIndex, user, msgId,
                        JSON.toJSONString(msgBean));
            }
            
            // Moves from next to current; on failure it waits, then updates and writes on the
            // current node anyway.
            if(!migrateNode(logIndex, user, vNodeNext, vNodeCur)) {
                logger.warn(
                        "[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}",
                        logIndex, logFlag, sortKey, vNodeCur.getNodeName(),
                        vNodeNext.getNodeName());
                safeSleep(logIndex, waitKeyMaxTime);
            }

            // Only logged; a non-numeric msgId throws here and the catch returns -1.
            Double score = Double.valueOf(msgId);

            int updateRes = updateMsgStat(logIndex, user, msgBean, rcCur, isGroup);
            if (updateRes == -1) {  //消息类型参数错误

                return -1;
            } else if (updateRes == 0) {  // 消息状态一致或者更新失败

                return -3;
            } else if (updateRes == -2) {  //msgid不存在

                return -4;
            } else if (updateRes == -3) {  //sender_id和本地库里的对不上，不允许跟新消息状态
                return -5;
            }

            //消息状态更新成功的话直接返回-2，不用再将消息放入redis
            if (msgBean.getT() == 20) {

                return -2;
            }
            long zcount = rcCur.setMsgsByLua(logIndex, user, String.valueOf(msgId), JSON.toJSONString(msgBean));
            if (-1 == zcount){
                logger.warn(
                        "[lid:{}][{}] failed zadd key:{} score:{} member:{} currNode:{} nextNode:{}",
                        logIndex, logFlag, sortKey, score,
                        JSON.toJSONString(msgBean), vNodeCur.getNodeName(),
                        vNodeNext.getNodeName());
            }

            return zcount;
            
        }catch(Exception e) {
            logger.warn("[lid:{}][{}] {} failed , key:{} currNode:{} nextNode:{}, exception:{}", 
                    logIndex, logFlag, user+".lock", vNodeCur.getNodeName(),vNodeNext.getNodeName(),e);
            return -1;
        }
    }

    /**
     * <p>
     *     vNodeCur = nmc.getVNode(logIndex, user) ;
     *      vNodeNext = nmc.getNextVNode(logIndex, user);
     *     vNodeCur merge to vNodeNext
     * </p>
     * @param logIndex
     * @param user
     * @param msgId
     * @param msgBean
     */
    private long sendMsg_Del(long logIndex, String user, String msgId, IMMsgBean msgBean, boolean isGroup) {
        // In DEL state the current node's data moves to the next node, so new messages are always
        // written to the next node. A lock on the current node means the move is running: wait,
        // then write. A current node without the sorted set has nothing left to move. Otherwise
        // migrate first, and on failure wait and write anyway. updateMsgStat is given the next
        // node's client in every branch, as the data is there or has just moved there.
        String logFlag = getClassName() + ".sendMsg_Del";

        String sortKey = "ims."+user+".z";
        VNode vNodeCur = nmc.getVNode(logIndex, user);
        RedisClient rcCur = vNodeCur.getRNode().getDataNode().getRedisClient();
        VNode vNodeNext = nmc.getNextVNode(logIndex, user);
        RedisClient rcNext = vNodeNext.getRNode().getDataNode()
                .getRedisClient();
        try {
            // In DEL state the current node is the source of the move, so its lock is the one
            // checked.
            if (rcCur.exists(logIndex, user+".lock").value) {
                safeSleep(logIndex, waitKeyMaxTime);
                logger.debug("[lid:{}][{}] user：{}, node:{}", logIndex,
                        logFlag, user, vNodeNext.getNodeName());
                int updateRes = updateMsgStat(logIndex, user, msgBean, rcNext, isGroup);
                if (updateRes == -1) {  //消息类型参数错误

                    return -1;
                } else if (updateRes == 0) {  // 消息状态一致或者更新失败

                    return -3;
                } else if (updateRes == -2) {  //msgid不存在

                    return -4;
                } else if (updateRes == -3) {  //sender_id和本地库里的对不上，不允许跟新消息状态

                    return -5;
                }

                //消息状态更新成功的话直接返回-2，不用再将消息放入redis
                if (msgBean.getT() == 20) {

                    return -2;
                }
                return rcNext.setMsgsByLua(logIndex, user, msgId, JSON.toJSONString(msgBean));

            }

            ResBool resKey = rcCur.exists(logIndex, sortKey);

            if (!resKey.value) {
                logger.debug("[lid:{}][{}] user：{}, node:{}", logIndex,
                        logFlag, user, vNodeNext.getNodeName());
                
                int updateRes = updateMsgStat(logIndex, user, msgBean, rcNext, isGroup);
                if (updateRes == -1) {  //消息类型参数错误

                    return -1;
                } else if (updateRes == 0) {  // 消息状态一致或者更新失败

                    return -3;
                } else if (updateRes == -2) {  //msgid不存在

                    return -4;
                } else if (updateRes == -3) {  //sender_id和本地库里的对不上，不允许跟新消息状态
                    return -5;
                }

                //消息状态更新成功的话直接返回-2，不用再将消息放入redis
                if (msgBean.getT() == 20) {

                    return -2;
                }
                return rcNext.setMsgsByLua(logIndex, user, msgId, JSON.toJSONString(msgBean));
            }
            
            if(!migrateNode(logIndex, user, vNodeCur, vNodeNext)) {
                logger.warn(
                        "[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}",
                        logIndex, logFlag, sortKey, vNodeCur.getNodeName(),
                        vNodeNext.getNodeName());
                safeSleep(logIndex, waitKeyMaxTime);
            }

            Double score = Double.valueOf(msgId);
            int updateRes = updateMsgStat(logIndex, user, msgBean, rcNext, isGroup);
            if (updateRes == -1) {  //消息类型参数错误

                return -1;
            } else if (updateRes == 0) {  // 消息状态一致或者更新失败

                return -3;
            } else if (updateRes == -2) {  //msgid不存在

                return -4;
            } else if (updateRes == -3) {  //sender_id和本地库里的对不上，不允许跟新消息状态
                return -5;
            }

            //消息状态更新成功的话直接返回-2，不用再将消息放入redis
            if (msgBean.getT() == 20) {

                return -2;
            }

            long zcount = rcNext.setMsgsByLua(logIndex, user, msgId, JSON.toJSONString(msgBean));
            if (-1 == zcount){
                logger.warn(
                        "[lid:{}][{}] failed zadd key:{} score:{} member:{} currNode:{} nextNode:{}",
                        logIndex, logFlag, sortKey, score,
                        JSON.toJSONString(msgBean), vNodeCur.getNodeName(),
                        vNodeNext.getNodeName());
            }

            return zcount;
            
        }catch(Exception e) {
            logger.warn("[lid:{}][{}] {} failed , key:{} currNode:{} nextNode:{}, exception:{}", 
                    logIndex,logFlag, user+".lock", vNodeCur.getNodeName(),vNodeNext.getNodeName(),e);
            return -1;
        }
    }
    
    /**
     * Applies a state change only for type 16, type 20 or types with bit 0x80, returning 2 for all
     * others so callers go on to store. The content field is passed where the target message id
     * belongs, with stat, sender and type. A Redis result of -2 sends the update to MySQL;
     * afterwards, for types without bit 0x80, -3 becomes -2, so a sender mismatch reads as a
     * message not found.
     */
    private int updateMsgStat(long logIndex, String user, IMMsgBean msgBean, RedisClient rcCur, boolean isGroup) {
        String logFlag = getClassName() + ".updateMsgStat";
        if (!(msgBean.getT() == 16
                || msgBean.getT() == 20
                || (msgBean.getT() & 0x80) == 0x80)) {
            return 2;
        }

        logger.debug("[lid:{}][{}] update msg state. user:{}, msg:{}", logIndex, logFlag, user,
                JSON.toJSONString(msgBean));
        int res = rcCur.updateMsgStateByLua(logIndex, user, msgBean.getC(),
                msgBean.getStat(), msgBean.getF(), msgBean.getT());

        logger.info("[lid:{}][{}] update msg state res:{}, user:{}, msg:{}", logIndex, logFlag, res, user,
                JSON.toJSONString(msgBean));

        //msgid在redis中不存在时，到数据库中更新该消息的状态
        if (-2 == res) {

            logger.info("[lid:{}][{}] update msg from db, user:{}, msg:{}", logIndex, logFlag, user,
                    JSON.toJSONString(msgBean));

            // isGroup picks the MySQL procedure; the group form is keyed on sender and message id
            // without the receiver.
            res = updateMsgStatFromDB(logIndex, user, msgBean.getC(),
                    msgBean.getStat(), msgBean.getF(),isGroup);
        }

        if ((msgBean.getT() & 0x80) != 0x80) {  //更新状态，而不是更新回执
            if (res == -3) {
                res = -2;
            }
        }

        return res;
    }

    /**
     * Updates a message state in the MySQL shard picked by the CRC32 of dstUser, over the write
     * connection: group updates call p_update_groupstat with sender, message id and state, others
     * p_update_msgstat with receiver, sender, message id and state. The first row's ret_value,
     * parsed as an int, is returned; no shard, no connection, no rows or an unparsable value give
     * -1, which callers report as a parameter error.
     */
    public int updateMsgStatFromDB(long logIndex, String dstUser, String msgId,
        int msgState, String srcUser, boolean isGroup) {

        String logFlag = getClassName() + ".updateMsgStatFromDB";

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(DataCenter.class, logFlag);

        CRC32 crc32 = new CRC32();
        crc32.update(dstUser.getBytes());

        Sharding dstSharding = getShardingByCrC32(logIndex, crc32.getValue());
        if (dstSharding == null) {
            logger.warn("[lid:{}][{}] cannot find sharding for dstuser:{}",
                logIndex, logFlag, dstUser);
            return -1;
        }

        DbHelper writeDb = dstSharding.GetWriteDb(logIndex);
        if (writeDb == null) {
            logger.warn("[lid:{}][{}] cannot get db for dstuser:{}", logIndex,
                logFlag, dstUser);
            return -1;
        }

        ArrayList<HashMap<String, String>> ret_db = null;

        //调用不同的数据库方法，去更新消息状态
        if (isGroup) {
            String querySql = " CALL p_update_groupstat(?,?,?)";
            Object[] params = {srcUser, msgId, msgState};
            ret_db = writeDb.querySql(logIndex, querySql, params);
        } else {
            String querySql = " CALL p_update_msgstat(?,?,?,?)";
            Object[] params = {dstUser, srcUser, msgId, msgState};
            ret_db = writeDb.querySql(logIndex, querySql, params);
        }

        // An empty or null result set counts as failure.
        if (ret_db == null || ret_db.isEmpty()) {
            logger.warn(
                "[lid:{}][{}] execute p_update_msgstat fail, dstuser:{}, msgId:{}, msgState:{}",
                logIndex, logFlag, dstUser, msgId, msgState);
            return -1;
        }
        // Only the first row is read.
        String resStr = ret_db.get(0).get("ret_value");

        int res;
        try {
            res = Integer.valueOf(resStr);
        } catch (Exception e) {
            logger.warn(
                "[lid:{}][{}] p_update_msgstat result error, dstuser:{}, msgId:{}, msgState:{}, ret_db:{}, Exception:{}",
                logIndex, logFlag, dstUser, msgId, msgState,
                ret_db.toString(), e);
            mTimer.stop();
            return -1;
        }

        logger.info(
            "[lid:{}][{}] dstuser:{}, msgId:{}, msgState:{}, res:{}",
            logIndex, logFlag, dstUser, msgId, msgState, res);

        mTimer.stop();

        return res;
    }

    /**
     * <p>
     *     Updates the message state if needed, then stores the message on
     *     the user's current node.
     * </p>
     * @param logIndex
     * @param user
     * @param msgId
     * @param msgBean
     */
    private long sendMsgNormal(long logIndex, String user, long msgId, IMMsgBean msgBean, boolean isGroup) {
        // Every result outside the four mapped codes leads to the store below, a type-20 update
        // included.
        String logFlag = getClassName() + ".sendMsgNormal";
        VNode vNode = nmc.getVNode(logIndex, user);
        RedisClient rcCur = vNode.getRNode().getDataNode().getRedisClient();

        logger.debug("[lid:{}][{}] user：{}, node:{}", logIndex, logFlag, user,
                                vNode.getNodeName());

        int updateRes = updateMsgStat(logIndex, user, msgBean, rcCur, isGroup);

        if (updateRes == -1) {  //消息类型参数错误

            return -1;
        } else if (updateRes == 0) {  // 消息状态一致或者更新失败

            return -3;
        } else if (updateRes == -2) {  //msgid不存在

            return -4;
        } else if (updateRes == -3) {  //sender_id和本地库里的对不上，不允许跟新消息状态

            return -5;
        }

        //将消息放入redis
        return rcCur.setMsgsByLua(logIndex, user, String.valueOf(msgId), JSON.toJSONString(msgBean));
    }
    
    /**
     * Trims a user's Redis list through the node-state branch and returns what the Lua script
     * returns, or null on an unknown state or an exception. Zero or negative arguments take the
     * configured defaults; for example a statKeepLen of 0 becomes expel_stat_keep_len.
     */
    public List<String> expelMsg(long logIndex, String user, int statKeepLen, int lowerLimit) {
        
        String logFlag = getClassName() + ".expelMsg";
        
        int skl = statKeepLen <= 0 ? this.expel_stat_keep_len : statKeepLen;
        int ll = lowerLimit <= 0 ? this.expel_del_lower_len : lowerLimit;
        
        try {
                VNode vNode = nmc.getVNode(logIndex, user);
                switch (vNode.getNodeState()) {
                    case NORMAL:
                        return expelMsg_Normal(logIndex, user, skl, ll);
                    case ADD:
                        return expelMsg_ADD(logIndex, user, skl, ll);
                    case DEL:
                        return expelMsg_Del(logIndex, user, skl, ll);
                    case REPLACE:
                        return expelMsg_Replace(logIndex, user, skl, ll);
                    default:
                        return null;
                }
            } catch (Exception ex) {
                logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
                return null;
            }
    }
    
    /**
     * Single-node expel on the user's current node.
     */
    private List<String> expelMsg_Normal(long logIndex, String user, int statKeepLen, int lowerLimit) {
        String logFlag = getClassName() + ".expelMsg_Normal";
        VNode vNode = nmc.getVNode(logIndex, user);
        RedisClient rc = vNode.getRNode().getDataNode().getRedisClient();
        logger.debug("[lid:{}][{}] user：{}, statKeepLen:{}, lowerLimit:{}, node:{}", logIndex, logFlag, user, statKeepLen, lowerLimit,
                vNode.getNodeName());
        return rc.expelMsgsByLua(logIndex, user, statKeepLen, lowerLimit);
    }

    /**
     * DEL-state expel with the routing of getMsg_Del: a lock on the current node means wait and
     * expel on the next node; no sorted set on the next node means move current to next first; the
     * expel always runs on the next node.
     */
    private List<String> expelMsg_Del(long logIndex, String user, int statKeepLen, int lowerLimit) {
        String logFlag = getClassName() + ".expelMsg_Del";

        String sortKey = "ims."+user+".z";
        VNode vNodeCur = nmc.getVNode(logIndex, user);
        RedisClient rcCur = vNodeCur.getRNode().getDataNode().getRedisClient();
        VNode vNodeNext = nmc.getNextVNode(logIndex, user);
        RedisClient rcNext = vNodeNext.getRNode().getDataNode()
                .getRedisClient();

        try {

            if (rcCur.exists(logIndex, user+".lock").value) {
                safeSleep(logIndex, waitKeyMaxTime);
                logger.debug(
                        "[lid:{}][{}] user：{}, statKeepLen:{}, lowerLimit:{}, node:{}",
                        logIndex, logFlag, user, statKeepLen, lowerLimit,
                        vNodeNext.getNodeName());
                return rcNext.expelMsgsByLua(logIndex, user, statKeepLen, lowerLimit);
            }

            // A sorted set on the next node means the move already happened.
            if (!rcNext.exists(logIndex, sortKey).value) {
                logger.debug("[lid:{}][{}] user: {},data migration:{} -> {}",
                        logIndex, logFlag,user,vNodeCur.getNodeName(),vNodeNext.getNodeName());
                if (!migrateNode(logIndex, user, vNodeCur, vNodeNext)) {
                    logger.warn(
                            "[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}",
                            logIndex, logFlag, sortKey, vNodeCur.getNodeName(),
                            vNodeNext.getNodeName());
                    safeSleep(logIndex, waitKeyMaxTime);
                }
            } else {
                logger.debug("[lid:{}][{}] expel msg from next node :{}", logIndex, logFlag,
                        vNodeNext.getNodeName());
            }
            return rcNext.expelMsgsByLua(logIndex, user, statKeepLen, lowerLimit);
        }catch(Exception e) {
            logger.warn("[lid:{}][{}] {} failed , key:{} currNode:{} nextNode:{}, exception:{}", 
                    logIndex,logFlag, user+".lock", vNodeCur.getNodeName(),vNodeNext.getNodeName(),e);
            return null;
        }
    }

    /**
     * ADD-state expel with the routing of getMsg_ADD, always ending on the current node.
     */
    private List<String> expelMsg_ADD(long logIndex, String user, int statKeepLen, int lowerLimit) {
        String logFlag = getClassName() + ".getMsg_ADD";

        VNode vNodeCur = nmc.getVNode(logIndex, user);
        RedisClient rcCur = vNodeCur.getRNode().getDataNode().getRedisClient();
        VNode vNodeNext = nmc.getNextVNode(logIndex, user);
        RedisClient rcNext = vNodeNext.getRNode().getDataNode()
                .getRedisClient();

        String sortKey = "ims."+user+".z";

        try {
            ResBool resBool = rcNext.exists(logIndex, user+".lock");
            if (resBool.value) {
                safeSleep(logIndex, waitKeyMaxTime);
                logger.debug(
                        "[lid:{}][{}] user：{}, statKeepLen:{}, lowerLimit:{}, node:{}",
                        logIndex, logFlag, user, statKeepLen, lowerLimit,
                        vNodeCur.getNodeName());
                return rcCur.expelMsgsByLua(logIndex, user, statKeepLen, lowerLimit);
            }

            ResBool resKey = rcCur.exists(logIndex, sortKey);
            if (resKey.value) {
                return rcCur.expelMsgsByLua(logIndex, user, statKeepLen, lowerLimit);
            }

            // Moves from next to current before expelling on the current node, after a wait if the
            // move failed.
            if (!migrateNode(logIndex, user, vNodeNext, vNodeCur)) {
                logger.warn(
                        "[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}",
                        logIndex, logFlag, sortKey, vNodeCur.getNodeName(),
                        vNodeNext.getNodeName());
                safeSleep(logIndex, waitKeyMaxTime);
            }
            return rcCur.expelMsgsByLua(logIndex, user, statKeepLen, lowerLimit);
        }catch(Exception e) {
            logger.warn("[lid:{}][{}] {} failed , key:{} currNode:{} nextNode:{}, exception:{}", 
                    logIndex, logFlag, user+".lock", vNodeCur.getNodeName(),vNodeNext.getNodeName(),e);
            return null;
        }
    }

    private List<String> expelMsg_Replace(long logIndex, String user, int statKeepLen, int lowerLimit) {
        return null;
    }
    
    /**
     * Deletes messages for user from startId through the node-state branch and returns the count
     * deleted; quantity reaches only the ADD and DEL paths, where it is logged, and an unknown
     * state returns 0.
     */
    public int delMsg(long logIndex, String user, String startId, int quantity) {
        VNode vNode = nmc.getVNode(logIndex, user);
        switch (vNode.getNodeState()) {
            case NORMAL:
                return delMsg_Normal(logIndex, user, startId);
            case ADD:
                return delMsg_ADD(logIndex, user, startId, quantity);
            case DEL:
                return delMsg_Del(logIndex, user, startId, quantity);
            case REPLACE:
                return delMsg_Replace(logIndex, user, startId, quantity);
            default:
                return 0 ;
        }
    }

    private int delMsg_Replace(long logIndex, String user, String startId, int quantity) {
        return 0;
    }

    /**
     * ADD state: with a move lock on the next node, delete on the current node after waiting.
     * Otherwise delete on the current node first; if nothing was removed and the next node still
     * holds members in its sorted set, move next to current and delete again. Exceptions, and the
     * case where neither node has the set, give 0.
     */
    private int delMsg_ADD(long logIndex, String user, String startId, int quantity) {
        String logFlag = getClassName() + ".delMsg_ADD";
        String sortKey = "ims."+user+".z";
        VNode vNodeCur = nmc.getVNode(logIndex, user);
        RedisClient rcCur = vNodeCur.getRNode().getDataNode().getRedisClient();
        VNode vNodeNext = nmc.getNextVNode(logIndex, user);
        RedisClient rcNext = vNodeNext.getRNode().getDataNode().getRedisClient();
        int delNum = 0;

        try {
            if (rcNext.exists(logIndex, user+".lock").value) {
                safeSleep(logIndex, waitKeyMaxTime);
                delNum = rcCur.delMsgsByLua(logIndex, user, startId);
                logger.debug(
                        "[lid:{}][{}] user：{}, startId:{}, quantity:{}, node:{}",
                        logIndex, logFlag, user, startId, quantity,
                        vNodeCur.getNodeName());
            }else {
                //先尝试从当前节点进行删除消息操作
                delNum = rcCur.delMsgsByLua(logIndex, user, startId);

                if (delNum <= 0) {
                    // The range 0 to -1 reads every member just to learn whether the set is
                    // non-empty.
                    Set<String> nextMsgIds = rcNext.zrange(logIndex, sortKey,0,-1);
                    //下一节点存在消息时，将其迁移到当前节点
                    if ( nextMsgIds != null && nextMsgIds.size() > 0 ) {
                        if (!migrateNode(logIndex, user, vNodeNext, vNodeCur)) {
                            logger.warn(
                                    "[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}",
                                    logIndex, logFlag, sortKey, vNodeCur.getNodeName(),
                                    vNodeNext.getNodeName());
                            safeSleep(logIndex, waitKeyMaxTime);
                        }
                        // Second delete on the current node, after the move or after a failed move
                        // and a wait.
                        delNum = rcCur.delMsgsByLua(logIndex, user, startId);
                    } else {
                        logger.debug("[lid:{}][{}] cannot find message set for user:{} from node:{} to node:{}", logIndex,
                                logFlag,user,vNodeNext.getNodeName(),vNodeCur.getNodeName());
                        delNum = 0; //两个节点里都没有该用户的消息
                    }
                }
            }
        }catch(Exception e) {
            logger.warn("[lid:{}][{}] failed  key:{} currNode:{} nextNode:{}, exception:{}", 
                    logIndex, logFlag, sortKey, vNodeCur.getNodeName(), vNodeNext.getNodeName(),e);
            delNum = 0;
        }
        return  delNum;
    }

    /**
     * DEL state: deletes always run on the next node. A lock on the current node means wait first;
     * members already on the next node mean delete there at once; otherwise move current to next,
     * then delete. Exceptions give 0.
     */
    private int delMsg_Del(long logIndex, String user, String startId, int quantity) {
        String logFlag = getClassName() + ".delMsg_Del";

        String sortKey = "ims." + user + ".z";
        VNode vNodeCur = nmc.getVNode(logIndex, user);
        RedisClient rcCur = vNodeCur.getRNode().getDataNode().getRedisClient();
        VNode vNodeNext = nmc.getNextVNode(logIndex, user);
        RedisClient rcNext = vNodeNext.getRNode().getDataNode().getRedisClient();

        int delNum = 0;
        try {
            if (rcCur.exists(logIndex, user+".lock").value) {
                safeSleep(logIndex, waitKeyMaxTime);
                delNum = rcNext.delMsgsByLua(logIndex, user, startId);
                logger.debug("[lid:{}][{}] user：{}, startId:{}, quantity:{}, node:{}", logIndex, logFlag, user,
                        startId, quantity, vNodeNext.getNodeName());
            } else {
                Set<String> nextMsgs = rcNext.zrange(logIndex, sortKey, 0, -1);
                //下一节点存在消息的话，直接在下一节点进行删除
                if (nextMsgs != null && nextMsgs.size() > 0) {
                    delNum = rcNext.delMsgsByLua(logIndex, user, startId);
                    logger.debug("[lid:{}][{}] user：{}, startId:{}, quantity:{}, node:{}", logIndex, logFlag, user,
                            startId, quantity, vNodeNext.getNodeName());
                } else {
                    logger.debug("[lid:{}][{}] user: {},data migration:{} -> {}", logIndex, logFlag, user,
                            vNodeCur.getNodeName(), vNodeNext.getNodeName());
                    if (!migrateNode(logIndex, user, vNodeCur, vNodeNext)) {
                        logger.warn("[lid:{}][{}] failed mergeNode key:{} currNode:{} nextNode:{}", logIndex, logFlag,
                                sortKey, vNodeCur.getNodeName(), vNodeNext.getNodeName());
                        safeSleep(logIndex, waitKeyMaxTime);
                    }

                    delNum = rcNext.delMsgsByLua(logIndex, user, startId);
                }
            }
        }catch(Exception e) {
            logger.warn("[lid:{}][{}] {} failed , key:{} currNode:{} nextNode:{}, exception:{}", logIndex,logFlag, sortKey,
                    vNodeCur.getNodeName(),vNodeNext.getNodeName(),e);
            delNum = 0;
        }
        return  delNum;
    }

    /**
     * NORMAL state: one Lua delete on the current node.
     */
    private int delMsg_Normal(long logIndex, String user, String startId) {
        String logFlag = getClassName() + ".delMsg_Normal";
        VNode vNode = nmc.getVNode(logIndex, user);
        RedisClient rc = vNode.getRNode().getDataNode().getRedisClient();
        logger.debug("[lid:{}][{}] delete msg from node:{}", logIndex, logFlag,
                vNode.getNodeName());
        return rc.delMsgsByLua(logIndex, user, startId);
    }
    
    /**
     * Closes the RabbitMQ channel and connection, then the Redis client of each real node entry,
     * then stops fixedThreadPool from taking new tasks; tasks already queued may still run after
     * the Redis clients are shut down.
     */
    public void shutdown(long logIndex) {
        String logFlag = getClassName() + "shutdown";
        
        try {
            // A failure closing RabbitMQ is logged, and the Redis and pool steps still run.
            mqSender.closeChannel();
            RabbitMqClient.getInstance().closeConnection();
        }catch(Exception e) {
            logger.warn("[lid:{}][{}] close rabbitmq connection or channel fail! Exception detail:{}", 
                    logIndex,logFlag,e);
        }
        
        Map<String, RNode> rNodesMap = nmc.getrNodesMap();
        for (Map.Entry<String, RNode> entry :rNodesMap.entrySet()) {
            entry.getValue().getDataNode().getRedisClient().shutDown(logIndex);
        }
        fixedThreadPool.shutdown();
    }

    public String getNodesInfo(long logIndex) {
        return nmc.getNodesInfo(logIndex);
    }

    /**
     * Delegated to NodesManagerCenter, whose node states drive the NORMAL, ADD and DEL branches in
     * this class.
     */
    public boolean setNodeStatus(long logIndex, String nodeName, WorkState newState) {
        return nmc.setNodeStatus(logIndex, nodeName, newState);
    }
    
    /**
     * Reports the RabbitMQ settings for display; the password is left out.
     */
    public String getMqNodeInfo(long logIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append("login_name:").append(mq_login_name)
        .append("\turl:").append(mq_url)
        .append("\tqueue_name:").append(mq_queue_name)
        .append("\ttopic:").append(mq_topic)
        .append("\tThreadSize:").append(mq_setThreadSize);
        
        return sb.toString();
    }

    public boolean addNode(long logIndex, String nodeName, int vNodeNum, String host, int port) {
        return nmc.addNode(logIndex, nodeName, vNodeNum, host, port);
    }
    
    /**
     * Length of the user's list on the current virtual node, whatever its state;
     * getMsgMysqlAndRedis uses it to decide on MySQL reads.
     */
    private final int getMsgLen(long logIndex, String user) {
    	   String logFlag = getClassName() + ".getMsgLen";
       			VNode vNode = nmc.getVNode(logIndex, user);
       			RedisClient rcCur = vNode.getRNode().getDataNode()
                 .getRedisClient();
       			logger.debug("[lid:{}][{}] user：{}, node:{}", logIndex, logFlag, user,
                 vNode.getNodeName());
       			return rcCur.getMsgLenByLua(logIndex, user);
    }
    
    /**
     * <p>
     * 返回固定的登录成功结果
     * </p>
     */
    public Map<String, String> login(long logIndex, String user, String devId) {
        String logFlag = getClassName() + ".login";
        Map<String, String> resMap = new HashMap<>();
        
        resMap.put("errcode", "success");

        JSONObject json = new JSONObject();
        json.put("chg", 0);
        json.put("lastdev", null);
        json.put("sst", System.currentTimeMillis());

        resMap.put("errdesc", json.toJSONString());
        
        return resMap;
        
    }
    
    /**
     * <p>
     * 返回固定的登出成功结果
     * </p>
     */
    public Map<String, String> logout(long logIndex, String user,
                                      String devId) {
        String logFlag = getClassName() + ".logout";
        Map<String, String> mapResp = new HashMap<>();
        mapResp.put("res", "success");
        mapResp.put("errdesc", "{\"value\":\"ok\"}");
        
        return mapResp;
    }
    
    /**
     * Returns the Redis info string of the user's current node, not a node name.
     */
    public String getNodeForUser(long logIndex, String user) {
        return  nmc.getVNode(logIndex, user).getRNode().getDataNode()
                .getRedisClient().getRedisInfo(logIndex);
    }

    /**
     * CRC32 of the value's default-charset bytes; a blank value logs an error and gives 0, which
     * getTopicByCrC32 maps to topic number 1.
     */
    private long getCRC32(long logIndex, String value) {
        String logFlag = getClassName() + ".getCRC32";
        if (StringUtils.isBlank(value))
        {
            logger.error("[lid:{}][{}] parameter is null", logIndex, logFlag);
            return 0;
        }

        CRC32 crc32 = new CRC32();
        crc32.update(value.getBytes());
        return crc32.getValue();
    }

    /**
     * Picks the persist topic: mq_topic followed by a number from 1 to mq_queue_num. Example: 4
     * queues and CRC32 3000000005 give 3000000005 mod 4 + 1 = 2, so the topic is mq_topic with "2"
     * appended.
     */
    private String getTopicByCrC32(long logIndex, long vCRC32) {

        String logFlag = getClassName() + ".getTopicByCrC32";

        int hashRes = (int) (Math.abs(vCRC32) % mq_queue_num) + 1;

        logger.debug("[lid:{}][{}] the sharding topic value is: {}",
                logIndex, logFlag, hashRes);

        return mq_topic.concat(String.valueOf(hashRes));
    }
}
