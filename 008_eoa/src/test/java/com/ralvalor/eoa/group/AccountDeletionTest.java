/*
 * Checks through the group client API that deleting an account changes the groups it belongs to,
 * using helpers shared from GroupControlTest and GroupAppTestBase. One test deletes the account
 * through the account service, and the other publishes a deletion message directly on a Redis
 * channel. Both then poll the group status or member status that a remaining member sees, until it
 * reaches 3 or two minutes pass.
 */
package com.ralvalor.eoa.group;

import static com.ralvalor.eoa.group.GroupControlTest.createGroup;
import static com.ralvalor.eoa.group.GroupControlTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Clean-up after an account is deleted: the groups it owns are dismissed and it leaves the others,
 * from the queue that the service layer fills (drained by TaskUtil) and from the Redis channel
 * (DeleteAccountSubService).
 */
public class AccountDeletionTest extends GroupAppTestBase {

    /** TaskUtil takes one queued deletion a second, and other programs' tests queue theirs too. */
    static void await(String what, Callable<Boolean> done) throws Exception {
        // Checks every 300 ms for up to 120000 ms (two minutes), returns on the first success, and
        // otherwise fails with the given description.
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end; Thread.sleep(300)) {
            if (done.call()) {
                return;
            }
        }
        fail(what);
    }

    static int status(EmployeeAccount viewer, String token, long groupId, long sequence) throws Exception {
        // Looks the group up in the generate reply for the given sequence, and gives -1 when the
        // group is absent.
        JSONObject info = find(client("GET", "/api/v1/group/generate/" + sequence, token, viewer.getId(), null).json(), groupId);
        return info == null ? -1 : info.getIntValue("status");
    }

    static int memberStatus(EmployeeAccount viewer, String token, long groupId, long accountId) throws Exception {
        // Asks for the members of one group from sequence 0 and returns the account's status, or
        // -1 if the account is not listed.
        Resp r = client("POST", "/api/v1/group/members/generate", token, viewer.getId(), "[{\"groupId\":" + groupId + ",\"sequence\":0}]");
        Integer s = GroupMemberControlTest.statuses(r).get(accountId);
        return s == null ? -1 : s;
    }

    @Test
    public void deletedAccountLeavesItsGroups() throws Exception {
        EmployeeAccount a = newAccount("离职甲");
        EmployeeAccount b = newAccount("在职乙");
        String bToken = login(b);
        long owned = createGroup(a, login(a), b, newAccount("在职丙"));
        long joined = createGroup(b, bToken, a, newAccount("在职丁"));
        // b's sequence is read before the deletion and reused by every status poll of the owned
        // group.
        long sequence = client("GET", "/api/v1/group/generate/0", bToken, b.getId(), null).json().getLongValue("sequence");

        bean(EmployeeAccountService.class).deleteBatchEmployeeAccount(new Long[] {a.getId()}, COMPANY);

        // Owned by the deleted account, the group turns to status 3, while the other group keeps
        // running and shows the account's membership at status 3.
        await("the deleted owner's group is dismissed", () -> status(b, bToken, owned, sequence) == 3);
        await("the deleted member leaves the other group", () -> memberStatus(b, bToken, joined, a.getId()) == 3);
        // Each clean-up also records a push whose companyId is the company id as a string.
        assertEquals(COMPANY + "", pushes(owned, "deleteGroup").get(0).getCompanyId());
        assertEquals(COMPANY + "", pushes(joined, "removeMember").get(0).getCompanyId());
    }

    @Test
    public void deletionPublishedOnTheChannel() throws Exception {
        EmployeeAccount a = newAccount("频道甲");
        EmployeeAccount b = newAccount("频道乙");
        String bToken = login(b);
        long joined = createGroup(b, bToken, a, newAccount("频道丙"));

        JSONObject message = new JSONObject();
        // The ids go into the message as strings.
        message.put("accountId", a.getId() + "");
        message.put("companyId", COMPANY + "");
        // Publishes straight on the channel, skipping the account service, so only the channel
        // subscriber can cause the change checked below.
        bean(StringRedisTemplate.class).convertAndSend("MQ:DELETE_ACCOUNT_GROUP_:TOPIC", message.toJSONString());

        await("the account leaves the group", () -> memberStatus(b, bToken, joined, a.getId()) == 3);
    }
}
