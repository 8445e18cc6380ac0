/*
 * Carries one app notification as a serializable bean with a title, content, URL and click action,
 * integer flags for sound, vibration and silent delivery, two business fields for the receiving
 * end, and a free extension string. fastjson writes the annotated fields in ascending ordinal
 * order, so the JSON key order follows the ordinal values rather than the declaration order.
 */
package com.ralvalor.eoa.pn;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * App消息通知实体
 * 
 */
public class PnMessage implements Serializable{
    
    /**
     * Fixed value so Java serialization still accepts instances written before later edits to the
     * class; changing it makes previously serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5807210000179939251L;
    /**
     * 通知标题
     */
    @JSONField(ordinal = 0)
    private String title;
    /**
     * 通知内容
     */
    @JSONField(ordinal = 1)
    private String content;
    
    /**
     * URL
     */
    @JSONField(ordinal = 2)
    private String url;
    
    /**
     * 是否响铃
     */
    @JSONField(ordinal = 3)
    private int open_sound;
    /**
     * 是否打开震动
     */
    @JSONField(ordinal = 4)
    private int open_shake;
    
    /**
     * 点击通知栏响应
     */
    @JSONField(ordinal = 5)
    private String onclick;
    
    /**
     * 是否静默
     */
    @JSONField(ordinal = 6)
    private int isSlient;
    /**
     * 应用业务自定义用于终端自定义处理服务消息的业务类型
     */
    @JSONField(ordinal = 7)
    private String opt_desc;
    /**
     * 应用业务自定义用于终端自定义处理服务消息的业务类型码
     */
    @JSONField(ordinal = 7)
    private String opt_code;
    
    /**
     * Extension text; ordinal 8 is the highest here, so fastjson emits it after every other field.
     */
    @JSONField(ordinal = 8)
    private String extend;
    
    /**
     * fastjson builds the JSON property name from these accessor names, underscore included, so
     * renaming a getter or setter also renames the key in serialized and parsed messages.
     */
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
    
    public String getOnclick() {
        return onclick;
    }
    
    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }
    
    /**
     * fastjson derives the key isSlient from this getter, matching the field's spelling.
     */
    public int getIsSlient() {
        return isSlient;
    }
    
    public void setIsSlient(int isSlient) {
        this.isSlient = isSlient;
    }
    
    public String getExtend() {
        return extend;
    }
    
    public void setExtend(String extend) {
        this.extend = extend;
    }
    
}
