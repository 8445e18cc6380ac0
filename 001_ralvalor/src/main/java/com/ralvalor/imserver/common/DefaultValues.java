/*
 * Shared constants for the IM server: log indexes, thread and server-mode settings, lock and Redis
 * key pieces, JSON key names, message type bit flags, result codes and push modes. Values are
 * grouped by use, and several groups reuse the same number with a different meaning, so a value
 * only means something next to the group it came from. Many fields are static but not final, so
 * they can be reassigned at run time.
 */
package com.ralvalor.imserver.common;

public class DefaultValues {
    public static final String CHARSET = "UTF-8";
    public static final int METRICS_LOGGAP = 10000; 
    public static final long MQ_SEND_TIMEOUT = 1500;

    /**
     * Log index values; the ldx argument of the Utils helpers is printed as lid in their warnings.
     * TEST and JMX are negative, so they stay apart from INIT and START.
     */
    public static long LOG_INDEX_INIT = 0L;
    public static long LOG_INDEX_START = 1L;
    public static long LOG_INDEX_TEST = -1L;
    public static long LOG_INDEX_JMX = -100L;
    /**
     * Defaults of 10 listener and 50 worker threads; the SERVER_MODE values 1, 2 and 3 are
     * distinct selectors.
     */
    public static int THRIFT_THREAD_NUM_LISTENER = 10;
    public static int THRIFT_THREAD_NUM_WORKER = 50;
    public static int SERVER_MODE_THREAD_POOL = 1;
    public static int SERVER_MODE_NONBLOCK = 2;
    public static int SERVER_MODE_THREADEDSELECTOR = 3;
    
    /**
     * Negative sentinels, so none equals a non-negative id. ACK_SEND_OK is -2, the same number as
     * GROUP_STATE below, so a -2 must be read in its own context.
     */
    public static long ID_ERROR = -1L;
    public static long ACK_SEND_OK = -2L;
    public static long ACK_SEND_FAIL = -3L;
    public static int GROUP_MXA_SIZE = 100;
    public static long PS_DEFAULT_EXP = 2592000;
    /**
     * Node change marks: 1 added, -1 deleted, 0 unchanged.
     */
    public static int CONFIG_NODE_STATE_ADD = 1;
    public static int CONFIG_NODE_STATE_DEL = -1;
    public static int CONFIG_NODE_STATE_NORMAL = 0;

    public static String SELF_NAME = "IMServer";

    public static final String  SUFFIX_LOCK = ".lock";
    public static final String  PREFIX_MSG = "ims.";
    public static final String  SUFFIX_MSG_SORT = ".z";
    public static final String  SUFFIX_MSG_HASH = ".h";
    public static final long    SET_LOCK_SUC = 1;
    public static final long    SET_LOCK_FAIL = 0;
    public static final String  IN_USE = "1";
    public static final long    WAIT_KEY_MAX_TIME = 100;
    public static final int     SLEEP_INTERVAL = 10;
    /**锁的自动过期时间**/
    public static final int     KEY_LOCK_EXPIRED = 10;
    /**
     * As start and stop of a Redis range command, 0 and -1 mean first through last element, so
     * together they select a whole collection.
     */
    public static final int     SET_RANGE_START = 0;
    public static final int     SET_RANGE_END = -1;

    public static final String TYPE_MESSAGE_ID = "messageId"; // 消息ID key
    public static final String ZKROOT_IMSERVER_PRE = "/imserver";
    public static final String DIR_FLAG = "/";
    /**
     * ZK_USE and REDUCE_USE are the strings "1" and "0", not ints, so compare them with equals.
     */
    public static final String ZK_USE = "1";
    public static final String REDUCE_USE = "0";
    public static final int MAX_WAIT = 3000;
    public static final int MAX_ACTIVE = 500;
    public static final int MAX_IDLE = 60000;
    /**
     * Seconds times MillisPerSecond gives milliseconds, e.g. 3 * 1000 = 3000.
     */
    public static final int MillisPerSecond = 1000;
    public static final int REDIS_DB_NUM = 0;          //redis 单机模式时的db编号
    
    /**
     * These values are short names, not script digests; a Redis script SHA1 digest is a
     * 40-character hex string.
     */
    public static final String  ADD_LUA_SHA = "add_sha";
    public static final String  ADD_MSGS_LUA_SHA = "add_msgs_sha";
    public static final String DEL_LUA_SHA = "del_sha";
    public static final String  EXPEL_LUA_SHA = "expel_sha";
    public static final String  GET_LUA_ID_SHA = "get_id_sha";
    public static final String  GET_LUA_START_SHA = "get_start_sha";
    public static final String UPDATE_LUA_MSG_STATE_SHA = "update_msg_state_sha";
    public static final String  GET_LUA_MSG_LEN_SHA = "get_msg_len_sha";

