/*
 * Sends system messages to the IM server through an IMSClient opened at startup. Spring runs init
 * once; it reads host and port from ConfigLoadIM and connects unless IM_SERVER_OPEN_FLAG is 0.
 * sendSysMsg then checks the message, stamps fields on it, serializes it to JSON and sends it to
 * its recipient, returning the server's reply.
 */
package com.ralvalor.eoa.im.rpcserver;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.im.conf.ConfigLoadIM;
import com.ralvalor.imserver.node.data.IMMsgBean;
import com.ralvalor.imserver.thrift.datatype.ResLongListStr;
import com.ralvalor.imserverclient.start.IMSClient;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * IM 服务调用客户端
 * <p>
 */
@Component
public class IMClient {

    private static final Logger LOG = LoggerFactory.getLogger(IMClient.class);

    private static final String IM_THRIFT_HOST = "IM_THRIFT_HOST";

    private static final String IM_THRIFT_PORT = "IM_THRIFT_PORT";

    private static final String IM_THRIFT_CALLER = "IM_THRIFT_CALLER";

    /**
     * Held per instance, unlike the static client in ContactClient. It stays null when the switch
     * is 0; sendSysMsg then catches the resulting exception, logs it and returns null.
     */
    private IMSClient imsClient;

    /**
     * 发送模式
     */
    private static final int SEND_MODE = 1;

    /**
     * 请求ID
     */
    private long logIndex = -1;
    /**
     * 标志ID
     */
    private long flagId = -1;

    @PostConstruct
    public boolean init() {

        // Defaults to 1, so a missing key leaves the server client enabled; only 0 turns it off.
        int imServerOpenFlag = ConfigLoadIM.getIntValue("IM_SERVER_OPEN_FLAG", 1);
        if (0 == imServerOpenFlag) {
            LOG.warn("IM Server 服务未开启..................................");
            return true;
        }

        String thriftHost = ConfigLoadIM.getStringValue(IM_THRIFT_HOST);

        int thrift_port = ConfigLoadIM.getIntValue(IM_THRIFT_PORT);

        String logFlag = "IMServerClient.init";

        LOG.debug("[lid:{}][{}] serverHost:{} serverPort:{} sendMode:{}",
                logIndex, logFlag, thriftHost, thrift_port, SEND_MODE);

        //新建IMSClient
        imsClient = new IMSClient(thriftHost, thrift_port);
        // A failed start ends the process with status 1, so the return false below is never
        // reached.
        if (!imsClient.init()) {
            LOG.error("初始化IM客户端出现异常");
            System.exit(1);
            return false;
        }
        return true;
    }

    /**
     * 发送系统消息到IM
     *
     * @param imMsgBean 消息内容，发送人与接收人不能为空
     * @return 发送结果，出错时为null
     */
    public ResLongListStr sendSysMsg(IMMsgBean imMsgBean) {
        ResLongListStr res = null;
        // These argument checks sit outside the try block, so their IllegalArgumentException
        // reaches the caller. Failures during sending are only logged.
        if(imMsgBean == null) {
            LOG.error("参数为空.......");
            throw new IllegalArgumentException("参数为空");
        }
        if (StringUtils.isBlank(imMsgBean.getF())) {
            LOG.error("发送人为空......");
            throw new IllegalArgumentException("发送人为空");
        }
        if (StringUtils.isBlank(imMsgBean.getTo())) {
            LOG.error("接收人为空......");
            throw new IllegalArgumentException("接收人为空");
        }
        try {
            // Changes the caller's bean: t, fst and stat are overwritten before serialization. The
            // JSON that is sent therefore carries these values, not whatever the caller set.
            imMsgBean.setT(32);
            imMsgBean.setFst(System.currentTimeMillis());
            imMsgBean.setStat(0);
            String msg = JSON.toJSONString(imMsgBean);
            if (LOG.isDebugEnabled()) {
                LOG.debug("开始发送IM消息:{}", msg);
            }

            // The recipient is sent both inside the JSON and as a separate argument, and the last
            // argument is a fixed option string. The caller name is read from IM_THRIFT_CALLER
            // without a default.
            res = imsClient.sendMsgNew(logIndex, ConfigLoadIM.getStringValue(IM_THRIFT_CALLER), msg, imMsgBean.getTo(), SEND_MODE,
                    flagId, "{\"checkFri\":0}");

            if (LOG.isDebugEnabled()) {
                LOG.debug("发送IM消息，返回结果 {}....", JSON.toJSONString(res));
            }

            // Only a non-null reply with code 200 counts as success, and both branches merely log.
            // A reply with any other code is still returned non-null, so callers must check getRes
            // themselves.
            if (res != null && res.getRes() == 200) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("发送IM消息成功，消息ID为：{}", res.getValueLong());
                }
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("发送IM消息失败");
                }
            }
        } catch (Exception ex) {
            LOG.error("发送  IM 消息出错：", ex);
        }
        return res;
    }

}
