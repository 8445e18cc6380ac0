/*
 * Serves member queries by passing the deleted status code and the owner flag as filters to the
 * member DAO. Each change maps account ids to IM ids through the employee account service and
 * calls the inherited ContactClient method. It writes rows only when that call returns 200. Adds
 * and owner removals report failure on the request bean, while a member leaving throws instead.
 */
package com.ralvalor.eoa.group.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralvalor.contactclient.start.Result;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.group.bean.AddMemberBean;
import com.ralvalor.eoa.group.bean.Group;
import com.ralvalor.eoa.group.bean.GroupMember;
import com.ralvalor.eoa.group.bean.RemoveMemberBean;
import com.ralvalor.eoa.group.dao.IGroupDao;
import com.ralvalor.eoa.group.dao.IGroupMemberDao;
import com.ralvalor.eoa.group.service.IGroupMemberService;
import com.ralvalor.eoa.im.rpcserver.ContactClient;
import com.ralvalor.eoa.page.Pagination;

import java.util.ArrayList;
import java.util.List;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Group members. Like GroupServiceImpl, it talks to the IM contact service as a ContactClient: the
 * IM side changes first (tickets are IM ids), then the rows of t_group_member and the group's
 * update serial, in one transaction.
 */
@Service
public class GroupMemberServiceImpl extends ContactClient implements IGroupMemberService {

    private Logger LOG = LoggerFactory.getLogger(GroupMemberServiceImpl.class);

    /** addGroupMembers type: members invited by a member. */
    private static final int ADD_BY_INVITE = 0;

    @Autowired
    private IGroupMemberDao memberDao;
    @Autowired
    private IGroupDao groupDao;
    @Autowired
    private EmployeeAccountService eaService;
    @Autowired
    private EmployeeService eService;
    @Autowired
    private DeptService deptService;

    @Override
    public List<GroupMember> queryGroupMembers(long sequence, long groupId) {
        return memberDao.queryGroupMembers(Long.valueOf(sequence), Long.valueOf(groupId));
    }

    @Override
    public long queryMemberSeq(long groupId) {
        return memberDao.queryMemberSeq(groupId);
    }

    @Override
    public List<Long> list(Long groupId, Long accountId) {
        // Supplies the deleted status code and the non-owner flag value 0 as query arguments;
        // which rows each one excludes is set by the DAO query.
        return memberDao.list(groupId, GroupMember.Status.delete.value, accountId, GroupMember.IsSmater.NO.value);
    }

    @Override
    public List<GroupMember> getMembersList(Long groupId, Boolean isMaster) {
        // Boolean.TRUE.equals treats a null isMaster like false, so null gives the list without
        // the owner.
        if (Boolean.TRUE.equals(isMaster)) {
            return memberDao.getMembersList(groupId, GroupMember.Status.delete.value);
        }
        return memberDao.getMembersNoMasterList(groupId, GroupMember.Status.delete.value);
    }

    @Override
    public GroupMember getByAccountId(Long accountId, Long groupId) {
        return memberDao.getByAccountId(accountId, groupId);
    }

    @Override
    public int queryGroupMemberCount(Long groupId) {
        return memberDao.queryGroupMemberCount(groupId, GroupMember.Status.delete.value);
    }

