/*
 * Serializable holder for one asset linked to a person through personId. It keeps the asset's
 * identifier, device name, type code, card number and a time value, plus an optional
 * TEcssMobileassetsInfo with further device detail. It has only plain getters and setters and no
 * checks.
 */
package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;

public class TEcssPersonAsset implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Values meant for assetType; the field is a nullable Integer and is never checked against
	 * them.
	 */
	public static final int INT_ASSET_TYPE_MOBILE = 1 ; //移动设备
	public static final int INT_ASSET_TYPE_PAD = 2 ; //PAD
	public static final int INT_ASSET_TYPE_ROUTE = 3 ; //路由器
	public static final int INT_ASSET_TYPE_USBKEY = 4 ; //USBKEY
	public static final int INT_ASSET_TYPE_TF = 5 ; //TF卡
	
	private Long id;
	/**
	 * Every field uses a wrapper type, so an unset field reads as null rather than zero.
	 */
	private Long personId;

	private String assetIdentify ;
	private String deviceName ;
	private Integer assetType ;
	private String cardNo ;
	private Long time ;


	private TEcssMobileassetsInfo info ;//移动设备具体信息

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPersonId() {
		return personId;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public String getAssetIdentify() {
		return assetIdentify;
	}

	public void setAssetIdentify(String assetIdentify) {
		this.assetIdentify = assetIdentify;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Integer getAssetType() {
		return assetType;
	}

	public void setAssetType(Integer assetType) {
		this.assetType = assetType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public TEcssMobileassetsInfo getInfo() {
		return info;
	}

	public void setInfo(TEcssMobileassetsInfo info) {
		this.info = info;
	}
}
