/*
 * BusinessException with optional message; handler answers code company_ban_app, status 500.
 */
package com.ralvalor.eoa.exception;

public class CompanyBanAppException extends BusinessException {
    public CompanyBanAppException(){

    }
    public CompanyBanAppException(String msg){
        super(msg);
    }
}
