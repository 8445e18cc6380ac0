/*
 * Keeps the catalogue of contact fields in t_contact_field_dict: each entry has a key, a display
 * value, a sort, a type, a deletion flag and a fixed flag. It provides single and batch insert, a
 * full-row update by id, lookup by id, a listing of entries not flagged as deleted, and a hard
 * delete.
 */
package com.ralvalor.eoa.contacts.dao;

import com.ralvalor.eoa.contacts.bean.ContactFieldDict;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_contact_field_dict")
@Results({
        @Result(column="n_id", property="id"),
        @Result(column="c_key", property="key"),
        @Result(column="c_value", property="value"),
        @Result(column="n_sort", property="sort"),
        @Result(column="c_type", property="type"),
        @Result(column="n_delete_flag", property="deleteFlag"),
        @Result(column="n_fixed_flag", property="fixedFlag")
})

public interface IContactFieldDictDao {

    String COLUMNS = "n_id, c_key, c_value, n_sort, c_type, n_delete_flag, n_fixed_flag";

    // Returns the generated key; the batch overload below returns nothing.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :key, :value, :sort, :type, :deleteFlag, :fixedFlag)")
    long save(ContactFieldDict contactFieldDict);

    @SQL("INSERT INTO #table("+COLUMNS+") VALUES (:id, :key, :value, :sort, :type, :deleteFlag, :fixedFlag)")
    void save(List<ContactFieldDict> contactFieldDicts);

    // All seven columns are written from the bean, so it must carry every current value,
    // deleteFlag and fixedFlag included.
    @SQL("UPDATE #table SET n_id = :id, c_key = :key, c_value = :value, n_sort = :sort, c_type = :type, " +
            "n_delete_flag = :deleteFlag, n_fixed_flag = :fixedFlag " +
            "WHERE n_id = :id")
    void update(ContactFieldDict contactFieldDict);

    // Does not check n_delete_flag, so an entry hidden from list() is still returned here.
    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_id = :1 ")
    ContactFieldDict get(Long id);

    @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_delete_flag = 0")
    List<ContactFieldDict> list();

    // Removes the row outright, unlike setting n_delete_flag through update, which only hides it
    // from list().
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);
}
