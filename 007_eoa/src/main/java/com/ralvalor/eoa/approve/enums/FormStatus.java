/*
 * Maps each form state to the integer code stored for it, with 0 for disabled and 1 for enabled.
 */
package com.ralvalor.eoa.approve.enums;

/**
 * 表单状态
 */
public enum  FormStatus {
    DISABLE(0), ENABLE(1);

    private int value;

    private FormStatus(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
