package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveApp;

import java.util.List;

/**
 * 审批app接口类
 */
public interface IApproveAppService {

    /**
     * 查询审批app
     * @param appId
     * @return 审批app列表
     */
    List<ApproveApp> query(long appId);
}
