/*
 * Service contract for per-application authority records. Besides single-record create, read,
 * update, delete and list, one batch save takes raw key-value maps together with an app id and a
 * company id. Two lookups by app and account return either a list of ids or the full records.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppAuthority;

import java.util.List;
import java.util.Map;

/**
 *
 * 应用权限 服务
 *
 */
public interface IApproveAppAuthorityService {

    public long save(ApproveAppAuthority authority);

    public void save(List<Map<String, Object>> authorities, long appId, long companyId);

    public void update(ApproveAppAuthority authority);

    public ApproveAppAuthority get(Long id);

    public List<ApproveAppAuthority> list();

    public void del(Long id);

    /**
     * 根据应用id返回权限列表
     *
     * @param appId
     * @param accountId
     * @param id
     * @return
     */
    public List<Long> queryAuthority(Long appId, Long accountId, int id);

    /**
     * 根据应用id返回权限列表
     *
     * @param appId
     * @param accountId
     * @return
     */
    public List<ApproveAppAuthority> queryAuthority(Long appId, Long accountId);

}
