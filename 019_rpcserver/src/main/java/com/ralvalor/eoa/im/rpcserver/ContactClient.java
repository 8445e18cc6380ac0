/*
 * Wraps a shared contact-service RPC client for group chat operations: create, query, add or
 * remove members, dismiss, transfer ownership, and several older group calls. Spring runs init
 * once after building the bean. It reads host and port from ConfigLoadIM and stores the connected
 * client in the static contactRpcClient, which every other method uses, so none of them work until
 * init has opened it. Each call reads the caller name from CONTACT_CALLER, passes an index of -1
 * first, logs the returned code and hands the result back unchanged.
 */
package com.ralvalor.eoa.im.rpcserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.contactclient.bean.CreateGroupRequest;
import com.ralvalor.contactclient.start.ContactRpcClient;
import com.ralvalor.contactclient.start.Result;
import com.ralvalor.eoa.im.conf.ConfigLoadIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 与联系人服务通信：初始化、释放、调用等
 * 具体参见ContactRpcClient
 * <p>
 */
@Component
public class ContactClient {

    private static Logger logger = LoggerFactory.getLogger(ContactClient.class);

    /**
     * Request index passed as the first argument of init, shutDown and most service calls; a few
     * methods pass their own -1 instead, with the same value.
     */
    public final static long longIndex = -1;

    /**
     * Static and public, so every instance and any other class share one connection. It stays null
     * when init returns early because IM_OPEN_FLAG is 0, and then each call below throws a
     * NullPointerException.
     */
    public static ContactRpcClient contactRpcClient = null;

    /*
     * 其他调用方，统一为"js"
     */
    public final static String otherCaller = "js";

    /**
     * These are configuration keys looked up through ConfigLoadIM, not the values themselves.
     */
    private static final String CONTACT_THRIFT_HOST = "CONTACT_THRIFT_HOST";
    private static final String CONTACT_THRIFT_PORT = "CONTACT_THRIFT_PORT";
    private static final String CONTACT_THRIFT_TIMEOUT = "CONTACT_THRIFT_TIMEOUT";
    private static final String CONTACT_CALLER = "CONTACT_CALLER";


    /**
     * Runs once after the bean is built. Only 0 disables it: any other value opens the connection,
     * whereas UisClient needs exactly 1. A failed start ends the whole process with status 1
     * rather than leaving the bean without a client.
     */
    @PostConstruct
    public boolean init() throws Exception {

        //IM的开关

        int imOpenFlag = ConfigLoadIM.getIntValue("IM_OPEN_FLAG");

        if (0 == imOpenFlag) {
            logger.warn("IM 服务未开启..................................");
            return true;
        }

        String thriftHost = ConfigLoadIM.getStringValue(CONTACT_THRIFT_HOST);
        int uisThriftPort = ConfigLoadIM.getIntValue(CONTACT_THRIFT_PORT);
        int uisThriftTimeout = ConfigLoadIM.getIntValue(CONTACT_THRIFT_TIMEOUT);

        //----------------------------------------------------------------------------
        // 初始化联系人服务
        //----------------------------------------------------------------------------
        contactRpcClient = new ContactRpcClient(thriftHost, uisThriftPort);
        if (!contactRpcClient.init(longIndex)) {
            logger.error("初始化IM账户服务出现异常");
            System.exit(1);
        }
        return true;
    }

    /**
     * 下线时候调用
     *
     * @throws Exception
     */
    public void shutDown() throws Exception {
        // Not annotated @PreDestroy, so the container does not call it; whoever stops the service
        // must call it, and only after init has created the client.
        contactRpcClient.shutDown(longIndex);
    }

    /*
     * demo
     */
    public String echo(String echoStr) throws Exception {
        String logFlag = "ContactRpcClient.echo";
        // Returns whatever the service sends back for echoStr and logs it first, so it can serve
        // as a round-trip check like the one UisClient runs at startup.
        String res = contactRpcClient.echo(longIndex, logFlag, echoStr);
        logger.info("echo res:{}", res);
        return res;
    }

    /**
     * 创建群聊
     */
    public Result<String> createGroup(CreateGroupRequest request, String ticket) throws Exception {
        // fastjson turns the request bean into a JSONObject of its readable properties, and that
        // object is sent to the service as a JSON string.
        JSONObject obj = (JSONObject) JSON.toJSON(request);
        // The caller name falls back to "oa" when CONTACT_CALLER is not configured; every method
        // below reads it the same way on each call.
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        Result<String> res = contactRpcClient.createGroup(longIndex, caller, ticket, obj.toJSONString());

        // Logs the reply value rather than the error code, unlike the other methods.
        logger.info("结果集：" + res.getValue());

        return res;
    }

