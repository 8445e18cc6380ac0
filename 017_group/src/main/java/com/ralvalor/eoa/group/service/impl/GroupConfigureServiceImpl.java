/*
 * Looks up a company's group limits by passing the company id straight to the configure DAO, with
 * no caching or checks of its own.
 */
package com.ralvalor.eoa.group.service.impl;

import com.ralvalor.eoa.group.bean.GroupConfigure;
import com.ralvalor.eoa.group.dao.IGroupConfigureDao;
import com.ralvalor.eoa.group.service.IGroupConfigureService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupConfigureServiceImpl implements IGroupConfigureService {

    @Autowired
    private IGroupConfigureDao groupConfigureDao;

    @Override
    public GroupConfigure queryByCompanyId(Long companyId) {
        return groupConfigureDao.queryByCompanyId(companyId);
    }
}
