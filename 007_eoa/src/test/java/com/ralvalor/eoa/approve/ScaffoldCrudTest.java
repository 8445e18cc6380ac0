/*
 * Runs one save, list, update, get and delete round trip against each of three generated CRUD
 * controllers, binding every row field from the query string of a GET request. A unique marker
 * value in one text field lets the saved row be found again in the list, which supplies its id.
 * The requests carry no token.
 */
package com.ralvalor.eoa.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.ralvalor.eoa.BusinessApp.*;
import static org.junit.Assert.*;

/** The CRUD controllers under /approveAppFlowInitiate, /approveAppFlowRecord and /approveFormWidgetValue (form parameters). */
public class ScaffoldCrudTest {

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
    }

    /** Saves a row through the scaffold (the answer is the row as bound), finds it by the marker field in the list, updates, reads and deletes it. */
    private static void crud(String base, String fields, String marker, String markerField) throws Exception {
        // The marker holds Chinese text and goes into the query string, so it is URL-encoded as
        // UTF-8.
        String value = URLEncoder.encode(marker, "UTF-8");
        Resp saved = get(base + "save?companyId=" + COMPANY + "&" + fields + "&" + markerField + "=" + value);
        // The save answer wraps the row under a key equal to base without slashes; for example
        // /approveAppFlowRecord/ gives approveAppFlowRecord.
        assertEquals("the answer is the bound row", marker,
                JSON.parseObject(saved.body).getJSONObject(base.replace("/", "")).getString(markerField));
        // -1 stays if no listed row carries the marker, which then fails the next assertion.
        long id = -1;
        for (Object o : JSON.parseArray(get(base + "list").body)) {
            if (marker.equals(((JSONObject) o).getString(markerField))) {
                id = ((JSONObject) o).getLongValue("id");
            }
        }
        assertTrue("saved row listed", id > 0);
        // update resends the fixed fields with the marker plus 改, and get must then show that new
        // value.
        assertEquals(200, get(base + "update?id=" + id + "&companyId=" + COMPANY + "&" + fields + "&" + markerField + "="
                + URLEncoder.encode(marker + "改", "UTF-8")).status);
        assertEquals(marker + "改", JSON.parseObject(get(base + "get?id=" + id).body).getString(markerField));
        assertEquals(200, get(base + "del?id=" + id).status);
        // An empty body from get shows the row is gone.
        assertEquals("", get(base + "get?id=" + id).body);
    }

    @Test
    public void flowInitiates() throws Exception {
        // fields holds the columns each controller is given besides the marker field.
        crud("/approveAppFlowInitiate/", "appId=1&status=0&deleteFlag=0&startTime=1", "发起人" + unique(), "initiatorName");
    }

    @Test
    public void flowRecords() throws Exception {
        crud("/approveAppFlowRecord/", "initiateId=1&recordType=1&status=0&readFlag=0", "意见" + unique(), "approveContent");
    }

    @Test
    public void formWidgetValues() throws Exception {
        crud("/approveFormWidgetValue/", "initiateId=1&formWidgetId=1&type=1", "值" + unique(), "widgetValue");
    }
}
