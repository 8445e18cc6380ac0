/*
 * Exercises the message center's jobs over Motan, from storing a message through to the device
 * push and the read, delete and query calls. Every test first calls McApp.start(), which starts
 * the web app once per JVM, then makes run-unique companies and accounts so that tests do not see
 * each other's rows. Messages sent through PushProxyService are only stored at first: each test
 * runs the push task explicitly before it checks statuses, device pushes or receiver rows. A login
 * notice sent through IPushAccountService is pushed at once instead, with no push task. The checks
 * read the eoa tables directly through McApp.column and drain the push manager's queue through
 * McApp.pushed.
 */
package com.ralvalor.eoa.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.IPushAccountService;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.messagecenter.bean.MessageBean;
import com.ralvalor.eoa.messagecenter.bean.MessageResponse;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.rpc.service.IMessageCenterRpcService;
import com.ralvalor.eoa.rpc.service.IQueryPushMessageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** The message center's jobs, called over Motan as the other apps call them. */
public class McJobsTest {

    /**
     * The first call in the JVM starts Jetty and the referer context; later calls return at once
     * because the app is already set.
     */
    @BeforeClass
    public static void start() throws Exception {
        McApp.start();
    }

    @Test
    public void messageToAnAccountIsStoredPushedAndMarkedSent() throws Exception {
        long company = McApp.unique();
        String push = "p" + McApp.unique();
        // An account with one device, so exactly one push and one send-log row are expected.
        long receiver = McApp.account(company, push);
        MessageRequest request = McApp.request(company, receiver + "", MessageAccount.MiddlewareMessageType.device_manager.value, "unbind");

        // A return of 1 only means the message was accepted and stored; nothing has been pushed
        // yet at this point.
        assertEquals(1, McApp.rpc(PushProxyService.class).sendAccountMsg(request));
        long id = McApp.messageId(request.getObjectId());
        // Runs the push task now instead of waiting for its 8-second schedule, so the checks below
        // are deterministic.
        McApp.pushTask();
        assertEquals(1, McApp.status(id));
        // McApp.pushed removes the queued pushes as it counts them, so asking a second time would
        // give 0.
        assertEquals(1, McApp.pushed(push));
        // c_message_id holds the id as text, hence the string argument id + "".
        assertEquals(Collections.singletonList(receiver + ""),
                McApp.column("SELECT c_account_id FROM t_middleware_message_account WHERE c_message_id = ?", id + ""));
        assertEquals(Collections.singletonList(push),
                McApp.column("SELECT c_account_push_id FROM t_middleware_message_send_log WHERE c_message_id = ? AND n_send_flag = 1", id + ""));
    }

    @Test
    public void messageToACompanyReachesEveryDeviceOfItsAccounts() throws Exception {
        long company = McApp.unique();
        String a1 = "p" + McApp.unique(), a2 = "p" + McApp.unique(), b1 = "p" + McApp.unique();
        McApp.account(company, a1, a2);
        McApp.account(company, b1);
        // A null receiver list with sendCompanyMsg sends to every account in the company.
        MessageRequest request = McApp.request(company, null, MessageAccount.MiddlewareMessageType.chip_set.value, "chip settings changed");

        assertEquals(1, McApp.rpc(PushProxyService.class).sendCompanyMsg(request));
        long id = McApp.messageId(request.getObjectId());
        McApp.pushTask();

        assertEquals(1, McApp.status(id));
        for (String push : Arrays.asList(a1, a2, b1)) {
            assertEquals(1, McApp.pushed(push));
        }
        // Two accounts with three devices between them give three receiver rows and three send-log
        // rows, one per device rather than one per account.
        assertEquals(3, McApp.column("SELECT n_id FROM t_middleware_message_account WHERE c_message_id = ?", id + "").size());
        assertEquals(3, McApp.column("SELECT n_id FROM t_middleware_message_send_log WHERE c_message_id = ?", id + "").size());
    }

    @Test
    public void kickedOffLoginIsPushedAtOnceAndRecorded() throws Exception {
        String oldPush = "p" + McApp.unique();
        long receiver = McApp.account(McApp.unique(), oldPush);

        // No push task is run here; this call is expected to push and record the notice in the
        // same call.
        McApp.rpc(IPushAccountService.class).sendLoginMsg(oldPush, 1L, receiver, "mobile", receiver + "", 1);

        assertEquals(1, McApp.pushed(oldPush));
        List<Object> ids = McApp.column("SELECT c_message_id FROM t_middleware_message_send_log WHERE c_account_push_id = ? AND n_send_flag = 1", oldPush);
        assertEquals(1, ids.size());
        // The send log stores the message id as a string, so it is parsed before the status
        // lookup.
        assertEquals(1, McApp.status(Long.parseLong((String) ids.get(0))));
        assertEquals(Collections.singletonList(1),
                McApp.column("SELECT n_read_flag FROM t_middleware_message_account WHERE c_message_id = ? AND n_message_type = -2", ids.get(0)));
    }

