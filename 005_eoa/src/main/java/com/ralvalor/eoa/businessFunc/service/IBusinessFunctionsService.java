package com.ralvalor.eoa.businessFunc.service;

import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;

import java.util.List;
import java.util.Map;

/**
 * 业务功能接口
 */
public interface IBusinessFunctionsService {

    /**
     * 查询业务功能菜单对象
     * @param companyId
     * @param type
     * @return
     */
    BusinessFunctions getBusinessFunc(Integer companyId, Long type);

    /**
     * 查询业务功能列表
     * @param appId
     * @return
     */
    List<Map<String, Object>> getBusinessFuncList(Long appId);
}
