/*
 * Holds one work report: ids, text and timestamps as plain values, plus a list of Attachment
 * objects, two int counters and two lists of maps. All fields are mutable, the setters keep the
 * given list objects without copying, and the class checks nothing. Unlike WorkReportReponse, it
 * keeps coordinate as a String and reportDate as a Long, so moving data between the two needs a
 * conversion.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A work report (t_business_work_report) with the read-side extras.
 */
public class WorkReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Long appId;
    private Long accountId;
    private String content;
    private Long createTime;
    private Long modifyTime;
    /**
     * Defaults to 0, so a report built in code starts as not deleted; deleteTime has no default
     * and stays null until set.
     */
    private Integer deleteFlag = 0;
    private Long deleteTime;
    private String coordinate;
    /**
     * atIds and atNames are two separate strings, and nothing here keeps their entries in step.
     */
    private String atIds;
    private String atNames;
    /**
     * reportDate is a Long while reportOrderDate is a Double; they are independent fields, and
     * this class keeps no link between them.
     */
    private Long reportDate;
    private Double reportOrderDate;
    private String operateContent;
    /**
     * getFiles can return null, since there is no empty-list default like the one in MomentsTopic.
     */
    private List<Attachment> files;
    /**
     * Primitive ints read 0 when never set, so a zero here cannot be told apart from an unset
     * value.
     */
    private int leftCount;
    private int rightCount;
    /**
     * Each entry is an untyped map, so key names and value types are fixed only by the code that
     * fills them; the field name keeps its spelling, and both lists are null until set.
     */
    private List<Map<String,Object>> workReportApprovas;
    private List<Map<String,Object>> workReportBrowses;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getAtIds() {
        return atIds;
    }

    public void setAtIds(String atIds) {
        this.atIds = atIds;
    }

    public String getAtNames() {
        return atNames;
    }

    public void setAtNames(String atNames) {
        this.atNames = atNames;
    }

    public Long getReportDate() {
        return reportDate;
    }

    public void setReportDate(Long reportDate) {
        this.reportDate = reportDate;
    }

    public Double getReportOrderDate() {
        return reportOrderDate;
    }

    public void setReportOrderDate(Double reportOrderDate) {
        this.reportOrderDate = reportOrderDate;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public List<Attachment> getFiles() {
        return files;
    }

    public void setFiles(List<Attachment> files) {
        this.files = files;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public List<Map<String,Object>> getWorkReportApprovas() {
        return workReportApprovas;
    }

    public void setWorkReportApprovas(List<Map<String,Object>> workReportApprovas) {
        this.workReportApprovas = workReportApprovas;
    }

    public List<Map<String,Object>> getWorkReportBrowses() {
        return workReportBrowses;
    }

    public void setWorkReportBrowses(List<Map<String,Object>> workReportBrowses) {
        this.workReportBrowses = workReportBrowses;
    }

}
