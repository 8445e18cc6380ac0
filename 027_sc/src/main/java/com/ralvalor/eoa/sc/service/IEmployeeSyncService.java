/*
 * Contract for syncing the employees of one ec code into a company.
 */
package com.ralvalor.eoa.sc.service;

public interface IEmployeeSyncService {


    /**
     * 同步人员信息
     *
     * @throws Exception
     */
    public void syncEmployee(String ecCode, long companyId) throws Exception;


}
