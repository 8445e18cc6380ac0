/*
 * Reads and updates per-account message rows in the eoa database; Mango builds each method's
 * implementation from its @SQL text, binding :N to the Nth parameter and keeping #if blocks only
 * when their condition holds. query and queryUnReadCount share one filter set, so a page and its
 * count use the same type, read-flag, cursor, app and device rules. The update methods change only
 * read-flag columns, and every statement is scoped to one account.
 */
package com.ralvalor.eoa.mc.dao;

import com.ralvalor.eoa.messagecenter.bean.MessageBean;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa")
public interface IMessageCenterDao {
    /**
     * Each row joins an account row to its message row by message id. Example: messageType 5,
     * readFlag 2, messageId 0, appId 0, count 20 keeps types 0 to 4 plus type 10, skips read flag
     * -1, adds no read-flag, cursor or app filter, and returns the 20 highest ids first. Passing
     * the smallest id already seen as messageId fetches the next older page.
     */
    @SQL("SELECT m.n_id id, m.c_message_id messageId,  t.c_sender_name senderName,  t.c_app_id appId,  t.c_app_name appName " +
            ", t.c_sub_app_id subAppId " +
            ",  t.c_sender_id senderId,  t.c_context content,  t.c_ext_json extJson,   t.n_create_time createTime,  m.n_read_flag readFlag,  m.n_message_type messageType " +
            " FROM t_middleware_message_account m LEFT JOIN t_middleware_message t" +
            " ON m.c_message_id = t.n_id " +
            " WHERE m.c_account_id = :1 AND (m.n_message_type <:2 OR m.n_message_type = 10) " + //查询消息类型小于该类型或者消息类型等于10
            " AND m.n_message_type > -1 AND n_read_flag <>-1 " +
            " #if(:3 != 2 )AND m.n_read_flag = :3  #end " +
            " #if(:4 !=0) and m.n_id <:4 #end " +
            " #if(:5 !=0) AND m.c_app_id =:5 #end " +
            " #if(:7 !=0) AND m.n_device_type =:7 #end " +
            "ORDER BY m.n_id desc LIMIT 0 ,:6 ")
    List<MessageBean> query(Long accountId, Integer messageType, int readFlag, Long messageId, long appId, Integer count, String deviceType);

    /**
     * Applies the same filters as query, except that it has no clause excluding read flag -1.
     */
    @SQL("SELECT COUNT(m.n_id)  FROM t_middleware_message_account m LEFT JOIN t_middleware_message t" +
            " ON m.c_message_id = t.n_id " +
            " WHERE m.c_account_id = :1 AND (m.n_message_type <:2 OR m.n_message_type = 10) " + //查询消息类型小于该类型或者消息类型等于10
            " AND m.n_message_type > -1 " +
            " #if(:3 != 2 )AND m.n_read_flag = :3  #end" +
            " #if(:4 !=0) and m.n_id <:4 #end " +
            " #if(:5 !=0) AND m.c_app_id =:5 #end " +
            " #if(:7 !=0) AND m.n_device_type =:7 #end " +
            "ORDER BY m.n_id desc LIMIT 0 ,:6 ")
    long queryUnReadCount(Long accountId, Integer messageType, int readFlag, Long messageId, long appId, Integer count, String deviceType);

    /**
     * Writes the given flag into the read-flag column of the listed messages; query skips rows
     * whose flag is -1.
     */
    @SQL("UPDATE t_middleware_message_account t " +
            " SET t.n_read_flag =:1 WHERE t.c_account_id=:2 AND t.c_message_id in(:3)")
    public void delMsg(int flag, long accountId, List<Long> ids);

    /**
     * Sets the read flag and read time together, and only for the listed message ids of this
     * account.
     */
    @SQL("UPDATE t_middleware_message_account t " +
            " SET t.n_read_flag =:1, n_read_time =:4 WHERE t.c_account_id=:2 AND t.c_message_id in(:3)")
    public void updateRead(int flag, long accountId, List<Long> ids, long updateTime);

    /**
     * Marks every row of the account whose read flag is 0; rows already carrying another flag keep
     * their flag and read time.
     */
    @SQL("UPDATE t_middleware_message_account t " +
            " SET t.n_read_flag =:1, n_read_time =:3 WHERE  t.n_read_flag =0 AND t.c_account_id=:2")
    public void updateRead(int flag, long accountId, long updateTime);
}
