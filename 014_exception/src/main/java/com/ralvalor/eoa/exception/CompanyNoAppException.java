/*
 * BusinessException with optional message; handler answers code company_no_app, status 500.
 */
package com.ralvalor.eoa.exception;

public class CompanyNoAppException extends BusinessException{

    public CompanyNoAppException(){

    }
    public CompanyNoAppException(String msg){
        super(msg);
    }
}
