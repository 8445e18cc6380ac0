/*
 * Spring service that passes each CertInfo operation straight to the injected ICertInfoDao: saving
 * one or many records, updating, fetching by id or chip id, listing and deleting. It adds no
 * checks or changes, so any validation or chip id normalisation must happen in callers or the DAO.
 */
package com.ralvalor.eoa.cert.service;

import com.ralvalor.eoa.cert.bean.CertInfo;
import com.ralvalor.eoa.cert.dao.ICertInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CertInfoServiceImpl implements ICertInfoService {

	@Autowired
	private ICertInfoDao dao;


	@Override
	public long save(CertInfo certInfo) {
		return dao.save(certInfo);
	}

	@Override
	public void save(List<CertInfo> certInfos) {
		dao.save(certInfos);
	}

	@Override
	public void update(CertInfo certInfo) {
		dao.update(certInfo);
	}

	@Override
	public CertInfo get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<CertInfo> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

	@Override
	public CertInfo getByChipId(String chipId) {
		return dao.getByChipId(chipId);
	}

}
