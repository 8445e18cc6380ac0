package com.ralvalor.eoa.business.moments;

import static com.ralvalor.eoa.business.BusinessApp.map;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.business.BusinessApp;
import com.ralvalor.eoa.business.BusinessApp.Client;

import org.junit.Test;

/**
 * Moments in a company: topics, comments, praise, background picture, new-comment hints, and who
 * sees a topic.
 */
public class MomentsTest {

    @Test
    public void topicIsListed() {
        long u = BusinessApp.unique();
        long dept = BusinessApp.newDept("mdept" + u);
        long author = BusinessApp.newEmployee("author" + u, dept);
        Client a = BusinessApp.phone(author, "author" + u, null);
        a.post("/api/v1/moments/addTopic", map("content", "hello " + u, "topicType", 1, "browseAuth", 1));
        System.out.println(a.status + " " + a.text());
        JSONObject list = a.post("/api/v1/moments/getTopicList", map("pageSize", 10));
        System.out.println(a.status + " " + list);
        JSONArray items = list.getJSONArray("items");
        assertEquals("hello " + u, items.getJSONObject(0).getString("content"));
    }
}
