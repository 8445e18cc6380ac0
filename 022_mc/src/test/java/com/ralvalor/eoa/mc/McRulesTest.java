/*
 * Integration tests that start the message-center app once, send requests through its
 * PushProxyService RPC proxy, then run the push job and check the stored rows, message status and
 * push counts that McApp reports. Most tests follow the same order: build a request for accounts
 * of a fresh company made from McApp.unique(), send it, call McApp.pushTask(), then assert. Push
 * ids are made unique as well, so McApp.pushed counts only the pushes of the test that made them.
 * The last test runs one push round by hand inside a Redis lock and only then lets the normal job
 * run.
 */
package com.ralvalor.eoa.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.bean.MiddlewareMessage;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageAccountService;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageSendLogService;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageService;
import com.ralvalor.eoa.mc.util.DealPushMsg;
import com.ralvalor.eoa.messagecenter.bean.MessageBean;
import com.ralvalor.eoa.rpc.bean.MessageAccount.MiddlewareMessageType;
import com.ralvalor.eoa.rpc.service.IMessageCenterRpcService;
import com.ralvalor.eoa.rpc.service.OAExternalInterface;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.eoa.util.RedisLockUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.redis.core.StringRedisTemplate;

/** The rules the message center's jobs rest on. */
public class McRulesTest {

    /**
     * Shared by every test and set only in start, which JUnit runs once before any test method.
     */
    private static PushProxyService proxy;

    @BeforeClass
    public static void start() throws Exception {
        // The app has to be running before rpc can hand out a proxy.
        McApp.start();
        proxy = McApp.rpc(PushProxyService.class);
    }

    /**
     * Counts the t_middleware_message rows that carry the request's object id; 0 means the request
     * left nothing behind.
     */
    private static int stored(MessageRequest request) throws Exception {
        return McApp.column("SELECT n_id FROM t_middleware_message WHERE c_object_id = ?", request.getObjectId()).size();
    }

    @Test
    public void anIncompleteRequestIsRefusedAndNotStored() throws Exception {
        // The arguments read as in the other tests: company, receivers, message type, content.
        // Here only the content is missing, and a refused send returns 0.
        MessageRequest noContent = McApp.request(1, "1", 5, null);
        assertEquals(0, proxy.sendAccountMsg(noContent));
        MessageRequest noReceivers = McApp.request(1, null, 5, "x");
        assertEquals(0, proxy.sendAccountMsg(noReceivers));
        MessageRequest noBusinessType = McApp.request(1, "1", 5, "x");
        // A business type of 0 counts as missing, so this otherwise complete request is refused
        // too.
        noBusinessType.getExtJson().setPushBusinessType(0);
        assertEquals(0, proxy.sendAccountMsg(noBusinessType));
        // Counts can't be negative, so a sum of 0 proves that each of the three requests stored
        // nothing.
        assertEquals(0, stored(noContent) + stored(noReceivers) + stored(noBusinessType));

        // A company-wide message needs no receiver list, and a null message type is still
        // accepted; the row check below shows it stored as 0.
        MessageRequest toCompany = McApp.request(McApp.unique(), null, 5, "x");
        toCompany.setMessageType(null);
        assertEquals(1, proxy.sendCompanyMsg(toCompany));
        assertEquals(Collections.singletonList(0),
                McApp.column("SELECT n_message_type FROM t_middleware_message WHERE c_object_id = ?", toCompany.getObjectId()));
    }

    @Test
    public void groupChatReachesTheSenderExceptTheSendingDevice() throws Exception {
        long company = McApp.unique();
        String senderPhone = "p" + McApp.unique(), senderPc = "p" + McApp.unique(), receiverPush = "p" + McApp.unique();
        long sender = McApp.account(company, senderPhone, senderPc);
        long receiver = McApp.account(company, receiverPush);
        // The sender is not among the receivers of this group chat, yet it is still expected to
        // get the message on its other device.
        MessageRequest request = McApp.request(company, receiver + "", MiddlewareMessageType.group_chat.value, "hi group");
        request.setSenderId(sender + "");
        // Device type 1 marks the sending device. With it, the sender's first push id,
        // senderPhone, gets nothing, while senderPc and the receiver each get one push.
        request.setDeviceType(1);

        assertEquals(1, proxy.sendAccountMsg(request));
        McApp.pushTask();
        assertEquals(0, McApp.pushed(senderPhone));
        assertEquals(1, McApp.pushed(senderPc));
        assertEquals(1, McApp.pushed(receiverPush));
    }

