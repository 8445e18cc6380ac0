/*
 * Immutable event that pairs a generic push payload with a type string, START_UP or DISTRIBUTE,
 * both set once in the constructor.
 */
package com.ralvalor.eoa.facadeservice.event;

import android.support.annotation.StringDef;

import com.ldy.splitbase.modulecommunication.event.NotificationEvent;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Being Serializable, the event can be serialized only when its pushData is Serializable too.
 */
public class MainPushEvent<T> implements NotificationEvent, Serializable {
    /**
     * serialVersionUID:序列化版本号.
     */
    private static final long serialVersionUID = -5309048036286835557L;

    public static class PushType {
        /**
         * 正常推送流程
         */
        public static final String START_UP = "main_push_start_up";
        /**
         * 处理内部推送分发流程
         */
        public static final String DISTRIBUTE = "main_push_distribute";

        @StringDef({START_UP, DISTRIBUTE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface type {
        }
    }

    private final T pushData;
    private final String type;

    /**
     * The type parameter carries no PushType.type annotation, so any string is accepted here.
     */
    public MainPushEvent(T pushData, String type) {
        this.pushData = pushData;
        this.type = type;
    }

    public T getPushData() {
        return pushData;
    }

    public String getType() {
        return type;
    }
}
