/*
 * Serializable response bean describing one followed colleague: id, name, avatar URL, whether that
 * colleague has updated a report, and a final report date. It holds only plain fields with a
 * getter and a setter for each.
 */
package com.ralvalor.eoa.business.control.workreport.reponse;

import java.io.Serializable;

/**
 * AccountFollow 返回实体
 */
public class AccountFollowReponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long followAccountId;//关注的人的ID
    private String followAccountName;//关注的人的名字
    private String followAccountAvatarUrl;//关注的人的头像
    /**
     * Boxed Boolean, so it stays null until set. The getter is named getIsUpdate, so bean tools
     * see the property as isUpdate.
     */
    private Boolean isUpdate;//同事是否更新了汇报
    /**
     * Kept as a String, so its date format is whatever the caller stores.
     */
    private String finalReportDate;

    public Long getFollowAccountId() {
        return followAccountId;
    }

    public void setFollowAccountId(Long followAccountId) {
        this.followAccountId = followAccountId;
    }

    public String getFollowAccountName() {
        return followAccountName;
    }

    public void setFollowAccountName(String followAccountName) {
        this.followAccountName = followAccountName;
    }

    public String getFollowAccountAvatarUrl() {
        return followAccountAvatarUrl;
    }

    public void setFollowAccountAvatarUrl(String followAccountAvatarUrl) {
        this.followAccountAvatarUrl = followAccountAvatarUrl;
    }

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getFinalReportDate() {
        return finalReportDate;
    }

    public void setFinalReportDate(String finalReportDate) {
        this.finalReportDate = finalReportDate;
    }
}
