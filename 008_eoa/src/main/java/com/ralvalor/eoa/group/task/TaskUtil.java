/*
 * Runs on a schedule to take one delete-account message per run from a Redis list, under a lock
 * built with RedisLockUtil. Runs can be switched off with EOA_TASK_SWITCH, which defaults to true.
 * The message is moved from the source list onto a "_TEMP" list and passed to
 * IGroupService.deleteAccount. It is then popped from "_TEMP" on success or moved back to the
 * source list otherwise, so an unhandled message is tried again later. The messageTaken and
 * messageSuccess flags tell the catch block whether that move-back is still needed.
 */
package com.ralvalor.eoa.group.task;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.group.service.IGroupService;
import com.ralvalor.eoa.util.RedisLockUtil;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 定时任务
 */
@Component
public class TaskUtil {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired(required = false)
    private RedisUtil redisUtil;

    @Autowired
    private IGroupService groupService;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    /**
     * A run starts every 1000 ms and handles at most one message.
     */
    @Scheduled(fixedRate = 1000)
    public void dealTask() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Enter into dealTask......");
        }
        //不开启定时任务
        boolean messageTaskSwitch = ConfigLoadSystem.getBoolean("EOA_TASK_SWITCH",true);
        if(!messageTaskSwitch){
            if (LOG.isDebugEnabled()) {
                LOG.debug("EOA_TASK_SWITCH 配置项开关请打开......");
            }
            return;
        }

        // A new lock object is built each run on the key from PROJECT_NAME_REDIS plus
        // "_ACCOUNT_GROUP_SERVICES", which with the default is "EOA-GROUP_ACCOUNT_GROUP_SERVICES".
        RedisLockUtil lockUtil = new RedisLockUtil(redisTemplate, ConfigLoadSystem.getStringValue("PROJECT_NAME_REDIS","EOA-GROUP") + "_ACCOUNT_GROUP_SERVICES", 100000, 200000);

        //消息处理成功标识
        boolean messageSuccess = false;
        //消息已转移到临时队列标识
        boolean messageTaken = false;
        try {

            // When the lock is not obtained the run returns, and the finally block still calls
            // unlock.
            boolean lockSuccess = lockUtil.lock();
            if (!lockSuccess) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("没有获得锁：{}业务逻辑等待处理......", ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA") + "_MiddlewareMessage");
                }
                return;
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("获得锁：{}开始进行业务逻辑处理......", ConfigLoadSystem.getStringValue("PROJECT_NAME", "EOA") + "_MiddlewareMessage");
            }

            //业务key
            String sourceKey = ConfigLoadSystem.getStringValue("MQ_DELETE_ACCOUNT_GROUP_REDIS_TOPIC", "MQ:DELETE_ACCOUNT_GROUP_:TOPIC");
            //临时队列
            String destinationKey = sourceKey + "_TEMP";
            //获取业务队列最右侧第一个元素
            String message =
                    redisUtil.LISTS.rightPopAndLeftPush(sourceKey, destinationKey);
            if (LOG.isDebugEnabled()) {
                LOG.debug("message :{}, sourceKey:{},destinationKey{}",message,sourceKey,destinationKey);
            }
            // On a null or empty result nothing was taken, so messageTaken stays false and the
            // catch block moves nothing back.
            if(StringUtils.isEmpty(message)){
                LOG.info("message receive  is null");
                return;
            }
            messageTaken = true;

            Map<String, Object> data = (Map) JSON.parseObject(message, HashMap.class);

            if (data == null) {
                LOG.error("message receive  is null");
                // A message that parses to null is popped from "_TEMP" instead of being returned
                // to the source list.
                redisUtil.LISTS.rpop(destinationKey);
                return;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("message data:{}----------------", JSON.toJSONString(data));
            }
            // A message lacking either id leaves messageSuccess false and is moved back to the
            // source list below rather than dropped.
            if(data.get("accountId") !=null && data.get("companyId") !=null){
                long accountId = Long.parseLong(data.get("accountId") + "");
                long companyId = Long.parseLong(data.get("companyId") + "");
                groupService.deleteAccount(companyId,accountId);
                messageSuccess = true;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("删除人员关联的群组信息..............");
                }
            }

            // The move-back pushes onto the left of the source list, the end opposite to where the
            // next run's right pop reads.
            if (messageSuccess) {
                //临时队列剔除业务成功的数据
                redisUtil.LISTS.rpop(destinationKey);
            } else {
                //从临时队列转移到业务队列，保证下次取出来还是原有数据
                redisUtil
                        .LISTS.rightPopAndLeftPush(destinationKey, sourceKey);
            }
        } catch (Exception e) {
            LOG.error("删除人员关联的群组信息：", e);
            // Only a message already in "_TEMP" and not yet handled is moved back. The source key
            // is read again because the variable from the try block is out of scope here.
            if (messageTaken && !messageSuccess) {
                //从临时队列转移到业务队列，保证下次取出来还是原有数据
                String sourceKey = ConfigLoadSystem.getStringValue("MQ_DELETE_ACCOUNT_GROUP_REDIS_TOPIC", "MQ:DELETE_ACCOUNT_GROUP_:TOPIC");
                redisUtil.LISTS.rightPopAndLeftPush(sourceKey + "_TEMP", sourceKey);
            }
        } finally {
            lockUtil.unlock();
        }

    }
}
