/*
 * Imports employee accounts from an uploaded spreadsheet and exports employee, leaver and
 * failed-import lists as Excel files for the logged-in admin's company. An import parses the rows
 * with easypoi and passes each one through check(), which validates fields, resolves department
 * IDs and finds or creates job records. It then saves the valid rows as accounts and, when IM is
 * switched on, creates IM accounts through the UIS client. Rejected rows, each with its error
 * note, go to Redis as JSON under a key built from the admin's ID; exportErrorExcel reads that
 * same key, so it has data only after an import and until the configured expiry. Every handler
 * reads the Admin from the "loginUser" request attribute, which must already be set, and every
 * export builds the same easypoi model map and renders it into the response.
 */
package com.ralvalor.eoa.admin.control.base;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.afterturn.easypoi.view.PoiBaseView;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.common.CommonService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeejob.bean.EmployeeJob;
import com.ralvalor.eoa.employeejob.service.IEmployeeJobService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.im.conf.ConfigLoadIM;
import com.ralvalor.eoa.im.rpcserver.UisClient;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.platform.util.DateTimeUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/admin/base")
public class ExcelControl {

	private Logger LOG = LoggerFactory.getLogger(getClass());

	@Autowired
	private DeptService deptService;

	@Autowired
	private EmployeeService employeeService;

	@Autowired
	private EmployeeAccountService employeeAccountService;

	@Autowired
	private IEmployeeJobService jobService;

	@Autowired
	private CommonService commonServiceImpl;
	
	@Autowired
    private UisClient uisClient ;
	@Autowired
	private RedisUtil redisUtil;
	
	/**
	 * Bytes in one megabyte, used to turn the upload size into whole megabytes.
	 */
	private static final int SIZE = 1024 * 1024;

