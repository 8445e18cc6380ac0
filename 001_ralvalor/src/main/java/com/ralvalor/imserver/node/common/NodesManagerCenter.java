/*
 * Keeps a consistent-hash ring that spreads keys over Redis-backed real nodes. Each real node
 * (RNode) owns one or more virtual nodes (VNode), and each virtual node's name is hashed with
 * MURMUR_HASH into a sorted TreeMap. A key goes to the first virtual node at or after its own
 * hash. The shared instance must get a Config through init, which creates both maps and a
 * ZooKeeper client, before nodes are added. addNode and addNodeEx fill both maps, removeNode takes
 * a node out of both, and getVNode and getNextVNode read the ring.
 */
package com.ralvalor.imserver.node.common;

import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.node.data.DataNode;
import com.ralvalor.imserver.zkclient.ZkClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodesManagerCenter {

    ZkClient zkClient;

    private String getClassName(){
        return "NodesManagerCenter";
    }

    private static Logger logger = LoggerFactory.getLogger(NodesManagerCenter.class);

    // 虚拟 节点
    private TreeMap<Long, VNode> vNodesMap = null;

    /**
     * Returns the live map itself, not a copy, and null before init.
     */
    public Map<String, RNode> getrNodesMap() {
        return rNodesMap;
    }

    // 真实 节点
    private Map<String, RNode> rNodesMap = null;

    // 哈希算法 与 配置信息
    private Hashing algo;
    /**
     * Kept from init and passed to every DataNode.CreateDataNode call, so init must run before
     * addNode or addNodeEx.
     */
    Config cfg;

    /**
     * Created when the class loads, but its maps stay null until init runs.
     */
    private static NodesManagerCenter  nmc = new NodesManagerCenter();
    public static NodesManagerCenter getInstance(){
        return nmc;
    }

    // 设置工作状态
    public boolean setWorkState(long logIndex, String rNodeName, WorkState workState){
        // Changes only the stored state; the ring is untouched, so the node keeps owning its keys.
        // Returns false before init or for an unknown name.
        String logFlag = getClassName() + ".setWorkState";

        if(rNodesMap == null){
            logger.error("[lid:{}][{}] cannot find any real nodes!", logIndex, logFlag);
            return false;
        }

        RNode dstRNode = rNodesMap.get(rNodeName);
        if(dstRNode == null){
            logger.error("[lid:{}][{}] cannot get real nodes with name:{}!",
                    logIndex, logFlag, rNodeName);
            return false;
        }

        dstRNode.setNodeState(logIndex, workState);

        return true;
    }

    // 初始化
    public boolean init(long logIndex, Config cfg){

        // The maps are created only while still null, so a second init keeps every registered node
        // and replaces only cfg, the hash and the ZooKeeper client.
        String logFlag = getClassName() + ".init";

        this.cfg = cfg;

        algo = Hashing.MURMUR_HASH;

        if(rNodesMap == null){
            rNodesMap = new HashMap<String, RNode>();
        }

        if(vNodesMap == null){
            vNodesMap = new TreeMap<Long, VNode>();
        }

        // 初始化 zookeeper 客户端
        zkClient = new ZkClient();
        if(!zkClient.init(logIndex, cfg)){
            logger.error("[lid:{}][{}] initialize failed!", logIndex, logFlag);
            return false;
        }

        return true;
    }

    // 初始化，哈希算法固定使用 MURMUR_HASH
    public boolean init(long logIndex, Config cfg, Hashing algo){

        String logFlag = getClassName() + ".init";

        this.cfg = cfg;

        this.algo = Hashing.MURMUR_HASH;

        if(rNodesMap == null){
            rNodesMap = new HashMap<String, RNode>();
        }

        if(vNodesMap == null){
            vNodesMap = new TreeMap<Long, VNode>();
        }

        // 初始化 zookeeper 客户端
        zkClient = new ZkClient();
        if(!zkClient.init(logIndex, cfg)){
            logger.error("[lid:{}][{}] initialize failed!", logIndex, logFlag);
            return false;
        }

        return true;
    }

    // 根据key获取VNode
    public VNode getVNode(long logIndex, String key){

        return _getCurNode(logIndex, vNodesMap, key);

    }

    /**
     * Takes the first ring entry whose hash is greater than or equal to the key's hash, and wraps
     * to the lowest entry past the end. Example with entries at 10, 20 and 30: hash 15 gives 20,
     * hash 30 gives 30, and hash 35 wraps to 10. On an empty ring firstKey throws
     * NoSuchElementException, so a node must be added first.
     */
    private VNode _getCurNode(long logIndex, TreeMap<Long, VNode> nodes, String key){

        long lKey = getHash(logIndex, key);

        // 根据 key 的 hash 值 查找 当前位置，如果没有 该位置，则返回 Hash 序列的第一个 节点
        SortedMap<Long, VNode> tail = nodes.tailMap(lKey);
        if(tail.isEmpty()) {
            return nodes.get(nodes.firstKey());
        }

        return tail.get(tail.firstKey());
    }

    public VNode getNextVNode(long logIndex, String key){

        return _getNextVNode(logIndex, vNodesMap, key);
    }

    /**
     * Finds a virtual node owned by a different real node than the key's current owner. Example
     * with entries 10(A), 20(A) and 30(B): hash 15 has current owner 20(A), its tail is 20 and 30,
     * and the scan skips A and returns 30(B). Hash 35 wraps to 10(A), its tail is empty, and the
     * full ring is scanned from the start, again giving 30(B). Returns null when all virtual nodes
     * share one real node.
     */
    private VNode _getNextVNode(long logIndex, TreeMap<Long, VNode> nodes, String key){

        String logFlag = getClassName() + "._getNextNode";

        VNode curVNode = _getCurNode(logIndex, nodes, key);
        if(curVNode == null){
            logger.warn(String.format("<lid:%d>[%s] cannot get current virtual node for key:%s",
                    logIndex, logFlag, key));
            return null;
        }

        long lKey = getHash(logIndex, key);

        // 根据 key 的 hash 值 查找 当前位置之后的 节点
        SortedMap<Long, VNode> tail = nodes.tailMap(lKey);

        //先保存当前节点的rnode 防止后面的vnode的rnode 一样 而返回原始节点
        VNode res = null;
        if(!tail.isEmpty()){
            //如果不为空，应向后找，找到跟当前节点不一样的vnode节点
            res = _getSecondMapValue(logIndex, tail, curVNode.getRNode());
        }
        // The tail includes the current entry, so when nothing after it has another real node, the
        // search restarts from the lowest hash.
        if(res == null){
            //为null时，需从第一个开始找，找到跟当前节点不一样的vnode节点
            return _getSecondMapValue(logIndex, nodes, curVNode.getRNode());
        }
        return res;
    }

    //在 指定的map中 遍历，找出与 rnode 不一样的 vnode ，直接返回
    private VNode _getSecondMapValue(long logIndex, SortedMap<Long, VNode> map, RNode rNode){

        // Walks in ascending hash order and matches on real node name via equals. Null values are
        // logged and skipped.
        String logFlag = getClassName() + ".getSecondMapValue";

        for (Map.Entry<Long, VNode> entry : map.entrySet()) {
            VNode curVNode = entry.getValue();
            if(curVNode == null){
                logger.warn("[lid:{}][{}] null object!", logIndex, logFlag);
                continue;
            }

            if(!rNode.getNodeName().equals(curVNode.getRNode().getNodeName())){
                return curVNode;
            }
        }

        return null;
    }

    private long getHash(long logIndex, String key){

        // Placement, removal and lookup all use this hash. The algorithm must stay the same while
        // nodes are on the ring, or removeNode computes keys that match nothing.
        long lKey = algo.hash(key);

        return lKey;
    }

    // 获取节点信息
    public String getNodesInfo(long logIndex){
        String logFlag = getClassName() + ".getNodesInfo";

        // Returns null before init. Real nodes are numbered from 1 in HashMap iteration order,
        // which need not be the order they were added.
        if(rNodesMap == null){
            logger.warn("[lid:{}][{}] cannot get information of nmc, may be it's not initialized!", logIndex, logFlag);
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("\n--------------------" + "nmc nodes information" + "-----------------------\n");

        // 遍历 所有节点
        sb.append("  real nodes(").append(rNodesMap.size()).append("):");
        int rNodeIndex = 1;
        for(Map.Entry<String, RNode> entry : rNodesMap.entrySet()){
            sb.append("\nreal node").append(rNodeIndex).append(": ");
            sb.append("\n\t").append(entry.getValue().selfInfo());
            rNodeIndex++;
        }

        return sb.toString();
    }

    // 修改物理节点状态
    public boolean setNodeStatus(long logIndex, String nodeName, WorkState newState){
        String logFlag = getClassName() + ".setNodeStatus";

        // 获取 rnode 情况
        RNode rNode = rNodesMap.get(nodeName);
        if(rNode == null){
            logger.warn("[lid:{}][{}] cannot get node with node:{}", logIndex, logFlag, nodeName);
            return false;
        }

        rNode.setNodeState(logIndex, newState);

        return true;
    }

    // 跟新环上node信息
    // add / del
    public boolean updateNode(long logIndex, WorkState state, String nodeName){

        // 获取 rnode 情况
        RNode rNode = rNodesMap.get(nodeName);
        // The state is stored first. Only WorkState.DESTROY also takes the node off the ring
        // through removeNode, and true is returned whenever the name exists.
        if(rNode == null){
            logger.warn("[lid:{}][{}] cannot get node with node:{}", logIndex, getClassName() + ".updateNode", nodeName);
            return false;
        }

        rNode.setNodeState(logIndex, state);

        // 判断状态
        if(WorkState.DESTROY == state){
            // 在vnode上删除rnode
            removeNode(logIndex, nodeName, state);
        }
        return true;
    }

    // 删除节点
    // nodeName: 代表 rnode 的名字，不是 vnode 的名字
    public boolean removeNode(long logIndex, String nodeName, WorkState state){
        // The caller must pass WorkState.DESTROY; any other state leaves both maps unchanged.
        String logFlag = getClassName() + ".removeNode";

        // 存在性检验
        if(!rNodesMap.containsKey(nodeName)){
            logger.warn("[lid:{}][{}] node is not exists! nodeName:{}", logIndex, logFlag, nodeName);
            // 节点已经不存在
            return false;
        }

        // 状态检验
        if(WorkState.DESTROY != state){
            logger.warn("[lid:{}][{}] node's state is not destroy! nodeName:{}", logIndex, logFlag, nodeName);
            return false;
        }

        // 删除信息
        try{
            // 获取 rnode 情况
            RNode rNode = rNodesMap.get(nodeName);
            // Ring keys are recomputed from the virtual node names, the way addNode placed them.
            // The RNode's list must still be filled, so RNode.destroy must not run before this.
            List<VNode> vNodes = rNode.getVNodes();
            // 从 vNodesMap 中 删除 所有 vNode
            for (VNode vNode : vNodes) {
                vNodesMap.remove(getHash(logIndex, vNode.getNodeName()));
            }

            // 删除 这个 rnode
            rNodesMap.remove(nodeName);

            return true;
        }
        catch(Exception e){
            logger.warn("[lid:{}][{}] remove node failed! nodeName:{} exception detail:{}", logIndex, logFlag, nodeName, e);
            return false;
        }

    }

    // 新增节点，详细参数
    public boolean addNodeEx(long logIndex, WorkState state, String nodeName, int vNodeNum, String host, int port,
                             String userName, String password, int maxActive, int maxIdle, int maxWait){

        // Nothing is registered if the DataNode or RNode.create fails. Virtual node names come
        // from the name and an index, so re-adding a name overwrites the ring slots with matching
        // indexes.
        String logFlag = getClassName() + ".addNodeEx";

        // 数据本体层
        DataNode dn = DataNode.CreateDataNode(logIndex, cfg, host, port, userName,
                password, maxActive, maxIdle, maxWait);
        if(dn == null){
            logger.warn("[lid:{}][{}] create data node fail! rNodeIndex:{}, host:{}, port:{}",
                    logIndex, logFlag, nodeName, host,port);

            return false;
        }

        // 以下为管理层
        RNode rNode = RNode.create(logIndex, nodeName, vNodeNum, dn, state);
        if(rNode == null){
            logger.warn(String.format("<lid:%d>[%s] create rNode fail! nodeName:%s, vNodeNum:%d",
                    logIndex, logFlag, nodeName, vNodeNum));

            return false;
        }
        rNodesMap.put(rNode.getNodeName(), rNode);

        List<VNode> vNodes = rNode.getVNodes();
        for(VNode vNode : vNodes){
            // For example, r1 with vNodeNum 3 places r1-vnode-1, r1-vnode-2 and r1-vnode-3 at
            // three ring positions.
            vNodesMap.put(getHash(logIndex, vNode.getNodeName()), vNode);
        }

        return true;
    }

    // 新增节点，加入环
    public boolean addNode(long logIndex, String nodeName, int vNodeNum, String host, int port){

        // Registers a node like addNodeEx, with no user name or password and state WorkState.ADD.
        // It passes 500, 60000 and 3000 in the positions addNodeEx uses for maxActive, maxIdle and
        // maxWait.
        String logFlag = getClassName() + ".addNode";

        // 数据本体层
        DataNode dn = DataNode.CreateDataNode(logIndex, cfg, host, port, null,
                null, 500, 60000, 3000);
        if(dn == null){
            logger.warn("[lid:{}][{}] create data node fail! rNodeIndex:{}, host:{}, port:{}",
                    logIndex, logFlag, nodeName, host, port);

            return false;
        }
        // nodeState 默认为 WorkState.ADD
        RNode rNode = RNode.create(logIndex, nodeName, vNodeNum, dn, WorkState.ADD);
        if(rNode == null){
            logger.warn(String.format("<lid:%d>[%s] create rNode fail! nodeName:%s, vNodeNum:%d",
                    logIndex, logFlag, nodeName, vNodeNum));

            return false;
        }
        rNodesMap.put(rNode.getNodeName(), rNode);

        List<VNode> vNodes = rNode.getVNodes();
        for(VNode vNode : vNodes){
            vNodesMap.put(getHash(logIndex, vNode.getNodeName()), vNode);
        }

        return true;
    }
}
