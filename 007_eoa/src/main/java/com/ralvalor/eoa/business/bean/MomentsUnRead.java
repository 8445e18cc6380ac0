/*
 * Marks one topic as unread for one employee of a company, keyed by momentsId and employeeId, with
 * leaderFollowId as a further plain id beside them. Every field is a boxed Long that stays null
 * until set, and the class checks nothing.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * An unread mark of a leader-followed topic for one employee (t_moments_un_read).
 */
public class MomentsUnRead implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Long leaderFollowId;
    private Long momentsId;
    private Long employeeId;
    /**
     * Creation time as a Long, filled in by the caller; nothing here stamps it.
     */
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getLeaderFollowId() {
        return leaderFollowId;
    }

    public void setLeaderFollowId(Long leaderFollowId) {
        this.leaderFollowId = leaderFollowId;
    }

    public Long getMomentsId() {
        return momentsId;
    }

    public void setMomentsId(Long momentsId) {
        this.momentsId = momentsId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
