/*
 * Stores and reads approval app authority rows by passing each call to the injected DAO. The batch
 * save replaces every row for one app and company inside a mango transaction named "eoa". It
 * deletes the old set, then inserts one row per usable input map and stamps each row with the
 * current time.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveAppAuthority;
import com.ralvalor.eoa.approve.dao.IApproveAppAuthorityDao;
import com.ralvalor.eoa.approve.service.IApproveAppAuthorityService;

import java.util.List;
import java.util.Map;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 service 实现代码
 */
@Service
public class ApproveAppAuthorityServiceImpl implements IApproveAppAuthorityService {
    @Autowired
    private IApproveAppAuthorityDao dao;

    @Override
    public long save(ApproveAppAuthority approveAppAuthority) {
        return dao.save(approveAppAuthority);
    }

    @Override
    public void save(List<Map<String, Object>> approveAppAuthoritys, long appId, long companyId) {
        // The delete and all inserts run as one transaction on "eoa", so they commit together.
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {
                // Old rows for this app and company are removed first, so the given list becomes
                // the full new set; an empty list leaves the app with none.
                dao.del(appId, companyId);
                for (Map<String, Object> data : approveAppAuthoritys) {
                    // Null maps and maps lacking "type" or "id" are skipped, not rejected, so one
                    // bad entry does not stop the batch.
                    if (data == null || data.get("type") == null || data.get("id") == null) {
                        continue;
                    }
                    ApproveAppAuthority appAuthority = new ApproveAppAuthority();
                    appAuthority.setAppId(appId);
                    // The type is parsed from the value's text. For example, 3 or "3" gives 3,
                    // while non-numeric text throws NumberFormatException.
                    appAuthority.setType(Integer.parseInt(data.get("type").toString()));
                    appAuthority.setCompanyId(companyId);
                    // The id is kept as text in typeValue, whatever type it arrived as.
                    appAuthority.setTypeValue(data.get("id").toString());
                    // The time is read per row, so rows in one batch can differ by a few
                    // milliseconds.
                    appAuthority.setCreateTime(System.currentTimeMillis());
                    dao.save(appAuthority);
                }
            }
        });
    }

    @Override
    public void update(ApproveAppAuthority approveAppAuthority) {
        dao.update(approveAppAuthority);
    }

    @Override
    public ApproveAppAuthority get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<ApproveAppAuthority> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * This overload with a type returns only the Long values the DAO yields for that app, company
     * and type; the two-argument form returns whole rows.
     */
    @Override
    public List<Long> queryAuthority(Long appId, Long companyId, int type) {
        return dao.queryAuthority(appId, companyId, type);
    }

    @Override
    public List<ApproveAppAuthority> queryAuthority(Long appId, Long companyId) {
        return dao.queryAuthority(appId, companyId);
    }
}
