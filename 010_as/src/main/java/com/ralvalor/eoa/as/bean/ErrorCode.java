/*
 * Maps each authentication failure to a fixed integer code and a readable message, both set by the
 * private constructor.
 */
package com.ralvalor.eoa.as.bean;

public enum ErrorCode {
    ERROR(-1,"系统错误"),
    /**
     * The specific failures use hex codes 0x1001 to 0x1004 (4097 to 4100), and only ERROR uses -1.
     */
    COMPANY_NOT_EXIST(0x1001, "信息错误，对应企业不存在"),
    APP_NOT_OPEN(0x1002, "当前企业尚未开通此应用"),
    CODE_INVALID(0x1003, "免登码失效或过期"),
    JS_TICKET_INVALID(0x1004, "ticket已过期");

    private ErrorCode(int code, String msg){
        this.code = code;
        this.msg = msg;
    }

    private int code;

    private String msg;

    public int getCode(){
        return code;
    }

    public String getMsg(){
        return msg;
    }

}
