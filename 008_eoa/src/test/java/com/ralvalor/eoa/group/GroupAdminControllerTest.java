/*
 * Drives the admin endpoints over HTTP with a console session from adminLogin and checks the JSON
 * they return. Each test first builds a group through the client API via
 * GroupControlTest.createGroup, then reads it back through the list, search, detail and member
 * views, or deletes all of the company's groups. Names carry a per-run tag so that the search
 * counts only see the accounts the test made.
 */
package com.ralvalor.eoa.group;

import static com.ralvalor.eoa.group.GroupControlTest.createGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;

import java.net.URLEncoder;

import org.junit.Test;

/**
 * The company admin's views under /admin/group/ with a web console session: list, search, detail,
 * member list, member search and deleting the company's groups.
 */
public class GroupAdminControllerTest extends GroupAppTestBase {

    /**
     * Linear scan for an element whose numeric field equals the id; it checks that a group or
     * account appears in a page without relying on its position.
     */
    static boolean holds(JSONArray list, String key, long id) {
        for (Object o : list) {
            if (((JSONObject) o).getLongValue(key) == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listSearchAndDetail() throws Exception {
        // The tag gets a number from the clock so that a search for it matches this test's two
        // tagged accounts, the owner and the second member, but not the untagged third one.
        String tag = "管" + System.nanoTime() % 100000;
        EmployeeAccount owner = newAccount(tag + "主");
        long groupId = createGroup(owner, login(owner), newAccount(tag + "乙"), newAccount("旁人"));
        String admin = adminLogin(COMPANY);

        Resp r = admin("/admin/group/list?pageNo=1&pageSize=100", admin);
        assertEquals(r.toString(), 1, r.json().getIntValue("flag"));
        JSONObject page = r.json().getJSONObject("result");
        assertTrue(holds(page.getJSONArray("list"), "id", groupId));
        assertTrue(page.getIntValue("total") >= 1);

        // Filtering by id narrows the list to this group, so its first entry is this group, with 3
        // members: the owner plus the two others.
        r = admin("/admin/group/list?pageNo=1&pageSize=10&id=" + groupId, admin);
        JSONObject only = r.json().getJSONObject("result").getJSONArray("list").getJSONObject(0);
        assertEquals(tag + "主", only.getString("masterName"));
        assertEquals(3, only.getIntValue("memberCount"));

        r = admin("/admin/group/search?search=" + URLEncoder.encode(tag, "UTF-8"), admin);
        JSONObject found = r.json().getJSONObject("result");
        assertEquals(2, found.getIntValue("groupMemberListCount"));
        assertTrue(holds(found.getJSONArray("groupMemberList"), "accountId", owner.getId()));

        r = admin("/admin/group/detail?groupId=" + groupId, admin);
        JSONObject detail = r.json().getJSONObject("result");
        assertEquals(tag + "主", detail.getString("masterName"));
        assertEquals(3, detail.getIntValue("memberCount"));

        // A session of company 2 asks for a company-1 group and gets the not-found message instead
        // of the group.
        r = admin("/admin/group/detail?groupId=" + groupId, adminLogin(2L));
        assertEquals("another company's group is not shown", "群组信息不存在", r.json().getString("message"));
    }

    @Test
    public void memberListAndMemberSearch() throws Exception {
        String tag = "员" + System.nanoTime() % 100000;
        EmployeeAccount owner = newAccount(tag + "主");
        EmployeeAccount b = newAccount(tag + "乙");
        long groupId = createGroup(owner, login(owner), b, newAccount("旁人"));
        String admin = adminLogin(COMPANY);

        // Page size 2 over 3 members: total still reports 3 while the list holds 2, and the owner
        // sorts first.
        Resp r = admin("/admin/group/memberList?pageNo=1&pageSize=2&id=" + groupId, admin);
        JSONObject page = r.json().getJSONObject("result");
        assertEquals(r.toString(), 3, page.getIntValue("total"));
        assertEquals(2, page.getJSONArray("list").size());
        assertEquals("the owner comes first", (long) owner.getId(), page.getJSONArray("list").getJSONObject(0).getLongValue("accountId"));

        // The tag matches the owner and the second member but not the third, giving a count of 2.
        r = admin("/admin/group/searchMember?id=" + groupId + "&search=" + URLEncoder.encode(tag, "UTF-8"), admin);
        JSONObject found = r.json().getJSONObject("result");
        assertEquals(r.toString(), 2, found.getIntValue("employeeListCount"));
        assertTrue(holds(found.getJSONArray("employeeList"), "id", b.getId()));
    }

    @Test
    public void deleteTheCompanysGroups() throws Exception {
        EmployeeAccount owner = newAccount("删群主");
        long groupId = createGroup(owner, login(owner), newAccount("删群乙"), newAccount("删群丙"));
        String admin = adminLogin(COMPANY);
        // deleteGroup takes no group id; it removes every group of the session's company, so
        // afterwards this group's detail is not found and the company's list total is 0.
        assertEquals(1, admin("/admin/group/deleteGroup", admin).json().getIntValue("flag"));
        assertEquals("群组信息不存在", admin("/admin/group/detail?groupId=" + groupId, admin).json().getString("message"));
        assertEquals(0, admin("/admin/group/list?pageNo=1&pageSize=10", admin).json().getJSONObject("result").getIntValue("total"));
    }

    @Test
    public void adminViewsNeedASession() throws Exception {
        // Without an Authorization header, and with a token that has no session in Redis, the list
        // answers 401.
        assertEquals(401, http("GET", "/admin/group/list?pageNo=1&pageSize=10", null).status);
        assertEquals(401, admin("/admin/group/list?pageNo=1&pageSize=10", "expired").status);
    }
}
