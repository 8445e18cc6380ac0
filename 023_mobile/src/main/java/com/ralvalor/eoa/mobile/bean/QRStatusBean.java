/*
 * Reports a QR login as an int status code plus an AccountMessageBean that stays null until
 * setAccountMessageBean is called. Because status is a primitive int, a status that was never set
 * reads as 0, the first code listed below.
 */
package com.ralvalor.eoa.mobile.bean;

import java.io.Serializable;

public class QRStatusBean implements Serializable{

    private static final long serialVersionUID = 1L;
    //0:登录失败，
    //1: 二维码已经失效，
    //2: 登录成功，
    //3: 正在认证中
    //4：二维码还未被扫描
    //5: 二维码已被扫描
    //6: 登录失败,非内标帐号，请更换帐号登录
    //7: 二维码不在有效期
    
    private int status;
    private AccountMessageBean accountMessageBean;
    
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public AccountMessageBean getAccountMessageBean() {
        return accountMessageBean;
    }
    public void setAccountMessageBean(AccountMessageBean accountMessageBean) {
        this.accountMessageBean = accountMessageBean;
    }
    
}
