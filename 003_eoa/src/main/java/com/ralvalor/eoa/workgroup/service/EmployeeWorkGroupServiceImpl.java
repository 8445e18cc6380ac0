/*
 * Manages work groups and their member rows: plain reads and writes go straight to the DAOs, while
 * add, edit and delAll build or change member rows before saving them. Each member row links an
 * account to a group with a leader flag of 1 for a principal or 2 for an ordinary member. Groups
 * and members are deleted softly by setting the delete flag to 1 with a delete time. Every row
 * written gets a fresh version from the ID generator, which workGroupSync returns to clients as a
 * cursor. Writes that touch several rows run inside a mango transaction on the "eoa" data source,
 * so they commit or roll back together.
 */
package com.ralvalor.eoa.workgroup.service;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.util.IDGENClientUtil;
import com.ralvalor.eoa.util.PinYinUtil;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroup;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroupMember;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroupRequest;
import com.ralvalor.eoa.workgroup.bean.WorkGroupDetailResponse;
import com.ralvalor.eoa.workgroup.bean.WorkGroupSyncResponse;
import com.ralvalor.eoa.workgroup.dao.IEmployeeWorkGroupDao;
import com.ralvalor.eoa.workgroup.dao.IEmployeeWorkGroupMemberDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * EmployeeWorkGroupService实现
 */
@Service
public class EmployeeWorkGroupServiceImpl implements IEmployeeWorkGroupService {

    /**
     * Used only by workGroupSync, to warn when the parameters are empty or lack companyId.
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private IEmployeeWorkGroupDao dao;

    @Autowired
    private IEmployeeWorkGroupMemberDao employeeWorkGroupMemberDao;

    /**
     * Supplies the version stamp for each group or member row that add, edit or delAll inserts or
     * changes.
     */
    @Autowired
    private IDGENClientUtil idgenClientUtil;

    /**
     * Used only by detail, to look up the employee behind each member row.
     */
    @Autowired
    private EmployeeService employeeService;

    /**
     * Returns whatever the DAO returns for the insert; add uses this value as the new group's id
     * for its member rows.
     */
    @Override
    public long save(EmployeeWorkGroup employeeWorkGroup) {
        return dao.save(employeeWorkGroup);
    }

    @Override
    public void save(List<EmployeeWorkGroup> employeeWorkGroups) {
        dao.save(employeeWorkGroups);
    }

    /**
     * Writes the group as given and does not stamp a new version, unlike edit and delAll.
     */
    @Override
    public void update(EmployeeWorkGroup employeeWorkGroup) {
        dao.update(employeeWorkGroup);
    }

    @Override
    public EmployeeWorkGroup get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<EmployeeWorkGroup> list() {
        return dao.list();
    }

