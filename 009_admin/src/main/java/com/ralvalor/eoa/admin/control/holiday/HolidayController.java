/*
 * Serves an admin calendar of working days and holidays for the logged-in admin's company. getDays
 * builds an entry for each day of the requested month, plus padding lists that fill the first week
 * back to Monday and the last week forward to Sunday. Each entry starts as working (1), or as
 * weekend (0) on Saturday or Sunday, and a stored DayConf for that company and day overrides this.
 * setHoliday and setWorkday insert or update that stored DayConf, keyed by a yyyyMMdd long, and
 * accept only today or later. getToday returns the server's current date.
 */
package com.ralvalor.eoa.admin.control.holiday;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.utils.DateUtil;
import com.ralvalor.eoa.holiday.bean.DayConf;
import com.ralvalor.eoa.holiday.service.IDayConfService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.platform.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/holiday")
public class HolidayController {

    private Logger LOG = LoggerFactory.getLogger(HolidayController.class);

    @Autowired
    private IDayConfService dayConfService;

    @RequestMapping(value = "/getToday", method = RequestMethod.GET)
    public ResponseBean getToday(){
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // format(Object) accepts the long millisecond value as a Number and uses the JVM default
        // time zone.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String today = sd.format(System.currentTimeMillis());
        return ResponseBean.createSuccess(today);
    }

