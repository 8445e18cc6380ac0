/*
 * Service contract for approval data. It offers a query returning a result map and one returning a
 * list of beans, a detail lookup and a flow detail lookup keyed by a string account id, and delete
 * by id.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppBean;
import com.ralvalor.eoa.approve.bean.DataQueryBean;

import java.util.List;
import java.util.Map;

/**
 *
 *
 * 审批数据服务提供接口
 *
 *
 */
public interface IApproveDataService {

    Map<String, Object> query(DataQueryBean queryBean);

    List<ApproveAppBean> queryList(DataQueryBean queryBean);

    ApproveAppBean queryDetail(Long id, String accountId);

    void delete(long id);

    ApproveAppBean flowDetail(Long id, Long flowId, Integer status, String accountId);
}
