/*
 * Stores card certificates per admin. The card string given to del, query and getSignCert is
 * matched against both c_chip_id and c_cert_sn, so one value finds a card by either name.
 * deviceCerts reads t_cert_info instead and fills only chip, serial, type, algorithm and key.
 */
package com.ralvalor.eoa.admin.dao;

import com.ralvalor.eoa.admin.bean.AdminCert;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Certificates of the security cards bound to admin-console accounts (t_admin_cert). A card is
 * named by its chip id or by a certificate serial.
 */
@DB(name = "eoa", table = "t_admin_cert")
@Results({
	@Result(column = "n_id", property = "id"),
	@Result(column = "n_admin_id", property = "adminId"),
	@Result(column = "n_company_id", property = "companyId"),
	@Result(column = "c_chip_id", property = "chipId"),
	@Result(column = "c_cert_sn", property = "certSn"),
	@Result(column = "n_cert_type", property = "certType"),
	@Result(column = "n_ca_alg", property = "caAlg"),
	@Result(column = "c_public_key", property = "publicKey"),
	@Result(column = "n_create_time", property = "createTime")
	})
public interface AdminCertDao {

	String COLUMNS = "n_id, n_admin_id, n_company_id, c_chip_id, c_cert_sn, n_cert_type, n_ca_alg, c_public_key, n_create_time";

	// Returns the generated n_id; createTime is taken from the bean.
	@ReturnGeneratedId
	@SQL("INSERT INTO #table(n_admin_id, n_company_id, c_chip_id, c_cert_sn, n_cert_type, n_ca_alg, c_public_key, n_create_time)"
			+ " VALUES (:adminId, :companyId, :chipId, :certSn, :certType, :caAlg, :publicKey, :createTime)")
	long save(AdminCert adminCert);

	// The list form runs the same insert once per element and returns no ids.
	@SQL("INSERT INTO #table(n_admin_id, n_company_id, c_chip_id, c_cert_sn, n_cert_type, n_ca_alg, c_public_key, n_create_time)"
			+ " VALUES (:adminId, :companyId, :chipId, :certSn, :certType, :caAlg, :publicKey, :createTime)")
	void save(List<AdminCert> adminCerts);

	// Overwrites every listed column from the bean and keeps only n_create_time.
	@SQL("UPDATE #table SET n_admin_id = :adminId, n_company_id = :companyId, c_chip_id = :chipId, c_cert_sn = :certSn, n_cert_type = :certType,"
			+ " n_ca_alg = :caAlg, c_public_key = :publicKey WHERE n_id = :id")
	void update(AdminCert adminCert);

	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1")
	AdminCert get(Long id);

	// Reads the whole table, with no filter or paging.
	@SQL("SELECT " + COLUMNS + " FROM #table")
	List<AdminCert> list();

	@SQL("DELETE FROM #table WHERE n_id = :1")
	void del(Long id);

	// Deletes every cert row of that admin that matches the card, so several certificate types of
	// one chip go together.
	@SQL("DELETE FROM #table WHERE n_admin_id = :1 AND (c_chip_id = :2 OR c_cert_sn = :2)")
	void del(long adminId, String card);

	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_admin_id = :1 AND (c_chip_id = :2 OR c_cert_sn = :2) LIMIT 1")
	AdminCert query(long adminId, String card);

	// Searches across all admins. With several matches, LIMIT 1 picks one with no order given.
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE c_chip_id = :1 OR c_cert_sn = :1 LIMIT 1")
	AdminCert query(String card);

	// 签名证书（n_cert_type 2）
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_admin_id = :1 AND (c_chip_id = :2 OR c_cert_sn = :2) AND n_cert_type = 2 LIMIT 1")
	AdminCert getSignCert(long adminId, String card);

	// 安全卡自身的证书（设备上传到 t_cert_info 的），用于绑定
	@SQL("SELECT c_chip_id, c_cert_sn, n_cert_type, n_ca_alg, c_public_key FROM t_cert_info WHERE c_chip_id = :1")
	List<AdminCert> deviceCerts(String chipId);
}
