/*
 * Carries one account's identity (id, name, login code, avatar) together with its chip-validation
 * switch, chip check result, auto-bind flag, timestamp and authorized-login state as a
 * serializable bean, and QRStatusBean nests it beside a login status code. Every field is a boxed
 * type, so a value that was never set reads as null rather than 0, and callers must null-check
 * before unboxing. The setters store whatever they are given, so the listed code ranges are kept
 * only by whoever fills the bean.
 */
package com.ralvalor.eoa.mobile.bean;

import java.io.Serializable;

public class AccountMessageBean implements Serializable{

    /**
     * Fixed at 1, so serialized copies can be read back only while this value stays unchanged.
     */
    private static final long serialVersionUID = 1L;
    private Long accountId ;
    private String accountName ;
    private String accountLoginCode ;
    private String accountAvatar ;
    //芯片验证开关状态 1:开  0 ：关 2：上次是关,本次是开
    private Integer chipValidateSwitch ;
    //校验结果 :0(已绑定），1（没绑定），2（无可绑定芯片），3（指定芯片不可用），4（可绑定芯片与指定芯片不一致）
    private Integer accountHasChips;
    
    //是否自动绑定 0：不绑定    1：绑定 
    private Integer autoBind ;
    
    //当前时间毫秒
    private Long timestamp;
    
    // 0-未开启  1-开启 且之前授权过   2-开启 从未授权过
    private Integer isAuthLogin;
    
    /**
     * Like the other accessors, this pair does no checking, so any Integer is stored as given,
     * including values outside the codes listed above and null.
     */
    public Integer getIsAuthLogin() {
        return isAuthLogin;
    }
    public void setIsAuthLogin(Integer isAuthLogin) {
        this.isAuthLogin = isAuthLogin;
    }
    public Long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
    public Integer getAutoBind() {
        return autoBind;
    }
    public void setAutoBind(Integer autoBind) {
        this.autoBind = autoBind;
    }
    public Integer getAccountHasChips() {
        return accountHasChips;
    }
    public void setAccountHasChips(Integer accountHasChips) {
        this.accountHasChips = accountHasChips;
    }
    public Integer getChipValidateSwitch() {
        return chipValidateSwitch;
    }
    public void setChipValidateSwitch(Integer chipValidateSwitch) {
        this.chipValidateSwitch = chipValidateSwitch;
    }
    public Long getAccountId() {
        return accountId;
    }
    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
    public String getAccountName() {
        return accountName;
    }
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    public String getAccountLoginCode() {
        return accountLoginCode;
    }
    public void setAccountLoginCode(String accountLoginCode) {
        this.accountLoginCode = accountLoginCode;
    }
    public String getAccountAvatar() {
        return accountAvatar;
    }
    public void setAccountAvatar(String accountAvatar) {
        this.accountAvatar = accountAvatar;
    }
    
}
