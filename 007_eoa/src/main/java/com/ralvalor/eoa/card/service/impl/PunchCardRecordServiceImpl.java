/*
 * Implements the punch-card record service: plain create, read, update and delete calls and the
 * per-employee time-range lookup pass straight to the record DAO, while the report queries add
 * paging, department expansion and derived figures. The daily and monthly reports first expand the
 * requested department ids into their child departments through the department service. They then
 * query the DAO either paged or, for export, unpaged. Daily rows get a worked-hours string from
 * their punch-in and punch-out times, and monthly rows get expected, normal, abnormal and actual
 * punch-day counts and are filtered by the requested status. Expected days come from
 * getPunchCardDayCount, which combines the company's configured day entries with a weekday count
 * for the rest of the month.
 */
package com.ralvalor.eoa.card.service.impl;

import com.alibaba.druid.util.StringUtils;
import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.card.bean.PunchCardMonth;
import com.ralvalor.eoa.card.bean.PunchCardRecord;
import com.ralvalor.eoa.card.bean.statistics.EmployeePunchCardRecord;
import com.ralvalor.eoa.card.bean.statistics.PunchCardDetail;
import com.ralvalor.eoa.card.bean.statistics.PunchCardRecordMonthly;
import com.ralvalor.eoa.card.bean.statistics.PunchCardRequestBean;
import com.ralvalor.eoa.card.dao.IPunchCardRecordDao;
import com.ralvalor.eoa.card.dao.IPunchCardRuleDao;
import com.ralvalor.eoa.card.service.IPunchCardRecordService;
import com.ralvalor.eoa.dept.bean.DeptBasicInfo;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.holiday.bean.DayConf;
import com.ralvalor.eoa.holiday.service.IDayConfService;
import com.ralvalor.eoa.util.DateUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jfaster.mango.plugin.page.Page;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PunchCardRecordServiceImpl implements IPunchCardRecordService {
    private static Logger logger = LoggerFactory.getLogger(PunchCardRecordServiceImpl.class);
    @Autowired
    private IPunchCardRecordDao dao;
    /**
     * Resolves a department id to its code and a code to the ids of its child departments, used
     * only by getChildDeptIds.
     */
    @Autowired
    private DeptService deptService;
    @Autowired
    private IPunchCardRuleDao punchCardRuleDao;
    /**
     * Supplies a company's configured days with a day type, where type 1 counts as a day that
     * needs a punch.
     */
    @Autowired
    private IDayConfService dayConfService;

    /**
     * This method and the ones down to getRecordByEmployeeId forward their arguments unchanged to
     * the record DAO and add no checks of their own.
     */
    public long save(PunchCardRecord punchCardRecord) {
        return dao.save(punchCardRecord);
    }

    public void save(List<PunchCardRecord> punchCardRecords) {
        dao.save(punchCardRecords);
    }

    public void update(PunchCardRecord punchCardRecord) {
        dao.update(punchCardRecord);
    }

    public PunchCardRecord get(Long id) {
        return dao.get(id);
    }

    public List<PunchCardRecord> list() {
        return dao.list();
    }

    public void del(Long id) {
        dao.del(id);
    }

    public List<PunchCardRecord> getRecordByEmployeeId(Long employeeId, Long punchBeginTime, Long punchEndTime) {
        return dao.getRecordByEmployeeId(employeeId, punchBeginTime, punchEndTime);
    }

    @Override
    public List<PunchCardDetail> getPunchCardRecordByDays(PunchCardRequestBean punchCardRequestBean, Long companyId, Boolean isExport) {
        // Page stays null when exporting, and the export branch below calls the DAO overload that
        // takes no page, so every matching row is returned.
        Page page = null;
        if (!isExport) {
            // Missing paging values default to page 1 with 10 rows and are written back into the
            // request bean, so the caller sees the values actually used.
            if (punchCardRequestBean.getPageNo() == null) {
                punchCardRequestBean.setPageNo(1);
            }
            if (punchCardRequestBean.getPageSize() == null) {
                punchCardRequestBean.setPageSize(10);
            }
            page = Page.create(punchCardRequestBean.getPageNo(), punchCardRequestBean.getPageSize());
        }
        List<PunchCardDetail> punchCardDetails = null;
        // Null when the request names no departments; otherwise the union of child department ids
        // of every named department that could be resolved.
        Set<Long> allDeptId = getChildDeptIds(punchCardRequestBean, companyId);

        // The guard keeps the JSON serialization from running when debug logging is off.
        if(logger.isDebugEnabled()){
            logger.debug("查询的部门的参数为allDeptId:{}",JSON.toJSONString(allDeptId));
        }

        if (!isExport) {
            punchCardDetails = dao.getPunchCardRecordByDays(punchCardRequestBean, companyId, allDeptId, page);
        } else {
            punchCardDetails = dao.getPunchCardRecordByDays(punchCardRequestBean, companyId, allDeptId);
        }
        Double workTime = 0d;
        if (punchCardDetails != null && punchCardDetails.size() > 0) {
            for (PunchCardDetail punchCardDetail : punchCardDetails) {
                // Rows missing either time keep no work time at all.
                if(punchCardDetail.getPunchOutTime() !=null && punchCardDetail.getPunchInTime() !=null){
                    // The difference is in milliseconds: 30,600,000 ms / 60 = 510,000, / 60.0 =
                    // 8,500.0, / 1000.0 = 8.5, which "##.#" formats as "8.5"; a whole 9.0 is
                    // formatted as "9".
                    workTime = (punchCardDetail.getPunchOutTime() - punchCardDetail.getPunchInTime()) / 60 / 60.0 / 1000.0;
                    DecimalFormat df = new DecimalFormat("##.#");
                    punchCardDetail.setWorkTime(df.format(workTime));
                }
            }
        }
        return punchCardDetails;
    }


    @Override
    public EmployeePunchCardRecord getEmployeePunchCardRecord(Long time, Long employeeId) {
        /**查询人员的基本信息*/
        EmployeePunchCardRecord employeePunchCardRecord = dao.getEmployeePunchCardInfo(employeeId);
        /**查询人员每天的打卡信息*/
        List<PunchCardRecord> punchCardRecords = dao.getEmployeePunchCardRecordByDays(time, employeeId);
        // Attaches the employee's daily records to the basic-info object, so the result carries
        // both in one bean.
        employeePunchCardRecord.setPunchCardRecords(punchCardRecords);

        return employeePunchCardRecord;
    }

    @Override
    public List<PunchCardDetail> getEmployeePunchCardDetailsByMonths(PunchCardRequestBean punchCardRequestBean) {
        if (punchCardRequestBean.getPageNo() == null) {
            punchCardRequestBean.setPageNo(1);
        }
        if (punchCardRequestBean.getPageSize() == null) {
            punchCardRequestBean.setPageSize(10);
        }
        Page page = Page.create(punchCardRequestBean.getPageNo(), punchCardRequestBean.getPageSize());
        // Always paged, with no export path; the month and the employee are taken from the request
        // bean rather than from a department list.
        List<PunchCardDetail> punchCardDetails = dao.getEmployeePunchCardDetailsByMonths(punchCardRequestBean.getTime(), punchCardRequestBean.getEmployeeId(), page);
        Double workTime = 0d;
        for (PunchCardDetail punchCardDetail : punchCardDetails) {
            // 缺少上班或下班打卡时间时不计算工时
            if (punchCardDetail.getPunchOutTime() == null || punchCardDetail.getPunchInTime() == null) {
                continue;
            }
            // Same millisecond-to-hours formula and one-decimal format as in the daily report.
            workTime = (punchCardDetail.getPunchOutTime() - punchCardDetail.getPunchInTime()) / 60 / 60.0 / 1000.0;
            DecimalFormat df = new DecimalFormat("##.#");
            punchCardDetail.setWorkTime(df.format(workTime));
        }
        return punchCardDetails;
    }

    @Override
    public List<PunchCardRecordMonthly> getPunchCardRecordMonthly(PunchCardRequestBean punchCardRequestBean, Long companyId, Boolean isExport) {
        Page page = null;
        if (!isExport) {
            if (punchCardRequestBean.getPageNo() == null) {
                punchCardRequestBean.setPageNo(1);
            }
            if (punchCardRequestBean.getPageSize() == null) {
                punchCardRequestBean.setPageSize(10);
            }
            page = Page.create(punchCardRequestBean.getPageNo(), punchCardRequestBean.getPageSize());
        }
        // Department expansion works as in the daily report, with null meaning no department was
        // named.
        Set<Long> allDeptId = getChildDeptIds(punchCardRequestBean, companyId);
        if(logger.isDebugEnabled()){
            logger.debug("查询的部门的参数为allDeptId:{}",JSON.toJSONString(allDeptId));
        }
        List<PunchCardRecordMonthly> punchCardRecordList = null;
        if (!isExport) {
            punchCardRecordList = dao.getPunchCardRecordMonthly(punchCardRequestBean, companyId, allDeptId, page);
        } else {
            punchCardRecordList = dao.getPunchCardRecordMonthly(punchCardRequestBean, companyId, allDeptId);
        }
        if(logger.isDebugEnabled()){
            logger.debug("查询某企业某段时间内实际的月打卡记录punchCardRecordList:{}",JSON.toJSONString(punchCardRecordList));
        }

        // Rows are copied here only when they pass the status filter, so a page can come back with
        // fewer than pageSize rows, and a status other than 0, 1 or 2 gives an empty list.
        List<PunchCardRecordMonthly> punchCardRecordMonthList = new ArrayList<PunchCardRecordMonthly>();

        /**异常打卡天数，正常打卡天数,应打卡天数,实际打卡天数*/

        int unnormalPunchCardDays = 0;
        int normalPunchCardDays = 0;
        int shouldPunchCardDays = 0;
        int actualPunchCardDays = 0;

        if (punchCardRecordList != null && punchCardRecordList.size() > 0) {
            // Each row costs four lookups: the expected days for the company and the row's month,
            // then three per-employee counts from the DAO; all four are reassigned on every pass.
            for (PunchCardRecordMonthly punchCardRecordMonthly : punchCardRecordList) {

                // 根据企业id和日期查询当前日期的应打卡天数
                shouldPunchCardDays = getPunchCardDayCount(companyId,punchCardRecordMonthly.getTime());

                /** 查询某人某月的异常打卡天数 */
                unnormalPunchCardDays = dao.unnormalPunchCardDays(punchCardRecordMonthly.getEmployeeId(), punchCardRecordMonthly.getTime());
                /** 正常打卡天数 */
                normalPunchCardDays = dao.normalPunchCardDays(punchCardRecordMonthly.getEmployeeId(), punchCardRecordMonthly.getTime());
                /** 实际打卡天数 */
                actualPunchCardDays = dao.actualPunchCardDays(punchCardRecordMonthly.getEmployeeId(), punchCardRecordMonthly.getTime());

                /** 状态 0:全部， 1:正常， 2：异常 */
                if (punchCardRequestBean.getStatus() == 2 && unnormalPunchCardDays > 0) {
                    // Status 2 keeps only employees with at least one abnormal day, status 1 keeps
                    // only those with none, and status 0 keeps every row; each kept row gets all
                    // four counts.
                    punchCardRecordMonthly.setUnnormalPunchCardDays(unnormalPunchCardDays);
                    punchCardRecordMonthly.setNormalPunchCardDays(normalPunchCardDays);
                    punchCardRecordMonthly.setShouldPunchCardDays(shouldPunchCardDays);
                    punchCardRecordMonthly.setActualPunchCardDays(actualPunchCardDays);
                    punchCardRecordMonthList.add(punchCardRecordMonthly);
                } else if (punchCardRequestBean.getStatus() == 1 && unnormalPunchCardDays == 0) {
                    punchCardRecordMonthly.setUnnormalPunchCardDays(unnormalPunchCardDays);
                    punchCardRecordMonthly.setNormalPunchCardDays(normalPunchCardDays);
                    punchCardRecordMonthly.setShouldPunchCardDays(shouldPunchCardDays);
                    punchCardRecordMonthly.setActualPunchCardDays(actualPunchCardDays);
                    punchCardRecordMonthList.add(punchCardRecordMonthly);
                } else if (punchCardRequestBean.getStatus() == 0) {
                    punchCardRecordMonthly.setUnnormalPunchCardDays(unnormalPunchCardDays);
                    punchCardRecordMonthly.setNormalPunchCardDays(normalPunchCardDays);
                    punchCardRecordMonthly.setShouldPunchCardDays(shouldPunchCardDays);
                    punchCardRecordMonthly.setActualPunchCardDays(actualPunchCardDays);
                    punchCardRecordMonthList.add(punchCardRecordMonthly);
                }
            }
        }
        if(logger.isDebugEnabled()){
            logger.debug("查询某企业某段时间内实际的月打卡数据punchCardRecordMonthList:{}",JSON.toJSONString(punchCardRecordMonthList));
        }

        return punchCardRecordMonthList;
    }

    @Override
    public List<PunchCardMonth> getCardMonthStatus(Long employeeId, Long companyId, Long date) {
        // The epoch-millisecond date becomes its month as yyyyMM; day 01 and day 31 are appended
        // and parsed as numbers, so the DAO receives the range yyyyMM01 to yyyyMM31 whatever the
        // month's length.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String time = sdf.format(new Date(date));
        String beginDate = time + "01";
        String endDate = time + "31";

        return dao.getCardMonthStatus(employeeId, companyId, Long.parseLong(beginDate), Long.parseLong(endDate));
    }

    /**
     * 根据日期查询当前日期的应打卡天数
     */
    @Override
    public int getPunchCardDayCount(Long companyId, Long Date) {


        // Takes the month containing the given epoch-millisecond date and lists its days as
        // strings, which the code below parses as yyyy-MM-dd.
        Date firstDay = DateUtil.getStartDayOfMonth(new Date(Date));
        Date endDay = DateUtil.getLastDayOfMonth(new Date(Date));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<String> list = DateUtil.getEveryday(format.format(firstDay), format.format(endDay));

        // Example: in a month with 22 weekdays where the configuration marks one weekday as type 1
        // and another weekday as a different type, the count is 1 from the configuration plus 20
        // for the remaining weekdays, giving 21.
        int count = 0;

        // The first and last listed days are turned into yyyyMMdd numbers, the form the
        // day-configuration lookup takes.
        Long beginTime = Long.parseLong(stringToString(list.get(0)));
        Long endTime = Long.parseLong(stringToString(list.get(list.size()-1)));

        List<DayConf> dayConfs = dayConfService.getDay(beginTime, endTime, companyId);

        // 如果有节假日相关数据
        if (null != dayConfs && dayConfs.size() != 0){
            List<String> days = new ArrayList<>();
            for (DayConf day : dayConfs){
                // 工作日 应打卡天数+1
                if (day.getDayType().intValue() == 1){
                    count++;
                }
                // Configured days arrive as yyyyMMdd numbers and are converted to yyyy-MM-dd so
                // that removeAll can match them against the calendar strings; a format mismatch
                // would leave them in the list and count them twice.
                days.add(stringToStringh(day.getDay()+""));
            }

            // Only days without a configuration entry remain, and these fall back to the weekday
            // rule.
            list.removeAll(days);

            for (String s : list){
                // Day-of-week values 1 and 7 are treated as the weekend; every other value adds
                // one expected day.
                int dayOfWeek = DateUtil.getDayOfWeek(s);
                // 如果不是周末 应打卡天数+1
                if (dayOfWeek != 1 && dayOfWeek != 7){
                    count++;
                }
            }
        }
        // 没有节假日相关数据  除周末以外均计算在应打卡天数之内
        else{
            for (String s : list){
                int dayOfWeek = DateUtil.getDayOfWeek(s);
                // 如果不是周末 应打卡天数+1
                if (dayOfWeek != 1 && dayOfWeek != 7){
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * string 转 string 格式
     */
    private String stringToString(String value) {
        // Converts yyyy-MM-dd to yyyyMMdd and returns the input unchanged when it can't be parsed.
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sd1 = new SimpleDateFormat("yyyyMMdd");
            Date date = sd.parse(value);
            value = sd1.format(date);
        } catch (Exception e) {
        }
        return value;
    }


    /**
     * string 转 string 格式
     */
    private String stringToStringh(String value) {
        // The reverse of stringToString: yyyyMMdd to yyyy-MM-dd, again returning the input
        // unchanged on a parse failure.
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sd.parse(value);
            value = sd1.format(date);
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public List<PunchCardRecord> getCardDayRecord(Long employeeId, Long date) {
        // Unlike getCardMonthStatus, the day goes to the DAO as a yyyyMMdd string rather than a
        // number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String time = sdf.format(new Date(date));

        return dao.getCardDayRecord(employeeId, time);
    }

    /**
     * 功能：获取打卡查询所涉及到的所有的部门
     * @param punchCardRequestBean companyId
     * @return Set<Long>
     */
    private Set<Long> getChildDeptIds(PunchCardRequestBean punchCardRequestBean, Long companyId) {
        // Each requested id is looked up for its department code, and the child ids for that code
        // are gathered within the company.
        Set<Long> allDeptId = null;
        DeptBasicInfo deptBasicInfo = null;
        if (punchCardRequestBean.getDeptId() != null && punchCardRequestBean.getDeptId().length > 0) {
            allDeptId = new HashSet<Long>();
            deptBasicInfo = new DeptBasicInfo();
            for (Long parentId : punchCardRequestBean.getDeptId()) {
                deptBasicInfo = deptService.getDeptBasicInfo(parentId);
                // Departments that don't resolve or have no code are skipped rather than failing
                // the whole query.
                if(deptBasicInfo==null || StringUtils.isEmpty(deptBasicInfo.getCode())){
                    continue;
                }
                // The HashSet removes ids shared by overlapping departments, for example a parent
                // and its own child both being requested.
                allDeptId.addAll(deptService.getChildDeptIds(deptBasicInfo.getCode(),companyId));
            }
        }
        return allDeptId;
    }
}
