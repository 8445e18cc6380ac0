/*
 * Wraps the employee DAOs for the rest of the application. Before each write it stamps a fresh
 * version id from idgenClientUtil and a millisecond timestamp. On reads it rewrites stored avatar
 * and thumbnail paths into full URLs by prefixing the configured EOA_MOBILE_URL base. Paged lists
 * use a Mango Page whose total is read back after the query, and the full company list is served
 * from the contacts cache. Sorting, leaving and company-wide deletion each run their steps inside
 * one "eoa" transaction. Leaving also pushes a JSON message onto a Redis list, and bulk IM id
 * generation calls the UIS client per account and writes the ids back.
 */
package com.ralvalor.eoa.employee.service;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.dao.EmployeeAccountDao;
import com.ralvalor.eoa.cert.dao.IEmployeeCertDao;
import com.ralvalor.eoa.common.CommonService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.dao.ContactsDao;
import com.ralvalor.eoa.contacts.service.IGeneralContactService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.bean.EmployeeSort;
import com.ralvalor.eoa.employee.bean.EmployeeSortBean;
import com.ralvalor.eoa.employee.dao.EmployeeDao;
import com.ralvalor.eoa.employee.dao.EmployeeDelDao;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.hidden.service.IEmployeeHiddenService;
import com.ralvalor.eoa.im.conf.ConfigLoadIM;
import com.ralvalor.eoa.im.rpcserver.UisClient;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowLeaderService;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.IDGENClientUtil;
import com.ralvalor.eoa.util.PinYinUtil;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.eoa.workgroup.service.IEmployeeWorkGroupMemberService;
import com.ralvalor.platform.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * Registered as a Spring bean named employeeServiceImpl with all collaborators field-injected;
 * redisUtil alone is optional, so it stays null when the context holds no RedisUtil bean.
 */
@Repository(value = "employeeServiceImpl")
public class EmployeeServiceImpl implements EmployeeService {

    /**
     * 默认序列最大值
     */
    public static final Long MAX_SORT = 9999l;

    @Autowired
	private EmployeeDao employeeDao;
     //账户删除用dao
    @Autowired
    private EmployeeDelDao employeeDelDao;
	@Autowired
	private EmployeeAccountDao employeeAccountDao;
    /**
     * 联系人DAO
     */
    @Autowired
    private ContactsDao contactsDao;

    /**
     * IDGEN客户端工具
     */
    @Autowired
    private IDGENClientUtil idgenClientUtil;
    @Autowired
    private UisClient uisClient;
    @Autowired(required = false)
    private RedisUtil redisUtil;
    /**
     * 员工工作组service
     */
    @Autowired
    private IEmployeeWorkGroupMemberService groupMemberService;
    @Autowired
    private IEmployeeHiddenService hiddenService;
    @Autowired
    private IEmployeeCertDao certDao;
    @Autowired
    private IGeneralContactService contactService;
    @Autowired
    private IEmployeeControlService controlService;
    @Autowired
    private CommonService commonService;
    /**
     * 通讯录缓存
     */
    @Autowired
    private ContactsCache contactsCache;

    @Autowired
    private ICompanyInterflowLeaderService leaderService;

    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    public String echo(String echo) {
        return echo;
    }

    /**
     * Fills in defaults, then hands the employee to the DAO and returns whatever Long the DAO
     * yields. Leave time and remark are always cleared here, so a new record never starts with
     * leave data even if the caller set it.
     */
    @Override
    public Long addEmployee(Employee employee) {
        if(null != employee.getSort() && employee.getSort() > 0){
            employee.setSort(employee.getSort());
        } else {
            employee.setSort(MAX_SORT);
        }
        // Status and leave status are only defaulted together with the delete flag; a caller that
        // supplies any delete flag keeps its own status and leaveStatus values.
        if (null == employee.getDeleteFlag()) {
            // 在职状态
            employee.setDeleteFlag(0);
            employee.setStatus(1);
            employee.setLeaveStatus(0);
        }
        // Every write gets a new generated version so clients that sync by version can see the
        // change.
        employee.setVersion(idgenClientUtil.getId());
        employee.setCreateTime(System.currentTimeMillis());
        employee.setLeaveTime(null);
        employee.setRemark(null);

		return employeeDao.addEmployee(employee);
	}

