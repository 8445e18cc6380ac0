/*
 * Spring service for work-group membership rows, passing plain save, update, get, list and delete
 * calls to the DAO. memberSync reads one page of a company's rows, selected by a version cursor,
 * and maps them to client sync responses plus a cursor and a more-data flag. delByAccountId
 * soft-deletes every membership of an account and gives each one a new version from the ID
 * generator, the same field memberSync passes to the DAO as its cursor.
 */
package com.ralvalor.eoa.workgroup.service;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.util.IDGENClientUtil;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroupMember;
import com.ralvalor.eoa.workgroup.bean.WorkGroupMemberSyncResponse;
import com.ralvalor.eoa.workgroup.dao.IEmployeeWorkGroupMemberDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.jfaster.mango.plugin.page.Page;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description : 工作组成员
 */
@Service
public class EmployeeWorkGroupMemberServiceImpl implements IEmployeeWorkGroupMemberService {
    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IEmployeeWorkGroupMemberDao dao;

    @Autowired
    private IDGENClientUtil idgenClientUtil;

    public long save(EmployeeWorkGroupMember employeeWorkGroupMember) {
        return dao.save(employeeWorkGroupMember);
    }

    @Override
    public void save(List<EmployeeWorkGroupMember> employeeWorkGroupMembers) {
        dao.save(employeeWorkGroupMembers);
    }

    @Override
    public void update(EmployeeWorkGroupMember employeeWorkGroupMember) {
        dao.update(employeeWorkGroupMember);
    }

    public EmployeeWorkGroupMember get(Long id) {
        return dao.get(id);
    }

    public List<EmployeeWorkGroupMember> list() {
        return dao.list();
    }

    public void del(Long id) {
        dao.del(id);
    }

    /**
     * Returns null when the map is null or empty or lacks companyId. A companyId, count, version
     * or firstSync value that is not numeric throws NumberFormatException from parsing.
     */
    public Map<String, Object> memberSync(Map<String, Object> param){
        if (param == null || param.isEmpty()){
            LOG.warn("查询条件为空");
            return null;
        }
        if (param.get("companyId") == null){
            LOG.warn("参数companyId 为空");
            return null;
        }
        long companyId = Long.parseLong(String.valueOf(param.get("companyId")));
        EmployeeWorkGroupMember employeeWorkGroupMember = new EmployeeWorkGroupMember();
        employeeWorkGroupMember.setCompanyId(companyId);
        String haveData = "0";
        long version = 0l;
        int count = 0;
        // A missing or non-positive count becomes Integer.MAX_VALUE, so one page takes every
        // matching row; for example, count "0" or "-5" becomes MAX_VALUE.
        if (param.get("count") != null && Integer.parseInt(String.valueOf(param.get("count"))) > 0){
            count = Integer.parseInt(String.valueOf(param.get("count")));
        } else {
            count = Integer.MAX_VALUE;
        }
        // A missing or non-positive version becomes 0 before it is set on the query bean.
        if (param.get("version") != null && Long.parseLong(String.valueOf(param.get("version"))) > 0){
            version = Long.parseLong(String.valueOf(param.get("version")));
        } else {
            version = 0l;
        }
        // Only when firstSync parses to exactly 1, the query bean also gets deleteFlag 0 and a
        // deleteTime of now minus PDA_SYNC_SPACE_TIME seconds; with a setting of 300, deleteTime
        // is now minus 300000 ms.
        if (param.get("firstSync") != null && Integer.valueOf(String.valueOf(param.get("firstSync"))).equals(1)){//第一次同步
            employeeWorkGroupMember.setDeleteFlag(0);
            employeeWorkGroupMember.setDeleteTime(System.currentTimeMillis() - 1000 * ConfigLoadSystem.getIntValue("PDA_SYNC_SPACE_TIME"));//同步间隔时间(秒)按配置 PDA_SYNC_SPACE_TIME
        }
        // Starts as the request's version, so an empty result hands the caller's cursor back
        // unchanged.
        long returnVersion = version;
        employeeWorkGroupMember.setVersion(version);
        // Always page 1 of size count; the DAO call sets the page total read below.
        Page page = Page.create(1, count);
        List<EmployeeWorkGroupMember> employeeWorkGroupMemberList = dao.workGroupMemberSync(employeeWorkGroupMember, page);
        List<WorkGroupMemberSyncResponse> dataList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(employeeWorkGroupMemberList)){
            // When total exceeds the page size, the client gets "1" to request again; a total of
            // 250 with count 100 gives "1".
            if (page.getTotal() > count){
                haveData = "1";
            }
            // The version of the last returned row becomes the cursor in the reply.
            returnVersion = employeeWorkGroupMemberList.get(employeeWorkGroupMemberList.size() - 1).getVersion();
            for (EmployeeWorkGroupMember workGroupMember : employeeWorkGroupMemberList) {
                WorkGroupMemberSyncResponse workGroupMemberSyncResponse = new WorkGroupMemberSyncResponse();
                workGroupMemberSyncResponse.setId(workGroupMember.getId());
                workGroupMemberSyncResponse.setWorkGroupId(workGroupMember.getWorkGroupId());
                workGroupMemberSyncResponse.setAccountId(workGroupMember.getAccountId());
                //老数据(1组长)兼容
                if (workGroupMember.getLeaderFlag() == 1){
                    // Stored flag 1 becomes 8 and 2 becomes 0; any other value leaves the
                    // response's leader flag at its default.
                    workGroupMemberSyncResponse.setLeaderFlag(8);//type 为8, androidAPI 组长
                } else if (workGroupMember.getLeaderFlag() == 2){
                    workGroupMemberSyncResponse.setLeaderFlag(0);
                }
                workGroupMemberSyncResponse.setDeleteFlag(workGroupMember.getDeleteFlag());
                // Sort order for the client is the row's creation time.
                workGroupMemberSyncResponse.setSort(workGroupMember.getCreateTime());
                dataList.add(workGroupMemberSyncResponse);
            }
        }
        // Result keys are groupMemberList, haveData ("0" or "1") and version.
        Map<String, Object> result = new HashMap<>();
        result.put("groupMemberList", dataList);
        result.put("haveData", haveData);
        result.put("version", returnVersion);
        return result;
    }

    @Override
    public void delByAccountId(Long accountId) {
        // Rows are marked deleted rather than removed; no rows means nothing happens.
        List<EmployeeWorkGroupMember> employeeWorkGroupMemberList = dao.getByAccountId(accountId);
        if (CollectionUtils.isNotEmpty(employeeWorkGroupMemberList)){
            for (EmployeeWorkGroupMember employeeWorkGroupMember : employeeWorkGroupMemberList) {
                employeeWorkGroupMember.setDeleteFlag(1);
                employeeWorkGroupMember.setDeleteTime(System.currentTimeMillis());
                // Each row takes its own new ID as version, and each update is written one at a
                // time.
                employeeWorkGroupMember.setVersion(idgenClientUtil.getId());
                dao.update(employeeWorkGroupMember);
            }
        }
    }

    @Override
    public List<Long> getWorkGroupIdByEmployeeId(Long employeeId) {
        return dao.getWorkGroupIdByEmployeeId(employeeId);
    }

    @Override
    public EmployeeWorkGroupMember getWorkGroupIdByEmpAndGroupId(Long employeeId, Long workGroupId) {
        return dao.getWorkGroupIdByEmpAndGroupId(employeeId, workGroupId);
    }
}
