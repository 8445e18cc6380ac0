/*
 * Serves the punch-card REST endpoints under /api/{version}/card. Each endpoint identifies the
 * caller through the AccountTokenValue stored in the request attribute "token", not through
 * request parameters. The range check and the punch first resolve the employee's rule for the
 * current instant and month through IPunchCardService, and fail with PunchCardException when no
 * rule matches; only then do they delegate the distance check or the punch itself. Reason
 * reporting loads a record through IPunchCardRecordService and updates it only when it belongs to
 * the caller. The month and day queries reshape stored records into response beans, and the day
 * query also adds work times from IPunchCardRuleTimeService.
 */
package com.ralvalor.eoa.card.control.foreground;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.card.bean.CardDayRecordResponse;
import com.ralvalor.eoa.card.bean.DaysStatus;
import com.ralvalor.eoa.card.bean.PunchCardMonth;
import com.ralvalor.eoa.card.bean.PunchCardRecord;
import com.ralvalor.eoa.card.bean.PunchCardRecordDayResponse;
import com.ralvalor.eoa.card.bean.PunchCardRequest;
import com.ralvalor.eoa.card.bean.PunchCardRuleTime;
import com.ralvalor.eoa.card.bean.ReportReason;
import com.ralvalor.eoa.card.service.IPunchCardRecordService;
import com.ralvalor.eoa.card.service.IPunchCardRuleTimeService;
import com.ralvalor.eoa.card.service.IPunchCardService;
import com.ralvalor.eoa.card.util.LngLat;
import com.ralvalor.eoa.exception.PunchCardException;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 打卡相关接口
 *
 */
@RestController
@RequestMapping(value = "/api/{version}/card")
public class PunchCardController {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Resolves rules, distance ranges, day types and punch status, and performs the punch itself.
     */
    @Autowired
    private IPunchCardService punchCardService;

    /**
     * Used only by cardDayRecord, to look up the begin and end work times of a rule for a month.
     */
    @Autowired
    private IPunchCardRuleTimeService punchCardRuleTimeService;
    /**
     * Reads and updates stored punch records, and builds the month and day views.
     */
    @Autowired
    private IPunchCardRecordService punchCardRecordService;

    /**
     * 返回是否在打卡范围内
     *
     * @param request
     * @param longitude 经度
     * @param latitude  纬度
     * @return
     */
    @RequestMapping(value = "/getRangeAddress", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object getRangeAddress(HttpServletRequest request, String longitude, String latitude) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("经度 纬度:longitude{},latitude{}", longitude, latitude);
        }

        // Both coordinates are required as strings; an empty or missing value is rejected before
        // any parsing.
        if (StringUtils.isEmpty(longitude) || StringUtils.isEmpty(latitude)) {
            throw new IllegalArgumentException("参数非法");
        }
        LngLat factAddress;
        // Any exception from parsing either string or from building LngLat becomes an
        // IllegalArgumentException, so a longitude of "abc" gets the same message as an
        // out-of-range value.
        try {
            factAddress = new LngLat(Double.parseDouble(longitude), Double.parseDouble(latitude));
        } catch (Exception e) {
            throw new IllegalArgumentException(" 经度纬度非法  the longitude range [-180, 180] ,the latitude range [-90, 90].");
        }

        // Employee and company ids come from the token object, so a client cannot query on behalf
        // of another employee by changing parameters.
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        Long employeeId = atv.getId();
        Long companyId = atv.getCompanyId();
        Long currentTime = System.currentTimeMillis();

        //根据获取当前年月
        String month = DateUtil.getCurrentMonth();

        /*
         获取当前时间以及用户ID，判断当前是否有匹配的规则，有则继续判断位置范围
         如果没有直接抛出没有匹配规则
        */
        Long ruleId  = punchCardService.getRuleIdByEmployeeId(employeeId, currentTime, companyId, month);

        // The distance check needs a rule id, so a caller with no matching rule gets this error
        // and never reaches the range test.
        if (ruleId == null) {
            throw new PunchCardException(500, "not_rule", "当前用户没有匹配规则");
        }

        Map<String, Integer> result = new HashMap<>();

