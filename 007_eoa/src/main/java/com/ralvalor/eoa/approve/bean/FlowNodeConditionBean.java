/*
 * Carries one branch condition as plain values with getters and setters. Both the comparison and
 * the value are Strings, so any parsing by widget type is left to the code that reads them.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * One condition of a branch: widget (form widget id, -1 initiator, -2 initiator's department), comparison and value.
 */
public class FlowNodeConditionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so a negative id and a missing id (null) stay distinct. The underscore field
     * names are matched by the getter and setter names.
     */
    private Long widget_id;
    private String widget_name;
    private Integer widget_type;
    private String condition;
    private String value;

    public Long getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(Long widget_id) {
        this.widget_id = widget_id;
    }

    public String getWidget_name() {
        return widget_name;
    }

    public void setWidget_name(String widget_name) {
        this.widget_name = widget_name;
    }

    public Integer getWidget_type() {
        return widget_type;
    }

    public void setWidget_type(Integer widget_type) {
        this.widget_type = widget_type;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
