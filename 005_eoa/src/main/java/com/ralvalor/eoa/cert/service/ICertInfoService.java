/*
 * Declares storage operations for CertInfo records: saving one or many, updating, fetching by id
 * or chip id, listing all, and deleting.
 */
package com.ralvalor.eoa.cert.service;

import com.ralvalor.eoa.cert.bean.CertInfo;

import java.util.List;

public interface ICertInfoService {

    long save(CertInfo certInfo);

    void save(List<CertInfo> certInfos);

    void update(CertInfo certInfo);

    CertInfo get(Long id);
    
    List<CertInfo> list();

    void del(Long id);
    
    CertInfo getByChipId(String chipId);
}
