/*
 * Generic holder for a synchronous call's outcome: a success flag plus typed result data.
 */
package com.ralvalor.eoa.sdk.data;

/**
 * 同步调用结果
 */
public class SynHelper<T> {

    /**
     * Package-private, so code in this package can set these fields without the setters.
     */
    boolean ret;
    T synData;

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public T getSynData() {
        return synData;
    }

    public void setSynData(T synData) {
        this.synData = synData;
    }
}