    @Test
    public void anAppMessageReachesOnlyAccountsThatSeeTheApp() throws Exception {
        // Precondition: the PUSH_AT_USER setting must resolve to 1, and 1 is also the default when
        // it is unset.
        assertEquals(1, ConfigLoadSystem.getIntValue("PUSH_AT_USER", 1));
        long company = McApp.unique();
        String push = "p" + McApp.unique();
        long receiver = McApp.account(company, push);
        // The receiver has no app that matches this third-party message, so nobody should see it.
        MessageRequest request = McApp.request(company, receiver + "", MiddlewareMessageType.third_party.value, "no such app");

        assertEquals(1, proxy.sendAccountMsg(request));
        long id = McApp.messageId(request.getObjectId());
        McApp.pushTask();
        // Status 1 shows the job finished the message even though it reached no account; no push
        // went out and no per-account row was written.
        assertEquals(1, McApp.status(id));
        assertEquals(0, McApp.pushed(push));
        assertTrue(McApp.column("SELECT n_id FROM t_middleware_message_account WHERE c_message_id = ?", id + "").isEmpty());
    }

    @Test
    public void readFlagsChangeOnlyTheAccountsOwnRows() throws Exception {
        long company = McApp.unique();
        long a = McApp.account(company, "p" + McApp.unique());
        long b = McApp.account(company, "p" + McApp.unique());
        // One company message to the two accounts gives each account its own row, which the update
        // calls below change separately.
        proxy.sendCompanyMsg(McApp.request(company, null, MiddlewareMessageType.chip_set.value, "both"));
        McApp.pushTask();
        IMessageCenterRpcService center = McApp.rpc(IMessageCenterRpcService.class);
        MessageBean ofA = center.query(a, 0, 0, 0, 10, "1").getMessages().get(0);
        // Message ids come back as strings and are parsed to Long for update.
        List<Long> ids = Collections.singletonList(Long.parseLong(ofA.getMessageId()));

        center.update(ids, 4, a);
        // After update with flag 4, the message still counts as unread for a.
        assertEquals(1, center.query(a, 0, 0, 0, 10, "1").getUnReadCount());
        center.update(ids, 1, a);
        // After flag 1, a's query with third argument 1 finds the message, and a's unread count
        // drops to 0.
        assertEquals(1, center.query(a, 0, 1, 0, 10, "1").getMessages().size());
        assertEquals(0, center.query(a, 0, 0, 0, 10, "1").getUnReadCount());
        center.update(ids, 3, b);
        // b's update with flag 3 empties b's query with third argument 2, where messages comes
        // back as null rather than an empty list. a's same query below still finds a's row.
        assertEquals(0, center.query(b, 0, 2, 0, 10, "1").getUnReadCount());
        assertEquals(null, center.query(b, 0, 2, 0, 10, "1").getMessages());
        assertEquals(1, center.query(a, 0, 2, 0, 10, "1").getMessages().size());
    }

    @Test
    public void aFailedPushLeavesTheMessageForTheNextRound() throws Exception {
        long company = McApp.unique();
        String push = "p" + McApp.unique();
        long receiver = McApp.account(company, push);
        MessageRequest request = McApp.request(company, receiver + "", MiddlewareMessageType.device_manager.value, "retry");
        // The lock is taken before the message is sent and released in finally; if lock() returns
        // false the test fails at once.
        RedisLockUtil lock = new RedisLockUtil(McApp.app.getBean(StringRedisTemplate.class), "EOA_MiddlewareMessage", 100000, 200000);
        assertTrue(lock.lock());
        // Declared outside the try so the checks after the lock is released can use it.
        long id;
        try {
            proxy.sendAccountMsg(request);
            id = McApp.messageId(request.getObjectId());
            IMiddlewareMessageService messages = McApp.app.getBean(IMiddlewareMessageService.class);
            MiddlewareMessage message = messages.get(id);
            // a push client that never started: every send fails with -1
            new DealPushMsg(new PushUtil(), messages, McApp.app.getBean(IMiddlewareMessageAccountService.class),
                    McApp.app.getBean(IMiddlewareMessageSendLogService.class), McApp.app.getBean(OAExternalInterface.class),
                    Collections.singletonList(message), new CountDownLatch(1)).run();
            // run() is called on this thread rather than started as a thread, so its work is done
            // before these checks. The failed push leaves status at 0 and writes no per-account
            // row.
            assertEquals(0, McApp.status(id));
            assertTrue(McApp.column("SELECT n_id FROM t_middleware_message_account WHERE c_message_id = ?", id + "").isEmpty());
        } finally {
            // Releasing in finally keeps a failing assertion from leaving the lock held for the
            // rest of the run.
            lock.unlock();
        }
        // The next normal round delivers what the failed round left: the status turns to 1 and the
        // push id gets exactly one push.
        McApp.pushTask();
        assertEquals(1, McApp.status(id));
        assertEquals(1, McApp.pushed(push));
    }
}
