/*
 * Declares the group-level operations; member changes go through IGroupMemberService, whose
 * implementation writes the group row back through the group DAO directly rather than through
 * update here.
 */
package com.ralvalor.eoa.group.service;

import com.ralvalor.eoa.group.bean.CreateGroupRequestBean;
import com.ralvalor.eoa.group.bean.DoMismissGroupBean;
import com.ralvalor.eoa.group.bean.Group;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

/**
 * Group chats: creation and dismissal through the IM contact service, sync queries, admin views and
 * the clean-up after an account is deleted.
 */
public interface IGroupService {

    /**
     * The single save returns a long, while the list form returns nothing.
     */
    long save(Group group);

    void save(List<Group> groupList);

    void update(Group group);

    Group get(Long id);

    Group get(Long groupId, Long accountId);

    Group getDetail(Long id);

    Pagination list(Group group, Long beginTime, Long endTime, Integer pageNo, Integer pageSize);

    List<Group> searchList(Group group);

    void del(Long id);

    int queryCreateGroupCount(Long companyId, Long accountId);

    int queryCompanyCreateGroupCount(long companyId);

    List<Group> queryGroup(Long sequence, Long companyId, Long accountId);

    List<Long> queryGroupIds(Long companyId, Long accountId);

    void createGroup(CreateGroupRequestBean bean, Group group);

    void deleteGroup(DoMismissGroupBean bean);

    boolean deleteAccount(long companyId, long accountId);

    void deleteGroupByCompanyId(Long companyId);
}
