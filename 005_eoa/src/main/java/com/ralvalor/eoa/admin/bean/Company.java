/*
 * Holds a company's profile: its id and code, its name with two pinyin forms, level and industry
 * dictionary id, logo, contacts and staff with their phones, address, remark, status, timestamps,
 * and corp and EC fields. Every field is a boxed number or a String, so each may be null. No
 * setter validates, trims or derives anything; the class only stores and returns what callers give
 * it.
 */
package com.ralvalor.eoa.admin.bean;

import java.io.Serializable;

public class Company implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String code;
    private String name;
    /**
     * The short and full pinyin names are stored apart from name and are not derived from it here,
     * so changing name leaves both untouched and callers must update all three together.
     */
    private String nameShortPinyin;
    private String nameFullPinyin;
    /**
     * level is a Long code; no range is enforced here.
     */
    private Long level;
    /**
     * industryDictId points to a dictionary entry by id only; no lookup happens in this bean.
     */
    private Long industryDictId;
    private String logoUrl;
    private String contactName;
    /**
     * Phone and fax fields are free-form Strings with no format check, so any text, an empty
     * string or null is accepted.
     */
    private String telPhone;
    private String mobilePhone;
    private String fax;
    /**
     * Marketer, service and project staff each have a name field and a separate phone field, set
     * independently; nothing keeps a name and its phone paired.
     */
    private String marketer;
    private String marketerPhone;
    private String servicePersonnel;
    private String servicePersonnelPhone;
    private String projectPersonnel;
    private String projectPersonnelPhone;
    private String address;
    private String remark;
    /**
     * status is a Long code; the bean defines no constants for its values.
     */
    private Long status;
    /**
     * modifyTime and createTime are Long numbers set by callers; nothing here fills them in or
     * keeps modifyTime at or after createTime.
     */
    private Long modifyTime;
    private Long createTime;
    private String corpId;
    /**
     * corpSecret is a plain String returned by its getter like any other field, and because the
     * class is Serializable it is included in any serialized copy of the object.
     */
    private String corpSecret;
    /**
     * ecCode and ecCompanyName sit beside code and name, with no link between the pairs enforced
     * here.
     */
    private String ecCode;
    private String ecCompanyName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameShortPinyin() {
        return nameShortPinyin;
    }

    public void setNameShortPinyin(String nameShortPinyin) {
        this.nameShortPinyin = nameShortPinyin;
    }

    public String getNameFullPinyin() {
        return nameFullPinyin;
    }

    public void setNameFullPinyin(String nameFullPinyin) {
        this.nameFullPinyin = nameFullPinyin;
    }

    public Long getLevel() {
        return level;
    }

    public void setLevel(Long level) {
        this.level = level;
    }

    public Long getIndustryDictId() {
        return industryDictId;
    }

    public void setIndustryDictId(Long industryDictId) {
        this.industryDictId = industryDictId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getMarketer() {
        return marketer;
    }

    public void setMarketer(String marketer) {
        this.marketer = marketer;
    }

    public String getMarketerPhone() {
        return marketerPhone;
    }

    public void setMarketerPhone(String marketerPhone) {
        this.marketerPhone = marketerPhone;
    }

    public String getServicePersonnel() {
        return servicePersonnel;
    }

    public void setServicePersonnel(String servicePersonnel) {
        this.servicePersonnel = servicePersonnel;
    }

    public String getServicePersonnelPhone() {
        return servicePersonnelPhone;
    }

    public void setServicePersonnelPhone(String servicePersonnelPhone) {
        this.servicePersonnelPhone = servicePersonnelPhone;
    }

    public String getProjectPersonnel() {
        return projectPersonnel;
    }

    public void setProjectPersonnel(String projectPersonnel) {
        this.projectPersonnel = projectPersonnel;
    }

    public String getProjectPersonnelPhone() {
        return projectPersonnelPhone;
    }

    public void setProjectPersonnelPhone(String projectPersonnelPhone) {
        this.projectPersonnelPhone = projectPersonnelPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getCorpSecret() {
        return corpSecret;
    }

    public void setCorpSecret(String corpSecret) {
        this.corpSecret = corpSecret;
    }

    public String getEcCode() {
        return ecCode;
    }

    public void setEcCode(String ecCode) {
        this.ecCode = ecCode;
    }

    public String getEcCompanyName() {
        return ecCompanyName;
    }

    public void setEcCompanyName(String ecCompanyName) {
        this.ecCompanyName = ecCompanyName;
    }
}
