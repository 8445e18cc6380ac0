/*
 * Holds the one Redis data node used for user data, as a shared instance. init builds it from the
 * JSON in the userNode entry unless baseconfig.source is "1"; otherwise addNode or updateNode
 * supplies it later under a ZooKeeper node name. Once addNode records a name, updateNode and
 * removeNode ignore other names. getRedisClient is null until a node exists and again after
 * removeNode.
 */
package com.ralvalor.imserver.node.common;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.node.data.DataNode;
import com.ralvalor.imserver.node.data.RedisClient;
import com.ralvalor.imserver.node.data.RedisInfo;
import com.ralvalor.imserver.zkclient.ZkClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserNodesManagerCenter {

    private Config cfg;

    private static UserNodesManagerCenter  unmc = new UserNodesManagerCenter();

    private DataNode dataNode = null;

    private RedisClient rc = null;

    /**
     * Set only by addNode; while it is null, updateNode and removeNode accept any name.
     */
    private String zNodeName = null;

    private static Logger logger = LoggerFactory.getLogger(UserNodesManagerCenter.class);

    public static UserNodesManagerCenter getInstance(){
        return unmc;
    }


    private String getClassName(){
        return "UserNodesManagerCenter";
    }

    public boolean init(long logIndex, Config cfg){

        String logFlag = getClassName() + ".init";

        this.cfg = cfg;

        // baseconfig.source is compared with equals directly, so if getString returns null this
        // throws NullPointerException.
        String confSource = cfg.getString("baseconfig.source");

        // 配置来源不为 "1" 时，从配置中读取用户节点
        if(!confSource.equals("1")){

            String strNode = cfg.getString("userNode");

            JSONObject jsonNode = Utils.str2Json(logIndex, strNode);

            if(jsonNode == null){
                logger.warn("[lid:{}][{}] parse json fail , json string:{}",
                        logIndex, logFlag, strNode);
                return false;
            }

            // This ZkClient is only used to turn the JSON into a RedisInfo.
            ZkClient zk = new ZkClient();

            RedisInfo redisInfo = zk.parseRedis(logIndex, jsonNode);
            if(redisInfo == null){
                logger.warn("[lid:{}][{}] parse redis info fail! redis info: {}",
                        logIndex, logFlag, jsonNode.toJSONString());
                return false;
            }

            // 数据本体层
            dataNode = DataNode.CreateDataNode(logIndex, cfg, redisInfo.getHost(), redisInfo.getPort(), redisInfo.getUserName(),
                    redisInfo.getPassword(), redisInfo.getMaxActive(), redisInfo.getMaxIdle(), redisInfo.getMaxWait());
            if(dataNode == null){
                logger.warn("[lid:{}][{}] create data node fail! redis info: {}",
                        logIndex, logFlag, strNode);
                return false;
            }

            // zNodeName stays null on this path, so later updateNode and removeNode calls match
            // any name.
            rc = dataNode.getRedisClient();
        }



        return true;
    }

    // 新增一个节点
    // zNodeName: zookeeper 上的节点名
    public boolean addNode(long logIndex, String zNodeName, String host, int port,
                           String userName,String password,int maxActive,int maxIdle,int maxWait){

        // An existing node, including one built by init, is kept and true is returned without
        // recording zNodeName. A new node records the name used for later filtering.
        String logFlag = getClassName() + ".addNode";

        // 如果已存在则 abstain
        if(dataNode != null){
            logger.info("[lid:{}][{}] node has exist", logIndex, logFlag);
            return true;
        }

        // 数据本体层
        dataNode = DataNode.CreateDataNode(logIndex, cfg, host, port, userName,
                password, maxActive, maxIdle, maxWait);
        if(dataNode == null){
            logger.warn("[lid:{}][{}] create data node fail! host:{} port:{}",
                    logIndex, logFlag, host, port);
            return false;
        }

        rc = dataNode.getRedisClient();

        this.zNodeName = zNodeName;

        return true;
    }

    // 更新单个节点
    // zNodeName: zookeeper 上的节点名
    public boolean updateNode(long logIndex, String zNodeName, String host, int port,
                              String userName,String password,int maxActive,int maxIdle,int maxWait){

        // Replaces the data node with one built from the new settings. The name is not stored
        // here, so with no recorded name any update is accepted.
        String logFlag = getClassName() + ".updateNode";

        if(this.zNodeName != null && !this.zNodeName.equals(zNodeName) ){
            logger.info("[lid:{}][{}] dont cate this zookeeper node, nodeName:{}",
                    logIndex, logFlag, zNodeName);
            return true;
        }

        // 数据本体层
        dataNode = DataNode.CreateDataNode(logIndex, cfg, host, port, userName,
                password, maxActive, maxIdle, maxWait);
        if(dataNode == null){
            logger.warn("[lid:{}][{}] create data node fail! host:{} port:{}",
                    logIndex, logFlag, host, port);
            return false;
        }

        rc = dataNode.getRedisClient();

        return true;
    }

    // 删除节点
    // zNodeName: zookeeper 上的节点名
    public boolean removeNode(long logIndex, String zNodeName){
        // Clears the node and the client but keeps zNodeName, so only that name passes later
        // calls, and the next addNode builds a fresh node.
        String logFlag = getClassName() + ".removeNode";


        if(this.zNodeName != null && !this.zNodeName.equals(zNodeName) ){
            logger.info("[lid:{}][{}] dont cate this zookeeper node, nodeName:{}",
                    logIndex, logFlag, zNodeName);
            return true;
        }

        dataNode = null;

        rc = null;

        return true;
    }

    public RedisClient getRedisClient(){
        return rc;
    }

}
