/*
 * Resolves which punch-card rule applies to an employee, checks a GPS position against that rule's
 * addresses, and records or reports daily clock-ins. getRuleIdByEmployeeId and isDistanceRange
 * feed punchCard, whose callers pass in the rule id, day type and month. getPunchCardStatus
 * resolves the rule itself for the current time and month. Both paths derive the allowed start as
 * the rule's begin time plus late grace minutes, and the allowed end as its end time minus
 * early-leave grace. Both then read the employee's records between today's midnight and the next.
 * punchCard classifies the new record by whether it is the day's first and whether it is in range,
 * then saves it in one transaction.
 */
package com.ralvalor.eoa.card.service.impl;

import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.card.bean.PunchCardRecord;
import com.ralvalor.eoa.card.bean.PunchCardRequest;
import com.ralvalor.eoa.card.bean.PunchCardRule;
import com.ralvalor.eoa.card.bean.PunchCardRuleAddress;
import com.ralvalor.eoa.card.bean.PunchCardRuleInfo;
import com.ralvalor.eoa.card.bean.PunchCardRuleResponse;
import com.ralvalor.eoa.card.bean.PunchCardRuleTime;
import com.ralvalor.eoa.card.bean.PunchCardStatusInfo;
import com.ralvalor.eoa.card.dao.IPunchCardRecordDao;
import com.ralvalor.eoa.card.dao.IPunchCardRuleAddressDao;
import com.ralvalor.eoa.card.dao.IPunchCardRuleDao;
import com.ralvalor.eoa.card.dao.IPunchCardRuleTimeDao;
import com.ralvalor.eoa.card.service.IPunchCardService;
import com.ralvalor.eoa.card.util.AMapUtils;
import com.ralvalor.eoa.card.util.LngLat;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.holiday.service.IDayConfService;
import com.ralvalor.eoa.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Keeps no state between calls: every method works on local variables and the injected DAOs and
 * services.
 */
@Service
public class PunchCardServiceImpl implements IPunchCardService {
    @Autowired
    private IPunchCardRuleAddressDao punchCardRuleAddressDao ;

    @Autowired
    private IPunchCardRuleDao punchCardRuleDao ;

    @Autowired
    private ContactsService contactsService ;

    @Autowired
    private DeptService deptService ;

    /**
     * Supplies per-month begin and end work times; the month string is parsed to an Integer for
     * it, while the rule lookups parse it to a Long.
     */
    @Autowired
    private IPunchCardRuleTimeDao punchCardRuleTimeDao ;

    /**
     * Read for today's records by both getPunchCardStatus and punchCard; punchCard also updates
     * and saves through it inside its transaction.
     */
    @Autowired
    private IPunchCardRecordDao punchCardRecordDao ;

