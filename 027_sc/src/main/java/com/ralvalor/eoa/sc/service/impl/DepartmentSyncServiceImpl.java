/*
 * Pulls department changes for one ec code from a remote HTTP service, page by page, and applies
 * them to the local departments of a company. Each pass reads the stored cursor through
 * DeptService, posts a SyncEmployeeRequestBean and maps each returned TEcssDepartment to a Dept.
 * By update type it then inserts, updates or deletes the Dept, and afterwards clears the company's
 * department cache. The loop ends on an empty page or a failed response. A sync that already has a
 * stored cursor also ends after six pages.
 */
package com.ralvalor.eoa.sc.service.impl;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.sc.bean.SyncDeptResponseBean;
import com.ralvalor.eoa.sc.bean.SyncEmployeeRequestBean;
import com.ralvalor.eoa.sc.bean.TEcssDepartment;
import com.ralvalor.eoa.sc.client.HttpClient;
import com.ralvalor.eoa.sc.service.IDepartmentSyncService;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.platform.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DepartmentSyncServiceImpl implements IDepartmentSyncService {

    private Logger LOG = LoggerFactory.getLogger(DepartmentSyncServiceImpl.class);
    private static final int SYNC_STEP = 500;
    private static final String SYNC_EMPLOYEE_URI = "/emm-web/api/dept/query.do";


    /**
     * Static, so it is read once when the class loads and later config changes are not seen; the
     * URL, by contrast, is read on every call.
     */
    private static final String appId = ConfigLoadSystem.getStringValue("ECSS_APPID", "");
    
    @Autowired
    private DeptService deptService;
    @Autowired
    private ContactsCache contactsCache;
    

    @Override
    public void syncDept(String ecCode, long companyId) throws Exception {
        String url = ConfigLoadSystem.getStringValue("ECSS_SYNC_URL", "") + SYNC_EMPLOYEE_URI;
        if (LOG.isDebugEnabled()) {
            LOG.debug("部门同步的URL为：{}................", url);
        }
        int count = 0;
        // Set again on every pass, so a run can switch from first-sync to incremental between
        // pages once a cursor is stored.
        boolean first = false;
        // Highest cursor seen so far in this run, across all pages. It only grows, and it is the
        // next start point while nothing is stored.
        Long pageLastStatus = null;
        while (true) {
        	// Re-read on every pass, so each request starts from whatever the previous page left
        	// stored.
        	Dept dept = deptService.getByUpdateStatus(ecCode, null);

            HttpClient client = new HttpClient(url, appId);
            SyncEmployeeRequestBean request = new SyncEmployeeRequestBean();
            request.setEcCode(ecCode);
            // No stored row or cursor means a first sync. It starts from 0, or from the last
            // cursor of the previous page when that page stored nothing, takes the insert-only
            // paths below and has no page cap.
            if (dept == null || dept.getLastUpdateStatus() == null) {
                request.setLastUpdateStatus(pageLastStatus == null ? 0L : pageLastStatus);
                first = true;
            } else {
                //走到这里标明不是第一次同步,标志位置为false
                request.setLastUpdateStatus(dept.getLastUpdateStatus());
                first = false;
            }
            //不是第一次同步的情况，循环超过5次后退出
            if(!first && count >5){
                return ;
            }
            request.setPageSize(SYNC_STEP);
            String result = client.post(JSON.toJSONString(request));

            if(LOG.isDebugEnabled()){
                LOG.debug("访问 URI:{},参数：{} 同步部门返回数据：{}",url,JSON.toJSONString(request),result);
            }


            SyncDeptResponseBean response = (SyncDeptResponseBean) JSONUtil.toSimpleJavaBean(result,new TypeReference<SyncDeptResponseBean>() {});
            // A failed response ends the whole run, and pages already applied stay applied.
            if (!response.getSuccess()) {
                LOG.error("同步部门失败, 异常码：{}, 异常信息：{}", response.getCode(), response.getMsg());
                return;
            }
            
            List<TEcssDepartment> deptList = response.getData();
            List<Dept> addList = new ArrayList<Dept>();
            if(deptList == null || deptList.size() <=0){
                break;
            }
            for (TEcssDepartment ecssDept : deptList) {
                Dept dep = new Dept();
                dep.setCompanyId(companyId);
                dep.setCreateTime(ecssDept.getCreateTime());
                dep.setName(ecssDept.getName());
                dep.setDeleteTime(ecssDept.getUpdateTime());
                dep.setEcCode(ecCode);
                dep.setEcssDeptId(ecssDept.getId());
                dep.setModifyTime(ecssDept.getUpdateTime());
                dep.setEcssParentDeptId(ecssDept.getParentId());
                dep.setLastUpdateStatus(ecssDept.getLastUpdateStatus());
                // The cursor is tracked before the switch, so records with an unknown update type
                // still move it forward.
                if (ecssDept.getLastUpdateStatus() != null && (pageLastStatus == null || ecssDept.getLastUpdateStatus() > pageLastStatus)) {
                    pageLastStatus = ecssDept.getLastUpdateStatus();
                }
                if (ecssDept.getSort() != null) {
                    // Sort is converted through its string form, so it must print as a whole
                    // number or parseLong throws NumberFormatException and ends the run.
                    dep.setSort(Long.parseLong(ecssDept.getSort() + ""));
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("更新数据状态为：{}----------", ecssDept.getLastUpdateType());
                }

                // Records whose type is not 1, 2 or 3 are dropped.
                switch (ecssDept.getLastUpdateType()) {
                    case 1: {
                        //新增部门
                        dep.setDeleteFlag(0);
                        addList.add(dep);
                        break;
                    }
                    case 2: {
                    	//修改部门
                        dep.setDeleteFlag(0);
                        // A first sync inserts modified records without looking them up. Otherwise
                        // a record that matches by remote id is updated, and one with no match is
                        // inserted.
                        if(first){
                        	addList.add(dep);
						}else{
	                        Dept deptTmp = deptService.getByUpdateStatus(ecCode,dep.getEcssDeptId());
	                        if(deptTmp == null){
	                        	addList.add(dep);
	                        }else{
	                        	deptService.updateEcssDept(dep);
	                        }
						}
                        
                        break;
                    }
                    case 3: {
                        //删除部门
                        dep.setDeleteFlag(1);
                        // On a first sync a deleted record is neither inserted nor removed.
                        if(first){
                        	
                        	//暂时不做删除操作
                        	
                        }else{
                        	Dept deptTmp = deptService.getByUpdateStatus(ecCode,dep.getEcssDeptId());
                        	if(deptTmp == null){
                        		LOG.error("OAi没有该部门数据，但是同步过来了{}",JSON.toJSONString(dep));
                        		// The unmatched record is still inserted, carrying delete flag 1.
                        		addList.add(dep);
                        	}else{
                        		deptService.deleteEcssDept(dep.getEcssDeptId(), companyId, dep.getLastUpdateStatus());
                        	}
						}
                        break;
                    }
                    default:
                        //do nothing
                }
            }
            if(!addList.isEmpty()){
            	// Inserts are collected for the page and sent in one call, with the first-sync
            	// flag passed through.
            	deptService.addDept(first,addList);
            }
            count++;
            //清除部门缓存
			contactsCache.del(new StringBuilder().append(contactsCache.DEPT_CACHE).append(companyId).toString());
        }

       
        
    }

}