    /**
     * 根据群组号查询群详细信息
     */
    public Result<String> queryGroupDetail(long groupId, String ticket) throws Exception {
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        // Here ticket comes after groupId, while createGroup passes it before the body. The
        // argument order follows each ContactRpcClient method, so keep it when editing.
        Result<String> res = contactRpcClient.queryGroupDetail(longIndex, caller, groupId, ticket);
        logger.info("返回码：" + res.getErrcode());

        return res;
    }

    /**
     * 把一批成员添加到群中
     */
    public Result<String> addGroupMembers(long groupId, int addGroupType, String ticket, List<String> accountList) throws Exception {
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        // addGroupType and accountList are forwarded as given; this class checks neither.
        Result<String> res = contactRpcClient.addGroupMembers(longIndex, caller, groupId, addGroupType, ticket, accountList);
        logger.info("返回码：" + res.getErrcode());

        return res;
    }

    /**
     * 解散群组
     */
    public long doDismissGroup(String ticket, long groupId) throws Exception {
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        // Returns the raw long code from the service instead of a Result, so callers must
        // interpret it themselves.
        long result = contactRpcClient.doDismissGroup(longIndex, caller, ticket, groupId);
        logger.info("返回码：" + result);

        return result;

    }


    /**
     * 查询个人群（废除）
     */
    @Deprecated
    public void queryGroups() throws Exception {
        // The deprecated methods from here on take no arguments and send fixed group ids, accounts
        // and a fixed ticket. Only the caller name comes from configuration. Their results go only
        // to the log, so nothing is returned to a caller.
        String logFlag = "ContactRpcClient.queryGroups";
        String account = "207192";
        long updateSerial = 0;
        String ticket = "TICKET_PLACEHOLDER";

        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        Result<String> result = contactRpcClient.queryGroups(longIndex, caller, ticket, updateSerial);
        logger.info("返回码：" + result.getErrcode());

    }


    /**
     * 退出群组（废除）
     */
    @Deprecated
    public void quitGroup() throws Exception {
        String logFlag = "ContactRpcClient.quitGroup";
        String ticket = "TICKET_PLACEHOLDER";
        String account = "111112";
        long groupId = 1642;
        long logIndex = -1;
        String cardNo = "";
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        // Passes its own logIndex of -1, which equals longIndex.
        long result = contactRpcClient.quitGroup(logIndex, caller, groupId, ticket);
        logger.info("返回码：" + result);
    }

    /**
     * 删除群成员
     */
    public long removeGroupMembers(String ticket, long groupId, List<String> accounts) throws Exception {
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        // Like doDismissGroup, returns the raw long code rather than a Result.
        long res = contactRpcClient.removeGroupMembers(longIndex, caller, ticket, groupId, accounts);
        logger.info("返回码：" + res);

        return res;
    }


    /**
     * 修改群头像（废除）
     */
    @Deprecated
    public void remodifyGroupAvatar() throws Exception {
        String logFlag = "ContactRpcClient.remodifyGroupAvatar";
        long groupId = 1642;
        String ticket = "TICKET_PLACEHOLDER";
        String cardNo = "";
        // The avatar change is sent as a JSON object with the keys avatarId and thumbnailId. It is
        // built from a map and logged before the call.
        Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("avatarId", "aaaaa.png");
        pMap.put("thumbnailId", "bbbbb.png");
        String jobj = JSON.toJSONString(pMap);
        logger.info(jobj);
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        long res = contactRpcClient.modifyGroupAvatar(longIndex, caller, ticket, groupId, jobj);
        logger.info("返回码：" + res);
    }


    /**
     * 修改群名称（废除）
     */
    @Deprecated
    public void modifyGroupName() throws Exception {
        String logFlag = "ContactRpcClient.modifyGroupName";
        String account = "123456";
        long groupId = 1642;
        String ticket = "TICKET_PLACEHOLDER";
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        // Unlike the other calls, the result value here is a map of strings.
        Result<Map<String, String>> res = contactRpcClient.modifyGroupName(longIndex, caller, ticket, groupId, "服务");
        logger.info("结果码:" + res.getErrcode());
        logger.info("res:" + res.getValue());
    }

    /**
     * 修改群昵称（废除）
     */
    @Deprecated
    public void modifyGroupNickname() throws Exception {
        String logFlag = "ContactRpcClient.modifyGroupNickname";
        String account = "111114";
        long groupId = 1642;
        String ticket = "TICKET_PLACEHOLDER";
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        Result<String> res = contactRpcClient.modifyGroupNickname(longIndex, caller, groupId, ticket, "小虎");
        logger.info("返回码：" + res.getErrcode());
        logger.info("res:" + res.getValue());
    }