    @Autowired
    private IDayConfService dayConfService ;
    @Override
    public Long getRuleIdByEmployeeId (Long employeeId, Long currentTime,Long companyId,String month){
        // A rule assigned directly to the employee wins, and department rules are consulted only
        // when this lookup returns null. month must be a numeric string, since every query here
        // parses it with Long.parseLong.
        Long ruleId =  punchCardRuleDao.getRuleByEmployeeId(employeeId,currentTime,companyId,Long.parseLong(month));
        if (ruleId == null){
            // Candidate department ids are the employee's own departments plus every id listed in
            // each department's '#'-separated code. The HashSet keeps each id once. Example: a
            // department with id 12 and code "3#8" contributes 3, 8 and 12.
            List<Dept> deptLists = contactsService.getDeptIdsByEmplooyeeId(employeeId);
            HashSet<Long> deptIds = new HashSet<>() ;
            for(Dept dept:deptLists){
                deptIds.add(dept.getId()) ;
                if (! StringUtils.isEmpty(dept.getCode())){
                    String [] code = dept.getCode().split("#") ;
                    for (int i= 0;i<code.length;i++){
                        // Each '#' segment is parsed as a Long, so a non-numeric segment makes
                        // parseLong throw.
                        deptIds.add(Long.parseLong(code[i].toString()));
                    }
                }
            }
            List<PunchCardRuleInfo> scopes = punchCardRuleDao.getRuleByDeptIds(new ArrayList<Long>(deptIds),currentTime,companyId,Long.parseLong(month)) ;
            if (scopes == null || scopes.size() == 0){
                return null ;
            }
            if (scopes.size() == 1){
                ruleId = scopes.get(0).getId() ;

            }
            if (scopes.size() > 1){
                // With several matching rules, each rule's typeValue is taken as a department id,
                // and the department whose code has the most '#' segments is preferred. Example:
                // codes "1#5" (2 segments) and "1#5#9" (3 segments) keep only the second, while
                // two 3-segment codes both stay.
                List<Long> deptIdss = new ArrayList<Long>();
                for (PunchCardRuleInfo info:scopes){
                    deptIdss.add(info.getTypeValue()) ;
                }
                List<Dept> depts = deptService.getDepts(deptIdss,companyId) ;
                List<Dept> deptList = new ArrayList<Dept>() ;
                // size tracks the largest segment count seen so far. A longer code resets
                // deptList, an equal one joins it, and a shorter one is ignored.
                int size = depts.get(0).getCode().split("#").length;
                deptList.add(depts.get(0));
                for(int i = 1;i < depts.size();i++){
                    int length = depts.get(i).getCode().split("#").length ;
                    if (length > size){
                        deptList.clear();
                        deptList.add(depts.get(i));
                        size = length ;
                    }else{
                        if (length == size){
                            deptList.add(depts.get(i));
                        }
                    }
                }
                if (deptList.size() ==1){
                    Long sdeptId = deptList.get(0).getId();
                    // A single deepest department is looked up again by its own id.
                    ruleId = punchCardRuleDao.getRuleByDeptId(sdeptId,currentTime,companyId,Long.parseLong(month));

                }
                if (deptList.size() > 1){
                    List<Long> ids = new ArrayList<Long>();
                    for (Dept dept:deptList){
                        ids.add(dept.getId()) ;
                    }
                    // A tie among equally deep departments is settled by taking the first rule the
                    // DAO returns for those ids, so the DAO's ordering decides.
                    List<PunchCardRuleInfo> getRuleByDeptIdss =  punchCardRuleDao.getRuleByDeptIdss(ids,currentTime,companyId,Long.parseLong(month));
                    ruleId = getRuleByDeptIdss.get(0).getId();

                }

            }

        }
        return ruleId ;
    }

    @Override
    public int isDistanceRange(Long ruleId, LngLat factAddress) {
        // Returns 0 as soon as the position lies within distanceRange of any configured address,
        // and 1 otherwise, including when the rule has no addresses. Example: addresses 800 and
        // 120 away, each with range 200, give 0 at the second. The stored coordinates are strings,
        // so a non-numeric value throws NumberFormatException.
        List<PunchCardRuleAddress> address = punchCardRuleAddressDao.getAddressListByRuleId(ruleId);
        int addressFlag = 1 ;
        for(PunchCardRuleAddress punchCardRuleAddress:address) {
            Double standardLongitude = Double.parseDouble(punchCardRuleAddress.getLongitude());
            Double standardLatitude = Double.parseDouble(punchCardRuleAddress.getLatitude());
            LngLat standardAddress = new LngLat(standardLongitude, standardLatitude);
            Double factDistance = AMapUtils.calculateLineDistance(factAddress, standardAddress);
            //判断距离是否在距离范围内
            if ((factDistance <= punchCardRuleAddress.getDistanceRange())){
                addressFlag = 0 ;
                break;
            }
        }
        return  addressFlag ;
    }

    @Override
    public Integer getDayType(Long time,Long companyId) {
        // A configured entry for the date takes precedence. Otherwise the fallback formats today's
        // date, not the time argument. DateUtil.getDayOfWeek values 1 and 7 give dayType 0 and all
        // others give 1; setPunchCardStatus treats 0 as a day without time checks.
        Integer dayType = dayConfService.getByDayH5(time,companyId) ;
        if (dayType == null){
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            String date = sd.format(new Date());
            int dayOfWeek = DateUtil.getDayOfWeek(date) ;
            if (dayOfWeek == 1 || dayOfWeek == 7){
                dayType = 0 ;
            }else {
                dayType = 1 ;
            }
        }
        return dayType ;
    }

    /**
     * @Description :查询打卡状态
     */