    // rpc应答消息体
    public static final String ERR_CODE = "res";
    /**
     * ERR_CODE "res" and ERR_DESC "errdesc" are keys; ERR_SUCC, ERR_FAIL and ERR_INVAD_PARAM are
     * values placed under them.
     */
    public static final String ERR_DESC = "errdesc";
    public static final String ERR_FAIL = "fail";
    public static final String ERR_SUCC = "success";
    public static final String ERR_INVAD_PARAM = "invalid parameter";

    // 消息ack处理标志
    public static final int RPC_BACK = 2;
    /**
     * RPC_BACK (2) and RPC_THROUGH_NO_CACHE (4) are separate bits, so both fit in one flag value
     * (6); DEV_CHG and DEV_UNCHG are a plain 1/0 pair instead.
     */
    public static final int RPC_THROUGH_NO_CACHE = 4; 
    public static final int DEV_CHG = 1;
    public static final int DEV_UNCHG = 0;

    public static final String LOG_USER = "user";
    public static final String LOG_DEV = "device";
    public static final String LOG_ERR_CODE = "errcode";
    /**
     * LOG_ERR_SUCC has the same text as ERR_SUCC, "success".
     */
    public static final String LOG_ERR_SUCC = "success";
    public static final String LOG_ERR_DEV_CHG = "chg";
    public static final String LOG_ERR_CODE_LAST_DEV = "lastdev";

    // rpc json key
    public static final String JSONRPC_MSG = "message";
    /**
     * CURRENT_SVR_TIME and SST below are the same key, "sst".
     */
    public static final String CURRENT_SVR_TIME = "sst";
    public static final String FLAG_ID = "flagid";  

    // ext确认拓展字段key
    public static final String EXT_KEY = "ext";
    
    //扩展字段扩展信息
    public static final String EXT_DETAIL = "imdt";

    // msg json key
    public static final String FI = "fi";
    /**
     * These strings are the exact JSON field names, so changing a value changes which field is
     * read or written wherever it is used.
     */
    public static final String FST = "fst";
    public static final String I = "i";
    public static final String LC = "lc";
    public static final String RST = "rst";
    public static final String SST = "sst";
    public static final String T = "t";
    public static final String TO = "to";
    public static final String C = "c";
    public static final String STAT = "stat";
    public static final String MSGID_STAT = "msgid";
    public static final String CONTENT_KEY = "content";
    /**
     * IM_STAT_VALUE 16 equals MSG_TYPE_STATE (0x10), and IM_GSTAT_VALUE 20 equals MSG_TYPE_GROUP |
     * MSG_TYPE_STATE (0x04 | 0x10 = 0x14).
     */
    public static final int IM_STAT_VALUE = 16;
    public static final int IM_GSTAT_VALUE = 20;
    public static final int IM_BATCH_LIMIT_NUM =50;            //限制用户的操作消息数量

    // mq监听队列消息类型
    public static final int MSG_MIN_STAT = 0;
    /**
     * MSG_MIN_STAT 0 to MSG_MAX_STAT 5 spans the same range as MsgState, from MSG_STATE_FAIL to
     * MSG_STATE_RECALL.
     */
    public static final int MSG_MAX_STAT = 5;
    /**
     * Each type is one bit, so types combine with | and are tested with &; no constant here uses
     * 0x40. For example 0x04 | 0x80 = 0x84 is MSG_TYPE_GROUP_RECALL, and (0x84 & MSG_TYPE_RECALL)
     * != 0.
     */
    public static final int MSG_TYPE_TEXT = 0x01;           //文本消息
    public static final int MSG_TYPE_FILE = 0x02;           //文件消息
    public static final int MSG_TYPE_GROUP = 0x04;          //群消息
    public static final int MSG_TYPE_FLUSH = 0x08;          //群主消息
    public static final int MSG_TYPE_STATE = 0x10;          //指令消息
    public static final int MSG_TYPE_SYS = 0x20;            //点对点消息
    public static final int MSG_TYPE_RECALL = 0x80;         //撤回消息
    public static final int MSG_TYPE_AT = 0x100;            //@消息
    public static final int MSG_TYPE_CS = 0x200;            //在线客服消息
    public static final int MSG_TYPE_SUBSCRIBE = 0x400;     //公众号消息
    public static final int MSG_TYPE_GROUP_NOTICE = 0x800;     //群通知消息
    public static final int MSG_TYPE_GROUP_RECEIPT = 0x1000;      //群回执消息
    public static final int MSG_TYPE_ENCRYPT = 0x2000;     //加密消息
    /**
     * 0x0FFF sets every bit from 0x001 to 0x800, so it covers MSG_TYPE_GROUP_NOTICE but not
     * GROUP_RECEIPT (0x1000) or ENCRYPT (0x2000).
     */
    public static final int MSG_TYPE_VERIFY = 0x0FFF;       //校验统计值

