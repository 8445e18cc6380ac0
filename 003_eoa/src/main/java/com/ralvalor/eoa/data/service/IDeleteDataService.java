/*
 * Contract for storing, reading, updating and removing scheduled delete-task records, including a
 * batch insert and a listing of tasks whose status is 0.
 */
package com.ralvalor.eoa.data.service;

import com.ralvalor.eoa.data.bean.DeleteData;

import java.util.List;

public interface IDeleteDataService {

    long save(DeleteData deleteData);
    
    /**
     * 批量存储定时删除任务数据
     * @param deleteDatas
     */
    void save(List<DeleteData> deleteDatas);

    void update(DeleteData deleteData);

    DeleteData get(Long id);
    
    /**
     * 获取所有待执行的任务信息
     */
    List<DeleteData> list();

    void del(Long id);

}
