/*
 * Runs a scheduled job that fetches the middleware messages returned by list(0) and pushes them in
 * parallel, with one DealPushMsg worker per message. Each run first takes a Redis lock and checks
 * a configuration switch. It then submits the workers to a shared cached thread pool and waits on
 * a CountDownLatch sized to the message count, and releases the lock when done. The injected
 * services are only passed through to the workers.
 */
package com.ralvalor.eoa.mc.util;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.mc.bean.MiddlewareMessage;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageAccountService;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageSendLogService;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageService;
import com.ralvalor.eoa.rpc.service.OAExternalInterface;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.eoa.util.RedisLockUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @ClassName: TaskUtil
 * @Description: 推送消息定时任务
 *
 */
@Component
public class TaskUtil {

    /**
     * 日志
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private PushUtil pushUtil;

    @Autowired
    private IMiddlewareMessageService middlewareMessageService;

    @Autowired
    private IMiddlewareMessageAccountService iMiddlewareMessageAccountService;

    @Autowired
    private IMiddlewareMessageSendLogService iMiddlewareMessageSendLogService;

    @Autowired
    private OAExternalInterface oAExternalInterface;

    /**
     * Used only to build the lock for each run.
     */
    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    /**
     * 定义一个线程池用来处理具体业务逻辑
     */
    private final static Executor executor = Executors.newCachedThreadPool();


    /**
     * Fires every 8000 ms, measured from the start of the previous run.
     */
    @Scheduled(fixedRate = 8000)
    public void dealSendPush() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("处理推送任务...............");
        }
        // Lock key is PROJECT_NAME plus "_MiddlewareMessage", which gives "EOA_MiddlewareMessage"
        // with the default.
        RedisLockUtil rlu = new RedisLockUtil(redisTemplate, ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA") + "_MiddlewareMessage", 100000, 200000);

        try {
            // If the lock is not obtained the run returns at once; the finally block still calls
            // unlock.
            boolean lockSuccess = rlu.lock();
            if (!lockSuccess) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("没有获得锁：{}业务逻辑等待处理......", ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA") + "_MiddlewareMessage");
                }
                return;
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("获取锁成功...............");
            }

            // The switch is read after locking, so a disabled task still takes and releases the
            // lock on every run.
            boolean messageTaskSwitch = ConfigLoadSystem.getBoolean("EOA_MIDDLEWARE_MESSAGE_TASK_SWITCH", true);
            if (!messageTaskSwitch) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("EOA_MIDDLEWARE_MESSAGE_TASK_SWITCH 配置项开关请打开......");
                }
                return;
            }
            long start = System.currentTimeMillis();
            List<MiddlewareMessage> list = middlewareMessageService.list(0);
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("..............数据量：{}..............", size);
                }
                // Latch count equals the number of workers, one per message, and each worker
                // counts down once when it finishes or fails.
                CountDownLatch latch = new CountDownLatch(size);
                List<DealPushMsg> listWorker = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    List<MiddlewareMessage> listPage = new ArrayList<>();
                    listPage.add(list.get(i));
                    DealPushMsg worker = new DealPushMsg(pushUtil, middlewareMessageService, iMiddlewareMessageAccountService, iMiddlewareMessageSendLogService,
                            oAExternalInterface, listPage, latch);
                    listWorker.add(worker);
                }
                for (DealPushMsg doWork : listWorker) {
                    // The cached pool creates threads as needed, so all messages of a run may be
                    // processed at the same time; each worker's run() executes on a pool thread
                    // rather than through its own start().
                    executor.execute(doWork);
                }
                // Blocks until every worker has counted down, so the lock is held for the whole
                // batch.
                latch.await();

                long end = System.currentTimeMillis();
                if (LOG.isInfoEnabled()) {
                    // Elapsed time is in whole seconds by integer division, e.g. 2500 ms logs 2.
                    LOG.info(".........共发送{}.....推送消息发送完成..............共耗时：{}秒", list.size(), (end - start) / 1000);
                }
            } else {
                LOG.debug("没有要处理的推送业务......");
            }
        } catch (Exception e) {
            // Any failure, including interruption during await, is logged here, and unlock still
            // runs.
            LOG.error("获得redis 出现异常。", e);
        } finally {
            rlu.unlock();
        }
    }
}
