/*
 * Attachment service that forwards each call to AttachmentDao; only getByObjectId adds logic of
 * its own, supplying a type value read from configuration.
 */
package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.Attachment;
import com.ralvalor.eoa.business.dao.AttachmentDao;
import com.ralvalor.eoa.business.service.IAttachmentService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttachmentServiceImpl implements IAttachmentService {

	@Autowired
	private AttachmentDao dao;

	@Override
	public long save(Attachment object) {
		return dao.save(object);
	}

	@Override
	public int[] saveBatch(List<Attachment> object) {
		return dao.saveBatch(object);
	}

	@Override
	public void update(Attachment object) {
		dao.update(object);
	}

	@Override
	public Attachment get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<Attachment> getByObjectId(Long id) {
		// The second argument is the integer under config key PUSH_APPID_DOCMENT, with 1 as the
		// fallback, so only attachments stored under that value for the given object id are
		// returned.
		return dao.getObjectId(id,ConfigLoadSystem.getIntValue("PUSH_APPID_DOCMENT",1));
	}

	@Override
	public List<Attachment> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

}
