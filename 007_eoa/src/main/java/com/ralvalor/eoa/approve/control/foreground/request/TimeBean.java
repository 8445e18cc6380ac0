package com.ralvalor.eoa.approve.control.foreground.request;

import com.ralvalor.eoa.exception.OpenException;

import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;

/**
 * Request of the workday calculator: a time range in millis, flag 1 to skip days off, type 1 hours or 2 days.
 */
public class TimeBean {
    private Long startDay;
    private Long endDay;
    private Integer flag;
    private Integer type;

    /**
     * Rejects with 400 when either day bound is null.
     */
    public void check(){
        if(StringUtils.isEmpty(startDay) || StringUtils.isEmpty(endDay)){
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
    }

    public Long getStartDay() {
        return startDay;
    }

    public void setStartDay(Long startDay) {
        this.startDay = startDay;
    }

    public Long getEndDay() {
        return endDay;
    }

    public void setEndDay(Long endDay) {
        this.endDay = endDay;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
