/*
 * Sends a forced-logout notice to one device and records it. sendLoginMsg builds a PnRequest whose
 * notify body carries a PnMessage and pushes its string form through PushUtil to the single push
 * id given as oldPushId. It then builds a message row, a per-account row and a send-log row from
 * the same inputs. The three rows are saved in one transaction on the "eoa" datasource. The push
 * happens before and outside that transaction, so a failed save does not take back a push already
 * sent.
 */
package com.ralvalor.eoa.mc.rpc.service.impl;

import com.ralvalor.eoa.mc.bean.MiddlewareMessage;
import com.ralvalor.eoa.mc.bean.MiddlewareMessageAccount;
import com.ralvalor.eoa.mc.bean.MiddlewareMessageSendLog;
import com.ralvalor.eoa.mc.bean.PnMessage;
import com.ralvalor.eoa.mc.bean.PnNotifyBody;
import com.ralvalor.eoa.mc.bean.PnRequest;
import com.ralvalor.eoa.mc.client.IPushAccountService;
import com.ralvalor.eoa.mc.dao.MiddlewareMessageAccountDao;
import com.ralvalor.eoa.mc.dao.MiddlewareMessageDao;
import com.ralvalor.eoa.mc.dao.MiddlewareMessageSendLogDao;
import com.ralvalor.eoa.util.PushUtil;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 
 * 发送单个用户的通知
 */
@Service
public class PushAccountServiceImpl implements IPushAccountService {
    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private PushUtil pushUtil;

    @Autowired
    private MiddlewareMessageDao middlewareMessageDao;

    @Autowired
    private MiddlewareMessageAccountDao middlewareMessageAccountDao;

    @Autowired
    private MiddlewareMessageSendLogDao middlewareMessageSendLogDao;


    @Override
    public void sendLoginMsg(String oldPushId, Long companyId, Long senderId, String senderName, String receiverId, Integer deviceType) {
        // The payload is nested: the request holds a notify body, which holds the message. Its
        // toString form is both what gets pushed and what is stored as the message row's extJson.
        PnRequest pnRequest = new PnRequest();
        pnRequest.setNotify_origin(1);
        pnRequest.setTime(System.currentTimeMillis());
        pnRequest.setOrigin_desc("用户业务");
        pnRequest.setNotify_order("");
        PnNotifyBody notify_body = new PnNotifyBody();
        notify_body.setNotify_type(1);
        notify_body.setType_desc("业务推拉(服务器有直接的交互)");
        notify_body.setModule_code(1000);
        notify_body.setModule_desc("登录模块");
        pnRequest.setNotify_body(notify_body);

        PnMessage pnMessage = new PnMessage();
        pnMessage.setOpt_code("1000");
        pnMessage.setOpt_desc("账户被踢掉");
        pnMessage.setContent("在另一个设备中登录、被迫下线");
        notify_body.setMessage(pnMessage);

        if (LOG.isDebugEnabled()) {
            LOG.debug("发送推送消息为:{}", pnRequest.toString());
        }


        // PushUtil.sendMsg returns -1 on failure; any other value means the push was accepted.
        long pushResult = pushUtil.sendMsg(pnRequest.toString(), new String[]{oldPushId});

        if (LOG.isDebugEnabled()) {
            LOG.debug("发送推送返回值:{}", pushResult != -1?"成功":"失败");
        }

        // companyId and senderId become strings by concatenation, so a null Long is stored as the
        // text "null". objectId is set to the sender id, not to the receiver.
        final MiddlewareMessage middlewareMessage = new MiddlewareMessage();
        middlewareMessage.setAppId("-3");
        middlewareMessage.setCompanyId(companyId+"");
        middlewareMessage.setAppName("非应用");
        middlewareMessage.setSenderId(senderId+"");
        middlewareMessage.setSenderName(senderName);
        middlewareMessage.setReceiverIds(receiverId);
        middlewareMessage.setSendTime(System.currentTimeMillis());
        middlewareMessage.setContext("在另一个设备中登录、被迫下线");
        middlewareMessage.setObjectId(senderId+"");
        middlewareMessage.setExtJson("");
        middlewareMessage.setStatus(1);
        middlewareMessage.setCreateTime(System.currentTimeMillis());
        middlewareMessage.setMessageType(-2);
        // The final extJson is the serialized push payload; it replaces the empty value set a few
        // lines above.
        middlewareMessage.setExtJson(pnRequest.toString());

        // The per-account row is written with readFlag 1 and a readTime of now, and takes
        // deviceType straight from the caller.
        final MiddlewareMessageAccount middlewareMessageAccount = new MiddlewareMessageAccount();
        middlewareMessageAccount.setContext("在另一个设备中登录、被迫下线");
        middlewareMessageAccount.setCompanyId(companyId+"");
        middlewareMessageAccount.setAppId("-3");
        middlewareMessageAccount.setAccountId(receiverId);
        middlewareMessageAccount.setReadFlag(1);
        middlewareMessageAccount.setReadTime(System.currentTimeMillis());
        middlewareMessageAccount.setObjectId(senderId+"");
        middlewareMessageAccount.setCreateTime(System.currentTimeMillis());
        middlewareMessageAccount.setMessageType(-2);
        middlewareMessageAccount.setDeviceType(deviceType);

        // The send-log row ties the receiver's account id to the push id that was actually
        // targeted. It uses deviceType both as the send channel and as the device type.
        final MiddlewareMessageSendLog middlewareMessageSendLog = new MiddlewareMessageSendLog();
        middlewareMessageSendLog.setCompanyId(companyId+"");
        middlewareMessageSendLog.setAppId("-3");
        middlewareMessageSendLog.setAccountId(receiverId);
        middlewareMessageSendLog.setSendChannel(deviceType);
        middlewareMessageSendLog.setAccountPushId(oldPushId);
        // The send result is stored as 1 when the push was accepted, and as 0 otherwise.
        middlewareMessageSendLog.setSendFlag(pushResult!=-1?1:0);
        middlewareMessageSendLog.setCreateTime(System.currentTimeMillis());
        middlewareMessageSendLog.setMessageType(-2);
        middlewareMessageSendLog.setDeviceType(deviceType);

        // All three saves run in one TransactionTemplate transaction, so they commit or roll back
        // as a unit. A failed push is still recorded here, with sendFlag 0.
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("开始插入推送发送记录......");
                }
                // The id returned for the message row becomes the messageId of the other two rows,
                // so this save must come first. A null id would be stored as the text "null".
                Long id = middlewareMessageDao.save(middlewareMessage);
                middlewareMessageAccount.setMessageId(id+"");
                middlewareMessageAccountDao.save(middlewareMessageAccount);
                middlewareMessageSendLog.setMessageId(id+"");
                middlewareMessageSendLogDao.save(middlewareMessageSendLog);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("插入推送发送记录成功");
                }
            }
        });


    }
}
