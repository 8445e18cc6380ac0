/*
 * Builds display strings for an employee by joining, with commas, the department names from the
 * contact records or the job names from the job service.
 */
package com.ralvalor.eoa.common.service;

import com.ralvalor.eoa.common.CommonService;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.employeejob.service.IEmployeeJobService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class CommonServiceImpl implements CommonService {
    @Autowired
    private ContactsService contactsService;
    
    @Autowired
    private IEmployeeJobService jobService;

    @Override
    public String getDeptName(Long employeeId) {
        List<Contacts> contactsList = contactsService.getContactsByEmplooyeeId(employeeId);
        // Stays null when there are no contacts; with departments A then B the loop yields "A,B".
        String deptName = null;
        if (contactsList != null && contactsList.size() > 0) {
            for (Contacts contacts : contactsList) {
                // The empty check tells the first name apart from later ones, which are appended
                // after a comma.
                if (StringUtils.isEmpty(deptName)) {
                    deptName = contacts.getDeptName();
                } else {
                    deptName = deptName + "," + contacts.getDeptName();
                }

            }
        }
        return deptName;
    }

    @Override
    public String getJobName(Long companyId, Long employeeId) {
    		List<String> listJob = jobService.getJobNameByEmployeeId(companyId, employeeId);
    		// Unlike getDeptName, the result is an empty string rather than null when no jobs are
    		// found.
    		String name = "";
    		if(listJob != null && !listJob.isEmpty()) {
    			 name = org.apache.commons.lang3.StringUtils.join(listJob,",");
    		}
        return name;
    }
}
