/*
 * Stores documents with their attachments and returns paged document lists enriched with a file
 * id. save inserts the document, then builds fresh Attachment rows pointing at the new id and
 * batch-inserts them, all in one transaction. The list methods pick a DAO query, pass it a Mango
 * Page, then look up attachments per row, so each listing issues one attachment query per
 * document.
 */
package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.Attachment;
import com.ralvalor.eoa.business.bean.Document;
import com.ralvalor.eoa.business.dao.AttachmentDao;
import com.ralvalor.eoa.business.dao.DocumentDao;
import com.ralvalor.eoa.business.service.IDocumentService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.page.Pagination;

import java.util.ArrayList;
import java.util.List;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentServiceImpl implements IDocumentService {
	private Logger LOG = LoggerFactory.getLogger(getClass());

	@Autowired
	private DocumentDao dao;
	
	@Autowired
	private AttachmentDao attachmentDao;


	@Override
	public long save(final Document object, final Attachment[] files) {
		// The list field lives in the anonymous action, so each save call gets its own list.
		TransactionTemplate.execute("eoa", new TransactionAction(){
			List<Attachment> list = new ArrayList<>();
			@Override
			public void doInTransaction(TransactionStatus transactionStatus) {
				long docId = dao.save(object);
				object.setId(docId);
				if(files!=null){
                    if(files.length>0){
                        for (Attachment attach:files){
                            // Any attachment missing file id, name or size throws here; the
                            // exception aborts the transaction, rolling back the document insert
                            // and writing no attachments.
                            if(attach.getFileId()==null||attach.getFileName()==null||attach.getFileSize()==null){
                                throw new IllegalArgumentException("传递参数非法");
                            }
                            // Copies only the three checked fields plus object id, type 1 and the
                            // current time, so other values on the incoming attachments are
                            // ignored.
                            Attachment attachment =new Attachment();
                            attachment.setObjectId(docId);
                            attachment.setFileId(attach.getFileId());
                            attachment.setFileName(attach.getFileName());
                            attachment.setFileSize(attach.getFileSize());
                            attachment.setType(1);
                            attachment.setCreateTime(System.currentTimeMillis());
                            list.add(attachment);
                        }
                    }
                    // Runs whenever files is non-null, including an empty array, in which case the
                    // batch gets an empty list.
                    attachmentDao.saveBatch(list);
                }
			}
		});

		LOG.debug("保存公文流转返回id:{}",object.getId());
		return object.getId();
	}

	@Override
	public void update(Document object) {
		dao.update(object);
	}

	@Override
	public void updateStatus(Document object) {
		dao.updateStatus(object);
	}

	@Override
	public Document get(Long id) {
		return dao.get(id);
	}

	@Override
	public Pagination<Document> list(Long senderId, Integer status, Long lastId, Integer pageNo, Integer pageSize) {
		Pagination<Document> pagination = new Pagination<>();
		Page page = Page.create(pageNo,pageSize);
		List<Document> list = new ArrayList<>();
		// Status 1 and 3 select different queries; any other status, or null, leaves the list
		// empty and pagination takes page.getTotal() without any query having used the page.
		if(status != null && status == 1){
			list = dao.list(senderId,status,lastId,page);
		}
		// Status 3 lists by sender only; the status value is not passed on.
		if(status != null && status == 3){
			list = dao.listBySenderId(senderId,lastId,page);
		}
		for (Document document:list){
			List<Attachment> ids= attachmentDao.getObjectId(document.getId(), ConfigLoadSystem.getIntValue("PUSH_APPID_DOCMENT",1));
			if(ids!=null&&ids.size()>0){
				document.setFileId(ids.get(0).getFileId());
			}
		}
		pagination.setList(list);
		pagination.setTotal(page.getTotal());
		return pagination;
	}
	@Override
	public Pagination<Document> listSearch(String keyWords, Long lastId, Integer pageNo, Integer pageSize, Long id) {
		Pagination<Document> pagination = new Pagination<>();
		// The page is passed to the DAO, and its total is read back after the query for the
		// pagination result.
		Page page = Page.create(pageNo,pageSize);
		List<Document> documentList = dao.listSearch(keyWords,lastId,page,id);
		for(Document document:documentList){
			List<Attachment> ids= attachmentDao.getObjectId(document.getId(), ConfigLoadSystem.getIntValue("PUSH_APPID_DOCMENT",1));
			if(ids!=null&&ids.size()>0){
				document.setFileId(ids.get(0).getFileId());
			}
		}
		pagination.setList(documentList);
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

}
