/*
 * Exercises the client group endpoints as a logged-in mobile user, sending the token and device
 * headers that GroupAppTestBase.client adds. Each test makes fresh accounts, creates a group
 * through POST /api/v1/group and then checks the JSON answer, the IM contact service's member list
 * and the pushes the recorder caught. The generate endpoint is the sync: a client passes the last
 * sequence it saw and gets only the groups changed since, with a new sequence. createGroup,
 * members and find are reused by the other group test classes.
 */
package com.ralvalor.eoa.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.group.util.GroupCache;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * Group lifecycle through the client API: create, rename, avatar, dismiss and the incremental group
 * sync, with the owner and size rules.
 */
public class GroupControlTest extends GroupAppTestBase {

    /**
     * Builds the members body the group calls take, a list of objects with an accountId; each
     * argument is either an account, whose id is used, or a raw id put in as given.
     */
    static JSONObject members(Object... accounts) {
        JSONObject body = new JSONObject();
        JSONArray list = new JSONArray();
        for (Object a : accounts) {
            JSONObject m = new JSONObject();
            m.put("accountId", a instanceof EmployeeAccount ? ((EmployeeAccount) a).getId() : a);
            list.add(m);
        }
        body.put("members", list);
        return body;
    }

    /**
     * Returns the groupInfo entry with the given groupId, or null when the answer has none, which
     * the quit test checks for.
     */
    static JSONObject find(JSONObject sync, long groupId) {
        for (Object o : sync.getJSONArray("groupInfo")) {
            if (((JSONObject) o).getLongValue("groupId") == groupId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A group of the owner with the members; returns its id. */
    static long createGroup(EmployeeAccount owner, String token, EmployeeAccount... others) throws Exception {
        // The owner is not listed in the body; the server adds it, so two others make a group of
        // three.
        JSONObject body = members((Object[]) others);
        body.put("groupName", "组" + owner.getId());
        Resp r = client("POST", "/api/v1/group", token, owner.getId(), body);
        assertEquals(r.toString(), 200, r.status);
        return r.json().getLongValue("currentGroupId");
    }

    @Test
    public void createGroup() throws Exception {
        EmployeeAccount owner = newAccount("群主甲");
        EmployeeAccount b = newAccount("成员乙");
        EmployeeAccount c = newAccount("成员丙");
        JSONObject body = members(b, c);
        body.put("groupName", "项目组");
        Resp r = client("POST", "/api/v1/group", login(owner), owner.getId(), body);
        assertEquals(r.toString(), 200, r.status);
        long groupId = r.json().getLongValue("currentGroupId");
        JSONObject info = find(r.json(), groupId);
        assertEquals("项目组", info.getString("groupName"));
        assertEquals((long) owner.getId(), info.getLongValue("masterId"));
        // Only b and c were sent, yet the group lists 3 members because the owner is added as
        // master.
        assertEquals(3, info.getJSONArray("members").size());
        assertEquals(new HashSet<>(Arrays.asList(owner.getImId(), b.getImId(), c.getImId())),
                new HashSet<>(imMembers(info.getString("imId"), owner.getImId())));
        // The create push goes only to the two invited members, in the order they were sent, and
        // not to the owner.
        assertEquals(b.getId() + "," + c.getId(), pushes(groupId, "createGroup").get(0).getReceiverIds());

        // Dropping the owner's cached group count forces the next create to rebuild it; with this
        // group and the next one in the database, the count is 2.
        bean(RedisUtil.class).delete("group:g:" + COMPANY + ":" + owner.getId());
        createGroup(owner, login(owner), b, c);
        assertEquals("a lost cached count is read from the database", 2, bean(GroupCache.class).getGoupCount(COMPANY, owner.getId()));
    }

    @Test
    public void createGroupKeepsTheSizeLimit() throws Exception {
        EmployeeAccount owner = newAccount("大群主");
        // 200 member ids plus the owner make 201, one over the capacity of 200 that the sync
        // reports.
        Object[] many = new Object[200];
        for (int i = 0; i < many.length; i++) {
            many[i] = 900000000L + i;
        }
        Resp r = client("POST", "/api/v1/group", login(owner), owner.getId(), members(many));
        assertEquals(r.toString(), 403, r.status);
        assertEquals("group_max_num_limit", r.json().getString("errorCode"));

        // A single invited account plus the owner makes two, and the create rejects that with a
        // 500.
        r = client("POST", "/api/v1/group", login(owner), owner.getId(), members(newAccount("独一")));
        assertEquals("one member is too few: " + r, 500, r.status);
    }

    @Test
    public void onlyTheOwnerRenames() throws Exception {
        EmployeeAccount owner = newAccount("改名主");
        EmployeeAccount b = newAccount("改名乙");
        String ownerToken = login(owner);
        long groupId = createGroup(owner, ownerToken, b, newAccount("改名丙"));
        JSONObject rename = new JSONObject();
        rename.put("groupName", "新名字");
        rename.put("sequence", 0);

        // A member who is not the owner gets 403 and no rename happens, so only the owner's call
        // below is pushed.
        Resp r = client("PUT", "/api/v1/group/" + groupId + "/name", login(b), b.getId(), rename);
        assertEquals(r.toString(), 403, r.status);
        assertEquals("no_power_modify_group_name", r.json().getString("errorCode"));

        r = client("PUT", "/api/v1/group/" + groupId + "/name", ownerToken, owner.getId(), rename);
        assertEquals(r.toString(), 200, r.status);
        JSONObject info = find(r.json(), groupId);
        assertEquals("新名字", info.getString("groupName"));
        // The answer carries pinyin forms of the new name: XMZ from the syllables' initials and
        // xinmingzi in full.
        assertEquals("XMZ", info.getString("groupNamePy"));
        assertEquals("xinmingzi", info.getString("groupNamePinyin"));
        assertEquals(1, pushes(groupId, "updateGroupName").size());
    }

    @Test
    public void onlyTheOwnerSetsTheAvatar() throws Exception {
        EmployeeAccount owner = newAccount("头像主");
        EmployeeAccount b = newAccount("头像乙");
        String token = login(owner);
        long groupId = createGroup(owner, token, b, newAccount("头像丙"));
        JSONObject avatar = new JSONObject();
        avatar.put("avatar", "file-1");
        avatar.put("sequence", 0);
        Resp r = client("PUT", "/api/v1/group/" + groupId + "/avatar", login(b), b.getId(), avatar);
        assertEquals("no_power_modify_group_avtar", r.json().getString("errorCode"));

        r = client("PUT", "/api/v1/group/" + groupId + "/avatar", token, owner.getId(), avatar);
        assertEquals(r.toString(), 200, r.status);
        // The avatar URL is the configured H5_MOBILE_URL with the file id and perm=0 appended.
        assertEquals(ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + "?fileid=file-1&perm=0",
                find(r.json(), groupId).getString("avatarUrl"));
    }

    @Test
    public void onlyTheOwnerDismisses() throws Exception {
        EmployeeAccount owner = newAccount("解散主");
        EmployeeAccount b = newAccount("解散乙");
        EmployeeAccount c = newAccount("解散丙");
        String ownerToken = login(owner);
        long groupId = createGroup(owner, ownerToken, b, c);

        Resp r = client("DELETE", "/api/v1/group/" + groupId + "/0", login(b), b.getId(), null);
        assertEquals("no_power_dismiss_group", r.json().getString("errorCode"));

        // The owner's current sync sequence is taken from a full sync (sequence 0) and passed in
        // the delete path.
        long sequence = client("GET", "/api/v1/group/generate/0", ownerToken, owner.getId(), null).json().getLongValue("sequence");
        r = client("DELETE", "/api/v1/group/" + groupId + "/" + sequence, ownerToken, owner.getId(), null);
        assertEquals(r.toString(), 200, r.status);
        // The dismissed group stays in the answer with status 3.
        assertEquals(3, find(r.json(), groupId).getIntValue("status"));
        // Receivers are split and compared as a set, so the check covers only who gets the delete
        // push and not the order.
        assertEquals(new HashSet<>(Arrays.asList(b.getId() + "", c.getId() + "")),
                new HashSet<>(Arrays.asList(pushes(groupId, "deleteGroup").get(0).getReceiverIds().split(","))));

        JSONObject rename = new JSONObject();
        rename.put("groupName", "晚了");
        // After dismissal the group is gone for edits: even the owner's rename answers 404.
        r = client("PUT", "/api/v1/group/" + groupId + "/name", ownerToken, owner.getId(), rename);
        assertEquals(r.toString(), 404, r.status);
    }

    @Test
    public void groupSyncIsIncremental() throws Exception {
        EmployeeAccount owner = newAccount("同步主");
        EmployeeAccount b = newAccount("同步乙");
        String ownerToken = login(owner);
        String bToken = login(b);
        long groupId = createGroup(owner, ownerToken, b, newAccount("同步丙"));

        // Sequence 0 asks for everything: the group is there, and the answer carries the sequence
        // to send next time.
        Resp full = client("GET", "/api/v1/group/generate/0", bToken, b.getId(), null);
        assertEquals(full.toString(), 200, full.status);
        long sequence = full.json().getLongValue("sequence");
        assertNotNull(find(full.json(), groupId));
        assertEquals(200, full.json().getIntValue("capacity"));

        // Sending back that sequence with no change in between yields an empty groupInfo and the
        // same sequence.
        JSONObject nothing = client("GET", "/api/v1/group/generate/" + sequence, bToken, b.getId(), null).json();
        assertTrue(nothing.getJSONArray("groupInfo").isEmpty());
        assertEquals(sequence, nothing.getLongValue("sequence"));

        JSONObject rename = new JSONObject();
        rename.put("groupName", "又一名");
        client("PUT", "/api/v1/group/" + groupId + "/name", ownerToken, owner.getId(), rename);
        // After the rename, only the changed group comes back and the sequence has moved past the
        // old one.
        JSONObject changed = client("GET", "/api/v1/group/generate/" + sequence, bToken, b.getId(), null).json();
        assertEquals(1, changed.getJSONArray("groupInfo").size());
        assertEquals("又一名", find(changed, groupId).getString("groupName"));
        assertTrue(changed.getLongValue("sequence") > sequence);
    }

    @Test
    public void clientCallsNeedAValidToken() throws Exception {
        EmployeeAccount a = newAccount("无令牌");
        // With a null token, http skips that header, so the answer reports token_is_null rather
        // than unauthorized.
        Resp r = client("GET", "/api/v1/group/generate/0", null, a.getId(), null);
        assertEquals("token_is_null", r.json().getString("errorCode"));
        // A token never stored in Redis is unauthorized.
        r = client("GET", "/api/v1/group/generate/0", "expired-token", a.getId(), null);
        assertEquals("unauthorized", r.json().getString("errorCode"));
        // A valid token from another device: login stored deviceId dev-<id>, but this call sends
        // "other", so no sync is returned.
        r = http("GET", "/api/v1/group/generate/0", null, "token", login(a), "deviceId", "other", "deviceType", "1");
        assertFalse(r.toString(), r.status == 200);
        assertNull(r.json().get("groupInfo"));
    }
}
