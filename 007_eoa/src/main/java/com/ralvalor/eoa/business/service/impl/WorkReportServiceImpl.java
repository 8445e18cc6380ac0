/*
 * Stores work reports with their attachments and serves them back as single-report details,
 * day-by-day lists and month calendars, for the author and for other viewers. save writes the
 * report row and its attachment rows in one mango transaction, then keeps the latest report date
 * per account in Redis. The read paths share queryWorkReportList, which walks back one day at a
 * time, and writeBrowse, which records a browse row when someone other than the author opens a
 * report. OAExternalInterface decides whether one account may see another's reports, and its
 * answers pick whose reports are shown and how many neighbours lie to the left and right.
 */
package com.ralvalor.eoa.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.business.bean.AccountFollow;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.Attachment;
import com.ralvalor.eoa.business.bean.WorkReport;
import com.ralvalor.eoa.business.bean.WorkReportApprova;
import com.ralvalor.eoa.business.bean.WorkReportBrowse;
import com.ralvalor.eoa.business.bean.WorkReportReponse;
import com.ralvalor.eoa.business.dao.AttachmentDao;
import com.ralvalor.eoa.business.dao.IAccountFollowDao;
import com.ralvalor.eoa.business.dao.IWorkReportApprovaDao;
import com.ralvalor.eoa.business.dao.IWorkReportBrowseDao;
import com.ralvalor.eoa.business.dao.IWorkReportDao;
import com.ralvalor.eoa.business.service.IWorkReportService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.exception.AccountLogoutException;
import com.ralvalor.eoa.exception.AccountNotExistException;
import com.ralvalor.eoa.exception.NoControlDeptException;
import com.ralvalor.eoa.rpc.service.OAExternalInterface;
import com.ralvalor.eoa.util.DateUtil;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class WorkReportServiceImpl implements IWorkReportService {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private IWorkReportDao dao;
 
    @Autowired
    private RedisUtil redisUtil;
 
    @Autowired
    private AttachmentDao attachmentDao;

    @Autowired
    private IWorkReportApprovaDao workReportApprovaDao;

    @Autowired
    private IWorkReportBrowseDao workReportBrowseDao;

    @Autowired
    private IAccountFollowDao accountFollowDao;

    @Autowired
    private EmployeeService employeeService;

    /**
     * Remote access checks: checkControl in get, getIds in listFollow and getAllIds in listDepts
     * decide which accounts a viewer may open.
     */
    @Autowired
    private OAExternalInterface oAExternalInterface;
    @Override
    public long save(final WorkReport workReport) {

        TransactionTemplate.execute("eoa", new TransactionAction() {

            @Override
            public void doInTransaction(TransactionStatus status) {
                // Collects the attachment rows so they reach the DAO in one saveBatch call rather
                // than one insert per file.
                List<Attachment> list = new ArrayList<Attachment>();
                long save = dao.save(workReport);
                // The generated id is written back onto the caller's object, so the attachment
                // rows below and the value returned at the end both use it.
                workReport.setId(save);
                List<Attachment> files = workReport.getFiles();
                if (files != null && !files.isEmpty()) {
                    for (Attachment attach : files) {
                        // Any incoming file missing its id, name or size aborts the whole save by
                        // throwing out of the transaction action; saveBatch is not reached for any
                        // file in that case.
                        if (attach.getFileId() == null || attach.getFileName() == null || attach.getFileSize() == null) {
                            throw new IllegalArgumentException("传递参数非法");
                        }
                        Attachment attachment = new Attachment();
                        attachment.setObjectId(save);
                        attachment.setFileId(attach.getFileId());
                        attachment.setFileName(attach.getFileName());
                        attachment.setFileSize(attach.getFileSize());
                        // The type value, defaulting to 4, tags these rows as work-report
                        // attachments; get and getFiles read attachments back with the same config
                        // key, so both sides must resolve to the same number.
                        attachment.setType(ConfigLoadSystem.getIntValue("PUSH_APPID_WORKREPORT", 4));
                        attachment.setCreateTime(System.currentTimeMillis());
                        list.add(attachment);
                    }
                    attachmentDao.saveBatch(list);
                }
            }
        });
        // 保存redis类似如下结构
        // key : value(reportDate|createTime)
        String reportstr = redisUtil.STRINGS.get(RedisConstants.getBusinessWorkReportKey(workReport.getAccountId()));
        // No cached entry for this account yet, so the new report's date is stored with the
        // current time as "reportDate|createTime".
        if (reportstr == null) {
            redisUtil.STRINGS.set(RedisConstants.getBusinessWorkReportKey(workReport.getAccountId()),
                    workReport.getReportDate() + "|" + System.currentTimeMillis());
        } else {
            // The cached value is split on the pipe, and only its date part is compared; the
            // timestamp part is always refreshed to now.
            String[] split = reportstr.split("\\|");
            Long reportDate = Long.parseLong(split[0]);
            // Keeps the larger of the two dates: if the cache holds 105 and the new report is for
            // 103, 105 is stored again; a new report for 107 replaces it with 107.
            if (workReport.getReportDate() < reportDate) {
                redisUtil.STRINGS.set(RedisConstants.getBusinessWorkReportKey(workReport.getAccountId()),
                        reportDate + "|" + System.currentTimeMillis());
            } else {
                redisUtil.STRINGS.set(RedisConstants.getBusinessWorkReportKey(workReport.getAccountId()),
                        workReport.getReportDate() + "|" + System.currentTimeMillis());
            }
        }
        return workReport.getId();
    }

    @Override
    public void save(List<WorkReport> workReports) {
        dao.save(workReports);
    }

    /**
     * Updates the report row only; attachments and the Redis date record stay as they are.
     */
    @Override
    public void update(WorkReport workReport) {
        dao.update(workReport);
    }

    /**
     * Resolves the report id plus a navigation step diff to the report actually shown, then adds
     * approval records with avatars, browse records and attachments, and logs a browse when the
     * viewer is not the author; returns null when either lookup finds nothing.
     */
    @Override
    public WorkReport get(Long id, Integer diff, AccountTokenValue atv) {
        // The DAO receives both the signed step and its absolute size, e.g. diff -2 gives offset 2
        // and diff 3 gives offset 3.
        Integer offset = 0;
        if (diff < 0) {
            offset = -diff;
        }else {
            offset = diff;
        }
        // 首先获取工作汇报
        WorkReport workReport = dao.get(id);
        // An unknown id ends the lookup before any access check or browse write.
        if (workReport == null) {
            return null;
        }
       
        WorkReport workReport1 = null;
        // Viewer is the author: navigation moves through the viewer's own reports around the base
        // report's order date.
        if (workReport.getAccountId().longValue() == atv.getId().longValue()) {
            //用户查看自己的工作汇报
            workReport1 = dao.get(id, diff, offset, atv.getId(), workReport.getReportOrderDate());
            // A step that runs past the available reports yields no row, so null is returned
            // rather than the base report.
            if (workReport1 == null) {
                return null;
            }
            // Left and right counts tell the client how many reports lie before and after the base
            // report's order date for this account.
            workReport1.setLeftCount(dao.leftCount(atv.getId(),workReport.getReportOrderDate()));
            workReport1.setRightCount(dao.rightCount(atv.getId(),workReport.getReportOrderDate()));
        } else {
           //将要查看的人的人是否在管辖人员内
           int i = oAExternalInterface.checkControl(atv.getId(),workReport.getAccountId());
           // A positive result from checkControl means the viewer manages the author, so
           // navigation and counts use the author's account instead of the viewer's.
           if (i > 0) {
        	 //管辖情况
               workReport1 = dao.get(id,diff,offset,workReport.getAccountId(),workReport.getReportOrderDate());
               if (workReport1 == null) {
                   return null;
               }
               workReport1.setLeftCount(dao.leftCount(workReport.getAccountId(),workReport.getReportOrderDate()));
               workReport1.setRightCount(dao.rightCount(workReport.getAccountId(),workReport.getReportOrderDate()));
           } else {
               //上面两种情况都不是
               workReport1 = workReport;
               // Any other viewer sees only the requested report itself, with zero neighbours so
               // the client offers no navigation.
               workReport1.setLeftCount(0);
               workReport1.setRightCount(0);
           }
        }
        //审批详情
        List<WorkReportApprova> workReportApprovas = workReportApprovaDao.listByReportId(workReport1.getId());
        // Each approval record becomes a plain map; the loop also resolves avatars for both the
        // acting and the target account.
        if (workReportApprovas != null && !workReportApprovas.isEmpty()) {
            List<Map<String, Object>> workReportBrowseList = new ArrayList<Map<String,Object>>();
            for (WorkReportApprova workReportApprova : workReportApprovas) {
                Map<String, Object> reprotMaps = new HashMap<String,Object>();
                reprotMaps.put("id", workReportApprova.getId());
                reprotMaps.put("operateContent", workReportApprova.getOperateContent());
                reprotMaps.put("operateAccountId", workReportApprova.getOperateAccountId());
                reprotMaps.put("operateAccountName", workReportApprova.getOperateAccountName());
                reprotMaps.put("operateTargetAccountId", workReportApprova.getOperateTargeAccountId());
                reprotMaps.put("operateTargetAccountName", workReportApprova.getOperateTargeAccountName());
                reprotMaps.put("operateType", workReportApprova.getOperateType());
                reprotMaps.put("createTime", workReportApprova.getCreateTime());
                workReportBrowseList.add(reprotMaps);
                // 获取操作人和目标人的头像
                String rawAvatarUrl = null;
                // The avatar map is rebuilt for every approval record, so a lookup is reused only
                // when the target account equals the operator of the same record.
                Map<Long,String> accountAvatar = new HashMap<Long,String>();
                if (workReportApprova.getOperateAccountId() != null) {
                    if(accountAvatar.containsKey(workReportApprova.getOperateAccountId())) {
                        rawAvatarUrl = accountAvatar.get(workReportApprova.getOperateAccountId());
                    } else {
                        Employee temEmp = employeeService.getEmployee(workReportApprova.getOperateAccountId());
                        if ( temEmp != null && !StringUtils.isEmpty(temEmp.getAvatarUrl())) {
                            rawAvatarUrl = temEmp.getAvatarUrl();
                            if(LOG.isDebugEnabled()) {
                                LOG.debug("rawAvatarUrl={}",rawAvatarUrl);
                            }
                        }
                        accountAvatar.put(workReportApprova.getOperateAccountId(), rawAvatarUrl);
                    }
                    // A missing employee or empty URL becomes an empty string, so the key is
                    // always present in the map.
                    if ( StringUtils.isEmpty(rawAvatarUrl)) {
                        rawAvatarUrl = "";
                    } else{
                        rawAvatarUrl = rawAvatarUrl.replaceAll("\\\\", "");
                    }
                    if(LOG.isDebugEnabled()) {
                        LOG.debug("rawAvatarUrl={}",rawAvatarUrl);
                    }
                    reprotMaps.put("operateAccountAvatar", rawAvatarUrl);
                }else {
                    reprotMaps.put("operateAccountAvatar", "");
                }
                if (workReportApprova.getOperateTargeAccountId() != null) {
                    rawAvatarUrl = null;
                    if(accountAvatar.containsKey(workReportApprova.getOperateTargeAccountId())) {
                        rawAvatarUrl = accountAvatar.get(workReportApprova.getOperateTargeAccountId());
                    } else {
                        Employee temEmp = employeeService.getEmployee(workReportApprova.getOperateTargeAccountId());
                        if ( temEmp != null && !StringUtils.isEmpty(temEmp.getAvatarUrl())) {
                            rawAvatarUrl = temEmp.getAvatarUrl();
                        }
                        accountAvatar.put(workReportApprova.getOperateTargeAccountId(), rawAvatarUrl);
                    }
                    if ( StringUtils.isEmpty(rawAvatarUrl)) {
                        rawAvatarUrl = "";
                    } else{
                        rawAvatarUrl = rawAvatarUrl.replaceAll("\\\\", "");
                    }
                    if(LOG.isDebugEnabled()) {
                        LOG.debug("rawAvatarUrl={}",rawAvatarUrl);
                    }
                    // The key is spelled "operateTargeAccountAvatar" while the id key above uses
                    // "operateTargetAccountId"; clients read these exact spellings.
                    reprotMaps.put("operateTargeAccountAvatar", rawAvatarUrl);
                }else {
                    reprotMaps.put("operateTargeAccountAvatar", "");
                }
            }
            // Set only when approvals exist; otherwise the field is left as the DAO returned it
            // and only a debug line is logged.
            workReport1.setWorkReportApprovas(workReportBrowseList);
        }else {
            if(LOG.isDebugEnabled()) {
                LOG.debug("工作汇报:{}没有审批内容",JSON.toJSONString(workReport1));
            }
        }
        // 浏览详情
        List<WorkReportBrowse> workReportBrowses = workReportBrowseDao.listByReportId(workReport1.getId());
        // Browse records are reduced to account id and name pairs.
        if (workReportBrowses != null && !workReportBrowses.isEmpty()) {
            List<Map<String, Object>> workReportBrowseList = new ArrayList<Map<String,Object>>();
            for (WorkReportBrowse workReportBrowse : workReportBrowses) {
                Map<String, Object> workMaps = new HashMap<String, Object>();
                workMaps.put("browseAccountId", workReportBrowse.getBrowseAccountId());
                workMaps.put("browseAccountName", workReportBrowse.getBrowseAccountName());
                workReportBrowseList.add(workMaps);
            }
            workReport1.setWorkReportBrowses(workReportBrowseList);
        } else {
            if(LOG.isDebugEnabled()) {
                LOG.debug("工作汇报:{}没有浏览详情",JSON.toJSONString(workReport1));
            }
        }
        //查询附件
        List<Attachment> files = attachmentDao.getObjectId(workReport1.getId(),
                ConfigLoadSystem.getIntValue("PUSH_APPID_WORKREPORT", 4));
        // Attachments are looked up under the same type key save uses; an empty result leaves the
        // files field untouched.
        if (files != null && !files.isEmpty()) {
            workReport1.setFiles(files);
        }
        // The browse row is written after the browse list was read, so the current viewer's first
        // visit is not included in this response.
        if (atv.getId().longValue() != workReport1.getAccountId().longValue()) {
            // 浏览的不是自己
            //再去写入浏览详情
            writeBrowse(workReport1.getId(),atv);
        }
        return workReport1;
    }
    
    @Override
    public WorkReport getAccountIdByWorkId(Long workReportId) {
    	// Returns the raw report row without navigation, approvals, browse details or a browse
    	// write.
    	return dao.get(workReportId);
    }
    
    @Override
    public Map<String, Object> list(Long startDate, Long endDate, Long accountId,
            Integer days) {
        // Only the account name is used from this employee; getName is called on it when the
        // result map is built.
        Employee employee = employeeService.getEmployee(accountId);
        // Passing a null employee and viewer makes queryWorkReportList treat this as the author
        // viewing their own days, so it may flag days as writable and writes no browse rows.
        List<WorkReportReponse> workReportReponses = queryWorkReportList(startDate,null,accountId,days,null);
		if (workReportReponses!=null & workReportReponses.size() > 0) {
			for (WorkReportReponse workReport : workReportReponses) {
				StringBuilder atNamesSB = new StringBuilder();
				String atNames = workReport.getAtNames();
				// When the mentioned ids contain this account, the mentioned name at the same
				// position is replaced with "我".
				if (workReport.getAtIds()!=null&&workReport.getAtIds().contains(accountId+"")) {//@有自己
					LOG.debug("@有自己");
					int i = 0;
					String[] split = workReport.getAtIds().split(",");
					// After the loop i is the position of the exact id match, or split.length when
					// none matches, in which case no name is replaced.
					for (i = 0; i < split.length; i++) {
						if (split[i].equals(accountId+"")) {
							break;
						}
					}
					String[] splitName = atNames.split(",");
					for (int j = 0; j < splitName.length; j++) {
						// Example: atIds "7,12", atNames "Li,Wang" and accountId 12 give i = 1, so
						// the result is "Li，我".
						if (j == i) {//匹配角标,一样后@自己
							splitName[j] = "我";
						}
						if (j == 0) {
							atNamesSB.append(splitName[j]);
						} else {
							// Names are rejoined with a full-width comma in both branches,
							// replacing the ASCII comma used in storage.
							atNamesSB.append("，");
							atNamesSB.append(splitName[j]);
						}
					}
					LOG.debug("替换后值为:{}",atNamesSB.toString());
				} else {//@没有自己的
					LOG.debug("@没有自己的");
					// Without a self-mention the stored names are kept, only switching ASCII
					// commas to full-width ones; empty names give an empty string.
					if (!StringUtils.isEmpty(atNames)) {
	                    if(atNames.indexOf(",") != -1) {
	                        atNamesSB.append(atNames.replaceAll(",", "，"));
	                    }else {
	                        atNamesSB.append(atNames);
	                    }
	                }
					LOG.debug("替换后值为:{}",atNamesSB.toString());
				}
				workReport.setAtNames(atNamesSB.toString());
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		map.put("accountId", accountId);
		map.put("accountName", employee.getName());
		// 放入report
		map.put("reportList", workReportReponses);
		// This own-list view never offers navigation to other accounts, so both counts are zero
		// and there is no follow flag.
		map.put("leftCount", 0);
		map.put("rightCount", 0);
		map.put("accountIdIsFollow", null);
		return map;
    }

    /**
     * Builds one response per stored report for each of the last days days, plus a placeholder for
     * each day without reports; atv null means the author is viewing, non-null means another
     * viewer and then employee must be non-null.
     */
    private List<WorkReportReponse> queryWorkReportList(Long startDate,
            Employee employee, Long accountId, Integer days, AccountTokenValue atv) {
        List<WorkReportReponse> includeNullList = new ArrayList<>();
        String yyyyMMdd = null;
        // i runs from 1 to days, so zero or negative days returns an empty list.
        for (int i = 1; i <= days; i++) {
            // 查询对应日期的日报
            yyyyMMdd = DateUtil.givedTimeToBefore(startDate + "", -(i * 24 * 60 * 59), "yyyyMMdd");
            // The date for step i is derived by DateUtil from startDate with an offset growing
            // with i, formatted as yyyyMMdd and parsed back to a number for the DAO.
            List<WorkReport> workReports = dao.listDetail(Long.parseLong(yyyyMMdd),
                    accountId);
            // 没有时返回给前端,让用户填写
            if (workReports == null || workReports.isEmpty()) {
                // A day with no report still appears, marked empty; for the author it is also
                // marked writable so the client can prompt for it.
                WorkReportReponse workReportReponse = new WorkReportReponse();
                workReportReponse.setReportDate(yyyyMMdd);
                workReportReponse.setEmpty(true);
                if (atv == null) {
                    workReportReponse.setWrite(true);
                }
                includeNullList.add(workReportReponse);
            }
            for (WorkReport workReport : workReports) {
                WorkReportReponse workReportReponse = new WorkReportReponse();
                workReportReponse.setId(workReport.getId());
                workReportReponse.setContent(workReport.getContent());
                workReportReponse.setAtIds(workReport.getAtIds());
                workReportReponse.setAtNames(workReport.getAtNames());
                // 经纬度转换
                if (workReport.getCoordinate() != null) {
                    // The stored coordinate text is parsed as JSON into a map before it is
                    // returned.
                    Map map = null;
                    map = JSON.parseObject(workReport.getCoordinate(), Map.class);
                    workReportReponse.setCoordinate(map);
                }
                workReportReponse.setReportDate(yyyyMMdd);
                workReportReponse.setCreateTime(workReport.getCreateTime());
                // getFiles returns an empty list rather than null, so the size check below is safe
                // to read as "has attachments".
                List<Map<String, Object>> files = getFiles(workReport.getId());
                workReportReponse.setFiles(workReport == null ? null : files);
                workReportReponse.setHasFiles(files.size() > 0);
                workReportReponse.setEmpty(workReport == null);
                if (atv == null) {
                    // 查看自己填写的是否小于配置数量
                    List<WorkReport> workReportsSize = dao.listDetail(workReport.getReportDate(),
                            accountId);
                    // The author may add another report for that day while the count is below
                    // WORKREPORT_DAY_COUNT, default 10, e.g. 3 reports give write true.
                    if((workReportsSize == null || 
                            workReportsSize.size() <  ConfigLoadSystem.getIntValue("WORKREPORT_DAY_COUNT", 10))) {
                        workReportReponse.setWrite(true);
                    }
                }
                // 需要写浏览详情,并更新redis
                if (atv != null) {
                    // 写浏览详情
                    writeBrowse(workReport.getId(),atv);
                    // 更新redis.第一个参数"控管角标人id",第二个参数"被控管角标人的id"更新缓存
                    redisUtil.STRINGS.set(RedisConstants
                            .getBusinessWorkReportControllerBrowseKey(
                                    atv.getId(), employee.getId()),
                            System.currentTimeMillis() + "");
                }
                // Approval and browse counts come from separate count queries for each report.
                workReportReponse.setReportApprovalCount(workReport == null ? null: workReportApprovaDao.countByWorkReportId(workReport.getId()));
                workReportReponse.setReportBrowseCount(workReport == null ? null: workReportBrowseDao.countByWorkReportId(workReport.getId()));
                includeNullList.add(workReportReponse);
            }
            
        }
        return includeNullList;
    }

    /**
     * Adds a browse row for this viewer and report only when getByAccountId finds none, so a
     * viewer reopening a report does not add a second row.
     */
    private void writeBrowse(Long reportId,AccountTokenValue atv) {
        WorkReportBrowse byAccountId = workReportBrowseDao.getByAccountId(atv.getId(),reportId);
        if (byAccountId == null) {
            // 写入工作汇报浏览详情
            WorkReportBrowse workReportBrowse = new WorkReportBrowse();
            workReportBrowse.setWorkReportId(reportId);
            workReportBrowse.setBrowseAccountId(atv.getId());
            workReportBrowse.setBrowseAccountName(atv.getName());
            workReportBrowse.setCompanyId(atv.getCompanyId());
            workReportBrowse.setCreateTime(System.currentTimeMillis());
            workReportBrowseDao.save(workReportBrowse);
        }
    }

    /**
     * Turns the work-report attachments of one report into maps for the client; a report with none
     * gives an empty list.
     */
    private List<Map<String, Object>> getFiles(Long id) {
        List<Attachment> workReport = attachmentDao.getObjectId(id, ConfigLoadSystem.getIntValue("PUSH_APPID_WORKREPORT", 4));
        List<Map<String, Object>> fileList = new ArrayList<Map<String,Object>>();
        if (workReport != null && !workReport.isEmpty()) {
            for (Attachment attachment : workReport) {
                Map<String, Object> fileMaps = new HashMap<String, Object>();
                fileMaps.put("id", attachment.getId());
                fileMaps.put("fileId", attachment.getFileId());
                fileMaps.put("fileName", attachment.getFileName());
                fileMaps.put("fileSize", attachment.getFileSize());
                // The download URL is the configured H5_MOBILE_URL with the file id and perm=0
                // appended as query parameters.
                fileMaps.put("fileUrl", ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + "?fileid=" + attachment.getFileId() + "&perm=0");
                fileList.add(fileMaps);
            }
        }
        return fileList;
    }

    /**
     * Shows the day-by-day list of a followed account to another viewer, with a flag saying
     * whether the viewer follows that account.
     */
    @Override
    public Map<String, Object> listFollow(Long startDate, Long endDate, Integer diff,
            Long accountId, AccountTokenValue atv, Integer days) {
        Employee employee1 = employeeService.getEmployee(accountId);
        if(employee1 == null) {
            throw new AccountNotExistException("该人员不存在"); 
        }
        // A delete flag of 1 marks a cancelled account, which is rejected just like a missing one.
        if(employee1.getDeleteFlag() == 1) {
            throw new AccountLogoutException("该人员账号已注销"); 
        }
        // 根据关注人员id查询对应的accountId
        Long wrAccountId = oAExternalInterface.getIds(atv.getId(), accountId, 0, 0);
        // A null result from getIds means the viewer has no access, reported as a missing-control
        // error.
        if(wrAccountId == null){
            throw new NoControlDeptException("该负责人没有管辖权限"); 
        }
        Employee employee = employeeService.getEmployee(wrAccountId);
        if(employee == null) {
            throw new AccountNotExistException("该人员不存在"); 
        }
        if(employee.getDeleteFlag() == 1) {
            throw new AccountLogoutException("该人员账号已注销"); 
        }
        // Reports are queried for accountId, while the employee resolved from getIds supplies the
        // name and the id in the Redis browse key.
        List<WorkReportReponse> workReportReponses = queryWorkReportList(startDate,employee,accountId,days, atv);
        
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("accountId", accountId);
        map.put("accountName", employee.getName());
        // 放入report
        map.put("reportList", workReportReponses);
        map.put("rightCount", 0);
        map.put("leftCount", 0);
        // The follow flag is true when accountFollowDao finds a row for this step, the followed
        // account and the viewer.
        AccountFollow id = accountFollowDao.getId(diff, 0, accountId, atv.getId());
        map.put("accountIdIsFollow", id == null ? false : true);
        return map;
    }

    /**
     * Steps through the accounts the viewer manages, by diff positions from accountId, and returns
     * the reports of the account landed on with left and right counts for further navigation.
     */
    @Override
    public Map<String, Object> listDepts(Long startDate, Long endDate, Integer diff,
            Long accountId, AccountTokenValue atv, Integer days) {
        Employee employee1 = employeeService.getEmployee(accountId);
        if(employee1 == null) {
            throw new AccountNotExistException("该人员不存在"); 
        }
        if(employee1.getDeleteFlag() == 1) {
            throw new AccountLogoutException("该人员账号已注销"); 
        }
        Map<String, Object> map = new HashMap<String, Object>();
        Long wrAccountId = null;
        // The remote call gets the signed step and its absolute value, the same pairing get uses
        // for its DAO.
        List<Long> allAccountIds = oAExternalInterface.getAllIds(atv.getId(),accountId,diff,(diff >= 0 ? diff : -diff));
        if (allAccountIds == null || allAccountIds.isEmpty()) {
            throw new NoControlDeptException("该负责人没有管辖权限"); 
        }
        if(LOG.isDebugEnabled()) {
            LOG.debug("查询所有管辖人集合为:{}",JsonUtil.toJsonString(allAccountIds));
        }
        if (allAccountIds != null && !allAccountIds.isEmpty()) {
            // indexOf compares by Long equality, so the current account must appear in the
            // returned list or access is refused.
            int currentIndex = allAccountIds.indexOf(accountId);// 需要优化算法
            int rightSize = 0;
            int leftSize = 0;
            if (currentIndex == -1) {
                // 拿不到下标,没有管辖权
                throw new NoControlDeptException("该负责人没有管辖权限");
            }
            // With 5 accounts and accountId at index 2, diff 1 gives index 3, so 3 are to the left
            // and 1 to the right.
            int targetIndex = currentIndex + diff;
            // 切忌临界点判断
            if (targetIndex <= 0) {
                wrAccountId = allAccountIds.get(0);
                leftSize = 0;
                rightSize = allAccountIds.size() - 1;
            } else if (targetIndex >= allAccountIds.size() - 1) {
                // 设置左右边区间
                wrAccountId = allAccountIds.get(allAccountIds.size() - 1);
                // Steps at or past the end clamp to the last account, giving left 4 and right 0
                // for a list of 5.
                leftSize = allAccountIds.size() - 1;
                rightSize = 0;
            } else {
                // 其他区间获主体区间
                wrAccountId = allAccountIds.get(targetIndex);
                leftSize = targetIndex;
                rightSize = allAccountIds.size() - 1 - targetIndex;
            }
            map.put("rightCount", rightSize);
            map.put("leftCount", leftSize);
            if (LOG.isDebugEnabled()) {
                LOG.debug("左边数目:{},右边数目:{}", leftSize, rightSize);
            }
        }
        // The target account is checked again like the requested one, because the step may land on
        // a different, deleted account.
        if(wrAccountId == null) {
            throw new NoControlDeptException("该负责人没有管辖权限"); 
        }
        Employee employee = employeeService.getEmployee(wrAccountId);
        if(employee == null) {
            throw new AccountNotExistException("该人员不存在"); 
        }
        if(employee.getDeleteFlag() == 1) {
            throw new AccountLogoutException("该人员账号已注销"); 
        }
        // Unlike listFollow, reports are queried for the account landed on, not the requested one.
        List<WorkReportReponse> workReportReponses = queryWorkReportList(startDate, employee, wrAccountId,days,atv);
        
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("accountId", wrAccountId);
        map.put("accountName", employee.getName());
        // 放入report
        map.put("reportList", workReportReponses);
        // The follow check here passes 0 as the step, unlike listFollow, which passes diff.
        map.put("accountIdIsFollow", accountFollowDao.getId(0, 0, wrAccountId, atv.getId()) == null ? false :true );
        // Another person's reports are never writable from this view.
        map.put("write",false);
        return map;
    }

    @Override
    public List<WorkReport> listByids(String[] ids) {
        // Looks up several reports by id through the DAO's array overload.
        return dao.get(ids);
    }

    @Override
    public void del(Long id) {
        // Deletes the report row only; attachments, approvals, browse rows and the Redis date
        // record are left as they are.
        dao.del(id);
    }

    /**
     * Builds a calendar of days + 1 entries starting from the month of startDate, each saying
     * whether a report and an approval exist that day.
     */
    @Override
    public Map<String, Object> reportMonth(Long startDate, Long endDate,
            Long accountId, Integer days) {
        List<WorkReport> workReports = dao.reportMonth(startDate, endDate, accountId);
        // 计算当月第一天,从月开始第一天到结束最后一天
        Date firstDateOfThisMonth = DateUtil.getStartDayOfMonth(DateUtil.stringToDate(startDate + "", "yyyyMMdd"));
        // The result also carries the requested start date and today's date as a yyyyMMdd string.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("reportStartDate", startDate);
        // 获取当前日期
        map.put("reportCurrentDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        List<Map<String, Object>> mapList = new ArrayList<Map<String,Object>>();
        // Each day's date comes from DateUtil.getNextDayOfMonth with the month's first day and i,
        // formatted as yyyyMMdd for comparison with stored report dates.
        for (int i = 1; i <= days + 1; i++) {
            Date nextDayOfMonth = DateUtil.getNextDayOfMonth(firstDateOfThisMonth, i);
            String reportDateStr = new SimpleDateFormat("yyyyMMdd").format(nextDayOfMonth);
            Map<String, Object> reportMap = new HashMap<String, Object>();
            // Only the head of the remaining list is compared with each day, so the walk depends
            // on the order the DAO returns reports in.
            if(workReports != null && !workReports.isEmpty()) {
                Iterator<WorkReport> iterator = workReports.iterator();
                // When the head report is for this day it marks the day, and approval is true when
                // its operate content is non-null.
                WorkReport next = iterator.next();
                Long reportDate = next.getReportDate();
                if(reportDateStr.equals(reportDate.toString())) {
                    reportMap.put("id", next.getId());
                    reportMap.put("hasReport", true);
                    reportMap.put("hasApproval", next.getOperateContent() != null);
                    reportMap.put("reportDate", reportDateStr);
                    //移除
                    iterator.remove();
                    // The head is removed and a fresh iterator starts over, folding any other
                    // reports of the same day into this entry and removing them.
                    Iterator<WorkReport> it = workReports.iterator();
                    // 同一天的其余汇报合并审批标记后移除
                    while (it.hasNext()) {
                        WorkReport next2 = it.next();
                        Long reportDate2 = next2.getReportDate();
                        if(reportDateStr.equals(reportDate2.toString())) {
                            // A further report of the same day with non-empty operate content also
                            // marks the day as approved.
                            if(!StringUtils.isEmpty(next2.getOperateContent())) {
                                reportMap.put("hasApproval", true);
                            }
                            it.remove();
                        }
                        // Scanning stops at the first report dated before the current day.
                        if (Long.parseLong(reportDateStr) > reportDate2) {
                            //停止迭代
                            break;
                        }
                    }

                }else {
                    // The head report belongs to another day, so this day is shown as having
                    // neither a report nor an approval.
                    reportMap.put("id", null);
                    reportMap.put("hasReport", false);
                    reportMap.put("hasApproval", false);
                    reportMap.put("reportDate", reportDateStr);
                }
            }else {
                reportMap.put("id", null);
                reportMap.put("hasReport", false);
                reportMap.put("hasApproval", false);
                reportMap.put("reportDate", reportDateStr);
            }
            mapList.add(reportMap);
        }
        map.put("reportList", mapList);
        return map;
    }

	@Override
	public List<WorkReport> listByDate(Long startDate,Long accountId) {
		// Returns all reports of one account for one yyyyMMdd date, the same query
		// queryWorkReportList uses per day.
		return dao.listDetail(startDate, accountId);
	}
}
