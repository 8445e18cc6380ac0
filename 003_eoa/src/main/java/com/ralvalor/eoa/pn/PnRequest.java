/*
 * Envelope of a push notice: an origin code and description, a time value, an order string, and
 * the nested PnNotifyBody. The JSONField ordinals put the keys in that order, with the body's own
 * keys nested under notify_body.
 */
package com.ralvalor.eoa.pn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * An app push notice as sent through the push manager; toString() gives the JSON payload.
 */
public class PnRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(ordinal = 0)
    private int notify_origin;

    @JSONField(ordinal = 1)
    private String origin_desc;

    /**
     * Written to JSON as a plain number.
     */
    @JSONField(ordinal = 2)
    private long time;

    @JSONField(ordinal = 3)
    private String notify_order;

    @JSONField(ordinal = 4)
    private PnNotifyBody notify_body;

    public int getNotify_origin() {
        return notify_origin;
    }

    public void setNotify_origin(int notify_origin) {
        this.notify_origin = notify_origin;
    }

    public String getOrigin_desc() {
        return origin_desc;
    }

    public void setOrigin_desc(String origin_desc) {
        this.origin_desc = origin_desc;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNotify_order() {
        return notify_order;
    }

    public void setNotify_order(String notify_order) {
        this.notify_order = notify_order;
    }

    public PnNotifyBody getNotify_body() {
        return notify_body;
    }

    public void setNotify_body(PnNotifyBody notify_body) {
        this.notify_body = notify_body;
    }

    @Override
    public String toString() {
        // fastjson serializes through the getters, so any getter added to this class adds a key to
        // the payload.
        return JSON.toJSONString(this);
    }
}
