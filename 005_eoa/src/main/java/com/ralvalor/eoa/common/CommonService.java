/*
 * Resolves display names: a department name from its id, and a job name from a company id and job
 * id.
 */
package com.ralvalor.eoa.common;

public interface CommonService {

	String getDeptName(Long id);
	
	String getJobName(Long companyId, Long jobId);
}
