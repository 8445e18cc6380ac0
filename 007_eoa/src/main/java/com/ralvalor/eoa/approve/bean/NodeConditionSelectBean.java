/*
 * Describes one selectable widget with primitive id and type fields, so unset values read as 0
 * rather than null, unlike the boxed fields of FlowNodeConditionBean.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;

/**
 * Widget that a branch condition may test.
 */
public class NodeConditionSelectBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long cannot express a missing id; it defaults to 0.
     */
    private long widget_id;
    private String widget_name;
    private int widget_type;

    public long getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(long widget_id) {
        this.widget_id = widget_id;
    }

    public String getWidget_name() {
        return widget_name;
    }

    public void setWidget_name(String widget_name) {
        this.widget_name = widget_name;
    }

    public int getWidget_type() {
        return widget_type;
    }

    public void setWidget_type(int widget_type) {
        this.widget_type = widget_type;
    }
}
