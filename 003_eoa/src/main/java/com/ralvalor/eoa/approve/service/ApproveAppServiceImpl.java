/*
 * Serves a company's approval app list by passing the company id straight to the injected DAO,
 * with no filtering or caching here.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.dao.IApproveAppDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApproveAppServiceImpl implements IApproveAppService {

    @Autowired
    private IApproveAppDao dao;

    @Override
    public List<ApproveApp> query(long companyId) {
        return dao.listByCompanyId(companyId);
    }
}