    /** The IM ids of the accounts; an account without one fails the call. */
    private List<String> imIds(List<Long> accountIds) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Long accountId : accountIds) {
            // Ids come back in the order of accountIds; the first account without an employee
            // account stops the loop by throwing.
            ids.add(imId(accountId));
        }
        return ids;
    }

    private String imId(Long accountId) throws Exception {
        EmployeeAccount ea = eaService.getEmployeeAccount(accountId);
        if (ea == null) {
            throw new Exception("没有获取到用户(" + accountId + ")IM id.....");
        }
        return ea.getImId();
    }

    @Override
    public void save(final AddMemberBean bean, final Group group) {
        try {
            List<Long> accountIds = new ArrayList<>();
            // Add and edit members go to the IM service in one call: with two in addList and one
            // in editList, three IM ids are sent, the added ones first.
            for (GroupMember member : bean.getAddList()) {
                accountIds.add(member.getAccountId());
            }
            for (GroupMember member : bean.getEditList()) {
                accountIds.add(member.getAccountId());
            }
            // Long.parseLong throws NumberFormatException for a group number that is not decimal
            // digits, and that lands in the catch below like an IM failure.
            Result<String> result = addGroupMembers(Long.parseLong(group.getGroupNumber()), ADD_BY_INVITE,
                    imId(bean.getInviteId()), imIds(accountIds));
            // The guard keeps JSON.toJSONString from running when debug logging is off.
            if (LOG.isDebugEnabled()) {
                LOG.debug("调用IM后台添加群成员返回：{}", JSON.toJSONString(result));
            }
            // Any IM code other than 200 is copied to the bean, and the method returns before the
            // transaction, so no member rows are written.
            if (result.getErrcode() != 200) {
                bean.setErrCode(result.getErrcode());
                bean.setResult(false);
                return;
            }
        } catch (Exception e) {
            LOG.error("调用IM后台添加群成员失败：", e);
            // Every exception here, whether from the IM call, a missing account or a bad group
            // number, is reported with the same fixed code 553.
            bean.setErrCode(553);
            bean.setResult(false);
            return;
        }
        // setResult(true) is the last step of the transaction body, so the bean reports success
        // only if the saves and the group update ran without throwing. The group row is written in
        // the same transaction as the member rows.
        TransactionTemplate.execute("eoa_group", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                // Empty lists are skipped, so the DAO batch calls never get an empty batch;
                // editList rows go through update instead of save.
                if (!bean.getAddList().isEmpty()) {
                    memberDao.save(bean.getAddList());
                }
                if (!bean.getEditList().isEmpty()) {
                    memberDao.update(bean.getEditList());
                }
                groupDao.update(group);
                bean.setResult(true);
            }
        });
    }

    @Override
    public void update(final RemoveMemberBean bean, final Group group) {
        try {
            List<Long> accountIds = new ArrayList<>();
            for (GroupMember member : bean.getListMembers()) {
                accountIds.add(member.getAccountId());
            }
            // The owner's IM id, taken from masterId, is the ticket, and the IM group id comes
            // from the bean rather than from group.getGroupNumber().
            long code = removeGroupMembers(imId(bean.getMasterId()), Long.parseLong(bean.getGroupImId()), imIds(accountIds));
            // As in save, a non-200 code goes to the bean and nothing is written; exceptions get
            // code 553.
            if (code != 200L) {
                bean.setErrCode(code);
                bean.setResult(false);
                return;
            }
        } catch (Exception e) {
            LOG.error("调用IM后台移除群成员失败：", e);
            bean.setErrCode(553L);
            bean.setResult(false);
            return;
        }
        TransactionTemplate.execute("eoa_group", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                if (!bean.getListMembers().isEmpty()) {
                    memberDao.update(bean.getListMembers());
                }
                groupDao.update(group);
                bean.setResult(true);
            }
        });
    }

    /** The owner's ticket takes the member off the IM group (the contact client has no live quit call). */
    @Override
    public void update(final GroupMember member, final Group group) {
        List<String> ids = new ArrayList<>();
        try {
            // Both IM ids are looked up before the call: the leaving member's, and the owner's
            // taken from group.getAccountId().
            ids.add(imId(member.getAccountId()));
            long code = removeGroupMembers(imId(group.getAccountId()), Long.parseLong(group.getGroupNumber()), ids);
            if (code != 200L) {
                throw new IllegalStateException("调用IM后台退出群组失败：" + code);
            }
        } catch (RuntimeException e) {
            // Runtime exceptions, including the IllegalStateException for a non-200 code and a
            // NumberFormatException from the group number, pass through unchanged; checked ones,
            // such as a missing account, are wrapped with their message.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        TransactionTemplate.execute("eoa_group", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                // Runs only after the IM call returned 200; an exception above leaves both rows
                // untouched.
                memberDao.update(member);
                groupDao.update(group);
            }
        });
    }

    /** Members of the company's groups whose name holds groupMember's memberName. */
    @Override
    public List<GroupMember> searchList(GroupMember groupMember) {
        // Filtering happens here, not in the DAO: each row costs one employee lookup, and a row
        // whose employee is missing or has no name is dropped even when memberName is null.
        List<GroupMember> found = new ArrayList<>();
        for (GroupMember member : memberDao.searchList(groupMember)) {
            Employee employee = eService.getEmployee(member.getAccountId());
            // contains matches anywhere in the name: search text "bc" keeps an employee named
            // "abcd" and drops one named "acbd".
            if (employee != null && employee.getName() != null
                    && (groupMember.getMemberName() == null || employee.getName().contains(groupMember.getMemberName()))) {
                member.setMemberName(employee.getName());
                member.setCompanyId(groupMember.getCompanyId());
                found.add(member);
            }
        }
        return found;
    }

    @Override
    public Pagination memberList(Group group, Integer pageNo, Integer pageSize) {
        // The page object goes into the DAO query, and its total is read only after the query has
        // run with it.
        Page page = Page.create(pageNo, pageSize);
        List<GroupMember> list = memberDao.memberList(group, GroupMember.Status.delete.value, page);
        for (GroupMember member : list) {
            Employee employee = eService.getEmployee(member.getAccountId());
            // A member with no employee keeps a null memberName instead of being dropped, unlike
            // in searchList.
            if (employee != null) {
                member.setMemberName(employee.getName());
            }
        }
        Pagination pagination = new Pagination();
        pagination.setList(list);
        pagination.setTotal(page.getTotal());
        return pagination;
    }

    /** The company's employees found by group.name (name, phone or pinyin). */
    @Override
    public List<Employee> searchEmployeeList(Group group) {
        // The fresh Employee carries only company id and name, so no other employee field narrows
        // the search.
        Employee employee = new Employee();
        employee.setCompanyId(group.getCompanyId());
        employee.setName(group.getName());
        return eService.searchList(employee);
    }

    /** The company's departments found by group.name (name or pinyin). */
    @Override
    public List<Dept> searchDeptList(Group group) {
        Dept dept = new Dept();
        dept.setCompanyId(group.getCompanyId());
        dept.setName(group.getName());
        return deptService.searchDeptList(dept);
    }
}
