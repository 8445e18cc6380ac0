/*
 * Covers membership changes through the client API, each test starting from a three-member group
 * made with GroupControlTest.createGroup. Member calls answer a JSON array whose first element
 * lists the changed members with their status, which statuses turns into a map: 1 after joining, 3
 * after removal or quit. The member sync posts a list of groupId and sequence pairs and, like the
 * group sync, returns only what changed since that sequence.
 */
package com.ralvalor.eoa.group;

import static com.ralvalor.eoa.group.GroupControlTest.createGroup;
import static com.ralvalor.eoa.group.GroupControlTest.members;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.group.bean.push.GroupChatPushBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Membership through the client API: add (with the size limit), remove (owner only), quit (not the
 * owner) and the incremental member sync.
 */
public class GroupMemberControlTest extends GroupAppTestBase {

    /** accountId -> status of the members in the first answer of a member call. */
    static Map<Long, Integer> statuses(Resp r) {
        // Only the first element of the array answer is read, keyed by accountId; a repeated
        // account keeps its last status.
        Map<Long, Integer> map = new HashMap<>();
        JSONArray members = JSON.parseArray(r.body).getJSONObject(0).getJSONArray("members");
        for (Object o : members) {
            map.put(((JSONObject) o).getLong("accountId"), ((JSONObject) o).getInteger("status"));
        }
        return map;
    }

    /**
     * The remove and quit calls name the group in the body rather than in the path, so the members
     * body gets a groupId; with no accounts the members list is empty.
     */
    static JSONObject body(long groupId, Object... accounts) {
        JSONObject body = members(accounts);
        body.put("groupId", groupId);
        return body;
    }

    @Test
    public void addMembers() throws Exception {
        EmployeeAccount owner = newAccount("加人主");
        EmployeeAccount b = newAccount("加人乙");
        EmployeeAccount d = newAccount("加人丁");
        long groupId = createGroup(owner, login(owner), b, newAccount("加人丙"));

        // b is a member but not the owner and still may add d; d comes back with status 1, and one
        // addMember push is recorded.
        Resp r = client("POST", "/api/v1/group/" + groupId + "/members", login(b), b.getId(), members(d));
        assertEquals(r.toString(), 200, r.status);
        assertEquals(Integer.valueOf(1), statuses(r).get(d.getId()));
        assertEquals(1, pushes(groupId, "addMember").size());

        r = client("POST", "/api/v1/group/" + groupId + "/members", login(b), b.getId(), members(d));
        assertEquals("add_group_member_already_exist", r.json().getString("errorCode"));

        EmployeeAccount outsider = newAccount("局外人");
        // An account outside the group cannot add anyone to it.
        r = client("POST", "/api/v1/group/" + groupId + "/members", login(outsider), outsider.getId(), members(newAccount("局外友")));
        assertEquals("no_power_add_group_member", r.json().getString("errorCode"));
    }

    @Test
    public void addMembersKeepsTheSizeLimit() throws Exception {
        EmployeeAccount owner = newAccount("满员主");
        long groupId = createGroup(owner, login(owner), newAccount("满员乙"), newAccount("满员丙"));
        // 198 new ids on a group of 3 would make 201, one over the capacity of 200.
        Object[] many = new Object[198];
        for (int i = 0; i < many.length; i++) {
            many[i] = 800000000L + i;
        }
        Resp r = client("POST", "/api/v1/group/" + groupId + "/members", login(owner), owner.getId(), members(many));
        assertEquals(r.toString(), 403, r.status);
        assertEquals("group_member_max_num_limit", r.json().getString("errorCode"));
    }

