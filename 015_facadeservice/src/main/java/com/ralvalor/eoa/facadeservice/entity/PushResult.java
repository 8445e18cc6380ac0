/*
 * Serializable envelope for a push result: an origin code and description, an order string, a
 * timestamp, a business type and a nested PushBody. The nested Business class lists the business
 * type codes 0 to 9 with a lint typedef.
 */
package com.ralvalor.eoa.facadeservice.entity;

import android.support.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 封装智能推送返回的参数
 */

public class PushResult implements Serializable {
    /**
     * serialVersionUID:序列化版本号.
     */
    private static final long serialVersionUID = -5309048036286835557L;
    private int notify_origin;
    /**
     * Plain int with no Business.type annotation, so lint does not check that values come from
     * Business.
     */
    private int pushBusinessType;
    private String origin_desc;
    private String notify_order;
    /**
     * A boxed Long, so unlike the int fields it stays null when never set. Unboxing it into a long
     * then throws NullPointerException.
     */
    private Long time;
    /**
     * Serializing this object also serializes notify_body, so a non-null body whose class is not
     * Serializable makes serialization fail.
     */
    private PushBody notify_body;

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

    public String getNotify_order() {
        return notify_order;
    }

    public void setNotify_order(String notify_order) {
        this.notify_order = notify_order;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public PushBody getNotify_body() {
        return notify_body;
    }

    public void setNotify_body(PushBody notify_body) {
        this.notify_body = notify_body;
    }

    public int getPushBusinessType() {
        return pushBusinessType;
    }

    public void setPushBusinessType(int pushBusinessType) {
        this.pushBusinessType = pushBusinessType;
    }

    @Override
    public String toString() {
        return "PushResult{" +
                "notify_origin=" + notify_origin +
                ", origin_desc='" + origin_desc + '\'' +
                ", notify_order='" + notify_order + '\'' +
                ", time=" + time +
                ", pushBusinessType=" + pushBusinessType +
                ", notify_body=" + notify_body +
                '}';
    }

    /**
     * Ten consecutive codes run from TYPE_ACCOUNT (0) to TYPE_OA_CHIPS_CHANGE (9). A new code must
     * also go into the IntDef list below, or lint rejects it wherever the annotation is applied.
     */
    public static class Business {
        public static final int TYPE_ACCOUNT = 0;
        public static final int TYPE_OA = 1;
        public static final int TYPE_CONTACT= 2;
        public static final int TYPE_IM= 3;
        public static final int TYPE_OFFICE= 4;
        public static final int TYPE_RSS= 5;
        public static final int TYPE_MOMENTS = 6;
        public static final int TYPE_CHAT_GROUP = 7;
        public static final int TYPE_OFFICE_NOTICE = 8;
        public static final int TYPE_OA_CHIPS_CHANGE = 9;
        @IntDef({TYPE_ACCOUNT, TYPE_OA, TYPE_CONTACT, TYPE_IM, TYPE_OFFICE,
                TYPE_RSS, TYPE_MOMENTS, TYPE_CHAT_GROUP, TYPE_OFFICE_NOTICE, TYPE_OA_CHIPS_CHANGE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface type {}
    }
}
