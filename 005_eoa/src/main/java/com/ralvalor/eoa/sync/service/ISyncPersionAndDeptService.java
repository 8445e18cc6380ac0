/*
 * Syncs string content into one company's data; callers must handle any thrown Exception.
 */
package com.ralvalor.eoa.sync.service;

import com.ralvalor.eoa.rpc.service.IRpcEchoService;

/**
 * 同步人员和部门
 *
 */
public interface ISyncPersionAndDeptService extends IRpcEchoService {

    public void syncData(String content, long companyId) throws Exception;
}