    /**
     * Passes the id straight to the DAO and leaves member rows alone, while delAll marks both the
     * groups and their members deleted.
     */
    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * Creates a group and its member rows in one transaction, with companyId and accountId taken
     * from the caller. The group must be inserted first because each member row needs the id that
     * the insert returns.
     */
    @Override
    public void add(EmployeeWorkGroupRequest employeeWorkGroupRequest, final Long companyId, final Long accountId) {
        final String name = employeeWorkGroupRequest.getName();
        final List<Long> principalList = employeeWorkGroupRequest.getPrincipalList();
        final List<Long> memberList = employeeWorkGroupRequest.getMemberList();
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                EmployeeWorkGroup employeeWorkGroup = new EmployeeWorkGroup();
                employeeWorkGroup.setName(name);
                // Short and full pinyin of the name are stored next to the name itself and are
                // recomputed in edit whenever the name changes.
                employeeWorkGroup.setNameShortPinyin(PinYinUtil.getFirstSpell(name));
                employeeWorkGroup.setNameFullPinyin(PinYinUtil.getFullSpell(name));
                employeeWorkGroup.setCompanyId(companyId);
                employeeWorkGroup.setCreateTime(System.currentTimeMillis());
                employeeWorkGroup.setCreaterId(accountId);
                // 0 marks a live row; edit and delAll set it to 1 to delete softly.
                employeeWorkGroup.setDeleteFlag(0);
                employeeWorkGroup.setVersion(idgenClientUtil.getId());
                Long  id =  dao.save(employeeWorkGroup);

                List<EmployeeWorkGroupMember> employeeWorkGroupMemberList = new ArrayList<EmployeeWorkGroupMember>();
                // A null or empty principal list adds no leader rows but does not stop the member
                // loop.
                if(CollectionUtils.isNotEmpty(principalList)){
                    for(int i = 0; i < principalList.size() ; i++){
                        Long principalId = principalList.get(i);
                        EmployeeWorkGroupMember employeeWorkGroupMember = new EmployeeWorkGroupMember();
                        employeeWorkGroupMember.setWorkGroupId(id);
                        employeeWorkGroupMember.setAccountId(principalId);
                        employeeWorkGroupMember.setLeaderFlag(1);
                        employeeWorkGroupMember.setDeleteFlag(0);
                        employeeWorkGroupMember.setCompanyId(companyId);
                        employeeWorkGroupMember.setVersion(idgenClientUtil.getId());
                        // Adding the loop index gives the rows built in one pass different create
                        // times even inside the same millisecond, in list order; workGroupSync
                        // also sends the create time as the sort key.
                        employeeWorkGroupMember.setCreateTime(System.currentTimeMillis()+i);
                        employeeWorkGroupMemberList.add(employeeWorkGroupMember);
                    }
                }
                if(CollectionUtils.isNotEmpty(memberList)){
                    for(int j = 0; j < memberList.size() ; j++){
                        Long memberId = memberList.get(j);
                        // Accounts already added as principals are skipped, so they are not given
                        // a second row as ordinary members. For example, principals [5] and
                        // members [5, 7] give a flag 1 row for 5 and a flag 2 row for 7. The null
                        // check is needed because principalList is not replaced with an empty list
                        // here.
                        if(principalList == null || !principalList.contains(memberId)){
                            EmployeeWorkGroupMember employeeWorkGroupMember = new EmployeeWorkGroupMember();
                            employeeWorkGroupMember.setWorkGroupId(id);
                            employeeWorkGroupMember.setAccountId(memberId);
                            employeeWorkGroupMember.setLeaderFlag(2);
                            employeeWorkGroupMember.setDeleteFlag(0);
                            employeeWorkGroupMember.setVersion(idgenClientUtil.getId());
                            employeeWorkGroupMember.setCreateTime(System.currentTimeMillis()+j);
                            employeeWorkGroupMember.setCompanyId(companyId);
                            employeeWorkGroupMemberList.add(employeeWorkGroupMember);
                        }
                    }
                }
                // When both lists are empty, the group is saved with no member rows and the batch
                // insert is skipped.
                if(CollectionUtils.isNotEmpty(employeeWorkGroupMemberList)){
                    employeeWorkGroupMemberDao.save(employeeWorkGroupMemberList);
                }
            }
        });
    }

    /**
     * Works out the difference between the requested principals and members and the rows already
     * stored, then in one transaction marks removed rows deleted and inserts new ones. All reads
     * and the diff happen before the transaction starts.
     */
    @Override
    public void edit(EmployeeWorkGroupRequest employeeWorkGroupRequest, final Long companyId, final Long accountId) {
        Long id = employeeWorkGroupRequest.getId();
        final String name = employeeWorkGroupRequest.getName();
        List<Long> principalList = employeeWorkGroupRequest.getPrincipalList();
        List<Long> memberList = employeeWorkGroupRequest.getMemberList();
        List<Long> notPrincipalList = new ArrayList<Long>();
        // A null principal list becomes empty, so contains works below and every stored principal
        // counts as removed.
        if(CollectionUtils.isEmpty(principalList)){
            principalList = new ArrayList<Long>();
        }
        // Members that are also principals are dropped, so each account ends up with one role; the
        // resulting list is the requested set of flag 2 accounts.
        if(CollectionUtils.isNotEmpty(memberList)){
            for(Long memberId : memberList){
                if(!principalList.contains(memberId)){
                    notPrincipalList.add(memberId);
                }
            }
        }

        List<Long> existPrincipalList =  new ArrayList<Long>();
        List<Long> existNotPrincipalList = new ArrayList<Long>();

        final EmployeeWorkGroup employeeWorkGroup = dao.get(id);
        // Rows with a leader flag other than 1 or 2 go into neither stored list, so the diff
        // neither adds nor removes them.
        List<EmployeeWorkGroupMember> employeeWorkGroupMemberList = employeeWorkGroupMemberDao.getByWorkGroupId(id);
        for(EmployeeWorkGroupMember employeeWorkGroupMember : employeeWorkGroupMemberList ){
            if(employeeWorkGroupMember.getLeaderFlag() == 1){
                existPrincipalList.add(employeeWorkGroupMember.getAccountId());
            }else if(employeeWorkGroupMember.getLeaderFlag() == 2){
                existNotPrincipalList.add(employeeWorkGroupMember.getAccountId());
            }
        }

        List<Long> addPrincipalList = new ArrayList<Long>();
        List<Long> delPrincipalList = new ArrayList<Long>();
        List<Long> addNotPrincipalList = new ArrayList<Long> ();
        List<Long> delNotPrincipalList =  new ArrayList<Long>();
        Set<Long> allPrincipalSet = new HashSet<Long>();
        Set<Long> allNotPrincipalSet = new HashSet<Long>();

        allPrincipalSet.addAll(principalList);
        allPrincipalSet.addAll(existPrincipalList);
        allNotPrincipalSet.addAll(notPrincipalList);
        allNotPrincipalSet.addAll(existNotPrincipalList);

        // For each account in the union of requested and stored principals, it is removed if it
        // was not requested and added if it is not stored; accounts in both lists stay untouched.
        // For example, stored [1, 2] and requested [2, 3] remove 1, add 3 and keep 2.
        Iterator<Long> itp = allPrincipalSet.iterator();
        while(itp.hasNext()) {
            Long thisId = itp.next();
            if(!principalList.contains(thisId)){
                delPrincipalList.add(thisId);
            }
            if(!existPrincipalList.contains(thisId)){
                addPrincipalList.add(thisId);
            }
        }
        // The same diff for ordinary members, comparing the filtered notPrincipalList with the
        // stored flag 2 accounts.
        Iterator<Long> itnp = allNotPrincipalSet.iterator();
        while(itnp.hasNext()) {
            Long thisId = itnp.next();
            if(!notPrincipalList.contains(thisId)){
                delNotPrincipalList.add(thisId);
            }
            if(!existNotPrincipalList.contains(thisId)){
                addNotPrincipalList.add(thisId);
            }
        }
        // Removals from both roles are merged because the match below compares only account ids,
        // not leader flags.
        final List<Long> delAllPrincipalList = new ArrayList<Long>();
        delAllPrincipalList.addAll(delPrincipalList);
        delAllPrincipalList.addAll(delNotPrincipalList);

        final List<EmployeeWorkGroupMember> addEmployeeWorkGroupMemberList = new ArrayList<EmployeeWorkGroupMember>();
        final List<EmployeeWorkGroupMember> delEmployeeWorkGroupMemberList = new ArrayList<EmployeeWorkGroupMember>();
        // Each stored row whose account is in the removal list is marked deleted with a new
        // version, and it is only written later inside the transaction. Changing an account's role
        // means replacing its row: if account 4 is a stored principal and is now requested only as
        // a member, its flag 1 row is marked deleted here and a new flag 2 row is built below.
        for(EmployeeWorkGroupMember employeeWorkGroupMember : employeeWorkGroupMemberList){
            for(Long delId : delAllPrincipalList){
                if(employeeWorkGroupMember.getAccountId().equals(delId)){
                    employeeWorkGroupMember.setDeleteFlag(1);
                    employeeWorkGroupMember.setDeleteTime(System.currentTimeMillis());
                    employeeWorkGroupMember.setVersion(idgenClientUtil.getId());
                    delEmployeeWorkGroupMemberList.add(employeeWorkGroupMember);
                }
            }
        }

        // New principal rows use the companyId argument and the group id from the request. As in
        // add, the index offset spreads their create times.
        for(int k = 0; k < addPrincipalList.size() ; k++){
            Long principalId = addPrincipalList.get(k);
            EmployeeWorkGroupMember employeeWorkGroupMember = new  EmployeeWorkGroupMember();
            employeeWorkGroupMember.setWorkGroupId(id);
            employeeWorkGroupMember.setAccountId(principalId);
            employeeWorkGroupMember.setLeaderFlag(1);
            employeeWorkGroupMember.setDeleteFlag(0);
            employeeWorkGroupMember.setVersion(idgenClientUtil.getId());
            employeeWorkGroupMember.setCreateTime(System.currentTimeMillis()+k);
            employeeWorkGroupMember.setCompanyId(companyId);
            addEmployeeWorkGroupMemberList.add(employeeWorkGroupMember);
        }

        for(int m = 0; m < addNotPrincipalList.size() ; m++){
            Long notPrincipalId = addNotPrincipalList.get(m);
            EmployeeWorkGroupMember employeeWorkGroupMember = new  EmployeeWorkGroupMember();
            employeeWorkGroupMember.setWorkGroupId(id);
            employeeWorkGroupMember.setAccountId(notPrincipalId);
            employeeWorkGroupMember.setLeaderFlag(2);
            employeeWorkGroupMember.setDeleteFlag(0);
            employeeWorkGroupMember.setVersion(idgenClientUtil.getId());
            employeeWorkGroupMember.setCreateTime(System.currentTimeMillis()+m);
            employeeWorkGroupMember.setCompanyId(companyId);
            addEmployeeWorkGroupMemberList.add(employeeWorkGroupMember);
        }

        // The group row is rewritten only when the name differs, which also gives it new pinyin
        // and a new version. The removed member rows are updated one at a time, and the new rows
        // are inserted as one batch.
        TransactionTemplate.execute("eoa", new TransactionAction()  {
            @Override
            public void doInTransaction(TransactionStatus status){
                if(!name.equals(employeeWorkGroup.getName())){
                    employeeWorkGroup.setName(name);
                    employeeWorkGroup.setNameShortPinyin(PinYinUtil.getFirstSpell(name));
                    employeeWorkGroup.setNameFullPinyin(PinYinUtil.getFullSpell(name));
                    employeeWorkGroup.setVersion(idgenClientUtil.getId());
                    dao.update(employeeWorkGroup);
                }
                for(EmployeeWorkGroupMember employeeWorkGroupMember : delEmployeeWorkGroupMemberList){
                    employeeWorkGroupMemberDao.update(employeeWorkGroupMember);
                }
                employeeWorkGroupMemberDao.save(addEmployeeWorkGroupMemberList);
            }});
    }

    /**
     * Deletes the listed groups softly, together with all of their member rows. Ids that the DAO
     * cannot find are skipped. The groups and members are loaded and marked first, then both
     * batches are written in a single transaction, so a failure leaves every group in the batch
     * unchanged.
     */
    @Override
    public void delAll(List<Long> ids) {
        final List<EmployeeWorkGroup> updateEwList = new ArrayList<EmployeeWorkGroup>();
        final List<EmployeeWorkGroupMember> updateEwmberList = new ArrayList<EmployeeWorkGroupMember>();
        if(CollectionUtils.isNotEmpty(ids)){
            for(Long id : ids){
                EmployeeWorkGroup employeeWorkGroup = dao.get(id);
                if(employeeWorkGroup != null){
                    List<EmployeeWorkGroupMember> employeeWorkGroupMemberList = employeeWorkGroupMemberDao.getByWorkGroupId(id);
                    employeeWorkGroup.setDeleteFlag(1);
                    employeeWorkGroup.setDeleteTime(System.currentTimeMillis());
                    employeeWorkGroup.setVersion(idgenClientUtil.getId());
                    updateEwList.add(employeeWorkGroup);
                    for(EmployeeWorkGroupMember employeeWorkGroupMember : employeeWorkGroupMemberList){
                        employeeWorkGroupMember.setDeleteFlag(1);
                        employeeWorkGroupMember.setDeleteTime(System.currentTimeMillis());
                        employeeWorkGroupMember.setVersion(idgenClientUtil.getId());
                        updateEwmberList.add(employeeWorkGroupMember);
                    }
                }
            }
        }

        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                // Each batch update is skipped when it is empty, for example for a null id list or
                // ids that match no group.
                if(CollectionUtils.isNotEmpty(updateEwList)){
                    dao.update(updateEwList);
                }
                if(CollectionUtils.isNotEmpty(updateEwmberList)){
                    employeeWorkGroupMemberDao.update(updateEwmberList);
                }
            }});
    }

    /**
     * Hands companyId, the search key and a page built from pageNo and pageSize to the DAO; any
     * filtering by key happens there.
     */
    @Override
    public List<EmployeeWorkGroup> query(Long companyId, Integer pageNo, Integer pageSize, String key) {
        Page page = Page.create(pageNo,pageSize);
        List<EmployeeWorkGroup> employeeWorkGroupList = dao.getByCompanyId(companyId,key,page);
        return employeeWorkGroupList;
    }

    /**
     * Returns null when the group is not found. Otherwise it attaches two lists built from the
     * member rows: principals holds only the flag 1 members, and members holds everyone,
     * principals included. Rows whose employee cannot be found or whose leave status is 1 are left
     * out of both lists.
     */
    @Override
    public EmployeeWorkGroup detail(Long id) {
        EmployeeWorkGroup employeeWorkGroup = dao.get(id);
        if(employeeWorkGroup != null){
            List<WorkGroupDetailResponse> members = new ArrayList<WorkGroupDetailResponse>();
            List<WorkGroupDetailResponse> principals = new ArrayList<WorkGroupDetailResponse>();
            List<EmployeeWorkGroupMember> employeeWorkGroupMemberList = employeeWorkGroupMemberDao.getByWorkGroupId(employeeWorkGroup.getId());
            for(EmployeeWorkGroupMember employeeWorkGroupMember : employeeWorkGroupMemberList ){
                Employee employee = employeeService.getEmployee(employeeWorkGroupMember.getAccountId());
                if (employee == null || employee.getLeaveStatus() == 1) {
                    continue;
                }
                WorkGroupDetailResponse workGroupDetailResponse = new WorkGroupDetailResponse();
                workGroupDetailResponse.setAccountId(employeeWorkGroupMember.getAccountId());
                workGroupDetailResponse.setAccountName(employee.getName());

                // The avatar URL is EOA_HOST followed by the stored path, with "base/getFile" in
                // that path replaced by the EOA_WEB_URL setting. For example, "/base/getFile?id=9"
                // becomes the host followed by "/", the web URL setting and "?id=9". An empty path
                // leaves the avatar unset.
                if(!StringUtils.isEmpty(employee.getAvatarUrl())){
                    String avatar = ConfigLoadSystem.getStringValue("EOA_HOST")
                            + employee.getAvatarUrl().replace("base/getFile", ConfigLoadSystem.getStringValue("EOA_WEB_URL"));
                    workGroupDetailResponse.setAvatar(avatar);
                }
                if(employeeWorkGroupMember.getLeaderFlag() == 1){
                    principals.add(workGroupDetailResponse);
                }
                members.add(workGroupDetailResponse);
            }
            employeeWorkGroup.setPrincipals(principals);
            employeeWorkGroup.setMembers(members);
        }
        return employeeWorkGroup;
    }

    /**
     * Returns one page of groups for incremental client sync as a map with workGroupList, haveData
     * and version. It returns null, and logs a warning, when the parameters are null or empty or
     * when companyId is missing. A companyId, count, version or firstSync value that is not
     * numeric makes the parse throw NumberFormatException.
     */
    @Override
    public Map<String, Object> workGroupSync(Map<String, Object> param) {
        if (param != null && !param.isEmpty()) {
            if (param.get("companyId") == null) {
                LOG.warn("参数companyId 为空");
                return null;
            }
            long companyId = Long.parseLong(String.valueOf(param.get("companyId")));
            EmployeeWorkGroup employeeWorkGroup = new EmployeeWorkGroup();
            employeeWorkGroup.setCompanyId(companyId);


            String haveData = "0";
            long version = 0;
            int count = 0;
            // A missing, zero or negative count means no limit: the page size becomes
            // Integer.MAX_VALUE.
            if (param.get("count") != null && Integer.parseInt(String.valueOf(param.get("count"))) > 0) {
                count= Integer.parseInt(String.valueOf(param.get("count")));
            } else {
                count = Integer.MAX_VALUE;
            }

            // A missing or non-positive version means starting from 0.
            if (param.get("version") != null && Long.parseLong(String.valueOf(param.get("version"))) > 0) {
                version = Long.parseLong(String.valueOf(param.get("version")));
            } else {
                version = 0;
            }

            // On a first sync, the criteria also carry delete flag 0 and a delete time of now
            // minus PDA_SYNC_SPACE_TIME seconds; the multiplication by 1000 turns seconds into
            // milliseconds, so 300 moves the time back by 300000 ms. How the DAO uses these fields
            // is decided there.
            if (param.get("firstSync") != null && Integer.valueOf(String.valueOf(param.get("firstSync"))).equals(1)) {
                employeeWorkGroup.setDeleteFlag(0);
                employeeWorkGroup.setDeleteTime(System.currentTimeMillis()-1000*ConfigLoadSystem.getIntValue("PDA_SYNC_SPACE_TIME"));
            }
            long returnVersion = version;
            employeeWorkGroup.setVersion(version);
            // Always asks for page 1; moving forward is done with the returned version, not with
            // page numbers.
            Page page = Page.create(1, count);
            List<EmployeeWorkGroup> employeeWorkGroupList = dao.workGroupSync(employeeWorkGroup, page);
            List<WorkGroupSyncResponse> dataList = new ArrayList<WorkGroupSyncResponse>();

            if(CollectionUtils.isNotEmpty(employeeWorkGroupList)) {
                // haveData becomes "1" when the total that the DAO reports is larger than the page
                // size. For example, a total of 120 with a count of 50 tells the client to request
                // again.
                if (page.getTotal() > count) {
                    haveData="1";
                }
                // The next cursor is the version of the last row in the list as returned by the
                // DAO. When no rows come back, the version sent by the client is returned
                // unchanged.
                returnVersion = employeeWorkGroupList.get(employeeWorkGroupList.size()-1).getVersion();
                for(EmployeeWorkGroup workGroup : employeeWorkGroupList){
                    WorkGroupSyncResponse workGroupSyncResponse = new WorkGroupSyncResponse();
                    workGroupSyncResponse.setId(workGroup.getId());
                    workGroupSyncResponse.setName(workGroup.getName());
                    workGroupSyncResponse.setShortPinyin(workGroup.getNameShortPinyin());
                    workGroupSyncResponse.setFullPinyin(workGroup.getNameFullPinyin());
                    workGroupSyncResponse.setCreateTime(workGroup.getCreateTime());
                    workGroupSyncResponse.setDeleteFlag(workGroup.getDeleteFlag());
                    // Sort takes the create time, the value that add and edit spread with the loop
                    // index.
                    workGroupSyncResponse.setSort(workGroup.getCreateTime());
                    dataList.add(workGroupSyncResponse);
                }
            }
            Map<String,Object> result = new HashMap<String, Object>();
            result.put("workGroupList",dataList);
            result.put("haveData",haveData);
            result.put("version",returnVersion);
            return result;
        }
        LOG.warn("查询条件为空");
        return null;
    }

    /**
     * Returns true when the name can be used within the company. For a new group (id null or 0),
     * any existing match makes it false. For an existing group, only matches with a different id
     * count: for id 8, matches [8] give true and matches [8, 9] give false.
     */
    @Override
    public Boolean checkWorkGroupName(String name,Long id, Long companyId) {
        Boolean flag = true;
        List<EmployeeWorkGroup> employeeWorkGroupList = dao.checkWorkGroupName(name,companyId);
        if(id == null || id == 0){
            if(CollectionUtils.isNotEmpty(employeeWorkGroupList) && employeeWorkGroupList.size() > 0){
                flag = false;
            }
        }else {
            if(CollectionUtils.isNotEmpty(employeeWorkGroupList)){
                for(EmployeeWorkGroup employeeWorkGroup : employeeWorkGroupList){
                    if(!id.equals(employeeWorkGroup.getId())){
                        flag = false;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Returns every group of the company as the DAO gives it, with no paging or key.
     */
    public List<EmployeeWorkGroup> queryAll(Long companyId){
        List<EmployeeWorkGroup> employeeWorkGroupList = dao.getAllByCompanyId(companyId);
        return employeeWorkGroupList;
    }

    /**
     * The lookup of the groups linked to this employee id is done entirely by the DAO.
     */
    @Override
    public List<EmployeeWorkGroup> queryByEmployeeId(Long employeeId) {
        return dao.queryByEmployeeId(employeeId);
    }

    /**
     * Removes the company's groups and then their members through two DAO calls inside one
     * transaction, so both take effect together or not at all.
     */
    @Override
    public void deleteWorkGroupByCompanyId(final Long companyId) {

        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                //删除工作组
                dao.deleteWorkGroup(companyId);
                //删除工作组成员
                dao.deleteWorkGroupMember(companyId);
            }
        });

    }
}
