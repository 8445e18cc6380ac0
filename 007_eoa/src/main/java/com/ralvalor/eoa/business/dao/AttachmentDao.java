/*
 * Mango data-access interface for t_business_attachment in the eoa database. The @Results block
 * maps each n_/c_ column to an Attachment property, and each method runs its annotated SQL through
 * the library's generated implementation. An attachment belongs to an owner through the pair
 * (objectId, type), and the owner lookup and owner delete both filter on that pair.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.Attachment;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa", table = "t_business_attachment")
@SuppressWarnings("unused")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "c_file_id", property = "fileId"),
        @Result(column = "c_file_name", property = "fileName"),
        @Result(column = "n_file_size", property = "fileSize"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_type", property = "type"),
        @Result(column = "n_object_id", property = "objectId"),
})
public interface AttachmentDao {

    // Lists the same seven columns that the statements below spell out inline. No query here uses
    // it, so editing it alone changes no SQL.
    String COLUMNS = "n_id, c_file_id, c_file_name, n_file_size, n_create_time, n_type, n_object_id";

    // Inserts n_id from the bean as well. @ReturnGeneratedId makes the call return the
    // database-generated key as a long.
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(n_id, c_file_id, c_file_name, n_file_size, n_create_time, n_type, n_object_id) " +
            "VALUES (:1.id, :1.fileId, :1.fileName, :1.fileSize, :1.createTime, :1.type, :1.objectId)")
    long save(Attachment attachment);

    // For a List argument Mango runs the insert once per element as a batch, and the array holds
    // each row's update count.
    @SQL("INSERT INTO #table(n_id, c_file_id, c_file_name, n_file_size, n_create_time, n_type, n_object_id) " +
            "VALUES (:1.id, :1.fileId, :1.fileName, :1.fileSize, :1.createTime, :1.type, :1.objectId)")
    int[] saveBatch(List<Attachment> models);

    // Sets n_id to the same id it matches on, so the key stays unchanged. Every column is written,
    // so a null property overwrites the stored value.
    @SQL("UPDATE #table SET n_id = :id, c_file_id = :fileId, c_file_name = :fileName, n_file_size = :fileSize, " +
            "n_create_time = :createTime, n_type = :type, n_object_id = :objectId WHERE n_id = :id")
    void update(Attachment attachment);

    @SQL("SELECT n_id, c_file_id, c_file_name, n_file_size, n_create_time, n_type, n_object_id FROM #table WHERE n_id = :1 ")
    Attachment get(Long id);

    // Both arguments are compared with "=", so a null objectId or type matches no rows under SQL
    // rules.
    @SQL("SELECT n_id, c_file_id, c_file_name, n_file_size, n_create_time, n_type, n_object_id FROM #table" +
            " WHERE n_object_id = :1 AND n_type = :2")
    List<Attachment> getObjectId(Long objectId, Integer type);

    @SQL("SELECT n_id, c_file_id, c_file_name, n_file_size, n_create_time, n_type, n_object_id FROM #table")
    List<Attachment> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // Removes every attachment of one owner in a single statement.
    @SQL("DELETE FROM #table WHERE n_object_id = :1 AND n_type = :2")
    void delByObjectId(Long objectId, Integer type);
}
