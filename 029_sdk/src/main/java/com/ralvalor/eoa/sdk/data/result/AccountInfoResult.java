/*
 * Holds one signed-in user's account data: ids, name, avatar path, phone, company details, token
 * and chip id. Six setters return this so they can be chained, while setCompanyId, setUserToken
 * and setChipId return void. buildAccountInfo4NonSystemModule copies every field except companyId
 * into a new instance. toString prints all fields except companyId.
 */
package com.ralvalor.eoa.sdk.data.result;

/**
 * 描述:     AccountInfo实体类
 */
public class AccountInfoResult {
    //userId
    private long userId;
    //用户名称
    private String userName;
    //用户头像path
    private String userAvatar;
    //用户手机号
    private String mobilePhone;
    //所在企业ID
    private long companyId;
    //所在企业ID
    private String corporationId;
    //所在企业名称
    private String companyName;
    //用户令牌
    private String userToken;
    /**
     * Carried across by buildAccountInfo4NonSystemModule and printed by toString, like the
     * commented fields above.
     */
    private String chipId;

    public long getUserId() {
        return userId;
    }

    public AccountInfoResult setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public AccountInfoResult setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public AccountInfoResult setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
        return this;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public AccountInfoResult setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
        return this;
    }

    public long getCompanyId() {
        return companyId;
    }

    /**
     * Returns void unlike most setters, so it can't end a chain; buildAccountInfo4NonSystemModule
     * never calls it.
     */
    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCorporationId() {
        return corporationId;
    }

    public AccountInfoResult setCorporationId(String corporationId) {
        this.corporationId = corporationId;
        return this;
    }

    public String getCompanyName() {
        return companyName;
    }

    public AccountInfoResult setCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Returns void, so a chain of setters has to stop before this call.
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    /**
     * Starts from a fresh object and copies eight fields, leaving companyId at its default 0. For
     * example, a source with companyId 42 yields a copy with companyId 0 and the same userId. The
     * String fields refer to the same String objects as the source.
     */
    public AccountInfoResult buildAccountInfo4NonSystemModule() {
        AccountInfoResult accountInfoResult = new AccountInfoResult();
        accountInfoResult.setUserId(this.userId);
        accountInfoResult.setUserName(this.userName);
        accountInfoResult.setUserToken(this.userToken);
        accountInfoResult.setUserAvatar(this.userAvatar);
        accountInfoResult.setMobilePhone(this.mobilePhone);
        accountInfoResult.setChipId(this.chipId);
        accountInfoResult.setCorporationId(this.corporationId);
        accountInfoResult.setCompanyName(this.companyName);
        return accountInfoResult;
    }


    @Override
    public String toString() {
        // companyId is not part of this text, so two objects that differ only in companyId print
        // the same.
        return "AccountInfo{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", corporationId='" + corporationId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", userToken='" + userToken + '\'' +
                ", chipId='" + chipId + '\'' +
                '}';
    }
}
