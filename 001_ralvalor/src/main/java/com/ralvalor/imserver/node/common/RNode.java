/*
 * Describes one real node: its name, its virtual nodes, its work state and the DataNode holding
 * its Redis client. Instances come only from the static create methods, which build the virtual
 * nodes and link each one back to this node. NodesManagerCenter hashes those names onto its ring
 * and later reads getVNodes to remove them.
 */
package com.ralvalor.imserver.node.common;

import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.node.data.DataNode;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RNode {

    private static Logger logger = LoggerFactory.getLogger(RNode.class);

    // 物理节点名
    private String nodeName = null;

    // 该物理节点，应该有的虚拟节点数量
    private int vNodeNum = 0;

    // 虚拟节点
    private List<VNode> vNodes = new ArrayList<VNode>();

    // 物理节点的工作状态
    private WorkState nodeState = null;

    // 数据源信息
    private DataNode dataNode = null;

    public void setDataNode(DataNode dataNode) {
        this.dataNode = dataNode;
    }

    // 屏蔽 构造函数
    private RNode(){

    }

    public String getNodeName() {
        return nodeName;
    }

    // 创建物理节点，默认状态为 WorkState.INIT
    public static RNode create(long logIndex, String nodeName, int vNodeNum, DataNode dataNode){

        return _create(logIndex, nodeName, vNodeNum, dataNode, WorkState.INIT);
    }

    // 一般由 NodesManager 进行调用 节点管理中心
    public static RNode create(long logIndex, String nodeName, int vNodeNum, DataNode dataNode, WorkState state){

        return _create(logIndex, nodeName, vNodeNum, dataNode, state);
    }

    // 创建物理节点及其虚拟节点
    private static RNode _create(long logIndex, String nodeName, int vNodeNum, DataNode dataNode, WorkState state){

        // A vNodeNum below 1 or a name rejected by Utils.checkString yields null. Numbering starts
        // at 1, so "r1" with 3 gives r1-vnode-1 to r1-vnode-3.
        String logFlag = "RNode._create";

        // 参数检验
        if(!Utils.checkString(nodeName) || vNodeNum < 1){
            logger.error(String.format("<lid:%d>[%s] parameter error! nodeName:%s, vNodeNum:%d",
                    logIndex, logFlag, nodeName, vNodeNum));
            return null;
        }

        RNode rNode = new RNode();

        rNode.nodeName = nodeName;
        rNode.vNodeNum = vNodeNum;

        // 虚拟节点名 为 实体节点名 + "-vnode-" + 序号
        for(int i = 1; i <= vNodeNum; i++){

            String vNodeName = nodeName + "-vnode-" + i;

            VNode vNode = new VNode(vNodeName, rNode);

            rNode.vNodes.add(vNode);

            rNode.setNodeState(logIndex, state);

        }

        rNode.dataNode = dataNode;

        return rNode;
    }

    /**
     * Calls nodeState.toString and dataNode.selfInfo directly, so both must be set, which create
     * with a null DataNode does not do.
     */
    public String selfInfo(){
        String selfInfo = String.format("nodeName:%s, vNodeNum:%d, nodeState: %s, data node: %s"
                , nodeName, vNodeNum, nodeState.toString(), dataNode.selfInfo());

        return selfInfo;
    }

    public int getVNodeNum() {
        return vNodeNum;
    }

    /**
     * Returns the list itself, so any change a caller makes changes this node.
     */
    public List<VNode> getVNodes() {
        return vNodes;
    }

    public WorkState getNodeState() {
        return nodeState;
    }

    // 设置节点状态
    public void setNodeState(long logIndex, WorkState nodeState) {
        this.nodeState = nodeState;
    }

    // 销毁
    public void destroy(long logIndex){
        // Clearing the list drops the names that NodesManagerCenter.removeNode uses to find ring
        // entries, so take the node off the ring first.
        if(vNodes != null){
            vNodes.clear();
        }

        nodeState = WorkState.DESTROY;
    }


    public DataNode getDataNode() {
        return dataNode;
    }
}
