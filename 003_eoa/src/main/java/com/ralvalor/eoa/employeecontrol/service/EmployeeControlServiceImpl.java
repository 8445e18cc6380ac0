/*
 * Keeps each employee's department-control record and tells a follow-list consumer, through a
 * Redis list, when that employee stops controlling some departments. The array form of save gives
 * each employee id its own EmployeeHandler on one shared cached thread pool and blocks on a
 * CountDownLatch until every handler has counted down. Each handler replaces the employee's record
 * and then queues RemoveOld on the same pool, which compares the department sets from before and
 * after the change. update does the same comparison synchronously. The delete paths also remove
 * the employee's job-auth rows through IJobAuthControlService.
 */
package com.ralvalor.eoa.employeecontrol.service;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.dao.ContactsDao;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.dao.DeptDao;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.dao.EmployeeDao;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.dao.IEmployeeControlDao;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.ArrayUtils;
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
 * 操作实现
 *
 */
@Repository("employeeControlServiceImpl")
public class EmployeeControlServiceImpl implements IEmployeeControlService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IEmployeeControlDao dao;

    @Autowired
    private DeptDao deptDao;

    @Autowired
    private EmployeeDao employeeDao;

    @Autowired
    private ContactsDao contactsDao;

    /**
     * Used only through LISTS.lpush, which pushes JSON follow-list messages onto the head of a
     * Redis list.
     */
    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private DeptService deptService;

    /**
     * Called on every delete path so that an employee losing their control record also loses their
     * job-auth rows.
     */
    @Autowired
    private IJobAuthControlService jobAuthControlService;

    public String echo(String echo) {
        return echo;
    }

    /**
     * Holds one static cached thread pool that every array save call and every RemoveOld task
     * share, so all of that background work runs on the same pool.
     */
    static class Executor {

        public final static ExecutorService executorService = Executors.newCachedThreadPool();

        /**
         * Synchronized, but it only returns the same static final instance each time.
         */
        public synchronized static ExecutorService getSerivce() {
            return executorService;
        }

    }

    /**
     * Extends Thread but is handed to the pool as a Runnable and never started on its own; it
     * handles one employee id from the array save.
     */
    class EmployeeHandler extends Thread {
        private String splitId;
        private IEmployeeControlDao dao;
        private ContactsDao contactsDao;
        private EmployeeControl employeeControl;
        /**
         * Shared with every handler of the same save call; each handler counts it down exactly
         * once, in its finally block.
         */
        private CountDownLatch latch;

        public EmployeeHandler(String splitId, IEmployeeControlDao dao, ContactsDao contactsDao, EmployeeControl
                employeeControl, CountDownLatch latch) {
            this.splitId = splitId;
            this.dao = dao;
            this.contactsDao = contactsDao;
            this.employeeControl = employeeControl;
            this.latch = latch;
        }

        /**
         * Parses the id and captures the departments the employee controls before the change. It
         * then builds a fresh record from the shared template, deletes the old rows, saves the new
         * one and schedules the comparison.
         */
        public void run() {
            if (logger.isDebugEnabled()) {
                logger.debug("------------splitId:{}---------", splitId);
            }

            try {
                // Blank ids do no work, but the finally block still counts them down, so save does
                // not wait on them forever.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(this.splitId)) {
                    // A non-numeric id throws NumberFormatException here; it is caught below,
                    // logged, and the latch is still released.
                    Long employeeId = Long.parseLong(this.splitId);
                    // Read before the delete below so that RemoveOld can tell which departments
                    // were dropped.
                    List<Long> oldDeptIdList = dao.getDeptByEmployee(employeeId);
                    if (logger.isDebugEnabled())
                        logger.debug("之前管辖的部门ID集合{}", JSON.toJSONString(oldDeptIdList));
                    EmployeeControl employeeControl1 = new EmployeeControl();
                    employeeControl1.setEmployeeId(employeeId);
                    employeeControl1.setCompanyId(this.employeeControl.getCompanyId());
                    employeeControl1.setControlType(this.employeeControl.getControlType());
                    employeeControl1.setCreateTime(System.currentTimeMillis());
                    employeeControl1.setModifyTime(System.currentTimeMillis());
                    employeeControl1.setDeleteFlag(0);

                    // Only control type 3 with a non-empty department list gets controlDepts and
                    // the reduced top-level list; any other type is saved without department
                    // fields.
                    if (this.employeeControl.getControlType() == 3 && !StringUtils.isEmpty(this.employeeControl
                            .getControlDepts())) {
                        employeeControl1.setControlDepts(this.employeeControl.getControlDepts());
                        String controlDeptsChildren = getControlDeptsChildren(this.employeeControl
                                .getControlDepts(), this.employeeControl.getCompanyId());
                        employeeControl1.setControlDeptsChildren(controlDeptsChildren);
                    }
                    // Deleting first makes the new record replace whatever the employee held
                    // before, instead of adding to it.
                    dao.delByEmployeeId(employeeId);
                    this.dao.save(employeeControl1);
                    // Runs asynchronously; the latch does not wait for it, so the Redis message
                    // can be pushed after save has returned.
                    Executor.getSerivce().execute(new RemoveOld(this.dao, employeeId, oldDeptIdList,
                            this.contactsDao));
                }
            } catch (Exception e) {
                logger.error("处理审批范围出错: {}", e.getMessage());
            } finally {
                if (logger.isDebugEnabled()) {
                    logger.debug("------------splitId:{}---------", splitId);
                }

                // Counting down in finally keeps save from blocking forever when a handler throws.
                this.latch.countDown();
            }
        }
    }

    /**
     * Compares an employee's controlled departments after a save with the list captured before it,
     * and publishes the employees of any dropped department.
     */
    class RemoveOld extends Thread {
        private IEmployeeControlDao dao;
        private long employeeId;
        private List<Long> oldDeptIdList;
        private ContactsDao contactsDao;

        public RemoveOld(IEmployeeControlDao dao, long employeeId, List<Long> oldDeptIdList, ContactsDao
                contactsDao) {
            this.dao = dao;
            this.employeeId = employeeId;
            this.oldDeptIdList = oldDeptIdList;
            this.contactsDao = contactsDao;
        }

        public void run() {
            // Reads the list again after the handler's save, so this reflects the new record.
            List<Long> newDeptIdList = dao.getDeptByEmployee(employeeId);

            if (logger.isDebugEnabled())
                logger.debug("现在管辖的部门ID集合{}", JSON.toJSONString(newDeptIdList));

            List<Long> oldDeptIdListBackup = new ArrayList<>(oldDeptIdList);
            List<Long> employeeIdList = new ArrayList<>();
            if (oldDeptIdList != null && oldDeptIdList.size() > 0) {
                // retainAll leaves the copy holding only departments in both lists, and removeAll
                // then strips those from the old list, leaving only the dropped ones; for old
                // [1,2,3] and new [2,4], the copy becomes [2] and old becomes [1,3], while the
                // added 4 is ignored.
                oldDeptIdListBackup.retainAll(newDeptIdList);
                oldDeptIdList.removeAll(oldDeptIdListBackup);
                if (logger.isDebugEnabled())
                    logger.debug("减少的部门ID集合{}", oldDeptIdList);
            }
            // Nothing is pushed when no department was dropped.
            if (oldDeptIdList != null && oldDeptIdList.size() > 0) {
                // Fetches the employees of all dropped departments in one list-based DAO call,
                // where update queries department by department.
                employeeIdList.addAll(contactsDao.getEmployeeByDept(oldDeptIdList));
                String channel = ConfigLoadSystem.getStringValue("MQ_ACCOUNT_FOLLOW_REDIS_TOPIC",
                        "MQ:ACCOUNT_FOLLOW:TOPIC");
                Map<String, Object> message = new HashMap<>();
                message.put("accountId", employeeId);
                message.put("followAccountIdList", employeeIdList);
                if (logger.isDebugEnabled())
                    logger.debug("关注列表需要删除的人员ID集合{}", JSON.toJSON(employeeIdList));
                // The message is JSON with accountId set to the controlling employee and
                // followAccountIdList set to the employees to drop from their follow list.
                redisUtil.LISTS.lpush(channel, JSON.toJSONString(message));
                if (logger.isDebugEnabled())
                    logger.debug("开始向redis:{}放入信息为:{}", channel, JSON.toJSONString(message));
            }
        }
    }

    /**
     * Fans the ids in split out to the pool, one handler each, all sharing the template
     * employeeControl and one latch sized to the array length.
     */
    public void save(final EmployeeControl employeeControl, String[] split) {
        // An empty array gives a zero latch, so await returns at once and nothing is saved.
        CountDownLatch latch = new CountDownLatch(split.length);
        List<EmployeeHandler> listWorker = new ArrayList<>();

        for (int i = 0; i < split.length; i++) {
            EmployeeHandler worker = new EmployeeHandler(split[i], this.dao, this.contactsDao,
                    employeeControl, latch);
            listWorker.add(worker);
        }

        for (EmployeeHandler doWork : listWorker) {
            Executor.getSerivce().execute(doWork);
        }

        try {
            // Blocks the caller until every handler has counted down; if interrupted, it logs and
            // returns without waiting further.
            latch.await();
        } catch (Exception e) {
            this.logger.error("处理审批范围出错: {}", e.getMessage());
        }

    }

    public void save(List<EmployeeControl> employeeControls) {
        this.dao.save(employeeControls);
    }

    /**
     * Synchronous version of the handler-plus-RemoveOld flow: it snapshots departments, updates,
     * snapshots again and publishes the employees of dropped departments.
     */
    public void update(EmployeeControl employeeControl) {
        // 操作数据库前的部门集合
        List<Long> oldDeptIdList = dao.getDeptByEmployee(employeeControl.getEmployeeId());
        if (logger.isDebugEnabled())
            logger.debug("之前管辖的部门ID集合{}", JSON.toJSONString(oldDeptIdList));
        this.dao.update(employeeControl);
        // 操作数据库后的部门集合
        List<Long> newDeptIdList = dao.getDeptByEmployee(employeeControl.getEmployeeId());
        if (logger.isDebugEnabled())
            logger.debug("现在管辖的部门ID集合{}", JSON.toJSONString(newDeptIdList));
        // The copy becomes the intersection of old and new, so the original old list can then be
        // reduced to the dropped departments; for old [5,6] and new [6], the copy is [6] and old
        // ends as [5].
        List<Long> oldDeptIdListBackup = new ArrayList<>(oldDeptIdList);
        List<Long> employeeIdList = new ArrayList<>();
        /**
         * 少的减掉，多的不处理
         */
        oldDeptIdListBackup.retainAll(newDeptIdList);
        oldDeptIdList.removeAll(oldDeptIdListBackup);
        if (logger.isDebugEnabled())
            logger.debug("减少的部门ID集合{}", JSON.toJSONString(oldDeptIdList));
        if (oldDeptIdList != null && oldDeptIdList.size() > 0) {
            // 循环部门集合查询到所有人员
            for (Long deptId : oldDeptIdList) {
                // Queried once per dropped department; an employee who sits in two dropped
                // departments is added twice.
                List<Long> forEmployeeIdList = contactsDao.getEmployeeByDept(deptId);
                employeeIdList.addAll(forEmployeeIdList);
            }
            // 通知im删除关注列表
            String channel = ConfigLoadSystem.getStringValue("MQ_ACCOUNT_FOLLOW_REDIS_TOPIC",
                    "MQ:ACCOUNT_FOLLOW:TOPIC");
            Map<String, Object> message = new HashMap<>();
            message.put("accountId", employeeControl.getEmployeeId());
            message.put("followAccountIdList", employeeIdList);
            if (logger.isDebugEnabled())
                logger.debug("关注列表需要删除的人员ID集合{}", JSON.toJSON(employeeIdList));
            redisUtil.LISTS.lpush(channel, JSON.toJSONString(message));
            if (logger.isDebugEnabled())
                logger.debug("开始向redis:{}放入信息为:{}", channel, JSON.toJSONString(message));
        }
    }

    public EmployeeControl get(Long id) {
        return this.dao.get(id);
    }

    /**
     * page.getTotal() is read after the DAO query, because that query call is what fills the
     * page's total.
     */
    public Pagination<EmployeeControl> list(String search, Long companyId, Integer pageNo, Integer pageSize) {
        // 调用工具类创建分页查询对象
        Page page = Page.create(pageNo, pageSize);
        // 分页查询
        List<EmployeeControl> employeeControlList = this.dao.list(search, companyId, page);

        // 封装返回数据
        Pagination pagination = new Pagination();
        pagination.setList(employeeControlList);
        pagination.setTotal(page.getTotal());
        return pagination;
    }

    public List<EmployeeControl> list(String search, Long companyId) {
        List<EmployeeControl> employeeControlList = this.dao.list(search, companyId);
        return employeeControlList;
    }

    /**
     * Deletes one control row by id and the job-auth rows by employee id, with no follow-list
     * message and outside any transaction.
     */
    public void del(Long id, Long employeeId) {
        this.dao.del(id);

        // 删除上岗审批
        this.jobAuthControlService.delByEmployeeId(employeeId);
    }

    /**
     * For each id that still has a row, it pushes a message whose followAccountIdList is null,
     * deletes the row and removes the employee's job-auth rows. Ids with no row are skipped in the
     * loop, and the batch delete then runs over the whole list.
     */
    public void del(List<Long> controlIdList) {
        for (Long controlId : controlIdList) {
            EmployeeControl employeeControl = dao.get(controlId);
            if (employeeControl != null) {
                // 通知im删除关注列表
                String channel = ConfigLoadSystem.getStringValue("MQ_ACCOUNT_FOLLOW_REDIS_TOPIC",
                        "MQ:ACCOUNT_FOLLOW:TOPIC");
                Map<String, Object> message = new HashMap<>();
                message.put("accountId", employeeControl.getEmployeeId());
                message.put("followAccountIdList", null);
                redisUtil.LISTS.lpush(channel, JSON.toJSONString(message));
                if (logger.isDebugEnabled())
                    logger.debug("开始向redis:{}放入信息为:{}", channel, JSON.toJSONString(message));
                dao.del(controlId);
                // 删除上岗审批
                this.jobAuthControlService.delByEmployeeId(employeeControl.getEmployeeId());
            }
        }
        this.dao.del(controlIdList);
    }

    /**
     * Runs the control delete and the job-auth delete in one transaction on the eoa data source;
     * the Redis push comes after both, inside the same callback.
     */
    @Override
    public void delByEmployeeId(final Long employeeId) {

        TransactionTemplate.execute("eoa", new TransactionAction() {

            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {
                dao.delByEmployeeId(employeeId);
                //删除上岗审批
                jobAuthControlService.delByEmployeeId(employeeId);
                //通知im删除关注列表
                String channel = ConfigLoadSystem.getStringValue("MQ_ACCOUNT_FOLLOW_REDIS_TOPIC",
                        "MQ:ACCOUNT_FOLLOW:TOPIC");
                Map<String, Object> message = new HashMap<>();
                message.put("accountId", employeeId);
                message.put("followAccountIdList", null);
                redisUtil.LISTS.lpush(channel, JSON.toJSONString(message));
                if (logger.isDebugEnabled())
                    logger.debug("开始向redis:{}放入信息为:{}", channel, JSON.toJSONString(message));
            }
        });
    }

    public EmployeeControl getByEmployeeId(Long employeeId) {
        return this.dao.getByEmployeeId(employeeId);
    }

    public List<Dept> getDeptList(Long deptId, Long companyId) {
        return this.deptDao.getSunDeptList(deptId, companyId);
    }

    public List<Employee> getEmployeeList(Long deptId, Long employeeId) {
        return this.employeeDao.employeeList(deptId, employeeId);
    }

    public List<EmployeeControl> list(EmployeeControl employeeControl) {
        return this.dao.list(employeeControl);
    }

    /**
     * Fills display fields by control type. Types 1 and 2 take their description from config keys
     * CONTROL_TYPE_1 and CONTROL_TYPE_2. Type 3 resolves the listed department ids to names. Any
     * other type has names and description cleared to null.
     */
    public EmployeeControl getEmployeeControl(EmployeeControl employeeControl) {
        String controlDeptName = "";
        if (employeeControl.getControlType() == 1) {
            employeeControl.setControlDesc(ConfigLoadSystem.getStringValue("CONTROL_TYPE_1"));
        } else if (employeeControl.getControlType() == 2) {
            employeeControl.setControlDesc(ConfigLoadSystem.getStringValue("CONTROL_TYPE_2"));
        } else if (employeeControl.getControlType() == 3) {
            List<Map<String, Object>> controlDept = new ArrayList<Map<String, Object>>();
            if (!StringUtils.isEmpty(employeeControl.getControlDepts())) {
                // Every element must parse as a long; a non-numeric element throws
                // NumberFormatException to the caller.
                String[] split = employeeControl.getControlDepts().split(",");
                List<Long> ids = new ArrayList<Long>();
                if (logger.isDebugEnabled())
                    logger.debug("employeeControl.getControlDepts():{}", employeeControl.getControlDepts());
                if (logger.isDebugEnabled())
                    logger.debug("split:{}", JSON.toJSON(split));
                if (!ArrayUtils.isEmpty(split)) {
                    for (String s : split) {
                        ids.add(Long.parseLong(s));
                    }
                    if (logger.isDebugEnabled())
                        logger.debug("ids:{}", JSON.toJSON(ids));
                    // Passes the ids both as a list and joined; ids [5,7] give the string "5,7".
                    List<Dept> depts = this.deptDao.getDeptById(ids, Joiner.on(",").join(ids));
                    if (depts != null && depts.size() > 0) {
                        for (Dept dept : depts) {
                            Map<String, Object> deptMap = new HashMap<String, Object>();
                            if (logger.isDebugEnabled())
                                logger.debug("dept:{}", JSON.toJSON(dept));
                            if (dept != null) {
                                // Builds a comma-joined name string, so departments named A then B
                                // give "A,B", and adds a {deptId, deptName} map for each non-null
                                // department.
                                if (!StringUtils.isEmpty(controlDeptName)) {
                                    controlDeptName = controlDeptName + ',' + dept.getName();
                                } else {
                                    controlDeptName = dept.getName();
                                }
                                deptMap.put("deptId", dept.getId());
                                deptMap.put("deptName", dept.getName());
                                controlDept.add(deptMap);
                            }
                        }
                    }

                }
            }
            // For type 3 with no departments, the names and description end up as an empty string
            // and controlDept as an empty list, not null.
            employeeControl.setControlDeptNames(controlDeptName);
            employeeControl.setControlDesc(controlDeptName);
            employeeControl.setControlDept(controlDept);
        } else {
            employeeControl.setControlDeptNames(null);
            employeeControl.setControlDesc(null);
        }
        return employeeControl;
    }

    public List<Long> getDeptByEmployee(Long employeeId) {
        return this.dao.getDeptByEmployee(employeeId);
    }

    public List<Long> getEmployeeByDept(Long deptId) {
        return this.contactsDao.getEmployeeByDept(deptId);
    }

    /**
     * Reduces a comma list of department ids to the top-most ones and returns them comma-joined. A
     * department counts as a root when its parent is not in the list, and a root is then dropped
     * if its code sits under another root's code. Departments with a null parent are never kept.
     */
    public String getControlDeptsChildren(String controlDepts, Long companyId) {

        String controlDeptsChildren = "";
        List<Long> deptIdList = new ArrayList<Long>();
        List<Long> rootDeptIdList = new ArrayList<Long>();
        // Callers must pass a non-blank string; an empty string splits to one empty element, which
        // Long.parseLong rejects.
        String[] controlDeptArray = controlDepts.split(",");
        if (!ArrayUtils.isEmpty(controlDeptArray)) {
            for (String controlDept : controlDeptArray) {
                deptIdList.add(Long.parseLong(controlDept));
            }
        }

        List<String> codeList = new ArrayList<String>();
        if (deptIdList != null && deptIdList.size() > 0) {
            List<Dept> depts = deptService.getDepts(deptIdList, companyId);
            if (depts != null) {
                for (Dept dept : depts) {
                    // Example: with ids 10 and 11, where 11's parent is 10, only 10 becomes a
                    // root; 11 is covered by its parent being in the list.
                    if (dept != null && dept.getParentId() != null) {
                        if (!deptIdList.contains(dept.getParentId())) {
                            codeList.add(dept.getCode());
                            rootDeptIdList.add(dept.getId());
                        }
                    }
                }
            }
        }

        List<Long> resultList = new ArrayList<Long>();
        resultList.addAll(rootDeptIdList);
        // Fetches each root again to read its code and compares it against every root code,
        // including its own; its own code never matches because of the trailing "#".
        for (Long rootId : rootDeptIdList) {
            Dept dept = this.deptService.getDept(rootId);
            for (String code : codeList) {
                // Uses path-prefix matching. A code that starts with another root's code plus "#"
                // is treated as nested under it.
                if (dept.getCode().startsWith(code + "#")) {
                    // rootId is a Long, so this calls remove(Object) and drops that id rather than
                    // an index. Example: roots 10 (code "1#10") and 12 (code "1#10#5#12") leave
                    // only 10.
                    resultList.remove(rootId);
                    break;
                }
            }
        }

        // Joins the ids with commas; no remaining roots give an empty string.
        for (Long resultId : resultList) {
            if (!StringUtils.isEmpty(controlDeptsChildren)) {
                controlDeptsChildren = controlDeptsChildren + ',' + resultId;
            } else {
                controlDeptsChildren = resultId + "";
            }
        }
        return controlDeptsChildren;
    }

    public List<Long> getByDeptId(Long deptId,Long companyId){
        return this.dao.getByDeptId(deptId, companyId);
    }

    @Override
    public List<Long> getEmployeeIds(Long companyId) {
        return dao.getEmployeeIds(companyId);
    }

}
