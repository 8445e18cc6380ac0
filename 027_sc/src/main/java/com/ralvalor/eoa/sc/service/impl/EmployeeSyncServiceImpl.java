/*
 * Pulls employee records from a remote person query endpoint page by page and mirrors them into
 * local employee accounts, jobs and certificate records. syncEmployee drives the loop: it picks
 * the update sequence to resume from, posts a request and maps each returned person into an
 * EmployeeAccount. It resolves departments through DeptService, running a department sync when one
 * is missing, and routes each account to add, update or delete by its update type. Adds and
 * deletes are collected per page and written in batches, while updates are written one at a time.
 * Removed certificates and deleted accounts lead to unbind pushes through sendMsg and push, and
 * delEmployee also clears Redis login state and removes IM accounts.
 */
package com.ralvalor.eoa.sc.service.impl;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.cert.bean.UnBindDevicePush;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.bean.EmployeeSortBean;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeejob.bean.EmployeeJob;
import com.ralvalor.eoa.employeejob.service.IEmployeeJobService;
import com.ralvalor.eoa.im.conf.ConfigLoadIM;
import com.ralvalor.eoa.im.rpcserver.UisClient;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.sc.bean.SyncEmployeeRequestBean;
import com.ralvalor.eoa.sc.bean.SyncEmployeeResponseBean;
import com.ralvalor.eoa.sc.bean.TEcssPerson;
import com.ralvalor.eoa.sc.bean.TEcssPersonCert;
import com.ralvalor.eoa.sc.bean.TEcssPersonDept;
import com.ralvalor.eoa.sc.bean.TEcssPersonMobile;
import com.ralvalor.eoa.sc.client.HttpClient;
import com.ralvalor.eoa.sc.service.IDepartmentSyncService;
import com.ralvalor.eoa.sc.service.IEmployeeSyncService;
import com.ralvalor.eoa.sync.bean.TSyncCertInfo;
import com.ralvalor.eoa.sync.service.ISyncCertInfoService;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.PinYinUtil;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.platform.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 描述:
 * 人员信息：同步人员
 *
 */
@Service
public class EmployeeSyncServiceImpl implements IEmployeeSyncService {
    private Logger LOG = LoggerFactory.getLogger(EmployeeSyncServiceImpl.class);

    /**
     * Fixed push header values; they are read only by push and sent unchanged with every unbind
     * message.
     */
    private static final String APP_ID = "-3";
    private static final Integer APP_TYPE = 0;
    private static final String APP_SN = "";
    /**
     * operator and unbind fill the UnBindDevicePush body built in sendMsg; unbind 0 is the unbind
     * action.
     */
    private static final Integer operator = 2;
    private static final Integer unbind = 0;//0-解绑

    // 人员同步步长
    private static final int SYNC_STEP = 500;

    /**
     * 同步人员的接口地址
     */
    private static final String SYNC_EMPLOYEE_URI = "/emm-web/api/person/query.do";


    @Autowired
    private EmployeeService employeeService;

    /**
     * Called whenever a person's main or part-time department is not found locally, after which
     * the lookup is retried once.
     */
    @Autowired
    private IDepartmentSyncService deptSyncService;

    @Autowired
    private DeptService deptService;

    @Autowired
    private EmployeeAccountService employeeAccountService;

    @Autowired
    private ISyncCertInfoService syncCertService;

    @Autowired
    private IEmployeeJobService jobService;

    /**
     * Its EMPLOYEE_SYNC_ entry for the company is dropped after every processed page.
     */
    @Autowired
    private ContactsCache contactsCache;

    /**
     * Used only in delEmployee, to reset the password error counter and expire online tokens of
     * deleted accounts.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Used only in delEmployee to remove IM accounts when IM is enabled.
     */
    @Autowired
    private UisClient uisClient;

    @Autowired
    protected PushProxyService pushProxyService;

