/*
 * Holds a company's group limits: a create limit, the number of groups allowed, the member count
 * per group and a status flag that defaults to 1. check throws when createLimt, groupNum or
 * memberNum is null, and puts the whole object, serialized to JSON with fastjson, into the
 * message.
 */
package com.ralvalor.eoa.group.bean;

import com.alibaba.fastjson.JSON;

public class GroupConfigure {

	private Long id;
	private Long createLimt;
	private Long companyId;
	/**最大可创建群组数量*/
	private Integer groupNum;
	/**最大群成员数量*/
	private Integer memberNum;
	private Long createTime;
	/**0：人数管控；1：全员创建权限，系统默认*/
	private int status = 1;

	public void check () {
		// id, companyId and createTime are not tested, so they may still be null after check
		// passes.
		if (createLimt == null || groupNum == null || memberNum == null) {
			throw new IllegalArgumentException("配置参数为空" + JSON.toJSONString(this));
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCreateLimt() {
		return createLimt;
	}

	public void setCreateLimt(Long createLimt) {
		this.createLimt = createLimt;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	public Integer getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(Integer groupNum) {
		this.groupNum = groupNum;
	}

	public Integer getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(Integer memberNum) {
		this.memberNum = memberNum;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
