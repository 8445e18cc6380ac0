/*
 * Describes one media item of a topic, linked to it by topicId, with a path, a cover path, a name,
 * a size and picture dimensions. Every field but type is a reference that stays null until set,
 * and the class only stores values without checking any of them.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A picture, video or file of a topic (t_moments_topic_file); type is a FileType value.
 */
public class MomentsTopicFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long topicId;
    /**
     * Primitive int, so it reads 0 if never set; the value is not checked against FileType here.
     */
    private int type;
    private String filePath;
    private String coverPath;
    /**
     * Stored as given: MomentsTopic.check limits the names of FileBean objects, but nothing here
     * limits this field.
     */
    private String fileName;
    private Long fileSize;
    /**
     * Width and height are kept as strings, as MomentsTopic keeps photoOriginalWidth and
     * photoOriginalHeight, so callers parse them when they need numbers.
     */
    private String pictureWidth;
    private String pictureHight;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(String pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public String getPictureHight() {
        return pictureHight;
    }

    public void setPictureHight(String pictureHight) {
        this.pictureHight = pictureHight;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
