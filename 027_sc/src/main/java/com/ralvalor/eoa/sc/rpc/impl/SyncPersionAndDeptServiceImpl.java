/*
 * Service entry that starts a sync of one ec code into one company. syncData logs the call, starts
 * a new background thread and returns at once. The thread syncs departments first, then employees,
 * and logs any exception instead of passing it back to the caller.
 */
package com.ralvalor.eoa.sc.rpc.impl;

import com.ralvalor.eoa.sc.service.IDepartmentSyncService;
import com.ralvalor.eoa.sc.service.IEmployeeSyncService;
import com.ralvalor.eoa.sync.service.ISyncPersionAndDeptService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SyncPersionAndDeptServiceImpl implements ISyncPersionAndDeptService{

	private final Logger log = LoggerFactory.getLogger(SyncPersionAndDeptServiceImpl.class);
	
	@Autowired
	private IEmployeeSyncService emplyeeSync;
	
	@Autowired
	private IDepartmentSyncService deptSync;
	
	


	public String echo(String echo){
		return echo;
	}

	@Override
	public void syncData(String ecCode, long companyId) throws Exception {
		if(log.isDebugEnabled()){
			log.debug("同步数据：ecCode:{}-------companyId:{}",ecCode,companyId);
		}
		// Each call starts its own thread, so repeated calls can run syncs side by side.
		new SyncThread(ecCode,companyId).start();
	}
	
	class SyncThread extends Thread{
		
		private final Logger log = LoggerFactory.getLogger(SyncThread.class);
		private String ecCode;
		private long companyId;
		public SyncThread(String ecCode, long companyId) {
			this.ecCode = ecCode;
			this.companyId = companyId;
		}

		@Override
		public void run(){
			try {
				deptSync.syncDept(ecCode, companyId);
				// Runs only if department sync returned without throwing.
				emplyeeSync.syncEmployee(ecCode, companyId);
			} catch (Exception e) {
				log.error("同步出错：", e);
			}
		}
		
	}
	
	

}
