/*
 * Carries a moments topic from the client through validation and on to storage and display. A
 * caller fills the fields through the setters and then calls check. check rejects bad input with
 * IllegalArgumentException and fills defaults for browseAuth, photos, attachFiles and shareFlag,
 * and it stamps createTime, so those fields are settled only after check has run. TopicType and
 * TopicDel hold the int codes for topicType and deleteFlag. Every field is mutable, and the lists
 * are handed out and taken in by reference.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;
import com.ralvalor.eoa.business.bean.moments.MomentsConstants;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

/**
 * A topic of the moments feed (t_moments_topic). browseAuth 1 shows it to the whole company, any other value to the departments listed in browseAuthValue; photos and attachFiles come with a new topic and are stored as MomentsTopicFile rows.
 */
public class MomentsTopic implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long accountId;
    private Long companyId;
    private String content;
    /**
     * Primitive int, so an absent value reads as 0; check still tests it against
     * MomentsConstants.RANGE_ONE_FIVE, and TopicType lists the codes 1 to 4.
     */
    private int topicType;
    /**
     * Null until set; check turns null into 1, the whole-company value, before it tests
     * browseAuthValue.
     */
    private Integer browseAuth;
    private String browseAuthValue;
    private String reminders;
    /**
     * Starts at 0, but setShareFlag can store null, which check turns back into 0.
     */
    private Integer shareFlag = 0;
    private String shareSource;
    private String longitude;
    private String latitude;
    private String address;
    private String brand;
    private Long createTime;
    private Integer deleteFlag;
    private Long deleteTime;
    /**
     * Both lists start empty, but the setters may store null; check swaps null back for a new
     * empty list, so its loop needs no null test.
     */
    private List<String> photos = new ArrayList<>();
    private List<FileBean> attachFiles = new ArrayList<>();
    private String photoOriginalHeight;
    private String photoOriginalWidth;
    private int leader;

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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public Integer getBrowseAuth() {
        return browseAuth;
    }

    public void setBrowseAuth(Integer browseAuth) {
        this.browseAuth = browseAuth;
    }

    public String getBrowseAuthValue() {
        return browseAuthValue;
    }

    public void setBrowseAuthValue(String browseAuthValue) {
        this.browseAuthValue = browseAuthValue;
    }

    public String getReminders() {
        return reminders;
    }

    public void setReminders(String reminders) {
        this.reminders = reminders;
    }

    public Integer getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(Integer shareFlag) {
        this.shareFlag = shareFlag;
    }

    public String getShareSource() {
        return shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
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

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<FileBean> getAttachFiles() {
        return attachFiles;
    }

    public void setAttachFiles(List<FileBean> attachFiles) {
        this.attachFiles = attachFiles;
    }

    public String getPhotoOriginalHeight() {
        return photoOriginalHeight;
    }

    public void setPhotoOriginalHeight(String photoOriginalHeight) {
        this.photoOriginalHeight = photoOriginalHeight;
    }

    public String getPhotoOriginalWidth() {
        return photoOriginalWidth;
    }

    public void setPhotoOriginalWidth(String photoOriginalWidth) {
        this.photoOriginalWidth = photoOriginalWidth;
    }

    public int getLeader() {
        return leader;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }


    /** Topic kinds (c_topic_type). */
    public enum TopicType {
        /**
         * The codes 1 to 4 are held in value while the ordinal starts at 0, so match topicType
         * against value, not ordinal().
         */
        Word(1), WordAndPic(2), Video(3), File(4);

        public final int value;

        TopicType(int value) {
            this.value = value;
        }
    }

    /** Values of n_delete_flag. */
    public enum TopicDel {
        NO(0), YES(1);

        public final int value;

        TopicDel(int value) {
            this.value = value;
        }
    }

    /** Checks a topic sent by a client against the limits in MomentsConstants. */
    public void check() {
        // topicType is turned into its decimal text, and String.matches must match that whole
        // text, so the default 0 is tested as "0".
        if (!String.valueOf(topicType).matches(MomentsConstants.RANGE_ONE_FIVE)) {
            throw new IllegalArgumentException("请求{topicType}参数非法");
        }
        // Null content passes; length counts UTF-16 chars, so a character outside the Basic
        // Multilingual Plane counts as two.
        if (content != null && content.length() > MomentsConstants.TOPIC_CONTENT_LENGTH) {
            throw new IllegalArgumentException("话题内容超过" + MomentsConstants.TOPIC_CONTENT_LENGTH + "字");
        }
        // Defaulting must come before the next test: a null browseAuth becomes 1 and so needs no
        // browseAuthValue.
        if (browseAuth == null) {
            browseAuth = 1;
        }
        // Any value other than 1 needs a non-blank browseAuthValue, so browseAuth 2 with "" or "
        // " is rejected; the content of the value is not parsed here.
        if (browseAuth != 1 && StringUtils.isBlank(browseAuthValue)) {
            throw new IllegalArgumentException("请求{browseAuthValue}参数非法");
        }
        // Null address passes; only its length is limited.
        if (address != null && address.length() > MomentsConstants.LOCAT_ADDRESS_LENGTH) {
            throw new IllegalArgumentException("请求{address}参数非法");
        }
        // && binds tighter than ||, so each coordinate is tested only when it is not blank: a
        // blank or missing longitude or latitude passes, while a single malformed one fails with
        // the shared message.
        if (StringUtils.isNotBlank(longitude) && !longitude.matches(MomentsConstants.LONGITUDE)
                || StringUtils.isNotBlank(latitude) && !latitude.matches(MomentsConstants.LATITUDE)) {
            throw new IllegalArgumentException("请求{longitude/latitude}参数非法");
        }
        // Counts entries by splitting on commas, and split drops trailing empty pieces, so "1,2,"
        // counts 2 while "1,,2" counts 3.
        if (StringUtils.isNotBlank(reminders) && reminders.split(",").length > MomentsConstants.REMINDER_NUM) {
            throw new IllegalArgumentException("提醒人数超过" + MomentsConstants.REMINDER_NUM);
        }
        // Restoring the empty lists here means the loop below never meets a null list.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        if (attachFiles == null) {
            attachFiles = new ArrayList<>();
        }
        // Only the length of each file name is checked; null names pass.
        for (FileBean file : attachFiles) {
            if (file.getFileName() != null && file.getFileName().length() > MomentsConstants.FILE_NAME_LENTH) {
                throw new IllegalArgumentException("请求{fileName}参数非法");
            }
        }
        // Put back to 0 if a setter cleared it.
        if (shareFlag == null) {
            shareFlag = 0;
        }
        // Stamped last, so only a topic that passed every check gets the server time, and any
        // createTime sent by the client is overwritten on each call.
        createTime = System.currentTimeMillis();
    }

}
