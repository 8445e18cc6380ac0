/*
 * Maps the two displayed form kinds to integer codes: 1 for the submit form and 2 for the approve
 * form.
 */
package com.ralvalor.eoa.approve.enums;

/**
 * 表单类型，提交或者审批时显示的表单
 */
public enum FormType {

    SUBMIT(1), APPROVE(2);

    private int value;

    private FormType(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
