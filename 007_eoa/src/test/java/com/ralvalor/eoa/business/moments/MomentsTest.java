/*
 * Drives the company moments endpoints under /api/v1/moments with app headers that carry no sn.
 * start() creates two departments and exports to the message center an IQueryPushMessageService
 * that answers from BusinessApp.PUSHES. getNewComment reads the author's hints through that
 * service. topics() lists what an account can see, and topic() picks one entry out by its unique
 * content, so visibility is checked by looking a topic up as different accounts. as() is package
 * visible and is also used by JsMomentsTest.
 */
package com.ralvalor.eoa.business.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.rpc.service.IQueryPushMessageService;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Moments in a company: topics, who sees them, comments, praise, new-comment hints, the background
 * picture.
 */
public class MomentsTest {

    private static long deptA;
    private static long deptB;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        deptA = BusinessApp.newDept("ma" + BusinessApp.unique());
        deptB = BusinessApp.newDept("mb" + BusinessApp.unique());
        // Exported once before any test runs, so getNewComment can read its hints from the
        // recorded pushes.
        exportMessageQuery();
    }

    /**
     * The message center's query of the moments messages an account received, answered from the
     * recorded pushes (message id = position in the record, newer than the sequence).
     */
    private static void exportMessageQuery() {
        BusinessApp.exportToMc(IQueryPushMessageService.class, new IQueryPushMessageService() {
            @Override
            public String echo(String s) {
                return s;
            }

            @Override
            public List<MessageAccount> queryMessageAccount(Long companyId, Long accountId, Long sequence, Integer pageSize,
                    int type, String clientType) {
                List<MessageAccount> found = new ArrayList<>();
                // Walks PUSHES in order and stops once pageSize results are found. The i-th push
                // gets message id i+1, so with sequence 0 every matching push is returned.
                // Receiver ids are wrapped in commas before matching, so account 12 does not match
                // "112,5": ",112,5," does not contain ",12,". companyId, type and clientType are
                // not consulted.
                for (int i = 0; i < BusinessApp.PUSHES.size() && found.size() < pageSize; i++) {
                    MessageRequest push = BusinessApp.PUSHES.get(i);
                    if (i + 1 > sequence && ("," + push.getReceiverIds() + ",").contains("," + accountId + ",")) {
                        MessageAccount ma = new MessageAccount();
                        ma.setId(i + 1L);
                        ma.setAccountId(String.valueOf(accountId));
                        ma.setObjectId(push.getObjectId());
                        ma.setContext(push.getContext());
                        ma.setCreateTime(push.getSenderTime());
                        found.add(ma);
                    }
                }
                return found;
            }
        });
    }

    /**
     * A null sn: the moments endpoints here are called without an app sn.
     */
    static String[] as(EmployeeAccount ea) {
        return BusinessApp.appHeaders(ea, null);
    }

    static JSONArray topics(EmployeeAccount ea) throws Exception {
        // Asks for up to 50 topics; a missing items field gives an empty array.
        JSONArray items = BusinessApp.post("/api/v1/moments/getTopicList", "{\"pageSize\":50}", as(ea)).json().getJSONArray("items");
        return items == null ? new JSONArray() : items;
    }

    /**
     * Returns null when the account cannot see a topic with this content, which the visibility
     * checks rely on.
     */
    static JSONObject topic(EmployeeAccount ea, String content) throws Exception {
        for (Object o : topics(ea)) {
            if (content.equals(((JSONObject) o).getString("content"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void topicCommentsAndPraise() throws Exception {
        EmployeeAccount author = BusinessApp.newAccount("author", deptA);
        EmployeeAccount reader = BusinessApp.newAccount("reader", deptB);
        String content = "hello " + BusinessApp.unique();
        assertEquals(200, BusinessApp.post("/api/v1/moments/addTopic", "{\"content\":\"" + content
                + "\",\"topicType\":1,\"browseAuth\":1}", as(author)).status);
        JSONObject t = topic(reader, content);
        long topicId = t.getLongValue("id");
        assertEquals(String.valueOf(author.getId()), t.getString("userId"));

        // The reader's comment sends exactly one push to the author.
        long commentId = BusinessApp.post("/api/v1/moments/addComment", "{\"topicId\":" + topicId + ",\"content\":\"nice\"}",
                as(reader)).json().getLongValue("id");
        assertEquals(1, BusinessApp.pushesTo(author.getId()).size());
        JSONArray comments = BusinessApp.post("/api/v1/moments/getCommentList", "{\"topicId\":" + topicId + "}", as(author))
                .json().getJSONArray("items");
        assertEquals(1, comments.size());
        assertEquals("nice", comments.getJSONObject(0).getString("content"));
        assertEquals(1, topic(author, content).getIntValue("commentCount"));

        // Each praise call toggles: true puts the praise in force and false withdraws it. The
        // first praise brings the author's pushes to 2.
        assertTrue(BusinessApp.post("/api/v1/moments/praise", "{\"topicId\":" + topicId + "}", as(reader)).json().getBooleanValue("status"));
        t = topic(reader, content);
        assertEquals(1, t.getIntValue("praiseCount"));
        assertTrue(t.getBooleanValue("praised"));
        assertEquals(1, BusinessApp.pushesTo(author.getId()).size() - 1);
        assertFalse(BusinessApp.post("/api/v1/moments/praise", "{\"topicId\":" + topicId + "}", as(reader)).json().getBooleanValue("status"));
        assertEquals(0, topic(reader, content).getIntValue("praiseCount"));
        // praised again: in force again, without a second push
        assertTrue(BusinessApp.post("/api/v1/moments/praise", "{\"topicId\":" + topicId + "}", as(reader)).json().getBooleanValue("status"));
        assertEquals(1, topic(reader, content).getIntValue("praiseCount"));
        // Still 2 after re-praising, so only the first praise pushed.
        assertEquals(2, BusinessApp.pushesTo(author.getId()).size());

        // the author's hints: the comment (mode 1) and the praise (mode 2), newest last
        JSONArray hints = BusinessApp.post("/api/v1/moments/getNewComment", "{\"sequence\":\"0\"}", as(author))
                .json().getJSONArray("items");
        // With sequence "0" every push to the author comes back in order: the comment with its
        // text first, then the praise with the reader's id.
        assertEquals(2, hints.size());
        assertEquals(1, hints.getJSONObject(0).getIntValue("mode"));
        assertEquals("nice", hints.getJSONObject(0).getString("content"));
        assertEquals(2, hints.getJSONObject(1).getIntValue("mode"));
        assertEquals((long) reader.getId(), hints.getJSONObject(1).getLongValue("userId"));

        // The topic's author is refused when deleting a reader's comment; the reader can delete
        // it, and the count drops to 0.
        assertEquals("非法删除评论信息", BusinessApp.post("/api/v1/moments/deleteComment", "{\"commentId\":" + commentId + "}",
                as(author)).json().getString("message"));
        BusinessApp.post("/api/v1/moments/deleteComment", "{\"commentId\":" + commentId + "}", as(reader));
        assertEquals(0, topic(author, content).getIntValue("commentCount"));

        // a comment beyond the first page is reached with every comment up to it
        for (int i = 0; i < 3; i++) {
            commentId = BusinessApp.post("/api/v1/moments/addComment", "{\"topicId\":" + topicId + ",\"content\":\"c" + i + "\"}",
                    as(reader)).json().getLongValue("id");
        }
        // The request asks for pageSize 1 but names the last of the three new comments, c2. The
        // answer still ends with c2, so the list runs on until it reaches the named comment.
        comments = BusinessApp.post("/api/v1/moments/getCommentList", "{\"topicId\":" + topicId + ",\"commentId\":" + commentId
                + ",\"pageSize\":1}", as(author)).json().getJSONArray("items");
        assertEquals("c2", comments.getJSONObject(comments.size() - 1).getString("content"));

        BusinessApp.post("/api/v1/moments/deleteTopic", "{\"topicId\":" + topicId + "}", as(author));
        assertEquals(null, topic(reader, content));
    }

    @Test
    public void restrictedTopicIsSeenOnlyInItsDepartments() throws Exception {
        EmployeeAccount author = BusinessApp.newAccount("author", deptA);
        EmployeeAccount colleague = BusinessApp.newAccount("colleague", deptA);
        EmployeeAccount stranger = BusinessApp.newAccount("stranger", deptB);
        String content = "for A " + BusinessApp.unique();
        // browseAuth 2 with deptA's id in browseAuthValue limits the topic to deptA: the author
        // and colleague see it, and the stranger in deptB neither sees it nor may comment.
        BusinessApp.post("/api/v1/moments/addTopic", "{\"content\":\"" + content + "\",\"topicType\":1,\"browseAuth\":2,"
                + "\"browseAuthValue\":\"" + deptA + "\"}", as(author));
        assertTrue(topic(colleague, content) != null);
        assertTrue(topic(author, content) != null);
        assertEquals(null, topic(stranger, content));
        long topicId = topic(author, content).getLongValue("id");
        assertEquals("没有权限对该话题进行评论", BusinessApp.post("/api/v1/moments/addComment",
                "{\"topicId\":" + topicId + ",\"content\":\"x\"}", as(stranger)).json().getString("message"));
        // The restricted topic pushed once to the colleague in deptA and not at all to the
        // stranger.
        assertEquals(1, BusinessApp.pushesTo(colleague.getId()).size());
        assertFalse(BusinessApp.pushesTo(stranger.getId()).size() > 0);

        // topicType 9 is refused with status 500.
        assertEquals(500, BusinessApp.post("/api/v1/moments/addTopic", "{\"content\":\"x\",\"topicType\":9,\"browseAuth\":1}",
                as(author)).status);
    }

    @Test
    public void backgroundPicture() throws Exception {
        EmployeeAccount me = BusinessApp.newAccount("pictured", deptA);
        // The second background replaces the first. getMomentsExt returns an address built from
        // the file id bg2 with perm=0.
        BusinessApp.post("/api/v1/moments/momentsBackground", "{\"background\":\"bg1\"}", as(me));
        BusinessApp.post("/api/v1/moments/momentsBackground", "{\"background\":\"bg2\"}", as(me));
        JSONObject ext = BusinessApp.post("/api/v1/moments/getMomentsExt", "{\"queryId\":" + me.getId() + "}", as(me)).json();
        assertEquals("http://127.0.0.1:8081/?fileid=bg2&perm=0", ext.getString("background"));
    }
}
