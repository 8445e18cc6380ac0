/*
 * Records an employee's frequently used contacts: each row in t_general_contact links an owner
 * (n_self_id) to a contact employee within one company, with a creation time. Besides plain CRUD,
 * getGeneralContact looks up one exact link, and getGeneralContactsBySelfId lists an owner's
 * active contacts across several companies, newest first. removeContact deletes every link that
 * points to a given employee.
 */
package com.ralvalor.eoa.contacts.dao;

import com.ralvalor.eoa.contacts.bean.GeneralContact;
import com.ralvalor.eoa.contacts.bean.GeneralContactResponse;

import java.util.List;

import org.jfaster.mango.annotation.CacheIgnored;
import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_general_contact")
@Results({
        @Result(column="n_id", property="id"),
        @Result(column="n_self_id", property="selfId"),
        @Result(column="n_contact_employee_id", property="contactEmployeeId"),
        @Result(column="n_create_time", property="createTime"),
        @Result(column="n_company_id", property="companyId")
})

public interface IGeneralContactDao {

    String COLUMNS = "n_id, n_self_id, n_contact_employee_id, n_create_time, n_company_id";

    // Returns the generated key of the new link.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :selfId, :contactEmployeeId, :createTime, :companyId)")
    long save(GeneralContact generalContact);

    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :selfId, :contactEmployeeId, :createTime, :companyId)")
    void save(List<GeneralContact> generalContacts);

    // Rewrites every column from the bean for the row with its id.
    @SQL("UPDATE #table SET n_id = :id, n_self_id = :selfId, n_contact_employee_id = :contactEmployeeId, n_create_time = :createTime, " +
            "n_company_id = :companyId " +
            "WHERE n_id = :id")
    void update(GeneralContact generalContact);

    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    GeneralContact get(Long id);

    @SQL("SELECT "+COLUMNS+" FROM #table")
    List<GeneralContact> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // Matches all three ids together, so the same contact saved by another owner or in another
    // company is not found.
    @CacheIgnored
    @SQL("SELECT "+ COLUMNS +" FROM #table WHERE n_contact_employee_id = :1 AND n_company_id = :2" +
            " AND n_self_id = :3 ")
    GeneralContact getGeneralContact(Long contactEmployeeId, Long companyId, Long selfId);

    // The local @Results puts the contact's employee id, not the link row id, into id. The WHERE
    // conditions on t1 drop links whose employee is missing, deleted or has left; for example, a
    // contact with n_leave_status 1 is excluded.
    @CacheIgnored
    @Results({ @Result(column="n_contact_employee_id", property="id"),
            @Result(column="n_create_time", property="createTime")})
    @SQL(" SELECT  t2.n_contact_employee_id , t2.n_create_time " +
            "FROM  t_general_contact t2 " +
            "LEFT JOIN t_employee t1 ON t1. n_id = t2.n_contact_employee_id  " +
            "WHERE  t1. n_delete_flag  = 0  AND t1. n_leave_status  = 0  " +
            "AND t2.n_self_id = :1  " +
            "AND t2.n_company_id IN (:2) "+
            "ORDER BY t2.n_create_time  DESC ")
    public List<GeneralContactResponse> getGeneralContactsBySelfId(Long selfId, List<Long> companyIds);

    // Deletes the employee's links as a contact for every owner and company; rows where the
    // employee is the owner stay.
    @SQL("DELETE FROM #table WHERE n_contact_employee_id = :1")
    void removeContact(Long employeeId);
}
