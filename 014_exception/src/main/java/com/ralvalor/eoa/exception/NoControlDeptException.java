/*
 * BusinessException subtype with a no-argument constructor and one that forwards msg to the
 * parent.
 */
package com.ralvalor.eoa.exception;

/**
 * 没有管辖部门
 *
 */
public class NoControlDeptException extends BusinessException {

    public NoControlDeptException() {
    }

    public NoControlDeptException(String msg) {
        super(msg);
    }
}
