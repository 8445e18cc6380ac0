/*
 * Serializable holder for one push message: display text and link, sound, shake and isSlient
 * switches as ints, an operation code with its description, an extension string, an untyped
 * onclick value and a message id. Every field is a plain get/set pair with no checks, so any
 * value, including null, is accepted.
 */
package com.ralvalor.eoa.facadeservice.entity;

import java.io.Serializable;

public class PushMessage implements Serializable {
    /**
     * serialVersionUID:序列化版本号.
     */
    private static final long serialVersionUID = -5807210000179939251L;
    private String title;
    private String content;
    private String url;
    /**
     * The int switches read 0 when never set.
     */
    private int open_sound;
    private int open_shake;
    private int isSlient;
    private String opt_desc;
    private String opt_code;
    private String extend;
    /**
     * Typed Object, so anything can be stored here. Serializing the message throws
     * NotSerializableException if the stored value is not Serializable.
     */
    private Object onclick;
    private long messageId;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOpen_sound() {
        return open_sound;
    }

    public void setOpen_sound(int open_sound) {
        this.open_sound = open_sound;
    }

    public int getOpen_shake() {
        return open_shake;
    }

    public void setOpen_shake(int open_shake) {
        this.open_shake = open_shake;
    }

    public int getIsSlient() {
        return isSlient;
    }

    public void setIsSlient(int isSlient) {
        this.isSlient = isSlient;
    }

    public String getOpt_desc() {
        return opt_desc;
    }

    public void setOpt_desc(String opt_desc) {
        this.opt_desc = opt_desc;
    }

    public String getOpt_code() {
        return opt_code;
    }

    public void setOpt_code(String opt_code) {
        this.opt_code = opt_code;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public Object getOnclick() {
        return onclick;
    }

    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        // Lists every instance field. The onclick value is printed through its own toString, and
        // null fields print as null.
        return "PushMessage{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", open_sound=" + open_sound +
                ", open_shake=" + open_shake +
                ", onclick=" + onclick +
                ", isSlient=" + isSlient +
                ", opt_desc='" + opt_desc + '\'' +
                ", opt_code='" + opt_code + '\'' +
                ", extend='" + extend + '\'' +
                ", messageId=" + messageId +
                '}';
    }
}