    /**
     * 查询某月每天的节假日类型，并补齐首尾所在周的日期
     */
    @RequestMapping(value = "/getDays", method = RequestMethod.GET)
    public ResponseBean getDays(Integer year, Integer month, HttpServletRequest request){
        // For Integer arguments StringUtils.isEmpty is only a null check. Month and year values
        // are not range-checked.
        if(StringUtils.isEmpty(year) || StringUtils.isEmpty(month)){
            return ResponseBean.createError("传入参数为空");
        }

        Admin admin = (Admin) request.getAttribute("loginUser");

        Map<String, Object> result = new HashMap<>();

        //返回的日期类型列表
        List<DayConf> dayConfList = new ArrayList<>();

        // maxDate is the upper bound of the day loop for the month, and later it is the day whose
        // weekday decides the trailing padding.
        int maxDate = DateUtil.getMaxDate(year,month);
        if(!StringUtils.isEmpty(maxDate)){
            for (int i = 1; i <= maxDate; i++) {
                // Days start as working (1) and become 0 when dayOfWeek is 1 or 7, which the
                // switch below labels Sunday and Saturday.
                Integer dayType = 1;
                DayConf dayConf = new DayConf();
                String date = year+"-"+month+"-"+i;
                // The day key is year*10000 + month*100 + day, so month 3 and day 5 give Y0305 for
                // year Y. This numeric form is also what the service lookup and the setters use.
                dayConf.setDay(Long.parseLong(year * 10000 +month * 100 + i +""));
                // The date string here is not zero-padded, for example "Y-3-5".
                int dayOfWeek = DateUtil.getDayOfWeek(date);
                if(dayOfWeek == 1 || dayOfWeek ==7){
                    dayType = 0;
                }
                String weekStr = null;
                // Values 1 to 6 map to Sunday through Friday. Any other value, including 7, falls
                // through to Saturday.
                switch (dayOfWeek){
                    case 1: weekStr = "周日";
                        break;
                    case 2: weekStr = "周一";
                        break;
                    case 3: weekStr = "周二";
                        break;
                    case 4: weekStr = "周三";
                        break;
                    case 5: weekStr = "周四";
                        break;
                    case 6: weekStr = "周五";
                        break;
                    default: weekStr = "周六";
                        break;
                }
                dayConf.setWeek(weekStr);

                // One lookup runs per day, so a stored entry for this company replaces the weekday
                // default. A month view costs one query for every day shown, padding included.
                DayConf day = dayConfService.getByDay(dayConf.getDay(),admin.getCompanyId());
                if(day != null){
                    dayType = day.getDayType();
                }
                dayConf.setDayType(dayType);

                //判断是否是今天
                StringBuilder zeroDate=new StringBuilder(dayConf.getDay().toString());
                // Inserting at index 6 before index 4 keeps the first index valid, turning
                // "YYYYMMDD" into "YYYYMM-DD" and then "YYYY-MM-DD" for the today check.
                zeroDate.insert(6,"-");
                zeroDate.insert(4,"-");
                dayConf.setToday(DateUtil.isToday(zeroDate.toString()));

                dayConfList.add(dayConf);
            }
        }

        // lastList covers the previous month from the Monday of the week holding the 1st through
        // that month's last day. It stays empty when the 1st is a Monday (value 2).
        List<DayConf> lastList = new ArrayList<>();
        //本月一号的星期设置
        int lastWeek = DateUtil.getDayOfWeek(year+"-"+month+"-"+1);
        //周一 无需前边补齐
        if (lastWeek != 2){
            Date date = DateTimeUtil.dateStrToDate(year + "-" + month + "-" + 1);
            String monday = DateUtil.getMonday(date);
            // The Monday string is split into year, month and day parts. The loop starts at that
            // day number and runs to the end of that Monday's month.
            String[] splits = monday.split("-");
            int lastMaxDate = DateUtil.getMaxDate(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]));
            for (int i = Integer.parseInt(splits[2]); i <= lastMaxDate; i++) {
                Integer dayType = 1;
                DayConf dayConf = new DayConf();
                String date2 = splits[0] + "-" + splits[1] + "-" + i;
                // The key is rebuilt from the split parts with the same year*10000 + month*100 +
                // day rule as the main loop.
                dayConf.setDay(Long.parseLong(Integer.parseInt(splits[0]) * 10000 +Integer.parseInt(splits[1]) * 100 + i +""));
                int dayOfWeek = DateUtil.getDayOfWeek(date2);
                if(dayOfWeek == 1 || dayOfWeek ==7){
                    dayType = 0;
                }
                String weekStr = null;
                switch (dayOfWeek){
                    case 1: weekStr = "周日";
                        break;
                    case 2: weekStr = "周一";
                        break;
                    case 3: weekStr = "周二";
                        break;
                    case 4: weekStr = "周三";
                        break;
                    case 5: weekStr = "周四";
                        break;
                    case 6: weekStr = "周五";
                        break;
                    default: weekStr = "周六";
                        break;
                }
                dayConf.setWeek(weekStr);
                DayConf day = dayConfService.getByDay(dayConf.getDay(),admin.getCompanyId());
                if(day != null){
                    dayType = day.getDayType();
                }
                dayConf.setDayType(dayType);

                //判断是否是今天
                StringBuilder zeroDate=new StringBuilder(dayConf.getDay().toString());
                zeroDate.insert(6,"-");
                zeroDate.insert(4,"-");
                dayConf.setToday(DateUtil.isToday(zeroDate.toString()));

                lastList.add(dayConf);
            }
        }

        // nextList covers the following month from day 1 up to the Sunday that ends the week of
        // the month's last day. It stays empty when the last day is a Sunday (value 1).
        List<DayConf> nextList = new ArrayList<>();
        //本月最后一天的星期设置
        int nextWeek = DateUtil.getDayOfWeek(year+"-"+month+"-"+maxDate);
        if(LOG.isDebugEnabled()){
            LOG.debug("补充后边空余本月有{}天",maxDate);
        }
        if (nextWeek != 1){
            String sunday = DateUtil.getSunday(year + "-" + month + "-" + maxDate);
            String[] splits = sunday.split("-");
            // The loop starts at 1 because, when the last day is not a Sunday, that Sunday lies in
            // the next month, so its day part is the count of padding days.
            for (int i = 1; i <= Integer.parseInt(splits[2]); i++) {
                Integer dayType = 1;
                DayConf dayConf = new DayConf();
                String date = splits[0]+"-"+splits[1]+"-"+i;
                dayConf.setDay(Long.parseLong(Integer.parseInt(splits[0]) * 10000 +Integer.parseInt(splits[1]) * 100 + i +""));
                int dayOfWeek = DateUtil.getDayOfWeek(date);
                if(dayOfWeek == 1 || dayOfWeek ==7){
                    dayType = 0;
                }
                String weekStr = null;
                switch (dayOfWeek){
                    case 1: weekStr = "周日";

                        break;
                    case 2: weekStr = "周一";
                        break;
                    case 3: weekStr = "周二";
                        break;
                    case 4: weekStr = "周三";
                        break;
                    case 5: weekStr = "周四";
                        break;
                    case 6: weekStr = "周五";
                        break;
                    default: weekStr = "周六";
                        break;
                }
                dayConf.setWeek(weekStr);
                DayConf day = dayConfService.getByDay(dayConf.getDay(),admin.getCompanyId());
                if(day != null){
                    dayType = day.getDayType();
                }
                dayConf.setDayType(dayType);

                //判断是否是今天
                StringBuilder zeroDate=new StringBuilder(dayConf.getDay().toString());
                zeroDate.insert(6,"-");
                zeroDate.insert(4,"-");
                dayConf.setToday(DateUtil.isToday(zeroDate.toString()));

                nextList.add(dayConf);
            }
        }

        // The client receives three lists: dayConfList for the month itself, lastList for the
        // leading padding and nextList for the trailing padding.
        result.put("dayConfList",dayConfList);
        result.put("lastList",lastList);
        result.put("nextList",nextList);
        if(LOG.isDebugEnabled()){
            LOG.debug("查询日期返回：{}", JSON.toJSONString(result));
        }

        return ResponseBean.createSuccess(result);
    }

    /**
     * 将某天设为节假日
     * */
    @RequestMapping(value = "/setHoliday", method = RequestMethod.GET)
    public ResponseBean setHoliday(Long day, HttpServletRequest request){
        // For a Long, isEmpty is only a null check.
        if(StringUtils.isEmpty(day)){
            return ResponseBean.createError("传递参数为空");
        }
        // Values at or below 20000000 are rejected as not being in yyyyMMdd form. Nothing else
        // checks month or day validity.
        if(day <= 20000000){
            return ResponseBean.createError("传递参数不合法;如:20000101");
        }
        //传递的日期必须大于等于今日
        if(day < Long.parseLong(DateUtil.getDate(new Date(),null))){
            return ResponseBean.createError("传递参数不合法;只能传递今日之后的日期");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        DayConf dayConf = dayConfService.getByDay(day,admin.getCompanyId());
        // This is an upsert: an existing row gets type 0 and a modify time, and otherwise a new
        // company-scoped row is saved with a create time.
        if(dayConf != null){
            dayConf.setDayType(0);
            dayConf.setModifyTime(System.currentTimeMillis());
            dayConfService.update(dayConf);
        } else {
            dayConf = new DayConf();
            dayConf.setDay(day);
            dayConf.setDayType(0);
            dayConf.setCompanyId(admin.getCompanyId());
            dayConf.setCreateTime(System.currentTimeMillis());
            dayConfService.save(dayConf);
        }
        return ResponseBean.createSuccess("");
    }

    /**
     * 将某天设为工作日
     * */
    @RequestMapping(value = "/setWorkday", method = RequestMethod.GET)
    public ResponseBean setWorkday(Long day, HttpServletRequest request){
        if(StringUtils.isEmpty(day)){
            return ResponseBean.createError("传递参数为空");
        }
        // The validation matches setHoliday: a value is required, it must exceed 20000000, and it
        // must not be before today.
        if(day <= 20000000){
            return ResponseBean.createError("传递参数不合法;如:20000101");
        }
        //传递的日期必须大于等于今日
        if(day < Long.parseLong(DateUtil.getDate(new Date(),null))){
            return ResponseBean.createError("传递参数不合法;只能传递今日之后的日期");
        }
        Admin admin = (Admin) request.getAttribute("loginUser");
        DayConf dayConf = dayConfService.getByDay(day,admin.getCompanyId());
        // This mirrors setHoliday but writes type 1. Marking a weekend day as a workday therefore
        // stores an override that getDays returns instead of the default 0.
        if(dayConf != null){
            dayConf.setDayType(1);
            dayConf.setModifyTime(System.currentTimeMillis());
            dayConfService.update(dayConf);
        } else {
            dayConf = new DayConf();
            dayConf.setDay(day);
            dayConf.setDayType(1);
            dayConf.setCompanyId(admin.getCompanyId());
            dayConf.setCreateTime(System.currentTimeMillis());
            dayConfService.save(dayConf);
        }
        return ResponseBean.createSuccess("");
    }
}
