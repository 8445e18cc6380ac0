/*
 * Serves mobile contact synchronisation and organisation lookups. deptSync and employeeSync turn a
 * loose parameter map into a query object and fetch one page of changes newer than a version the
 * client supplies. They return the rows with a "haveData" flag and the version to send next.
 * Employee rows are rewritten before return: packed department strings become Contacts objects,
 * and image paths get the configured mobile base URL. Apart from tree, which checks companyId
 * first, the remaining methods delegate to the contacts DAO.
 */
package com.ralvalor.eoa.contacts.service;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.bean.DeptEmployee;
import com.ralvalor.eoa.contacts.dao.ContactsDao;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.page.Pagination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository("contactsServiceImpl")
public class ContactsServiceImpl implements ContactsService {

    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ContactsDao contactsDao;

    @Autowired
    private DeptService deptService;

    @Autowired
    private EmployeeAccountService accountService;

    @Autowired
    private EmployeeService employeeService;

    @Override
    public Map<String, Object> deptSync(Map<String, Object> param) {
        if(param==null||param.isEmpty()){
            LOG.warn("查询条件为空");
            return null;
        }
        if(param.get("companyId")==null){
            LOG.warn("参数companyId 为空");
            return null;
        }
        long companyId = Long.parseLong(String.valueOf(param.get("companyId")));
        Dept dept = new Dept();
        dept.setCompanyId(companyId);
        String haveData = "0";
        long returnVersion = 0;
        int count = 0;
        List deptList = null;
        long version = 0;
        // A missing, zero or negative count means no page limit: Integer.MAX_VALUE asks for the
        // whole result as one page.
        if(param.get("count")!=null&&Integer.parseInt(String.valueOf(param.get("count")))>0){
            count = Integer.parseInt(String.valueOf(param.get("count")));
        }else{
            count=Integer.MAX_VALUE;
        }
        // Version 0 means syncing from the start, and a negative value is treated the same.
        if(param.get("version")!=null&&Long.parseLong(String.valueOf(param.get("version")))>0){
            version = Long.parseLong(String.valueOf(param.get("version")));
        }else {
            version=0;
        }
        // Only the String "1" starts a first sync, because an Integer 1 is not equal to it. The
        // delete time is now minus PDA_SYNC_SPACE_TIME converted from seconds to milliseconds; a
        // setting of 60 gives now minus 60000.
        if("1".equals(param.get("firstSync"))){
            dept.setDeleteFlag(0);
            dept.setDeleteTime(System.currentTimeMillis()-1000* ConfigLoadSystem.getIntValue("PDA_SYNC_SPACE_TIME"));
        }
        dept.setVersion(version);
        Pagination<Dept> pagination = deptService.deptSync(dept,1,count);
        if(pagination!=null&&pagination.getList()!=null&&!pagination.getList().isEmpty()){
            // More rows exist than this page holds. Example: count 50 and a total of 120 give
            // haveData "1", and the client calls again with the returned version.
            if(pagination.getTotal()>count){
                haveData = "1";
            }
            deptList = pagination.getList();
            // The version of the last row in the page becomes the next cursor. When no rows come
            // back, the incoming version is echoed, so the client keeps its current cursor.
            Dept lastDept = pagination.getList().get(pagination.getList().size()-1);
            returnVersion = lastDept.getVersion();
        }else{
            returnVersion=version;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("deptList", deptList);
        result.put("haveData", haveData);
        result.put("version", returnVersion);
        return result;
    }

    @Override
    public Map<String, Object> employeeSync(Map<String, Object> param) {
        if(param==null||param.isEmpty()){
            LOG.warn("查询条件为空");
            return null;
        }
        if(param.get("companyId")==null){
            LOG.warn("参数companyId 为空");
            return null;
        }
        long companyId = Long.parseLong(String.valueOf(param.get("companyId")));
        long version = 0;
        int count = 0;
        long returnVersion = 0;
        if(param.get("count")!=null&&Integer.parseInt(String.valueOf(param.get("count")))>0){
            count = Integer.parseInt(String.valueOf(param.get("count")));
        }else{
            count=Integer.MAX_VALUE;
        }
        if(param.get("version")!=null&&Long.parseLong(String.valueOf(param.get("version")))>0){
            version = Long.parseLong(String.valueOf(param.get("version")));
        }else{
            version=0;
        }
        EmployeeAccount employeeAccount = new EmployeeAccount();
        employeeAccount.setVersion(version);
        employeeAccount.setCompanyId(companyId);
        if("1".equals(param.get("firstSync"))){
            employeeAccount.setDeleteFlag(0);
            employeeAccount.setDeleteTime(System.currentTimeMillis()-1000 * ConfigLoadSystem.getIntValue("PDA_SYNC_SPACE_TIME"));
        }
        return pullEmployeeResults(employeeAccount,count);
    }

    /**
     * Builds the same result shape as pullEmployeeResults, using employeeAccountList. It loads
     * each employee's departments with a separate contactsDao.contactsList query rather than
     * parsing a packed string.
     */
    private Map<String, Object> pullResults(EmployeeAccount employeeAccount,int count) {
        String haveData = "0";
        long returnVersion = 0;
        List<EmployeeAccount> list = null;
        Pagination<EmployeeAccount> pagination = accountService.employeeAccountList(employeeAccount,1,count);
        if(pagination!=null&&pagination.getList()!=null&&!pagination.getList().isEmpty()){
            list = pagination.getList();
            EmployeeAccount lastEmployee = pagination.getList().get(pagination.getList().size()-1);
            returnVersion = lastEmployee.getVersion();
            for(EmployeeAccount ea : list){
                ea.setDepartments(contactsDao.contactsList(ea.getEmployeeId()));
                if(ea!=null&&!StringUtils.isEmpty(ea.getAvatarUrl())){
                    // The regex "\\\\" matches a single backslash, so an escaped path such as
                    // "img\/a.png" becomes "img/a.png" before the EOA_MOBILE_URL prefix is
                    // prepended.
                    String rawAvatarUrl = ea.getAvatarUrl().replaceAll("\\\\","");
                    ea.setAvatarUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawAvatarUrl).toString());
                }
                if(ea!=null&&!StringUtils.isEmpty(ea.getThumbnailUrl())){
                    String rawThumbnailUrl = ea.getThumbnailUrl().replaceAll("\\\\","");
                    ea.setThumbnailUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawThumbnailUrl).toString());
                }
            }
            if(pagination.getTotal()>count){
                haveData = "1";
            }
        }else{
            returnVersion = employeeAccount.getVersion();
        }
        Map<String, Object> result = new HashMap<>();
        result.put("employeeList", list);
        result.put("haveData", haveData);
        result.put("version", returnVersion);
        return result;
    }

    /**
     * Fetches one page through getEmployeeAccountList and rewrites each row in place. The rows are
     * returned in the same shape as deptSync, with the same haveData and version rules.
     */
    private Map<String, Object> pullEmployeeResults(EmployeeAccount employeeAccount, int count) {
        String haveData = "0";
        long returnVersion = 0;
        List<EmployeeAccount> list = null;
        Pagination<EmployeeAccount> pagination = accountService.getEmployeeAccountList(employeeAccount,1,count);
        if(pagination!=null&&pagination.getList()!=null&&!pagination.getList().isEmpty()){
            list = pagination.getList();
            EmployeeAccount lastEmployee = pagination.getList().get(pagination.getList().size()-1);
            returnVersion = lastEmployee.getVersion();
            for(EmployeeAccount ea : list){
                // A non-empty jobNames value replaces jobName.
                if(!StringUtils.isEmpty(ea.getJobNames())){
                    ea.setJobName(ea.getJobNames());
                }
                List<Contacts> contactsList = new ArrayList<>();
                String depts = ea.getDepts();
                // depts packs one entry per department, separated by commas. Each entry holds six
                // fields separated by the literal text ":;@": department id, name, id, company id,
                // leader flag and sort. Example: "12:;@Sales:;@3:;@7:;@1:;@5" gives departmentId
                // 12, deptName "Sales", id 3, companyId 7, leaderFlag 1 and sort 5. An entry with
                // fewer fields or a non-numeric number throws, which fails the whole sync.
                if(!StringUtils.isEmpty(depts)){
                    String[] deptss =depts.split(",");
                    for(int i=0;i<deptss.length;i++){
                        String[] contactsDetail = deptss[i].split("\\:\\;\\@");
                        Contacts contacts = new Contacts();
                        contacts.setDepartmentId(Long.parseLong(contactsDetail[0]));
                        contacts.setDeptName(contactsDetail[1]);
                        //id是员工所在的组织id，不作为部门id
                        contacts.setId(Long.parseLong(contactsDetail[2]));
                        contacts.setCompanyId(Long.parseLong(contactsDetail[3]));
                        contacts.setLeaderFlag(Integer.parseInt(contactsDetail[4]));
                        contacts.setSort(Long.parseLong(contactsDetail[5]));
                        contactsList.add(contacts);
                    }
                    // When depts is empty, whatever departments value the query set is left
                    // unchanged.
                    ea.setDepartments(contactsList);
                }

                if(ea!=null&&!StringUtils.isEmpty(ea.getAvatarUrl())){
                    // Same backslash removal and base URL prefixing as in pullResults, for both
                    // the avatar and the thumbnail.
                    String rawAvatarUrl = ea.getAvatarUrl().replaceAll("\\\\","");
                    ea.setAvatarUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawAvatarUrl).toString());
                }
                if(ea!=null&&!StringUtils.isEmpty(ea.getThumbnailUrl())){
                    String rawThumbnailUrl = ea.getThumbnailUrl().replaceAll("\\\\","");
                    ea.setThumbnailUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawThumbnailUrl).toString());
                }
            }
            if(pagination.getTotal()>count){
                haveData = "1";
            }
        }else{
            returnVersion = employeeAccount.getVersion();
        }
        Map<String, Object> result = new HashMap<>();
        result.put("employeeList", list);
        result.put("haveData", haveData);
        result.put("version", returnVersion);
        return result;
    }

    @Override
    public List<DeptEmployee> tree(Map<String, Object> param) {
        if(param==null||StringUtils.isEmpty(param.get("companyId"))){
            throw new RuntimeException("参数companyId为空");
        }
        DeptEmployee deptEmployee = new DeptEmployee();
        deptEmployee.setCompanyId(Long.parseLong(param.get("companyId").toString()));
        List<DeptEmployee> returnList = contactsDao.tree(deptEmployee);

        return returnList;
    }

    @Override
    public List<Contacts> getContactsByEmplooyeeId(Long employeeId) {
        return contactsDao.getContactsByEmplooyeeId(employeeId);
    }

    @Override
    public List<DeptEmployee> getContactsByDeptId(Long deptId) {
        return contactsDao.getContactsByDeptId(deptId);
    }

    @Override
    public List<Long> getLeaderByDeptIds(List<Long> deptIds) {
        return contactsDao.getLeaderByDeptIds(deptIds);
    }

    @Override
    public List<Dept> getDeptIdsByEmplooyeeId(Long employeeId) {
        return contactsDao.getDeptIdsByEmplooyeeId(employeeId);
    }
}
