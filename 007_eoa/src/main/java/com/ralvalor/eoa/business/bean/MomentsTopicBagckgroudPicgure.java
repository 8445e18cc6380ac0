/*
 * Holds one account's background picture as a path string with a creation time; the fields are
 * boxed and stay null until set, and the class checks nothing.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A user's moments background picture (t_moments_topic_bagckgroud_picgure).
 */
public class MomentsTopicBagckgroudPicgure implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long accountId;
    /**
     * Stored as given; nothing here checks that the path points to a real picture.
     */
    private String picturePath;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