    @Override
    public Map<String,Object> getPunchCardStatus(Long employeeId, Long companyId) {
        // The rule and time slot are resolved for the moment of the call and the current month
        // string, which is also parsed with Integer.parseInt for the time lookup.
        Long currentTime = System.currentTimeMillis();
        String month = DateUtil.getCurrentMonth();
        Map<String, Object> result = new HashMap<>() ;
        Long ruleId = getRuleIdByEmployeeId(employeeId, currentTime,companyId,month);
        PunchCardStatusInfo punchCardStatusInfo = new PunchCardStatusInfo() ;
        // Without a rule, the map holds only a null punchCardRule and no punchCardStatus.
        if (ruleId == null) {
            result.put("punchCardRule",null);
        } else {
            PunchCardRuleResponse punchCardRule = new PunchCardRuleResponse() ;
            PunchCardRule rule =punchCardRuleDao.get(ruleId);
            BeanUtils.copyProperties(rule,punchCardRule);
            PunchCardRuleTime punchCardRuleTime = punchCardRuleTimeDao.getPunchCardRuleTimeByRuleId(ruleId,Integer.parseInt(month)) ;
            Long beginWorkTime = punchCardRuleTime.getBeginWorkTime();
            Long lateFreeTime = rule.getLateFreeTime();
            Long endWorkTime = punchCardRuleTime.getEndWorkTime();
            Long leaveFreeTime = rule.getLeaveFreeTime();
            // Grace periods are in minutes and work times in milliseconds, so each grace value is
            // scaled by 60 000. Example: beginWorkTime 32 400 000 with lateFreeTime 10 gives
            // beginTime 33 000 000, and endWorkTime 64 800 000 with leaveFreeTime 5 gives endTime
            // 64 500 000.
            Long beginTime = beginWorkTime + lateFreeTime * 60 * 1000;
            Long endTime = endWorkTime - leaveFreeTime * 60 * 1000;
            List<PunchCardRuleAddress> address = punchCardRuleAddressDao.getAddressListByRuleId(ruleId);
            punchCardRule.setAddresses(address);
            punchCardRule.setBeginWorkTime(beginTime);
            punchCardRule.setEndWorkTime(endTime);
            // The response carries both the grace-adjusted times and the configured ones, so a
            // client sees the allowed window and the raw schedule.
            punchCardRule.setRealBeginWorkTime(beginWorkTime);
            punchCardRule.setRealEndWorkTime(endWorkTime);
            result.put("punchCardRule",punchCardRule);
            // Today's window runs from midnight, as given by DateUtil.parseZero, to exactly 24
            // hours later; punchCard builds its end with getAfterDayZeroHour instead.
            Long punchBeginTime =  DateUtil.parseZero(new Date().getTime());
            Long punchEndTime = punchBeginTime + 24 * 60 * 60 * 1000 ;
            List<PunchCardRecord> punchCardRecords = punchCardRecordDao.getRecordByEmployeeId(employeeId,punchBeginTime,punchEndTime);
            // 1001 means no punch today, 1002 one punch, 1003 two or more. Only 1003 adds the
            // details of the last record in the list.
            if (punchCardRecords == null || punchCardRecords.size() == 0) {
                result.put("punchCardStatus",1001L);
            }
            if(punchCardRecords.size() == 1){
                result.put("punchCardStatus",1002L);
            }
            if(punchCardRecords.size() > 1) {
                result.put("punchCardStatus",1003L);
                result.put("lastPunchCardStatus",punchCardRecords.get(punchCardRecords.size() - 1).getStatus());
                result.put("lastPunchCardAddress", punchCardRecords.get(punchCardRecords.size() - 1).getPunchCardAddress());
                result.put("lastPunchCardTime",punchCardRecords.get(punchCardRecords.size() - 1).getPunchCardTime());
                result.put("recordId",punchCardRecords.get(punchCardRecords.size() - 1).getId());
                if (!StringUtils.isEmpty(punchCardRecords.get(punchCardRecords.size() - 1).getReason())){
                    result.put("reason",punchCardRecords.get(punchCardRecords.size() - 1).getReason());
                }
            }
        }
        return result ;
    }


/**
 * @Description :打卡
 */
    @Override
    public Map<String,Object> punchCard(PunchCardRequest punchCardRequest, LngLat factAddress, AccountTokenValue atv, Long employeeId,Long companyId,Long currentTime,Integer dayType,String month,Long ruleId) {
        // Distance and rule times are computed before the transaction opens; only the record reads
        // and writes run inside it.
        int addressFlag = isDistanceRange(ruleId,factAddress);
        //获取当天的开始时间当天的时间
        Long punchBeginTime =  DateUtil.parseZero(new Date().getTime());
        //获取第二天的开始时间的时间
        Long punchEndTime = DateUtil.getAfterDayZeroHour(1).getTime() ;
        PunchCardRule rule =punchCardRuleDao.get(ruleId);
        PunchCardRuleTime punchCardRuleTime = punchCardRuleTimeDao.getPunchCardRuleTimeByRuleId(ruleId,Integer.parseInt(month)) ;
        Long beginWorkTime = punchCardRuleTime.getBeginWorkTime();
        Long lateFreeTime = rule.getLateFreeTime();
        Long endWorkTime = punchCardRuleTime.getEndWorkTime();
        Long leaveFreeTime = rule.getLeaveFreeTime();
        //允许上班时间
        Long beginTime = beginWorkTime + lateFreeTime * 60 * 1000;
        //允许下班的时间
        Long endTime = endWorkTime - leaveFreeTime * 60 * 1000;
        // This hour-and-minute value is what gets compared with beginTime and endTime; the
        // caller's currentTime is only stored.
        Long currentTimeHS = getTimeHourAndSecond() ;
        PunchCardRecord punchCardRecord = new PunchCardRecord() ;
        Map<String,Object> result = new HashMap<>();
        // The transaction on the "eoa" data source groups reading today's records, resetting the
        // previous end flag and saving the new record. result and punchCardRecord are created
        // outside it so the anonymous action can fill them, and the map is returned once execute
        // completes.
        TransactionTemplate.execute("eoa", new TransactionAction(){
            @Override
            public void doInTransaction(TransactionStatus status) {
                List<PunchCardRecord> punchCardRecords = punchCardRecordDao.getRecordByEmployeeId(employeeId,punchBeginTime,punchEndTime);
                Long lastPunchCardStatus = 0L;
                if (punchCardRecords == null || punchCardRecords.size() == 0) {
                    lastPunchCardStatus = 0L;
                }
                // Any earlier record today makes this punch a later one (type 1) and gives it
                // endWordFlag 1.
                if (punchCardRecords.size() >= 1) {
                    lastPunchCardStatus = 1L;
                    punchCardRecord.setEndWordFlag(1);
                    // The last existing record's flag is reset to 0 only when two or more records
                    // already exist; with exactly one, that first record is left untouched.
                    // Example: with records A and B stored, punch C updates B to 0 and is saved
                    // with 1.
                    if(punchCardRecords.size() > 1 ) {
                        PunchCardRecord punchCardRecord1 = punchCardRecords.get(punchCardRecords.size() - 1);
                        punchCardRecord1.setEndWordFlag(0);
                        punchCardRecordDao.update(punchCardRecord1);
                    }
                }
                // Status, rangeFlag and punchCardType must be set before the save below, because
                // both the saved row and the result read them.
                setPunchCardStatus(addressFlag,lastPunchCardStatus,beginTime,endTime,currentTimeHS,punchCardRecord,dayType);
                //储存打卡记录
                punchCardRecord.setPunchCardRuleId(ruleId);
                punchCardRecord.setEmployeeId(employeeId);
                punchCardRecord.setPunchCardTime(currentTime);
                punchCardRecord.setPunchCardAddress(punchCardRequest.getPunchCardFactAddress());
                punchCardRecord.setLongitude(punchCardRequest.getLongitude());
                punchCardRecord.setLatitude(punchCardRequest.getLatitude());
                punchCardRecord.setDeviceName(atv.getDeviceName());
                punchCardRecord.setImei(atv.getImei());
                punchCardRecord.setWifiName(punchCardRequest.getWifiName());
                punchCardRecord.setCompanyId(companyId);
                punchCardRecord.setCreateTime(currentTime);
                punchCardRecord.setAdminId(0L);
                // The date key is DateUtil.getTodateString parsed as a Long, so that string must
                // be all digits.
                punchCardRecord.setPunchCardYyyymmdd(Long.parseLong(DateUtil.getTodateString()));
                // The id returned by save is passed back to the client as recordId.
                Long recordId =  punchCardRecordDao.save(punchCardRecord) ;
                result.put("pushCardTime",currentTime);
                result.put("punchCardFactAddress",punchCardRequest.getPunchCardFactAddress());
                result.put("punchCardStatus",punchCardRecord.getStatus());
                result.put("recordId",recordId);

            }
        });
        return result ;
    }

