/*
 * Manages leader follow records on moments and keeps the unread-moments table in step with them.
 * Single-record saves skip duplicates, and each delete path runs the follow-table and unread-table
 * changes in one "eoa" transaction so the two tables change together.
 */
package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.MomentsLeaderFollow;
import com.ralvalor.eoa.business.dao.IMomentsLeaderFollowDao;
import com.ralvalor.eoa.business.dao.IMomentsUnReadDao;
import com.ralvalor.eoa.business.service.IMomentsLeaderFollowService;

import java.util.List;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MomentsLeaderFollowServiceImpl implements IMomentsLeaderFollowService {

	@Autowired
	private IMomentsLeaderFollowDao dao;
	@Autowired
	private IMomentsUnReadDao unReadDao;

	@Override
	public long save(MomentsLeaderFollow momentsLeaderFollow) {
		// A record for the same moment and leader makes save return -1 instead of an id, so
		// callers must treat a negative result as already existing.
		MomentsLeaderFollow follow = dao.queryByMomentsId(momentsLeaderFollow.getMomentsId(), momentsLeaderFollow.getLeaderId());
		if(follow != null){
			return -1;
		}
		return dao.save(momentsLeaderFollow);
	}

	@Override
	public void save(List<MomentsLeaderFollow> momentsLeaderFollows) {
		dao.save(momentsLeaderFollows);
	}

	@Override
	public void update(MomentsLeaderFollow momentsLeaderFollow) {
		dao.update(momentsLeaderFollow);
	}

	@Override
	public MomentsLeaderFollow get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<MomentsLeaderFollow> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

	@Override
	public void delByMomentsId(final Long momentsId,final Long leaderId) {
		TransactionTemplate.execute("eoa", new TransactionAction(){
			@Override
			public void doInTransaction(TransactionStatus status) {
				//删除点赞表中的记录
				List<MomentsLeaderFollow> follows = dao.queryByMomentsId(momentsId);
				// follows is read before this delete, so its size still counts this leader's
				// record; for example a size of 1 means this leader was the only follower and the
				// moment's unread entries are deleted too.
				dao.delLeaderFlow(momentsId,leaderId);
				//删除前至多只有一条记录时，同时删除该动态的未读记录
				if(follows.size() <= 1){
					unReadDao.delByMomentsId(momentsId);
				}
			}
		});
	}

	@Override
	public void delByMomentsId(final Long momentsId) {
		TransactionTemplate.execute("eoa", new TransactionAction(){
			@Override
			public void doInTransaction(TransactionStatus status) {
				//删除点赞表中的记录
				dao.delByMomentsId(momentsId);
				//删除未读表中的记录 存放未读的动态
				unReadDao.delByMomentsId(momentsId);
			}
		});
	}

	@Override
	public void delExpireMoments(final Long followId,final Long expireTime) {
		TransactionTemplate.execute("eoa", new TransactionAction(){
			@Override
			public void doInTransaction(TransactionStatus status) {
				// One timestamp is shared by both deletes so they apply the same cutoff computed
				// from currTime and expireTime.
				Long currTime = System.currentTimeMillis();
				// 未读删除
				unReadDao.delExpireMoments(followId, currTime, expireTime);
				// 点赞表删除
				dao.delExpireMoments(followId, currTime, expireTime);
			}
		});
	}

}
