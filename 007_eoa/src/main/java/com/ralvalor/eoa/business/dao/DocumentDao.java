/*
 * Mango data-access interface for t_business_document rows: title, content, sender, receiver,
 * status, creation and last-update times, an importance flag and a company. Besides insert, full
 * update, status update, get and delete, it offers three paged lists. One filters by receiver and
 * status, ordered by last update. One is a title search limited to documents an account sent,
 * received or commented on. One lists by sender. Each list takes the previous page's last id as a
 * cursor together with a Page.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.Document;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

@DB(name = "eoa", table = "t_business_document")
@SuppressWarnings("unused")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "c_title", property = "title"),
        @Result(column = "c_content", property = "content"),
        @Result(column = "n_sender_id", property = "senderId"),
        @Result(column = "c_sender_name", property = "senderName"),
        @Result(column = "n_receive_id", property = "receiveId"),
        @Result(column = "c_receive_name", property = "receiveName"),
        @Result(column = "n_status", property = "status"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_last_update_time", property = "lastUpdateTime"),
        @Result(column = "n_is_important", property = "isImportant"),
        @Result(column = "n_company_id", property = "companyId"),
})
public interface DocumentDao {

    String COLUMNS = "n_id, c_title, c_content, n_sender_id, c_sender_name, n_receive_id, " +
            "c_receive_name, n_status, n_create_time, n_last_update_time, n_is_important,n_company_id";

    // Starts with DISTINCT so the approval join in listSearch, which can match one document
    // several times, yields each document once. All columns use the bd alias.
    String ATTACHMENT_ALL = " DISTINCT bd.n_id, bd.c_title, bd.c_content, bd.n_sender_id, bd.c_sender_name, " +
            "bd.n_receive_id, bd.c_receive_name, bd.n_status, bd.n_create_time, bd.n_last_update_time, " +
            "bd.n_is_important,bd.n_company_id ";

    // Writes all twelve columns including n_company_id. The generated key is returned as a long.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") " +
            "VALUES (:1.id, :1.title, :1.content, :1.senderId, :1.senderName, " +
            ":1.receiveId, :1.receiveName, :1.status, :1.createTime, :1.lastUpdateTime, :1.isImportant, :1.companyId)")
    long save(Document doc);

    // Rewrites every column except n_company_id, and matches on the same id it writes into n_id.
    @SQL("UPDATE #table SET n_id = :id, c_title = :title, c_content = :content, n_sender_id = :senderId, " +
            "c_sender_name = :senderName, n_receive_id = :receiveId, c_receive_name = :receiveName, " +
            "n_status = :status, n_create_time = :createTime, n_last_update_time = :lastUpdateTime, " +
            "n_is_important = :isImportant WHERE n_id = :id")
    void update(Document doc);

    // When the bean's receiveId is null the receiver column is left alone. For example, receiveId
    // 7 with status 2 sets n_receive_id to 7 and n_status to 2 and refreshes n_last_update_time,
    // while a null receiveId changes only the status and the time.
    @SQL("UPDATE #table SET #if(:1.receiveId != null)n_receive_id = :receiveId, #end n_status = :status, " +
            "n_last_update_time = :lastUpdateTime WHERE n_id = :id")
    void updateStatus(Document doc);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    Document get(Long id);

    // "1=1" lets every optional filter begin with AND, and each null argument drops its filter.
    // lastId is a cursor keeping documents after it in this order, and results are newest-updated first.
    @SQL("SELECT " + ATTACHMENT_ALL + " FROM #table bd " +
            " where 1=1 " +
            " #if(:1 != null) AND bd.n_receive_id = :1 #end " +
            " #if(:2 != null) AND bd.n_status = :2 #end " +
            " #if(:3 != null) AND (bd.n_last_update_time, bd.n_id) < " +
            " (SELECT c.n_last_update_time, c.n_id FROM #table c WHERE c.n_id = :3) #end " +
            "order by n_last_update_time DESC, bd.n_id DESC ")
    List<Document> list(Long receiveId, Integer status, Long lastId, Page page);

    // The title is matched with a '%' wildcard on each side. A document is kept when account :4 is
    // its sender, its receiver or a commenter in a joined approval row. A non-null lastId keeps
    // only documents with a smaller n_id, and results are ordered newest created first.
    @SQL("SELECT "+ ATTACHMENT_ALL +" FROM #table bd LEFT JOIN t_business_document_approve bda" +
            " ON bda.n_doc_id = bd.n_id WHERE bd.c_title like '%' :1 '%'" +
    " AND (bd.n_sender_id=:4 OR bd.n_receive_id=:4 OR bda.n_comment_id=:4) " +
          " #if(:2 != null) AND  bd.n_id < :2 #end order by n_create_time DESC ")
    List<Document> listSearch(String title, Long lastId, Page page, Long accountId);

    // Lists documents sent by one account, newest created first. A non-null lastId keeps only ids
    // below it for the next page.
    @SQL("SELECT " + ATTACHMENT_ALL + " FROM #table bd  " +
            "where bd.n_sender_id = :1 " +
            " #if(:2 != null) AND bd.n_id < :2 #end " +
            "order by n_create_time DESC ")
    List<Document> listBySenderId(Long senderId, Long lastId, Page page);

    // Deletes only the document row. This statement leaves its approval rows in
    // t_business_document_approve in place.
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

}
