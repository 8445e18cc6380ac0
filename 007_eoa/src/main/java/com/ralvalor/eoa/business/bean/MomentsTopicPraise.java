/*
 * Records one account's praise of a topic, with the account's name stored beside its id, and a
 * soft-delete flag coded by the nested delete enum.
 */
package com.ralvalor.eoa.business.bean;

import java.io.Serializable;

/**
 * A praise of a topic (t_moments_topic_praise).
 */
public class MomentsTopicPraise implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long topicId;
    private Long accountId;
    private String accountName;
    private Long createTime;
    /**
     * Unlike MomentsTopicComment this flag has no default, so a new praise holds null until it is
     * set, for example to delete.NO.value, which is 0.
     */
    private Integer deleteFlag;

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

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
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


    /** Values of n_delete_flag. */
    public enum delete {
        /**
         * NO is 0 and YES is 1; write value rather than ordinal() into deleteFlag.
         */
        NO(0), YES(1);

        public final int value;

        delete(int value) {
            this.value = value;
        }
    }

}
