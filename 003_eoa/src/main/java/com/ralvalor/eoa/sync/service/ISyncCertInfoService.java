/*
 * Service contract for certificate records: the DAO's save, update, get, list and delete, lookups
 * by serial number and account, plus a binding check.
 */
package com.ralvalor.eoa.sync.service;

import com.ralvalor.eoa.sync.bean.TSyncCertInfo;

import java.util.List;

public interface ISyncCertInfoService {
    long save(TSyncCertInfo t);

    void save(List<TSyncCertInfo> t);

    void update(TSyncCertInfo t);

    TSyncCertInfo get(Long id);

    List<TSyncCertInfo> list();

    void del(Long id);

    TSyncCertInfo getCertInfo(String certSn);

    List<TSyncCertInfo> getSyncCertInfo(long accountId);

    /**
     * Answers, as a Boolean, whether the given account is bound to the given card number.
     */
    Boolean isBindAccount(Long accountId, String cardNo);
}
