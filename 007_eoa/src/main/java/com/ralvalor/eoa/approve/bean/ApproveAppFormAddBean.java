/*
 * Carries the form designer's request: the target app, a form type and the widget list, as a
 * serializable bean.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Request body of the form designer: the app, the form type and its widgets.
 */
public class ApproveAppFormAddBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long appId;
    private Integer type;
    /**
     * The setter stores the given list reference and the getter returns that same reference. It
     * stays null when the request omits it, so iterate only after a null check.
     */
    private List<ApproveFormWidget> formWidgets;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<ApproveFormWidget> getFormWidgets() {
        return formWidgets;
    }

    public void setFormWidgets(List<ApproveFormWidget> formWidgets) {
        this.formWidgets = formWidgets;
    }
}
