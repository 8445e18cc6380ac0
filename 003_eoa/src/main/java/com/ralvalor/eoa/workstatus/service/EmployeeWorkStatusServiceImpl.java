/*
 * Saves a work status by updating the employee's existing row or inserting a new one, and passes
 * id lists straight to the DAO. It also serves incremental reads: the caller sends its last known
 * version and a batch size, and gets back rows, a new version and a haveData flag.
 */
package com.ralvalor.eoa.workstatus.service;

import com.ralvalor.eoa.workstatus.bean.EmployeeWorkStatus;
import com.ralvalor.eoa.workstatus.dao.IEmployeeWorkStatusDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfaster.mango.plugin.page.Page;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmployeeWorkStatusServiceImpl implements IEmployeeWorkStatusService {
	
	private Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private IEmployeeWorkStatusDao employeeWorkStatusDao;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralvalor.eoa.workstatus.service.IEmployeeWorkStatusService#UpdateEmployeeWorkStatus
	 * (com.ralvalor.eoa.workstatus.bean.EmployeeWorkStatus)
	 */
	@Override
	public void UpdateEmployeeWorkStatus(EmployeeWorkStatus employeeWorkStatus) {
		// The count chooses between update and insert. The update matches on employee id alone and
		// does not write id or companyId, so those columns are set only on insert.
		int result = employeeWorkStatusDao.getEmployeeWorkStatus(employeeWorkStatus.getEmployeeId());
		if (result > 0){
			employeeWorkStatusDao.updateEmployeeWorkStatus(employeeWorkStatus);
		}else {
			employeeWorkStatusDao.saveEmployeeWorkStatus(employeeWorkStatus);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralvalor.eoa.workstatus.service.IEmployeeWorkStatusService#getEmployeeWorkStatus(java.util.
	 * List)
	 */
	@Override
	public List<EmployeeWorkStatus> getEmployeeWorkStatus(List<Long> employeeIds) {
		return employeeWorkStatusDao.getEmployeeWorkStatus(employeeIds);
	}

	@Override
	public Map<String, Object> getEmployeeWorkStatus(Map<String, Object> param) {
		if(param!=null&&!param.isEmpty()){
		
		    String haveData = "0";
		    Long version = 0l;
		    int count = 0;
	    	// A missing, zero or negative count becomes Integer.MAX_VALUE, so a single page holds
	    	// every match. A non-numeric value makes parseInt throw NumberFormatException.
	    	if(param.get("count") != null && Integer.parseInt(String.valueOf(param.get("count"))) > 0){
	    		count = Integer.parseInt(String.valueOf(param.get("count")));
	    	}else {
	    		count = Integer.MAX_VALUE;
	    	}
	    	// A missing or non-positive version becomes 0, which selects every row whose version
	    	// is above 0.
	    	if(param.get("version") != null && Long.parseLong(String.valueOf(param.get("version"))) > 0){
	    		version = Long.parseLong(String.valueOf(param.get("version")));
	    	}else {
	    		version = 0l;
	    	}
	    	Page page = new Page(1,count);
			List<EmployeeWorkStatus> workStatusList = employeeWorkStatusDao.getEmployeeWorkStatus(version, page);
	    	// When more rows match than count, the last page (lowest versions) is returned instead;
	    	// e.g. count 50 with 120 matching rows returns page 3 and sets haveData to "1".
	    	if(page.getTotal() > count){
	    		haveData = "1";
	    		// Ceiling division gives the last page number: with count 50 and 100 rows, 99 / 50
	    		// + 1 = 2.
	    		page = new Page((page.getTotal() - 1) / count + 1, count);
	    		workStatusList = employeeWorkStatusDao.getEmployeeWorkStatus(version, page);
	    	}
	    	Map<String, Object> result = new HashMap<String, Object>();
		    if(workStatusList != null && workStatusList.size() > 0){
		    	// Rows are ordered by version descending, so element 0 holds the highest version
		    	// in the returned batch. An empty list echoes the requested version back instead.
		    	result.put("version", workStatusList.get(0).getVersion());
		    }else {
		    	result.put("version", version);
			}
	    	result.put("workStatusList", workStatusList);
	    	result.put("haveData", haveData);
	    	return result;
		}
		LOG.warn("查询条件为空");
		// A null or empty map returns null rather than an empty result.
		return null;
	}

}
