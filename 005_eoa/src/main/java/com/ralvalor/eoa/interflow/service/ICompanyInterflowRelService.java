package com.ralvalor.eoa.interflow.service;

import com.ralvalor.eoa.interflow.bean.Node;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 跨公司连带关系表 服务类
 * </p>
 *
 */


public interface ICompanyInterflowRelService {


    /**
     * 查询 通过条件参数
     *
     * @param InterflowId
     * @return
     */
    List<Node> getCompanyInterflowRel(Long InterflowId);

    /**
     * 查询 通过条件参数
     *
     * @param InterflowId  轮询过程查询
     * @param companyId    当前公司所属ID
     * @param interflowStatus
     * @return
     */

    public Map<String, Object> getCompanyInterflowRel(Long InterflowId, Long companyId, Integer interflowStatus);

    /**
     * Returns a primitive long, so it cannot return null to signal that an interflow has no nodes.
     */
    public long getMaxNodeVersion(Long companyInterflowId);
}
