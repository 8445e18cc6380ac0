/*
 * Describes one file attached to a Feedback, pointing back to it through feedbackId, with path,
 * type, size and time as plain fields.
 */
package com.ralvalor.eoa.feedback.bean;

import java.io.Serializable;

public class FeedbackFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long feedbackId;
    private String filePath;
    private Long type;
    /**
     * width, hight and size are Strings, so numeric use needs parsing, and an empty or non-numeric
     * value fails at that point, not here.
     */
    private String width;
    /**
     * The getter and setter follow the field spelling, so bean-based mapping sees the property as
     * hight; renaming the field alone would not change that.
     */
    private String hight;
    private String size;
    private Long time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(Long feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHight() {
        return hight;
    }

    public void setHight(String hight) {
        this.hight = hight;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