	/**
	 * Returns null when the DAO finds nothing. Otherwise it adds the job name from commonService
	 * and turns relative image paths into absolute URLs.
	 */
	@Override
	public Employee getEmployee(Long id) {
        Employee e = employeeDao.getEmployee(id);
        if (e != null) {
            String jobName = commonService.getJobName(e.getCompanyId(), e.getId());
            e.setJobName(jobName);
        }
        if (e != null && !StringUtils.isEmpty(e.getAvatarUrl())) {
            // The regex "\\\\" matches one literal backslash, so every backslash is removed before
            // the base URL is prepended, e.g. a stored "\/img\/a.png" becomes base + "/img/a.png".
            String rawAvatarUrl = e.getAvatarUrl().replaceAll("\\\\","");
            e.setAvatarUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawAvatarUrl).toString());
        }
        if (e != null && !StringUtils.isEmpty(e.getThumbnailUrl())) {
            String rawThumbnailUrl = e.getThumbnailUrl().replaceAll("\\\\","");
            e.setThumbnailUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawThumbnailUrl).toString());
        }
       return e;
	}

	/**
	 * Each string is parsed as a long, so a non-numeric id throws NumberFormatException. A null or
	 * empty array returns null, not an empty list, and callers must check for that.
	 */
	public List<Employee> getEmployees(String[] ids) {

        if (ids != null && ids.length > 0) {
            List<Long> idList = new ArrayList<Long>();
            for (String id : ids) {
                idList.add(Long.parseLong(id));
            }
            return employeeDao.getEmployees(idList);
        } else {
            return null;
        }
    }

    /**
     * Like the array variant, a null or empty id list yields null instead of querying.
     */
    public List<Employee> getEmployees(List<Long> ids) {
        if (ids != null && ids.size() > 0) {
            return employeeDao.getEmployees(ids);
        } else {
            return null;
        }
    }

    /**
     * Full update: the sort default is applied as in addEmployee. Both pinyin fields are
     * recomputed from the current name on every call, so they follow any rename; a new version and
     * modify time are stamped.
     */
    @Override
	public boolean updateEmployee(Employee employee) {
        if(null != employee.getSort() && employee.getSort() > 0){
            employee.setSort(employee.getSort());
        } else {
            employee.setSort(MAX_SORT);
        }
        employee.setNameFullPinyin(PinYinUtil.getFullSpell(employee.getName()));
        employee.setNameShortPinyin(PinYinUtil.getFirstSpell(employee.getName()));
        employee.setVersion(idgenClientUtil.getId());
        employee.setModifyTime(System.currentTimeMillis());
		return employeeDao.updateEmployee(employee);
	}

    /**
     * Narrow image update: only version and modify time are stamped here. Sort and pinyin are left
     * alone, so the DAO's image update is expected to touch just the image columns.
     */
    @Override
    public boolean updateEmployeeAvatar(Employee employee) {
        employee.setVersion(idgenClientUtil.getId());
        employee.setModifyTime(System.currentTimeMillis());
        return employeeDao.updateEmployeeImage(employee);
    }

    /**
     * Soft delete: a blank Employee carrying only the deletion fields is passed with the id,
     * marking deleteFlag 1 and status 2. Modify, delete and leave dates are each set to the
     * current time. The method returns true whatever the DAO did.
     */
    @Override
	public boolean deleteEmployee(Long id) {
        Employee employee = new Employee();
        employee.setVersion(idgenClientUtil.getId());
        //员工删除
        employee.setDeleteFlag(1);
        employee.setStatus(2);
        employee.setModifyTime(System.currentTimeMillis());
        employee.setDeleteTime(System.currentTimeMillis());
        //离职时间为当前时间
        employee.setLeavedate(System.currentTimeMillis());
		employeeDao.deleteEmployee(id,employee);
		return true;
	}
    /**
     * Same soft delete, but the caller supplies one timestamp for modify, delete and leave dates
     * plus a lastUpdateStatus value, and the DAO's deleteByUpdateStatus variant is used. It also
     * returns true unconditionally.
     */
    @Override
    public boolean deleteEmployee(long id,long lastUpdateStatus,long time) {
        Employee  employee=new Employee();
        employee.setVersion(idgenClientUtil.getId());
        //员工删除
        employee.setDeleteFlag(1);
        employee.setStatus(2);

        employee.setModifyTime(time);
        employee.setLastUpdateStatus(lastUpdateStatus);
        employee.setDeleteTime(time);
        employee.setLeavedate(time);
        employeeDao.deleteByUpdateStatus(id,employee);
        return true;
    }

    /**
     * Paged, filtered listing. Null pageNo or pageSize default to 1 and 10. Six DAO overloads are
     * chosen by three tests, and accountIdList is only consulted when type is present. Example:
     * empty deptIdList, type 2, accountIdList [5] calls employeeList(employee, type,
     * accountIdList, page).
     */
    @Override
    public Pagination employeeList(Employee employee, List<Long> deptIdList, Integer type ,List<Long> accountIdList,Integer pageNo, Integer pageSize) {

        if (pageNo == null) {
            pageNo = 1;
        }
        if (pageSize == null) {
            pageSize = 10;
        }
        Page page = Page.create(pageNo, pageSize);
        List<Employee> employees = new ArrayList<Employee>();

        if(deptIdList!=null && deptIdList.size()>0){
            // StringUtils.isEmpty(Object) is true only for null or the empty string, so for an
            // Integer this is just a null check; type 0 still counts as present.
            if(!StringUtils.isEmpty(type)){
                if(accountIdList!=null && accountIdList.size()>0){
                    employees = employeeDao.employeeList(employee,deptIdList,type,accountIdList,page);
                }else {
                    employees = employeeDao.employeeList(employee,deptIdList,type,page);
                }
            }else {
                employees = employeeDao.employeeList(employee,deptIdList,page);
            }
        }else {
            if(!StringUtils.isEmpty(type)){
                if(accountIdList!=null && accountIdList.size()>0){
                    employees = employeeDao.employeeList(employee,type,accountIdList,page);
                }else {
                    employees = employeeDao.employeeList(employee,type,page);
                }
            }else {
                employees = employeeDao.employeeList(employee,page);
            }
        }

        if(employees != null && !employees.isEmpty()) {
            for(Employee e:employees){
                if (e != null && !StringUtils.isEmpty(e.getAvatarUrl())) {
                    String rawAvatarUrl = e.getAvatarUrl().replaceAll("\\\\","");
                    e.setAvatarUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawAvatarUrl).toString());
                }
                if (e != null && !StringUtils.isEmpty(e.getThumbnailUrl())) {
                    String rawThumbnailUrl = e.getThumbnailUrl().replaceAll("\\\\","");
                    e.setThumbnailUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawThumbnailUrl).toString());
                }
                // Job name is fetched with one commonService call per employee on the page, unlike
                // the unpaged employeeList, which skips it.
                e.setJobName(commonService.getJobName(e.getCompanyId(),e.getId()));
            }
        }
        Pagination pagination = new Pagination();
        pagination.setList(employees);
        // The page total is filled in while the DAO query runs, so it must be read after the
        // query, never before.
        pagination.setTotal(page.getTotal());
        return pagination;
    }

    /**
     * Unpaged variant of the listing: it queries by department list when one is given, otherwise
     * by the employee filter alone, then rewrites image URLs. It does not set job names.
     */
    public List<Employee> employeeList(Employee employee, List<Long> deptIdList) {
        List<Employee> employees = new ArrayList<Employee>();
        if(deptIdList!=null && deptIdList.size()>0){
            employees = employeeDao.employeeList(employee,deptIdList);
        }else {
            employees = employeeDao.employeeList(employee);
        }
        if(employees != null && !employees.isEmpty()) {
            for(Employee e:employees){
                if (e != null && !StringUtils.isEmpty(e.getAvatarUrl())) {
                    String rawAvatarUrl = e.getAvatarUrl().replaceAll("\\\\","");
                    e.setAvatarUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawAvatarUrl).toString());
                }
                if (e != null && !StringUtils.isEmpty(e.getThumbnailUrl())) {
                    String rawThumbnailUrl = e.getThumbnailUrl().replaceAll("\\\\","");
                    e.setThumbnailUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawThumbnailUrl).toString());
                }
            }
        }
        return employees;
    }

    /**
     * The search term is employee.getName(), and it is matched against both each result's name and
     * its mobile phone. String.replace wraps every occurrence in the configured start and end
     * markers, e.g. term "Li" on name "Li Lei" gives START + "Li" + END + " Lei". Results without
     * a match keep their highlight fields untouched.
     */
    public List<Employee> searchList(Employee employee) {

        List<Employee> employees = employeeDao.search(employee);
           for (Employee e : employees) {
               if (!StringUtils.isEmpty(e.getName())) {

                   if (e.getName().contains(employee.getName())) {
                       String frontEmployeeName = e.getName().replace(employee.getName(), ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_START") + employee.getName() + ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_END"));
                       e.setNameHighlight(frontEmployeeName);
                   }

               }
               if (!StringUtils.isEmpty(e.getMobilePhone())) {


                   if (e.getMobilePhone().contains(employee.getName())) {
                       String frontEmployeePhone = e.getMobilePhone().replace(employee.getName(), ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_START") + employee.getName() + ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_END"));
                       e.setMobilePhoneHighlight(frontEmployeePhone);
                   }
               }

           }

              return employees;
    }

    /**
     * Passes the filter and a result limit straight to the DAO, with no URL rewriting.
     */
    public List<Employee> openSearchList(Employee employee,Integer pageSize) {
        return employeeDao.openSearch(employee, pageSize);
    }


    /**
     * Reports true whenever the batch update returns a non-empty count array; the individual row
     * counts are not inspected.
     */
    @Override
    public boolean updateEmployeeVersion(List<Employee> employees) {
        return employeeDao.updateEmployeeVersion(employees).length > 0;
    }

    @Override
    public boolean updateEmployeeVersion(Employee employees) {
        return employeeDao.updateEmployeeVersion(employees);
    }

    @Override
    public List<Employee> getEmployeeByName(String name, Long companyId) {
        return employeeDao.getEmployeeByName(name, companyId);
    }

    public List<Employee> getEmployeeIds(Long deptId, Long companyId) {

        return employeeDao.getEmployeeIds(deptId, companyId);
    }

    /**
     * Null or empty input returns null without a query, as in getEmployees.
     */
    public List<Long> getEmployeeId(List<Long> ids) {
        if (ids != null && ids.size() > 0) {
            return employeeDao.getEmployeeId(ids);
        } else {
            return null;
        }
    }

    /**
     * Loads every employee of a company, cache first. The key is built from the company id, e.g.
     * company 7 uses "EMPLOYEE_SYNC_7_ALL_EMPLOYEE". On a miss the DAO result is loaded and
     * written to the cache. On a hit the JSON is parsed, and a parse failure falls back to the DAO
     * without rewriting the cache.
     */
    public List<Employee> getAllEmployees(Long companyId) {

        List<Employee> employees = new ArrayList<Employee>();

        //从缓存中取出所有的人员信息
        String cache = contactsCache.getString("EMPLOYEE_SYNC_" + companyId + "_ALL_EMPLOYEE");
        if (LOG.isDebugEnabled()) {
            LOG.debug("从缓存中获取所有的人员数据:{}", cache);
        }
        //缓存未命中,从数据库加载并写入缓存
        if (cache == null) {
            employees = employeeDao.getAllEmployeesByCompany(companyId);
            contactsCache.set("EMPLOYEE_SYNC_" + companyId + "_ALL_EMPLOYEE", employees);
        } else {
            //将json转对象
            try {
                employees = JSONUtil.toSimpleJavaBean(cache, new TypeReference<List<Employee>>() {
                });

            } catch (Exception e) {
                employees = employeeDao.getAllEmployeesByCompany(companyId);
            }
        }
        //同一个人添加多个部门处理
        Map<Long, Employee> data = new HashMap<Long, Employee>();
        Set<Long> employeeSet = new HashSet<Long>();
        for (Employee employee : employees) {

            // HashSet.add returns false for an id already seen, which routes later rows for the
            // same person to the merge branch.
            if (employeeSet.add(employee.getId())) {
                // A departments list already present on the first row, for example from cached
                // JSON, is kept and extended rather than replaced.
                List<Contacts> contactsList = employee.getDepartments();
                if (contactsList == null) {
                    contactsList = new ArrayList<Contacts>();
                }
                Contacts contacts = new Contacts();
                contacts.setDepartmentId(employee.getDeptId());
                contacts.setDeptName(employee.getDeptName());
                contactsList.add(contacts);
                employee.setDepartments(contactsList);
                data.put(employee.getId(), employee);
            } else {
                // The first row stored for this id is the one that collects the departments;
                // fields of later rows other than deptId and deptName are discarded.
                Employee employ = data.get(employee.getId());
                List<Contacts> contactsList = employ.getDepartments();
                if (contactsList == null) {
                    contactsList = new ArrayList<Contacts>();
                }
                Contacts contacts = new Contacts();
                contacts.setDepartmentId(employee.getDeptId());
                contacts.setDeptName(employee.getDeptName());
                contactsList.add(contacts);
                employ.setDepartments(contactsList);

                data.put(employ.getId(), employ);
            }
        }
        List<Employee> list = new ArrayList<Employee>();
        Iterator<Map.Entry<Long, Employee>> iter = data.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, Employee> entry = iter.next();
            list.add(entry.getValue());
        }

        return list;
    }

    /**
     * Deleted employees in the company and day range, each with its departments filled in
     * afterwards.
     */
    public List<Employee> searchDeleteEmployees(Long companyId,Long startDay,Long endDay) {
        List<Employee> employees = employeeDao.searchDeleteEmployees(companyId,startDay,endDay);
        this.getDeptName(employees);
        return employees;
    }

    /**
     * Issues one contactsDao query per employee and replaces any existing departments list with
     * the result.
     */
    private void getDeptName(List<Employee> employees) {
        for (Employee e : employees) {
            List<Contacts> contactsList = contactsDao.contactsList(e.getId());
            e.setDepartments(contactsList);
        }
    }
	public Employee getByUpdateStatus(String ecCode) {
		return employeeDao.getByUpdateStatus(ecCode);
	}

	/**
	 * True only when the DAO count for the company is above zero.
	 */
	public boolean isHaveEmployees(Long companyId) {
		int count = this.employeeDao.getEmployeeCount(companyId);
		if (count > 0) {
			return true;
		}

		return false;
	}

	public boolean updateEcssVersion(Employee employee) {
		return this.employeeDao.updateEcssVersion(employee);
	}

    /**
     * Writes the given sort rows, then bumps the version of the single accountId passed in, not of
     * each account in sortBean. The two updates are separate calls outside any transaction here.
     */
    @Override
    public void sort(List<EmployeeSortBean> sortBean, long accountId){
        employeeDao.updateSort(sortBean);
        //刷新员工版本号
        Employee e = new Employee();
        e.setId(accountId);
        e.setVersion(idgenClientUtil.getId());
        employeeDao.updateEmployeeVersion(e);
    }

    /**
     * Reorders the listed accounts within one department inside an "eoa" transaction. Each
     * account's sort is its list position plus one, and all share one version, e.g. accountIds
     * [30, 12, 47] in dept 4 get sorts 1, 2, 3 and the same version. Versions are written first,
     * then the sort rows.
     */
    public void sort(final EmployeeSort sort){
        TransactionTemplate.execute("eoa", new TransactionAction() {
            public void doInTransaction(TransactionStatus status) {
                long version=idgenClientUtil.getId();
                //更新构造
                List<EmployeeSortBean>  sortBeans=new ArrayList<>();
                List<Employee> employees=new ArrayList<>();
                for (int i = 0; i < sort.getAccountId().size(); i++) {
                    EmployeeSortBean bean=new EmployeeSortBean();
                    bean.setAccountId(sort.getAccountId().get(i));
                    bean.setDeptId(sort.getDeptId());
                    bean.setSort(i+1);
                    sortBeans.add(bean);
                    //版本构造
                    Employee e=new Employee();
                    e.setId(sort.getAccountId().get(i));
                    e.setVersion(version);
                    employees.add(e);
                }
                employeeDao.updateEmployeeVersion(employees);
                employeeDao.updateSort(sortBeans);
            }
        });

    }
    /**
     * Marks the employee as left through the DAO with a leave flag of 1, the leave time, a new
     * version and the remark. Within the same transaction it removes the employee's hidden-list
     * entries, work group memberships, certificates, control records, general contacts, department
     * leader and company leader entries.
     */
    public void leave(final Employee employee, final long companyId) {
             TransactionTemplate.execute("eoa", new TransactionAction() {
                 public void doInTransaction(TransactionStatus status) {
                     employeeDao.leave(1,employee.getLeaveTime(),idgenClientUtil.getId(),employee.getLeaveRemark(),employee.getId(),companyId);
                     //针对离职人员可见,不可见,所属工作组,关联的前置机处理
                     hiddenService.removeEmployee(employee.getId());
                     groupMemberService.delByAccountId(employee.getId());
                 certDao.delEmployeeCert(employee.getId());
                     controlService.delByEmployeeId(employee.getId());
                     contactService.removeContact(employee.getId());
                     contactsDao.removeDeptLeader(employee.getId());
                     leaderService.delCompanyLeader(employee.getId());
                     //发送异步
                     Map<String,String> message=new HashMap<>();
                     // Ids are sent as strings, e.g. account 101 in company 3 becomes
                     // {"accountId":"101","companyId":"3"}.
                     message.put("accountId",employee.getId()+"");
                     message.put("companyId",companyId+"");
                     // The list name comes from config key MQ_DELETE_ACCOUNT_GROUP_REDIS_TOPIC,
                     // with the given default. The push runs inside the transaction callback, so
                     // it is issued before the database changes commit.
                     redisUtil.LISTS.lpush(ConfigLoadSystem.getStringValue("MQ_DELETE_ACCOUNT_GROUP_REDIS_TOPIC","MQ:DELETE_ACCOUNT_GROUP_:TOPIC"), JSON.toJSONString(message));
                 }
             });


    }

    public List<Employee> getLeaveEmployees(Long startTime, Long endTime, String employeeName, Long companyId,List<Long> employees) {
        return employeeDao.getLeaveEmployees(startTime,endTime,employeeName,companyId,employees);
    }

    /**
     * Unlike employeeList, pageNo and pageSize get no defaults here and go straight to
     * Page.create. Image URLs are rewritten but job names are not set, and the total is read from
     * the page after the query.
     */
    public Pagination<Employee> leaveEmployeeList(Long startTime, Long endTime, String employeeName, Long companyId, Integer pageNo, Integer pageSize) {
        Page page = Page.create(pageNo, pageSize);
        List<Employee> employees = new ArrayList<Employee>();
        employees = employeeDao.getLeaveEmployees(startTime, endTime, employeeName, companyId, page);
        if (employees != null && !employees.isEmpty()) {
            for (Employee e : employees) {
                if (e != null && !StringUtils.isEmpty(e.getAvatarUrl())) {
                    String rawAvatarUrl = e.getAvatarUrl().replaceAll("\\\\", "");
                    e.setAvatarUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawAvatarUrl).toString());
                }
                if (e != null && !StringUtils.isEmpty(e.getThumbnailUrl())) {
                    String rawThumbnailUrl = e.getThumbnailUrl().replaceAll("\\\\", "");
                    e.setThumbnailUrl(new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(rawThumbnailUrl).toString());
                }
            }
        }
        Pagination pagination = new Pagination();
        pagination.setList(employees);
        pagination.setTotal(page.getTotal());
        return pagination;
    }

    public List<Employee> getEmployeeIds(Long deptId, Long companyId,Long employeeId) {
        return employeeDao.getEmployeeIds(deptId,companyId,employeeId);
    }
    public List<String> getLeader(Long deptId) {

        return employeeDao.getLeader(deptId);
    }


    public List<Employee> getAllEmployees(String search, Long companyId) {
        return employeeDao.list(search,companyId);
    }
        public List<Employee> getEmployeesByAuthId(Long authId) {
        return employeeDao.listByAuthId(authId);
    }

    //账号删除
    public void deleteEmployees(final Long companyId) {

        TransactionTemplate.execute("eoa",new TransactionAction() {
            public void doInTransaction(TransactionStatus status) {
                employeeDelDao.deleteEmployeeByCompanyId(companyId);
                employeeDelDao.deleteEmployeeAccountByCompanyId(companyId);
                // Auth ids must be read before deleteEmployeeAuthByCompanyId runs, because the
                // auth control rows are found only through these ids; once the auth rows are gone
                // they cannot be looked up.
                List<Long> employeeAuthIds=employeeDelDao.getEmployeeAuthByCompanyId(companyId);
                employeeDelDao.deleteEmployeeAuthControlByEmployeeAuthIds(employeeAuthIds);
                employeeDelDao.deleteEmployeeAuthByCompanyId(companyId);
                employeeDelDao.deleteEmployeeControlByCompanyId(companyId);
                employeeDelDao.deleteEmployeeHiddenByCompanyId(companyId);
                employeeDelDao.deleteGeneralContact(companyId);

            }
        });

    }

    /**
     * 为公司下的账号调用UIS创建IM账号并回写imid
     * @param companyId 公司id
     */
    public void bunchGenerateImid(Long companyId) {
        // Nothing happens unless IM_OPEN_FLAG equals 1; any other value goes to the else branch,
        // which only logs.
        if(ConfigLoadIM.getIntValue("IM_OPEN_FLAG")==1) {
            // Runs ten passes. Each pass reloads all of the company's accounts, requests an IM id
            // per account and batch-writes the whole list back.
            for (int i = 0; i < 10; i++) {
                List<EmployeeAccount> employeeAccounts = employeeAccountDao.getEmployeeAccountByCompanyId(companyId);
                List<Long> notImid=new ArrayList<>();
                if (null != employeeAccounts && employeeAccounts.size() > 0) {
                    for (EmployeeAccount account : employeeAccounts) {
                        //IM相关
                        try {
                            List<String> thirdaccounts = new ArrayList<>();
                            thirdaccounts.add(String.valueOf(account.getId()));
                            // The UIS client is called with a one-element list holding this
                            // account's id, and the returned map is read by that same id string.
                            Map<String, String> imMap = uisClient.importThirdPartyAccount(thirdaccounts);
                            if (null != imMap && !imMap.isEmpty()) {
                                account.setImCreateTime(System.currentTimeMillis());
                                account.setImId(imMap.get(String.valueOf(account.getId())));
                                LOG.debug("开始更新EmployeeAccount账户im账户{}", imMap.get(String.valueOf(account.getId())));
                                LOG.debug("开始更新EmployeeAccount账户im账户{}结果:{}", imMap.get(String.valueOf(account.getId())));
                            } else {
                                // A null or empty reply leaves imId unset and records the account
                                // id; an exception is logged and the loop moves on to the next
                                // account.
                                notImid.add(account.getId());
                                LOG.warn("创建IM账户失败请排查创建失败原因");
                            }
                        } catch (Exception e) {
                            LOG.error("im模块调用出现异常", e);
                        }

                    }
                }
                // The failed ids are logged as a JSON array, e.g. [3,8], once per pass.
                LOG.error("imid 生成失败用户id{}",JSON.toJSONString(notImid));
                LOG.debug("开始更新EmployeeAccount账户im账户{}");
                // Every loaded account is written back, including those whose imId was not set in
                // this pass.
                int[] result = employeeAccountDao.updateEmployIMAccount(employeeAccounts);
                LOG.debug("开始更新EmployeeAccount账户im账户{}结果:{}", result);
            }
        }else{
            LOG.debug("不存在没有im值的人员");
        }
    }
}
