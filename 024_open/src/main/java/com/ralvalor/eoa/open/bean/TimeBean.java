/*
 * Request bean for a time range, holding start and end day values and a flag. Before use, the
 * range is checked with check().
 */
package com.ralvalor.eoa.open.bean;

import com.ralvalor.eoa.exception.OpenException;

import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;

public class TimeBean {
    private Long startDay;
    private Long endDay;
    private Integer flag;

    /**
     * Throws an OpenException with status 400 when startDay or endDay is null; for a Long only
     * null counts as empty here. The flag is not checked, so a null flag passes.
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

}
