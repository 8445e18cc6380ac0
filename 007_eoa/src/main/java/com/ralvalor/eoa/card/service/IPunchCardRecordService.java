package com.ralvalor.eoa.card.service;

import com.ralvalor.eoa.card.bean.PunchCardMonth;
import com.ralvalor.eoa.card.bean.PunchCardRecord;
import com.ralvalor.eoa.card.bean.statistics.EmployeePunchCardRecord;
import com.ralvalor.eoa.card.bean.statistics.PunchCardDetail;
import com.ralvalor.eoa.card.bean.statistics.PunchCardRecordMonthly;
import com.ralvalor.eoa.card.bean.statistics.PunchCardRequestBean;

import java.util.List;

/**
 * Reads and writes punch-card records and builds attendance statistics. In the shown
 * implementation, Long time arguments are epoch milliseconds, converted with new Date(long).
 * getCardMonthStatus and getCardDayRecord turn them into yyyyMMdd day keys. When isExport is true
 * the listing methods skip paging and return every row. Otherwise a missing page number or page
 * size defaults to 1 and 10.
 */
public interface IPunchCardRecordService {
    /**
     * 功能：保存打卡记录
     * @param punchCardRecord
     * @return long
     */
    public long save(PunchCardRecord punchCardRecord);

    /**
     * 功能：保存打卡记录
     * @param punchCardRecords
     * @return void
     */
    public void save(List<PunchCardRecord> punchCardRecords);

    /**
     * 功能：更新
     * @param punchCardRecord
     */
    public void update(PunchCardRecord punchCardRecord);

    /**
     * 功能：根据主键获取打卡记录
     * @param id
     * @return PunchCardRecord
     */
    public PunchCardRecord get(Long id);


    /**
     * 功能：获取全部打卡记录
     * @return List<PunchCardRecord>
     */
    public List<PunchCardRecord> list();

    /**
     * 功能：删除
     * @param id
     */
    public void del(Long id);

    /**
     * 功能：根据时间查询打卡记录
     * @param  employeeId punchBeginTime punchEndTime
     * @return List<PunchCardRecord>
     */
    public List<PunchCardRecord> getRecordByEmployeeId(Long employeeId, Long punchBeginTime, Long punchEndTime);

    /**
     * 功能：查询打卡记录
     * @param  punchCardRequestBean companyId isExport
     * @return List<PunchCardDetail>
     */
    List<PunchCardDetail> getPunchCardRecordByDays(PunchCardRequestBean punchCardRequestBean, Long companyId,Boolean isExport);


    /**
     * 功能：查询个人打卡记录
     * @param  time employeeId
     * @return EmployeePunchCardRecord
     */
    EmployeePunchCardRecord getEmployeePunchCardRecord(Long time, Long employeeId);


    /**
     * 功能：查询雇员每月打卡记录
     * @param  punchCardRequestBean
     * @return List<PunchCardDetail>
     */
    List<PunchCardDetail> getEmployeePunchCardDetailsByMonths(PunchCardRequestBean punchCardRequestBean);

    /**
     * 功能：查询部门每个月打卡记录
     * @param  punchCardRequestBean
     * @return List<PunchCardRecordMonthly>
     */
    List<PunchCardRecordMonthly> getPunchCardRecordMonthly(PunchCardRequestBean punchCardRequestBean, Long companyId,Boolean isExport);

    /**
     * 功能：查询雇员某一月份打卡状态
     * @param  employeeId companyId date
     * @return List<PunchCardMonth>
     */
    List<PunchCardMonth> getCardMonthStatus(Long employeeId,Long companyId,Long date);

    /**
     * 功能：查询雇员某一天的打卡记录
     * @param  employeeId date
     * @return List<PunchCardRecord>
     */
    List<PunchCardRecord> getCardDayRecord(Long employeeId,Long date);

    /**
     * 功能：根据日期查询当前日期的应打卡天数
     * @param  companyId Date
     * @return int
     */
    int getPunchCardDayCount(Long companyId,Long Date);


}
