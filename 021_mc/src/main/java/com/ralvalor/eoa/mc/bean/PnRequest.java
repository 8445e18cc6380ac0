/*
 * The outer push payload, which wraps a PnNotifyBody under notify_body. Its JSON, with keys in the
 * order set by each field's ordinal, comes from toString.
 */
package com.ralvalor.eoa.mc.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A push payload; toString gives its JSON, which is what is sent.
 */
public class PnRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The primitive int fields are always written, as 0 when unset, while the boxed Long and
     * Integer fields are dropped by fastjson when null.
     */
    @JSONField(ordinal = 0)
    private int notify_origin;
    @JSONField(ordinal = 1)
    private String origin_desc;
    @JSONField(ordinal = 2)
    private Long time;
    @JSONField(ordinal = 3)
    private String notify_order;
    @JSONField(ordinal = 4)
    private Integer pushBusinessType;
    /**
     * Serialised as a nested object, with the key order that PnNotifyBody's own ordinals fix.
     */
    @JSONField(ordinal = 5)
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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getNotify_order() {
        return notify_order;
    }

    public void setNotify_order(String notify_order) {
        this.notify_order = notify_order;
    }

    public Integer getPushBusinessType() {
        return pushBusinessType;
    }

    public void setPushBusinessType(Integer pushBusinessType) {
        this.pushBusinessType = pushBusinessType;
    }

    public PnNotifyBody getNotify_body() {
        return notify_body;
    }

    public void setNotify_body(PnNotifyBody notify_body) {
        this.notify_body = notify_body;
    }

    /**
     * Any change to field names or ordinals changes this string directly, since toString returns
     * the fastjson serialisation of the whole object.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
