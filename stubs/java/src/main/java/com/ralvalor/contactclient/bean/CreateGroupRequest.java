/*
 * Stand-in for the maker's contact service client library (com.ralvalor.contactclient), which
 * can't be had: the body of a create-group call.
 */
package com.ralvalor.contactclient.bean;

import java.util.List;

public class CreateGroupRequest {
    private String groupName;
    private String owner;
    private List<String> members;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }
}
