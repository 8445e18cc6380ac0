/*
 * Holds one version record of an app: an H5 file id and numeric H5 version, a note, an md5 string,
 * status, gray release and delete codes, and a creation time. The bean only stores values; it
 * neither compares versions nor checks the md5 against any file.
 */
package com.ralvalor.eoa.appVersion.bean;

import java.io.Serializable;

public class AppVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long appId;
    private String h5FileId;
    /**
     * As a Long, h5Version orders numerically: 10 is greater than 9, whereas the strings "10" and
     * "9" would order the other way.
     */
    private Long h5Version;
    private Long createTime;
    private String versionNote;
    /**
     * md5 is kept as a String with no length or character check.
     */
    private String md5;
    private Long status;
    /**
     * status, grayRelease and deleteFlag are Long codes with no constants defined here; null means
     * unset.
     */
    private Long grayRelease;
    private Long deleteFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getH5FileId() {
        return h5FileId;
    }

    public void setH5FileId(String h5FileId) {
        this.h5FileId = h5FileId;
    }

    public Long getH5Version() {
        return h5Version;
    }

    public void setH5Version(Long h5Version) {
        this.h5Version = h5Version;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getVersionNote() {
        return versionNote;
    }

    public void setVersionNote(String versionNote) {
        this.versionNote = versionNote;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public Long getGrayRelease() {
        return grayRelease;
    }

    public void setGrayRelease(Long grayRelease) {
        this.grayRelease = grayRelease;
    }

    public Long getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Long deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
}
