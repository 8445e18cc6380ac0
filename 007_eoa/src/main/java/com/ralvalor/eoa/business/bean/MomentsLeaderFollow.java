/*
 * Holds one row tying a leader to a topic through three plain Long ids and a creation time, with
 * no checks of its own.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A leader's follow of a topic (t_moments_leader_follow).
 */
public class MomentsLeaderFollow implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long accountId;
    private Long momentsId;
    private Long leaderId;
    /**
     * Boxed Long like every field here, so each stays null until set; nothing in the class fills
     * createTime itself.
     */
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

    public Long getMomentsId() {
        return momentsId;
    }

    public void setMomentsId(Long momentsId) {
        this.momentsId = momentsId;
    }

    public Long getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(Long leaderId) {
        this.leaderId = leaderId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
