package com.ralvalor.eoa.group.bean;

import org.apache.commons.lang3.StringUtils;

/**
 * 〈修改群头像请求对象〉
 */
public class UpdateGroupAvatarBean {

    /** 群头像*/
    private String avatar;

    /** 群主或者管理员id*/
    private Long sequence;
    
    
    /**
     * Blank ids and ids over 256 characters are rejected; the limit applies to the raw id, before
     * wrapping. check rewrites avatar in place, so a second call would wrap the URL again; call it
     * once.
     */
    public void check() {
    
        if (StringUtils.isBlank(this.avatar)) {
            throw new IllegalArgumentException("群组头像非法");
        }
        if (this.avatar.length() > 256) {
            throw new IllegalArgumentException("群头像非法");
        }
        
        //将文件ID填入下载地址模板
        this.avatar = GroupConstants.BASE_FILE_URL.replace(GroupConstants.PLACEHOLDER, this.avatar);
    }

    
    /**
     * Gets the value of field {@link #avatar}.
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * Set the value of field {@link #avatar}.
     * @param avatar the avatar to set
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    
    /**
     * Gets the value of field {@link #sequence}.
     * @return the sequence
     */
    public Long getSequence() {
        return sequence;
    }

    
    /**
     * Set the value of field {@link #sequence}.
     * @param sequence the sequence to set
     */
    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }
    
    

}
