/*
 * Holds the notify_body part of a push payload, which is serialised by fastjson. Each field's
 * JSONField ordinal fixes its place in the output, so the JSON keys appear in declaration order,
 * from notify_type at 0 to extend at 9, whatever the reflection order. The field names,
 * underscores included, become the JSON keys unchanged. The message field nests a PnMessage
 * object, and extend takes any object, which is written out by its runtime type.
 */
package com.ralvalor.eoa.mc.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The notify_body of a push payload: what kind of notice, from which module and app, and the
 * message itself.
 */
public class PnNotifyBody implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Ordinals must stay unique and ascending in field order; reusing or reordering them changes
     * the key order of every payload sent.
     */
    @JSONField(ordinal = 0)
    private int notify_type;
    @JSONField(ordinal = 1)
    private String type_desc;
    @JSONField(ordinal = 2)
    private int module_code;
    @JSONField(ordinal = 3)
    private String module_desc;
    @JSONField(ordinal = 4)
    private String appId;
    @JSONField(ordinal = 5)
    private String appName;
    /**
     * Boxed unlike notify_type and module_code, so it can be left null, and fastjson then omits
     * the key by default instead of writing 0.
     */
    @JSONField(ordinal = 6)
    private Integer appType;
    @JSONField(ordinal = 7)
    private String sn;
    @JSONField(ordinal = 8)
    private PnMessage message;
    /**
     * Typed as Object, so the JSON written here depends on whatever is stored; a Map or a bean
     * gives a nested object.
     */
    @JSONField(ordinal = 9)
    private Object extend;

    public int getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(int notify_type) {
        this.notify_type = notify_type;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public int getModule_code() {
        return module_code;
    }

    public void setModule_code(int module_code) {
        this.module_code = module_code;
    }

    public String getModule_desc() {
        return module_desc;
    }

    public void setModule_desc(String module_desc) {
        this.module_desc = module_desc;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public PnMessage getMessage() {
        return message;
    }

    public void setMessage(PnMessage message) {
        this.message = message;
    }

    public Object getExtend() {
        return extend;
    }

    public void setExtend(Object extend) {
        this.extend = extend;
    }
}
