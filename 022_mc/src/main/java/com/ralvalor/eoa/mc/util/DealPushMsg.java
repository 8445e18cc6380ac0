/*
 * Pushes a batch of middleware messages to device push ids and records the outcome, running as one
 * task that signals its end on a shared CountDownLatch. For each message, dealMethod picks a
 * recipient path: a non-empty receiver id list goes to pushAccountDeal, which looks up push ids
 * for each listed account, while an empty one goes to pushCompanyDeal, which looks up push ids for
 * the message's company. Both paths fill the same three per-message collections: a set of push
 * ids, plus account records and send-log records keyed by push id. dealMethod then sends the
 * message's extJson payload to those ids through PushUtil. Unless the send returns -1, it marks
 * the message status 1 and batch-saves the collected records.
 */
package com.ralvalor.eoa.mc.util;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.mc.bean.MiddlewareMessage;
import com.ralvalor.eoa.mc.bean.MiddlewareMessageAccount;
import com.ralvalor.eoa.mc.bean.MiddlewareMessageSendLog;
import com.ralvalor.eoa.mc.bean.PnMessage;
import com.ralvalor.eoa.mc.bean.PnNotifyBody;
import com.ralvalor.eoa.mc.bean.PnRequest;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageAccountService;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageSendLogService;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageService;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.rpc.service.OAExternalInterface;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.platform.util.RegexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.annotation.NotThreadSafe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public class DealPushMsg extends Thread {

    private final Logger LOG = LoggerFactory.getLogger(DealPushMsg.class);

    private PushUtil pushUtil;

    private IMiddlewareMessageService middlewareMessageService;

    private IMiddlewareMessageAccountService iMiddlewareMessageAccountService;

    private IMiddlewareMessageSendLogService iMiddlewareMessageSendLogService;

    private OAExternalInterface oAExternalInterface;

    /**
     * Messages this worker handles one after another; TaskUtil gives each worker a single-element
     * list.
     */
    private List<MiddlewareMessage> list;

    /**
     * Latch shared by all workers of one scheduler run; each worker counts it down exactly once,
     * in the finally block of run().
     */
    private CountDownLatch latch;

    /**
     * Only stores its arguments; all lookups, sending and saving happen later in run().
     */
    public DealPushMsg(PushUtil pushUtil, IMiddlewareMessageService middlewareMessageService, IMiddlewareMessageAccountService iMiddlewareMessageAccountService,
                       IMiddlewareMessageSendLogService iMiddlewareMessageSendLogService, OAExternalInterface oAExternalInterface, List<MiddlewareMessage> list, CountDownLatch latch) {
        this.pushUtil = pushUtil;
        this.middlewareMessageService = middlewareMessageService;
        this.iMiddlewareMessageAccountService = iMiddlewareMessageAccountService;
        this.iMiddlewareMessageSendLogService = iMiddlewareMessageSendLogService;
        this.oAExternalInterface = oAExternalInterface;
        this.list = list;
        this.latch = latch;
    }

    @Override
    public void run() {
        // Any exception from dealMethod stops the rest of this worker's list, is logged and is
        // rethrown; this includes a NumberFormatException from a non-numeric account, app or
        // company id.
        try {
            dealMethod(list);
        } catch (Exception e) {
            LOG.error("处理推送出错：", e);
            throw e;
        } finally {
            // Counting down in finally lets the scheduler's latch.await() return even when
            // processing throws; without it the scheduler would wait with no timeout while still
            // holding its Redis lock.
            latch.countDown();
        }
    }

    /**
     * @param middlewareMessage
     * @param pushIds
     * @param mmaMap
     * @param mmslMap
     * @return void
     * @Title pushAccountDeal
     * @Description 个人用户处理
     */
    private synchronized void pushAccountDeal(MiddlewareMessage middlewareMessage, Set<String> pushIds, Map<String, MiddlewareMessageAccount> mmaMap, Map<String, MiddlewareMessageSendLog> mmslMap) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("个人用户ID{}", middlewareMessage.getReceiverIds());
        }
        String[] accounts = null;
        // 若为群聊则要把处理者(自己)的pushId 也获取
        if (middlewareMessage.getMessageType() == MessageAccount.MiddlewareMessageType.group_chat.value) {
            // For group chat the sender is put in front of the receivers, so sender 7 with
            // receivers "8,9" gives the accounts 7, 8 and 9.
            accounts = StringUtils.split(middlewareMessage.getSenderId() + "," + middlewareMessage.getReceiverIds(), ",");
        } else {
            accounts = StringUtils.split(middlewareMessage.getReceiverIds(), ",");
        }
        // StringUtils.split returns null for null input and drops empty tokens, so a receiver text
        // of only commas yields an empty array and nothing is pushed.
        if (accounts != null && accounts.length > 0) {
            for (String account : accounts) {
                Map<Long, List<Map>> accountMap = null;
                // The type is tested as text: "^[3-4]" matches any type whose decimal form starts
                // with 3 or 4, so 3, 4, 35 or 412 all take this branch and query push ids by
                // account only.
                if (RegexUtil.check("^[3-4]", middlewareMessage.getMessageType() + "")) {
                    accountMap = oAExternalInterface.getAccountPushId(Long.valueOf(Long.parseLong(account)), 1);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("----工作圈发起推送任务--account:{}---------------", account);
                    }
                } else if (middlewareMessage.getMessageType() == MessageAccount.MiddlewareMessageType.device_manager.value) {
                    accountMap = oAExternalInterface.getAccountPushId(Long.valueOf(Long.parseLong(account)), 1);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("----设备绑定、解绑发起推送任务--account:{}---------------", account);
                    }
                } else if (middlewareMessage.getMessageType() == MessageAccount.MiddlewareMessageType.group_chat.value) {
                    accountMap = oAExternalInterface.getAccountPushId(Long.valueOf(Long.parseLong(account)), 1);
                    LOG.debug("----群聊服务发起推送任务--account:{}---------------", account);
                } else {
                    // Other types depend on configuration: PUSH_AT_USER (default 1) queries by
                    // account plus the message's appId; PUSH_AT_APP (default 0) is read only when
                    // PUSH_AT_USER is not 1; if neither is 1, accountMap stays null and the
                    // account is skipped with a warning.
                    if (ConfigLoadSystem.getIntValue("PUSH_AT_USER", 1) == 1) {
                        accountMap = oAExternalInterface.getAccountPushId(Long.valueOf(Long.parseLong(account)), Long.valueOf(Long.parseLong(middlewareMessage.getAppId())), 1);
                    } else if (ConfigLoadSystem.getIntValue("PUSH_AT_APP", 0) == 1) {
                        accountMap = oAExternalInterface.getAccountPushId(Long.valueOf(Long.parseLong(account)), 1);
                    }
                }

                if (accountMap != null && !accountMap.isEmpty()) {
                    // The result is keyed by account id as a Long, so the string account is parsed
                    // again to find its device list; each device entry supplies "pushId" and
                    // "type".
                    List<Map> pushList = accountMap.get(Long.parseLong(account));
                    if (pushList != null && !pushList.isEmpty()) {
                        for (Map map : pushList) {
                            // Skips the sender's own device whose type equals the message's
                            // subAppId and keeps the sender's other devices; e.g. with sender 7
                            // and subAppId "2", account 7's type-2 device is skipped and its
                            // type-1 device is kept.
                            if (account.equals(middlewareMessage.getSenderId()) && String.valueOf(map.get("type")).equals(middlewareMessage.getSubAppId())) {
                                continue;
                            }
                            // The set drops duplicate push ids, and both maps are keyed by push
                            // id, so a push id seen twice keeps only the records built last.
                            pushIds.add(String.valueOf(map.get("pushId")));
                            MiddlewareMessageAccount mma = new MiddlewareMessageAccount();
                            // 设置消息处理者帐号ID
                            mma.setAccountId(account);
                            mma.setMessageType(middlewareMessage.getMessageType());
                            // 设置消息发送系统编号
                            mma.setAppId(middlewareMessage.getAppId());
                            mma.setCompanyId(middlewareMessage.getCompanyId());
                            // 设置消息内容
                            mma.setContext(middlewareMessage.getContext());
                            mma.setCreateTime(System.currentTimeMillis());
                            mma.setObjectId(middlewareMessage.getObjectId());
                            mma.setMessageId(String.valueOf(middlewareMessage.getId()));
                            mma.setReadFlag(0);
                            // 设置消息接收者设备类型
                            mma.setDeviceType(Integer.parseInt(map.get("type") + ""));
                            // 设置消息接受者的应用
                            mma.setSubAppId(middlewareMessage.getSubAppId());
                            mmaMap.put(String.valueOf(map.get("pushId")), mma);
                            MiddlewareMessageSendLog mmsl = new MiddlewareMessageSendLog();
                            mmsl.setAccountId(account);
                            mmsl.setMessageType(middlewareMessage.getMessageType());
                            mmsl.setAccountPushId(String.valueOf(map.get("pushId")));// 推送至那个设备
                            mmsl.setMessageId(String.valueOf(middlewareMessage.getId()));
                            mmsl.setAppId(middlewareMessage.getAppId());
                            mmsl.setCompanyId(middlewareMessage.getCompanyId());
                            mmsl.setCreateTime(System.currentTimeMillis());
                            // The device type is used both as the send channel and as the device
                            // type in the log.
                            mmsl.setSendChannel(Integer.parseInt(String.valueOf(map.get("type"))));
                            // The flag is set before any sending; these records are saved only if
                            // dealMethod keeps updateMm true.
                            mmsl.setSendFlag(1);
                            mmsl.setDeviceType(Integer.parseInt(map.get("type") + ""));// 推送至那种设备
                            mmslMap.put(String.valueOf(map.get("pushId")), mmsl);
                        }

                    } else {
                        LOG.warn("无推送标识不处理");
                    }
                } else {
                    LOG.warn("远程过程调用查询结果为空、暂不处理");
                }
            }
        }
    }

    /**
     * @param middlewareMessage
     * @param pushIds
     * @param mmaMap
     * @param mmslMap
     * @return void
     * @Title pushCompanyDeal
     * @Description 企业用户处理
     */
    private synchronized void pushCompanyDeal(MiddlewareMessage middlewareMessage, Set<String> pushIds,
                                              Map<String, MiddlewareMessageAccount> mmaMap, Map<String, MiddlewareMessageSendLog> mmslMap) {
        final String senderId = middlewareMessage.getSenderId();
        List<Map> companyAccounts = null;
        // 工作圈
        if (RegexUtil.check("^[3-4]", middlewareMessage.getMessageType() + "")) {
            // 发送者accountId
            List<Long> accountIds = new ArrayList<>();
            // For types starting with 3 or 4, the sender's id is passed as the account-id list
            // argument together with the company id.
            accountIds.add(Long.valueOf(Long.parseLong(senderId)));
            companyAccounts = oAExternalInterface.getCompanyAccountPushIds(Long.valueOf(Long.parseLong(middlewareMessage.getCompanyId())), 1, accountIds);
            if (LOG.isDebugEnabled()) {
                LOG.debug("---企业 {}----工作圈发起推送任务-----------------", middlewareMessage.getCompanyId());
            }
            if (companyAccounts != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("共该企业{}下共有{}个人员接收推送消息", middlewareMessage.getCompanyId(), companyAccounts.size());
                }
            }
            // 芯片设置信息系统消息
        } else if (middlewareMessage.getMessageType() == MessageAccount.MiddlewareMessageType.chip_set.value) {
            // Chip-set messages query the whole company without the appId.
            companyAccounts = oAExternalInterface.getCompanyAccountPushIds(Long.valueOf(Long.parseLong(middlewareMessage.getCompanyId())), 1);
            if (LOG.isDebugEnabled()) {
                LOG.debug("---企业 {}----芯片设置 发起推送任务-----------------", middlewareMessage.getCompanyId());
            }
            if (companyAccounts != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("共该企业{}下共有{}个人员接收推送消息", middlewareMessage.getCompanyId(), companyAccounts.size());
                }
            }
        }else{
            // Same configuration order as the per-account path: PUSH_AT_USER adds the appId to the
            // query, PUSH_AT_APP leaves it out, and with neither set companyAccounts stays null.
            if (ConfigLoadSystem.getIntValue("PUSH_AT_USER", 1) == 1) {
                // 根据公司id获取帐号信息
                companyAccounts = oAExternalInterface.getCompanyAccountPushIds(Long.valueOf(Long.parseLong(middlewareMessage.getCompanyId())),
                        Long.valueOf(Long.parseLong(middlewareMessage.getAppId())), 1);
            } else if (ConfigLoadSystem.getIntValue("PUSH_AT_APP", 0) == 1) {
                companyAccounts = oAExternalInterface.getCompanyAccountPushIds(Long.valueOf(Long.parseLong(middlewareMessage.getCompanyId())), 1);
            }
        }


        if (companyAccounts != null && !companyAccounts.isEmpty()) {
            // 循环处理账户
            for (Map<Long, List<Map>> accountPushsListMap : companyAccounts) {
                String account = String.valueOf(accountPushsListMap.keySet().iterator().next());
                List<Map> accountPushsList = accountPushsListMap.get(accountPushsListMap.keySet().iterator().next());
                if (accountPushsList != null && !accountPushsList.isEmpty()) {
                    // pushId
                    for (Map map : accountPushsList) {
                        // Unlike the per-account path, no sender device is skipped here; the
                        // records are built the same way and keyed by push id.
                        pushIds.add(String.valueOf(map.get("pushId")));
                        MiddlewareMessageAccount mma = new MiddlewareMessageAccount();
                        // 设置消息处理者帐号ID
                        mma.setAccountId(account);
                        mma.setMessageType(middlewareMessage.getMessageType());
                        // 设置消息发送系统编号
                        mma.setAppId(middlewareMessage.getAppId());
                        mma.setCompanyId(middlewareMessage.getCompanyId());
                        // 设置消息内容
                        mma.setContext(middlewareMessage.getContext());
                        mma.setCreateTime(System.currentTimeMillis());
                        mma.setObjectId(middlewareMessage.getObjectId());
                        mma.setMessageId(String.valueOf(middlewareMessage.getId()));
                        mma.setReadFlag(0);
                        // 设置消息接收者设备类型
                        mma.setDeviceType(Integer.parseInt(map.get("type") + ""));
                        // 设置消息接受者的应用
                        mma.setSubAppId(middlewareMessage.getSubAppId());
                        mmaMap.put(String.valueOf(map.get("pushId")), mma);
                        // 推送日志
                        MiddlewareMessageSendLog mmsl = new MiddlewareMessageSendLog();
                        mmsl.setAccountId(account);
                        mmsl.setMessageType(middlewareMessage.getMessageType());
                        mmsl.setAccountPushId(String.valueOf(map.get("pushId")));// 推送至那个设备
                        mmsl.setMessageId(String.valueOf(middlewareMessage.getId()));
                        mmsl.setAppId(middlewareMessage.getAppId());
                        mmsl.setCompanyId(middlewareMessage.getCompanyId());
                        mmsl.setCreateTime(System.currentTimeMillis());
                        mmsl.setSendChannel(Integer.parseInt(String.valueOf(map.get("type"))));
                        mmsl.setSendFlag(1);
                        mmsl.setDeviceType(Integer.parseInt(String.valueOf(map.get("type"))));// 推送至那种设备
                        mmslMap.put(String.valueOf(map.get("pushId")), mmsl);
                    }

                } else {
                    LOG.warn("无推送标识不处理");
                }
            }
        } else {
            LOG.warn("远程过程调用查询结果为空、暂不处理");
        }
    }

    /**
     * Gives each message fresh collections, so one message's push ids and records never mix with
     * another's.
     */
    private synchronized void dealMethod(List<MiddlewareMessage> list) {
        for (MiddlewareMessage middlewareMessage : list) {
            //true：驱动用户；false：驱动应用
            boolean accountFlag = true;

            // A null or empty receiver text selects the company path; any other text, even only
            // commas, selects the per-account path.
            if (StringUtils.isEmpty(middlewareMessage.getReceiverIds())) {
                accountFlag = false;
            }
            // Only a -1 push result clears this flag; every other outcome still marks the message
            // handled and saves the records, including no push ids, an empty extJson, or an
            // exception while sending.
            boolean updateMm = true;

            Set<String> pushIds = new HashSet<>();
            Map<String, MiddlewareMessageAccount> mmaMap = new HashMap<>();
            Map<String, MiddlewareMessageSendLog> mmslMap = new HashMap<>();
            if (accountFlag) {
                //个人用户处理
                pushAccountDeal(middlewareMessage, pushIds, mmaMap, mmslMap);
            } else {
                //企业用户处理
                pushCompanyDeal(middlewareMessage, pushIds, mmaMap, mmslMap);
            }
            if (pushIds != null && !pushIds.isEmpty()) {
                String[] pushIdsStr = new String[pushIds.size()];
                pushIds.toArray(pushIdsStr);
                // 推送报文
                if (!StringUtils.isEmpty(middlewareMessage.getExtJson())) {
                    try {
                        // extJson is parsed as a PnRequest, its nested message gets this message's
                        // id as messageId, and the whole request is serialised back as the push
                        // body; that id matches the messageId stored on the account and log
                        // records.
                        PnRequest pmr = JSONObject.parseObject(middlewareMessage.getExtJson(), PnRequest.class);
                        PnNotifyBody pnb = pmr.getNotify_body();
                        PnMessage pm = pnb.getMessage();
                        pm.setMessageId(middlewareMessage.getId().toString());
                        pnb.setMessage(pm);
                        pmr.setNotify_body(pnb);
                        String pushMessage = JsonUtil.toJsonString(pmr);
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("开始发送推送报文:{}", pushMessage);
                        }

                        // Mode stays 2 unless notify_body's appId is empty or parses to zero or
                        // less, which gives 4; e.g. "15" keeps 2, "0" or "-1" gives 4, and a
                        // non-numeric "x" is logged and keeps 2.
                        int sendMode = 2;
                        if (null != pnb && !StringUtils.isEmpty(pnb.getAppId())) {
                            try {
                                if (Long.parseLong(pnb.getAppId()) <= 0) {
                                    sendMode = 4;
                                }
                            } catch (Exception e0) {
                                LOG.error("消息中心应用id处理出现异常", e0);
                            }
                        } else {
                            sendMode = 4;
                        }
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("开始发送推送,推送模式4：直推无缓存模式； 2：间接推送缓存为:{}", sendMode);
                        }
                        // One call covers all collected push ids, and any return value other than
                        // -1 counts as success.
                        long pushResult = pushUtil.asyncSendMsg(pushMessage, sendMode, null, pushIdsStr);
                        if (pushResult != -1) {
                            LOG.debug("调用推送成功进行下一步业务");
                        } else {
                            LOG.warn("调用推送出现异常、下次再处理");
                            updateMm = false;
                        }
                    } catch (Exception e) {
                        LOG.error("发送推送出现异常e", e);
                    }
                } else {
                    LOG.error("发送推送失败,推送报文内容为空");
                }
            }
            /** 更改middlewareMessage状态   插入收件人记录*/
            if (updateMm) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("开始更新middlewareMessage状态为1......");
                }
                // Status 1 is written only here, after the push attempt has been decided.
                middlewareMessage.setStatus(1);
                middlewareMessageService.update(middlewareMessage);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("更新middlewareMessage状态为1成功");
                }
                // Records are saved as the map values, one per distinct push id.
                if (!mmaMap.isEmpty() && mmaMap.values().size() > 0) {
                    iMiddlewareMessageAccountService.saveBatch(mmaMap.values());
                } else {
                    LOG.warn("推送发送成功MiddlewareMessageAccount无账户信息");
                }
                if (!mmslMap.isEmpty() && mmslMap.values().size() > 0) {
                    iMiddlewareMessageSendLogService.saveBatch(mmslMap.values());
                } else {
                    LOG.warn("推送发送成功MiddlewareMessageSendLog无日志记录");
                }
            }
        }
    }
}
