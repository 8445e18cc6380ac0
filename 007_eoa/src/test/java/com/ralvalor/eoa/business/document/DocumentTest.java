/*
 * Drives the document endpoints end to end through BusinessApp's HTTP helpers. It uses one app
 * menu and one department, both created once in start(). Every request carries the headers that
 * as() builds from an account and the menu's sn, so the account passed to as() is the caller the
 * server sees. The flow test saves a document from a to b, has b hand it on to c with a status-1
 * comment, and has c finish it with a status-2 comment. The other tests check what save refuses
 * and that an outsider can neither read nor finish a document.
 */
package com.ralvalor.eoa.business.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.appmenu.bean.AppMenu;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Official documents: a document goes from its sender to a receiver, is handed on with a comment
 * and finished; lists, detail, search and the pushes follow it.
 */
public class DocumentTest {

    /**
     * Shared by all three tests, so every document lands under the same menu and department; the
     * tests keep theirs apart through fresh accounts and unique titles.
     */
    private static AppMenu app;
    private static long dept;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        app = BusinessApp.newAppMenu("doc" + BusinessApp.unique());
        dept = BusinessApp.newDept("ddept" + BusinessApp.unique());
    }

    /**
     * The headers name both the account and the menu's sn, so the same document can be seen from
     * different callers by changing only the account.
     */
    private static String[] as(EmployeeAccount ea) {
        return BusinessApp.appHeaders(ea, app.getSn());
    }

    /**
     * Status 1 hands the document on to receiveId and status 2 finishes it, as the flow test
     * shows; the tests pass receiveId 0 when finishing.
     */
    private static Map<String, Object> comment(long docId, String content, int status, long receiveId) {
        Map<String, Object> m = new HashMap<>();
        m.put("docId", docId);
        m.put("content", content);
        m.put("status", status);
        m.put("receiveId", receiveId);
        return m;
    }

    @Test
    public void documentIsHandedOnAndFinished() throws Exception {
        String u = BusinessApp.unique();
        EmployeeAccount a = BusinessApp.newAccount("sender", dept);
        EmployeeAccount b = BusinessApp.newAccount("first", dept);
        EmployeeAccount c = BusinessApp.newAccount("second", dept);
        JSONObject doc = new JSONObject();
        doc.put("title", "公文" + u);
        doc.put("content", "body");
        doc.put("receiveId", b.getId());
        // The attachment's fileId carries the same unique suffix as the title, so the detail check
        // below can tie it to this document.
        doc.put("files", JSONArray.parseArray("[{\"fileId\":\"f" + u + "\",\"fileName\":\"a.doc\",\"fileSize\":12}]"));
        assertEquals(200, BusinessApp.post("/api/v1/document/save", doc, as(a)).status);
        // Saving pushes exactly one message to the receiver; b is a fresh account, so the count
        // holds only this push.
        assertEquals(1, BusinessApp.pushesTo(b.getId()).size());

        // type=1 lists what waits on the caller and waitSize counts it; b is fresh, so entry 0 is
        // this document.
        JSONObject waiting = BusinessApp.get("/api/v1/document/list?type=1", as(b)).json();
        assertEquals(1, waiting.getIntValue("waitSize"));
        long docId = waiting.getJSONArray("list").getJSONObject(0).getLongValue("id");
        JSONObject detail = BusinessApp.get("/api/v1/document/detail/" + docId, as(b)).json();
        assertEquals("公文" + u, detail.getString("title"));
        assertEquals("f" + u, detail.getJSONArray("files").getJSONObject(0).getString("fileId"));

        // Handing on with status 1 moves the document from b's waiting list (waitSize 0) to b's
        // done list (type=2, doneSize 1) and puts it first on c's waiting list.
        BusinessApp.post("/api/v1/document/comment", comment(docId, "请阅", 1, c.getId()), as(b));
        assertEquals(0, BusinessApp.get("/api/v1/document/list?type=1", as(b)).json().getIntValue("waitSize"));
        assertEquals(1, BusinessApp.get("/api/v1/document/list?type=2", as(b)).json().getIntValue("doneSize"));
        assertEquals(docId, BusinessApp.get("/api/v1/document/list?type=1", as(c)).json().getJSONArray("list")
                .getJSONObject(0).getLongValue("id"));

        // After c finishes it, the sender a reads status 2 with both comments, and any further
        // comment is refused with the "already finished" message.
        BusinessApp.post("/api/v1/document/comment", comment(docId, "办结", 2, 0), as(c));
        detail = BusinessApp.get("/api/v1/document/detail/" + docId, as(a)).json();
        assertEquals(2, detail.getIntValue("status"));
        assertEquals(2, detail.getJSONArray("comments").size());
        assertEquals("该公文已经完结", BusinessApp.post("/api/v1/document/comment", comment(docId, "again", 2, 0), as(c))
                .json().getString("message"));

        // The search matches the unique suffix in the title. b, who handled the document, finds it
        // with hasFiles set, while a fresh account of the same department finds nothing.
        JSONArray found = BusinessApp.get("/api/v1/document/search?keywords=" + u, as(b)).json().getJSONArray("list");
        assertEquals(docId, found.getJSONObject(0).getLongValue("id"));
        assertTrue(found.getJSONObject(0).getBooleanValue("hasFiles"));
        EmployeeAccount other = BusinessApp.newAccount("other", dept);
        assertTrue(BusinessApp.get("/api/v1/document/search?keywords=" + u, as(other)).json().getJSONArray("list").isEmpty());
    }

    @Test
    public void documentRules() throws Exception {
        EmployeeAccount a = BusinessApp.newAccount("self", dept);
        JSONObject doc = new JSONObject();
        doc.put("title", "公文" + BusinessApp.unique());
        doc.put("receiveId", a.getId());
        // Naming the sender as receiver is refused with a message, not a failed status.
        assertEquals("公文不能流转给自己", BusinessApp.post("/api/v1/document/save", doc, as(a)).json().getString("message"));
        doc.put("title", "x");
        // With the title set to "x" the same request answers status 500.
        assertEquals(500, BusinessApp.post("/api/v1/document/save", doc, as(a)).status);
        // A fresh account has no entries under type=3.
        assertFalse(BusinessApp.get("/api/v1/document/list?type=3", as(a)).json().getJSONArray("list").size() > 0);
    }

    @Test
    public void onlyItsPeopleSeeAndHandleADocument() throws Exception {
        String u = BusinessApp.unique();
        EmployeeAccount a = BusinessApp.newAccount("owner", dept);
        EmployeeAccount b = BusinessApp.newAccount("holder", dept);
        EmployeeAccount x = BusinessApp.newAccount("stranger", dept);
        JSONObject doc = new JSONObject();
        doc.put("title", "私文" + u);
        doc.put("content", "secret" + u);
        doc.put("receiveId", b.getId());
        assertEquals(200, BusinessApp.post("/api/v1/document/save", doc, as(a)).status);
        long docId = BusinessApp.get("/api/v1/document/list?type=1", as(b)).json().getJSONArray("list")
                .getJSONObject(0).getLongValue("id");

        // The stranger gets the not-found message, and the body holds none of the content, so the
        // refusal shows nothing of the document.
        BusinessApp.Resp peek = BusinessApp.get("/api/v1/document/detail/" + docId, as(x));
        assertEquals("该公文详情不存在", peek.json().getString("message"));
        assertFalse(peek.body.contains("secret" + u));
        // The stranger's attempt to finish is refused, and b still sees status 1, so the refused
        // comment changed nothing.
        assertEquals("传递参数非法", BusinessApp.post("/api/v1/document/comment", comment(docId, "关", 2, 0), as(x))
                .json().getString("message"));
        assertEquals(1, BusinessApp.get("/api/v1/document/detail/" + docId, as(b)).json().getIntValue("status"));

        // The request body has no receiveId key at all; finishing by the holder still succeeds,
        // and the owner then sees status 2.
        Map<String, Object> finish = comment(docId, "办结", 2, 0);
        finish.remove("receiveId");
        assertEquals(200, BusinessApp.post("/api/v1/document/comment", finish, as(b)).status);
        assertEquals(2, BusinessApp.get("/api/v1/document/detail/" + docId, as(a)).json().getIntValue("status"));
    }
}
