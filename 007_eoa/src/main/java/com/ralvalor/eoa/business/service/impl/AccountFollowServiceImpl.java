/*
 * Service layer for follow relations between accounts, passing each call straight to
 * IAccountFollowDao. The single-account del is the only method that combines two DAO calls,
 * running them in one transaction on the "eoa" data source so an account's outgoing and incoming
 * follows are removed together.
 */
package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.AccountFollow;
import com.ralvalor.eoa.business.dao.IAccountFollowDao;
import com.ralvalor.eoa.business.service.IAccountFollowService;

import java.util.List;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccountFollowServiceImpl implements IAccountFollowService {

	@Autowired
	private IAccountFollowDao dao;

	@Override
	public long save(AccountFollow accountFollow) {
		return dao.save(accountFollow);
	}

	@Override
	public List<AccountFollow> list(Long accountId) {
		return dao.list(accountId);
	}
	@Override
	public void del(Long accountId, Long followAccountId) {
		dao.del(accountId,followAccountId);
	}
	@Override
	public void del(Long accountId, Long[] followAccountIds) {
		dao.del(accountId, followAccountIds);
	}
	@Override
	public List<AccountFollow> list(AccountFollow accountFollow) {
		return dao.list(accountFollow);
	}

	@Override
	public void del(final Long accountId) {
		// Both deletes share this transaction, so if the second fails the first is rolled back and
		// no half-removed follow relation remains.
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				// 删除当前登录用户作为关注人的记录
				dao.del(accountId);
				// 删除当前登录用户作为被关注人的记录
				dao.delFlowAccountId(accountId);
			}

		});
	}

}
