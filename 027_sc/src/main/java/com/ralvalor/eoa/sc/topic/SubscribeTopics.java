/*
 * Consumes queue messages from Spring startup onward and, for each one, syncs the departments or
 * employees of the company named by its ecCode. afterPropertiesSet checks the MQ_OPEN switch,
 * loads an MQConfig, passes it to MQSetting.init, then registers a ReceivedAction through
 * processMsg. The action parses msg.content as JSON, looks up the company by code, and picks
 * deptSync or emplyeeSync by matching msg.type against Topics values. When autoAck is false it
 * acks or nacks the delivery according to the outcome.
 */
package com.ralvalor.eoa.sc.topic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.sc.mq.MQConfig;
import com.ralvalor.eoa.sc.service.IDepartmentSyncService;
import com.ralvalor.eoa.sc.service.IEmployeeSyncService;
import com.ralvalor.sc.client.consumer.ReceivedAction;
import com.ralvalor.sc.client.core.MQSetting;
import com.ralvalor.sc.model.Msg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubscribeTopics  implements InitializingBean {


    private static Logger logger = LoggerFactory.getLogger(SubscribeTopics.class);

    @Autowired
    private IEmployeeSyncService emplyeeSync;

    @Autowired
    private IDepartmentSyncService deptSync;

    @Autowired
    private CompanyService companyService;

    /**
     * Static and needs only the config values; it runs before processMsg registers the action.
     */
    private static void initMQ(MQConfig config) {
        try {
            MQSetting.init(config.getUsername(), config.getPassword(), config.getMqUrl(), config.getQueueName());
            logger.info("订阅中心服务：RMq启动成功");

        } catch (Exception e) {
            logger.error("初始化sc出错,请检查配置文件和网络！", e);
            // Any init failure ends the whole JVM, with a non-zero exit status.
            System.exit(1);
        }
    }


    private void processMsg() throws Exception {

        MQSetting.registAction(new ReceivedAction() {
            // Held on the action instance and reset at the start of each delivery.
            boolean result = false;
            @Override
            public void delivery(Msg msg, long deliveryTag, Channel channel, boolean autoAck) {
                result = true;
                if(logger.isDebugEnabled()){
                    logger.info("sc主题内容为： {}", JSON.toJSONString(msg));
                }

                try {
                    JSONObject json = JSON.parseObject(msg.content);
                    if (json ==null||json.get("ecCode")==null) {
                        logger.error("...........获取EC CODE 失败.........'''''''.........");
                    } else {
                    // Concatenation turns the value into text whatever its JSON type, e.g. the
                    // number 1024 becomes "1024" for the lookup.
                    String ecCode = json.get("ecCode")+"";

                    Company company = companyService.getByCode(ecCode);
                    if (company == null){
                        logger.error("根据ECODE {} 获取的企业信息为空", ecCode);
                        result = true;
                    }else {
                        //部门变动
                        if (msg.type.equals(Topics.DEPT_CHANGE.value)){
                            deptSync.syncDept(ecCode, company.getId());
                            result = true;
                        }

                        //人员变动
                        if(msg.type.equals(Topics.PERSON_CHANGE.value)) {
                            emplyeeSync.syncEmployee(ecCode, company.getId());
                            result = true;

                        }
                    }
                    }
                } catch (Exception e) {
                    logger.error("处理消息 失败", e);
                    result = false;
                }
                if (!autoAck) {
                    try {
                        if (result) {
                            // With multiple set to true this acks the delivery and every earlier
                            // unacked one on the channel, e.g. tag 7 also acks pending tags 5 and
                            // 6.
                            channel.basicAck(deliveryTag, true);
                            if(logger.isDebugEnabled()){
                                logger.debug("处理主题为【{}】的内容为【{}】消息成功",msg.type, msg.content);
                            }
                        } else {
                            // Only this delivery is rejected, and requeue=true puts it back on the
                            // queue for redelivery.
                            channel.basicNack(deliveryTag, false, true);
                            if(logger.isDebugEnabled()){
                                logger.error("处理主题为【{}】的消息失败",msg.type);
                            }
                        }
                    } catch (Exception ex) {
                        logger.error("sc处理完成确认时发生异常！", ex);
                    }

                }

            }
        }, true);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // A value of 0, which is also the default when the key is unset, skips all queue setup, so
        // no messages are consumed.
        if(ConfigLoadSystem.getIntValue("MQ_OPEN", 0) == 0){
            logger.info("MQ 同步人员、部门未开启............");
            return;
        }
        MQConfig config = new MQConfig();
        config.init();
        initMQ(config);
        processMsg();
    }

}
