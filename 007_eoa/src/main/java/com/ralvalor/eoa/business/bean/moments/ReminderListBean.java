package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;

/**
 * A user reminded (@) in a topic.
 */
public class ReminderListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
