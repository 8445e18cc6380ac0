/*
 * Extends Employee with one employee's login account: current and previous login names, password,
 * nickname, creation, first and last login times, a failure count, a device-check flag, a
 * forced-password-change flag, IM and push identifiers, and linked certificate records. Every
 * field sits behind a plain getter and setter, and none of them checks or converts its value. The
 * class-level fastjson setting WriteMapNullValue keeps null fields in JSON output as explicit
 * nulls instead of dropping them. The createTime accessors override the ones from Employee, so
 * this class holds its own copy of that value.
 */
package com.ralvalor.eoa.account.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.sync.bean.TSyncCertInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 员工账户实体类
 */
@JSONType(serialzeFeatures = SerializerFeature.WriteMapNullValue)
public class EmployeeAccount extends Employee implements Serializable{
	/**
	 * Fixed serialization version; Java serialization compares it on read, so changing it makes
	 * previously serialized accounts fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 员工id
	 */
	@JSONField(name="employeeId")
    private Long employeeId;
    
	/**
	 * 原登录名
	 */
    private String loginCodeOld;
    
    /**
     * 登录名
     */
    private String loginCode;
    
    /**
     * 登录密码
     */
    private String password;
    
    /**
     * 昵称
     */
    private String nickName;
    
    /**
     * 创建时间
     */
    private Long createTime;
    
    /**
     * 首次登录时间
     */
    private Long firstLoginTime;
    
    /**
     * 最后登录时间
     */
    private Long lastLoginTime;
    
    /**
     * 登录失败次数
     */
    private Long loginFailTimes;
    
    /**
     * 登录不校验设备——与【工号】共用（1：不校验；0：校验）
     */
    private Integer loginUnvalidateDevice;
    
    /**
     * 修改或重置密码后是否强制修改
     */
    private Integer forceModifyPassword;
    
    /**
     * IM账号
     */
    private String imId;
    
    /**
     * im发送的时间
     */
    private Long imCreateTime;
    
    /**
     * push服务的id
     */
    private String pushId;
    
    /**
     * 关联的用户证书表集合
     */
    private List<EmployeeCert> employeeCerts;
    
    /**
     * 关联用户证书予以显示
     */
    private EmployeeCert employeeCert;
    
    /**
     * 关联用户证书信息列表
     */
    private List<TSyncCertInfo> syncCertInfos;
    
	public String getLoginCodeOld() {
		return loginCodeOld;
	}

	/**
	 * Stored next to loginCode with no link between them: setting one never updates the other, so
	 * each has to be set on its own.
	 */
	public void setLoginCodeOld(String loginCodeOld) {
		this.loginCodeOld = loginCodeOld;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Because this overrides Employee, code that holds the object as an Employee still reads and
	 * writes this class's createTime field.
	 */
	@Override
	public Long getCreateTime() {
		return createTime;
	}

	@Override
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getFirstLoginTime() {
		return firstLoginTime;
	}

	public void setFirstLoginTime(Long firstLoginTime) {
		this.firstLoginTime = firstLoginTime;
	}

	public Long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public Long getLoginFailTimes() {
		return loginFailTimes;
	}

	/**
	 * Boxed value that is null until set, and any number is stored with no bound or reset logic in
	 * this class.
	 */
	public void setLoginFailTimes(Long loginFailTimes) {
		this.loginFailTimes = loginFailTimes;
	}

	public Integer getLoginUnvalidateDevice() {
		return loginUnvalidateDevice;
	}

	/**
	 * Stores any Integer, including null, without checking it against the 1 and 0 codes given in
	 * the field comment.
	 */
	public void setLoginUnvalidateDevice(Integer loginUnvalidateDevice) {
		this.loginUnvalidateDevice = loginUnvalidateDevice;
	}

	public Long getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Long employeeId) {
		this.employeeId = employeeId;
	}

	public String getImId() {
		return imId;
	}

	public void setImId(String imId) {
		this.imId = imId;
	}

	public Integer getForceModifyPassword() {
		return forceModifyPassword;
	}

	public void setForceModifyPassword(Integer forceModifyPassword) {
		this.forceModifyPassword = forceModifyPassword;
	}

	public Long getImCreateTime() {
		return imCreateTime;
	}

	public void setImCreateTime(Long imCreateTime) {
		this.imCreateTime = imCreateTime;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public List<EmployeeCert> getEmployeeCerts() {
		return employeeCerts;
	}

	public void setEmployeeCerts(List<EmployeeCert> employeeCerts) {
		this.employeeCerts = employeeCerts;
	}

	/**
	 * Kept apart from employeeCerts; setting either one leaves the other unchanged.
	 */
	public EmployeeCert getEmployeeCert() {
		return employeeCert;
	}

	public void setEmployeeCert(EmployeeCert employeeCert) {
		this.employeeCert = employeeCert;
	}

	public List<TSyncCertInfo> getSyncCertInfos() {
		return syncCertInfos;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes to that list show through this
	 * account.
	 */
	public void setSyncCertInfos(List<TSyncCertInfo> syncCertInfos) {
		this.syncCertInfos = syncCertInfos;
	}
}
