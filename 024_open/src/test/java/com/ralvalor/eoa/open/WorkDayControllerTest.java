package com.ralvalor.eoa.open;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.holiday.service.IDayConfService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/**
 * Working time between two instants (WorkDayController): whole days of 24 hours, weekends and the
 * company's rest days left out unless flag is 1, a start at 12:00 or an end at 00:00 counting half.
 */
public class WorkDayControllerTest extends OpenAppTestBase {

    static final long DAY = 86400000L;

    static long workday(String token, long start, long end, Integer flag) throws Exception {
        JSONObject body = new JSONObject();
        body.put("startDay", start);
        body.put("endDay", end);
        body.put("flag", flag);
        Resp r = post("/api/v1/open/workday", token, body);
        assertEquals(r.toString(), 200, r.status);
        return Long.parseLong(r.body);
    }

    @Test
    public void workingTime() throws Exception {
        // Monday 00:00 of a week of its own, with its Wednesday a rest day, to the next Monday 00:00
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2090 + (int) (System.nanoTime() % 9), Calendar.MARCH, 1);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        long monday = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 2);
        long rest = ThirdInterfaceApiTest.dayConf(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), 0);
        String token = token();
        try {
            long nextMonday = monday + 7 * DAY;
            assertEquals("Mon, Tue, Thu, Fri, and half of the end day", 4 * DAY + DAY / 2, workday(token, monday, nextMonday, null));
            assertEquals("every day counts with flag 1", 7 * DAY + DAY / 2, workday(token, monday, nextMonday, 1));
            assertEquals("a start at noon and an end at midnight count half", DAY, workday(token, monday + DAY / 2, monday + DAY, 1));
        } finally {
            bean(IDayConfService.class).del(rest);
        }
    }
}
