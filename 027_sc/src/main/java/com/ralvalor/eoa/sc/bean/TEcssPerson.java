/*
 * Holds one person change from ECSS, an entry of a SyncEmployeeResponseBean page, with contact
 * data, job fields and nested lists of part-time departments, e-mails, phones and certificates.
 * Getters return the stored lists themselves and setters keep the caller's list reference, so
 * changes made through either side show in the bean. personEmails and personMobiles start as empty
 * lists, while personDepts and personCerts stay null until set, so code reading the last two must
 * handle null.
 */
package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A person change from ECSS, keyed by identify. lastUpdateStatus is its place in the change
 * sequence; lastUpdateType 1 = added, 2 = changed, 3 = deleted. deptId is the main department,
 * personDepts the part-time ones.
 */
public class TEcssPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identify;
    private String name;
    private String phone;
    /**
     * Main department as an ECSS department id; the tests pass the id the department itself was
     * sent with.
     */
    private Long deptId;
    private List<TEcssPersonDept> personDepts;
    private Integer sort;
    private Long time;
    private Integer gender;
    private String fax;
    private String officeLocation;
    /**
     * ScJobsTest sends two comma-separated names here and then finds a job of the company named by
     * the first.
     */
    private String jobName;
    private String jobNumber;
    private String techTitle;
    /**
     * Starts empty, but setPersonEmails(null) still makes it null.
     */
    private List<TEcssPersonEmail> personEmails = new ArrayList<>();
    /**
     * The tests send one type-1 main number and one type-0 extension per person.
     */
    private List<TEcssPersonMobile> personMobiles = new ArrayList<>();
    /**
     * Left null when a change carries no certificates; in ScJobsTest such a change unbinds every
     * card stored for the person, while a list that drops one card unbinds only that card.
     */
    private List<TEcssPersonCert> personCerts;
    private Long updateTime;
    private Long lastUpdateStatus;
    /**
     * An int, so a missing type reads as 0, matching none of the coded kinds.
     */
    private int lastUpdateType;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public List<TEcssPersonDept> getPersonDepts() {
        return personDepts;
    }

    public void setPersonDepts(List<TEcssPersonDept> personDepts) {
        this.personDepts = personDepts;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        this.officeLocation = officeLocation;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getTechTitle() {
        return techTitle;
    }

    public void setTechTitle(String techTitle) {
        this.techTitle = techTitle;
    }

    public List<TEcssPersonEmail> getPersonEmails() {
        return personEmails;
    }

    public void setPersonEmails(List<TEcssPersonEmail> personEmails) {
        this.personEmails = personEmails;
    }

    public List<TEcssPersonMobile> getPersonMobiles() {
        return personMobiles;
    }

    public void setPersonMobiles(List<TEcssPersonMobile> personMobiles) {
        this.personMobiles = personMobiles;
    }

    public List<TEcssPersonCert> getPersonCerts() {
        return personCerts;
    }

    public void setPersonCerts(List<TEcssPersonCert> personCerts) {
        this.personCerts = personCerts;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getLastUpdateStatus() {
        return lastUpdateStatus;
    }

    public void setLastUpdateStatus(Long lastUpdateStatus) {
        this.lastUpdateStatus = lastUpdateStatus;
    }

    public int getLastUpdateType() {
        return lastUpdateType;
    }

    public void setLastUpdateType(int lastUpdateType) {
        this.lastUpdateType = lastUpdateType;
    }
}
