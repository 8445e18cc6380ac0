/*
 * Wraps a push-platform client as a Spring bean. init builds a PMClient from the configured host
 * and port unless the XPUSH_OPEN switch is 0, and checks it with an echo round-trip; shutDown
 * releases it with the same initReqId. The send, status and delete methods each build a fresh
 * request id, turn pushIds into topics through configured format templates and pass the configured
 * caller id; the send methods reduce the client's reply to 0 for success or -1 for failure and log
 * rather than throw. The pushApiBoth flag is read once when the bean is created. It decides
 * whether the combining methods call only the 1.0 API or both the 2.0 and 1.0 APIs; when both run,
 * the combined call succeeds if either does.
 */
package com.ralvalor.eoa.util;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.PnException;
import com.ralvalor.pushmanagerclient.start.Message;
import com.ralvalor.pushmanagerclient.start.PMClient;
import com.ralvalor.pushmanagerclient.start.Result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PushUtil {

    private static Logger logger = LoggerFactory.getLogger(PushUtil.class);
    /**
     * Keys looked up in ConfigLoadSystem; the two topic keys and the status key hold String.format
     * templates with one placeholder, which is filled with a pushId.
     */
    private static final String XPUSH_OA_OFFLINE_TOPIC = "XPUSH_OA_OFFLINE_TOPIC";
    private static final String XPUSH_OA_OFFLINE_TOPIC_V2 = "XPUSH_OA_OFFLINE_TOPIC_V2";
    private static final String XPUSH_OA_CHECK_ONLINE_STATUS = "XPUSH_OA_CHECK_ONLINE_STATUS";
    private static final String XPUSH_OA_SID = "XPUSH_OA_SID";
    private static final String XPUSH_HOST = "XPUSH_HOST";
    private static final String XPUSH_PORT = "XPUSH_PORT";
    private static final String XPUSH_OPEN = "XPUSH_OPEN";
    // 用户在线
    public static final int ONLINE = 1;
    // 用户离线
    public static final int OFFLINE = 2;
    //用户在线状态未知
    public static final int UNKNOWLINE = -1;

    /**
     * Stays null when the switch is off or when reading host or port throws before the constructor
     * runs; every method except delMsg dereferences it without a null check.
     */
    private PMClient pmClient = null;
    //初始化时使用的全局requestId
    private long initReqId = 0L;
    /**
     * Device types and app id are passed only to the 2.0 (ByUser and getOnlineStatus) client
     * calls.
     */
    private final static String PM_DEV_TYPE_ANDROID = "ad";
    private final static String PM_DEV_TYPE_PC = "pc";
    private final static String APPID = "eoa";

    //推送1.0与2.0同时启用
    Boolean pushApiBoth = ConfigLoadSystem.getBoolean("PUSH_API_BOTH",false);
    
    /**
     * Runs once after construction. Every failure inside the try is caught and logged, including
     * the PnException thrown for a false init or a wrong echo, so startup continues without a
     * working client.
     */
    @PostConstruct
    public final void init() throws PnException {
        if (ConfigLoadSystem.getIntValue(XPUSH_OPEN,1) == 0) {
            logger.warn("推送开关关闭、不能使用推送功能。");
            return;
        }
        if (ConfigLoadSystem.getIntValue(XPUSH_OPEN,1) == 0) {
            return;
        }
        // Millisecond time shifted left by five decimal digits plus a random suffix from 0 to
        // 99999; for example, time 2 and random 37 give 200037. Every request id in this class
        // uses this formula, and initReqId is kept so that shutDown passes the same id.
        initReqId = (System.currentTimeMillis() * 100000)
                + (new Random().nextInt(100000));
        try {
            String host = ConfigLoadSystem.getStringValue(XPUSH_HOST);
            int port = ConfigLoadSystem.getIntValue(XPUSH_PORT);
            // pmClient is assigned before pmClient.init runs, so the field stays set even when
            // init returns false.
            if (null == pmClient) {
                logger.info("初始化推送客户端");
                pmClient = new PMClient(host, port);
                boolean init = pmClient.init(initReqId);
                if(!init){
                    logger.error("初始化推送客户端失败");
                    throw new PnException("初始化推送客户端失败");
                }else {
                    // The platform must return the sent text unchanged; any other reply is treated
                    // as bad configuration or network.
                    if(!"echo".equals(this.echo("echo"))) {
                    	throw new PnException("初始化推送客户端请检查配置项目或者网络环境");
                    }
                    logger.info("初始化推送客户端成功");
                }
            }
        } catch (Exception e) {
            logger.error("********************初始化推送客户端失败。系统正常启动、推送不能使用。***********", e);
        }
    }

    /**
     * Runs whenever a client object was constructed, whatever its init returned.
     */
    @PreDestroy
    public final void shutDown() {
        if (pmClient != null) {
            logger.warn("开始关闭推送......");
            pmClient.shutDown(initReqId);
            logger.warn("关闭推送结束");
        }
    }

    //回显测试，用于检查与推送平台的连接
    public String echo(String echo) {
        // Null or empty input is replaced by "echo".
        if (echo == null || "".equalsIgnoreCase(echo) || echo.length() == 0)
            echo = "echo";

        // Uses the fixed request id -1 and catches nothing, so a null pmClient or a client
        // exception reaches the caller; init calls this only inside its own catch.
        return pmClient.echo(-1L, ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID), echo, null);
    }

    /**
     * 获取推送平台服务器信息
     * 失败时返回null.
     */
    public String getserver(String pushId) {
        // Returns null when the client throws or itself returns null. Unlike the other methods,
        // the pushId is passed as is, not through a topic template.
        long reqId = (System.currentTimeMillis() * 100000) + (new Random().nextInt(100000));
        String status = null;
        try {
            status = pmClient.getserver(reqId, ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID), pushId, null);
        } catch (Exception e) {
            logger.error("调用推送平台在线状态查询接口异常", e);
        }

        return status;
    }

    /**
     * 检查用户是否在线
     * 失败时返回-1.
     */
    public int getStatus(String pushId) {
        long reqId = (System.currentTimeMillis() * 100000) + (new Random().nextInt(100000));
        // The same formatted user string and request id are used for both status queries below.
        String user = String.format(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_CHECK_ONLINE_STATUS), pushId);
        int status = -1;
        try {
            // With both APIs on, the 2.0 query for the android device type decides only when it
            // reports ONLINE (1). Any other value, including OFFLINE, falls back to the 1.0 check,
            // whose answer is returned.
            if(pushApiBoth){
                status = pmClient.getOnlineStatus(reqId,ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID),APPID,user,PM_DEV_TYPE_ANDROID,null);
                if(1 != status){
                    status = pmClient.checkOnlineStatus(reqId, ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID), user, null);
                }
            }else {
                status = pmClient.checkOnlineStatus(reqId, ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID), user, null);
            }
        } catch (Exception e) {
            logger.error("调用推送平台在线状态查询接口异常", e);
        }
        return status;
    }

    /**
     * 实时性群推，发送数据接口
     */
    public long sendMsg(String jsonMsg, int sendMode, String ext, String... pushIds) {
        long returnResult = -1L;
        if(logger.isDebugEnabled()){
            logger.debug("同步批量发送通知jsonMsg{},sendMode{},ext{},pushIds{}",jsonMsg,sendMode,ext,pushIds);
        }
        long resId = (System.currentTimeMillis() * 100000) + (new Random().nextInt(100000));
        // The HashSet removes duplicates: pushIds "a", "a", "b" give two destinations. The order
        // of the list built from it is not fixed.
        Set<String> dstUsers = new HashSet<String>();
        try {
            // PM客户端发送 开始
            for (int i = 0; i < pushIds.length; i++) {
                dstUsers.add(String.format(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_OFFLINE_TOPIC), pushIds[i]));
            }
            List<String> detList = new ArrayList<String>(dstUsers);
            // Every send method builds the same message: content jsonMsg, expiry 10000000, caller
            // id from config, send time now.
            Message message = new Message(new Message.Builder().con(jsonMsg).exp(10000000L).sid(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID)).st(System.currentTimeMillis()));
            if(logger.isDebugEnabled()){
                logger.debug("开始发送推送、推送内容为;{}",JSON.toJSONString(message));
            }
            Result<List<String>> result = pmClient.sendMsg(resId, ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID), message, detList, sendMode, ext);
            if(logger.isDebugEnabled()){
                logger.debug("发送推送结束;推送服务其返回值为:{}",JSON.toJSONString(result));
            }
            // Only errcode 200 counts as success; a non-200 code, a null result or an exception
            // all leave -1.
            if (result != null) {
                if (result.getErrcode() == 200) {
                    returnResult = 0L;
                } else {
                    returnResult = -1L;
                    logger.info("推送平台返回的推送结果消息ID为：{}，pushIds：{},错误代码:{}", resId, pushIds, result
                            .getErrcode());
                }
            } else {
                logger.error("推送服务端返回错误请检查");
            }
        } catch (Exception e) {
            logger.error("调用推送发送消息失败", e);
        }
        if(logger.isDebugEnabled()){
            logger.debug("发送推送结束,推送发送结果为:{}",returnResult == 0 ? "成功" : "失败");
        }
        return returnResult;
    }

    /**
     * Same steps as the 1.0 synchronous send, but topics come from the V2 template and
     * sendMsgByUser targets app id "eoa" on the android and pc device types. Non-200 codes are
     * logged only at debug level.
     */
    public long sendMsgV2(String jsonMsg, int sendMode, String ext, String... pushIds) {
        long returnResult = -1L;
        if(logger.isDebugEnabled()){
            logger.debug("推送2.0同步批量发送通知jsonMsg{},sendMode{},ext{},pushIds{}",jsonMsg,sendMode,ext,pushIds);
        }
        long resId = (System.currentTimeMillis() * 100000) + (new Random().nextInt(100000));
        Set<String> dstUsers = new HashSet<String>();
        try {
            // PM客户端发送 开始
            for (int i = 0; i < pushIds.length; i++) {
                dstUsers.add(String.format(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_OFFLINE_TOPIC_V2), pushIds[i]));
            }
            List<String> detList = new ArrayList<String>(dstUsers);
            Message message = new Message(new Message.Builder().con(jsonMsg).exp(10000000L).sid(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID)).st(System.currentTimeMillis()));
            if(logger.isDebugEnabled()){
                logger.debug("推送2.0同步批量发送通知内容为;{}",JSON.toJSONString(message));
            }
            List<String> devTypes = new ArrayList<String>();
            devTypes.add(PM_DEV_TYPE_ANDROID);
            devTypes.add(PM_DEV_TYPE_PC);
            if(logger.isDebugEnabled()){
                logger.debug("推送2.0平台推送参数：resId:{},caller:{},appId:{},msg:{},dstUsers:{},sendMode:{},devTypes:{},ext:{}",resId,ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID),APPID,message,detList.toString(),sendMode,devTypes,ext);
            }
            Result<List<String>> result = pmClient.sendMsgByUser(resId, ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID), APPID, message, detList, sendMode, devTypes, ext);
            if(logger.isDebugEnabled()){
                logger.debug("推送2.0同步批量发送通知结果为:{}",JSON.toJSONString(result));
            }
            if (result != null) {
                if (result.getErrcode() == 200) {
                    returnResult = 0L;
                } else {
                    returnResult = -1L;
                    if(logger.isDebugEnabled()){
                        logger.debug("推送2.0平台返回的推送结果消息ID为：{}，pushIds：{},错误代码:{}", resId, pushIds, result
                            .getErrcode());
                    }
                }
            } else {
                logger.error("推送2.0服务端返回错误请检查");
            }
        } catch (Exception e) {
            logger.error("调用推送2.0发送消息失败", e);
        }
        return returnResult;
    }

    /**
     * 实时性群推，发送数据接口
     */
    public long sendMsg(String jsonMsg, String... pushIds) {
        long returnResultV1 = -1L;
        long returnResultV2 = -1L;
        logger.info("推送开关：pushApiBoth{}",pushApiBoth);
        if (pushApiBoth) {
            returnResultV2 = sendMsgV2(jsonMsg, 4, null, pushIds);
            logger.debug("调用推送2.0推送 jsonMsg:{},pushIds{}",jsonMsg,pushIds);
            returnResultV1 = sendMsg(jsonMsg, 4, null, pushIds);
            logger.debug("调用推送1.0推送 jsonMsg:{},pushIds{}",jsonMsg,pushIds);
            if (returnResultV2 == -1 && returnResultV1 == -1) {
                return returnResultV2;
            } else if (returnResultV2 != -1 && returnResultV1 == -1) {
                return returnResultV2;
            } else if (returnResultV2 == -1 && returnResultV1 != -1) {
                return returnResultV1;
            } else {
                // 都发送成功
            	return returnResultV2;
            }
        } else {
            returnResultV1 = sendMsg(jsonMsg, 4, null, pushIds);
            return returnResultV1;
        }


    }

    /**
     * 实时性异步群推，发送数据接口
     */
    public long asyncSendMsg(String jsonMsg, int sendMode, String ext, String... pushIds) {
        logger.info("推送开关：pushApiBoth{}",pushApiBoth);
        logger.info("异步批量发送通知jsonMsg{},sendMode{},ext{},pushIds{}",jsonMsg,sendMode,ext,pushIds);
        if(pushApiBoth){
            long returnResultAsyncV1 = -1L;
            long returnResultAsyncV2 = -1L;
            returnResultAsyncV2 = asyncSendMsgV2(jsonMsg, 4, null, pushIds);
            logger.debug("调用推送2.0异步推送 jsonMsg:{},pushIds{}",jsonMsg,pushIds);
            returnResultAsyncV1 = asyncSendMsgV1(jsonMsg, sendMode, ext, pushIds);
            logger.debug("调用推送1.0异步推送 jsonMsg:{},pushIds{}",jsonMsg,pushIds);
            logger.info("推送返回值returnResultAsyncV2{},returnResultAsyncV1{}", returnResultAsyncV2, returnResultAsyncV1);
            // 都发送失败
            if (returnResultAsyncV2 != 0 && returnResultAsyncV1 != 0) {
                return -1;
            } else {
                // 至少一个推送发送成功
                return 0;
            }
        }else {
            return asyncSendMsgV1(jsonMsg, sendMode, ext, pushIds);
        }
    }

    /**
     * 实时性异步群推，发送数据接口
     */
    public long asyncSendMsgV1(String jsonMsg, int sendMode, String ext, String... pushIds) {
        long returnResult = -1L;
        logger.info("异步批量发送通知jsonMsg{},sendMode{},ext{},pushIds{}",jsonMsg,sendMode,ext,pushIds);
        long resId = -1L;
        long reqId = (System.currentTimeMillis() * 100000) + (new Random().nextInt(100000));
        Set<String> dstUsers = new HashSet<String>();
        try {
            // PM客户端发送 开始
            for (int i = 0; i < pushIds.length; i++) {
                dstUsers.add(String.format(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_OFFLINE_TOPIC), pushIds[i]));
            }
            Message message = new Message(new Message.Builder().con(jsonMsg).exp(10000000L).sid(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID)).st(System.currentTimeMillis()));
            Result<Long> result = pmClient.asyncSendMsg(reqId, ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID), message, dstUsers, sendMode, ext);
            if (result != null) {
                if (result.getErrcode() == 200) {
                    returnResult = 0L;
                } else {
                    returnResult = -1L;
                    logger.info("推送平台返回的推送结果消息ID为：{}，pushIds：{},错误代码:{}", resId, pushIds, result.getErrcode());
                }
            } else {
                logger.error("推送服务端返回错误请检查");
            }
        } catch (Exception e) {
            logger.error("调用推送发送消息失败", e);
        }
        return returnResult;
    }

    /**
     * 实时性异步群推，发送数据接口
     */
    public long asyncSendMsgV2(String jsonMsg, int sendMode, String ext, String... pushIds) {
        long returnResult = -1L;
        logger.info("推送2.0异步批量发送通知 pushIds{}", pushIds.toString());
        long resId = -1L;
        long reqId = (System.currentTimeMillis() * 100000) + (new Random().nextInt(100000));
        Set<String> dstUsers = new HashSet<String>();
        logger.info("推送2.0异步批量发送通知 pushIdsLength{}", pushIds.length);
        try {
            // PM客户端发送 开始
            for (int i = 0; i < pushIds.length; i++) {
                dstUsers.add(String.format(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_OFFLINE_TOPIC_V2), pushIds[i]));
            }
            Message message = new Message(new Message.Builder().con(jsonMsg).exp(10000000L).sid(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID)).st(System.currentTimeMillis()));
            List<String> devTypes = new ArrayList<String>();
            devTypes.add(PM_DEV_TYPE_ANDROID);
            devTypes.add(PM_DEV_TYPE_PC);
            Result<Long> result = pmClient.asyncSendMsgByUser(reqId, ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID), APPID, message, dstUsers, sendMode, devTypes, ext);
            logger.info("推送2.0异步批量发送通知 result{}", result);
            if (result != null) {
                if (result.getErrcode() == 200) {
                    returnResult = 0L;
                } else {
                    returnResult = -1L;
                    logger.info("推送2.0平台返回的推送结果消息ID为：{}，pushIds：{},错误代码:{}", resId, pushIds, result.getErrcode());
                }
            } else {
                logger.error("推送2.0服务端返回错误请检查");
            }
        } catch (Exception e) {
            logger.error("调用推送2.0发送消息失败", e);
        }
        return returnResult;
    }

    /**
     * 实时性异步群推，发送数据接口
     */
    public long asyncSendMsg(String jsonMsg, String... pushIds) {
        long returnResultAsyncV1 = -1L;
        long returnResultAsyncV2 = -1L;
        logger.info("推送开关：pushApiBoth{}",pushApiBoth);
        if(pushApiBoth){
            returnResultAsyncV2 = asyncSendMsgV2(jsonMsg, 4, null, pushIds);
            logger.debug("调用推送2.0异步推送返回 jsonMsg:{},pushIds{}",jsonMsg,pushIds);
            returnResultAsyncV1 = asyncSendMsgV1(jsonMsg, 4, null, pushIds);
            logger.debug("调用推送1.0异步推送返回 jsonMsg:{},pushIds{}",jsonMsg,pushIds);
            logger.info("推送返回值returnResultAsyncV2{},returnResultAsyncV1{}", returnResultAsyncV2, returnResultAsyncV1);
            // 都发送失败
            if (returnResultAsyncV2 != 0 && returnResultAsyncV1 != 0) {
                return -1;
            } else {
                // 至少一个推送发送成功
                return 0;
            }
        }else {
            returnResultAsyncV1 = asyncSendMsg(jsonMsg, 4, null, pushIds);
            return returnResultAsyncV1;
        }
    }

    /**
     * 删除消息
     */
    public int delMsg(String devType, String startId, int quantity, String ext, String pushId){
        logger.info("删除通知 devType{},startId{},quantity{},ext{},pushId{}",devType,startId,quantity,ext,pushId);
        int returnResult = -1;
        long reqId = (System.currentTimeMillis() * 100000) + (new Random().nextInt(100000));
        String caller = ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_SID);
        if (pmClient == null) {
            logger.error("推送客户端未初始化、不能删除消息");
            return returnResult;
        }
        // The 2.0 delete uses devType, and the 1.0 delete does not; both share one reqId. The
        // returned value is resultV2 unless it is -1 and resultV1 is not; for example, V2 -1 and
        // V1 5 give 5.
        if (pushApiBoth){
            //v2调删除
            String topicV2 = String.format(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_OFFLINE_TOPIC_V2), pushId);
            int resultV2 = pmClient.delMsgByUser(reqId, caller, APPID, topicV2, devType, startId, quantity, ext);
            //v1调删除
            String topicV1 = String.format(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_OFFLINE_TOPIC), pushId);
            int resultV1 = pmClient.delMsg(reqId,caller,topicV1,startId,quantity,ext);
            if (resultV2 == -1 && resultV1 == -1){
                returnResult = resultV2;
            }else if (resultV2 != -1 && resultV1 == -1){
                returnResult = resultV2;
            }else if (resultV2 == -1 && resultV1 != -1){
                returnResult = resultV1;
            }else {
                // 都成功
                returnResult = resultV2;
            }
        }else {
            //v1删除
            String topicV1 = String.format(ConfigLoadSystem.getStringValue(PushUtil.XPUSH_OA_OFFLINE_TOPIC), pushId);
            returnResult = pmClient.delMsg(reqId,caller,topicV1,startId,quantity,ext);
        }
        return returnResult;
    }
}
