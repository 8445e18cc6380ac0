/*
 * Mango data access for the t_sync_cert_info table on the "eoa" database. The @Results mapping
 * turns columns into TSyncCertInfo properties, and the shared COLUMNS string serves both inserts
 * and selects, so its column order must match each VALUES list. Rows can be read by id,
 * certificate serial number or account, and deleted by id, identify or account. A count checks an
 * account and card-number pair.
 */
package com.ralvalor.eoa.sync.dao;

import com.ralvalor.eoa.sync.bean.TSyncCertInfo;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;

/**
 * 证书信息接口
 * @table t_sync_cert_info
 */
@Results({
        // Each column in COLUMNS needs an entry here, or the matching property stays unfilled on
        // reads.
        @Result(column = "n_id",        property = "id"),
        @Result(column = "n_account_id",property = "accountId"),
        @Result(column = "c_identify",  property = "identify"),
        @Result(column = "c_card_no",   property = "cardNo"),
        @Result(column = "c_cert_sn",   property = "certSn"),
        @Result(column = "n_ca_alg",    property = "caAlg"),
        @Result(column = "n_cert_type", property = "certType")
})
@DB(table="t_sync_cert_info",name = "eoa")
public interface ISyncCertInfoDao {
    /**
     * 基本全部的表字段
     */
    String COLUMNS = "n_id, n_account_id, c_identify, c_card_no, c_cert_sn, n_ca_alg, n_cert_type";

    // The insert writes n_id from the bean's id, so the caller supplies the key.
    @SQL("INSERT INTO #table(" + COLUMNS +
            ") VALUES (:id, :accountId, :identify, :cardNo, :certSn, :caAlg, :certType)")
    public long save(TSyncCertInfo t);

    @SQL("INSERT INTO #table(" + COLUMNS +
            ") VALUES (:id, :accountId, :identify, :cardNo, :certSn, :caAlg, :certType)")
    public void save(List<TSyncCertInfo> t);

    // n_id is set to the same :id used in WHERE, so the key never changes on update.
    @SQL("UPDATE #table SET n_id = :id, n_account_id = :accountId, c_identify = :identify, c_card_no = :cardNo, c_cert_sn = :certSn, n_ca_alg = :caAlg, n_cert_type = :certType WHERE n_id = :id")
    public void update(TSyncCertInfo t);

    // :1 binds the first method argument by position.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    public TSyncCertInfo get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table")
    public List<TSyncCertInfo> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    public void del(Long id);

    @SQL("DELETE FROM #table WHERE c_identify = :1")
    void delByIdentify(String identify);

    // Removes every certificate row of the account at once.
    @SQL("DELETE FROM #table WHERE n_account_id = :1")
    void delByAccountId(Long accountId);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE c_cert_sn = :1 ")
    TSyncCertInfo getCertInfo(String certSn);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_account_id = :1 ")
    List<TSyncCertInfo> getSyncCertInfo(long accountId);

    // Counts the rows that match both the account and the card number; a result above zero means
    // the pair is stored.
    @SQL("SELECT count(1) FROM #table WHERE n_account_id = :1 AND c_card_no = :2 ")
    int getSyncCertInfoCounts(Long accountId, String cardNo);

}
