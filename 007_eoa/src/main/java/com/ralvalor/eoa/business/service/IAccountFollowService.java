package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.AccountFollow;

import java.util.List;

/**
 * Function: 通讯录关注逻辑处理层
 *
 */
public interface IAccountFollowService {

    /**
     * 账号关注
     * @param accountFollow
     * @return
     */
    long save(AccountFollow accountFollow);

    /**
     * 获取账号关注列表
     * @Param accountId 关注人id
     */
    List<AccountFollow> list(Long accountId);

    /**
     * 获取账号关注列表
     * @param accountFollow accountId -- 关注人id | followCompanyId -- 单位id
     *                      | status -- 状态 0-全部关注 1-个人关注
     */
    List<AccountFollow> list(AccountFollow accountFollow);

    /**
     * 取消关注
     */
    void del(Long accountId,Long followAccountId);

    /**
     * 取消关注列表的人
     * @param accountId 关注人
     * @param followAccountIds 取消谁
     */
    void del(Long accountId,Long[] followAccountIds);

    /**
     * 根据关注人删除
     * @param accountId
     */
    void del(Long accountId);
}
