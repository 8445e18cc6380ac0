package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

/**
 * The punch status of one day of a month view.
 */
public class DaysStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long day;
    private Integer status;

    public Long getDay() {
        return day;
    }

    public void setDay(Long day) {
        this.day = day;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