    public static final int MSG_TYPE_GROUP_STAT = MSG_TYPE_GROUP | MSG_TYPE_STATE;
    public static final int MSG_TYPE_GROUP_RECALL = MSG_TYPE_GROUP | MSG_TYPE_RECALL;


    public static final int MSGBEAN_DEFAULT_INT =-1;        //MSG_BEAN 默认值
    //redis error defined
    //failed for insert redis pipeline  
    public static final long INS_REDIS_ERROR = -1;          
    
    /**
     * The int UPDATE_MSG_STATE codes below number the same cases differently (not found is -4 here
     * but -2 there, no right is -5 here but -3 there), so the two sets must not be mixed.
     */
    public static final long GROUP_STATE = -2;              //群已经解散或群消息已删除或用户已离群返回码
    public static final long UPDATED_STATE = -3;            //消息已经更新
    public static final long NOTFIND_STATE = -4;            //离线消息不存在
    public static final long NOTRIGTH_STATE = -5;            //消息更新权限出错

    // 消息来源
    public static final String JMX_CALLER = "JMX";
    public static final String RPC_CALLER = "IMS";

    // 消息结果统一返回值
    public static final long RESULTBEAN_OK = 0x01;
    //群操作成功返回值
    public static final long GROUPBEAN_OK = 0x01;
 
    // thrift
    public static long THRIFT_MAX_READ_BUF = 16384 * 1000;
    /**
     * The app id "atp" here has the same text as SYSTEM_PUSH_FLAG.
     */
    public static final String TOPICK_PREFIX = "xdja/d/";
    public static final String TOPIC_APP_ID = "atp";
    public static final String TOPIC_PC = "/pc";
    public static final String TOPIC_ANDROID = "/ad";
    public static final String TOPICK_SUFFIX = "/im";

    /**
     * Negative values are failures, 0 already updated, 1 done, and 2 the boundary above them.
     */
    public static final int UPDATE_MSG_STATE_NORIGHT= -3;
    public static final int UPDATE_MSG_STATE_NOTFIND = -2;            //离线消息不存在
    public static final int UPDATE_MSG_STATE_FAIL = -1;            //离线消息更新失败
    public static final int UPDATE_MSG_STATE_UPDATED = 0;          //消息已经更新
    public static final int UPDATE_MSG_STATE_DONE = 1;             //更新完成
    public static final int UPDATE_MSG_STATE_OVER = 2;             //分界






    //zookeeper返回值
    public static int ZK_ADD_FAIL = 0;
    public static int ZK_ADD_ROOT = 1;
    public static int ZK_ADD_SUC = 2;
     
    public static final String DEFAULT_MQ_EXCHANGE = "SC_EXCHANGE"; 

    /**
     * 群成员是否检查好友标志
     */
    public static final String CHECKFRI = "checkFri";
    /*
     * 设置为is_black和oa的消息无需检查好友
     */
    public static int NEEDCHECKFRI = 1; 
    public static int UNNEEDCHECKFRI = 0;
    /**
     * OA_MESSAGE and CUSTOMER_MESSAGE are both 0, so a 0 cannot tell them apart.
     */
    public static int ATP_MESSAGE = 1;
    public static int OA_MESSAGE = 0;
    public static int POLICE_MESSAGE = 2;
    public static int CUSTOMER_MESSAGE = 0;

    /**
     * A string, so compare with equals, not numerically.
     */
    public static final String CS_ACCOUNT = "10000";
    //可以接收的消息最大长度
    public static final  int MAX_MSG_LENGTH = 65535;

    /*
     * ks_push  与 ks_push_toApp接口
     */
    public static final int PUSH_DEVICE_AND_ACCOUNT = 0;    
                                                          
    /**
     * 0 covers device and account together, 1 device only, 2 account only.
     */
    public static final int PUSH_DEVICE = 1;                

    public static final int PUSH_ACCOUNT = 2; 
    
    //oa消息的appID标志 
    public static final String OA_APPID = "oa";

    public static final String SYSTEM_PUSH_FLAG = "atp";

}
