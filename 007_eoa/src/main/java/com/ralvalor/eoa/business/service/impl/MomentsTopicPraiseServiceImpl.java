package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.MomentsTopicPraise;
import com.ralvalor.eoa.business.dao.IMomentsTopicPraiseDao;
import com.ralvalor.eoa.business.service.IMomentsTopicPraiseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Praises of topics. savePraise toggles an account's praise of a topic.
 */
@Service
public class MomentsTopicPraiseServiceImpl implements IMomentsTopicPraiseService {

    @Autowired
    private IMomentsTopicPraiseDao dao;

    @Override
    public long save(MomentsTopicPraise topicPraise) {
        return dao.save(topicPraise);
    }

    @Override
    public void save(List<MomentsTopicPraise> topicPraises) {
        dao.save(topicPraises);
    }

    @Override
    public void update(MomentsTopicPraise topicPraise) {
        dao.update(topicPraise);
    }

    @Override
    public MomentsTopicPraise get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<MomentsTopicPraise> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * Praises or withdraws: the status of the account's praise after the call is told by the sign.
     *
     * @return the id of a first praise; 0 when a withdrawn praise is given again; the negated id
     *         when the praise in force is withdrawn
     */
    @Override
    public synchronized long savePraise(MomentsTopicPraise topicPraise) {
        MomentsTopicPraise praised = dao.queryByAccountId(topicPraise.getTopicId(), topicPraise.getAccountId());
        if (praised == null) {
            topicPraise.setDeleteFlag(MomentsTopicPraise.delete.NO.value);
            topicPraise.setCreateTime(System.currentTimeMillis());
            return dao.save(topicPraise);
        }
        if (praised.getDeleteFlag() != null && praised.getDeleteFlag() == MomentsTopicPraise.delete.NO.value) {
            praised.setDeleteFlag(MomentsTopicPraise.delete.YES.value);
            dao.update(praised);
            return -praised.getId();
        }
        praised.setDeleteFlag(MomentsTopicPraise.delete.NO.value);
        praised.setCreateTime(System.currentTimeMillis());
        dao.update(praised);
        return 0L;
    }

    @Override
    public List<MomentsTopicPraise> queryByTopicId(Long topicId) {
        return dao.queryByTopicId(topicId);
    }
}