	/**
	 * 导入用户
	 * 
	 * @param file
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/importExcel", method = RequestMethod.POST)
	public Object importExcel(@RequestParam MultipartFile file, HttpServletRequest request) {
		// A missing "loginUser" attribute makes admin null, and the next line then throws outside
		// any try block.
		Admin admin = (Admin) request.getAttribute("loginUser");
		Dept dept = new Dept();
		dept.setCompanyId(admin.getCompanyId());
		// Every imported row must name at least one existing department, so a company with no
		// departments is refused before the file is read.
		List<Dept> depts = deptService.deptList(dept);
		if (depts == null || depts.isEmpty()) {
			return ResponseBean.createError("还未创建部门,请创建后导入");
		} else {
			if (file.isEmpty()) {
				return ResponseBean.createError("上传文件错误，文件为空");
			}
			String fileName = file.getOriginalFilename();
			// The extension test is case-sensitive, so "staff.XLSX" is rejected while "staff.xlsx"
			// passes.
			if (!fileName.endsWith(".xls") && !fileName.endsWith(".xlsx") && !fileName.endsWith(".et")) {
				return ResponseBean.createError("文件格式不正确，请按照模板格式整理");
			}
			// 获取文件大小,单位为M
			long size = file.getSize() / SIZE;
			// Integer division drops the fraction: 6,291,455 bytes gives 5 and passes, and only
			// files of 6 MB (6,291,456 bytes) or more are refused.
			if (size > 5) {
				return ResponseBean.createError("上传文件大小不能超过5M");
			}
			try {
				ImportParams params = new ImportParams();
				// Row one of the sheet is the header; data rows start after it.
				params.setHeadRows(1);
				params.setKeyIndex(null);
				List<EmployeeImportBean> list;
				try (InputStream inputStream = file.getInputStream()) {
					// try-with-resources closes the upload stream as soon as parsing ends, before
					// any row is checked.
					list = ExcelImportUtil.importExcel(inputStream, EmployeeImportBean.class, params);
				}
				List<EmployeeAccount> employeeAccountList = new ArrayList<>();
				List<EmployeeImportBean> importErrorBeanList = new ArrayList<>();
				Set<String> mobilePhones = new HashSet<>();
				if (list != null && list.size() > 0) {
					for (EmployeeImportBean importBean : list) {
						// check() returns an empty string for a valid row, but it also fills
						// departmentIds and jobId on the bean and may insert new job records, even
						// when the row later fails.
						String errorMsg = check(importBean, admin.getCompanyId());
						// A number that an earlier row of this sheet holds counts as existing too.
						if (StringUtils.isEmpty(errorMsg) && !mobilePhones.add(replaceBlank(importBean.getMobilePhone()))) {
							errorMsg = "手机号已存在";
						}
						if (LOG.isDebugEnabled()) {
							LOG.debug("errorMsg------------{}", errorMsg);
						}
						if (StringUtils.isEmpty(errorMsg)) {
							importBean.setName(replaceBlank(importBean.getName()));
							importBean.setMobilePhone(replaceBlank(importBean.getMobilePhone()));
							importBean.setDeptName(replaceBlank(importBean.getDeptName()));
							// Job names are cleared so copyProperties does not carry the raw text;
							// the resolved job IDs reach the account through setJobId below.
							importBean.setJobName(null);
							importBean.setExtendedPhone(replaceBlank(importBean.getExtendedPhone()));
							importBean.setLandLine(replaceBlank(importBean.getLandLine()));
							importBean.setEmail(replaceBlank(importBean.getEmail()));
							importBean.setJobNumber(replaceBlank(importBean.getJobNumber()));
							importBean.setOfficeLocation(replaceBlank(importBean.getOfficeLocation()));
							importBean.setFax(replaceBlank(importBean.getFax()));
							EmployeeAccount account = new EmployeeAccount();
							// Copies every property that has the same name on both types;
							// departmentIds is then set again explicitly from the array that
							// check() filled in.
							BeanUtils.copyProperties(importBean, account);
							if (importBean.getDepartmentIds() != null) {
								account.setDepartmentIds(importBean.getDepartmentIds());
							}
							if (!StringUtils.isEmpty(importBean.getEntrydate())) {
								// Dashes are swapped for slashes so the legacy Date(String) parser
								// accepts the value, e.g. "2021-03-15" becomes "2021/03/15" and is
								// read as local midnight in milliseconds.
								Long entryDate = new Date(importBean.getEntrydate().replace("-", "/")).getTime();
								if (entryDate != null) {
									account.setEntrydate(entryDate);
								}
							}
							if (importBean.getJobId() != null) {
								// Job IDs are stored as one comma-joined string, e.g. [12, 40]
								// becomes "12,40".
								account.setJobId(
										Joiner.on(",").join(importBean.getJobId()));
							}
							account.setCompanyId(admin.getCompanyId());
							employeeAccountList.add(account);
						} else {
							// The note column carries every message check() collected, so the
							// exported failure sheet shows why each row was rejected.
							importBean.setNote(errorMsg);
							if (!StringUtils.isEmpty(importBean.getEntrydate())) {
								try {
									// The date is normalized to yyyy/MM/dd for the failure sheet;
									// if it cannot be parsed, the error is logged and the original
									// text is kept.
									Long entryDate = new Date(importBean.getEntrydate().replace("-", "/")).getTime();
									importBean.setEntrydate(
											DateTimeUtil.longToDateStr(entryDate, "yyyy/MM/dd"));
								} catch (Exception e) {
									LOG.error("入职时间有误", e);
								}
							}
							importErrorBeanList.add(importBean);
						}
					}
					// Accounts are saved only after every row has been checked, so the duplicate
					// test against earlier rows sees the whole sheet before anything is written.
					if (employeeAccountList.size() > 0) {
						for (EmployeeAccount employeeAccount : employeeAccountList) {
						    Long id = employeeAccountService.addEmployeeAccount(employeeAccount);
						    // A null ID returns at once: accounts already added in this loop stay
						    // saved, and this import's failed rows are not written to Redis.
						    if (null == id) {
                                return ResponseBean.createError("手机号有重复，请重新填写");
                            }
						    // IM accounts are created only when the IM_OPEN_FLAG setting equals 1,
						    // one UIS call per saved account.
						    if(ConfigLoadIM.getIntValue("IM_OPEN_FLAG") == 1) {
						        try {
						            //调用UIS接口创建IM账户
	                                List<String> thirdaccounts = new ArrayList<>();
	                                thirdaccounts.add(String.valueOf(id));
	                                Map<String,String> imMap = uisClient.importThirdPartyAccount(thirdaccounts);
	                                if(imMap!=null&&!imMap.isEmpty()) {
	                                    employeeAccount.setImCreateTime(System.currentTimeMillis());
	                                    // The UIS result is keyed by the account ID as a string,
	                                    // which is why the same String.valueOf(id) is used for the
	                                    // request and the lookup.
	                                    employeeAccount.setImId(imMap.get(String.valueOf(id)));
	                                    LOG.debug("开始更新EmployeeAccount账户im账户{}",imMap.get(String.valueOf(id)));
	                                    boolean updateResult = employeeAccountService.updateEmployeeAccountIm(employeeAccount);
	                                    LOG.debug("开始更新EmployeeAccount账户im账户{}结果:{}",imMap.get(String.valueOf(id)),updateResult);
	                                } else {
	                                    LOG.warn("创建IM账户失败请排查创建失败原因");
	                                }
						        }catch (Exception e) {
	                                // An IM failure is logged and the loop goes on, so the
	                                // employee account stays saved without an IM ID.
	                                LOG.error("im模块调用出现异常",e);
	                            }
						    }
						}
					}

					//将错误数据存redis
	                redisUtil.STRINGS.setEx(RedisConstants.getErrorExcelKey("import_" + admin.getId()),
	                        ConfigLoadSystem.getIntValue("EXPIRE_TIME"), JSON.toJSONString(importErrorBeanList));
					// successNum counts the rows that passed check(); by this point each of them
					// has been saved, because a failed save returns early.
					Map<String, Object> result = new HashMap<>();
					result.put("successNum", employeeAccountList.size());
					result.put("errorNum", importErrorBeanList.size());
					return ResponseBean.createSuccess(result);
				} else {
					return ResponseBean.createError("导入数据为空，请重新导入");
				}
			} catch (Exception e) {
				// Any parse, service or Redis exception ends up here as one generic error, and
				// nothing is rolled back.
				LOG.error("导入数据发生错误", e);
				return ResponseBean.createError("导入数据发生错误，请重试");
			}
		}
	}

	/**
	 * Removes every whitespace character, including ones inside the text, e.g. " 138 0000 0000 "
	 * becomes "13800000000"; null becomes an empty string so callers can test and match it without
	 * a null check.
	 */
	private static String replaceBlank(String text) {
		String dest = "";
		if (text != null) {
			// The \s* branch already matches runs of whitespace, including tabs and line breaks;
			// its zero-length matches remove nothing.
			Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
			Matcher matcher = pattern.matcher(text);
			dest = matcher.replaceAll("");
		}
		return dest;
	}

