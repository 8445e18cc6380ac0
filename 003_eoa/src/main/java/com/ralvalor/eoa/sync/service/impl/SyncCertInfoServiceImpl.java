/*
 * Spring service that passes certificate-info saves, updates, lookups and deletes straight to the
 * injected dao; its only logic is in isBindAccount, which turns a row count from the dao into a
 * yes/no answer.
 */
package com.ralvalor.eoa.sync.service.impl;

import com.ralvalor.eoa.sync.bean.TSyncCertInfo;
import com.ralvalor.eoa.sync.dao.ISyncCertInfoDao;
import com.ralvalor.eoa.sync.service.ISyncCertInfoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SyncCertInfoServiceImpl implements ISyncCertInfoService {

    /**
     * Filled by Spring field injection, and every method dereferences it, so the service only
     * works as a Spring-managed bean.
     */
    @Autowired
    private ISyncCertInfoDao dao;

    @Override
    public long save(TSyncCertInfo tSyncCertInfo) {
        return dao.save(tSyncCertInfo);
    }

    @Override
    public void save(List<TSyncCertInfo> tSyncCertInfos) {
        dao.save(tSyncCertInfos);
    }

    @Override
    public void update(TSyncCertInfo tSyncCertInfo) {
        dao.update(tSyncCertInfo);
    }

    @Override
    public TSyncCertInfo get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<TSyncCertInfo> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public TSyncCertInfo getCertInfo(String sn) {
        return dao.getCertInfo(sn);
    }

    @Override
    public List<TSyncCertInfo> getSyncCertInfo(long accountId) {
        return dao.getSyncCertInfo(accountId);
    }

    @Override
    public Boolean isBindAccount(Long accountId, String key) {
        int count = dao.getSyncCertInfoCounts(accountId,key);
        // The threshold is inclusive: a count of 3 gives false, while 4 or any higher count gives
        // true.
        if (count>=4){
            return true;
        }else {
            return false;
        }
    }
}
