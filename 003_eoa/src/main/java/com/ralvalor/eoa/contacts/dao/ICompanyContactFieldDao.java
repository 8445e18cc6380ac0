/*
 * Stores, per company, which contact-field dictionary entries are used, with a status and a sort
 * order, in t_company_contact_field. Besides single and batch insert, update, lookup and delete by
 * id, it lists a company's rows and removes them all with delByCompanyId.
 * getEmployeePropertyOrders joins the dictionary to turn a company's enabled fields into ordered
 * key/value pairs.
 */
package com.ralvalor.eoa.contacts.dao;

import com.ralvalor.eoa.contacts.bean.CompanyContactField;
import com.ralvalor.eoa.contacts.bean.PropertyOrder;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_company_contact_field")
@Results({
        @Result(column="n_id", property="id"),
        @Result(column="n_dic_id", property="dicId"),
        @Result(column="n_company_id", property="companyId"),
        @Result(column="n_status", property="status"),
        @Result(column="n_sort", property="sort")
})

public interface ICompanyContactFieldDao {

    String COLUMNS = "n_id, n_dic_id, n_company_id, n_status, n_sort";

    // Returns the generated key of the inserted row.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :dicId, :companyId, :status, :sort)")
    long save(CompanyContactField companyContactField);

    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :dicId, :companyId, :status, :sort)")
    void save(List<CompanyContactField> companyContactFields);

    // Every column is rewritten from the bean, matched by its id.
    @SQL("UPDATE #table SET n_id = :id, n_dic_id = :dicId, n_company_id = :companyId, n_status = :status, n_sort = :sort " +
        "WHERE n_id = :id")
    void update(CompanyContactField companyContactField);

    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    CompanyContactField get(Long id);

    @SQL("SELECT "+COLUMNS+" FROM #table")
    List<CompanyContactField> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // Includes rows of every status, highest sort first.
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_company_id = :1 ORDER BY n_sort desc")
    List<CompanyContactField> queryByCompanyId(Long companyId);

    // Only rows with status 1 are included, lowest sort first, which is the reverse of
    // queryByCompanyId. A field whose dictionary row is missing comes back with null key and value
    // because of the LEFT JOIN.
    @SQL("SELECT d.c_key 'key',d.c_value 'value',f.n_sort FROM t_company_contact_field f LEFT JOIN t_contact_field_dict d on f.n_dic_id = d.n_id " +
            "WHERE f.n_company_id = :1 AND f.n_status = 1 ORDER BY n_sort asc")
    List<PropertyOrder> getEmployeePropertyOrders(Long companyId);

    // Removes all of the company's field rows in one statement.
    @SQL("DELETE FROM #table WHERE n_company_id = :1")
    void delByCompanyId(Long companyId);
}