        // The service's integer flag is returned as-is in a one-entry map under "addressFlag".
        int addressFlag = punchCardService.isDistanceRange(ruleId,factAddress);
        result.put("addressFlag", addressFlag);
        if(LOG.isDebugEnabled()){
            LOG.debug("是否在范围内出参:{}",JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 查看当前打卡状态
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/getPunchCardStatus", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object getPunchCardStatus(HttpServletRequest request) {
        // Needs no input besides the token; the service builds the whole status map.
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        Long employeeId = atv.getId();
        Long companyId = atv.getCompanyId();
        Map<String, Object> result = punchCardService.getPunchCardStatus(employeeId, companyId);
        if(LOG.isDebugEnabled()){
            LOG.debug("查看当前打卡状态出参出参:{}",JSON.toJSONString(result));
        }
        return result;
    }


    /**
     * 打卡接口
     *
     * @param request
     * @param punchCardRequest
     * @return
     */
    @RequestMapping(value = "/punchCard", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object punchCard(HttpServletRequest request, @RequestBody PunchCardRequest punchCardRequest) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("经度 ,纬度,具体位置,状态,所使用WIFI :longitude{},latitude{},punchCardFactAddress{},lastPunchCardStatus{},wifiName{}", JSON.toJSONString(punchCardRequest));
        }

        // Coordinates, the actual address text and the Wi-Fi name must all be non-empty before
        // anything is parsed or looked up.
        if (StringUtils.isEmpty(punchCardRequest.getLongitude()) || StringUtils.isEmpty(punchCardRequest.getLatitude())) {
            throw new IllegalArgumentException("参数非法");
        }
        if (StringUtils.isEmpty(punchCardRequest.getPunchCardFactAddress()) || StringUtils.isEmpty(punchCardRequest.getWifiName())) {
            throw new IllegalArgumentException("参数非法");
        }

        LngLat factAddress;
        try {
            factAddress = new LngLat(Double.parseDouble(punchCardRequest.getLongitude()), Double.parseDouble(punchCardRequest.getLatitude()));
        } catch (Exception e) {
            throw new IllegalArgumentException(" 经度纬度非法  the longitude range [-180, 180] ,the latitude range [-90, 90].");
        }

        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        Long employeeId = atv.getId();
        Long companyId = atv.getCompanyId();
        // This one instant is used both to choose the rule and, in the service call, to record the
        // punch, so both steps agree on the same time.
        Long currentTime = System.currentTimeMillis();

        //判断当前日期的类型
        Integer dayType = punchCardService.getDayType(Long.parseLong(DateUtil.getTodateString()), companyId);

        //根据获取当前年月
        String month = DateUtil.getCurrentMonth();

        //根据当前时间以及用户信息获取对应的打卡规则
        Long ruleId = punchCardService.getRuleIdByEmployeeId(employeeId, currentTime, companyId, month);
        // Same check as in getRangeAddress, but this error is built with code 200 rather than 500.
        if (ruleId == null) {
            throw new PunchCardException(200, "not_rule", "当前用户没有匹配规则");
        }

        // The day type, month, rule id and timestamp worked out above are all passed through, so
        // the service does not resolve them again.
        Map<String, Object> result = punchCardService.punchCard(punchCardRequest, factAddress, atv, employeeId, companyId, currentTime, dayType, month, ruleId);
        if(LOG.isDebugEnabled()){
            LOG.debug("打卡接口出参:{}",JSON.toJSONString(result));
        }
        return result;
    }


