/*
 * Nightly job that, while holding a Redis lock, finds people in the punch-card rule list who have
 * gaps in yesterday's punches and writes automatic status-9 records for them. It resolves each
 * person's rule id for yesterday, loads yesterday's punches, then checks each person's company's
 * day type. Only companies with day type 1 have their people compared with the punches. A person
 * with no punch gets two records, punch types 0 and 1. A person whose punches include no type 1
 * gets one type-1 record. Both lists are saved at the end, and the lock is released in finally.
 */
package com.ralvalor.eoa.card.task;

import com.ralvalor.eoa.card.bean.PunchCardRecord;
import com.ralvalor.eoa.card.bean.RulePersons;
import com.ralvalor.eoa.card.service.IPunchCardRecordService;
import com.ralvalor.eoa.card.service.IPunchCardRuleService;
import com.ralvalor.eoa.card.service.IPunchCardService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.util.DateUtil;
import com.ralvalor.eoa.util.RedisLockUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class TaskCardUtil {
    private Logger LOG = LoggerFactory.getLogger(getClass());
    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private IPunchCardRuleService punchCardRuleService;

    @Autowired
    private IPunchCardRecordService punchCardRecordService;

    @Autowired
    private IPunchCardService punchCardService;

    /**
     * Parses yesterday's yyyyMMdd string into epoch milliseconds at local midnight, which is
     * passed to the rule lookup.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    /**
     * Two-digit month formatter, so March gives "03"; its output is passed to the rule lookup.
     */
    private static SimpleDateFormat sdfM = new SimpleDateFormat("MM");

    /**
     * Spring cron fields are second, minute, hour, day, month and weekday, so this runs daily at
     * 19:32:00 server time.
     */
    @Scheduled(cron = "0 32 19 * * *")
    public void updateCardRecord() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("处理打卡状态任务...............");
        }
        // The lock key is the PROJECT_NAME_REDIS setting plus "_CARD", which gives "EOA-H5_CARD"
        // under the default; the two numbers are 100000 and 200000 milliseconds.
        RedisLockUtil rlu = new RedisLockUtil(redisTemplate,
                ConfigLoadSystem.getStringValue("PROJECT_NAME_REDIS", "EOA-H5") + "_CARD",
                100 * 1000, 200 * 1000);
        try {
            boolean lockSuccess = rlu.lock();
            if (!lockSuccess) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("没有获得锁：{}业务逻辑等待处理......", ConfigLoadSystem.getStringValue("PROJECT_NAME_REDIS", "EOA-H5") + "_CARD");
                }
                // This return is inside the try, so the finally block still calls unlock() even
                // though lock() returned false.
                return;
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("获取锁成功...............");
            }
            //获得系统配置的定时器是否开启, true 表示开启，false表示不开启
            boolean messageTaskSwitch = ConfigLoadSystem.getBoolean("EOA_TASK_SWITCH", true);
            if (!messageTaskSwitch) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("EOA_TASK_SWITCH 配置项开关请打开......");
                }
                return;
            }
            List<PunchCardRecord> missCardPersons = new ArrayList<>();
            List<PunchCardRecord> forgetPersons = new ArrayList<>();

            String yesterday = DateUtil.getYesterdayString();
            //所有需要打卡人员规则
            List<RulePersons> rulePersons = punchCardRuleService.getAllRulePersons();

            if(CollectionUtils.isNotEmpty(rulePersons)){
                Long yesterdayLong = sdf.parse(yesterday).getTime();
                // Subtracting 24 hours from now gives yesterday's month, so a run on the first day
                // of a month yields the previous month.
                Date date = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
                String month = sdfM.format(date);
                for(RulePersons rulePersons1 : rulePersons){
                    // Each person's ruleId is replaced by this per-day lookup, and that value is
                    // later stored on any generated record.
                    Long ruleId = punchCardService.getRuleIdByEmployeeId(rulePersons1.getEmployeeId(),yesterdayLong,rulePersons1.getCompanyId(),month);
                    rulePersons1.setRuleId(ruleId);
                }
            }
            //昨日已打卡人员
            List<RulePersons> punchedCardPersons = punchCardRuleService.getPunchCardRecordByDate(yesterday);
            //人员所属公司集合
            Set<Long> companyList = new HashSet<>();
            for (RulePersons rulePerson : rulePersons) {
                companyList.add(rulePerson.getCompanyId());
            }
            Iterator<Long> it = companyList.iterator();
            while (it.hasNext()) {
                Long compantId = it.next();
                //判断当天是否为上班日
                Integer dayType = punchCardService.getDayType(Long.valueOf(yesterday), compantId);
                // Records are built only for companies whose day type is 1; people of every other
                // company get nothing for this run.
                if (1 == dayType) {//判断当天是否为上班日
                    for (RulePersons rulePerson : rulePersons) {
                        if (rulePerson.getCompanyId().equals(compantId)) {
                            // missFlag stays true only when no punch of any type by this employee
                            // appears in yesterday's list.
                            Boolean missFlag = true;
                            Boolean forgetFlag = true;
                            //判断当前时间已打卡人是否在需要打卡人当中，，若在则为未漏卡人，若不在则为漏卡人
                            for (RulePersons rulePersonCarded : punchedCardPersons) {
                                if (rulePerson.getEmployeeId().equals(rulePersonCarded.getEmployeeId())) {
                                    missFlag = false;
                                }
                            }
                            //当前时间已打卡人中存在当前人，并且为下班打卡则不是忘打卡人
                            for (RulePersons rulePersonCarded : punchedCardPersons) {
                                if (rulePerson.getEmployeeId().equals(rulePersonCarded.getEmployeeId()) &&
                                        rulePersonCarded.getPunchCardType() == 1 && !missFlag) {
                                    forgetFlag = false;
                                }
                            }
                            // A person with no punch at all gets a clock-in record here and a
                            // clock-out copy below, with the date at midnight of yesterday.
                            if (missFlag) {
                                PunchCardRecord punchCardRecord = new PunchCardRecord();
                                punchCardRecord.setEmployeeId(rulePerson.getEmployeeId());
                                punchCardRecord.setPunchCardType(0);//上班
                                punchCardRecord.setStatus(9);//漏打卡
                                punchCardRecord.setCreateTime(System.currentTimeMillis());
                                punchCardRecord.setCompanyId(rulePerson.getCompanyId());
                                punchCardRecord.setType(2);//自动
                                punchCardRecord.setPunchCardTime(DateUtil.reverse2Long(yesterday));
                                punchCardRecord.setPunchCardYyyymmdd(Long.valueOf(yesterday));
                                punchCardRecord.setPunchCardRuleId(rulePerson.getRuleId());
                                missCardPersons.add(punchCardRecord);
                                PunchCardRecord punchCardRecord1 = new PunchCardRecord();
                                // copyProperties copies every matching property, so the second
                                // record differs from the first only in punch type 1 and
                                // EndWordFlag 1.
                                BeanUtils.copyProperties(punchCardRecord, punchCardRecord1);
                                punchCardRecord1.setPunchCardType(1);//下班
                                punchCardRecord1.setEndWordFlag(1);
                                missCardPersons.add(punchCardRecord1);
                            }

                            //已打卡且当前时间已打卡人中没有下班打卡人属于忘打卡人
                            if (forgetFlag && !missFlag) {
                                PunchCardRecord punchCardRecord = new PunchCardRecord();
                                punchCardRecord.setEmployeeId(rulePerson.getEmployeeId());
                                punchCardRecord.setPunchCardType(1);//下班
                                punchCardRecord.setStatus(9);//忘打卡
                                punchCardRecord.setCreateTime(System.currentTimeMillis());
                                punchCardRecord.setCompanyId(rulePerson.getCompanyId());
                                punchCardRecord.setPunchCardTime(DateUtil.reverse2Long(yesterday));
                                punchCardRecord.setPunchCardYyyymmdd(Long.valueOf(yesterday));
                                punchCardRecord.setEndWordFlag(1);
                                punchCardRecord.setType(2);
                                punchCardRecord.setPunchCardRuleId(rulePerson.getRuleId());
                                forgetPersons.add(punchCardRecord);
                            }
                        }
                    }
                }
            }
            // 批量保存已漏打卡的人员记录
            punchCardRecordService.save(missCardPersons);
            //批量保存已忘打卡的人和记录，
            punchCardRecordService.save(forgetPersons);
        } catch (
                Exception e) {
            // Any exception before this point, such as a parse error or a service failure, is only
            // logged, so neither list is saved if it happens before the first save.
            LOG.error("获得redis 出现异常。", e);
        } finally {
            // Runs on every exit path, including the early returns for a failed lock and a closed
            // switch.
            rlu.unlock();
        }

    }
}