    /**
     * 描述:  按更新序列分页获取需要同步的人员信息，每次500条；
     * 非第一次同步时，循环次数超过上限后结束
     */
    @Override
    public void syncEmployee(String ecCode, long companyId) throws Exception {
        // The endpoint is the configured base address with the fixed query path appended.
        String url = ConfigLoadSystem.getStringValue("ECSS_SYNC_URL", "") + SYNC_EMPLOYEE_URI;
        if (LOG.isDebugEnabled()) {
            LOG.debug("人员同步的URL为：{}................", url);
        }
        // first is true while no stored update sequence exists; it makes updates count as adds and
        // deletes be ignored. count is the number of pages already processed.
        boolean first = false;
        int count = 0;
        // Highest update sequence seen in earlier pages; it is the resume point only while no
        // stored sequence exists.
        Long pageLastStatus = null;

        while (true) {
            // 获取已同步的最大更新序列
            Employee employee = employeeService.getByUpdateStatus(ecCode);
            // A new client and request are built on each pass, so every page is a separate post.
            String appId = ConfigLoadSystem.getStringValue("ECSS_APPID", "");
            HttpClient client = new HttpClient(url, appId);
            SyncEmployeeRequestBean request = new SyncEmployeeRequestBean();
            request.setEcCode(ecCode);
            // 第一次同步数据
            if (employee == null || employee.getLastUpdateStatus() == null) {
                // On the first pass pageLastStatus is null, so the query starts at 0; later
                // first-mode passes continue from the highest sequence of the previous page.
                request.setLastUpdateStatus(pageLastStatus == null ? 0L : pageLastStatus);
                first = true;
            } else {
                request.setLastUpdateStatus(employee.getLastUpdateStatus());
                first = false;
            }
            // Outside first mode the loop stops once more than five pages have been handled: count
            // is 6 when the seventh pass reaches this check. In first mode no page limit applies,
            // and the loop ends only on a failed or empty response.
            if (!first && count > 5) {
                break;
            }
            request.setPageSize(SYNC_STEP);

            String result = client.post(JSON.toJSONString(request));
            if (LOG.isDebugEnabled()) {
                LOG.debug("访问 URI:{},参数：{} 同步人员返回数据：{}", url, JSON.toJSONString(request), result);
            }
            SyncEmployeeResponseBean response = JSONUtil.toSimpleJavaBean(result,
                    new TypeReference<SyncEmployeeResponseBean>() {
                    });

            // A failed response ends the whole sync; earlier pages stay written.
            if (!response.getSuccess()) {
                LOG.error("同步人员失败, 异常码：{}, 异常信息：{}", response.getCode(), response.getMsg());
                break;
            }


            List<TEcssPerson> personList = response.getData();
            // 待新增、待删除的人员
            List<EmployeeAccount> addList = new ArrayList<>();
            List<EmployeeAccount> delList = new ArrayList<>();
            List<Long> delIds = new ArrayList<>();
            // 如果人员数据为空
            if (personList == null || personList.size() <= 0) {
                break;
            }
            // Every person raises pageLastStatus, including persons that are skipped further down,
            // so skipped records are not asked for again in first mode.
            for (TEcssPerson person : personList) {
                if (person.getLastUpdateStatus() != null && (pageLastStatus == null || person.getLastUpdateStatus() > pageLastStatus)) {
                    pageLastStatus = person.getLastUpdateStatus();
                }

                EmployeeAccount account = new EmployeeAccount();
                account.setCompanyId(companyId);
                account.setName(person.getName());
                if (StringUtils.isNotBlank(person.getName())) {
                    account.setNameFullPinyin(PinYinUtil.getFullSpell(person.getName()));
                    account.setNameShortPinyin(PinYinUtil.getFirstSpell(person.getName()));
                }
                account.setLandLine(person.getPhone());

                // 人员和部门的关系 通过主部门
                Dept dept = deptService.getByUpdateStatus(ecCode, person.getDeptId());
                // Unknown main department: a full department sync runs, then one more lookup; if
                // it still fails the account keeps no department from this step.
                if (dept == null || dept.getId() == null) {
                    // 进行部门同步
                    deptSyncService.syncDept(ecCode, companyId);

                    dept = deptService.getByUpdateStatus(ecCode, person.getDeptId());
                    if (dept == null || dept.getId() == null) {
                        LOG.error("同步过来的人员的部门ID数据不存在 :{}.......", person.getDeptId());
                    } else {
                        // The main department becomes a one-element array; part-time departments
                        // below can replace it.
                        Long[] deptId = {dept.getId()};
                        account.setDepartmentIds(deptId);
                    }
                } else {
                    Long[] deptId = {dept.getId()};
                    account.setDepartmentIds(deptId);
                }

                //兼职部门
                if (person.getPersonDepts() != null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("同步过来的部门数据为：{}...............", JSON.toJSONString(person.getPersonDepts()));
                    }
                    List<Long> depId = new ArrayList<>();
                    List<EmployeeSortBean> sortBeans = new ArrayList<>();
                    // Each part-time department is resolved the same way, and each miss runs its
                    // own full department sync. Departments that stay missing are skipped by the
                    // continue, so they get neither an id nor a sort entry.
                    for (TEcssPersonDept personDept : person.getPersonDepts()) {
                        Dept dep = deptService.getByUpdateStatus(ecCode, personDept.getDeptId());
                        if (dep == null || dep.getId() == null) {
                            // 进行部门同步
                            deptSyncService.syncDept(ecCode, companyId);

                            dep = deptService.getByUpdateStatus(ecCode, personDept.getDeptId());
                            if (dep == null || dep.getId() == null) {
                                LOG.error("同步过来的人员的部门ID数据不存在 :{}.......", personDept.getDeptId());
                                continue;
                            } else {
                                depId.add(dep.getId());
                            }
                        } else {
                            depId.add(dep.getId());
                        }
                        // 处理兼职部门排序
                        EmployeeSortBean sortBean = new EmployeeSortBean();
                        sortBean.setDeptId(dep.getId());
                        // A missing sort becomes 999.
                        sortBean.setSort(personDept.getSort() == null ? 999 : personDept.getSort());
                        sortBeans.add(sortBean);
                    }
                    account.setDeptSort(sortBeans);
                    // When at least one part-time department resolved, the array holds only those
                    // ids, replacing the main department id set above.
                    if (!depId.isEmpty()) {
                        account.setDepartmentIds(depId.toArray(new Long[depId.size()]));
                    }
                }

                // A person with no resolved department is logged and dropped for this page, though
                // its sequence has already been counted in pageLastStatus.
                if (account.getDepartmentIds() == null || account.getDepartmentIds().length < 1) {
                    LOG.error("没有获取到人员的部门数据.............{}， person: {}", JSON.toJSONString(account), JSON.toJSONString(person));
                    continue;
                }

                account.setEcCode(ecCode);
                if (person.getSort() != null) {
                    // The sort value is turned into a string and parsed as a long.
                    account.setSort(Long.parseLong(person.getSort() + ""));
                }

                account.setCreateTime(System.currentTimeMillis());
                account.setEntrydate(person.getTime());
                account.setIdentify(person.getIdentify());
                account.setLastUpdateStatus(person.getLastUpdateStatus());
                // Only the first listed email is kept.
                if (!person.getPersonEmails().isEmpty()) {
                    account.setEmail(person.getPersonEmails().get(0).getEmail());
                }

                if (!person.getPersonMobiles().isEmpty()) {
                    // Type 1 fills the mobile phone and type 0 the extended phone; a later entry
                    // of the same type overwrites an earlier one, and other types are ignored.
                    for (TEcssPersonMobile mobile : person.getPersonMobiles()) {
                        if (mobile.getType() == 1) {
                            account.setMobilePhone(mobile.getMobile());
                        }
                        if (mobile.getType() == 0) {
                            account.setExtendedPhone(mobile.getMobile());
                        }
                    }
                }
                account.setFax(person.getFax());
                account.setOfficeLocation(person.getOfficeLocation());

                account.setGender(person.getGender());

                // 岗位信息
                if (!StringUtils.isEmpty(person.getJobName())) {
                    // StringUtils.split treats adjacent commas as one separator, so "A,,B" yields
                    // A and B. Each name is looked up per company, and an unknown name is saved as
                    // a new job with sort 999. The ids are joined back into a string such as
                    // "12,15".
                    String[] jobNames = StringUtils.split(person.getJobName(), ",");
                    List<Long> jobIds = new ArrayList<>();
                    for (String jobName : jobNames) {
                        EmployeeJob job = jobService.get(companyId, jobName);
                        if (job == null) {
                            job = new EmployeeJob();
                            job.setCompanyId(companyId);
                            job.setCreateTime(System.currentTimeMillis());
                            job.setJobName(jobName);
                            job.setSort(999l);
                            long jobId = jobService.save(job);
                            jobIds.add(jobId);
                        } else {
                            jobIds.add(job.getId());
                        }
                    }
                    if (jobIds.size() > 0) {
                        account.setJobId(Joiner.on(",").join(jobIds));
                    }
                }
                account.setJobNumber(person.getJobNumber());
                account.setTechTitle(person.getTechTitle());

                // 同步证书信息
                List<TSyncCertInfo> syncCertInfos = new ArrayList<>();
                if (person.getPersonCerts() != null) {
                    for (TEcssPersonCert cert : person.getPersonCerts()) {
                        TSyncCertInfo info = new TSyncCertInfo();
                        // Same-named properties are copied from the incoming certificate; identify
                        // is then set from the person so every record carries the person's
                        // identity.
                        BeanUtils.copyProperties(cert, info);
                        info.setIdentify(person.getIdentify());
                        syncCertInfos.add(info);
                    }
                }
                account.setSyncCertInfos(syncCertInfos);

                // A person without an update sequence is built but never stored.
                if (person.getLastUpdateStatus() == null) {
                    LOG.error("---------ESSS 更新序列为null--------");
                    continue;
                }
                // Every type except delete (3) needs a main mobile number. Without one the person
                // is skipped, but the stored sync marker is still moved to this person's sequence
                // so the next pass starts past it.
                if (person.getLastUpdateType() != 3) {
                    if (StringUtils.isBlank(account.getMobilePhone())) {
                        LOG.error("同步过来的人员主手机号mobile为空...............,{}", JSON.toJSONString(person));
                        employee = employeeService.getByUpdateStatus(ecCode);
                        if (employee != null) {
                            employee.setLastUpdateStatus(person.getLastUpdateStatus());
                            employeeService.updateEcssVersion(employee);
                        }
                        continue;
                    }
                }
                // 1 adds, 2 updates and 3 deletes; any other value leaves the account unused. A
                // continue inside a case moves on to the next person rather than leaving the
                // switch.
                switch (person.getLastUpdateType()) {
                    case 1: {
                        // 新增 人员信息
                        account.setDeleteFlag(0);
                        account.setStatus(1);
                        account.setLeaveStatus(0);
                        addList.add(account);
                        break;
                    }
                    case 2: {
                        //更新人员信息
                        account.setModifyTime(person.getUpdateTime());
                        account.setDeleteFlag(0);
                        account.setStatus(1);
                        account.setLeaveStatus(0);
                        // 第一次同步 直接作为新增人员
                        if (first) {
                            addList.add(account);
                            continue;
                        }
                        // An update for an identity with no local account is queued as an add.
                        EmployeeAccount ea = employeeAccountService.getEmployeeAccountByIdentify(person.getIdentify());
                        if (ea == null) {
                            addList.add(account);
                            continue;
                        }

                        account.setId(ea.getId());
                        // 比较之前绑定的证书与同步过来的证书，发送解绑消息
                        List<TSyncCertInfo> certInfos = syncCertService.getSyncCertInfo(ea.getId());
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("获取到员工绑定到的证书信息为：{}", JSON.toJSONString(certInfos));
                        }
                        // No incoming certificates means an unbind push for every certificate
                        // stored for this account. Otherwise a push goes out for each stored
                        // card number not found among the incoming ones. The comparison calls equals
                        // on the stored card number.
                        if (syncCertInfos.isEmpty()) {
                            if (certInfos != null) {// 表示之前有绑定
                                for (TSyncCertInfo cert : certInfos) {
                                    // 如果有解绑消息要推送
                                    sendMsg(companyId, ea.getId(), cert.getCardNo());
                                }
                            }
                        } else {
                            if (certInfos == null) {
                                LOG.warn("用户之前未绑定设备.....................,{}", JSON.toJSONString(ea));
                            } else {
                                // Example: stored cards A and B, incoming cards B and C; only A
                                // gets an unbind push.
                                for (TSyncCertInfo cert : certInfos) {
                                    boolean have = false;
                                    for (TSyncCertInfo certInfo : syncCertInfos) {
                                        if (cert.getCardNo().equals(certInfo.getCardNo())) {
                                            have = true;
                                            break;
                                        }
                                    }
                                    if (!have) {
                                        // 如果有解绑消息要推送
                                        sendMsg(companyId, ea.getId(), cert.getCardNo());
                                    }
                                }
                            }
                        }
                        // Updates are written at once under a built-in admin with id -1, not
                        // batched like adds and deletes.
                        Admin admin = new Admin();
                        admin.setCompanyId(companyId);
                        admin.setId(-1L);
                        admin.setName("administrator");
                        employeeAccountService.updateEmployeeAccount(account, admin);
                        break;
                    }
                    case 3: {
                        // 删除 人员信息
                        // 第一次同步的删除的人员直接不处理
                        if (first) {
                            continue;
                        }
                        // Status 2 and delete flag 1 mark the account as deleted; the delete time
                        // is the remote update time, or now when it is missing.
                        account.setStatus(2);
                        account.setDeleteFlag(1);
                        if (person.getUpdateTime() != null) {
                            account.setDeleteTime(person.getUpdateTime());
                        } else {
                            account.setDeleteTime(System.currentTimeMillis());
                        }
                        EmployeeAccount ea = employeeAccountService.getEmployeeAccountByIdentify(person.getIdentify());
                        // 如果之前未将删掉的人员同步过来  则此时当做新增人员插入
                        if (ea == null) {
                            addList.add(account);
                            continue;
                        }
                        account.setId(ea.getId());
                        delList.add(account);
                        delIds.add(ea.getId());
                        break;
                    }
                }

            }
            // Adds are written in one batch per page, after all persons have been mapped.
            if (addList != null && addList.size() > 0) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("addList 添加：{}.....", JSON.toJSONString(addList));
                }
                employeeAccountService.addEmployeeAccount(addList);
            }
            if (delList != null && delList.size() > 0) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("delList 删除：{}.....", JSON.toJSONString(delList));
                }
                // Batch deletion runs first, then delEmployee sends unbind pushes, clears login
                // state and removes IM accounts for the same ids.
                employeeAccountService.deleteBatchEmployeeAccount(delList);
                delEmployee(companyId, delIds.toArray(new Long[delIds.size()]));
            }
            // count rises once per processed page and feeds the page limit at the top of the loop.
            count++;
            // 删除  人员信息的缓存
            contactsCache.del("EMPLOYEE_SYNC_" + companyId);
        }
    }

    /**
     * Builds an unbind body with operator 2, bind action 0 and the card number as chip id, wraps
     * it as a "chip" extend, and pushes it to the one account. Push errors are logged and
     * swallowed, so a failed push does not stop the sync.
     */
    private void sendMsg(Long companyId, Long accountId, String chipId) {
        Map<String, Object> extend = new HashMap<>();

        UnBindDevicePush ubdp = new UnBindDevicePush();
        ubdp.setOperator(operator);
        ubdp.setBindAction(unbind);
        ubdp.setChipId(chipId);

        extend.put("type", "chip");
        extend.put("message", ubdp);
        try {
            push(companyId, accountId + "", chipId, "设备解绑", extend);
        } catch (Exception e) {
            LOG.error("用户设备解绑出错：", e);
        }
    }


    /**
     * 功能：删除账号后将在线状态删除，并删除im账户
     *
     * @param companyId
     * @param ids
     */
    private void delEmployee(long companyId, Long... ids) {
        // Without configured device types only type "1" is handled.
        String[] deviceTypes = ConfigLoadSystem.getStringArray("OA_DEVICE_TYPE_LIST");

        if (deviceTypes == null || deviceTypes.length == 0) {
            deviceTypes = new String[]{"1"};
        }
        if (ids == null) {
            return;
        }
        // 解绑芯片 删除用户在线状态 踢下线
        int i = 1;
        for (String deviceType : deviceTypes) {
            for (long id : ids) {
                //获取当前用户所绑定的芯片id
                List<TSyncCertInfo> syncCertInfos = syncCertService.getSyncCertInfo(id);
                if (syncCertInfos != null) {
                    for (TSyncCertInfo certInfo : syncCertInfos) {
                        // 发送 解绑信息
                        sendMsg(companyId, id, certInfo.getCardNo());
                    }
                }
                //获取当前用户loginCode
                if (i == 1) {
                    // Resets the daily password error counter to 0 for the account's old login
                    // code, then reads the online token for this device type and calls expired
                    // with the token as key and 1.
                    EmployeeAccount ea = employeeAccountService.getEmployeeAccount(id);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("删除的人员信息:{}", JSON.toJSONString(ea));
                    }
                    if (ea != null && !StringUtils.isEmpty(ea.getLoginCodeOld())) {
                        LOG.debug("删除的人员信息:{}", ea.getLoginCodeOld());
                        //重置错误次数标志
                        redisUtil.STRINGS.set(RedisConstants.getAccountPasswordInputErrorTodayKey(ea.getLoginCodeOld()), String.valueOf(0));

                        String token = redisUtil.STRINGS.get(RedisConstants.getAccountdeviceTypeOnlineKey(ea.getLoginCodeOld(), deviceType));
                        if (!StringUtils.isEmpty(token)) {
                            redisUtil.KEYS.expired(token, 1L);
                        }
                    }
                }
            }
        }

        //删除im账户
        if (ConfigLoadIM.getIntValue("IM_OPEN_FLAG") == 1) {
            try {
                List<String> thirdaccounts = new ArrayList<>();
                for (long id : ids) {
                    thirdaccounts.add(id + "");
                }
                List<String> delThirdAccount = uisClient.delThirdAccount(thirdaccounts);
                if (delThirdAccount != null && !delThirdAccount.isEmpty()) {
                    LOG.debug("成功删除:{}个IM账户", delThirdAccount.size());
                }
            } catch (Exception e) {
                LOG.error("im模块调用出现异常", e);
            }
        }
    }

    /**
     * Returns early when no receiver is given. Otherwise it sends a device_manager push from
     * sender -1 with business type 9, the chip id as object id, the fixed app header values and an
     * onclick JSON whose action and id are empty. A result of 1 is logged as success.
     */
    private void push(long companyId, String receiverIds, String chipId, String content, Object extend) {
        if (StringUtils.isBlank(receiverIds)) {
            LOG.warn("发送推送消息，接收人为空----------->>>>>>");
            return;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("发送推送消息，接收人ID:{}----------->>>>>>", JSON.toJSONString(receiverIds));
        }
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        pmr.setMessageType(MessageAccount.MiddlewareMessageType.device_manager.value);
        pmr.setAppId(APP_ID);
        pmr.setAppType(APP_TYPE);
        pmr.setSn(APP_SN);
        pmr.setCompanyId(companyId + "");
        pmr.setReceiverIds(receiverIds);
        pmr.setSenderId("-1");
        pmr.setSenderName("同步数据解绑");
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId(chipId);
        pmr.setContent(content);
        pmr.setPushBusinessType(9);
        pmr.setTime(System.currentTimeMillis());
        pmr.setExtend(extend);
        Map<String, Object> onclick = new HashMap<>();
        onclick.put("action", "");
        onclick.put("id", "");
        pmr.setOnclick(JSON.toJSONString(onclick));

        MessageRequest messageRequest = new MessageRequest(pmr);
        if (LOG.isDebugEnabled()) {
            LOG.debug("准备发送推送消息内容为：{}", JsonUtil.toJsonString(messageRequest));
            LOG.debug("准备发送推送消息内容extJson：{}", JsonUtil.toJsonString(messageRequest.getExtJson()));
        }
        Long result = pushProxyService.sendAccountMsg(messageRequest);
        if (LOG.isDebugEnabled()) {
            LOG.debug("设备绑定、解绑服务发送推送消息结束.............推送结果.{}---------", (result == 1 ? "成功" : "失败"));
        }
    }

    public static void main(String[] args) {

        for (int i = 0; i < 10; i++) {
            switch (3) {
                case 1:
                    System.out.println(1);
                    break;
                case 2:
                    System.out.println(2);
                    break;
                case 3:
                    System.out.println(3);
                    break;
            }

        }

    }
}
