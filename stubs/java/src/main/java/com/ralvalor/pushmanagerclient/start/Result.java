/*
 * Stand-in for the push manager client library (not available): the answer to a send call.
 * errcode 200 is success; reason says why otherwise.
 */
package com.ralvalor.pushmanagerclient.start;

public class Result<T> {

    private final int errcode;
    private final String reason;
    private final T value;

    public Result(int errcode, String reason, T value) {
        this.errcode = errcode;
        this.reason = reason;
        this.value = value;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getReason() {
        return reason;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Result{errcode=" + errcode + ", reason=" + reason + ", value=" + value + "}";
    }
}
