/*
 * Wraps the business-function DAO. One method fetches a company's row for a dictId and creates it
 * on first request; the other lists a company's functions as simple dictId/status maps.
 */
package com.ralvalor.eoa.businessfunc.service;

import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.businessfunc.dao.IBusinessFunctionsDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class BusinessFunctionsServiceImpl implements IBusinessFunctionsService {

    @Autowired
    private IBusinessFunctionsDao dao;

    @Override
    public BusinessFunctions getBusinessFunc(Integer dictId, Long companyId) {
        BusinessFunctions businessFunctions = dao.getBusinessFunc(dictId, companyId);
        // Get-or-create: a missing row is inserted with status 0 and the current time in
        // milliseconds as createTime, leaving desc and modifyTime unset. The generated id is then
        // copied back, so the caller gets an object that carries its id.
        if(businessFunctions == null) {
            businessFunctions = new BusinessFunctions();
            businessFunctions.setCompanyId(companyId);
            businessFunctions.setDictId(dictId);
            businessFunctions.setCreateTime(System.currentTimeMillis());
            businessFunctions.setStatus(0);
            Long id = dao.save(businessFunctions);
            businessFunctions.setId(id);
            return businessFunctions;
        }
        return businessFunctions;

    }

    @Override
    public List<Map<String, Object>> getBusinessFuncList(Long companyId) {
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        List<BusinessFunctions> businessFunctionsList =  dao.getBusinessFuncList(companyId);
        for(BusinessFunctions businessFunctions : businessFunctionsList) {
            // dictIds 2 and 4 are left out. Rows with dictIds 1, 2, 3 and 4 yield two maps, for 1
            // and 3, and an empty row list yields an empty result.
            if(businessFunctions.getDictId().equals(2) || businessFunctions.getDictId().equals(4)) {
                continue;
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("dictId", businessFunctions.getDictId());
            data.put("status", businessFunctions.getStatus());
            resultList.add(data);
        }
        return resultList;
    }

}
