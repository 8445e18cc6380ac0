/*
 * Mango data-access interface for t_business_document_approve rows, each tying a document (docId)
 * to a commenter, a receiver, comment content, a creation time and a company. COLUMNS drives the
 * insert and the single-table reads. ATTACHMENT_ALL qualifies the same columns with an alias and
 * adds the joined document's title for the paged per-commenter list.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.DocumentApprove;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

@DB(name = "eoa", table = "t_business_document_approve")
@SuppressWarnings("unused")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_doc_id", property = "docId"),
        @Result(column = "n_comment_id", property = "commentId"),
        @Result(column = "c_comment_name", property = "commentName"),
        @Result(column = "c_content", property = "content"),
        @Result(column = "n_receive_id", property = "receiveId"),
        @Result(column = "c_receive_name", property = "receiveName"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_company_id", property = "companyId"),
})
public interface DocumentApproveDao {

    String COLUMNS = "n_id, n_doc_id, n_comment_id, c_comment_name, c_content, n_receive_id, c_receive_name, n_create_time, n_company_id ";
    // Every column carries the bda alias, and bd.c_title is appended as title, so it only fits a
    // query aliasing this table bda and t_business_document bd.
    String ATTACHMENT_ALL = "bda.n_id, bda.n_doc_id, bda.n_comment_id, bda.c_comment_name, bda.c_content, " +
            "bda.n_receive_id, bda.c_receive_name, bda.n_create_time, bda.n_company_id, bd.c_title AS title ";

    // Values follow the COLUMNS order exactly, all nine of them. The generated key comes back as a
    // Long.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") " +
            "VALUES (:1.id, :1.docId, :1.commentId, :1.commentName, :1.content, :1.receiveId, :1.receiveName, :1.createTime, :1.companyId)")
    Long save(DocumentApprove approve);

    // n_company_id is not in the SET list, so an update never moves a row to another company.
    @SQL("UPDATE #table SET n_id = :id, n_doc_id = :docId, n_comment_id = :commentId, c_comment_name = :commentName, " +
            "c_content = :content, n_receive_id = :receiveId, c_receive_name = :receiveName, " +
            "n_create_time = :createTime WHERE n_id = :id")
    void update(DocumentApprove approve);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    DocumentApprove get(Long id);

    // Returns every approval of one document, newest first.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_doc_id = :1 order by n_create_time DESC ")
    List<DocumentApprove> getByDocId(Long docId);

    // Returns approvals made by commenter :1. A non-null docId acts as a cursor: passing 40 from
    // the previous page's last row returns only rows with n_doc_id below 40, ordered by n_doc_id
    // descending, with Page limiting the batch size. Because of the LEFT JOIN, an approval whose
    // document row is gone still appears, with a null title.
    @SQL("SELECT " + ATTACHMENT_ALL + " FROM #table bda " +
            " LEFT JOIN t_business_document bd ON bd.n_id = bda.n_doc_id" +
            " WHERE bda.n_comment_id = :1  #if(:2 != null) AND bda.n_doc_id < :2 #end " +
            " order by bda.n_doc_id DESC ")
    List<DocumentApprove> list(Long commentId, Long docId, Page page);

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

}