    /**
     * 上报原因
     *
     * @param request
     * @param reportReason
     */
    @RequestMapping(value = "/reportReason", method = RequestMethod.POST)
    @ApiVersion(1)
    public void reportReason(HttpServletRequest request, @RequestBody ReportReason reportReason) {
        if(LOG.isDebugEnabled()){
            LOG.debug("上报原因入参:{}",JSON.toJSONString(reportReason));
        }
        // A body that deserializes to null, a missing record id and a record id of 0 all get the
        // same rejection.
        if (null == reportReason) {
            throw new IllegalArgumentException("参数非法,记录ID非法");
        }
        if (reportReason.getRecordId() == null || reportReason.getRecordId() == 0) {
            throw new IllegalArgumentException("参数非法,记录ID非法");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        PunchCardRecord punchCardRecord = punchCardRecordService.get(reportReason.getRecordId());
        // A missing record and one owned by another employee are rejected alike, so one employee
        // cannot write a reason onto another's record.
        if (punchCardRecord == null || !atv.getId().equals(punchCardRecord.getEmployeeId())) {
            throw new IllegalArgumentException("参数非法,非法记录");
        }
        // An empty reason ends the call quietly without changing the record; a 200-character
        // reason is accepted and 201 is rejected.
        if (StringUtils.isEmpty(reportReason.getReason())) {
            return;
        }else if(reportReason.getReason().length() > 200){
            //多于200字直接拒绝
            throw new IllegalArgumentException("报告原因，最多200字");
        }
        // The whole loaded record is written back with only the reason replaced.
        punchCardRecord.setReason(reportReason.getReason());
        punchCardRecordService.update(punchCardRecord);
        if(LOG.isDebugEnabled()){
            LOG.debug("上报原因成功");
        }
    }

    /**
     * 获取用户月度打卡状态
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/cardMonthStatus", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object cardMonthStatus(HttpServletRequest request, Long date) {
        if(LOG.isDebugEnabled()){
            LOG.debug("月度打卡状态入参:{}",JSON.toJSONString(date));
        }

        if (date == null) {
            throw new IllegalArgumentException("参数非法");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        Long employeeId = atv.getId();
        Long companyId = atv.getCompanyId();

        //返回对应用户一个月的打卡记录
        List<PunchCardMonth> punchCardMonthList = punchCardRecordService.getCardMonthStatus(employeeId, companyId, date);
        List<DaysStatus> daysStatusList = new ArrayList<>();
        // Each day's begin and end status is mapped to one calendar status: both 9 gives status 2;
        // otherwise begin not 1 or end not 7 gives status 1; begin 1 with end 7 sets neither
        // field.
        for (PunchCardMonth punchCardMonth : punchCardMonthList) {
            DaysStatus daysStatus = new DaysStatus();
            // The day string is parsed with pattern yyyyMMdd, and the resulting value is
            // multiplied by 1000 before it is stored as the day.
            Long time = DateUtil.stringToLong(punchCardMonth.getDay(), "yyyyMMdd");
            if (punchCardMonth.getBeginCardStatus() == 9 && punchCardMonth.getEndCardStatus() == 9) {
                daysStatus.setStatus(2);
                daysStatus.setDay(time * 1000);
            } else if (punchCardMonth.getBeginCardStatus() != 1 || punchCardMonth.getEndCardStatus() != 7) {
                daysStatus.setStatus(1);
                daysStatus.setDay(time * 1000);
            }

            // Days that matched neither branch keep null fields and are left out, so the list
            // holds only days with status 1 or 2.
            if (daysStatus.getDay() != null && daysStatus.getStatus() != null) {
                daysStatusList.add(daysStatus);
            }
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("monthStatus", daysStatusList);
        if(LOG.isDebugEnabled()){
            LOG.debug("月度打卡状态出参:{}",JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 获取用户某天打卡记录
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/cardDayRecord", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object cardDayRecord(HttpServletRequest request, Long date) {
        if(LOG.isDebugEnabled()){
            LOG.debug("某天打卡记录入参:{}",JSON.toJSONString(date));
        }

        if (date == null) {
            throw new IllegalArgumentException("参数非法");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        Long employeeId = atv.getId();
        Long companyId = atv.getCompanyId();

        //返回对应用户某天的打卡记录
        CardDayRecordResponse response = new CardDayRecordResponse();
        List<PunchCardRecordDayResponse> punchCardRecordDayResponseList = new ArrayList<>();
        // The records are fetched before the rule lookup; the two are independent, and records are
        // returned even when no rule or rule time is found.
        List<PunchCardRecord> punchCardRecordList = punchCardRecordService.getCardDayRecord(employeeId, date);
        //根据date所在月份的规则确定上下班时间
        Date dateMonth = new Date(date);
        // Date.getMonth is zero-based and uses the default time zone, so a date in March gives 2 +
        // 1 = 3. That value is sent as "3" for the rule lookup and as 3 for the rule-time lookup.
        int month = dateMonth.getMonth() + 1;
        Long ruleId = punchCardService.getRuleIdByEmployeeId(employeeId, date, companyId, month + "");
        // Without a rule, or without a rule time for that month, the begin and end work times stay
        // unset in the response.
        if(ruleId !=null ){
            PunchCardRuleTime punchCardRuleTime = punchCardRuleTimeService.getPunchCardRuleTimeByRuleId(ruleId, month);
            if (null != punchCardRuleTime) {
                response.setBeginWorkTime(punchCardRuleTime.getBeginWorkTime());
                response.setEndWorkTime(punchCardRuleTime.getEndWorkTime());
            }
        }

        // When there are no records, setRecords is never called, so records is left unset rather
        // than set to an empty list.
        if (punchCardRecordList != null && punchCardRecordList.size() > 0) {
            for (PunchCardRecord punchCardRecord : punchCardRecordList) {
                PunchCardRecordDayResponse punchCardRecordDayResponse = new PunchCardRecordDayResponse();
                // Copies the same-named properties from the stored record into the response bean;
                // properties the response does not declare are dropped.
                BeanUtils.copyProperties(punchCardRecord, punchCardRecordDayResponse);
                punchCardRecordDayResponseList.add(punchCardRecordDayResponse);
            }
            response.setRecords(punchCardRecordDayResponseList);
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("某天打卡记录出参:{}",JSON.toJSONString(response));
        }
        return response;
    }


}
