/*
 * Serializable request body sent as JSON for each page of department sync. It carries the ec code,
 * the change cursor to read from and the page size, which DepartmentSyncServiceImpl sets to 500.
 */
package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;

public class SyncEmployeeRequestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ecCode;


	private long lastUpdateStatus ; //上次更新时间


	private int pageSize;


	public String getEcCode() {
		return ecCode;
	}

	public void setEcCode(String ecCode) {
		this.ecCode = ecCode;
	}


	public long getLastUpdateStatus() {
		return lastUpdateStatus;
	}

	public void setLastUpdateStatus(long lastUpdateStatus) {
		this.lastUpdateStatus = lastUpdateStatus;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
