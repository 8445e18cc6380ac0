/*
 * Integration tests that call the MX server through MxsClient. init loads
 * detachedConf/dependence.properties, builds an RpcStubPoolConfig from the rpcstub.pool keys and
 * initialises the client with the configured host, port, mode and socket timeout. Each remote test
 * calls init first, makes one call with fixed ids, asserts the result is non-null and prints it;
 * some also print the elapsed time. The last test needs no server and only prints a new
 * GroupBean's default fields.
 */
package com.ralvalor.mx.mxs.thrift.client;

import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.config.ConfigKeys;
import com.ralvalor.imserver.rpcstubpool.RpcStubPoolConfig;
import com.ralvalor.mx.mxs.thrift.datatype.DeviceInfo;
import com.ralvalor.mx.mxs.thrift.datatype.GroupBean;
import com.ralvalor.mx.mxs.thrift.datatype.GroupInfo;
import com.ralvalor.mx.mxs.thrift.datatype.ResultBean;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class MxsClientTest  {

    //默认的配置文件存放路径
    private static final String CONFIG_FILE_PAHT = "detachedConf/dependence.properties";

    /**
     * Set by loadcfg. Every getter in init reads it, so loadcfg must run before them.
     */
    Config cfg = null;
    RpcStubPoolConfig rpcStubPoolConfig = null;

    public void loadcfg(){
        cfg = new Config();
        // The test fails here if the properties file cannot be loaded.
        Assert.assertTrue(cfg.loadConfig(CONFIG_FILE_PAHT));
    }

    public void init(){
        loadcfg();
        int idMode = cfg.getInt("idMode");

        int maxActive = cfg.getInt("rpcstub.pool.maxActive");
        int maxIdle = cfg.getInt("rpcstub.pool.maxIdle");
        int maxWait = cfg.getInt("rpcstub.pool.maxwait");
        // The value is read as an int and widened to long, so the configured value must fit in an
        // int.
        long minEvictableIdleTimeMillis = cfg.getInt("rpcstub.pool.minEvictableIdleTimeMillis");
        int socketTimeout = cfg.getInt("rpcstub.pool.Thrift.socketTimeout");
        // These flags are stored as integers, and only the value 1 enables them. For example, 0 or
        // 2 both give false.
        boolean bTestWhileIdle = (cfg.getInt("rpcstub.pool.testWhileIdle") == 1 ? true : false);
        boolean bValidateObjOnBorrow = (cfg.getInt("rpcstub.pool.ValidateObjOnBorrow") == 1 ? true : false);
        boolean bValidateObjOnReturn = (cfg.getInt("rpcstub.pool.ValidateObjOnReturn") == 1 ? true : false);


        RpcStubPoolConfig rpcStubPoolConfig = new RpcStubPoolConfig();
        rpcStubPoolConfig.setMaxActive(maxActive);
        rpcStubPoolConfig.setMaxIdle(maxIdle);
        rpcStubPoolConfig.setMaxWait(maxWait);
        rpcStubPoolConfig.setTestWhileIdle(bTestWhileIdle);
        rpcStubPoolConfig.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
        rpcStubPoolConfig.setTestOnBorrow(bValidateObjOnBorrow);
        rpcStubPoolConfig.setTestOnReturn(bValidateObjOnReturn);

        String mxsHost = cfg.getString(ConfigKeys.MXS_HOST);
        int mxsPort = cfg.getInt(ConfigKeys.MXS_PORT);
        int mxsMode = cfg.getInt(ConfigKeys.MXS_MODE);

        // The test fails if the client cannot be initialised. Every remote test calls init, so
        // this runs again before each of them.
        Assert.assertTrue(MxsClient.getInstance().init(DefaultValues.LOG_INDEX_TEST, mxsHost, mxsPort, mxsMode, socketTimeout, rpcStubPoolConfig, false));

    }

    @Test
    public void test_checkReceiverStatus(){

        init();

        // The wall-clock time around the single remote call is printed in milliseconds. For
        // example, bef=1000 and aft=1042 print "cost time is 42".
        long bef = System.currentTimeMillis();
        ResultBean resultBean = MxsClient.getInstance().checkReceiverStatus(DefaultValues.LOG_INDEX_TEST,"789007","829883");
        long aft = System.currentTimeMillis();
        System.out.println("cost time is " + (aft - bef));
        Assert.assertTrue(resultBean != null);
        System.out.println(resultBean.toString());

    }

    @Test
    public void test_getDeviceListByAccount() {
        init();

        long bef = System.currentTimeMillis();
        // Whether the list is empty depends on the data stored on the server. The assertion only
        // rejects null.
        List<DeviceInfo> deviceInfos = MxsClient.getInstance().getDeviceListByAccount(DefaultValues.LOG_INDEX_TEST,"314397");
        long aft = System.currentTimeMillis();
        System.out.println("cost time is " + (aft - bef));
        Assert.assertTrue(deviceInfos != null);
        System.out.println(deviceInfos.toString());
    }

    @Test
    public void test_getGroupInfo(){
        init();

        GroupBean groupBean = MxsClient.getInstance().getGroupInfo(DefaultValues.LOG_INDEX_TEST,"382549","194903");
        Assert.assertTrue(groupBean != null);
        System.out.println(groupBean.toString());

    }

    @Test
    public void test_getGroupInfoAndVerifyAccount() {
        init();

        // Only the result code is printed, not the whole object.
        GroupInfo groupInfo = MxsClient.getInstance().getGroupInfoAndVerifyAccount(DefaultValues.LOG_INDEX_TEST,"5376816","543750");
        Assert.assertTrue(groupInfo != null);
        System.out.println(groupInfo.getCode());
    }

    @Test
    public void test_getGroupInfoBySys() {
        init();

        GroupBean groupBean = MxsClient.getInstance().getGroupInfoBySys(DefaultValues.LOG_INDEX_TEST,"150558");
        Assert.assertTrue(groupBean != null);
        System.out.println(groupBean.toString());

    }


    @Test
    public void test_echo() {
        init();

        String echoStr = MxsClient.getInstance().echo(DefaultValues.LOG_INDEX_TEST, "Hello MX");
        // The value is printed before the assertion, so a null result prints "null" and then
        // fails.
        System.out.println(echoStr);
        Assert.assertTrue(echoStr != null);
    }
    @Test
    public void test(){
        GroupBean bean = new GroupBean();
        System.out.println("code: " + bean.code);
        System.out.println("msg: " + bean.message);
        System.out.println("members: " + bean.members);
    }
}
