/*
 * Mutable parameter bean for the time-selection call: an initial time, a time type, an optional
 * morning/afternoon value, date and time format strings, and whether to show today.
 */
package com.ralvalor.eoa.sdk.data.param;

/**
 * 时间选择控件参数
 *
 */
public class DateSelectParams {
    /**
     * 时间长整型
     */
    private Long dateTime;
    /**
     * 时间类型
     */
    private int timeType;
    /**
     * 上午、下午
     */
    private Integer apm;
    /**
     * 日期格式
     */
    private String dateFormat;
    /**
     * 时间格式
     */
    private String timeFormat;
    /**
     * 是否显示今天
     */
    private boolean showToday;

    /**
     * Boxed Long, so null means no initial time was set; unboxing it into a long without a check
     * throws NullPointerException.
     */
    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Boxed as well, so it is null when the caller never set it.
     */
    public Integer getApm() {
        return apm;
    }

    public void setApm(Integer apm) {
        this.apm = apm;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Primitive, so an unset type reads as 0.
     */
    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    /**
     * Reads false when never set.
     */
    public boolean isShowToday() {
        return showToday;
    }

    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
    }
}
