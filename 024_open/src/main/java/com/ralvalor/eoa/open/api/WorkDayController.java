/*
 * Computes the milliseconds of working time between two instants, counted by whole calendar dates.
 * Each date in the range adds 86,400,000 ms. Only half of that is added when it is the start date
 * beginning at 12:00:00, or the end date at exactly 00:00:00. With flag 0, weekends count as rest,
 * and per-company day settings from the day configuration service override that rule. Any other
 * flag counts every date.
 */
package com.ralvalor.eoa.open.api;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.as.bean.Company;
import com.ralvalor.eoa.exception.OpenException;
import com.ralvalor.eoa.holiday.bean.DayConf;
import com.ralvalor.eoa.holiday.service.IDayConfService;
import com.ralvalor.eoa.open.Constants;
import com.ralvalor.eoa.open.bean.TimeBean;
import com.ralvalor.eoa.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作时间计算
 */
@RestController
@RequestMapping("/api/{version}/open")
public class WorkDayController {
    private Logger LOG = LoggerFactory.getLogger(getClass());
    @Autowired
    private IDayConfService dayConfService;

    /**
     * 获取工作时间
     *
     * @return Long 返回毫秒
     */
    @RequestMapping(value = "/workday", method = RequestMethod.POST)
    public Object workday(@RequestBody TimeBean bean, HttpServletRequest request) {
        if (null == bean) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询节假日, startTime:{}, endTime:{},flag:{}", bean.getStartDay(), bean.getEndDay(), bean.getFlag());
        }
        bean.check();
        if (bean.getFlag() == null) {
            //默认为0:包括周六、周日为休息
            bean.setFlag(0);
        }

        // The company id is used only for the per-day configuration lookup, so it matters only
        // when flag is 0.
        Company attribute = (Company) request.getAttribute(Constants.COMPANY_INFO);
        //返回结果时间,默认为0
        Long resultTime = 0l;
        // Both formatters use the JVM default time zone, which decides the calendar dates and the
        // time-of-day checks below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String startDay = sd.format(bean.getStartDay());
        String endDay = sd.format(bean.getEndDay());
        // The equals checks against startDay and endDay assume the dates come back in the same
        // yyyy-MM-dd form.
        List<String> list = DateUtil.getEveryday(startDay, endDay);
        if (LOG.isDebugEnabled()) {
            LOG.debug("中间日期list{}", JSON.toJSONString(list));
        }
        for (String date : list) {
            //工作时间：每天按24小时计；开始时间为12:00:00的开始日、结束时间为00:00:00的结束日只按半天计
            Integer base = 1;
            Integer dayType = 1;
            // Example for flag 0 with no configured overrides: a span of three weekdays starting
            // at 12:00:00 and ending at 18:00:00 gives 43,200,000 + 86,400,000 + 86,400,000 =
            // 216,000,000 ms.
            if (bean.getFlag() == 0) {
                //1表示星期天
                int dayOfWeek = DateUtil.getDayOfWeek(date);
                if (dayOfWeek == 1 || dayOfWeek == 7) {
                    dayType = 0;
                }
                //先查看中间数据库
                DayConf day = dayConfService.getByDay(Long.parseLong(date.replace("-", "")), attribute.getId());
                if (day != null) {
                    dayType = day.getDayType();
                }
                if (dayType.intValue() == 1) {
                    // base never exceeds 2, so a single date that both starts at 12:00:00 and ends
                    // at 00:00:00 still counts as half a day, not a quarter.
                    if (date.equals(startDay) && sdf.format(bean.getStartDay()).split(" ")[1].equals("12:00:00")) {
                        base = 2;
                    }
                    if (date.equals(endDay) && sdf.format(bean.getEndDay()).split(" ")[1].equals("00:00:00")) {
                        base = 2;
                    }
                    resultTime = resultTime + (86400000 / base);
                }

            } else {
                // Any flag other than 0 skips both the weekend rule and the configured days. Every
                // date in the range then counts, with the same half-day rules.
                if (date.equals(startDay) && sdf.format(bean.getStartDay()).split(" ")[1].equals("12:00:00")) {
                    base = 2;
                }
                if (date.equals(endDay) && sdf.format(bean.getEndDay()).split(" ")[1].equals("00:00:00")) {
                    base = 2;
                }
                resultTime = resultTime + (86400000 / base);

            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("结果时间{}", resultTime);
        }
        return resultTime;
    }
}
