/*
 * Records one row per delivery attempt of a message to an account, holding the channel, the push
 * id used and a send flag. The class-level @Results maps columns to MiddlewareMessageSendLog
 * properties for get and list, and COLUMNS fixes the column order that the insert statements
 * follow.
 */
package com.ralvalor.eoa.mc.dao;

import com.ralvalor.eoa.mc.bean.MiddlewareMessageSendLog;

import java.util.Collection;
import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * 信息发送结果表
 */
@DB(name = "eoa", table = "t_middleware_message_send_log" )
@Results({
    // Reads depend on this mapping, since the columns are snake_case and do not match the property
    // names.
    @Result(column = "n_id", property = "id"),
    @Result(column = "c_message_id", property = "messageId"),
    @Result(column = "c_company_id", property = "companyId"),
    @Result(column = "c_app_id", property = "appId"),
    @Result(column = "c_account_id", property = "accountId"),
    @Result(column = "n_send_channel", property = "sendChannel"),
    @Result(column = "c_account_push_id", property = "accountPushId"),
    @Result(column = "n_send_flag", property = "sendFlag"),
    @Result(column = "n_message_type", property = "messageType"),
    @Result(column = "n_device_type", property = "deviceType"),
    @Result(column = "n_create_time", property = "createTime")
})
public interface MiddlewareMessageSendLogDao {
    // The VALUES lists in save and saveBatch follow this order, so a new column goes into the
    // string and both lists at the same position; update sets columns by name, and n_device_type
    // is the only one in this list it leaves unchanged.
    public static final String COLUMNS = "n_id, c_message_id, c_company_id, c_app_id, c_account_id, n_send_channel, c_account_push_id, n_send_flag," +
            "n_message_type, n_create_time, n_device_type";
    /**
     * 添加对象
     * @param sendLog 添加的对象
     * @return
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.id, :1.messageId, :1.companyId, :1.appId, :1.accountId, :1.sendChannel, :1.accountPushId, :1.sendFlag," +
            " :1.messageType, :1.createTime, :1.deviceType)")
    long save(MiddlewareMessageSendLog sendLog);

    /**
     * 批量添加对象
     * @param sendLogs 批量添加的对象
     * @return
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:1.id, :1.messageId, :1.companyId, :1.appId, :1.accountId, :1.sendChannel, :1.accountPushId, :1.sendFlag," +
            ":1.messageType,  :1.createTime, :1.deviceType)")
    int[] saveBatch(Collection<MiddlewareMessageSendLog> sendLogs);

    /**
     * 更新对象
     * @param sendLog 更新的对象
     */
    @SQL("UPDATE #table SET n_id = :id, c_message_id = :messageId, c_company_id = :companyId, c_app_id = :appId, c_account_id = :accountId, " +
            "n_send_channel = :sendChannel, c_account_push_id = :accountPushId, n_send_flag = :sendFlag, n_create_time = :createTime, n_message_type = :messageType " +
            "WHERE n_id = :id")
    void update(MiddlewareMessageSendLog sendLog);

    /**
     * 根据主键查询对象
     * @param id 主键
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    MiddlewareMessageSendLog get(Long id);

    /**
     * 查询全部对象
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<MiddlewareMessageSendLog> list();

    /**
     * 删除对象
     * @param id 删除的主键
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);
}
