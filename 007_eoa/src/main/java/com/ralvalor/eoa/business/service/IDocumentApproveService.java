/*
 * Declares the document approval operations: saving an approval together with a document,
 * updating, fetching by id or by document id, paging an account's items in a company filtered by
 * approval type and status, and deleting.
 */
package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.Document;
import com.ralvalor.eoa.business.bean.DocumentApprove;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

public interface IDocumentApproveService {

    long save(DocumentApprove approve, Document useLevel);

    void update(DocumentApprove approve);

    DocumentApprove get(Long id);

    /**
     *  获取公文审批情况
     * @param dodId 公文id
     * @return
     */
    List<DocumentApprove> getByDocId(Long dodId);

    /**
     * 公文待办事宜
     * @param accountId
     * @return
     */

    Pagination<DocumentApprove> list (Long accountId, Long companyId,
                                             Integer approveType, Integer status);
    /**
     * 删除
     * @param id
     */
    void del(Long id);

}
