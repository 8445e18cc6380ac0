/*
 * Runs a daily background job over delete records. Once Spring has injected the three services,
 * afterPropertiesSet starts a one-thread scheduler whose first run falls at the next 02:00 local
 * time and then repeats every 24 hours. Each run takes every record from deleteDataService.list()
 * and deletes either an employee account (business type 1) or a department (type 2) by the
 * record's object and company ids. It then stamps the record with task status 1 and the current
 * time and saves it. A failed delete is logged and the loop goes on to the next record.
 */
package com.ralvalor.eoa.admin.utils;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.data.bean.DeleteData;
import com.ralvalor.eoa.data.service.IDeleteDataService;
import com.ralvalor.eoa.dept.service.DeptService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 清理数据
 *
 */
@Component
public class ClearDataTask implements InitializingBean {
    private Logger LOG = LoggerFactory.getLogger(ClearDataTask.class);

    @Autowired
    private IDeleteDataService deleteDataService;

    @Autowired
    private EmployeeAccountService employeeAccountService;

    @Autowired
    private DeptService deptService;

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after the autowired services are set, so the scheduled task can use them.
        execute();
    }

    /**
     * 清理数据任务
     */
    public class CleaData implements Runnable {
        @Override
        public void run() {
            List<DeleteData> deleteDatas = deleteDataService.list();
            if (deleteDatas != null && !deleteDatas.isEmpty()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("查询到共有{}条删除数据，，内容为：{}--------", deleteDatas.size(), JSON.toJSONString(deleteDatas));
                }
                for (DeleteData data : deleteDatas) {
                    // Types other than 1 and 2 take the default branch and are only stamped below.
                    switch (data.getBusinessType()) {
                        // 人员
                        case 1:
                            try {
                                Long[] ids = {data.getObjectId()};
                                employeeAccountService.deleteBatchEmployeeAccount(ids, data.getCompanyId());
                                LOG.debug("删除人员数据成功.............");
                            } catch (Exception e) {
                                LOG.error("删除人员数据", e);
                            }
                            break;
                        // 部门
                        case 2:
                            try {
                                deptService.deleteDept(data.getObjectId(), data.getCompanyId());
                                LOG.debug("删除部门数据成功.............");
                            } catch (Exception e) {
                                LOG.error("删除部门数据", e);
                            }
                            break;
                        default:
                            break;
                    }
                    // This runs after the switch even when a delete threw, so failed and
                    // unknown-type records are saved with status 1 and the run time too.
                    data.setTaskStaus(1);
                    data.setExecuteTime(System.currentTimeMillis());
                    deleteDataService.update(data);
                }
            }
        }
    }

    /**
     * 每天凌晨两点执行一次
     */
    public void execute() {
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        long oneDay = 24 * 60 * 60 * 1000;
        // getTimeMillis gives today's 02:00:00 in epoch milliseconds; at 23:00 this difference is
        // minus 21 hours.
        long initDelay = getTimeMillis(" 02:00:00") - System.currentTimeMillis();
        // A delay of zero or less means 02:00 has passed today, so one day is added: minus 21
        // hours becomes plus 3 hours, the next 02:00.
        initDelay = initDelay > 0 ? initDelay : oneDay + initDelay;

        // At a fixed rate, a run that takes longer than a day makes the next run start late
        // instead of overlapping it.
        executorService.scheduleAtFixedRate(new CleaData(), initDelay, oneDay, TimeUnit.MILLISECONDS);
    }

    private static long getTimeMillis(String time) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            DateFormat dayFormat = new SimpleDateFormat("yy-MM-dd");
            // The leading space in the time argument separates the date from the time, which the
            // pattern "yy-MM-dd HH:mm:ss" needs.
            Date curDate = dateFormat.parse(dayFormat.format(new Date()) + "" + time);
            return curDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, and then the caller gets 0.
        return 0;
    }
}
