package com.ralvalor.imserver.node.common;

/**
 * A virtual node on the hash ring, standing for its real node.
 */
public class VNode {
    private final String nodeName;
    private final RNode rNode;

    public VNode(String nodeName, RNode rNode) {
        this.nodeName = nodeName;
        this.rNode = rNode;
    }

    public String getNodeName() {
        return nodeName;
    }

    public RNode getRNode() {
        return rNode;
    }

    public WorkState getNodeState() {
        return rNode.getNodeState();
    }
}
