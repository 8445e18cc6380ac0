/*
 * Mango DAO for account-to-device bindings. Each row ties an account in a company to a chip id,
 * with device, client and bind types and the operator who made the binding. Besides inserts,
 * updates, deletes and lookups by id, account or chip, it counts bindings per account, per chip
 * and per device type. It also joins operator names from the admin table for per-account and
 * per-chip histories. Optional filters use Mango #if blocks, so a null argument drops its
 * condition.
 */
package com.ralvalor.eoa.cert.dao;

import com.ralvalor.eoa.cert.bean.EmployeeCert;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Dao
 *
 *
 */
@DB(name = "eoa", table = "t_employee_cert")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_account_id", property = "accountId"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "c_device_name", property = "deviceName"),
        @Result(column = "n_client_type", property = "clientType"),
        @Result(column = "n_bind_type", property = "bindType"),
        @Result(column = "n_device_type", property = "deviceType"),
        @Result(column = "c_oa_version", property = "oaVersion"),
        @Result(column = "c_chip_id", property = "chipId"),
        @Result(column = "n_operator_id", property = "operatorId"),
        @Result(column = "n_time", property = "time"),
})
public interface IEmployeeCertDao {
    // The two string pieces join as "n_bind_type,n_device_type", so the missing space is harmless.
    // The order must match the VALUES placeholders in both save methods.
    static final String COLUMNS = "n_id, n_account_id, n_company_id, c_device_name, n_client_type, n_bind_type," +
            "n_device_type, c_oa_version, c_chip_id, n_operator_id, n_time";
    /**
     * 新增
     * @param certList EmployeeCert
     * @return long
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " +
            "(:id, :accountId, :companyId, :deviceName, :clientType, :bindType, :deviceType, :oaVersion, :chipId, :operatorId, :time)")
    long save(EmployeeCert certList);

    /**
     * 新增
     * @param certList List<EmployeeCert>
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " +
            "(:id, :accountId, :companyId, :deviceName, :clientType, :bindType, :deviceType, :oaVersion, :chipId, :operatorId, :time)")
    void save(List<EmployeeCert> certList);

    /**
     * 编辑
     * @param employeeCert EmployeeCert
     */
    @SQL("UPDATE #table SET n_id = :id, n_account_id = :accountId, n_company_id = :companyId, c_device_name = :deviceName," +
            " n_client_type = :clientType, n_bind_type = :bindType, n_device_type= :deviceType, c_oa_version = :oaVersion, c_chip_id = :chipId," +
            " n_operator_id = :operatorId, n_time = :time WHERE n_id = :id")
    void update(EmployeeCert employeeCert) ;

    // Unlike update, this leaves n_account_id and c_chip_id out of the SET list. Device details
    // change while the account-chip pair stays fixed.
    @SQL("UPDATE #table SET n_id = :id,n_company_id = :companyId, c_device_name = :deviceName," +
            " n_client_type = :clientType, n_bind_type = :bindType, n_device_type= :deviceType, c_oa_version = :oaVersion," +
            " n_operator_id = :operatorId, n_time = :time WHERE n_id = :id")
    void updateEmployeeCert(EmployeeCert employeeCert) ;

    /**
     * 获取
     * @param certId id
     * @return EmployeeCert
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    EmployeeCert get(Long certId);

    /**
     * 列表
     * @return List<EmployeeCert>
     */
    @SQL("SELECT " + COLUMNS + " FROM #table ")
    List<EmployeeCert> list();

    /**
     * 删除
     * @param id Long
     */
    @SQL("DELETE FROM #table WHERE n_id = :1 ")
    void del(Long id);

    // Same lookup as getCertByChipId, but the primitive long means a null account id cannot be
    // passed.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_account_id = :1 AND c_chip_id=:2 ")
    EmployeeCert query(long accountId, String chipId);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE c_chip_id=:1 ")
    List<EmployeeCert> queryListByChipId(String chipId);

    // WHERE 1 =1 lets each optional clause begin with AND. With both arguments null every row is
    // returned; with (5, null) only account 5's rows are returned.
    @SQL("SELECT " + COLUMNS + " FROM t_employee_cert ec " +
            " WHERE 1 =1 " +
            " #if(:1 != null) and  ec.n_account_id =:1 #end " +
            " #if(:2 != null) AND  ec.c_chip_id =:2 #end ")
    List<EmployeeCert> getEmployeeCert(Long accountId , String chipId);

    /**
     * 已废弃
     * 账户绑定的设备数量
     * @param accountId 账户id
     * @return
     */
    @Deprecated
    @SQL("SELECT count(ec.n_id) FROM t_employee_cert ec WHERE ec.n_account_id =:1")
    int queryAccountBindDeviceCount(Long accountId);

