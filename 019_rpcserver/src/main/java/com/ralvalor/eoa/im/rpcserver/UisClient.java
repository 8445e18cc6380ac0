/*
 * Connects to the user account service at startup and offers import, delete and echo of
 * third-party accounts. init runs once after construction. Only when IM_OPEN_FLAG is exactly 1
 * does it open the client, then it verifies the client with an echo round trip and exits the
 * process if either step fails. The container calls shutDown before destruction, and it closes the
 * client under the same flag check. The other methods use uisClient directly and read the account
 * type from UIS_THIRD_TYPE, defaulting to "oa".
 */
package com.ralvalor.eoa.im.rpcserver;

import com.ralvalor.atp.uic.start.UserInformationClient;
import com.ralvalor.eoa.im.conf.ConfigLoadIM;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/*
 * 与用户账户服务通信
 */
@Component
public class UisClient {
    private static Logger logger = LoggerFactory.getLogger(UisClient.class);

    private static final String UIS_THRIFT_HOST = "UIS_THRIFT_HOST";
    private static final String UIS_THRIFT_PORT = "UIS_THRIFT_PORT";
    private static final String UIS_THRIFT_TIMEOUT = "UIS_THRIFT_TIMEOUT";
    private static final String UIS_THIRD_TYPE = "UIS_THIRD_TYPE";
    private static final String IM_OPEN_FLAG = "IM_OPEN_FLAG";

    /**
     * 请求ID
     */
    private long reqId = -1;

    /**
     * 用户信息系统客户端
     */
    UserInformationClient uisClient = null;


    @PostConstruct
    public boolean init() {
        String logFlag = " UisClient.init";

        //IM的开关
        int imOpenFlag = ConfigLoadIM.getIntValue(IM_OPEN_FLAG);

        // Any value other than 1, including 0, skips all setup and only logs a warning.
        if (1 == imOpenFlag) {
            String thriftHost = ConfigLoadIM.getStringValue(UIS_THRIFT_HOST);
            int uisThriftPort = ConfigLoadIM.getIntValue(UIS_THRIFT_PORT);
            int uisThriftTimeout = ConfigLoadIM.getIntValue(UIS_THRIFT_TIMEOUT);
            /** 初始化用户信息系统客户端 **/
            logger.debug("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", reqId, logFlag, thriftHost, uisThriftPort);

            //----------------------------------------------------------------------------
            // 初始化UIS客户端
            //----------------------------------------------------------------------------
            uisClient = new UserInformationClient(thriftHost, uisThriftPort, uisThriftTimeout);
            // A failed start ends the process with status 1.
            if (!uisClient.init(reqId)) {
                logger.error("初始化IM账户服务出现异常");
                System.exit(1);
                return false;
            }

            //----------------------------------------------------------------------------
            // 回显测试，判断UIS客户端是否存活
            //----------------------------------------------------------------------------
            try {
                // The service must return exactly "echo"; any other reply, including null, counts
                // as failure.
                String strRe = echo("echo");
                if ("echo".equals(strRe)) {
                    logger.debug("-------------------------IM模块初始化成功-------------------------");
                } else {
                    logger.error("初始化IM账户服务出现异常");
                    System.exit(1);
                    return false;
                }
            } catch (Exception e) {
                // An exception during the check is handled like a failed check.
                logger.error("初始化IM账户服务出现异常", e);
                System.exit(1);
                return false;
            }
        } else {
            logger.warn("-----------------------IM开关关闭、IM模块不能使用-----------------------");
        }
        return true;
    }

    @PreDestroy
    public void shutDown() {
        int imOpenFlag = ConfigLoadIM.getIntValue(IM_OPEN_FLAG);

        // Checks the flag again so that shutDown skips a client that init never created.
        if (1 == imOpenFlag) {
            uisClient.shutDown(reqId);
        }
    }

    /**
     * 批量导入第三方应用账户到IM
     *
     * @param thirdaccounts 应用用户账户
     */
    public Map<String, String> importThirdPartyAccount(List<String> thirdaccounts) {
        String logFlag = " UisClient.importThirdPartyAccount";
        String thirdType = ConfigLoadIM.getStringValue(UIS_THIRD_TYPE, "oa");
        Map<String, String> res = uisClient.importThirdPartyAccount(reqId, "importThirdPartyAccount", thirdaccounts, thirdType);
        // A null map and an empty map both come back as null, so callers cannot tell an empty
        // reply from no reply.
        if (res != null && !res.isEmpty()) {
            logger.info("[lid:{}][{}] result: {}", reqId, logFlag, res);
            return res;
        } else {
            logger.warn("[lid:{}][{}] importThirdPartyAccount failed!", reqId, logFlag);
            return null;
        }
    }

    /**
     * 批量删除第三方用户账户
     *
     * @param thirdaccounts 应用用户
     * @return 服务返回的账号列表
     */
    public List<String> delThirdAccount(List<String> thirdaccounts) {
        String logFlag = " UisClient.delThirdAccount";
        String thirdType = ConfigLoadIM.getStringValue(UIS_THIRD_TYPE, "oa");
        // The reply is logged and returned as it is, null included, without any check.
        List<String> res = uisClient.deleteThirdPartyAccount(reqId, "delThirdAccount", thirdaccounts, thirdType);
        logger.info("[lid:{}][{}] result:{}", reqId, logFlag, res);
        return res;
    }


    /**
     * 回显测试服务
     *
     * @param strSrc 待回显的字符串
     * @return 服务回显的字符串
     */
    public String echo(String strSrc) {
        String logFlag = " UisClient.echo";
        String thirdType = ConfigLoadIM.getStringValue(UIS_THIRD_TYPE, "oa");
        // Passes the account type along with the string. init relies on this method for its
        // startup check, so changing what it returns affects whether the process starts.
        String strRe = uisClient.echo(reqId, thirdType, strSrc);
        logger.info("[lid:{}][{}] result:{}", reqId, logFlag, strRe);
        return strRe;
    }

}