    @Deprecated
    public void queryAllSameGroupMembers() throws Exception {
        String logFlag = "ContactRpcClient.queryAllSameGroupMembers";
        String account = "111114";
        long groupId = 1266;
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        // Sends only the account, and the result value is a set of strings.
        Result<Set<String>> res = contactRpcClient.queryAllSameGroupMembers(longIndex, caller, account);
        logger.info("返回码：" + res.getErrcode());
        logger.info("res:" + res.getValue());
    }

    @Deprecated
    public void getGroupMembers() throws Exception {
        String logFlag = "ContactRpcClient.getGroupMembers";
        long groupId = 1712;
        long updateSerial = 0;
        long groupId1 = 1642;
        long updateSerial1 = 1;
        long groupId2 = 22;
        long updateSerial2 = 1;
        long logIndex = -1;

        // Each map describes one group as a groupId plus a seq, and the list keeps its order. The
        // three groups go in one call: 1712 with seq 0, then 22 with seq 1, then 1642 with seq 1.
        List<Map<String, Long>> params = new ArrayList<Map<String, Long>>();
        Map<String, Long> para1 = new HashMap<String, Long>();
        Map<String, Long> para2 = new HashMap<String, Long>();
        Map<String, Long> para3 = new HashMap<String, Long>();

        para1.put("groupId", groupId);
        para1.put("seq", updateSerial);
        para2.put("groupId", groupId2);
        para2.put("seq", updateSerial2);

        para3.put("groupId", groupId1);
        para3.put("seq", updateSerial1);

        params.add(para1);
        params.add(para2);
        params.add(para3);
        // The logged elapsed milliseconds cover the configuration lookup as well as the RPC call.
        long startTime = System.currentTimeMillis();

        String ticket = "TICKET_PLACEHOLDER";
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        Result<String> res = contactRpcClient.getGroupMembers(logIndex, caller, params, ticket);
        logger.info("time:" + (System.currentTimeMillis() - startTime));

        logger.info("返回码：" + res.getErrcode());
    }

    @Deprecated
    public void getQrCode() {
        long logIndex = -1;
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        String ticket = "TICKET_PLACEHOLDER";
        long groupId = 139964;
        // Raw Result type, so the type of the value is not checked.
        Result result = contactRpcClient.getQrCode(logIndex, caller, ticket, groupId);
        logger.info("返回码：" + result.getErrcode());
    }

    @Deprecated
    public void validateQrCode() {
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        String ticket = "TICKET_PLACEHOLDER";
        long logIndex = -1;
        long groupId = 139964;
        String qrCodeGenAccount = "5017374";
        long qrcodeId = 10578085295l;
        // The check is sent as JSON text with groupId, qrCodeGenAccount and qrcodeId.
        // JSONObject.toString yields the same JSON text as toJSONString.
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("qrCodeGenAccount", qrCodeGenAccount);
        object.put("qrcodeId", qrcodeId);
        Result result = contactRpcClient.validateQrCode(logIndex, caller, ticket, object.toString());
        logger.info("result:" + result.getErrcode());
    }

    @Deprecated
    public void groupRequest() {
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        String ticket = "TICKET_PLACEHOLDER";
        long logIndex = -1;
        long groupId = 139964;
        String qrCodeGenAccount = "5017374";
        long qrcodeId = 10578085295l;
        // Builds the same three-field JSON as validateQrCode but sends it through groupRequest.
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("qrCodeGenAccount", qrCodeGenAccount);
        object.put("qrcodeId", qrcodeId);
        Result result = contactRpcClient.groupRequest(logIndex, caller, ticket, object.toString());
        logger.info("result:" + result.getErrcode());
    }

    @Deprecated
    public void queryGroupReqs() {
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        String ticket = "TICKET_PLACEHOLDER";
        long updateSerial = 0;
        // The index -1 is written inline here instead of using longIndex.
        Result result = contactRpcClient.queryGroupReqs(-1, caller, ticket, updateSerial);
        logger.info("result:" + result.getErrcode());
    }

    /**
     * 移交群主
     */
    public Result<Long> transferGroupOwner(String groupOwner, String authorizedAccount, long groupId) {
        String caller = ConfigLoadIM.getStringValue(CONTACT_CALLER, "oa");
        // Takes both the current owner and the account that receives ownership. The method
        // declares no checked exceptions, unlike most methods above.
        Result<Long> result = contactRpcClient.transferGroupOwner(-1, caller, groupOwner, authorizedAccount, groupId);
        logger.info("返回码：" + result.getErrcode());

        return result;
    }
}