    /**
     * 账户某种类型绑定的设备数量
     * @param accountId 账户id
     * @param clientType 终端类型
     * @return
     */
    @SQL("SELECT count(ec.n_id) FROM t_employee_cert ec WHERE ec.n_account_id =:1 " +
            " #if(:2 != null) AND ec.n_client_type = :2 #end " )
    int queryAccountBindDeviceCount(Long accountId, Integer clientType);

    /**
     * 设备绑定的账户数量
     * @param chipId 设备芯片ID
     * @return
     */
    @SQL("SELECT count(ec.n_id) FROM t_employee_cert ec WHERE ec.c_chip_id=:1")
    int queryDeviceBindAccountCount(String chipId);

    @SQL("SELECT " + COLUMNS + " FROM t_employee_cert " +
            " WHERE n_account_id =:1 " +
            " AND c_chip_id=:2")
    EmployeeCert getCertByChipId(Long accountId, String chipId);

    // Counts this chip's rows that belong to other accounts, counting rows rather than distinct
    // accounts. A chip bound once to accounts 5 and 7, queried with 5, gives 1; a result of 0
    // means only this account uses the chip.
    @SQL("SELECT count(ec.n_id) FROM t_employee_cert ec WHERE ec.c_chip_id=:1 AND n_account_id<>:2")
    int queryDeviceBindAccountCount(String chipId, long accountId);

    // Removes only this account's rows for the chip and leaves the chip's bindings to other
    // accounts.
    @SQL("DELETE FROM #table WHERE n_account_id = :1 AND c_chip_id=:2")
    void deleteAccountAndDevice(long accountId, String oldChipId);

    // Drops every binding of the account, in any company.
    @SQL("DELETE FROM t_employee_cert WHERE n_account_id = :1")
    void delEmployeeCert(Long accountId);

    // Groups by chip so each device appears once for the account, ordered by n_time ascending. The
    // LEFT JOIN keeps rows whose operator has no admin record in the same company; those rows get
    // a null operatorName.
    @SQL("SELECT ec.c_chip_id, ec.n_time, ec.n_device_type, ec.n_bind_type, a.c_name AS operatorName from t_employee_cert ec\n" +
            "LEFT JOIN t_admin a ON ec.n_operator_id = a.n_id AND ec.n_company_id = a.n_company_id\n" +
            "WHERE ec.n_account_id = :1 #if(:2 != null) AND ec.n_company_id = :2 #end\n" +
            "GROUP BY ec.c_chip_id ORDER BY ec.n_time ASC")
    List<EmployeeCert> getCertByAccountId(Long accountId, Long companyId);

    // Mirror of getCertByAccountId that returns one row per account bound to the chip. It has no
    // ORDER BY, so row order is not fixed.
    @SQL("SELECT ec.n_account_id, ec.n_time, ec.n_device_type, ec.n_bind_type, a.c_name AS operatorName from t_employee_cert ec\n" +
            "LEFT JOIN t_admin a ON ec.n_operator_id = a.n_id AND ec.n_company_id = a.n_company_id\n" +
            "WHERE ec.c_chip_id = :1 #if(:2 != null) AND ec.n_company_id = :2 #end\n" +
            "GROUP BY ec.n_account_id")
    List<EmployeeCert> getAccountByCert(String chipId, Long companyId);

    // Counts distinct chips per device type, so a chip bound to several accounts counts once. For
    // example, chips A and B of type 1 and chip C of type 2 give the rows (1, 2) and (2, 1).
    @SQL("SELECT n_device_type, COUNT(DISTINCT(c_chip_id)) AS count FROM t_employee_cert WHERE 1=1 #if(:1 != null) AND n_company_id = :1 #end " +
            "#if(:2 != null) AND n_account_id = :2 #end " +
            "GROUP BY n_device_type")
    List<EmployeeCert> count(Long companyId, Long accountId);

    @SQL("SELECT DISTINCT n_account_id FROM t_employee_cert WHERE n_company_id = :1")
    List<Long> getAccountIdByType(Long companyId);

    // Number of distinct accounts with at least one binding in the company; getAccountIdByType
    // above returns those same ids.
    @SQL("SELECT COUNT(DISTINCT(n_account_id)) FROM t_employee_cert WHERE n_company_id = :1")
    Integer  bindCount(Long companyId);

    // Newest binding first, restricted to one company.
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_account_id = :1 AND n_company_id = :2  ORDER BY n_time DESC")
    List<EmployeeCert> getEmployeeCertList(Long accountId, Long companyId);
}
