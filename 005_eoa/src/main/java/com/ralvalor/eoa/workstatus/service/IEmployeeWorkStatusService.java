package com.ralvalor.eoa.workstatus.service;

import com.ralvalor.eoa.workstatus.bean.EmployeeWorkStatus;

import java.util.List;
import java.util.Map;

/**
 * 描述：员工工作状态
 */
public interface IEmployeeWorkStatusService {

    /**
	 * 修改工作状态
     * @param employeeWorkStatus
     */
    void UpdateEmployeeWorkStatus(EmployeeWorkStatus employeeWorkStatus);

    /**
     * 根据工号集合，批量获取终端状态
     *
     * @param employeeIds
     * @return
     */
    List<EmployeeWorkStatus> getEmployeeWorkStatus(List<Long> employeeIds);
    
    /**
     * 
     * 根据工号集合，批量获取终端状态
     * @param params
     * @return Map<String,Object> 
     */
    Map<String, Object> getEmployeeWorkStatus(Map<String, Object> params);

}
