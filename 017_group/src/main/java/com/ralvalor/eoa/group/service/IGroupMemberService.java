package com.ralvalor.eoa.group.service;

import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.group.bean.AddMemberBean;
import com.ralvalor.eoa.group.bean.Group;
import com.ralvalor.eoa.group.bean.GroupMember;
import com.ralvalor.eoa.group.bean.RemoveMemberBean;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

/**
 * Group members: changes go to the IM contact service first, then to table t_group_member.
 */
public interface IGroupMemberService {

    /** Member rows of a group changed after the sequence (0 = all). */
    List<GroupMember> queryGroupMembers(long sequence, long groupId);

    long queryMemberSeq(long groupId);

    /** Account ids of the group's present members other than accountId; with null, all but the owner. */
    List<Long> list(Long groupId, Long accountId);

    /** Present members of a group, with the owner when isMaster is true. */
    List<GroupMember> getMembersList(Long groupId, Boolean isMaster);

    GroupMember getByAccountId(Long accountId, Long groupId);

    int queryGroupMemberCount(Long groupId);

    /** Adds bean's addList and editList to the group; sets bean's result and errCode. */
    void save(AddMemberBean bean, Group group);

    /** The owner removes bean's listMembers; sets bean's result and errCode. */
    void update(RemoveMemberBean bean, Group group);

    /** A member leaves the group. */
    void update(GroupMember member, Group group);

    List<GroupMember> searchList(GroupMember groupMember);

    Pagination memberList(Group group, Integer pageNo, Integer pageSize);

    List<Employee> searchEmployeeList(Group group);

    List<Dept> searchDeptList(Group group);
}
