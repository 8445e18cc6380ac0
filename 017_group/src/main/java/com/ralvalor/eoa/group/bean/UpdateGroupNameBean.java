package com.ralvalor.eoa.group.bean;

import org.apache.commons.lang3.StringUtils;

/**
 * Body of the rename request.
 */
public class UpdateGroupNameBean {

    private String groupName;

    private Long sequence;

    /** The name must not be blank nor longer than GroupConstants.GROUP_NAME_LENGTH. */
    public void check() {
        if (StringUtils.isBlank(this.groupName) || this.groupName.length() > GroupConstants.GROUP_NAME_LENGTH) {
            throw new IllegalArgumentException("群名称不合法");
        }
    }

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public Long getSequence() { return sequence; }
    public void setSequence(Long sequence) { this.sequence = sequence; }
}
