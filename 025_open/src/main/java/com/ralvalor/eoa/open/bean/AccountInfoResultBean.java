/*
 * Serializable result holder that pairs a numeric status code with a CompanyAuthorityAccount
 * payload, filled and read through plain accessors.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

public class AccountInfoResultBean implements Serializable {
    private static final long serialVersionUID = -2399481381534449932L;
    //accountInfo返回码
    private int code = 200;
    private CompanyAuthorityAccount companyAuthorityAccount;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CompanyAuthorityAccount getCompanyAuthorityAccount() {
        return companyAuthorityAccount;
    }

    public void setCompanyAuthorityAccount(CompanyAuthorityAccount companyAuthorityAccount) {
        this.companyAuthorityAccount = companyAuthorityAccount;
    }
}
