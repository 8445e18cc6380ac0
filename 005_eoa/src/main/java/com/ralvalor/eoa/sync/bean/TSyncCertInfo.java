/*
 * Serializable holder for one synchronized certificate record, with a plain getter and setter per
 * field and no validation or defaults, so every field starts as null.
 */
package com.ralvalor.eoa.sync.bean;

import java.io.Serializable;

/**
 * 同步证书信息
 *
 */
public class TSyncCertInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds; change it only
	 * when the serialized form must break.
	 */
	private static final long serialVersionUID = 1640524691298873512L;
	private Long id;
	/**
	 * Refers to the owning account by id only; nothing here checks that the account exists.
	 */
	private Long accountId;
	private String identify;
	private String cardNo;
	private String certSn;
	private Integer caAlg;
	private Integer certType;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	public String getIdentify() {
		return identify;
	}
	public void setIdentify(String identify) {
		this.identify = identify;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public Integer getCaAlg() {
		return caAlg;
	}
	public void setCaAlg(Integer caAlg) {
		this.caAlg = caAlg;
	}
	public Integer getCertType() {
		return certType;
	}
	public void setCertType(Integer certType) {
		this.certType = certType;
	}
}
