/*
 * Records approvals of documents and lists them in pages, each with an attached file id. Saving an
 * approval also writes the document's new status through IDocumentService in one transaction, and
 * listing joins each approval row with AttachmentDao results.
 */
package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.Attachment;
import com.ralvalor.eoa.business.bean.Document;
import com.ralvalor.eoa.business.bean.DocumentApprove;
import com.ralvalor.eoa.business.dao.AttachmentDao;
import com.ralvalor.eoa.business.dao.DocumentApproveDao;
import com.ralvalor.eoa.business.service.IDocumentApproveService;
import com.ralvalor.eoa.business.service.IDocumentService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentApproveServiceImpl implements IDocumentApproveService {

	@Autowired
	private DocumentApproveDao dao;
	
	@Autowired
	private IDocumentService documentService;
	
	@Autowired
	private AttachmentDao attachmentDao;


	@Override
	public long save(final DocumentApprove object, final Document document) {
		// Insert and status update run in one "eoa" transaction; the generated id is stored back
		// on the object because the anonymous action cannot return a value.
		TransactionTemplate.execute("eoa", new TransactionAction(){

			@Override
			public void doInTransaction(TransactionStatus transactionStatus) {
				Long docId = dao.save(object);
				documentService.updateStatus(document);
				object.setId(docId);
			}
		});


		// Read after the transaction finishes, so it holds the id set inside doInTransaction.
		return object.getId();
	}

	@Override
	public void update(DocumentApprove object) {
		dao.update(object);
	}

	@Override
	public DocumentApprove get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<DocumentApprove> getByDocId(Long id) {
		return dao.getByDocId(id);
	}

	@Override
	public Pagination<DocumentApprove> list(Long commentId, Long lastId, Integer pageNo, Integer pageSize) {
		Pagination<DocumentApprove> pagination = new Pagination<>();
		Page page = Page.create(pageNo,pageSize);
		List<DocumentApprove> list = dao.list(commentId,lastId,page);
		for (DocumentApprove documentApprove:list){
			// The approval's id is replaced by its document id, so callers reading getId on these
			// rows get the document id, not the approval id.
			documentApprove.setId(documentApprove.getDocId());
			List<Attachment> ids= attachmentDao.getObjectId(documentApprove.getDocId(), ConfigLoadSystem.getIntValue("PUSH_APPID_DOCMENT",1));
			// Only the first attachment's file id is kept; documents with no attachments leave
			// fileId unset.
			if(ids!=null&&ids.size()>0){
				documentApprove.setFileId(ids.get(0).getFileId());
			}
		}
		pagination.setList(list);
		pagination.setTotal(page.getTotal());
		return pagination;
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

}
