/*
 * Implements the send-log service as a thin layer over the send-log DAO: each of the six methods
 * forwards its argument and returns whatever the DAO returns, adding no checks or caching of its
 * own.
 */
package com.ralvalor.eoa.mc.service.impl;

import com.ralvalor.eoa.mc.bean.MiddlewareMessageSendLog;
import com.ralvalor.eoa.mc.dao.MiddlewareMessageSendLogDao;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageSendLogService;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MiddlewareMessageSendLogServiceImpl implements IMiddlewareMessageSendLogService {
    
    /**
     * The only state; every method shares this injected DAO.
     */
    @Autowired
    private MiddlewareMessageSendLogDao dao;

    @Override
    public long save(MiddlewareMessageSendLog object) {
        return dao.save(object);
    }

    @Override
    public void update(MiddlewareMessageSendLog object) {
        dao.update(object);
    }

    @Override
    public MiddlewareMessageSendLog get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<MiddlewareMessageSendLog> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public int[] saveBatch(Collection<MiddlewareMessageSendLog> object) {
        // The int array comes back from the DAO unchanged, and an empty collection is passed on as
        // well.
        return dao.saveBatch(object);
    }

}
