/*
 * Carries what a client sends to start an approval flow: the app id, the form id, the copy
 * recipients as one string, and the list of widget values. It is a plain serializable holder with
 * only getters and setters and no checks, so any field may arrive null.
 */
package com.ralvalor.eoa.approve.control.foreground.request;

import com.ralvalor.eoa.approve.bean.WidgetValueBean;

import java.io.Serializable;
import java.util.List;

/**
 * 发起流程
 */

public class ApproveFlowSubmitRequest implements Serializable {

	private static final long serialVersionUID = 7236032509490597888L;

	/**
	 * 审批应用Id
	 */
	private Long approveAppId;

	/**
	 * 表单Id
	 */
	private Long formId;

	/**
	 * 抄送人Id
	 */
	private String copyPersonIds;

	/**
	 * 值集合
	 */
	private List<WidgetValueBean> widgetValueList;

	public Long getApproveAppId() {
		return approveAppId;
	}

	public void setApproveAppId(Long approveAppId) {
		this.approveAppId = approveAppId;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getCopyPersonIds() {
		return copyPersonIds;
	}

	/**
	 * The recipients are stored as a single string, not a list, and this class does not split or
	 * validate it.
	 */
	public void setCopyPersonIds(String copyPersonIds) {
		this.copyPersonIds = copyPersonIds;
	}

	public List<WidgetValueBean> getWidgetValueList() {
		return widgetValueList;
	}

	public void setWidgetValueList(List<WidgetValueBean> widgetValueList) {
		this.widgetValueList = widgetValueList;
	}
}
