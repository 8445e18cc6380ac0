/*
 * A Spring service that forwards each topic-file operation straight to the injected
 * IMomentsTopicFileDao, adding no caching, validation or conversion; results and exceptions come
 * back as the DAO produces them.
 */
package com.ralvalor.eoa.business.service.impl;

import com.ralvalor.eoa.business.bean.MomentsTopicFile;
import com.ralvalor.eoa.business.dao.IMomentsTopicFileDao;
import com.ralvalor.eoa.business.service.IMomentsTopicFileService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MomentsTopicFileServiceImpl implements IMomentsTopicFileService {

    @Autowired
    private IMomentsTopicFileDao dao;

    @Override
    public long save(MomentsTopicFile momentsTopicFile) {
        return dao.save(momentsTopicFile);
    }

    @Override
    public void save(List<MomentsTopicFile> momentsTopicFiles) {
        dao.save(momentsTopicFiles);
    }

    @Override
    public void update(MomentsTopicFile momentsTopicFile) {
        dao.update(momentsTopicFile);
    }

    @Override
    public MomentsTopicFile get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<MomentsTopicFile> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * Reads the DAO directly, bypassing the per-topic file cache that the comment service consults
     * first.
     */
    @Override
    public List<MomentsTopicFile> getFileByTopicId(Long topicId) {
        return dao.getFileByTopicId(topicId);
    }
}
