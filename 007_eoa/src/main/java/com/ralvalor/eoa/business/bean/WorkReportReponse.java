/*
 * Shapes one row of a work-report list for the client: the report's text, mentions, place, date,
 * files and counts, plus the empty, write and hasFiles flags. Each field is set independently by
 * the caller, and nothing here derives one from another.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One day of a work-report list; empty marks a day with no report, write that the caller may write it.
 */
public class WorkReportReponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String content;
    private String atIds;
    private String atNames;
    /**
     * Raw Map with no type parameters, so reading values needs casts, and the compiler cannot
     * check the keys or value types.
     */
    private Map coordinate;
    private Long createTime;
    /**
     * A String here while WorkReport keeps reportDate as a Long; the text format is set by the
     * code that fills it.
     */
    private String reportDate;
    private List<Map<String,Object>> files;
    /**
     * Stored on its own rather than derived from files, so the two can disagree unless whoever
     * fills the row sets both.
     */
    private boolean hasFiles;
    /**
     * Primitive booleans default to false, so an unset row reads as a non-empty day that may not
     * be written.
     */
    private boolean empty;
    private boolean write;
    /**
     * Boxed counts stay null when not filled, unlike the booleans.
     */
    private Integer reportApprovalCount;
    private Integer reportBrowseCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public Map getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Map coordinate) {
        this.coordinate = coordinate;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public List<Map<String,Object>> getFiles() {
        return files;
    }

    public void setFiles(List<Map<String,Object>> files) {
        this.files = files;
    }

    public boolean isHasFiles() {
        return hasFiles;
    }

    public void setHasFiles(boolean hasFiles) {
        this.hasFiles = hasFiles;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    public Integer getReportApprovalCount() {
        return reportApprovalCount;
    }

    public void setReportApprovalCount(Integer reportApprovalCount) {
        this.reportApprovalCount = reportApprovalCount;
    }

    public Integer getReportBrowseCount() {
        return reportBrowseCount;
    }

    public void setReportBrowseCount(Integer reportBrowseCount) {
        this.reportBrowseCount = reportBrowseCount;
    }

}
