/*
 * Holds a Boolean outcome with a text detail, both fixed by the constructor; res is boxed, so it
 * can be null.
 */
package com.ralvalor.imserver.common;

public class BoolDetailBean {
    private Boolean res;
    private String detail;

    public BoolDetailBean(Boolean res, String detail)
    {
        this.res = res;
        this.detail = detail;
    }

    public Boolean getRes()
    {
        return res;
    }

    public String getDetail()
    {
        return detail;
    }
}
