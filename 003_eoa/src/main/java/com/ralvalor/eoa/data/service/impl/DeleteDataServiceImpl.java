/*
 * Spring service that passes each call unchanged to the injected IDeleteDataDao, adding no checks,
 * caching or transaction handling of its own.
 */
package com.ralvalor.eoa.data.service.impl;

import com.ralvalor.eoa.data.bean.DeleteData;
import com.ralvalor.eoa.data.dao.IDeleteDataDao;
import com.ralvalor.eoa.data.service.IDeleteDataService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeleteDataServiceImpl implements IDeleteDataService {

    @Autowired
    private IDeleteDataDao dao;

    @Override
    public long save(DeleteData deleteData) {
        // Returns whatever the DAO's INSERT IGNORE save returns, so an ignored duplicate is not
        // reported as an error here.
        return dao.save(deleteData);
    }
    
    /**
     * 批量存储定时删除任务数据
     * @param deleteDatas
     */
    @Override
    public void save(List<DeleteData> deleteDatas) {
        // The whole list goes to the DAO in one batch call.
        dao.save(deleteDatas);
    }

    @Override
    public void update(DeleteData deleteData) {
        dao.update(deleteData);
    }

    @Override
    public DeleteData get(Long id) {
        return dao.get(id);
    }

    /**
     * 获取所有待执行的任务信息
     */
    @Override
	public List<DeleteData> list() {
		return dao.list();
	}

    @Override
    public void del(Long id) {
        dao.del(id);
    }

}
