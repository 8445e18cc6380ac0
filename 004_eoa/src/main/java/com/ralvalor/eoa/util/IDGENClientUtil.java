/*
 * Wraps one IDGClient connection that supplies the application's numeric ids. The container runs
 * the init method after construction: it connects using IDGClient.ip and IDGClient.port and proves
 * the link by fetching one id. shutDown runs on destroy. Single and batch lookups read the caller,
 * ext and type settings on every call and turn the client's -1 reply into an exception.
 */
package com.ralvalor.eoa.util;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.idgenclient.start.IDGClient;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * idgen生成工具类
 *
 */
@Component("idgenClientUtil")
public class IDGENClientUtil {
    protected final Logger logger = LoggerFactory.getLogger(IDGENClientUtil.class);

    private IDGClient idgClient = null;

    /**
     * 初始化 idgen
     */
    @PostConstruct
    public void initIDGENClient() {
        String ip = ConfigLoadSystem.getStringValue("IDGClient.ip");
        int port = ConfigLoadSystem.getIntValue("IDGClient.port");
        idgClient = new IDGClient(ip, port);
        // A failed connection stops the whole JVM rather than leaving the bean without a client.
        if (!idgClient.init()) {
            logger.error("初始化ID生成器失败");
            System.exit(1);
        }

        //初始化后获取一个id
        try {
            // Connecting is not enough: a probe id must come back, or the process exits here too.
            long initId = getId();
            logger.debug("初始化id值为：{}", initId);
        } catch (Exception e) {
            logger.error("初始化ID生成器失败、请检查网路配置", e);
            System.exit(1);
        }
    }

    @PreDestroy
    public void shutDown() {
        // idgClient stays null until init assigns it.
        if (idgClient != null) {
            idgClient.shutDown();
        }
    }

    /**
     * 获取id
     */
    public long getId() {
        String caller = ConfigLoadSystem.getStringValue("IDGClient.caller");
        String ext = ConfigLoadSystem.getStringValue("IDGClient.ext");
        String msgType = ConfigLoadSystem.getStringValue("IDGClient.dept.version");
        long id = idgClient.getId(msgType, caller, ext);
        // -1 is the client's failure reply; it surfaces as IllegalArgumentException instead of
        // being returned as an id.
        if (id == -1) {
            throw new IllegalArgumentException("Id生成器服务异常");
        }
        return id;
    }


    /**
     * 根据传入的数量获取相应数量的id
     */
    public List<Long> getMoreId(int size) {
        String caller = ConfigLoadSystem.getStringValue("IDGClient.caller");
        String ext = ConfigLoadSystem.getStringValue("IDGClient.ext");
        String msgType = ConfigLoadSystem.getStringValue("IDGClient.dept.version");
        List<Long> list = new ArrayList<Long>();
        // One request per id; a size of 0 or less returns an empty list, and a -1 part way through
        // throws, dropping the ids already fetched.
        for (int i = 0; i < size; i++) {
            Long id = idgClient.getId(msgType, caller, ext);
            if (id == -1) {
                throw new IllegalArgumentException("Id生成器服务异常");
            }
            list.add(id);
        }
        return list;
    }
}
