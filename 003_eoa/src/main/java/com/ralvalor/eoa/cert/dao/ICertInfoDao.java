/*
 * Mango DAO over the certificate table. It offers single and batch inserts, a full-row update,
 * lookups by id, by chip id, or by chip id plus certificate serial, a full listing, and deletes by
 * id or by chip. @Results maps each column to a CertInfo property.
 */
package com.ralvalor.eoa.cert.dao;

import com.ralvalor.eoa.cert.bean.CertInfo;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Dao
 *
 *
 */
@DB(name = "eoa", table = "t_cert_info")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "c_chip_id", property = "chipId"),
        @Result(column = "c_cert_sn", property = "certSn"),
        @Result(column = "n_ca_alg", property = "caAlg"),
        @Result(column = "n_cert_type", property = "certType"),
        @Result(column = "n_cert_state", property = "certState"),
        @Result(column = "c_cert", property = "cert"),
        @Result(column = "c_public_key", property = "publicKey"),
        @Result(column = "n_start_time", property = "startTime"),
        @Result(column = "n_end_time", property = "endTime"),
        @Result(column = "n_time", property = "time"),
})
public interface ICertInfoDao {
    // Both save methods bind their VALUES in this column order. A column added here needs a
    // matching placeholder in each INSERT and a matching SET entry in update.
    static final String COLUMNS = "n_id, c_chip_id, c_cert_sn, n_ca_alg, n_cert_type, n_cert_state, c_cert, c_public_key, n_start_time, n_end_time, n_time";
    /**
     * 新增
     * @param cert CertInfo
     * @return long
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :chipId, :certSn, :caAlg, :certType, :certState, :cert, :publicKey, :startTime, :endTime, :time)")
    long save(CertInfo cert);

    /**
     * 批量新增
     * @param certs List<CertInfo>
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :chipId, :certSn, :caAlg, :certType, :certState, :cert, :publicKey, :startTime, :endTime, :time)")
    void save(List<CertInfo> certs);

    /**
     * 编辑
     * @param cert CertInfo
     */
    @SQL("UPDATE #table SET n_id = :id, c_chip_id = :chipId, c_cert_sn = :certSn, n_ca_alg=:caAlg, n_cert_type = :certType, n_cert_state = :certState, c_cert = :cert, c_public_key = :publicKey, n_start_time = :startTime," +
            "n_end_time = :endTime, n_time = :time WHERE n_id = :id")
    void update(CertInfo cert);

    /**
     * 获取
     * @param certId id
     * @return CertInfo
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    CertInfo get(Long certId);

    /**
     * 列表查询
     * @return List<CertInfo>
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<CertInfo> list();

    // Deletes by primary key only; an id with no row deletes nothing.
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // Narrows a chip lookup to one certificate serial; getByChipId below filters on the chip id
    // alone.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE c_chip_id = :1 AND c_cert_sn=:2")
    CertInfo getCert(String chipId, String certSn);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE c_chip_id = :1")
    CertInfo getByChipId(String chipId);

    // Removes every certificate row for the chip, unlike del, which removes a single row by id.
    @SQL("DELETE FROM #table WHERE c_chip_id = :1")
    void delByChipId(String chipId);
}
