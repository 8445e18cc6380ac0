/*
 * Sets up an interflow of companies and checks which accounts see moments through the js/moments
 * endpoints. start() saves an interflow owned by the test company and inserts rel rows joining the
 * test company and company B, leaving company C out. It also registers one test-company account as
 * the interflow's leader. Topics are posted through post(), which finds each new topic's id by its
 * unique content in the author's own js list. The first test covers sharing, the push to company
 * B, cross-company comments and deletion. The second covers the leader's topic list and the unread
 * marks that a leader's praise sets and withdraws.
 */
package com.ralvalor.eoa.business.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.bean.CompanyInterflowLeader;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowLeaderService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;
import com.ralvalor.eoa.mc.bean.MessageRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Moments across interflow companies (js/moments): the test company and a second company share
 * their moments, a third company stays apart; a leader of the interflow follows topics by praising
 * or commenting them, which marks them unread for the members until each marks them read.
 */
public class JsMomentsTest {

    /**
     * Set once in start() and shared by both tests; author and leader belong to the test company,
     * partner to B and outsider to C.
     */
    private static long companyB;
    private static long companyC;
    private static EmployeeAccount author;
    private static EmployeeAccount leader;
    private static EmployeeAccount partner;
    private static EmployeeAccount outsider;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        companyB = BusinessApp.newCompany("partner company " + BusinessApp.unique());
        companyC = BusinessApp.newCompany("other company " + BusinessApp.unique());
        CompanyInterflow interflow = new CompanyInterflow();
        interflow.setCompanyId(BusinessApp.COMPANY);
        interflow.setName("interflow" + BusinessApp.unique());
        interflow.setStatus(1L);
        interflow.setDeleteFlag(0L);
        interflow.setCreateTime(System.currentTimeMillis());
        // save returns the new interflow's id, which both the rel rows and the leader record point
        // to.
        long interflowId = BusinessApp.bean(ICompanyInterflowService.class).save(interflow);
        // the members of the interflow (the group console's operators keep t_company_interflow_rel)
        for (long company : new long[] {BusinessApp.COMPANY, companyB}) {
            // Only the test company and B get an active rel row (n_status 1), which is what puts
            // them, and not C, in the interflow.
            BusinessApp.execute("INSERT INTO t_company_interflow_rel (n_company_id, n_company_interflow_id, n_status, n_create_time) VALUES (?, ?, 1, ?)",
                    company, interflowId, System.currentTimeMillis());
        }
        long dept = BusinessApp.newDept("js" + BusinessApp.unique());
        author = BusinessApp.newAccount("author", dept);
        leader = BusinessApp.newAccount("leader", dept);
        partner = account(companyB, "partner");
        outsider = account(companyC, "outsider");
        CompanyInterflowLeader l = new CompanyInterflowLeader();
        l.setAccountId(leader.getId());
        l.setCompanyId(BusinessApp.COMPANY);
        l.setCompanyInterflowId(interflowId);
        l.setSort(1L);
        l.setCreateTime(System.currentTimeMillis());
        // The leader record ties the leader's account to this interflow, with sort 1.
        BusinessApp.bean(ICompanyInterflowLeaderService.class).save(l);
    }

    /** An employee of another company, in a department of its own. */
    private static EmployeeAccount account(long companyId, String name) {
        return BusinessApp.newAccount(companyId, name, BusinessApp.newDept(companyId, name + BusinessApp.unique()));
    }

    /**
     * Some of these endpoints answer with a bare array and others with an object holding items, so
     * the body's first character picks the parser. A missing items field yields an empty array, so
     * has() can run on any answer.
     */
    private static JSONArray list(String path, EmployeeAccount ea) throws Exception {
        String body = BusinessApp.post(path, "{\"pageSize\":50}", MomentsTest.as(ea)).body;
        JSONArray items = body.startsWith("[") ? JSONArray.parseArray(body) : JSONObject.parseObject(body).getJSONArray("items");
        return items == null ? new JSONArray() : items;
    }

    /**
     * Scans the list for an entry whose id field equals the given id.
     */
    private static boolean has(JSONArray topics, long id) {
        for (Object o : topics) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The content must be unique, since the first listed topic with equal content wins. A topic
     * that never shows up in the author's list fails the test with an AssertionError.
     */
    private static long post(EmployeeAccount ea, String content) throws Exception {
        BusinessApp.post("/api/v1/js/moments/addTopic", "{\"content\":\"" + content + "\",\"topicType\":1,\"browseAuth\":1}",
                MomentsTest.as(ea));
        for (Object o : list("/api/v1/js/moments/getTopicList", ea)) {
            if (content.equals(((JSONObject) o).getString("content"))) {
                return ((JSONObject) o).getLongValue("id");
            }
        }
        throw new AssertionError("topic not listed: " + content);
    }

    @Test
    public void topicsAreSharedWithTheInterflowCompaniesOnly() throws Exception {
        long topic = post(author, "shared " + BusinessApp.unique());
        boolean pushedToPartnerCompany = false;
        for (MessageRequest push : BusinessApp.PUSHES) {
            // Looks through every recorded push for one addressed to company B about this topic,
            // with both ids compared as decimal strings.
            pushedToPartnerCompany |= String.valueOf(companyB).equals(push.getCompanyId()) && String.valueOf(topic).equals(push.getObjectId());
        }
        assertTrue(pushedToPartnerCompany);
        assertTrue(has(list("/api/v1/js/moments/getTopicList", partner), topic));
        // The partner sees the topic only through the js list, not through the plain moments list,
        // and the outsider in C does not see it at all.
        assertFalse(has(list("/api/v1/moments/getTopicList", partner), topic));
        assertFalse(has(list("/api/v1/js/moments/getTopicList", outsider), topic));

        // A comment written from company B is the first item in the author's comment list.
        BusinessApp.post("/api/v1/js/moments/addComment", "{\"topicId\":" + topic + ",\"content\":\"from B\"}", MomentsTest.as(partner));
        JSONArray comments = BusinessApp.post("/api/v1/js/moments/getCommentList", "{\"topicId\":" + topic + "}",
                MomentsTest.as(author)).json().getJSONArray("items");
        assertEquals("from B", comments.getJSONObject(0).getString("content"));

        // Once the author deletes the topic, it leaves the partner's list too.
        BusinessApp.post("/api/v1/js/moments/deleteTopic", "{\"topicId\":" + topic + "}", MomentsTest.as(author));
        assertFalse(has(list("/api/v1/js/moments/getTopicList", partner), topic));
    }

    @Test
    public void leadersTopicsAndFollowsWithMarkRead() throws Exception {
        long own = post(leader, "leader says " + BusinessApp.unique());
        // The leader's own topic appears in the partner's leader topic list, across companies.
        assertTrue(has(list("/api/v1/js/moments/leader/topic/list", partner), own));

        long topic = post(author, "followed " + BusinessApp.unique());
        assertTrue(BusinessApp.post("/api/v1/js/moments/praise", "{\"topicId\":" + topic + "}", MomentsTest.as(leader))
                .json().getBooleanValue("status"));
        // the unread marks are written by background threads
        long until = System.currentTimeMillis() + 10000;
        while (!has(list("/api/v1/js/moments/leader/follow/topic", partner), topic) && System.currentTimeMillis() < until) {
            Thread.sleep(200);
        }
        assertTrue(has(list("/api/v1/js/moments/leader/follow/topic", partner), topic));
        assertTrue(has(list("/api/v1/js/moments/leader/follow/topic", author), topic));

        // The request names the topic as momentsId. Only the partner's mark is cleared, while the
        // author's stays, so the marks are kept per account.
        BusinessApp.post("/api/v1/js/moments/make/topic/read", "{\"momentsId\":" + topic + "}", MomentsTest.as(partner));
        assertFalse(has(list("/api/v1/js/moments/leader/follow/topic", partner), topic));
        assertTrue(has(list("/api/v1/js/moments/leader/follow/topic", author), topic));

        // the leader's second praise withdraws it, and with it the follow and the marks
        assertFalse(BusinessApp.post("/api/v1/js/moments/praise", "{\"topicId\":" + topic + "}", MomentsTest.as(leader))
                .json().getBooleanValue("status"));
        // With the praise withdrawn, the topic has left the author's follow list as well.
        assertFalse(has(list("/api/v1/js/moments/leader/follow/topic", author), topic));
    }
}
