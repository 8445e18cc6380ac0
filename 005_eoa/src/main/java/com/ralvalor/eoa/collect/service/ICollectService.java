/*
 * Declares operations on Collect entries: saving, two paged listings (list and pcList) with
 * different filter parameters, deletion scoped to an account id, and a per-account total space
 * figure.
 */
package com.ralvalor.eoa.collect.service;

import com.ralvalor.eoa.collect.bean.Collect;

import java.util.Map;

public interface ICollectService {

    void  save(Collect collect);

    Map<String, Object> list(Integer pageNo, Long id, Integer pageSize, Long contents, Long conditionModel);
    
    void del(Long id, Long accountId);

    Map<String, Object> pcList(Long collectMaterial,Integer currentPage,Long id,Long range,String keywords,Integer pageSize);

	Long getTotalSpaceSzie(Long accountId);
}
