/*
 * Stand-in for the maker's contact service client library (com.ralvalor.contactclient), which
 * can't be had: the result of one call, errcode 200 on success.
 */
package com.ralvalor.contactclient.start;

public class Result<T> {
    private int errcode;
    private T value;

    public Result(int errcode, T value) {
        this.errcode = errcode;
        this.value = value;
    }

    public int getErrcode() {
        return errcode;
    }

    public T getValue() {
        return value;
    }
}
