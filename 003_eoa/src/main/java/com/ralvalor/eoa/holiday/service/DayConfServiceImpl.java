/*
 * Exposes day-configuration reads and writes as a service by passing each call straight to the
 * injected IDayConfDao and returning its result unchanged. No state is kept beyond that one DAO
 * reference, so transactions, validation and null handling are whatever the DAO does.
 */
package com.ralvalor.eoa.holiday.service;

import com.ralvalor.eoa.holiday.bean.DayConf;
import com.ralvalor.eoa.holiday.dao.IDayConfDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("dayConfServiceImpl")
public class DayConfServiceImpl implements IDayConfService {

    /**
     * Field-injected by Spring, so the object only works once the container has built it; creating
     * it with new leaves this null and every method throws NullPointerException.
     */
    @Autowired
    private IDayConfDao dao;

    @Override
    public long save(DayConf dayConf) {
        return dao.save(dayConf);
    }

    @Override
    public void save(List<DayConf> dayConfs) {
        dao.save(dayConfs);
    }

    @Override
    public void update(DayConf dayConf) {
        dao.update(dayConf);
    }

    @Override
    public DayConf get(Long id) {
        return dao.get(id);
    }

    @Override
    public DayConf getByDay(Long day,Long companyId) {
        return dao.getByDay(day,companyId);
    }

    @Override
    public List<DayConf> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * The Integer comes straight from the DAO, so callers must be ready for a null result.
     */
    @Override
    public Integer getByDayH5(Long day, Long companyId) {
        return dao.getByDayH5(day, companyId);
    }

    @Override
    public List<DayConf> getDay(Long beginTime,Long endTime,Long companyId){
        return dao.getDay(beginTime, endTime, companyId);
    }
}
