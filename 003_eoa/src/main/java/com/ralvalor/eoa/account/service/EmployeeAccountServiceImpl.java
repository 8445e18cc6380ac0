/*
 * Manages employee accounts: creating, reading, updating and deactivating them, together with
 * their department memberships (Contacts rows), job relations, work-group memberships, device
 * certificate bindings, passwords, IM accounts and push notices. Multi-step writes run inside
 * TransactionTemplate.execute("eoa", ...) callbacks, so each method's DAO and service calls share
 * one "eoa" transaction. setPassword derives the plain initial password that every create and
 * reset path then salts and MD5-hashes. saveByDer stores parsed device certificates before saving
 * the device binding. Redis holds online-status and token keys, a daily password-error counter and
 * the queues that announce deleted accounts to other modules.
 */
package com.ralvalor.eoa.account.service;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.dao.EmployeeAccountDao;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.appmenu.bean.AppRole;
import com.ralvalor.eoa.appmenu.service.IAppRoleService;
import com.ralvalor.eoa.appmenu.service.IUserAppRoleService;
import com.ralvalor.eoa.cert.bean.CertInfo;
import com.ralvalor.eoa.cert.bean.DeviceInfo;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.bean.UnBindDevicePush;
import com.ralvalor.eoa.cert.dao.ICertInfoDao;
import com.ralvalor.eoa.cert.dao.IEmployeeCertDao;
import com.ralvalor.eoa.company.dao.ICompanyDao;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.dao.ContactsDao;
import com.ralvalor.eoa.contacts.service.IGeneralContactService;
import com.ralvalor.eoa.data.bean.DeleteData;
import com.ralvalor.eoa.data.service.IDeleteDataService;
import com.ralvalor.eoa.employee.bean.ChangeDept;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.bean.EmployeeSortBean;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.employeejob.bean.EmployeeJob;
import com.ralvalor.eoa.employeejob.service.IEmployeeJobService;
import com.ralvalor.eoa.employeejobRel.bean.EmployeeJobRel;
import com.ralvalor.eoa.employeejobrel.service.IEmployeeJobRelService;
import com.ralvalor.eoa.hidden.service.IEmployeeHiddenService;
import com.ralvalor.eoa.im.conf.ConfigLoadIM;
import com.ralvalor.eoa.im.rpcserver.UisClient;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowLeaderService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.pn.PnMessage;
import com.ralvalor.eoa.pn.PnNotifyBody;
import com.ralvalor.eoa.pn.PnRequest;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.sync.bean.TSyncCertInfo;
import com.ralvalor.eoa.sync.dao.ISyncCertInfoDao;
import com.ralvalor.eoa.util.DigestUtil;
import com.ralvalor.eoa.util.IDGENClientUtil;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.PinYinUtil;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.eoa.util.secret.CertUtil;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroup;
import com.ralvalor.eoa.workgroup.bean.EmployeeWorkGroupMember;
import com.ralvalor.eoa.workgroup.service.IEmployeeWorkGroupMemberService;
import com.ralvalor.eoa.workgroup.service.IEmployeeWorkGroupService;
import com.ralvalor.eoa.workstatus.dao.IEmployeeWorkStatusDao;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Spring bean named "employeeAccountServiceImpl" whose collaborators are all field-injected. Only
 * redisUtil is optional, so the password, reset and delete paths that touch Redis need it to be
 * present at runtime.
 */
@Repository("employeeAccountServiceImpl")
public class EmployeeAccountServiceImpl implements EmployeeAccountService {

	/**
	 * Prefix of the online-status key that updateEmployeeAccountPassword removes. It is followed
	 * by the account id and "_2", so account 42 gives "EOA_REDIS_ONLINE_STATUS_42_2".
	 */
	public static final String REDIS_ONLINE_STATUS = "EOA_REDIS_ONLINE_STATUS_";

	private Logger LOG = LoggerFactory.getLogger(getClass());
	@Autowired
	protected PushProxyService pushProxyService;
	@Autowired
	private EmployeeService employeeService;
	@Autowired
	private IAppRoleService appRoleService;
	@Autowired
	private IUserAppRoleService userAppRoleService;
	@Autowired
	private EmployeeAccountDao employeeAccountDao;
	@Autowired
	private ContactsDao contactsDao;
	/**
	 * Employee-control service. deleteBatchEmployeeAccount(Long[], long) uses it only to remove
	 * control entries by employee id.
	 */
	@Autowired
	private IEmployeeControlService service;
	@Autowired
	private ICompanyDao companyDao;
	@Autowired
	private IEmployeeCertDao employeeCertDao;
	@Autowired
	private ICertInfoDao certInfoDao;
	@Autowired
	private ISyncCertInfoDao syncCertDao;
	/**
	 * Optional because of required = false, so this stays null when no RedisUtil bean exists.
	 */
	@Autowired(required = false)
	private RedisUtil redisUtil;
	@Autowired
	private IDGENClientUtil idgenClientUtil;
	@Autowired
	private IDeleteDataService deleteService;
	@Autowired
	private IEmployeeJobRelService jobRelService;
	@Autowired
	private IEmployeeHiddenService hiddenService;
	@Autowired
	private IGeneralContactService contactService;
	@Autowired
	private IEmployeeWorkGroupMemberService workGroupMemberService;
	@Autowired
	private IEmployeeWorkGroupService workgroupService;
	@Autowired
	private IEmployeeWorkStatusDao employeeWorkStatusDao;
	@Autowired
	private ICompanyInterflowLeaderService leaderService;
	@Autowired
	private PushUtil pushUtil;
	@Autowired
	private UisClient uisClient;
	@Autowired
	private IEmployeeJobService jobService;

	/**
	 * 推送相关参数
	 */
	private static final String APP_ID = "-3";
	private static final Integer APP_TYPE = 0;
	private static final String APP_SN = "";
	/**
	 * operator and unbind fill the UnBindDevicePush payload that updateEmployeeAccount sends when
	 * a device binding is dropped. APP_ID, APP_TYPE and APP_SN fill every message built by
	 * push(Admin, ...).
	 */
	private static final Integer operator=2;//REST后台
	private static final Integer unbind=0;//设备解绑

	public String echo(String echo) {
		return echo;
	}

	/**
	 * 根据用户工号统计数量
	 * @param jobNumber
	 * @param companyId
	 * @return
	 */
	public int countByJobNumber(final String jobNumber, final Long companyId){
		return employeeAccountDao.countByJobNumber(jobNumber,companyId);
	}

	/**
	 * 设置人员密码
	 *
	 * @param account
	 * @return
	 */
	public String setPassword(EmployeeAccount account) {
		// Returns the plain-text initial password. Callers hash it with the configured salt before
		// storing it.
		String pwd = "";
		// The fixed default password wins whenever its switch is "1". The config values must be
		// non-null, because equals is called on them.
		if (ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_INIT_PASSWORD_DEFAULT_VALUE_SWITCH").equals("1")) {
			pwd = ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_INIT_PASSWORD_DEFAULT_VALUE");
		} else {
			// Takes the last four characters of either the login code or the ID number. For
			// example, "13800001234" gives "1234". A value shorter than four characters makes
			// substring throw.
			if (ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_INIT_PASSWORD_LOGINCODE_LAST_4").equals("1")) {
				pwd = account.getLoginCode().substring(account.getLoginCode().length() - 4);
			} else {
				pwd = account.getIdNumber().substring(account.getIdNumber().length() - 4);
			}
		}

		return pwd;
	}

