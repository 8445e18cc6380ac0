/*
 * Wraps calls to a remote MXServer Thrift service behind one process-wide instance, or answers
 * from local JSON files when dev mode is on. init must run first: in normal mode it builds a stub
 * factory and a connection pool, and in dev mode it loads the account and group files into
 * strings. Most remote queries follow one path: check arguments, branch on devMode, start a
 * metrics timer, borrow a client through getServiceClient, make the call, then give the client
 * back to the pool, marked broken if a TException was thrown. Invalid arguments, a missing client
 * and caught remote failures come back as null rather than as exceptions. Dev-mode group lookups
 * call getDeviceListByAccount to resolve each member's devices.
 */
package com.ralvalor.mx.mxs.thrift.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.imserver.common.MetricsTool;
import com.ralvalor.imserver.common.MetricsTool.MetricsTimer;
import com.ralvalor.imserver.common.ReturnValues;
import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.mainframe.Starter;
import com.ralvalor.imserver.rpcstubpool.RpcClientInfo;
import com.ralvalor.imserver.rpcstubpool.RpcStubMxsFactory;
import com.ralvalor.imserver.rpcstubpool.RpcStubPool;
import com.ralvalor.imserver.rpcstubpool.RpcStubPoolConfig;
import com.ralvalor.mx.mxs.thrift.MXServer;
import com.ralvalor.mx.mxs.thrift.datatype.DeviceInfo;
import com.ralvalor.mx.mxs.thrift.datatype.GroupBean;
import com.ralvalor.mx.mxs.thrift.datatype.GroupInfo;
import com.ralvalor.mx.mxs.thrift.datatype.ResultBean;
import com.ralvalor.mx.mxs.thrift.datatype.RoamingConfigBean;
import com.ralvalor.thrift.datatype.ResLongListStr;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MxsClient {

    private static Logger logger = LoggerFactory.getLogger(MxsClient.class);
    private String thriftHost ;
    private int thriftPort;
    private int thriftMode;
    /**
     * Set by init; every query method tests it before touching the pool, and init creates no pool
     * when it is true.
     */
    private boolean devMode;

    /**
     * Relative paths, so FileInputStream resolves them against the process working directory; read
     * only by a dev-mode init.
     */
    private static final String ACCOUNT_FILE_PAHT = "conf/account.json";
    private static final String GROUP_FILE_PAHT = "conf/group.json";

    private RpcStubMxsFactory rpcfactory = null;
    /**
     * Assigned only after the new pool's own init succeeds, so a failed init leaves this field as
     * it was.
     */
    private RpcStubPool<RpcClientInfo<MXServer.Client>> rpcstubpool = null;

    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way in, and the fields stay unset until init is called.
     */
    private static  MxsClient msxInstance = new MxsClient();

    /**
     * Whole text of the account file, or an empty string if readFile could not open it; parsed
     * again on every dev-mode lookup.
     */
    private String accountJson;
    private String groupJson;


    private MxsClient(){}

    public static MxsClient getInstance(){
        return msxInstance;
    }

    private String getClassName(){
        return "MxsClient";
    }

    /**
     * Returns false only for a bad host or port, or when the pool fails to initialise; in dev mode
     * it returns true even if the JSON files are missing, because readFile logs the error and
     * returns an empty string.
     */
    public boolean init(long logIndex, String thriftHost, int thriftPort, int thriftMode,
                        int timeout, RpcStubPoolConfig config, boolean devMode){
        String logFlag = getClassName() + ".init";
        logger.info("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", logIndex, logFlag,
                thriftHost, thriftPort, thriftMode);

        if(!Utils.checkPort(thriftPort) || !Utils.checkString(thriftHost)){
            logger.error("[lid:{}][{}] parameter error!host:{}, port:{}", logIndex, logFlag, thriftHost, thriftPort);
            return false;
        }

        this.thriftHost = thriftHost;
        this.thriftPort = thriftPort;
        this.thriftMode = thriftMode;
        this.devMode = devMode;

        if (!devMode) {
            // The factory captures host, port, mode and timeout, and the pool uses it to create
            // each connection.
            rpcfactory = new RpcStubMxsFactory(logIndex, this.thriftHost, this.thriftPort, this.thriftMode, timeout);

            RpcStubPool<RpcClientInfo<MXServer.Client>> newPool = new RpcStubPool<>();
            if (!newPool.init(logIndex, config, rpcfactory)) {
                logger.warn("[lid:{}][{}] rpcpool init failed!", logIndex, logFlag);
                return false;
            }
            rpcstubpool = newPool;

            logger.info("[lid:{}][{}] MxsClient init success!", logIndex, logFlag);
        } else {
            // Both files are read on every dev-mode init, so calling init again reloads them.
            accountJson = readFile(logIndex, ACCOUNT_FILE_PAHT);
            groupJson = readFile(logIndex, GROUP_FILE_PAHT);
        }

        return true;
    }

    /**
     * Borrows a pooled client, or returns null if the pool throws. Each caller must hand the
     * client back with returnResource or returnBrokenResource. This dereferences rpcstubpool, so
     * it is only reached from the non-dev branches, after init has built the pool.
     */
    public RpcClientInfo<MXServer.Client> getServiceClient(long logIndex){
        String logFlag = getClassName() + ".getServiceClient";
        RpcClientInfo<MXServer.Client> rpcconnect = null;
        try {
            rpcconnect = rpcstubpool.getResource(logIndex);
        }catch (Exception ex){
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, rpcconnect);
            return null;
        }

        return rpcconnect;
    }

    /**
     * In dev mode the account file maps each account name to an object whose "cardNo" array lists
     * card ids. For example, {"alice":{"cardNo":["c1","c2"]}} yields two DeviceInfo entries,
     * ("c1",1) and ("c2",1). Otherwise the remote service is asked, with Starter's service name as
     * the caller.
     */
    public List<DeviceInfo> getDeviceListByAccount(long logIndex, String account){

        String logFlag = getClassName() + ".getDeviceListByAccount";
        logger.debug("[lid:{}][{}] account:{}", logIndex, logFlag, account);

        RpcClientInfo<MXServer.Client> ci = null;

        if(!Utils.checkString(account)){
            logger.warn("[lid:{}][{}] account empty", logIndex, logFlag);
            return null;
        }

        if (devMode) {
            // An empty account string, for example after a failed file read, returns null before
            // any parsing.
            if (!Utils.checkString(this.accountJson)) {
                return null;
            }

            JSONObject object = Utils.str2Json(logIndex, this.accountJson);
            JSONObject jsonAccount = object.getJSONObject(account);
            if (jsonAccount == null) {
                logger.info("[lid:{}][{}] account error, account:{}", logIndex, logFlag, account);
                return null;
            }
            JSONArray devices = jsonAccount.getJSONArray("cardNo");
            // An account without a "cardNo" array returns null rather than an empty list; the
            // group lookups below rely on that null to drop the member.
            if (devices != null) {
                List<DeviceInfo> deviceInfos = new ArrayList<>();
                for (int i=0; i<devices.size(); i++) {
                    deviceInfos.add(new DeviceInfo(devices.getString(i), 1));
                }
                return deviceInfos;
            } else {
                return null;
            }
        }

        // Started before a client is borrowed, so the time measured includes pool wait; the
        // finally block stops it on every path, including the early null returns.
        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);
        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            List<DeviceInfo> deviceInfos = ci.getClient().getDeviceListByAccount(logIndex, Starter.getServiceName(), account);

            // The client goes back as healthy only after the call returns; on TException the catch
            // passes it to returnBrokenResource instead.
            rpcstubpool.returnResource(logIndex, ci);
            return deviceInfos;
        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
            return null;
        } finally {
            mTimer.stop();
        }

    }

    /**
     * Needs both accounts to be non-empty; in dev mode any valid pair gets a ResultBean with code
     * 1 and no remote call.
     */
    public ResultBean checkReceiverStatus(long logIndex, String fromAccount, String toAccount){

        String logFlag = getClassName()+".checkReceiverStatus";
        logger.debug("[lid:{}][{}] fromAccount:{}, toAccount:{}", logIndex, logFlag, fromAccount, toAccount);

        RpcClientInfo<MXServer.Client> ci = null;

        if(!Utils.checkString(fromAccount) || !Utils.checkString(toAccount)){
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, toAccount:{}", logIndex, logFlag,
                    fromAccount, toAccount);
            return null;
        }

        if (devMode) {
            return new ResultBean(1, null);
        }

        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);
        try {
            ci = getServiceClient(logIndex);
            if(ci == null){
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            ResultBean resultBean = ci.getClient().checkReceiverStatus(logIndex, Starter.getServiceName(), fromAccount, toAccount);

            rpcstubpool.returnResource(logIndex, ci);

            return resultBean;
        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        } finally {
            mTimer.stop();
        }

        return null;
    }

    /**
     * Uses isBlank, so whitespace-only accounts or appId are rejected; caller and ext are not
     * checked and are forwarded as given, and caller takes the place of Starter's service name in
     * this call.
     */
    public ResultBean checkSendPermission(long logIndex, String caller, String fromAccount, String toAccount, String appId, String ext){

        String logFlag = getClassName()+".checkSendPermission";
        logger.debug("[lid:{}][{}] caller:{}, fromAccount:{}, toAccount:{}, appId:{}, ext:{}", logIndex, logFlag, caller, fromAccount, toAccount, appId, ext);

        RpcClientInfo<MXServer.Client> ci = null;

        if(StringUtils.isBlank(fromAccount) || StringUtils.isBlank(toAccount) || StringUtils.isBlank(appId)){
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, toAccount:{}, appId:{}", logIndex, logFlag,
                    fromAccount, toAccount, appId);
            return null;
        }

        if (devMode) {
            return new ResultBean(1, null);
        }

        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);
        try {
            ci = getServiceClient(logIndex);
            if(ci == null){
                logger.warn("[lid:{}][{}] cannot get mx client", logIndex, logFlag);
                return null;
            }

            ResultBean resultBean = ci.getClient().checkSendPermission(logIndex, caller, fromAccount, toAccount, appId,ext);

            rpcstubpool.returnResource(logIndex, ci);

            return resultBean;
        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened, detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        } finally {
            mTimer.stop();
        }

        return null;
    }

    /**
     * In dev mode the group file maps a group id to an array of account names. Each name is
     * resolved through getDeviceListByAccount and kept only if it is non-empty and has devices.
     * Example: group ["alice","bob"] where bob is absent from the account file gives members
     * {alice:[...]}; fromAccount "alice" then gets code 1, while "bob" gets code 3.
     */
    public GroupBean getGroupInfo(long logIndex, String fromAccount, String groupId){

        String logFlag = getClassName()+".getGroupInfo";
        logger.debug("[lid:{}][{}] fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);

        RpcClientInfo<MXServer.Client> ci = null;

        if(!Utils.checkString(fromAccount) || !Utils.checkString(groupId)){
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, groupId:{}", logIndex, logFlag,
                    fromAccount, groupId);
            return null;
        }

        if (devMode) {
            // The group string is parsed without an emptiness check, unlike the account string in
            // getDeviceListByAccount.
            JSONObject object = Utils.str2Json(logIndex, groupJson);
            JSONArray groupMembers = object.getJSONArray(groupId);
            if (groupMembers != null) {
                Map<String, List<DeviceInfo>> members = new HashMap<>();
                for (int i=0; i<groupMembers.size(); i++) {
                    String account = groupMembers.getString(i);
                    List<DeviceInfo> deviceInfos = getDeviceListByAccount(logIndex, account);
                    if (Utils.checkString(account) && deviceInfos != null) {
                        members.put(account, deviceInfos);
                    }
                }
                // Code 3 covers both an empty member map and a sender who is not among the
                // resolved members; an absent group id also gives code 3 below.
                if (!members.isEmpty() && members.containsKey(fromAccount)) {
                    return new GroupBean(1, null, members);
                } else {
                    return new GroupBean(3, null, null);
                }
            } else {
                return new GroupBean(3, null, null);
            }
        }

        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);
        try {
            ci = getServiceClient(logIndex);
            if(ci == null){
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            GroupBean groupBean = ci.getClient().getGroupInfo(logIndex, Starter.getServiceName(), fromAccount, groupId);

            rpcstubpool.returnResource(logIndex, ci);

            // A bean with code 0, no members and no message counts as empty and is turned into
            // null; any other bean is passed through, whatever its code.
            if (groupBean.code == 0 && groupBean.members == null && groupBean.message == null) {
                logger.warn("[lid:{}][{}] groupInfo empty", logIndex, logFlag);
                return null;
            } else {
                return groupBean;
            }

        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        } finally {
            mTimer.stop();
        }

        return null;
    }

    /**
     * 根据群组Id，获取群特征;添加判断发送者和群成员
     */
    public GroupInfo getGroupInfoAndVerifyAccount(long logIndex, String fromAccount, String groupId){

        // Like getGroupInfo, but the result is a GroupInfo holding flat lists of member accounts
        // and device card ids, together with a ReturnValues code and a message.
        String logFlag = getClassName()+".getGroupInfoAndVerifyAccount";
        logger.debug("[lid:{}][{}] fromAccount:{}, groupId:{}", logIndex, logFlag, fromAccount, groupId);

        RpcClientInfo<MXServer.Client> ci = null;

        if(!Utils.checkString(fromAccount)||!Utils.checkString(groupId)){
            logger.warn("[lid:{}][{}] parameter error, fromAccount:{}, groupId:{}", logIndex, logFlag,
                    fromAccount, groupId);
            return null;
        }

        if (devMode) {
            JSONObject object = Utils.str2Json(logIndex, groupJson);
            JSONArray groupMembers = object.getJSONArray(groupId);
            // Each member kept in the accounts list also adds all of its card ids to the devices
            // list, so devices is the union over members in group-file order.
            if (groupMembers != null) {
                List<String> accounts = new ArrayList<>();
                List<String> devices = new ArrayList<>();
                for (int i=0; i<groupMembers.size(); i++) {
                    String account = groupMembers.getString(i);
                    List<DeviceInfo> deviceInfos = getDeviceListByAccount(logIndex, account);
                    if (Utils.checkString(account) && deviceInfos != null) {
                        accounts.add(account);
                        for (DeviceInfo deviceInfo : deviceInfos) {
                            devices.add(deviceInfo.getCardId());
                        }
                    }
                }

                // Both lists must be non-empty before membership is checked; an absent group id,
                // or a group whose members all lack devices, gets MXS_NO_SEND_AUTH with a
                // group-missing message.
                if (!accounts.isEmpty()
                        && !devices.isEmpty()) {
                    if (accounts.contains(fromAccount)) {
                        return new GroupInfo(ReturnValues.SUCCESS, "success", accounts, devices);
                    } else {
                        return new GroupInfo(ReturnValues.MXS_NO_SEND_AUTH, "成员不在群中", null, null);
                    }
                } else {
                    return new GroupInfo(ReturnValues.MXS_NO_SEND_AUTH, "群已不存在", null, null);
                }
            } else {
                return new GroupInfo(ReturnValues.MXS_NO_SEND_AUTH, "群已不存在", null, null);
            }
        }

        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);
        try {
            ci = getServiceClient(logIndex);
            if(ci == null){
                logger.warn("[lid:{}][{}] id:{} cannot get MXS client", logIndex, logFlag);
                return null;
            }

            // The remote method both fetches the group and checks that fromAccount belongs to it.
            GroupInfo groupInfo = ci.getClient().getGroupInfoByGroupIdHaveAccount(logIndex, Starter.getServiceName(), fromAccount, groupId);

            rpcstubpool.returnResource(logIndex, ci);

            // SUCCESS, ACCOUNT_NOT_IN_GROUP and NO_CONTENT are returned to the caller. INNER_ERROR
            // and PARAMETER_ERROR are only logged, and those and any other code fall through to
            // the null at the end. The client has already been returned to the pool at this point.
            if(groupInfo.getCode() == ReturnValues.SUCCESS){
                logger.info("[lid:{}][{}] get group info by group id success, groupId {}", logIndex, logFlag, groupId);
                return groupInfo;
            }else if(groupInfo.getCode() == ReturnValues.ACCOUNT_NOT_IN_GROUP){
                logger.warn("[lid:{}][{}] get group info by group id fail, error code : {}", logIndex, logFlag, groupInfo.getCode());
                return groupInfo;
            }else if(groupInfo.getCode() == ReturnValues.NO_CONTENT ){
                logger.warn("[lid:{}][{}] get group info by group id fail, error code : {}", logIndex, logFlag, groupInfo.getCode());
                return groupInfo;
            }else if(groupInfo.getCode() == ReturnValues.INNER_ERROR){
                logger.warn("[lid:{}][{}] get group info by group id fail, error code : {}", logIndex, logFlag, groupInfo.getCode());
            }else if(groupInfo.getCode() == ReturnValues.PARAMETER_ERROR){
                logger.warn("[lid:{}][{}] get group info by group id  fail, error code : {}", logIndex, logFlag, groupInfo.getCode());
            }
        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened, detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        } finally {
            mTimer.stop();
        }

        return null;
    }

    /**
     * Group lookup without a sender check. In dev mode it returns code 1 even when no member
     * resolves, for an empty map; null means only that the group id is absent from the file.
     */
    public GroupBean getGroupInfoBySys(long logIndex, String groupId){
        String logFlag = getClassName()+".getGroupInfoBySys";
        logger.debug("[lid:{}][{}] groupId:{}", logIndex, logFlag, groupId);

        RpcClientInfo<MXServer.Client> ci = null;

        if(!Utils.checkString(groupId)){
            logger.warn("[lid:{}][{}] parameter error, groupId:{}", logIndex, logFlag, groupId);
            return null;
        }

        if (devMode) {
            JSONObject object = Utils.str2Json(logIndex, groupJson);
            JSONArray groupMembers = object.getJSONArray(groupId);
            if (groupMembers != null) {
                Map<String, List<DeviceInfo>> members = new HashMap<>();
                for (int i=0; i<groupMembers.size(); i++) {
                    String account = groupMembers.getString(i);
                    List<DeviceInfo> deviceInfos = getDeviceListByAccount(logIndex, account);
                    if (Utils.checkString(account) && deviceInfos != null) {
                        members.put(account, deviceInfos);
                    }
                }
                // Unlike getGroupInfo, no member test applies here, because there is no sender to
                // check.
                return new GroupBean(1, null, members);
            } else {
                return null;
            }
        }

        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);
        try {
            ci = getServiceClient(logIndex);
            if(ci == null){
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            GroupBean groupBean = ci.getClient().getGroupInfoBySys(logIndex, Starter.getServiceName(), groupId);

            rpcstubpool.returnResource(logIndex, ci);

            return groupBean;
        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        } finally {
            mTimer.stop();
        }

        return null;
    }

    /**
     * account and cardId are not checked here and go to the remote call as given; in dev mode the
     * answer is always null.
     */
    public RoamingConfigBean getRoamingConfig(long logIndex, String account, String cardId){

        String logFlag = getClassName()+".getRoamingConfig";
        logger.debug("[lid:{}][{}] account:{}, cardId:{}", logIndex, logFlag, account, cardId);

        RpcClientInfo<MXServer.Client> ci = null;

        if (devMode) {
            return null;
        }

        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);

        try {
            ci = getServiceClient(logIndex);
            if(ci == null){
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            RoamingConfigBean roamingConfigBean = ci.getClient().getRoamingConfig(logIndex, Starter.getServiceName(), account, cardId);

            rpcstubpool.returnResource(logIndex, ci);

            return roamingConfigBean;
        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        } finally {
            mTimer.stop();
        }

        return null;
    }

    /**
     * In dev mode the input comes straight back; otherwise the remote reply is returned, or null
     * on failure or when no client is available.
     */
    public String echo(long logIndex, String srcStr){
        String logFlag = getClassName()+".echo";
        logger.debug("[lid:{}][{}] srcStr:{}", logIndex, logFlag, srcStr);

        RpcClientInfo<MXServer.Client> ci = null;

        if (devMode) {
            return srcStr;
        }

        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);

        try {
            ci = getServiceClient(logIndex);
            if(ci == null){
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            String res = ci.getClient().echo(logIndex, Starter.getServiceName(), srcStr);

            rpcstubpool.returnResource(logIndex, ci);

            return res;
        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        } finally {
            mTimer.stop();
        }

        return null;
    }

    /**
     * Appends '\n' after every line, including the last, so a file holding "a\r\nb" gives
     * "a\nb\n". A missing file gives an empty string, and a read error gives whatever was read
     * before it; both are only logged. The reader uses the platform default charset, since no
     * charset is passed.
     */
    private String readFile(long logIndex, String path) {

        String logFlag = getClassName() + ".readFile";
        StringBuilder sb = new StringBuilder();

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String line;
            while (null != (line = in.readLine())) {
                sb.append(line).append('\n');
            }
        } catch (FileNotFoundException e) {
            logger.warn("[lid:{}][{}] can not find file! detail:\n {}", logIndex, logFlag, e);
        } catch (IOException e) {
            logger.warn("[lid:{}][{}] read file exception! detail:\n {}", logIndex, logFlag, e);
        } finally {
            // Closing in finally covers both the normal path and the read-error path; when the
            // file could not be opened, in is still null and nothing is closed.
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.warn("[lid:{}][{}] cannot close BufferedReader for file:{}! detail:\n {}", logIndex, logFlag, path, e);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Only appId and subscribeId are required. caller, start, end and ext are forwarded unchecked,
     * so any range rules belong to the remote side. Dev mode always returns null.
     */
    public ResLongListStr getSubscribeAccounts(long logIndex, String caller, String appId, String subscribeId, int start, int end, String ext) {

        String logFlag = getClassName() + ".getSubscribeAccounts";
        logger.info("[lid:{}][{}] get subscribe accounts", logIndex, logFlag);

        RpcClientInfo<MXServer.Client> ci = null;

        if(StringUtils.isBlank(appId) || StringUtils.isBlank(subscribeId)){
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            return null;
        }

        if (devMode) {
            return null;
        }

        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);
        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            ResLongListStr res = ci.getClient().getSubscribeAccounts(logIndex, caller, appId, subscribeId, start, end, ext);

            rpcstubpool.returnResource(logIndex, ci);

            return res;
        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        } finally {
            mTimer.stop();
        }

        return null;
    }

    /**
     * Same contract as getSubscribeAccounts, except that it asks the remote service for subscribed
     * devices instead of accounts; dev mode also returns null here.
     */
    public ResLongListStr getSubscribeDevices(long logIndex, String caller, String appId, String subscribeId, int start, int end, String ext) {

        String logFlag = getClassName() + ".getSubscribeDevices";
        logger.info("[lid:{}][{}] get subscribe devices", logIndex, logFlag);

        RpcClientInfo<MXServer.Client> ci = null;

        if(StringUtils.isBlank(appId) || StringUtils.isBlank(subscribeId)){
            logger.warn("[lid:{}][{}] parameter error", logIndex, logFlag);
            return null;
        }

        if (devMode) {
            return null;
        }

        MetricsTimer mTimer = MetricsTool.getAndStartTimer(MxsClient.class, logFlag);
        try {
            ci = getServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] id:{} cannot get MXS Client", logIndex, logFlag);
                return null;
            }

            // caller replaces Starter's service name here, as in checkSendPermission; start and
            // end pass through unchanged.
            ResLongListStr res = ci.getClient().getSubscribeDevices(logIndex, caller, appId, subscribeId, start, end, ext);

            rpcstubpool.returnResource(logIndex, ci);

            return res;
        } catch (TException ex) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, ex);
            rpcstubpool.returnBrokenResource(logIndex, ci);
        } finally {
            mTimer.stop();
        }

        return null;
    }
}
