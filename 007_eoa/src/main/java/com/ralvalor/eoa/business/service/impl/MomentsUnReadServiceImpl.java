package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.MomentsUnRead;
import com.ralvalor.eoa.business.dao.IMomentsUnReadDao;
import com.ralvalor.eoa.business.service.IMomentsUnReadService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Unread marks of the topics leaders follow: each employee of the company gets one per topic,
 * and reading the topic removes it.
 */
@Service
public class MomentsUnReadServiceImpl implements IMomentsUnReadService {

    @Autowired
    private IMomentsUnReadDao dao;

    @Override
    public long save(MomentsUnRead momentsUnRead) {
        return dao.save(momentsUnRead);
    }

    @Override
    public void save(List<MomentsUnRead> momentsUnReads) {
        if (!momentsUnReads.isEmpty()) {
            dao.save(momentsUnReads);
        }
    }

    @Override
    public void update(MomentsUnRead momentsUnRead) {
        dao.update(momentsUnRead);
    }

    @Override
    public MomentsUnRead get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<MomentsUnRead> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * The number of unread marks left on a topic. Its callers (the leader's praise and comment)
     * pass a topic id and mark the company's employees only when the topic has none yet.
     */
    @Override
    public int query(long momentsId) {
        return dao.countByMomentsId(momentsId);
    }

    @Override
    public void markRead(Long momentsId, long employeeId) {
        dao.markRead(momentsId, employeeId);
    }

    @Override
    public void delExpireMoments(Long employeeId, Long companyId) {
        dao.delByEmployeeId(employeeId, companyId);
    }
}
