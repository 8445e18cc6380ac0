package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.Attachment;
import com.ralvalor.eoa.business.bean.Document;
import com.ralvalor.eoa.page.Pagination;

/**
 * Document service. save stores a document with its attachment array. The two paged queries page
 * differently: list takes pageNo and pageSize, listSearch only a current page number.
 */
public interface IDocumentService {

    /**
     * 添加公告
     * @param document
     * @return
     */
    long save(Document document, Attachment[] attachmentArr);

    /**
     * 更新公告
     * @param document
     */
    void update(Document document);

    /**
     * 更新公告状态
     * @param document
     */
    void updateStatus(Document document);

    /**
     * 获取公告信息
     * @param id
     * @return document
     */
    Document get(Long id);

    /**
     * 公文列表
     * @return
     */
    Pagination<Document> list(Long accountId, Integer status, Long type, Integer pageNo,
                                     Integer pageSize);

    /**
     * 公文搜索
     * @return
     */
    Pagination<Document> listSearch(String secretLevel, Long companyId,
                                             Integer status, Integer current,Long deptId);
    /**
     * 删除
     * @param id
     */
    void del(Long id);
}
