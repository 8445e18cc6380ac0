/*
 * Groups an employee's name, avatar, department name and rule name with a list of PunchCardRecord
 * entries; the holder adds no logic of its own.
 */
package com.ralvalor.eoa.card.bean.statistics;

import java.io.Serializable;
import com.ralvalor.eoa.card.bean.PunchCardRecord;
import java.util.List;

/**
 * An employee's punch-card header and records.
 */
public class EmployeePunchCardRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String avatarUrl;
    private String deptName;
    private String ruleName;
    /**
     * The list is stored and returned as the same reference, so changes a caller makes through
     * getPunchCardRecords() show in this object; it is null until set, so check before iterating.
     */
    private List<PunchCardRecord> punchCardRecords;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public List<PunchCardRecord> getPunchCardRecords() {
        return punchCardRecords;
    }

    public void setPunchCardRecords(List<PunchCardRecord> punchCardRecords) {
        this.punchCardRecords = punchCardRecords;
    }

}
