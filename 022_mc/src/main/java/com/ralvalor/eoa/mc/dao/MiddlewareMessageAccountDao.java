/*
 * Maps the table that links a message to each receiving account and device, with typed CRUD plus
 * three paging queries. The class-level @Results pairs snake_case columns with bean properties for
 * MiddlewareMessageAccount reads, while each paging query carries its own narrower mapping into
 * MessageAccount. #table resolves to the table named in @DB, and COLUMNS is shared by the insert
 * and select statements so both use one column order.
 */
package com.ralvalor.eoa.mc.dao;

import com.ralvalor.eoa.mc.bean.MiddlewareMessageAccount;
import com.ralvalor.eoa.rpc.bean.MessageAccount;

import java.util.Collection;
import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 中间件消息用户对应关系表
 */
@DB(name = "eoa", table = "t_middleware_message_account" )
@Results({
        // Each column must map to a property of the same type, or reads fail or lose data.
        @Result(column = "c_context", property = "context"),
        @Result(column = "n_read_flag", property = "readFlag"),
        @Result(column = "n_read_time", property = "readTime"),
        @Result(column = "c_object_id", property = "objectId"),
        @Result(column = "n_id", property = "id"),
        @Result(column = "c_message_id", property = "messageId"),
        @Result(column = "c_company_id", property = "companyId"),
        @Result(column = "c_app_id", property = "appId"),
        @Result(column = "c_account_id", property = "accountId"),
        @Result(column = "n_message_type", property = "messageType"),
        @Result(column = "n_device_type", property = "deviceType"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "c_sub_app_id", property = "subAppId")
})
public interface MiddlewareMessageAccountDao {
    // The VALUES lists in save and saveBatch follow this exact order, with n_create_time before
    // n_device_type, so editing it means editing both lists; the trailing space keeps the text
    // apart from FROM.
    public static final String COLUMNS = "c_context, n_read_flag, n_read_time, c_object_id, n_id, c_message_id, c_company_id, c_app_id, c_account_id," +
            "n_message_type, n_create_time, n_device_type, c_sub_app_id ";
    /**
     * 添加对象
     * @param messageAccount 添加的对象
     * @return
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.context, :1.readFlag, :1.readTime, :1.objectId, :1.id, :1.messageId, :1.companyId, :1.appId, :1.accountId,:1.messageType,  :1.createTime, :1.deviceType, :1.subAppId)")
    long save(MiddlewareMessageAccount messageAccount);

    /**
     * 批量添加对象
     * @param messageAccounts 批量添加的对象
     * @return
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.context, :1.readFlag, :1.readTime, :1.objectId, :1.id, :1.messageId, :1.companyId, :1.appId, :1.accountId,:1.messageType,  :1.createTime , :1.deviceType, :1.subAppId)")
    int[] saveBatch(Collection<MiddlewareMessageAccount> messageAccounts);

    /**
     * 更新对象
     * @param messageAccount 更新的对象
     */
    @SQL("UPDATE #table SET c_context = :context, n_read_flag = :readFlag, n_read_time = :readTime, c_object_id = :objectId, n_id = :id, c_message_id = :messageId, c_company_id = :companyId, " +
            "c_app_id = :appId, c_account_id = :accountId, n_create_time = :createTime, n_message_type = :messageType, c_sub_app_id = :subAppId " +
            " WHERE n_id = :id")
    void update(MiddlewareMessageAccount messageAccount);

    /**
     * 根据主键查询对象
     * @param id 主键
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    MiddlewareMessageAccount get(Long id);

    /**
     * 查询用户对象
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<MiddlewareMessageAccount> list();

    /**
     * 删除用户对象
     * @param id 删除的主键
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    // Returns the count rows older than id, newest first, for one account, message type and
    // device; when companyId is null the company condition and its AND are dropped. Example: id
    // 500 and count 10 yields up to ten rows with ids 499 downward.
    @Results({
            @Result(column = "c_context", property = "context"),
            @Result(column = "n_read_flag", property = "readFlag"),
            @Result(column = "c_object_id", property = "objectId"),
            @Result(column = "n_id", property = "id"),
            @Result(column = "c_account_id", property = "accountId"),
            @Result(column = "n_create_time", property = "createTime")
    })
    @SQL("SELECT n_id, c_context, n_read_flag,  c_object_id, c_account_id, n_create_time FROM #table WHERE #if(:1 != null) c_company_id = :1 AND #end  c_account_id=:2 AND n_message_type =:3 AND n_id < :4 AND n_device_type=:6 ORDER BY n_id DESC Limit 0,:5")
    public List<MessageAccount> queryMessageAccount(Long companyId, Long accountId, Integer messageType, Long id, Integer count, String deviceType);
    // Returns every row newer than id, with no ORDER BY or limit, so the order follows the
    // database and the result can be large.
    @Results({
            @Result(column = "c_context", property = "context"),
            @Result(column = "n_read_flag", property = "readFlag"),
            @Result(column = "c_object_id", property = "objectId"),
            @Result(column = "n_id", property = "id"),
            @Result(column = "c_account_id", property = "accountId"),
            @Result(column = "n_create_time", property = "createTime")
    })
    @SQL("SELECT n_id, c_context, n_read_flag,  c_object_id, c_account_id, n_create_time FROM #table WHERE #if(:1 != null) c_company_id = :1 AND #end  c_account_id=:2 AND n_message_type =:3 AND n_id > :4 AND n_device_type=:5 ")
    public List<MessageAccount> queryMessageAccount(Long companyId, Long accountId, Integer messageType, Long id, String deviceType);
    // Fetches the latest count rows without a cursor, for loading the first page; the parameter
    // positions differ from the other overloads, deviceType being :5 here.
    @Results({
            @Result(column = "c_context", property = "context"),
            @Result(column = "n_read_flag", property = "readFlag"),
            @Result(column = "c_object_id", property = "objectId"),
            @Result(column = "n_id", property = "id"),
            @Result(column = "c_account_id", property = "accountId"),
            @Result(column = "n_create_time", property = "createTime")
    })
    @SQL("SELECT n_id , c_context, n_read_flag,  c_object_id, c_account_id, n_create_time FROM #table WHERE #if(:1 != null) c_company_id = :1 AND #end  c_account_id=:2 AND n_message_type =:3 AND n_device_type=:5  ORDER BY n_id DESC Limit 0,:4 ")
    public List<MessageAccount> queryMessageAccount(Long companyId, Long aid, Integer typeId, Integer count, String deviceType);
}
