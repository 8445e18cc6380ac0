/*
 * Serializable message body for cross-company communication: the network as a list of Node
 * entries, plus a version number, an update-or-report flag, a has-data marker and the sending
 * node's company. Accessors only store and return values, without validation.
 */
package com.ralvalor.eoa.interflow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: InterflowDetail
 * @Description: 接口接收跨公司通信实体
 */

public class InterflowDetail implements Serializable {

    private static final long serialVersionUID=1L;

    private String name;

    /**
     * 跨公司连带关系实体
     * 报文里面的组网
     */
    private List<Node> nodeList;

    /**
     * A Long rather than a long, so it stays null when the message carries no version.
     */
    private Long version;       //目标公司跨公司通信连带关系最大版本号

    /**
     * Numeric code; this class does not reject values other than 0 and 1.
     */
    private Long flag;          //标识是更新组网：0；还是上报状态：1

    /**
     * Held as a String, so callers must compare it with "0" or "1" as text, not as numbers.
     */
    private String haveData;    //节点在变更关系后是否有ipsec，ipsec过期日期，跨公司交流，公文，会议数据：0无，1有

    private Long currentCompanyId;        //当前节点所在公司ID

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Node> getNodeList() {
        return nodeList;
    }

    /**
     * Stores the given list reference, not a copy.
     */
    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getFlag() {
        return flag;
    }

    public void setFlag(Long flag) {
        this.flag = flag;
    }

    public String getHaveData() {
        return haveData;
    }

    public void setHaveData(String haveData) {
        this.haveData = haveData;
    }

    public Long getCurrentCompanyId() {
        return currentCompanyId;
    }

    public void setCurrentCompanyId(Long currentCompanyId) {
        this.currentCompanyId = currentCompanyId;
    }
}
