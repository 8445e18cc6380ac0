/*
 * Describes a login QR code: the uid it is tied to and its expiry time, plus the same
 * chip-validation, chip check result, auto-bind and timestamp codes that AccountMessageBean
 * carries. It is a plain serializable holder whose setters store values unchecked, so range rules
 * on the codes rest with whoever fills it.
 */
package com.ralvalor.eoa.mobile.bean;

import java.io.Serializable;

public class QRMessageBean implements Serializable{

    /**
     * Kept at 1 so serialized copies stay readable while it is unchanged.
     */
    private static final long serialVersionUID = 1L;
    
    //二维码关联的Uid
    private String uid ;
    //二维码过期时间
    private Long qrExpireTime;
    //芯片验证开关状态 1:开  0 ：关 2：上次是关,本次是开
    private Integer chipValidateSwitch ;
    //校验结果 :0(已绑定），1（没绑定），2（无可绑定芯片），3（指定芯片不可用），4（可绑定芯片与指定芯片不一致）
    private Integer accountHasChips;
    
    //是否自动绑定 0：不绑定    1：绑定 
    private Integer autoBind ;
    
    //当前时间毫秒
    private Long timestamp;
    
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    /**
     * Boxed Long, so an expiry that was never set is null rather than 0.
     */
    public Long getQrExpireTime() {
        return qrExpireTime;
    }
    public void setQrExpireTime(Long qrExpireTime) {
        this.qrExpireTime = qrExpireTime;
    }
    public Integer getChipValidateSwitch() {
        return chipValidateSwitch;
    }
    public void setChipValidateSwitch(Integer chipValidateSwitch) {
        this.chipValidateSwitch = chipValidateSwitch;
    }
    public Integer getAccountHasChips() {
        return accountHasChips;
    }
    public void setAccountHasChips(Integer accountHasChips) {
        this.accountHasChips = accountHasChips;
    }
    public Integer getAutoBind() {
        return autoBind;
    }
    public void setAutoBind(Integer autoBind) {
        this.autoBind = autoBind;
    }
    public Long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
  
}