    @Test
    public void mobileUserListsMarksReadAndDeletesMessages() throws Exception {
        long company = McApp.unique();
        long user = McApp.account(company, "p" + McApp.unique());
        PushProxyService proxy = McApp.rpc(PushProxyService.class);
        for (int i = 0; i < 3; i++) {
            proxy.sendCompanyMsg(McApp.request(company, null, MessageAccount.MiddlewareMessageType.chip_set.value, "notice " + i));
        }
        McApp.pushTask();
        IMessageCenterRpcService center = McApp.rpc(IMessageCenterRpcService.class);

        // newest first by the receiver's row; the task stores the three in parallel
        MessageResponse page = center.query(user, 0, 2, 0, 2, "1");
        assertEquals(3, page.getUnReadCount());
        assertTrue(page.isHasMore());
        // The sequence returned by the first page is the cursor for the next one, which holds the
        // last message and reports no more.
        MessageResponse rest = center.query(user, page.getSequence(), 2, 0, 2, "1");
        assertFalse(rest.isHasMore());
        List<MessageBean> all = new ArrayList<>(page.getMessages());
        all.addAll(rest.getMessages());
        assertEquals(new HashSet<>(Arrays.asList("notice 0", "notice 1", "notice 2")), new HashSet<>(contents(all)));

        // Operation 1 marks only the given id read; the query after it, with 0 in the third place,
        // lists just the two still-unread messages, in the same order.
        center.update(Collections.singletonList(Long.parseLong(all.get(2).getMessageId())), 1, user);
        assertEquals(contents(all.subList(0, 2)), contents(center.query(user, 0, 0, 0, 10, "1").getMessages()));
        // Operation 2 with a null id list marks all of the user's messages read, so the unread
        // count drops to 0.
        center.update(null, 2, user);
        assertEquals(0, center.query(user, 0, 2, 0, 10, "1").getUnReadCount());

        // Operation 3 deletes the newest message, and it disappears from the list, leaving the
        // older two.
        center.update(Collections.singletonList(Long.parseLong(all.get(0).getMessageId())), 3, user);
        assertEquals(contents(all.subList(1, 3)), contents(center.query(user, 0, 2, 0, 10, "1").getMessages()));
    }

    @Test
    public void momentsCommentNoticesAreQueried() throws Exception {
        long company = McApp.unique();
        long author = McApp.account(company, "p" + McApp.unique());
        PushProxyService proxy = McApp.rpc(PushProxyService.class);
        for (int i = 0; i < 3; i++) {
            proxy.sendAccountMsg(McApp.request(company, author + "", MessageAccount.MiddlewareMessageType.operate_topic.value, "comment " + i));
        }
        McApp.pushTask();
        IQueryPushMessageService query = McApp.rpc(IQueryPushMessageService.class);

        // Cursor 0 with size 2 gives the two newest rows, in descending id order.
        List<MessageAccount> newest = query.queryMessageAccount(company, author, 0L, 2, 0, "1");
        assertEquals(2, newest.size());
        assertTrue(newest.get(0).getId() > newest.get(1).getId());
        // Passing the oldest id seen so far as the cursor gives the next older rows: here only the
        // third one.
        List<MessageAccount> older = query.queryMessageAccount(company, author, newest.get(1).getId(), 2, 0, "1");
        assertEquals(1, older.size());
        Set<String> texts = new HashSet<>(Arrays.asList(newest.get(0).getContext(), newest.get(1).getContext(), older.get(0).getContext()));
        assertEquals(new HashSet<>(Arrays.asList("comment 0", "comment 1", "comment 2")), texts);
        // With the oldest row's id as cursor, 0 and -1 in place of 2 and 0 yield two rows, that is
        // the three rows minus the cursor row.
        assertEquals(2, query.queryMessageAccount(company, author, older.get(0).getId(), 0, -1, "1").size());
    }

    /**
     * Keeps the messages' order, so the tests can compare order as well as content.
     */
    private static List<String> contents(List<MessageBean> messages) {
        String[] c = new String[messages.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = messages.get(i).getContent();
        }
        return Arrays.asList(c);
    }
}
