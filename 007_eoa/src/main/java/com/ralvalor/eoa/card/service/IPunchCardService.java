package com.ralvalor.eoa.card.service;

import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.card.bean.PunchCardRequest;
import com.ralvalor.eoa.card.util.LngLat;

import java.util.Map;

/***   功能描述： 提供打卡 业务逻辑
 */
public interface IPunchCardService {

    /**
     * 功能：查询用户所属的打卡规则
     * @return Long
     */
    Long getRuleIdByEmployeeId(Long deptId, Long companyId, Long beginTime, String beginTimes);


    /**
     * 功能：根据打卡的经纬度 判断打卡范围
     * @param  ruleId lngLat
     * @return int
     */
    int isDistanceRange(Long ruleId, LngLat lngLat);

    /**
     * 根据时间查询工作或休息日
     * @param date companyId
     * @return Integer
     */
    Integer getDayType(Long date, Long companyId);

    /**
     * 功能：查询打卡日期状态
     * @param  employeeId companyId
     * @return Map<String, Object>
     */
    Map<String, Object> getPunchCardStatus(Long employeeId, Long companyId);

    /**
     * 进行打卡业务
     * @param  punchCardRequest  LngLat accountToken.getUserId role type
     * @return Map<String, Object>
     */
   Map<String, Object> punchCard(PunchCardRequest punchCardRequest, LngLat lngLat, AccountTokenValue accountToken, Long employeeId, Long companyId, Long deptId, Integer type,String role , Long ruleId);


}
