/*
 * Declares operations on EmployeeCert records, which link an account or employee to a chip id
 * within a company. Besides basic save, update, get, list and delete, it counts bindings in both
 * directions, optionally narrowed by a chip flag or a company. It also declares two save variants,
 * saveByB64 and saveByDer, that each take a binding together with its CertInfo list. Other methods
 * remove an account-device pair and look up certificates or accounts by account, serial number or
 * name.
 */
package com.ralvalor.eoa.cert.service;

import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.cert.bean.CertInfo;
import com.ralvalor.eoa.cert.bean.EmployeeCert;

import java.util.List;
import java.util.Map;

public interface IEmployeeCertService {

    long save(EmployeeCert employeeCert);

    void save(List<EmployeeCert> employeeCerts);

    void update(EmployeeCert employeeCert);

    EmployeeCert get(Long id);

    List<EmployeeCert> list();

    void del(Long id);

    List<EmployeeCert> getEmployeeCert(long companyId, String chipId);

    int queryAccountBindDeviceCount(long accountId);
    
    int queryAccountBindDeviceCount(long accountId, Integer chipFlag);

    int queryDeviceBindAccountCount(String chipId);
    
    int queryDeviceBindAccountCount(String chipId, long companyId);

    void saveByB64(EmployeeCert bean, List<CertInfo> certInfos);

    void saveByDer(EmployeeCert bean, List<CertInfo> certInfos);

    EmployeeCert query(long accountId, String chipId);

    void deleteAccountAndDevice(long accountId, String chipId);
    
    /**
     * Marked deprecated; the overload above takes the same account id and chip id without the
     * Admin argument.
     */
    @Deprecated
    void deleteAccountAndDevice(long accountId, String chipId, Admin currentUser);

    Map<String, Object> getCertByAccountId(String corpId, Long accountId);

    Map<String, Object> getAccountByCert(String certSn, Long accountId);

    Map<String, Object> getAccountByName(String realName, Long accountId);

    /**
     * Shares its name with the Map-returning lookup above, but takes a Long company id and an
     * employee id and returns EmployeeCert records instead of a map.
     */
    List<EmployeeCert> getCertByAccountId(Long corpId, Long employeeId);
    
    Map<String, Long> count(Long companyId, Long deptId);

    Integer bindCount(Long companyId);

    List<Long> getAccountIdByType(Long conditionModel);

    List<EmployeeCert> getEmployeeCertList(Long employeeId, Long companyId);

    EmployeeCert getCertByChipId(Long employeeId, String chipId);
}
