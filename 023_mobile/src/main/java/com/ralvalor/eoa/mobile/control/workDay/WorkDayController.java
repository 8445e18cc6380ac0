/*
 * Works out how many milliseconds of working time lie between two epoch-millisecond instants,
 * counting whole calendar days. Each date from DateUtil.getEveryday is treated as a weekday or
 * weekend by default. The company's DayConf entry for that date overrides this default when one
 * exists. Each working day adds one day of milliseconds, or half a day when the range starts at
 * noon or ends at midnight on that date.
 */
package com.ralvalor.eoa.mobile.control.workDay;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.exception.OpenException;
import com.ralvalor.eoa.holiday.bean.DayConf;
import com.ralvalor.eoa.holiday.service.IDayConfService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 请假时间接口与转换
 *
 */
@RestController
@RequestMapping("/api/{version}")
public class WorkDayController {
    private Logger LOG = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private IDayConfService dayConfService;

    @RequestMapping(value = "/workday", method = RequestMethod.GET)
    public Object workday(Long startTime, Long endTime, HttpServletRequest request) {
        if(LOG.isDebugEnabled()){
            LOG.debug("查询节假日, startTime:{}, endTime:{}", startTime, endTime);
        }
        // Spring's isEmpty is true here only for null, since both arguments are Longs.
        if(StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)){
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request" , "请求参数非法");
        }
        
        AccountTokenValue atv = (AccountTokenValue)request.getAttribute("token");  
        Long resultTime = 0L;
        //格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd"); 
        String startDay = sd.format(startTime);
        String endDay = sd.format(endTime);
        
        // 遍历请假中间时间
        List<String> list = DateUtil.getEveryday(startDay, endDay);
        if(LOG.isDebugEnabled()){
            LOG.debug("中间日期list{}" , JSON.toJSONString(list));
        }
        for(String date : list){
            Integer dayType = 1;
            Integer base = 1;
            int dayOfWeek = DateUtil.getDayOfWeek(date);
            // Days for which getDayOfWeek returns 1 or 7 default to non-working (0); all other
            // days default to working (1).
            if(dayOfWeek == 1 || dayOfWeek == 7){
                dayType = 0;
            }
            // The dashes are stripped so the day is looked up as a yyyyMMdd number for the token's
            // company.
            DayConf day  = dayConfService.getByDay(Long.parseLong(date.replace("-", "")) , atv.getCompanyId());
            if(day != null){
                dayType = day.getDayType();
            }
            if(dayType == 1){
                // 开始时间是中午12点
                if(date.equals(startDay) && sdf.format(startTime).split(" ")[1].equals("12:00:00")){
                    base = 2;
                }
                // 结束时间是0点
                if(date.equals(endDay) && sdf.format(endTime).split(" ")[1].equals("00:00:00")){
                    base = 2;
                }
                // 工作日的时间累加
                resultTime = resultTime +(86400000/base);
            }

        }
        if(LOG.isDebugEnabled()){
            LOG.debug("结果时间{}" , resultTime);
        }
        
        return resultTime;
    }
}
