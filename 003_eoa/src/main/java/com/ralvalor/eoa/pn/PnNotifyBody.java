/*
 * Serializable bean for the notice part of a push request: the notice type code and description,
 * the sending module's code and description, and the message. Through fastjson the snake-case
 * names become JSON keys, and the ordinals fix their order as notify_type, type_desc, module_code,
 * module_desc, message.
 */
package com.ralvalor.eoa.pn;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of an app push notice: what kind of notice it is, which module sent it, and the message.
 */
public class PnNotifyBody implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(ordinal = 0)
    private int notify_type;

    @JSONField(ordinal = 1)
    private String type_desc;

    @JSONField(ordinal = 2)
    private int module_code;

    @JSONField(ordinal = 3)
    private String module_desc;

    /**
     * Serialized as a nested object under the message key.
     */
    @JSONField(ordinal = 4)
    private PnMessage message;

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

    public PnMessage getMessage() {
        return message;
    }

    public void setMessage(PnMessage message) {
        this.message = message;
    }
}
