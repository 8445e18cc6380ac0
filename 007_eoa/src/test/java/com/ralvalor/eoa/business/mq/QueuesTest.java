/*
 * Drives the running app end to end to check that changes made through service beans reach their
 * effects later, off the calling thread. Each test builds its own departments and accounts with
 * unique names through BusinessApp, makes one state change, then polls with await until the
 * expected follow or topic list shows up or the ten-second limit ends. The first test needs a
 * leader with a control row and one existing follow. The second needs a topic that a colleague can
 * already see. Each test asserts its precondition before making the change.
 */
package com.ralvalor.eoa.business.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.business.bean.AccountFollow;
import com.ralvalor.eoa.business.service.IAccountFollowService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The messages that the service layer queues in Redis for this app reach its listeners: a leader
 * who loses a department stops following its people, and a removed account's topics go.
 */
public class QueuesTest {

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
    }

    /**
     * Polls the condition every 200 ms until it holds or 10000 ms have passed. The closing
     * assertTrue calls it once more, so a condition that turns true right at the deadline still
     * passes, and one that never holds fails the test.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < until) {
            Thread.sleep(200);
        }
        assertTrue(condition.call());
    }

    @Test
    public void leaderWhoLosesADepartmentStopsFollowingItsPeople() throws Exception {
        long dept = BusinessApp.newDept("qa" + BusinessApp.unique());
        long other = BusinessApp.newDept("qb" + BusinessApp.unique());
        EmployeeAccount leader = BusinessApp.newAccount("leader", dept);
        EmployeeAccount followed = BusinessApp.newAccount("followed", dept);
        IEmployeeControlService controls = BusinessApp.bean(IEmployeeControlService.class);
        EmployeeControl control = new EmployeeControl();
        control.setCompanyId(BusinessApp.COMPANY);
        control.setControlType(2L);
        // Saves a control of type 2 for the leader's id alone; the follow below has to succeed
        // under this control, and the update further down edits this same row.
        controls.save(control, new String[] {String.valueOf(leader.getId())});
        String[] h = BusinessApp.appHeaders(leader, BusinessApp.newAppMenu("q" + BusinessApp.unique()).getSn());
        // The leader asks to follow the other account; isFollow false is the state before the
        // call.
        BusinessApp.post("/api/v1/accountFollow/updateFollow", "{\"id\":" + followed.getId() + ",\"isFollow\":false}", h);
        final IAccountFollowService follows = BusinessApp.bean(IAccountFollowService.class);
        List<AccountFollow> before = follows.list(leader.getId());
        // Exactly one follow has to exist before the change, otherwise the final emptiness check
        // would pass without anything having happened.
        assertEquals(1, before.size());

        EmployeeControl query = new EmployeeControl();
        query.setEmployeeId(leader.getId());
        // The leader account is new, so the first control listed for it is the one saved above.
        EmployeeControl own = controls.list(query).get(0);
        own.setControlType(3L);
        // Changing the type and pointing the controlled departments at the other department takes
        // the leader's own department away from the leader.
        own.setControlDepts(String.valueOf(other));
        own.setModifyTime(System.currentTimeMillis());
        controls.update(own);
        // The follow disappears only after a listener handles the update, so the test polls
        // instead of checking once.
        await(() -> follows.list(leader.getId()).isEmpty());
    }

    @Test
    public void removedAccountsTopicsGo() throws Exception {
        long dept = BusinessApp.newDept("qc" + BusinessApp.unique());
        EmployeeAccount author = BusinessApp.newAccount("leaving", dept);
        EmployeeAccount reader = BusinessApp.newAccount("staying", dept);
        String content = "bye " + BusinessApp.unique();
        BusinessApp.post("/api/v1/moments/addTopic", "{\"content\":\"" + content + "\",\"topicType\":1,\"browseAuth\":1}",
                BusinessApp.appHeaders(author, null));
        String[] h = BusinessApp.appHeaders(reader, null);
        // Re-reads the reader's first 50 topics on every call and reports whether the unique
        // content is among them; a missing items array counts as not listed.
        Callable<Boolean> listed = () -> {
            JSONArray items = BusinessApp.post("/api/v1/moments/getTopicList", "{\"pageSize\":50}", h).json().getJSONArray("items");
            for (Object o : items == null ? new JSONArray() : items) {
                if (content.equals(((JSONObject) o).getString("content"))) {
                    return true;
                }
            }
            return false;
        };
        // Checked before the deletion, so a later disappearance shows the removal and not a topic
        // that was never listed.
        assertTrue(listed.call());
        BusinessApp.bean(EmployeeAccountService.class).deleteBatchEmployeeAccount(new Long[] {author.getId()}, BusinessApp.COMPANY);
        // The topic goes away asynchronously after the account is deleted, so the listing is
        // polled until it no longer holds the content.
        await(() -> !listed.call());
    }
}