    @Test
    public void onlyTheOwnerRemovesOthers() throws Exception {
        EmployeeAccount owner = newAccount("踢人主");
        EmployeeAccount b = newAccount("踢人乙");
        EmployeeAccount c = newAccount("踢人丙");
        String ownerToken = login(owner);
        long groupId = createGroup(owner, ownerToken, b, c);

        // Two refusals come first: a plain member may not remove others, and the owner may not
        // remove itself.
        Resp r = client("PUT", "/api/v1/group/remove", login(b), b.getId(), body(groupId, c));
        assertEquals("no_power_remove_group_member", r.json().getString("errorCode"));
        r = client("PUT", "/api/v1/group/remove", ownerToken, owner.getId(), body(groupId, owner));
        assertEquals("admin_cant_note_remove_self", r.json().getString("errorCode"));

        r = client("PUT", "/api/v1/group/remove", ownerToken, owner.getId(), body(groupId, c));
        assertEquals(r.toString(), 200, r.status);
        String imId = GroupControlTest.find(client("GET", "/api/v1/group/generate/0", ownerToken, owner.getId(), null).json(), groupId).getString("imId");
        // Compared as an ordered list: after c is removed, the IM service lists the owner, then b.
        assertEquals(Arrays.asList(owner.getImId(), b.getImId()), imMembers(imId, owner.getImId()));
        assertEquals(Integer.valueOf(3), statuses(r).get(c.getId()));
        // The remove push carries a GroupChatPushBean whose message names the removed accounts as
        // a comma-separated id list, here just c's id.
        GroupChatPushBean push = (GroupChatPushBean) pushes(groupId, "removeMember").get(0).getExtJson().getExtend();
        assertEquals(c.getId() + "", push.getMessage().getMembers());

        // a removed member can be added again
        r = client("POST", "/api/v1/group/" + groupId + "/members", ownerToken, owner.getId(), members(c));
        // The re-added member is back to status 1, not left at 3.
        assertEquals(r.toString(), 200, r.status);
        assertEquals(Integer.valueOf(1), statuses(r).get(c.getId()));
    }

    @Test
    public void membersQuitButNotTheOwner() throws Exception {
        EmployeeAccount owner = newAccount("退群主");
        EmployeeAccount b = newAccount("退群乙");
        String ownerToken = login(owner);
        long groupId = createGroup(owner, ownerToken, b, newAccount("退群丙"));

        // The owner cannot quit its own group and gets 403.
        Resp r = client("PUT", "/api/v1/group/quit", ownerToken, owner.getId(), body(groupId));
        assertEquals(r.toString(), 403, r.status);
        assertEquals("admin_cant_note_exit_group", r.json().getString("errorCode"));

        r = client("PUT", "/api/v1/group/quit", login(b), b.getId(), body(groupId));
        assertEquals(r.toString(), 200, r.status);
        assertEquals(Integer.valueOf(3), statuses(r).get(b.getId()));
        // After quitting, b's full sync from sequence 0 no longer includes the group, though the
        // quit answer still lists b with status 3.
        JSONObject sync = client("GET", "/api/v1/group/generate/0", login(b), b.getId(), null).json();
        assertNull(GroupControlTest.find(sync, groupId));
    }

    @Test
    public void memberSyncIsIncremental() throws Exception {
        EmployeeAccount owner = newAccount("成员同步主");
        String ownerToken = login(owner);
        long groupId = createGroup(owner, ownerToken, newAccount("成员同步乙"), newAccount("成员同步丙"));
        String query = "[{\"groupId\":" + groupId + ",\"sequence\":0}]";

        // The query body is sent as a raw string so that it is an array, which members() cannot
        // build.
        Resp full = client("POST", "/api/v1/group/members/generate", ownerToken, owner.getId(), query);
        assertEquals(full.toString(), 200, full.status);
        assertEquals(3, statuses(full).size());
        long sequence = JSON.parseArray(full.body).getJSONObject(0).getLongValue("sequence");

        // Asking again from the returned sequence with nothing changed gives no members key and
        // the same sequence.
        Resp none = client("POST", "/api/v1/group/members/generate", ownerToken, owner.getId(),
                "[{\"groupId\":" + groupId + ",\"sequence\":" + sequence + "}]");
        assertNull(JSON.parseArray(none.body).getJSONObject(0).get("members"));
        assertEquals(sequence, JSON.parseArray(none.body).getJSONObject(0).getLongValue("sequence"));

        EmployeeAccount d = newAccount("成员同步丁");
        client("POST", "/api/v1/group/" + groupId + "/members", ownerToken, owner.getId(), members(d));
        // After d joins, the sync from the old sequence returns only d, along with a larger
        // sequence.
        Resp added = client("POST", "/api/v1/group/members/generate", ownerToken, owner.getId(),
                "[{\"groupId\":" + groupId + ",\"sequence\":" + sequence + "}]");
        assertEquals(1, statuses(added).size());
        assertTrue(statuses(added).containsKey(d.getId()));
        assertTrue(JSON.parseArray(added.body).getJSONObject(0).getLongValue("sequence") > sequence);
    }
}
