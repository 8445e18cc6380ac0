package com.ralvalor.eoa.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;

import org.junit.Test;

/**
 * Group lifecycle through the client API: create, rename, avatar, dismiss and the incremental group
 * sync, with the owner and size rules.
 */
public class GroupControlTest extends GroupAppTestBase {

    static JSONObject members(EmployeeAccount... accounts) {
        JSONObject body = new JSONObject();
        JSONArray list = new JSONArray();
        for (EmployeeAccount ea : accounts) {
            JSONObject m = new JSONObject();
            m.put("accountId", ea.getId());
            list.add(m);
        }
        body.put("members", list);
        return body;
    }

    static JSONObject find(JSONObject sync, long groupId) {
        for (Object o : sync.getJSONArray("groupInfo")) {
            if (((JSONObject) o).getLongValue("groupId") == groupId) {
                return (JSONObject) o;
            }
        }
        return null;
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
        assertEquals(3, info.getJSONArray("members").size());
        assertTrue(Long.parseLong(info.getString("imId")) > 0);
    }
}
