/*
 * Serializable carrier for one work-group membership row, linking an account to a work group with
 * leader, delete and sort fields exposed through plain getters and setters.
 */
package com.ralvalor.eoa.workgroup.bean;

import java.io.Serializable;

/**
 *  @Description: 需要同步的字段
 *
 */
public class WorkGroupMemberSyncResponse implements Serializable{
	private static final long serialVersionUID = 7139778292822283788L;
	private Long id;
	private Long workGroupId;
	private Long accountId;
	/**
	 * The int flags default to 0 when never set, unlike the Long fields, which default to null, so
	 * an unset flag reads as 0 rather than absent.
	 */
	private int leaderFlag;
	private int deleteFlag;
	private Long sort;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getWorkGroupId() {
		return workGroupId;
	}
	public void setWorkGroupId(Long workGroupId) {
		this.workGroupId = workGroupId;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	public int getLeaderFlag() {
		return leaderFlag;
	}
	public void setLeaderFlag(int leaderFlag) {
		this.leaderFlag = leaderFlag;
	}
	public int getDeleteFlag() {
		return deleteFlag;
	}
	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public Long getSort() {
		return sort;
	}
	public void setSort(Long sort) {
		this.sort = sort;
	}
}
