package com.ralvalor.eoa.admin.service;

import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.AdminCert;
import com.ralvalor.eoa.admin.bean.BindDeviceBean;
import com.ralvalor.eoa.admin.dao.AdminCertDao;
import com.ralvalor.eoa.admin.dao.AdminDao;

import java.util.List;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Binds security cards to admin-console accounts: binding copies the card's certificates (stored
 * from the device in t_cert_info) into t_admin_cert for the admin and records the card on the admin
 * (t_admin.c_chip_id, which SecurityFilter compares with the chip of a key login); the login signature is checked
 * against the bound signing certificate's public key.
 */
@Service
public class AdminCertServiceImpl implements IAdminCertService {

	@Autowired
	private AdminCertDao dao;

	@Autowired
	private AdminDao adminDao;

	@Override
	public long save(AdminCert adminCert) {
		return dao.save(adminCert);
	}

	@Override
	public void save(List<AdminCert> adminCerts) {
		dao.save(adminCerts);
	}

	@Override
	public void update(AdminCert adminCert) {
		dao.update(adminCert);
	}

	@Override
	public AdminCert get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<AdminCert> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

	@Override
	public void saveCert(BindDeviceBean bindDeviceBean) {
		final Admin admin = adminDao.get(bindDeviceBean.getId());
		if (admin == null) {
			throw new RuntimeException("管理员不存在");
		}
		final List<AdminCert> certs = dao.deviceCerts(bindDeviceBean.getChipId());
		if (certs == null || certs.isEmpty()) {
			throw new RuntimeException("该设备没有证书，无法绑定");
		}
		// All certificates of the card are bound together or not at all.
		TransactionTemplate.execute("eoa", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				long now = System.currentTimeMillis();
				for (AdminCert cert : certs) {
					cert.setAdminId(admin.getId());
					cert.setCompanyId(admin.getCompanyId());
					cert.setCreateTime(now);
				}
				dao.save(certs);
				adminDao.updateChipId(admin.getId(), bindDeviceBean.getChipId());
			}
		});
	}

	@Override
	public void del(long adminId, String certSn) {
		dao.del(adminId, certSn);
		adminDao.clearChipId(adminId, certSn);
	}

	@Override
	public AdminCert query(long adminId, String certSn) {
		return dao.query(adminId, certSn);
	}

	@Override
	public AdminCert query(String certSn) {
		return dao.query(certSn);
	}

	@Override
	public AdminCert getByAdminSignCert(long adminId, String loginCode) {
		return dao.getSignCert(adminId, loginCode);
	}
}
