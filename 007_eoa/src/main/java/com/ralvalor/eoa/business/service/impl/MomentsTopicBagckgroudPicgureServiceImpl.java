/*
 * Keeps one background picture record per account: save updates the existing record's picture path
 * when getByUserId finds one and inserts otherwise, while the other methods call the DAO directly.
 */
package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.MomentsTopicBagckgroudPicgure;
import com.ralvalor.eoa.business.dao.IMomentsTopicBagckgroudPicgureDao;
import com.ralvalor.eoa.business.service.IMmomentsTopicBagckgroudPicgureService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MomentsTopicBagckgroudPicgureServiceImpl implements IMmomentsTopicBagckgroudPicgureService {

	@Autowired
	private IMomentsTopicBagckgroudPicgureDao dao;

	@Override
	public long save(MomentsTopicBagckgroudPicgure background) {
		//判断该用户的背景图记录是否存在，存在则进行修改 不存在则新建
		MomentsTopicBagckgroudPicgure mtbp = dao.getByUserId(background.getAccountId());
		if(mtbp == null){
			return dao.save(background);
		}
		// Only the picture path is copied onto the stored record; other fields of the incoming
		// object are ignored, and the stored record's id is returned.
		mtbp.setPicturePath(background.getPicturePath());
		dao.update(mtbp);
		return mtbp.getId();
	}

	@Override
	public void save(List<MomentsTopicBagckgroudPicgure> mmomentsTopicBagckgroudPicgures) {
		// The list overload writes each record as given, with no per-account existence check.
		dao.save(mmomentsTopicBagckgroudPicgures);
	}

	@Override
	public void update(MomentsTopicBagckgroudPicgure mmomentsTopicBagckgroudPicgure) {
		dao.update(mmomentsTopicBagckgroudPicgure);
	}

	@Override
	public MomentsTopicBagckgroudPicgure get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<MomentsTopicBagckgroudPicgure> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

	@Override
	public MomentsTopicBagckgroudPicgure getByUserId(Long userId) {
		return dao.getByUserId(userId);
	}

}