	/**
	 * 添加人员
	 */
	public Long addEmployeeAccount(EmployeeAccount account) {
		
	   // Stays null when the login code already belongs to an active account. In that case nothing
	   // is written.
	   Long result = null;
		// 判断手机号是否已存在且不是离职状态，存在则不允许入职
		EmployeeAccount employAccount = employeeAccountDao.getEmployAccountByLoginCode(account.getLoginCode());
		// Only status 1 blocks the insert. A departed account (status 2, login code cleared by the
		// delete paths) does not block a re-hire with the same number.
		if (employAccount != null&&employAccount.getStatus()!=null&&employAccount.getStatus()==1) {
			LOG.warn("手机号已存在");
			return result;
		}

		// The mobile-phone count is read before the transaction opens. Any existing row with this
		// phone makes the whole transaction body a no-op.
		int count = employeeAccountDao.getCountByMobilePhone(account.getMobilePhone());
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {

				// When count is non-zero nothing is inserted, and the method returns whatever id
				// the caller's account already carried.
				if (count == 0) {
					//设置名称拼音信息
					account.setNameFullPinyin(PinYinUtil.getFullSpell(account.getName()));
					account.setNameShortPinyin(PinYinUtil.getFirstSpell(account.getName()));
					// The employee row is inserted first because its generated id becomes both the
					// account id and the employee id. Every later row is keyed by that id.
					Long employeeId = employeeService.addEmployee(account);
					account.setId(employeeId);
					account.setEmployeeId(employeeId);
					// The login code is forced to the mobile phone before setPassword runs. So
					// with the "last 4 of login code" option, the initial password is the phone's
					// last four digits.
					account.setLoginCode(account.getMobilePhone());
					// 调用密码设置方法
					String pwd = setPassword(account);
					// 对密码进行MD5加密
					String pwdMD5 = DigestUtil.MD5Digest(pwd,
							ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_MD5_SALT"));
					account.setPassword(pwdMD5);
					// 设置首次登陆强制修改密码 1强制修改
					account.setForceModifyPassword(1);
					// 添加人员账户表信息
					employeeAccountDao.addEmployAccount(account);
					List<Contacts> newContacts = new ArrayList<Contacts>();
					
					// Duplicate department ids collapse through the set, so [3, 5, 3] yields one
					// contact row for department 3 and one for department 5.
					if (account.getDepartmentIds() != null && account.getDepartmentIds().length > 0) {
						Set<Long> allDepts = new HashSet<Long>();
						for (Long dept : account.getDepartmentIds()) {
							if (!allDepts.contains(dept)) {
								allDepts.add(dept);
							}
						}

						for (Long deptModify : allDepts) {
							Contacts contacts = new Contacts();
							contacts.setDepartmentId(deptModify);
							contacts.setEmployeeId(account.getId());
							contacts.setCreateTime(System.currentTimeMillis());
							//默认最新排序
							contacts.setSort(999L);
							newContacts.add(contacts);
						}
					}
					
					// Called even when no departments were given, in which case it receives an
					// empty list.
					contactsDao.addContactsList(newContacts);

					// 插入职位信息
					if (account.getJobId() != null) {
						List<EmployeeJobRel> listJob = new ArrayList<EmployeeJobRel>();
						// jobId is a comma-separated list of numeric ids. "7,9" produces two
						// relation rows, and a non-numeric part makes Long.parseLong throw
						// NumberFormatException.
						String[] ids = StringUtils.split(account.getJobId(), ",");
						for (String id : ids) {
							EmployeeJobRel employeeJobRel = new EmployeeJobRel();
							employeeJobRel.setEmployeeId(account.getId());
							employeeJobRel.setEmployeeJobId(Long.parseLong(id));
							employeeJobRel.setId(null);
							listJob.add(employeeJobRel);
						}
						jobRelService.save(listJob);
					}

					// 插入设备信息
					if (account.getDeviceInfo() != null) {
						// Each device becomes a bound (bindType 0) EmployeeCert with client type
						// 0. saveByDer throws when a device has no certificate list, so every
						// device passed to this method must carry certificates.
						for (DeviceInfo deviceInfo : account.getDeviceInfo()) {
							EmployeeCert employeeCert = new EmployeeCert();
							employeeCert.setClientType(0);
							employeeCert.setId(null);
							employeeCert.setChipId(deviceInfo.getChipId());
							employeeCert.setTime(System.currentTimeMillis());
							// 绑定
							employeeCert.setBindType(0);
							employeeCert.setAccountId(account.getId());
							employeeCert.setCompanyId(account.getCompanyId());
							employeeCert.setOperatorId(account.getOperatorId());
							employeeCert.setOperatorName(account.getOperatorName());
							employeeCert.setDeviceType(deviceInfo.getDeviceType());
							// 插入证书信息
							saveByDer(employeeCert, deviceInfo.getCertInfo());
						}
					}

					// 插入用户所属工作组信息
					if (StringUtils.isNotBlank(account.getWorkGroupId())) {
						// Memberships are cleared before the new ones are inserted. Each new
						// member row gets leader flag 2, delete flag 0 and its own generated
						// version.
						workGroupMemberService.delByAccountId(account.getId());
						List<EmployeeWorkGroupMember> listMember = new ArrayList<EmployeeWorkGroupMember>();
						String[] ids = StringUtils.split(account.getWorkGroupId(), ",");
						for (String id : ids) {
							EmployeeWorkGroupMember workGroupMember = new EmployeeWorkGroupMember();
							workGroupMember.setId(null);
							workGroupMember.setAccountId(account.getId());
							workGroupMember.setCompanyId(account.getCompanyId());
							workGroupMember.setCreateTime(System.currentTimeMillis());
							workGroupMember.setWorkGroupId(Long.parseLong(id));
							workGroupMember.setLeaderFlag(2);
							workGroupMember.setDeleteFlag(0);
							workGroupMember.setVersion(idgenClientUtil.getId());
							listMember.add(workGroupMember);
						}
						if (!listMember.isEmpty()) {
							workGroupMemberService.save(listMember);
						}
					}

				}
			}
		});
		// The id set inside the transaction from employeeService.addEmployee, or the caller's
		// original id if the phone was already taken.
		return account.getId();
	}

	/**
	 * 获取人员账户相关信息
	 */
	@Override
	public EmployeeAccount getEmployeeAccount(Long id) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("请求人员ID{}", id);
		}

		// Returns null when no employee exists for the id. Otherwise the result merges the account
		// row with employee, company, department, job and work-group data.
		Employee employee = employeeService.getEmployee(id);
		EmployeeAccount employAccount = new EmployeeAccount();
		if (employee != null) {
			// Expects the employee's company to exist, since its name is read without a null
			// check.
			Company company = companyDao.getById(employee.getCompanyId());
			employee.setCompanyName(company.getName());
			// Expects an account row for this employee to exist, since Spring's
			// BeanUtils.copyProperties rejects a null target.
			employAccount = employeeAccountDao.getEmployAccountByEmployeeId(employee.getId());
			List<Contacts> oldContacts = contactsDao.getContactsByEmplooyeeId(employee.getId());
			Set<Contacts> oldContactSet = new HashSet<Contacts>();
			List<Long> needDelRepeatIds = new ArrayList<>();
			// Duplicate department rows are detected through Contacts equality in a HashSet. The
			// first occurrence is kept and later ones are queued for deletion, so this read also
			// writes.
			if(oldContacts!=null&&!oldContacts.isEmpty()){
				for (Contacts contacts : oldContacts) {
					if(oldContactSet.contains(contacts)){
						needDelRepeatIds.add(contacts.getId());
						continue;
					}
					
					oldContactSet.add(contacts);
				}
			}
			
			employee.setDepartments(new ArrayList<Contacts>(oldContactSet));
			
			// Duplicate contact rows are deleted by id, outside any transaction.
			if(needDelRepeatIds!=null&&!needDelRepeatIds.isEmpty()){
				contactsDao.deleteContactsList(needDelRepeatIds);
			}
			
			// Copies same-named properties from the employee onto the account, so employee values,
			// including the deduplicated departments, overwrite the account's.
			BeanUtils.copyProperties(employee, employAccount);

			// 设置人员职位信息
			List<EmployeeJob> jobList = jobService.getByEmployeeId(id);
			// Job names and ids are joined in the same order. Jobs A (id 7) and B (id 9) give
			// jobName "A,B" and jobId "7,9". Both stay unset when the list is empty.
			if (jobList != null) {
				List<String> jobName = new ArrayList<String>();
				List<Long> jobId = new ArrayList<Long>();
				for (EmployeeJob ej : jobList) {
					jobName.add(ej.getJobName());
					jobId.add(ej.getId());
				}
				if (!jobName.isEmpty()) {
					employAccount.setJobName(Joiner.on(",").join(jobName));
					employAccount.setJobId(Joiner.on(",").join(jobId));
				}
			}
			// 设置用户所属工作组信息
			List<EmployeeWorkGroup> listWorkGroup = workgroupService.queryByEmployeeId(id);
			// Unlike the job fields, these are set even for an empty list, which joins to an empty
			// string.
			if (listWorkGroup != null) {
				List<Long> idList = new ArrayList<Long>();
				List<String> nameList = new ArrayList<String>();
				for (EmployeeWorkGroup workGroup : listWorkGroup) {
					idList.add(workGroup.getId());
					nameList.add(workGroup.getName());
				}
				employAccount.setWorkGroupId(Joiner.on(",").join(idList));
				employAccount.setWorkGroupName(Joiner.on(",").join(nameList));
			}

			// 返回值不包含密码信息
			employAccount.setPassword(null);
			return employAccount;
		} else {
			return null;
		}
	}

	public EmployeeAccount getEmployeeAccountByImId(String imId) {
		
		return employeeAccountDao.getEmployeeAccountByImId(imId);
	}
	
	/**
	 * 获取人员账户相关信息
	 */
	public EmployeeAccount getEmployeeAccount(String loginCode) {

		// Returns the account with employee fields and departments merged in. Unlike the id-based
		// lookup, it does no duplicate cleanup, adds no job or work-group fields and does not
		// touch the password field.
		EmployeeAccount employAccount = employeeAccountDao.getEmployAccountByLoginCode(loginCode);
		if (employAccount != null) {
			Employee employee = employeeService.getEmployee(employAccount.getEmployeeId());
			BeanUtils.copyProperties(employee, employAccount);
			employAccount.setDepartments(contactsDao.getContactsByEmplooyeeId(employAccount.getEmployeeId()));
		}
		return employAccount;
	}

	/**
	 * 获取历史账号信息
	 */
	public EmployeeAccount getOldEmployeeAccount(String loginCodeOld) {
		EmployeeAccount employAccount = employeeAccountDao.getEmployAccountByLoginCodeOld(loginCodeOld);
		return employAccount;
	}

	/**
	 * 修改人员信息
	 */
	public boolean updateEmployeeAccount(final EmployeeAccount account, final Admin admin) {

		TransactionTemplate.execute("eoa", new TransactionAction() {

			@Override
			public void doInTransaction(TransactionStatus transactionStatus) {
				EmployeeAccount oldEm;
				// When an identify is present, its sync-certificate rows are removed first (the
				// incoming syncCertInfos are saved again further down), and the existing account
				// is matched by identify instead of by id.
				if (account.getIdentify() != null) {
					// 接口有 identify 路径

					syncCertDao.delByIdentify(account.getIdentify());
					// 根据identify获取老员工信息
					oldEm = employeeAccountDao.getEmployeeAccountByIdentify(account.getIdentify());
				} else {
					// 接口账号 无 identify 路径
					oldEm = employeeAccountDao.getEmployAccount(account.getId());
				}
				// An unknown account is created through the list-based add, and no update step
				// runs.
				if (oldEm == null) {
					List<EmployeeAccount> listAccount = new ArrayList<EmployeeAccount>();
					listAccount.add(account);
					addEmployeeAccount(listAccount);
					return;
				}

				// The stored id and push ids are carried over so that every following write
				// targets the existing account.
				account.setId(oldEm.getId());
				account.setPushId(oldEm.getPushId());

				// 获取现有关系
				List<Contacts> oldContacts = contactsDao.getContactsByEmplooyeeId(account.getId());
				// Builds the same deduplicated view of current department rows as the id-based
				// read. Repeats are deleted near the end of this method.
				Set<Contacts> oldContactSet = new HashSet<Contacts>();
				List<Long> needDelRepeatIds = new ArrayList<>();
				List<Contacts> needDelContacts = new ArrayList<>();
				if(oldContacts!=null&&!oldContacts.isEmpty()){
					for (Contacts contacts : oldContacts) {
						if(oldContactSet.contains(contacts)){
							needDelRepeatIds.add(contacts.getId());
							needDelContacts.add(contacts);
							continue;
						}
						
						oldContactSet.add(contacts);
					}
				}
				
				// 设备信息
				if (account.getDeviceInfo() != null) {
					// A non-null device list is treated as the full set of devices. Any stored
					// binding whose chip id matches no incoming chip, compared case-insensitively,
					// is deleted and announced.
					List<EmployeeCert> listCert = employeeCertDao.getEmployeeCertList(account.getId(),
							account.getCompanyId());
					if (listCert != null && listCert.size() > 0) {
						for (EmployeeCert ec : listCert) {
							boolean del = true;
							for (DeviceInfo deviceInfo : account.getDeviceInfo()) {
								if (ec.getChipId().toLowerCase().equals(deviceInfo.getChipId().toLowerCase())) {
									del = false;
									break;
								}
							}
							// The unbind notice is sent to the account itself with extend {"type":
							// "chip", "message": UnBindDevicePush}. push(Admin, ...) reads the
							// admin's company, id and name.
							if (del) {
								employeeCertDao.deleteAccountAndDevice(account.getId(), ec.getChipId());
								Map<String, Object> extend = new HashMap<String, Object>();
								UnBindDevicePush ubdp = new UnBindDevicePush();
								ubdp.setOperator(operator);
								ubdp.setBindAction(unbind);
								ubdp.setChipId(ec.getChipId());
								extend.put("type", "chip");
								extend.put("message", ubdp);
								// Push failures, including one caused by a null admin, are logged
								// and do not stop the update.
								try {
									// 推送到设备解绑时的接收人集合维护action
									push(admin, account.getId() + "", ec.getChipId(), "设备解绑", extend);
								} catch (Exception e) {
									LOG.error("用户设备解绑出错：", e);
								}

							}
						}
					}
					// Devices without certificates are skipped here, so they neither update nor
					// create a binding.
					for (DeviceInfo deviceInfo : account.getDeviceInfo()) {
						if (deviceInfo.getCertInfo() == null || deviceInfo.getCertInfo().size() <= 0) {
							continue;
						}

						List<EmployeeCert> list = employeeCertDao.getEmployeeCert(account.getId(),
								deviceInfo.getChipId());
						// Exactly one stored binding is updated in place. Zero matches, or more
						// than one, fall through to creating a new binding through saveByDer.
						if (list != null && list.size() == 1) {
							EmployeeCert employeeCert = list.get(0);
							employeeCert.setClientType(0);
							employeeCert.setTime(System.currentTimeMillis());
							////绑定
							employeeCert.setBindType(0);
							employeeCert.setCompanyId(account.getCompanyId());
							employeeCert.setOperatorId(account.getOperatorId());
							employeeCert.setOperatorName(account.getOperatorName());
							employeeCert.setDeviceType(deviceInfo.getDeviceType());
							employeeCertDao.updateEmployeeCert(employeeCert);
						} else {
							// 没查到
							EmployeeCert employeeCert = new EmployeeCert();
							employeeCert.setClientType(0);
							employeeCert.setTime(System.currentTimeMillis());
							employeeCert.setChipId(deviceInfo.getChipId());
							////绑定
							employeeCert.setBindType(0);
							employeeCert.setAccountId(account.getId());
							employeeCert.setCompanyId(account.getCompanyId());
							employeeCert.setOperatorId(account.getOperatorId());
							employeeCert.setOperatorName(account.getOperatorName());
							employeeCert.setDeviceType(deviceInfo.getDeviceType());
							saveByDer(employeeCert, deviceInfo.getCertInfo());
						}
					}
				} else {
					// A null device list removes every certificate binding of the account.
					employeeCertDao.delEmployeeCert(account.getId());
				}

				// Incoming sync certificates are re-keyed to this account, and their ids are
				// nulled so they are inserted as new rows.
				if (account.getSyncCertInfos() != null && account.getSyncCertInfos().size() > 0) {
					for (TSyncCertInfo certInfo : account.getSyncCertInfos()) {
						certInfo.setAccountId(account.getId());
						certInfo.setId(null);
					}
					syncCertDao.save(account.getSyncCertInfos());
				}

				// 插入职位信息
				if (account.getJobId() != null) {
					// Job relations are replaced wholesale: all are deleted, then the listed ids
					// are inserted. A null jobId leaves them untouched.
					jobRelService.delByAccountId(account.getId());
					List<EmployeeJobRel> listJob = new ArrayList<EmployeeJobRel>();
					String[] ids = StringUtils.split(account.getJobId(), ",");
					for (String id : ids) {
						EmployeeJobRel employeeJobRel = new EmployeeJobRel();
						employeeJobRel.setEmployeeId(account.getId());
						employeeJobRel.setEmployeeJobId(Long.parseLong(id));
						employeeJobRel.setId(null);
						listJob.add(employeeJobRel);
					}
					jobRelService.save(listJob);
				}

				// 插入用户所属工作组信息
				if (StringUtils.isNotBlank(account.getWorkGroupId())) {
					// The stored ids must be non-null, because they are iterated directly.
					// Membership is diffed by comparing each stored id's string form with the
					// split strings.
					List<Long> workGroupList = workGroupMemberService
							.getWorkGroupIdByEmployeeId(account.getId());
					String[] ids = StringUtils.split(account.getWorkGroupId(), ",");
					List<EmployeeWorkGroupMember> listMember = new ArrayList<EmployeeWorkGroupMember>();
					Set<Long> addSet = new HashSet<Long>();
					Set<Long> delSet = new HashSet<Long>();
					for (Long oldId : workGroupList) {
						boolean exist = false;
						for (String newId : ids) {
							// With stored groups [1, 2] and new "2,3", group 1 goes to delSet and
							// group 3 to addSet, while group 2 is left alone.
							if (String.valueOf(oldId).equals(newId)) {
								exist = true;
								break;
							}
						}
						if (!exist) {
							delSet.add(oldId);
						}
					}
					for (String newId : ids) {
						boolean exist = false;
						for (Long oldId : workGroupList) {
							if (String.valueOf(oldId).equals(newId)) {
								exist = true;
								break;
							}
						}
						if (!exist) {
							addSet.add(Long.parseLong(newId));
						}
					}
					// One generated version is shared by every soft-deleted membership in this
					// call. The additions below each draw their own version.
					long idgen = idgenClientUtil.getId();
					for (Long delId : delSet) {
						EmployeeWorkGroupMember employeeWorkGroupMember = workGroupMemberService
								.getWorkGroupIdByEmpAndGroupId(account.getId(), delId);
						employeeWorkGroupMember.setVersion(idgen);
						employeeWorkGroupMember.setDeleteFlag(1);
						employeeWorkGroupMember.setDeleteTime(System.currentTimeMillis());
						workGroupMemberService.update(employeeWorkGroupMember);
					}
					for (Long newId : addSet) {
						EmployeeWorkGroupMember workGroupMember = new EmployeeWorkGroupMember();
						workGroupMember.setId(null);
						workGroupMember.setAccountId(account.getId());
						workGroupMember.setCompanyId(account.getCompanyId());
						workGroupMember.setCreateTime(System.currentTimeMillis());
						workGroupMember.setWorkGroupId(newId);
						workGroupMember.setLeaderFlag(2);
						workGroupMember.setDeleteFlag(0);
						workGroupMember.setVersion(idgenClientUtil.getId());
						listMember.add(workGroupMember);
					}
					if (!listMember.isEmpty()) {
						workGroupMemberService.save(listMember);
					}
				} else {
					// A blank work-group id list removes every membership of the account.
					workGroupMemberService.delByAccountId(account.getId());
				}

				// 插入部门信息
				Set<Contacts> newContacts = new HashSet<Contacts>();
				// The new contacts carry only department, employee and create time. The diffs
				// below therefore depend on how Contacts equality compares them with stored rows.
				if (account.getDepartmentIds() != null && account.getDepartmentIds().length > 0) {
					Set<Long> allDepts = new HashSet<Long>();
					for (Long dept : account.getDepartmentIds()) {
						if (!allDepts.contains(dept)) {
							allDepts.add(dept);
						}
					}

					for (Long deptModify : allDepts) {
						Contacts contacts = new Contacts();
						contacts.setDepartmentId(deptModify);
						contacts.setEmployeeId(account.getId());
						contacts.setCreateTime(System.currentTimeMillis());
						newContacts.add(contacts);
					}
				}
				// A copy of the new set as an array, used for the removeAll on the stored rows.
				Contacts[] contactsArray = new Contacts[newContacts.size()];
				System.arraycopy(newContacts.toArray(), 0, contactsArray, 0, newContacts.size());
				// 取两个部门的集合差集，获取新增的部门关系
				List<Contacts> newOldRemoveAdd = new ArrayList<>(newContacts);
				// New minus stored gives the rows to insert. When equality matches on department
				// and employee, stored {3, 5} and new [5, 8] insert only department 8.
				newOldRemoveAdd.removeAll(oldContactSet);
				// 批量新增部门关系sql
				if (newOldRemoveAdd != null && newOldRemoveAdd.size() > 0)
					contactsDao.addContactsList(newOldRemoveAdd);
				// 取两个部门的集合差集，获取要删除的部门关系
				List<Contacts> oldnewRemoveDelete = new ArrayList<>(oldContactSet);
				// Stored minus new gives the rows to delete one by one. In the same example that
				// is department 3's row.
				oldnewRemoveDelete.removeAll(Arrays.asList(contactsArray));
				// 批量删除部门关系sql
				if (oldnewRemoveDelete != null && oldnewRemoveDelete.size() > 0){
					for (Contacts contacts : oldnewRemoveDelete) {
						contactsDao.deleteContacts(contacts.getId());
					}
				}
				//删除重复部门
				if(needDelRepeatIds!=null&&!needDelRepeatIds.isEmpty()){
					// Removes the duplicate stored rows found at the start of this method.
					contactsDao.deleteContactsList(needDelRepeatIds);
				}
				
				// Each sort bean is stamped with the account id before the sort call.
				if (account.getDeptSort() != null) {
					for (EmployeeSortBean sortBean : account.getDeptSort()) {
						sortBean.setAccountId(account.getId());
					}
					employeeService.sort(account.getDeptSort(), account.getId());
				}

				account.setEmployeeId(account.getId());
				// 修改手机号的保存旧手机号，更新验证码为手机号（identify判断是否通过接口导入账号信息）
				// 接口存入账号 为identity
				if (org.springframework.util.StringUtils.isEmpty(oldEm.getIdentify())) {
					account.setLoginCode(account.getMobilePhone());
					if (!account.getMobilePhone().equals(oldEm.getMobilePhone())) {
						account.setLoginCodeOld(oldEm.getLoginCode());
					}

				} else {
					// 通过接口存账号，登陆账号为身份证号
					account.setLoginCode(oldEm.getIdentify());
				}
				// The employee row is updated before the account row, both from the same merged
				// account object.
				employeeService.updateEmployee(account);
				employeeAccountDao.updateEmployAccount(account);
				// 重新创建im账户

				/**
				 * 当前人员没有im账户时，创建im信息
				 */
				if (org.springframework.util.StringUtils.isEmpty(oldEm.getImId())
						&& ConfigLoadIM.getIntValue("IM_OPEN_FLAG") == 1) {
					try {
						List<String> thirdaccounts = new ArrayList<String>();
						thirdaccounts.add(String.valueOf(account.getId()));
						Map<String, String> imMap = uisClient.importThirdPartyAccount(thirdaccounts);
						if (imMap != null && !imMap.isEmpty()) {
							account.setImCreateTime(System.currentTimeMillis());
							account.setImId(imMap.get(String.valueOf(account.getId())));
							LOG.debug("开始更新EmployeeAccount账户im账户{}", imMap.get(String.valueOf(account.getId())));
							boolean updateResult = employeeAccountDao.updateEmployeeAccountIm(account);
							LOG.debug("开始更新EmployeeAccount账户im账户{}结果:{}", imMap.get(String.valueOf(account.getId())), updateResult);

						} else {
							LOG.warn("创建IM账户失败请排查创建失败原因");
						}
					} catch (Exception e) {
						LOG.error("im模块调用出现异常", e);
					}
				}

			}
		});

		// Returns true whether the account was updated or newly created.
		return true;
	}

	/**
	 * 更新或创建IM账户
	 */
	public boolean updateEmployeeAccountIm(EmployeeAccount account) {
		employeeAccountDao.updateEmployeeAccountIm(account);
		return true;
	}

	/**
	 * 获取人员列表
	 */
	public Pagination employeeList(Employee employee, List<Long> deptIdList, Integer type, List<Long> accountIdList,
			Integer pageNo, Integer pageSize) {
		return employeeService.employeeList(employee, deptIdList, type, accountIdList, pageNo, pageSize);
	}

	/**
	 * 获取组织架构下的成员信息
	 */
	@Override
	public Pagination employeeAccountList(EmployeeAccount employAccount, Integer pageNo, Integer pageSize) {

		// page.getTotal() is read after the DAO call, since the page object passed in carries back
		// the query's total.
		Pagination pagination = new Pagination();
		Page page = Page.create(pageNo, pageSize);
		List<EmployeeAccount> employeeAccounts = employeeAccountDao.employAccountList(employAccount, page);
		pagination.setList(employeeAccounts);
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	@Override
	public Pagination getEmployeeAccountList(EmployeeAccount employAccount, Integer pageNo, Integer pageSize) {
		Pagination pagination = new Pagination();
		Page page = Page.create(pageNo, pageSize);
		List<EmployeeAccount> employeeAccounts = employeeAccountDao.getEmployeeAccountList(employAccount, page);
		pagination.setList(employeeAccounts);
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	/**
	 * 删除员工
	 */
	public boolean deleteEmployeeAccount(final Long id) {

		TransactionTemplate.execute("eoa", new TransactionAction() {

			@Override
			public void doInTransaction(TransactionStatus status) {

				// A missing account makes this a no-op, and the method still returns true.
				EmployeeAccount employeeAccount = employeeAccountDao.getEmployAccountByEmployeeId(id);
				if (employeeAccount == null) {
					return;
				}

				// 离职信息保留旧手机号
				employeeAccount.setLoginCodeOld(employeeAccount.getLoginCode());
				// Status 2 marks a departed account. The cleared login code, with the old one kept
				// in loginCodeOld, lets the same number be registered again.
				employeeAccount.setStatus(2);
				employeeAccount.setLoginCode("");
				employeeAccountDao.updateEmployAccountStatus(employeeAccount, id);
				employeeService.deleteEmployee(id);
				List<Contacts> contacts = contactsDao.getContactsByEmplooyeeId(id);
				// The contact list is sized before the null check, so the DAO must return a list.
				// An empty one still reaches deleteContactsList.
				List<Long> deleContactId = new ArrayList<Long>(contacts.size());
				if (contacts != null && !contacts.isEmpty()) {
					for (Contacts contact : contacts) {
						deleContactId.add(contact.getId());
					}
				}

				contactsDao.deleteContactsList(deleContactId);
				// 离职信息设备 清空
				employeeCertDao.delEmployeeCert(id);
			}
		});

		return true;

	}

	/**
	 * 修改人员账户密码
	 */
	public boolean updateEmployeeAccountPassword(Long employeeId, String newPassword, Integer forceMPsd) {
		boolean updateFlag = true;
		// Uses the full id-based lookup, which also deletes duplicate department rows. A missing
		// employee returns false before anything changes.
		EmployeeAccount ea = getEmployeeAccount(employeeId);
		if (ea == null) {
			return updateFlag = false;
		}
		// The new password is salted and MD5-hashed like an initial password. forceMPsd is stored
		// as given (1 forces a change at next login).
		String pwd = DigestUtil.MD5Digest(newPassword, ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_MD5_SALT"));
		employeeAccountDao.updateEmployAccountPwd(pwd, employeeId, forceMPsd);
		// Dropping the online status and the per-device token keys below forces sessions to log in
		// again with the new password.
		String onlineKey = REDIS_ONLINE_STATUS + ea.getId() + "_2";
		// 删除在线设备列表，删除时间段
		redisUtil.KEYS.del(onlineKey);

		// 删除设备在线信息(redis)
		String[] deviceType = ConfigLoadSystem.getStringArray("OA_DEVICE_TYPE_LIST");
		// Falls back to device type "1" when the configured list is missing or empty.
		if (deviceType == null || deviceType.length == 0) {
			deviceType = new String[] { "1" };
		}
		// Each device-type key holds the name of a token key. The token name is read first, then
		// both keys are deleted.
		for (String dy : deviceType) {
			String accountdeviceTypeOnlineKey = RedisConstants.getAccountdeviceTypeOnlineKey(ea.getLoginCode(), dy);
			String tokenKey = redisUtil.STRINGS.get(accountdeviceTypeOnlineKey);
			redisUtil.delete(accountdeviceTypeOnlineKey);
			redisUtil.delete(tokenKey);
		}
		return updateFlag;
	}

	/**
	 * 修改人员账户头像
	 */
	public boolean updateEmployeeAccountAvatar(long employeeId, String avatarUrl, String thumbnailUrl) {
		// Only id and the two URLs are set, so only avatar fields are passed to the update.
		Employee employee = new Employee();
		employee.setId(employeeId);
		employee.setAvatarUrl(avatarUrl);
		employee.setThumbnailUrl(thumbnailUrl);
		return employeeService.updateEmployeeAvatar(employee);
	}

	public boolean updateEmployeeDept(final ChangeDept changeDept) {

		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				// 判断修改后的部门是否包含当前部门，若只剩当前部门则不做任何操作，否则移到集合中的部门
				boolean exists = changeDept.getDeptId().contains(changeDept.getCurrDeptId());

				// The caller's deptId list is mutated: the current department is removed from it
				// when present. If nothing else remains, no account is touched.
				List<Long> dp = changeDept.getDeptId();

				// When exists is true, the accounts keep their current department and only gain
				// the others. Otherwise the current membership is deleted, making this a move.
				if (exists) {
					dp.remove(changeDept.getCurrDeptId());
					if (dp.size() < 1) {
						return;
					}

				}

				// Each account is handled independently. Its rows outside the current department
				// are kept as newContacts, and targets are added only where missing.
				for (Long id : changeDept.getAccountId()) {
					Set<Long> newDeptId = new HashSet<Long>();
					List<Contacts> oldContacts = contactsDao.getContactsByEmplooyeeId(id);
					List<Contacts> newContacts = new ArrayList<>();
					// 移除原部门代码，更新为多部门
					for (Contacts contacts : oldContacts) {

						// Compared through longValue so that two Long objects with equal values
						// match.
						if (contacts.getDepartmentId().longValue() == changeDept.getCurrDeptId().longValue()) {
							if (!exists) {

								// 移除原有的部门
								contactsDao.deleteContacts(contacts.getId());
							}
						} else {
							newContacts.add(contacts);
						}
					}
					// An account left with no other department gets every target id, including 0.
					// Otherwise 0 and targets it already has are skipped. For example, current 3
					// with targets [8] on an account in 3 and 5 deletes 3, keeps 5 and adds 8.
					if (newContacts.isEmpty()) {
						newDeptId.addAll(changeDept.getDeptId());
					} else {
						for (Long deptId : changeDept.getDeptId()) {
							// 为0是游离部门，直接跳过
							if (deptId == 0) {
								continue;
							}
							boolean save = true;
							for (Contacts contacts : newContacts) {
								if (contacts.getDepartmentId().longValue() == deptId.longValue()) {
									save = false;
									break;
								}
							}

							if (save) {
								newDeptId.add(deptId);
							}
						}
					}
					List<Contacts> data = new ArrayList<>();
					for (Long depId : newDeptId) {
						Contacts contacts = new Contacts();
						contacts.setDepartmentId(depId);
						contacts.setEmployeeId(id);
						contacts.setLeaderFlag(0);
						contacts.setSort(999L);
						contacts.setCreateTime(System.currentTimeMillis());
						data.add(contacts);
					}

					// New rows get leader flag 0 and sort 999. The employee's version is then
					// bumped with a freshly generated id.
					contactsDao.addContactsList(data);
					Employee employee = new Employee();
					employee.setVersion(idgenClientUtil.getId());
					employee.setId(id);
					employeeService.updateEmployeeVersion(employee);
				}

			}
		});

		return true;
	}

	public boolean updateEmployeeDept(final EmployeeAccount account) {

		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				// 获取现有关系
				List<Contacts> oldContacts = contactsDao.getContactsByEmplooyeeId(account.getId());

				// Same duplicate detection as in updateEmployeeAccount. Only department rows and
				// the employee version change here.
				Set<Contacts> oldContactSet = new HashSet<Contacts>();
				List<Long> needDelRepeatIds = new ArrayList<>();
				List<Contacts> needDelContacts = new ArrayList<>();
				if(oldContacts!=null&&!oldContacts.isEmpty()){
					for (Contacts contacts : oldContacts) {
						if(oldContactSet.contains(contacts)){
							needDelRepeatIds.add(contacts.getId());
							needDelContacts.add(contacts);
							continue;
						}
						
						oldContactSet.add(contacts);
					}
				}

				// 插入部门信息
				Set<Contacts> newContacts = new HashSet<Contacts>();
				if (account.getDepartmentIds() != null && account.getDepartmentIds().length > 0) {
					Set<Long> allDepts = new HashSet<Long>();
					for (Long dept : account.getDepartmentIds()) {
						if (!allDepts.contains(dept)) {
							allDepts.add(dept);
						}
					}

					for (Long deptModify : allDepts) {
						Contacts contacts = new Contacts();
						contacts.setDepartmentId(deptModify);
						contacts.setEmployeeId(account.getId());
						contacts.setCreateTime(System.currentTimeMillis());
						newContacts.add(contacts);
					}
				}
				
				Contacts[] contactsArray = new Contacts[newContacts.size()];
				System.arraycopy(newContacts.toArray(), 0, contactsArray, 0, newContacts.size());
				// 取两个部门的集合差集，获取新增的部门关系
				List<Contacts> newOldRemoveAdd = new ArrayList<>(newContacts);
				// Subtracts the raw stored list, which includes duplicates, rather than the set.
				// Each distinct department still ends up counted as present.
				newOldRemoveAdd.removeAll(oldContacts);
				// 批量新增部门关系sql
				if (newOldRemoveAdd != null && newOldRemoveAdd.size() > 0)
					contactsDao.addContactsList(newOldRemoveAdd);
				// 取两个部门的集合差集，获取要删除的部门关系
				List<Contacts> oldnewRemoveDelete = new ArrayList<>(oldContactSet);
				oldnewRemoveDelete.removeAll(Arrays.asList(contactsArray));
				// 批量删除部门关系sql
				if (oldnewRemoveDelete != null && oldnewRemoveDelete.size() > 0){
					for (Contacts contacts : oldnewRemoveDelete) {
						contactsDao.deleteContacts(contacts.getId());
					}
				}
				
				if(needDelRepeatIds!=null&&!needDelRepeatIds.isEmpty()){
					contactsDao.deleteContactsList(needDelRepeatIds);
				}
				// The version bump comes after the department writes, in the same transaction.
				Employee employee = new Employee();
				employee.setVersion(idgenClientUtil.getId());
				employee.setId(account.getId());
				employeeService.updateEmployeeVersion(employee);

			}
		});

		return true;
	}

	@Deprecated
	public boolean updateBatchEmployeeIMAccount(final List<EmployeeAccount> employeeAccounts) {

		// Returns false for an empty list. Otherwise every account gets a matching Employee
		// carrying a new version for the bulk IM update.
		if (!employeeAccounts.isEmpty()) {
			final List<Employee> employees = new ArrayList<Employee>();

			for (EmployeeAccount employeeAccount : employeeAccounts) {
				Employee employee = new Employee();
				employee.setVersion(idgenClientUtil.getId());
				employee.setId(employeeAccount.getEmployeeId());

				employees.add(employee);

			}
			TransactionTemplate.execute("eoa", new TransactionAction() {
				@Override
				public void doInTransaction(TransactionStatus status) {
					employeeAccountDao.updateEmployIMAccount(employeeAccounts);
					// 更新人员表版本号
					employeeService.updateEmployeeVersion(employees);
				}
			});
			return true;
		}

		return false;

	}

	public boolean updatePushId(String pushId, String loginCode) {
		return employeeAccountDao.updatePushId(pushId, loginCode);
	}

	@Override
	public List<EmployeeAccount> getEmployeeAccountByName(String name, Long companyId) {

		List<Employee> employeeList = employeeService.getEmployeeByName(name, companyId);
		List<EmployeeAccount> employAccountList = new ArrayList<EmployeeAccount>();
		if (employeeList != null && employeeList.size() > 0) {
			for (Employee employee : employeeList) {
				if (employee != null) {
					// Departments are set on the employee before copyProperties, so they reach the
					// account copy. An account row must exist for each found employee.
					EmployeeAccount employAccount = employeeAccountDao.getEmployAccountByEmployeeId(employee.getId());
					employee.setDepartments(contactsDao.getContactsByEmplooyeeId(employee.getId()));
					BeanUtils.copyProperties(employee, employAccount);
					employAccountList.add(employAccount);
				}
			}
		}
		return employAccountList;
	}

	public boolean deleteBatchEmployeeAccount(final Long[] ids, final long companyId) {

		// Each id is deactivated in its own transaction. The cleanup calls after it run outside
		// that transaction, so a failure at one id leaves the earlier ids fully processed.
		for (Long id : ids) {
			deleteEmployeeAccount(id);

			service.delByEmployeeId(id);
			jobRelService.delByAccountId(id);
			hiddenService.removeEmployee(id);
			workGroupMemberService.delByAccountId(id);
			contactService.removeContact(id);

			// 删除该用户在职务分工中所关联的分工内容
			leaderService.delCompanyLeader(id);

			// 保存删除信息至删除表
			DeleteData deleteData = new DeleteData();
			// A DeleteData record of type EMPLOYEE logs each removal with the company passed in,
			// not the account's stored company.
			deleteData.setObjectId(id);
			deleteData.setCompanyId(companyId);
			deleteData.setCreateTime(System.currentTimeMillis());
			deleteData.setBusinessType(DeleteData.Type.EMPLOYEE.value);
			deleteService.save(deleteData);

			// 通知群组及动态模块删除该账户
			Map<String, String> message = new HashMap<String, String>();
			// Both queues receive the same JSON, for example {"accountId":"42","companyId":"7"},
			// pushed on the left of configurable Redis lists with built-in default names.
			message.put("accountId", id + "");
			message.put("companyId", companyId + "");
			redisUtil.LISTS.lpush(ConfigLoadSystem.getStringValue("MQ_DELETE_ACCOUNT_GROUP_REDIS_TOPIC",
					"MQ:DELETE_ACCOUNT_GROUP_:TOPIC"), JSON.toJSONString(message));
			redisUtil.LISTS.lpush(ConfigLoadSystem.getStringValue("MQ_DELETE_ACCOUNT_MOMENTS_REDIS_TOPIC",
					"MQ:DELETE_ACCOUNT_MOMENTS_:TOPIC"), JSON.toJSONString(message));
		}

		// Returns true regardless of how many ids existed.
		return true;
	}

	/**
	 * 根据Id对员工密码进行重置
	 */
	public String resetEmployeeAccountPassword(Long employeeId) {
		// Uses the id-based lookup, so a missing employee returns null before anything changes.
		EmployeeAccount account = getEmployeeAccount(employeeId);
		if (account == null) {
			LOG.warn("人员不存在{}", employeeId);
			return null;
		}

		LOG.debug("根据人员ID查询出的人员账户信息{}", account.toString());
		// Resets the daily wrong-password counter for this login code to "0".
		redisUtil.STRINGS.set(RedisConstants.getAccountPasswordInputErrorTodayKey(account.getLoginCode()),
				String.valueOf(0));

		// The new password follows the same rule as an initial password, so with the default
		// switch on every reset yields the same configured value.
		String pwd = setPassword(account);
		String pushIdObj = account.getPushId();
		if (!org.springframework.util.StringUtils.isEmpty(pushIdObj)) {
			// pushId holds a JSON array of objects, for example [{"pushId":"abc"}], and one
			// password-reset notice is sent per entry. The notices go out before the password is
			// changed.
			List<Map> maps = JSON.parseArray(pushIdObj, Map.class);
			if (maps.size() > 0) {
				for (Map<String, Object> map : maps) {
					push(String.valueOf(map.get("pushId")));
				}
			}

		}
		// Force flag 1 makes the user change the reset password. The update also clears online and
		// token keys. The plain password is returned to the caller.
		updateEmployeeAccountPassword(employeeId, pwd, 1);
		return pwd;
	}

	public EmployeeAccount getNextEmployee(Long companyId, Long accountId) {
		return employeeAccountDao.getNextEmployee(companyId, accountId);

	}

	public int getEmployeeCount(Long companyId) {
		return employeeAccountDao.getEmployeeCount(companyId);
	}

	protected void push(String pushId) {
		// Builds a fixed password-reset notice: account module 1000, operation code 1003, with
		// content "密码被重置".
		PnRequest pnRequest = new PnRequest();
		pnRequest.setNotify_origin(1);
		pnRequest.setTime(System.currentTimeMillis());
		pnRequest.setOrigin_desc("用户业务");
		pnRequest.setNotify_order("");
		PnNotifyBody notify_body = new PnNotifyBody();
		notify_body.setNotify_type(1);
		notify_body.setType_desc("业务推拉(服务器有直接的交互)");
		notify_body.setModule_code(1000);
		notify_body.setModule_desc("账户模块");
		pnRequest.setNotify_body(notify_body);
		PnMessage pnMessage = new PnMessage();
		pnMessage.setOpt_code("1003");
		pnMessage.setOpt_desc("密码被重置");
		pnMessage.setContent("密码被重置");
		notify_body.setMessage(pnMessage);
		LOG.debug("发送推送消息为:{}", pnRequest.toString());
		// Sends the request's toString form to the single given push id.
		pushUtil.sendMsg(pnRequest.toString(), new String[] { pushId });
	}

	public void addEmployeeAccount(final List<EmployeeAccount> accounts) {

		// The whole list is created in one transaction. Unlike the single add, there is no phone
		// check, and login codes come from the identify.
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				for (EmployeeAccount account : accounts) {
					// 人员误删除重新入职后，设置登陆账户为原有的标识+"_n" 避免登陆账户重复报错
					EmployeeAccount employAccount = employeeAccountDao
							.getEmployAccountByLoginCode(account.getIdentify());
					// The identify is looked up as a login code. A missing or inactive match keeps
					// the identify itself as the login code.
					if (employAccount != null) {
						if (employAccount.getStatus() != null
								&& employAccount.getStatus() == 1) {

							// 当历史账号同企业不做处理
							// 当不同企业则登陆名加1
							if (employAccount.getCompanyId().longValue() != account.getCompanyId().longValue()) {
								// An active match in the same company skips this account entirely.
								// In another company, a suffix is appended to keep login codes
								// distinct.
								if (employAccount.getIdentify().indexOf("_") < 0) {
									account.setLoginCode(account.getIdentify() + "_" + "1");
								} else {
									// 字符以_为间隔，检查是_1种类型的
									String[] st = org.springframework.util.StringUtils.split(employAccount.getIdentify(), "_");
									// Spring's split cuts at the first "_" only. A stored identify
									// "X_2" gives st[1] = "2", so the new login becomes the
									// incoming identify plus "_3". st[1] must parse as an int.
									account.setLoginCode(account.getIdentify() + "_"
											+ String.valueOf(Integer.parseInt(st[1]) + 1));
								}

							} else {
								continue;
							}
						} else
							account.setLoginCode(account.getIdentify());
					} else
						account.setLoginCode(account.getIdentify());

					//设置名称拼音信息
					account.setNameFullPinyin(PinYinUtil.getFullSpell(account.getName()));
					account.setNameShortPinyin(PinYinUtil.getFirstSpell(account.getName()));
					// As in the single add, the employee row supplies the id used by every later
					// row.
					Long employeeId = employeeService.addEmployee(account);
					account.setId(employeeId);
					account.setEmployeeId(employeeId);

					// 调用密码设置方法
					String pwd = setPassword(account);
					// 对密码进行MD5加密
					String pwdMD5 = DigestUtil.MD5Digest(pwd,
							ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_MD5_SALT"));
					account.setPassword(pwdMD5);
					// 设置首次登陆强制修改密码 1强制修改
					account.setForceModifyPassword(1);
					// 添加人员账户表信息
					employeeAccountDao.addEmployAccount(account);

					List<Contacts> newContacts = new ArrayList<Contacts>();
					// 插入部门信息
					if (account.getDepartmentIds() != null && account.getDepartmentIds().length > 0) {
						Set<Long> allDepts = new HashSet<Long>();
						for (Long dept : account.getDepartmentIds()) {
							if (!allDepts.contains(dept)) {
								allDepts.add(dept);
							}
						}

						for (Long deptModify : allDepts) {
							Contacts contacts = new Contacts();
							contacts.setDepartmentId(deptModify);
							contacts.setEmployeeId(account.getId());
							contacts.setCreateTime(System.currentTimeMillis());
							newContacts.add(contacts);
						}
					}
					// These contact rows get no sort value, unlike those from the single add.
					contactsDao.addContactsList(newContacts);

					// 插入职位信息
					if (account.getJobId() != null) {
						// Existing relations for the new id are cleared before the listed jobs are
						// inserted.
						jobRelService.delByAccountId(account.getId());
						List<EmployeeJobRel> listJob = new ArrayList<EmployeeJobRel>();
						String[] ids = StringUtils.split(account.getJobId(), ",");
						for (String id : ids) {
							EmployeeJobRel employeeJobRel = new EmployeeJobRel();
							employeeJobRel.setEmployeeId(account.getId());
							employeeJobRel.setEmployeeJobId(Long.parseLong(id));
							employeeJobRel.setId(null);
							listJob.add(employeeJobRel);
						}
						jobRelService.save(listJob);
					}

					// With DEFAULT_ROLE_FLAG 1, the company's role, if it has one, is granted to
					// the new employee.
					if (ConfigLoadSystem.getIntValue("DEFAULT_ROLE_FLAG", 0) == 1) {
						AppRole appRole = appRoleService.getByCompanyId(account.getCompanyId());
						if (null != appRole) {
							Long[] ids = { appRole.getId() };
							// 分配角色
							userAppRoleService.permission(employeeId, ids);
						}
					}

					// Sync certificates are saved one at a time against the new employee id, as
					// new rows.
					if (account.getSyncCertInfos() != null && account.getSyncCertInfos().size() > 0) {
						for (TSyncCertInfo certInfo : account.getSyncCertInfos()) {
							certInfo.setAccountId(employeeId);
							certInfo.setId(null);
							syncCertDao.save(certInfo);
						}

					}

					// 重要度排序信息
					if (account.getDeptSort() != null) {
						idgenClientUtil.getId();
						for (EmployeeSortBean sortBean : account.getDeptSort()) {
							sortBean.setAccountId(account.getId());
						}
						employeeService.sort(account.getDeptSort(), account.getId());
					}

					/**
					 * 创建im账户信息
					 */
					if (ConfigLoadIM.getIntValue("IM_OPEN_FLAG") == 1) {
						// IM creation mirrors updateEmployeeAccount but runs for every created
						// account while IM_OPEN_FLAG is 1. Failures are logged so the rest of the
						// batch continues.
						try {
							List<String> thirdaccounts = new ArrayList<String>();
							thirdaccounts.add(String.valueOf(employeeId));
							Map<String, String> imMap = uisClient.importThirdPartyAccount(thirdaccounts);
							if (imMap != null && !imMap.isEmpty()) {
								account.setImCreateTime(System.currentTimeMillis());
								account.setImId(imMap.get(String.valueOf(employeeId)));
								LOG.debug("开始更新EmployeeAccount账户im账户{}", imMap.get(String.valueOf(employeeId)));
								boolean updateResult = employeeAccountDao.updateEmployeeAccountIm(account);
								LOG.debug("开始更新EmployeeAccount账户im账户{}结果:{}", imMap.get(String.valueOf(employeeId)), updateResult);

							} else {
								LOG.warn("创建IM账户失败请排查创建失败原因");
							}
						} catch (Exception e) {
							LOG.error("im模块调用出现异常", e);
						}

					}
				}
			}
		});
	}

	/**
	 * 导入删除功能（两个元素，标示，和 最后更新时间）
	 */
	public boolean deleteBatchEmployeeAccount(List<EmployeeAccount> accountList) {
		// Every record is processed in one shared transaction. Records whose identify matches no
		// account are skipped.
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				for (EmployeeAccount account : accountList) {
					// Only the identify from each incoming record locates the account.
					// lastUpdateStatus and deleteTime are passed on to the employee deletion.
					EmployeeAccount employeeAccount = employeeAccountDao
							.getEmployeeAccountByIdentify(account.getIdentify());
					if (employeeAccount == null) {
						continue;
					}

					// 删除该用户在职务分工中所关联的分工内容
					leaderService.delCompanyLeader(employeeAccount.getId());

					// 离职信息保留旧手机号
					employeeAccount.setLoginCodeOld(employeeAccount.getLoginCode());
					// Deactivates the account the same way deleteEmployeeAccount does: status 2,
					// login code moved to loginCodeOld and then cleared.
					employeeAccount.setStatus(2);
					employeeAccount.setLoginCode("");
					// 更新人员账户信息isActive 2
					employeeAccountDao.updateEmployAccountStatus(employeeAccount, employeeAccount.getId());
					// Unlike the id-array delete, this path removes leaders, contacts,
					// certificates and sync certificates, but not control, job, hidden, work-group
					// or general-contact entries.
					employeeService.deleteEmployee(employeeAccount.getId(), account.getLastUpdateStatus(),
							account.getDeleteTime());

					// 查询离职人和联系人关系
					List<Contacts> contacts = contactsDao.getContactsByEmplooyeeId(employeeAccount.getId());
					List<Long> deleContactId = new ArrayList<Long>(contacts.size());
					if (contacts != null && !contacts.isEmpty()) {
						for (Contacts contact : contacts) {
							deleContactId.add(contact.getId());
						}
					}

					contactsDao.deleteContactsList(deleContactId);
					// 离职信息设备 清空
					employeeCertDao.delEmployeeCert(employeeAccount.getId());
					syncCertDao.delByIdentify(account.getIdentify());

					// 保存删除信息至删除表
					DeleteData deleteData = new DeleteData();
					deleteData.setObjectId(employeeAccount.getId());
					deleteData.setCompanyId(employeeAccount.getCompanyId());
					deleteData.setCreateTime(System.currentTimeMillis());
					deleteData.setBusinessType(DeleteData.Type.EMPLOYEE.value);
					deleteService.save(deleteData);

					// 通知群组及动态模块删除该账户
					Map<String, String> message = new HashMap<String, String>();
					message.put("accountId", employeeAccount.getId() + "");
					message.put("companyId", employeeAccount.getCompanyId() + "");
					redisUtil.LISTS.lpush(ConfigLoadSystem.getStringValue("MQ_DELETE_ACCOUNT_GROUP_REDIS_TOPIC",
							"MQ:DELETE_ACCOUNT_GROUP_:TOPIC"), JSON.toJSONString(message));
					redisUtil.LISTS.lpush(ConfigLoadSystem.getStringValue("MQ_DELETE_ACCOUNT_MOMENTS_REDIS_TOPIC",
							"MQ:DELETE_ACCOUNT_MOMENTS_:TOPIC"), JSON.toJSONString(message));
				}
			}
		});
		return true;
	}

	public EmployeeAccount getEmployeeAccountByIdentify(String identify) {

		// Same shape as the login-code lookup: the account with employee fields and departments
		// merged in, or null.
		EmployeeAccount employAccount = employeeAccountDao.getEmployeeAccountByIdentify(identify);
		if (employAccount != null) {
			Employee employee = employeeService.getEmployee(employAccount.getEmployeeId());
			BeanUtils.copyProperties(employee, employAccount);
			employAccount.setDepartments(contactsDao.getContactsByEmplooyeeId(employAccount.getEmployeeId()));
		}
		return employAccount;
	}

	/**
	 * 保存设备证书信息，并保存人员设备绑定
	 * 
	 * @param employeeCert
	 * @param certInfoList 新版用户证书信息，包含加密证书等
	 */
	private void saveByDer(EmployeeCert employeeCert, List<CertInfo> certInfoList) {
		// An empty or null list throws before anything is stored. Callers in the update path
		// therefore skip devices without certificates.
		if (certInfoList == null || certInfoList.isEmpty()) {
			throw new IllegalArgumentException("证书信息为空");
		}
		for (CertInfo certInfo : certInfoList) {
			// A string that CertUtil cannot turn into an X509Certificate aborts the save with a
			// RuntimeException.
			X509Certificate clientCert = CertUtil.getCertFromStr16(certInfo.getCert());

			if (clientCert == null) {
				throw new RuntimeException("设备证书不合法");
			}

			String sn = CertUtil.getSn(clientCert);

			// 判断证书是否存续
			CertInfo ci = certInfoDao.getCert(employeeCert.getChipId().toLowerCase(), sn);

			// A certificate already stored for this chip and serial number is skipped, so repeated
			// binds do not duplicate certificate rows.
			if (ci != null) {
				continue;
			}

			PublicKey pk = clientCert.getPublicKey();

			// Certificate rows use the lowercased chip id, while the binding keeps the chip id as
			// given. Lookups in the update path compare chip ids case-insensitively.
			certInfo.setChipId(employeeCert.getChipId().toLowerCase());
			certInfo.setCertSn(sn);
			certInfo.setTime(System.currentTimeMillis());

			String caAlg = pk.getAlgorithm();

			// RSA keys are stored as algorithm 1 and EC keys as 2. Any other algorithm leaves
			// caAlg unchanged.
			if ("RSA".equals(caAlg)) {
				certInfo.setCaAlg(1);
			}

			if ("EC".equals(caAlg)) {
				certInfo.setCaAlg(2);
			}

			// Signing certificates get type 2 and all others type 1. The public key is then
			// extracted according to the algorithm code set above.
			if (CertUtil.isSignCert(clientCert)) {
				certInfo.setCertType(2);
			} else {
				certInfo.setCertType(1);
			}

			// The stored certificate string is replaced by CertUtil's full Base64 form before
			// saving.
			certInfo.setPublicKey(CertUtil.getPubKey(clientCert, certInfo.getCaAlg()));

			certInfo.setCert(CertUtil.certToFullB64(clientCert));
			certInfoDao.save(certInfo);
		}

		// The binding is saved once after the loop, even when every certificate was already
		// present.
		employeeCertDao.save(employeeCert);

	}

	public boolean employeePasswordAndAvatar(final Long employeeId, final String newPassword, final Integer forceMPsd,
			final String avaUrl, final String thumbnailUrl) {
		// The avatar and password updates share one transaction. The password is saved with force
		// flag 0.
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				updateEmployeeAccountAvatar(employeeId, avaUrl, thumbnailUrl);
				updateEmployeeAccountPassword(employeeId, newPassword, 0);
			}
		});

		return false;

	}

	protected void push(Admin admin, final String receiverIds, String chipId, String content, Object extend) {
		// An empty receiver string logs a warning and sends nothing.
		if (org.springframework.util.StringUtils.isEmpty(receiverIds)) {
			LOG.warn("发送推送消息，接收人为空----------->>>>>>");
			return;
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("发送推送消息，接收人ID:{}----------->>>>>>", JSON.toJSONString(receiverIds));
			}

		}

		MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();

		// A device-manager message with the fixed app constants and push business type 9. The chip
		// id is sent as the object id.
		pmr.setMessageType(MessageAccount.MiddlewareMessageType.device_manager.value);
		pmr.setAppId(APP_ID);
		pmr.setAppType(APP_TYPE);
		pmr.setSn(APP_SN);

		// company id and sender fields come from admin, which must be non-null here.
		pmr.setCompanyId(admin.getCompanyId() + "");
		pmr.setReceiverIds(receiverIds);

		pmr.setSenderId(admin.getId() + "");
		pmr.setSenderName(admin.getName() + "");
		pmr.setSenderTime(System.currentTimeMillis());

		pmr.setObjectId(chipId);
		pmr.setContent(content);
		pmr.setPushBusinessType(9);
		pmr.setTime(System.currentTimeMillis());
		pmr.setExtend(extend);
		// onclick is sent as the JSON {"action":"","id":""}.
		Map<String, Object> onclick = new HashMap<String, Object>();
		onclick.put("action", "");
		onclick.put("id", "");
		pmr.setOnclick(JSON.toJSONString(onclick));
		MessageRequest messageRequest = new MessageRequest(pmr);
		if (LOG.isDebugEnabled()) {
			LOG.debug("准备发送推送消息内容为：{}", JsonUtil.toJsonString(messageRequest));
			LOG.debug("准备发送推送消息内容extJson：{}", JsonUtil.toJsonString(messageRequest.getExtJson()));
		}
		// A result of 1 is logged as success and any other value as failure. Nothing is returned
		// to the caller.
		Long result = pushProxyService.sendAccountMsg(messageRequest);
		if (LOG.isDebugEnabled()) {
			LOG.debug("设备绑定、解绑服务发送推送消息结束.............推送结果.{}---------", result == 1 ? "成功" : "失败");
		}
	}
}
