/*
 * Lists the available approval app icons by passing straight through to the icon DAO, with no
 * filtering or caching.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveAppIcon;
import com.ralvalor.eoa.approve.dao.IApproveAppIconDao;
import com.ralvalor.eoa.approve.service.IApproveAppIconService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApproveAppIconServiceImpl implements IApproveAppIconService{

    @Autowired private IApproveAppIconDao appIconDao;

    /**
     * The DAO's result is returned as is.
     */
    @Override
    public List<ApproveAppIcon> list() {
        return appIconDao.list();
    }
}
