package com.ralvalor.eoa.business.document;

import static com.ralvalor.eoa.business.BusinessApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.business.BusinessApp;
import com.ralvalor.eoa.business.BusinessApp.Client;

import org.junit.Test;

/**
 * Official documents: a document goes from its sender to a receiver, is handed on with a comment
 * and finished; lists, detail and search follow it. (Pushes need the message center; the saves
 * happen before them.)
 */
public class DocumentTest {

    @Test
    public void documentIsHandedOnAndFinished() {
        long u = BusinessApp.unique();
        String sn = "doc" + u;
        BusinessApp.newApp("doc" + u, sn);
        long dept = BusinessApp.newDept("ddept" + u);
        long a = BusinessApp.newEmployee("sender" + u, dept);
        long b = BusinessApp.newEmployee("first" + u, dept);
        long c = BusinessApp.newEmployee("second" + u, dept);
        Client ca = BusinessApp.phone(a, "sender" + u, sn);
        Client cb = BusinessApp.phone(b, "first" + u, sn);
        Client cc = BusinessApp.phone(c, "second" + u, sn);

        ca.post("/api/v1/document/save", map("title", "公文" + u, "content", "body", "receiveId", b,
                "files", new Object[] {map("fileId", "f" + u, "fileName", "a.doc", "fileSize", 12)}));
        JSONObject waiting = cb.get("/api/v1/document/list?type=1");
        JSONObject doc = waiting.getJSONArray("list").getJSONObject(0);
        assertEquals("公文" + u, doc.getString("title"));
        assertEquals(1, waiting.getIntValue("waitSize"));
        long docId = doc.getLongValue("id");

        JSONObject detail = cb.get("/api/v1/document/detail/" + docId);
        assertEquals(b, detail.getLongValue("receiveId"));
        assertEquals("f" + u, detail.getJSONArray("files").getJSONObject(0).getString("fileId"));

        cb.post("/api/v1/document/comment", map("docId", docId, "content", "请阅", "status", 1, "receiveId", c));
        assertEquals(0, cb.get("/api/v1/document/list?type=1").getIntValue("waitSize"));
        assertEquals(1, cb.get("/api/v1/document/list?type=2").getIntValue("doneSize"));
        assertEquals(docId, cc.get("/api/v1/document/list?type=1").getJSONArray("list").getJSONObject(0).getLongValue("id"));

        cc.post("/api/v1/document/comment", map("docId", docId, "content", "办结", "status", 2, "receiveId", 0));
        detail = ca.get("/api/v1/document/detail/" + docId);
        assertEquals(2, detail.getIntValue("status"));
        JSONArray comments = detail.getJSONArray("comments");
        assertEquals(2, comments.size());

        assertEquals("该公文已经完结", cc.post("/api/v1/document/comment",
                map("docId", docId, "content", "again", "status", 2, "receiveId", 0)).getString("message"));

        JSONArray found = cb.get("/api/v1/document/search?keywords=" + u).getJSONArray("list");
        assertEquals(docId, found.getJSONObject(0).getLongValue("id"));
        assertTrue(found.getJSONObject(0).getBooleanValue("hasFiles"));
        assertTrue(BusinessApp.phone(BusinessApp.newEmployee("other" + u, dept), "other" + u, sn)
                .get("/api/v1/document/search?keywords=" + u).getJSONArray("list").isEmpty());
    }

    @Test
    public void documentRules() {
        long u = BusinessApp.unique();
        String sn = "docr" + u;
        BusinessApp.newApp("docr" + u, sn);
        long dept = BusinessApp.newDept("drdept" + u);
        long a = BusinessApp.newEmployee("self" + u, dept);
        Client ca = BusinessApp.phone(a, "self" + u, sn);
        assertEquals("公文不能流转给自己", ca.post("/api/v1/document/save",
                map("title", "公文" + u, "receiveId", a)).getString("message"));
        ca.post("/api/v1/document/save", map("title", "x", "receiveId", a));
        assertEquals(500, ca.status);
        assertFalse(ca.get("/api/v1/document/list?type=3").getJSONArray("list").size() > 0);
    }
}
