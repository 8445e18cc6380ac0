/*
 * Serializable bean holding the moments settings for one cross-company interflow: how many days a
 * post to everyone stays pinned, the pinning time, the follow expiry time and follow count, and
 * the leaders list. The class only stores values through plain getters and setters, with no
 * checks, so null or negative numbers pass through unchanged.
 */
package com.ralvalor.eoa.interflow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 跨公司交流工作圈配置设置表
 * </p>
 */


public class CompanyInterflowMomentsConfig implements Serializable {

    /**
     * Fixed at 1, so serialized forms stay compatible even after fields change; changing it would
     * break reading instances serialized under the old value.
     */
    private static final long serialVersionUID=1L;

    private Long id;

    /**
     * Key that ties this config to one interflow;
     * ICompanyInterflowMomentsConfigService.getByInterflowId looks a config up by this value.
     */
    private Long interflowId;

    /**
     * 发布给所有人时置顶天数，0为不置顶
     */
    private Integer topNum;


    /**
     * 创建者设置的置顶时间
     */
    private Long topTime;

    private Long followExpireTime;

    private Integer followNum;

    private List<CompanyInterflowLeader>  companyInterflowLeaders;

    public Long getTopTime() {
        return topTime;
    }

    public void setTopTime(Long topTime) {
        this.topTime = topTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getInterflowId() {
        return interflowId;
    }

    public void setInterflowId(Long interflowId) {
        this.interflowId = interflowId;
    }

    public Integer getTopNum() {
        return topNum;
    }

    public void setTopNum(Integer topNum) {
        this.topNum = topNum;
    }

    public Long getFollowExpireTime() {
        return followExpireTime;
    }

    public void setFollowExpireTime(Long followExpireTime) {
        this.followExpireTime = followExpireTime;
    }

    public Integer getFollowNum() {
        return followNum;
    }

    public void setFollowNum(Integer followNum) {
        this.followNum = followNum;
    }

    public List<CompanyInterflowLeader> getCompanyInterflowLeaders() {
        return companyInterflowLeaders;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show up here too.
     */
    public void setCompanyInterflowLeaders(List<CompanyInterflowLeader> companyInterflowLeaders) {
        this.companyInterflowLeaders = companyInterflowLeaders;
    }
}