    /**
     * @Description :设置打卡状态和范围
     */
    private void setPunchCardStatus(int addressFlag, Long lastPunchCardStatus, Long beginTime, Long endTime,Long currentTimeHS, PunchCardRecord punchCardRecord,Integer dayType) {
        // Exactly one branch applies; a time equal to beginTime counts as on time and one equal to
        // endTime as after the end. With a dayType other than 0 or 1, no branch matches and
        // status, rangeFlag and punchCardType keep their defaults. dayType 0 skips the time check.
        if(lastPunchCardStatus == 0L && addressFlag == 0 && dayType == 1 && currentTimeHS <= beginTime){
            // In every branch rangeFlag equals addressFlag and punchCardType equals
            // lastPunchCardStatus. A first punch in range gets status 1 at or before beginTime, 3
            // after it, and 1 on dayType 0.
            setStatus(punchCardRecord,1,0,0);
        }
        if(lastPunchCardStatus == 0L && addressFlag == 0 && dayType == 1 && currentTimeHS > beginTime ){
            setStatus(punchCardRecord,3,0,0);
        }
        if(lastPunchCardStatus == 0L && addressFlag == 0 && dayType == 0 ){
            setStatus(punchCardRecord,1,0,0);
        }
        // A first punch out of range gets status 2 at or before beginTime, 4 after it, and 2 on
        // dayType 0.
        if(lastPunchCardStatus == 0L && addressFlag == 1 && dayType == 1 && currentTimeHS <= beginTime){
            setStatus(punchCardRecord,2,1,0);
        }
        if(lastPunchCardStatus == 0L && addressFlag == 1 && dayType == 1 && currentTimeHS > beginTime ){
            setStatus(punchCardRecord,4,1,0);
        }
        if(lastPunchCardStatus == 0L && addressFlag == 1 && dayType == 0){
            setStatus(punchCardRecord,2,1,0);
        }
        // A later punch in range gets status 7 at or after endTime, 5 before it, and 7 on dayType
        // 0.
        if(lastPunchCardStatus == 1L && addressFlag == 0 && dayType == 1 && currentTimeHS >= endTime ){
            setStatus(punchCardRecord,7,0,1);
        }
        if(lastPunchCardStatus == 1L && addressFlag == 0 && dayType == 1 && currentTimeHS < endTime){
            setStatus(punchCardRecord,5,0,1);
        }
        if(lastPunchCardStatus == 1L && addressFlag == 0 && dayType == 0){
            setStatus(punchCardRecord,7,0,1);
        }

        // A later punch out of range gets status 8 at or after endTime, 6 before it, and 8 on
        // dayType 0.
        if(lastPunchCardStatus == 1L && addressFlag == 1 && dayType == 1 && currentTimeHS >= endTime){
            setStatus(punchCardRecord,8,1,1);
        }
        if(lastPunchCardStatus == 1L && addressFlag == 1 && dayType == 1 && currentTimeHS < endTime){
            setStatus(punchCardRecord,6,1,1);
        }
        if(lastPunchCardStatus == 1L && addressFlag == 1 && dayType == 0){
            setStatus(punchCardRecord,8,1,1);
        }

    }
    /**
     * Writes the three classification fields together, so every branch that matches sets all of
     * them.
     */
    private void setStatus(PunchCardRecord punchCardRecord,int status, int rangeFlag, int punchCardType) {
        punchCardRecord.setStatus(status);
        punchCardRecord.setRangeFlag(rangeFlag);
        punchCardRecord.setPunchCardType(punchCardType);
    }

    /**
     * @Description :将现在的时间转换成 时和分
     */
    private Long getTimeHourAndSecond() {
        try {
            // Formatting to HH:mm and parsing back keeps only the hour and minute, placed on the
            // epoch day in the default time zone, so the date and seconds are dropped. Example:
            // 09:05 in a UTC zone parses to 32 700 000 ms.
            SimpleDateFormat HourAndSecond = new SimpleDateFormat("HH:mm");
            String date = HourAndSecond.format(new Date());
            Long endDate = HourAndSecond.parse(date).getTime();
            return endDate;
        } catch (Exception e) {
            // Any formatting or parsing failure is rethrown as an IllegalArgumentException with a
            // fixed message, and the original exception is not attached.
            throw new IllegalArgumentException("时间转化错误");
        }
    }


}