	/**
	 * 校验导入数据，返回错误信息
	 * 
	 * @param companyId
	 * @return
	 */
	private String check(EmployeeImportBean importBean, Long companyId) {
		// Messages build up comma-separated instead of stopping at the first failure, so one row
		// can report, for example, both an empty name and a bad mobile number.
		String errorMsg = "";
		if (LOG.isDebugEnabled()) {
			LOG.debug("导入数据：{}", JSON.toJSONString(importBean));
		}
		// The name is tested after whitespace removal: it must be non-empty, use only the
		// characters the pattern allows and be at most 16 characters long.
		if (StringUtils.isEmpty(replaceBlank(importBean.getName()))) {
			errorMsg = "姓名不能为空";
		} else if (!replaceBlank(importBean.getName()).matches("^[A-Za-z0-9-\\u4E00-\\u9FA5\\uF900-\\uFA2D\\·]+$")
				|| replaceBlank(importBean.getName()).length() > 16) {
			errorMsg = "姓名格式不合法";
		}
		if (StringUtils.isEmpty(replaceBlank(importBean.getMobilePhone()))) {
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = "手机号不能为空";
			} else {
				errorMsg += ",手机号不能为空";
			}
		} else if (!replaceBlank(importBean.getMobilePhone()).matches("^(13|14|15|16|17|18|19)[0-9]{9}$")
				|| replaceBlank(importBean.getMobilePhone()).length() != 11) {
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = "手机号格式不正确";
			} else {
				errorMsg += ",手机号格式不正确";
			}
		} else {
			EmployeeAccount ea = employeeAccountService.getEmployeeAccount(replaceBlank(importBean.getMobilePhone()));
			// An existing account with deleteFlag 1 does not block the number, so a deleted
			// employee's phone can be imported again.
			if (ea != null && ea.getDeleteFlag() != 1) {
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = "手机号已存在";
				} else {
					errorMsg += ",手机号已存在";
				}
			}
		}

		if (StringUtils.isEmpty(replaceBlank(importBean.getDeptName()))) {
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = "部门不能为空";
			} else {
				errorMsg += ",部门不能为空";
			}
		} else {
			// 获取部门名称
			String[] splits = replaceBlank(importBean.getDeptName()).split(",");
			// A value made only of commas, such as ",,", splits into an empty array and reaches
			// the "department does not exist" branch below.
			if (splits != null && splits.length >= 1) {
				Set<Long> deptIds = new HashSet<>();
				for (int i = 0; i < splits.length; i++) {
					Long deptId = deptService.getDeptIdByName(splits[i], companyId);
					// Spring's isEmpty(Object) is true for null here, so a name the department
					// service cannot find counts as missing.
					if (!StringUtils.isEmpty(deptId)) {
						deptIds.add(deptId);
					} else {
						if (StringUtils.isEmpty(errorMsg)) {
							errorMsg = "导入部门" + splits[i] + "不存在";
						} else {
							errorMsg += ",导入部门" + splits[i] + "不存在";
						}
					}
				}

				// Department IDs are set only when the row has no error so far, including errors
				// from the name and phone checks above; the Set removes repeats, so "Sales,Sales"
				// gives one ID.
				if (!deptIds.isEmpty() && StringUtils.isEmpty(errorMsg)) {
					Long[] deptArray = new Long[deptIds.size()];
					Object[] objArray = deptIds.toArray();
					for (int i = 0; i < objArray.length; i++) {
						deptArray[i] = Long.parseLong(objArray[i].toString());
					}
					importBean.setDepartmentIds(deptArray);
				}
			} else {
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = "导入部门不存在";
				} else {
					errorMsg += ",导入部门不存在";
				}
			}

		}
		if (!StringUtils.isEmpty(replaceBlank(importBean.getJobName()))) {
			// 获取职位信息，不存在的职位会被新建
			String[] jobNames = org.apache.commons.lang3.StringUtils.split(importBean.getJobName(), ",");
			List<Long> jobIds = new ArrayList<Long>();
			// 只处理四个职位
			int index = 0;
			for (String jobName : jobNames) {
				String name = jobName;
				// 截取前10位
				if (replaceBlank(jobName).length() > 10) {
					// Names longer than 10 characters once whitespace is removed are cut to the
					// first 10 characters of the raw text, which may include spaces.
					name = jobName.substring(0, 10);
				}
				// 判断是否存在该职位，存在则取其ID，不存在则插入该职位信息
				EmployeeJob job = jobService.get(companyId, name);
				// A missing job is inserted right away with sort value 999, during validation,
				// even if the row ends up rejected.
				if (job == null) {
					job = new EmployeeJob();
					job.setCompanyId(companyId);
					job.setCreateTime(System.currentTimeMillis());
					job.setJobName(name);
					job.setSort(999L);
					long jobId = jobService.save(job);
					jobIds.add(jobId);
				} else {
					jobIds.add(job.getId());
				}
				// index reaches 4 after the fourth name and breaks, so at most four jobs are
				// resolved per row; the rest are ignored.
				if (++index > 3) {
					break;
				}
			}
			// jobId is set whether or not the row has errors; importExcel reads it only for valid
			// rows.
			importBean.setJobId(jobIds);
		}
		// The backup mobile is optional; when given, it follows the same 11-digit rule as the main
		// mobile.
		if (!StringUtils.isEmpty(replaceBlank(importBean.getExtendedPhone()))
				&& (!replaceBlank(importBean.getExtendedPhone()).matches("^(13|14|15|16|17|18|19)[0-9]{9}$")
						|| replaceBlank(importBean.getExtendedPhone()).length() != 11)) {
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = "备用手机号格式不正确";
			} else {
				errorMsg += ",备用手机号格式不正确";
			}
		}
		// A landline is only length-checked: up to 13 characters after whitespace removal, with no
		// pattern.
		if (!StringUtils.isEmpty(replaceBlank(importBean.getLandLine()))
				&& replaceBlank(importBean.getLandLine()).length() > 13) {
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = "座机格式不正确";
			} else {
				errorMsg += ",座机格式不正确";
			}
		}
		if (!StringUtils.isEmpty(replaceBlank(importBean.getEmail()))
				&& (!replaceBlank(importBean.getEmail()).matches("^[\\w-]+(\\.[\\w-]+)*\\@[\\w-]+(\\.[\\w-]+)+$")
						|| replaceBlank(importBean.getEmail()).length() > 64)) {
			if (StringUtils.isEmpty(errorMsg)) {
				errorMsg = "邮箱格式不正确";
			} else {
				errorMsg += ",邮箱格式不正确";
			}
		}
		if (!StringUtils.isEmpty(replaceBlank(importBean.getJobNumber()))) {
			if (replaceBlank(importBean.getJobNumber()).matches("^[A-Za-z0-9]+$")
					&& replaceBlank(importBean.getJobNumber()).length() <= 15) {
				// The uniqueness lookup gets the raw job number, while the format test above used
				// the whitespace-stripped value.
				int count = employeeAccountService.countByJobNumber(importBean.getJobNumber(), companyId);
				if (count > 0) {
					if (StringUtils.isEmpty(errorMsg)) {
						errorMsg = "工号已存在";
					} else {
						errorMsg += ",工号已存在";
					}
				}
			} else {
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = "工号格式不正确";
				} else {
					errorMsg += ",工号格式不正确";
				}
			}
		}
		if (!StringUtils.isEmpty(replaceBlank(importBean.getFax()))) {
			// Accepted fax shapes are "010-1234-5678" (area code starting with 0, optional second
			// hyphen) or "(010)12345678", with at most 14 characters.
			if (!replaceBlank(importBean.getFax())
					.matches("(^(0\\d{2,3})\\-\\d{3,4}\\-{0,1}\\d{4}$)|(^(\\(0\\d{2,3}\\))\\d{7,8}$)")
					|| replaceBlank(importBean.getFax()).length() > 14) {
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = "传真格式不正确";
				} else {
					errorMsg += ",传真格式不正确";
				}
			}
		}
		// The office location length is measured on the raw text, so whitespace counts toward the
		// 256-character limit.
		if (!StringUtils.isEmpty(importBean.getOfficeLocation())) {
			if (importBean.getOfficeLocation().length() > 256) {
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = "工位数据不合法";
				} else {
					errorMsg += ",工位数据不合法";
				}
			}
		}
		// 入职时间无法解析时返回格式错误提醒
		if (importBean.getEntrydate() != null) {
			if (!StringUtils.isEmpty(replaceBlank(importBean.getEntrydate()))) {
				try {
					// Only a parse failure of the legacy Date(String) constructor marks the date
					// as invalid; the parsed value is discarded here and read again in
					// importExcel.
					new Date(importBean.getEntrydate().replace("-", "/"));
				} catch (Exception e) {
					LOG.error("入职时间出错：", e);
					if (StringUtils.isEmpty(errorMsg)) {
						errorMsg = "入职时间格式不正确";
					} else {
						errorMsg += ",入职时间格式不正确";
					}
				}
			}
		}
		return errorMsg;
	}

	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/exportErrorExcel", method = RequestMethod.GET)
	public Object exportErrorExcel(HttpServletRequest request, HttpServletResponse response) {
		Admin admin = (Admin) request.getAttribute("loginUser");
		// The key matches the one importExcel writes, so each admin sees only their own latest
		// import's failures.
		List<EmployeeImportBean> importErrorBeanList = JSON.parseArray(redisUtil.STRINGS.get(RedisConstants.getErrorExcelKey("import_" + admin.getId())), EmployeeImportBean.class);
        // A missing or empty list is reported as expired; an import with no failed rows stores an
        // empty list and lands here too.
        if (importErrorBeanList != null && importErrorBeanList.size() > 0) {
            try {
                ExportParams params = new ExportParams();
                params.setSheetName("失败数据");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("data", importErrorBeanList);
                map.put("entity", EmployeeImportBean.class);
                map.put("params", params);
                map.put("fileName",
                    "导入失败数据" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                // The easypoi view writes the workbook straight into the response, which is why
                // success returns null below instead of a body.
                PoiBaseView.render(map, request, response, "easypoiExcelView");
            } catch (Exception e) {
                return ResponseBean.createError("导出失败数据发生错误，请重试");
            }
        }else{
            return ResponseBean.createError("失败数据已过期");
        }
		return null;
	}

	/**
	 * 导出用户
	 * 
	 * @param employeeId
	 * @param response
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/exportExcel", method = RequestMethod.GET)
	public Object exportExcel(Long employeeId, Long deptId, HttpServletResponse response, HttpServletRequest request) {
		Admin admin = (Admin) request.getAttribute("loginUser");
		if (LOG.isDebugEnabled()) {
			LOG.debug("需要导出的部门ID{}", deptId);
		}
		// Selection is by department, company and employee ID; the rows come back from the
		// employee service as given.
		List<Employee> employeeList = employeeService.getEmployeeIds(deptId, admin.getCompanyId(), employeeId);
		List<EmployeeExportBean> exportBeanList = new ArrayList<EmployeeExportBean>();
		if (employeeList != null && employeeList.size() > 0) {
			for (Employee employee : employeeList) {
				String deptName = commonServiceImpl.getDeptName(employee.getId());
				if (!StringUtils.isEmpty(deptName)) {
					employee.setDeptName(deptName);
				}
				EmployeeExportBean exportBean = new EmployeeExportBean();
				// entrydate is left out of the copy because the employee holds milliseconds while
				// the export bean holds formatted text, set just below.
				BeanUtils.copyProperties(employee, exportBean, new String[] { "entrydate" });
				if (employee.getEntrydate() != null) {
					exportBean.setEntrydate(new SimpleDateFormat("yyyy/MM/dd").format(new Date(employee.getEntrydate())));
				}else {
					exportBean.setEntrydate("");
				}
				String jobName = commonServiceImpl.getJobName(employee.getCompanyId(), employee.getId());
				if (!StringUtils.isEmpty(jobName)) {
					exportBean.setJobName(jobName);
				}
				exportBeanList.add(exportBean);
			}
			String fileName = "通讯录";
			// The company name, when present, prefixes both the sheet name and the download name;
			// only the download name gets the yyyyMMddHHmmss timestamp.
			if (!StringUtils.isEmpty(admin.getCompanyName())) {
				fileName = admin.getCompanyName() + fileName;
			}
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				ExportParams params = new ExportParams();
				params.setSheetName(fileName);
				map.put("data", exportBeanList);
				map.put("entity", EmployeeExportBean.class);
				map.put("params", params);
				map.put("fileName", fileName + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				PoiBaseView.render(map, request, response, "easypoiExcelView");
			} catch (Exception e) {
				return ResponseBean.createError("导出数据发生错误，请重试");
			}
		} else {
			return ResponseBean.createError("导出数据为空，请重新选择条件导出");
		}
		return null;
	}

	/**
	 * 导出离职员工信息
	 * 
	 * @param startTime
	 * @param endTime
	 * @param employeeName
	 * @return
	 */
	@RequestMapping("/exportLeaveEmployees")
	public Object exportLeaveEmployees(Long startTime, Long endTime, String employeeName, String ids,
			HttpServletResponse response, HttpServletRequest request) {
		Admin admin = (Admin) request.getAttribute("loginUser");
		// startTime and endTime must be both given or both absent; the Spring isEmpty(Object)
		// check is a null test for these Long values.
		if ((StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime))
				|| (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime))) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("导出离职人员的入参为startTime= " + startTime + "  endTime= " + endTime + "   employeeName="
						+ employeeName + "ids" + ids);
			}
			List<Long> employees = new ArrayList<Long>();
			if (!StringUtils.isEmpty(ids)) {
				String[] employeeIds = ids.split(",");
				for (String employeeId : employeeIds) {
					// Each comma-separated ID must be a number; parsing sits outside any try, so
					// "5,x" throws NumberFormatException out of the handler.
					employees.add(Long.parseLong(employeeId));
				}
			} else {
				// Empty ids and an empty name are passed as null, not as an empty list or string,
				// when asking the service for leavers.
				employees = null;
			}
			if (StringUtils.isEmpty(employeeName)) {
				employeeName = null;
			}
			List<Employee> employeeList = employeeService.getLeaveEmployees(startTime, endTime, employeeName,
					admin.getCompanyId(), employees);
			List<LeaveEmployeeExportBean> exportBeanList = new ArrayList<LeaveEmployeeExportBean>();
			if (employeeList != null && employeeList.size() > 0) {
				for (Employee employee : employeeList) {
					String deptName = commonServiceImpl.getDeptName(employee.getId());
					if (!StringUtils.isEmpty(deptName)) {
						employee.setDeptName(deptName);
					}
					LeaveEmployeeExportBean exportBean = new LeaveEmployeeExportBean();
					BeanUtils.copyProperties(employee, exportBean, new String[] { "entrydate" });
					if (employee.getEntrydate() != null) {
						exportBean.setEntrydate(
								new SimpleDateFormat("yyyy/MM/dd").format(new Date(employee.getEntrydate())));
					}else {
						// 如果入职时间为空处理
						exportBean.setEntrydate("");
					}
					if (employee.getLeaveTime() != null) {
						exportBean.setLeaveTime(
								new SimpleDateFormat("yyyy/MM/dd").format(new Date(employee.getLeaveTime())));
					}else {
						// 如果离职时间为空处理
						exportBean.setLeaveTime("");
					}
					if (employee.getLeaveRemark() != null) {
						exportBean.setNote(employee.getLeaveRemark());
					}else {
						// 如果备注为空处理
						exportBean.setNote("");
					}
					String jobName = commonServiceImpl.getJobName(employee.getCompanyId(), employee.getId());
					if (!StringUtils.isEmpty(jobName)) {
						exportBean.setJobName(jobName);
					}
					exportBeanList.add(exportBean);
				}
			} else {
				return ResponseBean.createError("导出数据为空，请重新选择条件导出");
			}
			String fileName = "离职人员";
			if (!StringUtils.isEmpty(admin.getCompanyName())) {
				fileName = admin.getCompanyName() + fileName;
			}
			try {
				// Any exception while rendering is caught here, because the helper itself does not
				// catch.
				return exportLeaveEmployee(response, request, exportBeanList, fileName);
			} catch (Exception e) {
				return ResponseBean.createError("导出数据发生错误，请重试");
			}
		} else {
			return ResponseBean.createError("要么同时传入开始时间，结束时间,要么同时不传开始时间结束时间");
		}
	}

	/**
	 * Builds the same easypoi model as the other exports for leaver rows, renders it into the
	 * response and returns null because the body is already written.
	 */
	@SuppressWarnings("rawtypes")
	private Object exportLeaveEmployee(HttpServletResponse response, HttpServletRequest request,
			List<LeaveEmployeeExportBean> exportBeanList, String fileName) {
		Map<String, Object> map = new HashMap<String, Object>();
		ExportParams params = new ExportParams();
		params.setSheetName(fileName);
		map.put("data", exportBeanList);
		map.put("entity", LeaveEmployeeExportBean.class);
		map.put("params", params);
		map.put("fileName",
				fileName + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		PoiBaseView.render(map, request, response, "easypoiExcelView");
		return null;
	}
}
