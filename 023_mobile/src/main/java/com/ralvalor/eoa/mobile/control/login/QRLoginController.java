/*
 * Runs the QR-code login between a PC client and a phone app using Redis hashes keyed by a
 * per-code uid. The PC calls getLoginQR to create the uid hash, then polls checkLoginQRStatus
 * while the phone calls confirmLogin to claim the code and store its account JSON. The PC then
 * calls qrLogin, which reads that JSON, issues a token, rewires push-id mappings, notifies
 * devices, marks the account online and deletes the uid keys. qrLoginOut, getLoginStatus and
 * deleteUid later clear or read the same keys, and the version-2 endpoints add company checks
 * before delegating to the version-1 methods.
 */
package com.ralvalor.eoa.mobile.control.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.exception.ChardNullException;
import com.ralvalor.eoa.exception.DeviceBindException;
import com.ralvalor.eoa.exception.QRException;
import com.ralvalor.eoa.mobile.bean.AccountMessageBean;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.bean.OnlineStatusBean;
import com.ralvalor.eoa.mobile.bean.QRStatusBean;
import com.ralvalor.eoa.mobile.utils.LoginUtils;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.pn.PnMessage;
import com.ralvalor.eoa.pn.PnNotifyBody;
import com.ralvalor.eoa.pn.PnRequest;
import com.ralvalor.eoa.sync.service.ISyncCertInfoService;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.eoa.util.UUIDUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.jfaster.mango.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * pc端生成登录二维码,app端扫描二维码后需要发送确认请求，pc端通过(com.ralvalor.eoa.mobile.control.login.QRLoginController.checkLoginQRStatus)获取扫码状态
 * <ul><b>redis 相关key</b>
 * <li>{@link QRLoginController#REDIS_QR_LOGIN_UID}--> [uidHashKey:"CONFIRM_STATUS",value:2-已确认]</li>
 * <li>{@link QRLoginController#REDIS_QR_LOGIN_UID}--> [uidHashKey:"LOGIN_VALUE",包含account({@link AccountMessageBean})和status的JSON]</li>
 * </ul>
 */
@RestController
@RequestMapping("/api/{version}/")
public class QRLoginController {
    /**
     * 二维码登录的key 用于缓存UID和登录注销信息
     */
    public static final String REDIS_QR_LOGIN_UID = "EOA_QR_LOGIN_";
    /**
     * Prefix of a second per-uid key; this class only deletes it, in qrLogin, next to the main uid
     * hash.
     */
    public static final String REDIS_QR_LOGIN_UID_TOKEN = "EOA_REDIS_QR_LOGIN_UID_";
    /**
     * 验证二维码登录的key 用于缓存登录人的上下线信息
     */
    public static final String REDIS_ONLINE_STATUS =  "EOA_REDIS_ONLINE_STATUS_";

    private Logger LOG = LoggerFactory.getLogger(getClass());
    @Autowired
    private EmployeeService employeeService;
    @Autowired
    private EmployeeAccountService employeeServiceAccountService;
    @Autowired
    private CompanyService CompanyService;
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private PushUtil pushUtil;
    @Autowired
    private LoginUtils loginUtils;
    @Autowired
    private CompanyService companyService;
    @Autowired
    private ISyncCertInfoService syncCertInfoService;
    /**
     * 从扫码人的头像地址中提取文件路径
     */
    private static final Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");

    /*************************************二维码登录***********************************************/
    //todo pc 生成登录二维码
    //QR_EXPIRE_TIME
    @RequestMapping(value = "/get/loginQR",method = RequestMethod.GET)
    @ApiVersion(1)
    public Object getLoginQR(){
        // Lifetime of the QR code; it falls back to 180 when the configuration has no
        // QR_EXPIRE_TIME, and the same number is returned to the client and used as the Redis
        // expiry.
        Long QRExpireTime= ConfigLoadSystem.getLongValue("QR_EXPIRE_TIME",180L);
                String uid = UUIDUtil.getUUID();
                // 获取当前服务器时间
                Long currentServerTime = System.currentTimeMillis();
                // The "@" in this URL template is a placeholder that is replaced by the uid when
                // the response map is built.
                String qrImage = ConfigLoadSystem.getStringValue("EOA_MOBILE_HOST") + "/qrServiceUrl?uid=@&module=qrlogin";
                if(LOG.isDebugEnabled()){
                    LOG.debug("二维码生成的相关信息uid:{},currentServerTime:{},qrExpireTime:{}",uid,currentServerTime, QRExpireTime);
                }
                Map<String,Object> qrMessageMap = new HashMap<>();
                qrMessageMap.put("currentServer",currentServerTime);
                qrMessageMap.put("uid",uid);
                qrMessageMap.put("qrImage",qrImage.replace("@",uid));
                qrMessageMap.put("qrExpireTime", QRExpireTime);
                // Creating the hash with an empty LOGIN_VALUE makes the uid key exist, so later
                // calls can tell "not scanned yet" (empty value) from "expired or unknown" (key
                // gone).
                redisUtil.HASH.hset(REDIS_QR_LOGIN_UID+uid,"LOGIN_VALUE","");
                // After this expiry the whole hash disappears, and every later call with this uid
                // fails its exists check or finds no login value.
                redisUtil.KEYS.expired(REDIS_QR_LOGIN_UID+uid, QRExpireTime);
                return qrMessageMap;
    }
    // 手机端扫码接口，已不对外提供访问
    @Deprecated
    @RequestMapping(value = "/qrScan",method = RequestMethod.GET)
    @ApiVersion(1)
    public void qrSacn(HttpServletRequest request,String uid){
        if(LOG.isDebugEnabled()){
            LOG.debug("扫描二维码之后传入的参数uid:{}",uid);
        }
        throw  new IllegalArgumentException("该接口已不对外提供访问");
    }
    // 手机端确认二维码登录并在redis添加该数据
    @RequestMapping(value = "/qr/confirmLogin",method = RequestMethod.GET)
    @ApiVersion(1)
    public void confirmLogin(HttpServletRequest request,int loginFlag,String uid){
        if(LOG.isDebugEnabled()){
            LOG.debug("Enter into confirmLogin......param  loginFlag：{},uid:{}",loginFlag,uid);
        }
        // The caller's token value is read from the "token" request attribute, so this endpoint
        // depends on that attribute being filled before it runs.
        AccountTokenValue  atv = (AccountTokenValue) request.getAttribute("token");
        // Only a token whose device type is "1" may confirm a QR login; any other value is
        // rejected before the uid is looked at.
        if(!"1".equalsIgnoreCase(atv.getDeviceType())){
            throw new IllegalArgumentException("请求非法目前不支持该终端请求");
        }
        if(StringUtils.isEmpty(uid)){
            throw new IllegalArgumentException("手机端请求参数uid为空");
        }
        // A missing hash means the code expired or was already consumed by qrLogin or deleteUid.
        if(!redisUtil.KEYS.exists(REDIS_QR_LOGIN_UID + uid)){
            throw new QRException(500, "qr_login_invalid", "二维码已失效");
        }
        // hsetnx succeeds only for the first confirmation of a uid, so a second scan of the same
        // code falls through to the "invalid" exception below instead of overwriting the first
        // account.
        if(redisUtil.HASH.hsetnx(REDIS_QR_LOGIN_UID+uid,"CONFIRM_STATUS","2")){
            if(LOG.isInfoEnabled()){
                LOG.debug("第一个扫码登录的账户进行一下操作。。。。。。。");
            }
            Employee employeeAccount = employeeService.getEmployee(atv.getId());
            if(LOG.isDebugEnabled()){
                LOG.debug("个人账户信息：{}......",JSON.toJSONString(employeeAccount));
            }
            // Only loginFlag 1 writes the account JSON; with any other flag CONFIRM_STATUS is set
            // but LOGIN_VALUE stays empty, so the PC keeps reading status 0 and later
            // confirmations are refused.
            if(loginFlag == 1){
                AccountMessageBean accountMessageBean = new AccountMessageBean();
                Map<String,Object> accountMap = new HashMap<>();
                accountMessageBean.setAccountId(atv.getId());
                accountMessageBean.setAccountLoginCode(atv.getLoginCode());
                accountMessageBean.setAccountName(atv.getName());
                if(org.apache.commons.lang3.StringUtils.isNotBlank(employeeAccount.getAvatarUrl())){
                    // The pattern captures the text between the first "=" and the next "&"; for an
                    // avatar value "a?file=g1/x.jpg&w=1" it yields "g1/x.jpg", which is appended
                    // to FILE_SERVER_URL after a slash.
                    Matcher matcher = pattern.matcher(employeeAccount.getAvatarUrl());
                    if (matcher.find()) {
                        // If the avatar has no "=...&" part, no avatar is set and the account JSON
                        // simply lacks it.
                        accountMessageBean.setAccountAvatar(ConfigLoadSystem.getStringValue("FILE_SERVER_URL") +"/"+ matcher.group(1).trim());
                    }
                }
                accountMap.put("account",accountMessageBean);
                // Status 2 is the value checkLoginQRStatus tests to decide whether to return the
                // account.
                accountMap.put("status",2);
                redisUtil.HASH.hset(REDIS_QR_LOGIN_UID+uid,"LOGIN_VALUE",JSON.toJSONString(accountMap));
            }
            // Returning here leaves CONFIRM_STATUS set, which is what blocks any later
            // confirmation of the same uid.
            return ;
        }
        if(LOG.isInfoEnabled()){
            LOG.info("二维码已失效");
        }
        // Reached when hsetnx fails, meaning another confirmation already claimed this uid.
        throw new QRException(500, "qr_login_invalid", "二维码已失效");
    }
    @RequestMapping(value = "/check/login/qrStatus", method = RequestMethod.GET)
    @ApiVersion(1)
    public QRStatusBean checkLoginQRStatus(String uid){
        QRStatusBean qrStatusBean=new QRStatusBean();
        AccountMessageBean accountMessageBean = new AccountMessageBean();
        Map<String,Object> accountMap = new HashMap<>();
        if(LOG.isDebugEnabled()){
            LOG.debug("pc端检测二维码状态时传递的参数uid:{}",uid);
        }
        if(StringUtils.isEmpty(uid)){
            throw new IllegalArgumentException("pc端请求参数uid为空");
        }
        if(!redisUtil.KEYS.exists(REDIS_QR_LOGIN_UID+uid)){
            if(LOG.isDebugEnabled()){
                LOG.debug("pc端检测二维码状已经失效");
            }
            throw new QRException(500, "qr_login_invalid", "二维码已失效");
        }


        // An empty LOGIN_VALUE is the placeholder written by getLoginQR, so this branch runs only
        // after a phone confirmed with loginFlag 1.
        if(!Strings.isEmpty(String.valueOf(redisUtil.HASH.hget(REDIS_QR_LOGIN_UID+uid,"LOGIN_VALUE")))){
            // The stored JSON is the map written by confirmLogin, with keys "account" and
            // "status".
            accountMap = JSONObject.parseObject(String.valueOf(redisUtil.HASH.hget(REDIS_QR_LOGIN_UID+uid,"LOGIN_VALUE")),Map.class);
            qrStatusBean.setStatus((Integer) accountMap.get("status"));
            if(LOG.isDebugEnabled()){
                LOG.debug("map信息为accountMap:{}",JSON.toJSONString(accountMap));
            }
            /**
             * 设置扫码登录账号并封装为accountMessageBean类型的数据返回
             */
            if(qrStatusBean.getStatus()==2){
                // The "account" entry arrives as a generic JSON object, so it is serialized again
                // and parsed into AccountMessageBean.
                accountMessageBean = JSONObject.parseObject(JSON.toJSONString(accountMap.get("account")),AccountMessageBean.class);
                /**
                 * 获取证书绑定信息，只需要传递accountLoginCode
                 */
                Map<String,Object> chipStatusMap = loginUtils.getChipStatus(accountMessageBean.getAccountLoginCode(),2,0,null);
                // Each chip field is copied only when the map returned by getChipStatus contains
                // it, so absent entries leave the bean's defaults untouched.
                if(chipStatusMap.get("chipValidateSwitch")!=null){
                    accountMessageBean.setChipValidateSwitch((Integer) chipStatusMap.get("chipValidateSwitch"));
                }
                if(chipStatusMap.get("accountHasChips")!=null){
                    accountMessageBean.setAccountHasChips((Integer) chipStatusMap.get("accountHasChips"));
                }
                if(chipStatusMap.get("autoBind")!=null){
                    accountMessageBean.setAutoBind((Integer) chipStatusMap.get("autoBind"));
                }
                if(chipStatusMap.get("timestamp")!=null){
                    accountMessageBean.setTimestamp((Long) chipStatusMap.get("timestamp"));
                }
                 qrStatusBean.setAccountMessageBean(accountMessageBean);
            }else{
                if(LOG.isDebugEnabled()){
                    LOG.debug("pc端检测二维码状态之后，返回值为空对象");
                }
            }
        }else{
            // Status 0 tells the PC that the code is still valid but nobody has confirmed it yet.
            qrStatusBean.setStatus(0);
            if(LOG.isDebugEnabled()){
                LOG.debug("还没有手机扫描二维码");
            }
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("pc端检测二维码状态之后传出的参数:{}.....",JSON.toJSON(qrStatusBean));
        }
        return qrStatusBean;
    }


    @RequestMapping(value = "/qr/login",method = RequestMethod.POST)
    @ApiVersion(1)
    public Object qrLogin(String uid,String pushId,String chipId){
        if(LOG.isDebugEnabled()){
            LOG.debug("pc端调用登录接口传递的参数uid:{},pushId:{},chipId:{}",uid,pushId,chipId);
        }
        if(StringUtils.isEmpty(uid)){
            throw new IllegalArgumentException("pc端请求参数uid为空");
        }
        Map<String,Object> accountMap = new HashMap<>();
        AccountMessageBean accountMessageBean = new AccountMessageBean();
        // The confirmed account is taken only from Redis, keyed by uid, so the PC caller needs
        // nothing but the uid to log in as the confirmed account.
        accountMap = JSONObject.parseObject(String.valueOf(redisUtil.HASH.hget(REDIS_QR_LOGIN_UID+uid,"LOGIN_VALUE")),Map.class);

        // A null map means there is no parsable login value, for example while LOGIN_VALUE is
        // still the empty placeholder from getLoginQR.
        if(accountMap==null){
            throw new QRException(500, "qr_login_invalid", "二维码已失效");

        }
        // Same re-serialize-and-parse step as in checkLoginQRStatus, turning the stored "account"
        // object into a bean.
        accountMessageBean = JSONObject.parseObject(JSON.toJSONString(accountMap.get("account")),AccountMessageBean.class);
        /**
         * 获取登录人的完整信息
         */
        EmployeeAccount ea = loginUtils.getEmployeeAccountInfo(accountMessageBean.getAccountLoginCode());
        Integer version =1;
        /**
         * 如果传递的推送标识为空，则本地生成一个
         */
        if(StringUtils.isEmpty(pushId)){
            // A fallback push id built from the account id, so the push mappings below always have
            // a value to store.
            pushId = "PC_"+ea.getId();
        }
        Map<String,Object> result  = new HashMap<>();
        // The chip check fills the shared result map, which the steps below keep extending and
        // finally return.
        result = loginUtils.checkChip(accountMessageBean.getAccountLoginCode(), "2", 1, chipId, version, result);
        /**
         * 生成TOKEN数据
         * expireMS：token的过期时间
         */
        //设置过期时间
        long expireMS = System.currentTimeMillis() + ConfigLoadSystem.getLongValue("TOKEN_EXPIRE_SECOND") * 1000;
        // The token embeds its own expiry; for example, with TOKEN_EXPIRE_SECOND 3600 the suffix
        // is the current millisecond time plus 3,600,000.
        String  token= UUIDUtil.getUUID()+"_"+ expireMS;
        //缓存需要token的部分数据
        AccountTokenValue atv = new AccountTokenValue(null, chipId, null,uid,
                null,"2", token, ea.getName(), ea.getId(), ea.getLoginCode(),
                ea.getPassword(),ea.getNickName(),ea.getCompanyId());
        // This JSON of the token value is handed to getVisitorId together with the token string.
        String tokenValue = JSON.toJSONString(atv);

        result.put("companyId",ea.getCompanyId());
        Company company = companyService.getById(ea.getCompanyId());
        if(company!=null){
            result.put("companyName",company.getName());
        }
        // Storage credentials and fdfsUrl are added only when the company has a file-server
        // record.
        CompanyFileServer companyFileServer = companyService.getByCompanyId(ea.getCompanyId());
        result.put("token",token);
        result.put("tokenExpire",expireMS);
        if(companyFileServer!=null){
            result.put("userId",companyFileServer.getUserid());
            result.put("userSecret",companyFileServer.getUsersecret());
            result.put("fdfsUrl",ConfigLoadSystem.getStringValue("FILE_SERVER_URL"));
        }
        result = loginUtils.getVisitorId(result,ea,null,token,tokenValue);
        /**
         * 更新pushId数据
         */
        String oldPushId = redisUtil.STRINGS.getSet(RedisConstants.getPushAccountPnIdKey(ea.getLoginCode(),"2"),pushId);
        EmployeeAccount employeeAccount = employeeServiceAccountService.getEmployeeAccount(accountMessageBean.getAccountLoginCode());
        // 如果pushId和以前不同，则更新数据
        employeeAccount = loginUtils.updatePushId(employeeAccount, pushId, "2",accountMessageBean.getAccountLoginCode());

        if(LOG.isDebugEnabled()){
            LOG.debug("当前登录账户老推送标识为:{},当前登录传递的推送标识为:{}",oldPushId,pushId);
        }

        // 不存在pushId
        if (StringUtils.isEmpty(oldPushId)) {
            // oldPushId came from getSet, which stored the new push id under the account key and
            // returned the previous one; when there was none, only the reverse mapping from push
            // id to account key is created.
            redisUtil.STRINGS.set(RedisConstants.getPushPnIdAccountKey(pushId),
                    RedisConstants.getPushAccountPnIdKey(ea.getLoginCode(), "2"));
        } else { // 存在pushId
            // A different previous push id means another PC device was logged in, so the new id is
            // mapped to the account and the old device receives a forced-offline message.
            if(!oldPushId.equals(pushId)) {// 不相同
                redisUtil.STRINGS.set(RedisConstants.getPushPnIdAccountKey(pushId),
                        RedisConstants.getPushAccountPnIdKey(ea.getLoginCode(), "2"));
                // 发送推送信息
                String typeDesc = "业务推拉(服务器有直接的交互)";
                String optCode = "1000";
                String optDesc = "账户被踢掉";
                String content = "在另一个设备中登录、被迫下线";
                // Code 1000 is sent to the old push id, not the new one, so the device being
                // replaced is the one told it was kicked off.
                sendMessage(typeDesc, optCode, optDesc, content, oldPushId);
            } else {
                // 相同时重新设置推送标识与账户的对应关系
                redisUtil.STRINGS.getSet(RedisConstants.getPushPnIdAccountKey(oldPushId),
                        RedisConstants.getPushAccountPnIdKey(ea.getLoginCode(), "2"));
            }
        }

        /**
         * 更新账户的推送标识列表
         */
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        // The list always holds exactly one entry, typed "2", for the push id used in this login.
        Map<String,Object> map1 = new HashMap<String,Object>();
        map1.put("pushId",pushId);
        map1.put("type","2");
        list.add(map1);
        String androidPushId = "";
        // Called before updatePushId stores the new list, so the Android push id is taken from the
        // list and the account fetched and updated above.
        androidPushId = loginUtils.getAndroidPushId(list,employeeAccount,"2");
        // The stored push-id list is replaced by the single-entry list, which is the JSON that
        // qrLoginOut later scans for type "2".
        employeeServiceAccountService.updatePushId(JSON.toJSONString(list),accountMessageBean.getAccountLoginCode());

        //登录成功后，向安卓推送一条消息
        String typeDesc = "你已经在电脑登录成功";
        String optCode = "1005";
        String optDesc = "PC登录成功";
        String content = "你已经在电脑登录成功";
        // Confirms the PC login to the phone; the target is whatever push id getAndroidPushId
        // returned.
        sendMessage(typeDesc, optCode, optDesc, content, androidPushId);
        result= loginUtils.returnAccountInfoToClient(result,ea,null);
        /**
         * 告知安卓端登录账户的具体信息
         */
        loginUtils.setConversion(ea, result);
        //缓存账户上线状态
        redisUtil.STRINGS.set(REDIS_ONLINE_STATUS+accountMessageBean.getAccountId()+"_2","1");
        // Both uid keys are deleted only after everything above succeeded, so an exception earlier
        // leaves the QR code usable until its expiry.
        redisUtil.KEYS.del(REDIS_QR_LOGIN_UID_TOKEN+uid);
        // After this delete, confirmLogin, checkLoginQRStatus and qrLogin all see the uid as
        // invalid.
        redisUtil.KEYS.del(REDIS_QR_LOGIN_UID+uid);

        if(LOG.isDebugEnabled()){
            LOG.debug("扫码登录接口返回的结果值:{}",JSON.toJSONString(result));
        }
        // loginType 2 is added only for companies with a non-empty EcCode, the same test qrLogin2
        // uses to require chip binding.
        if(company!=null && !StringUtils.isEmpty(company.getEcCode())){
            result.put("loginType", 2);
        }

        // 记录登录成功之后的时间戳
        result.put("loginTime", System.currentTimeMillis());

        return result;
    }
    // 切换成账号密码登录时删除二维码uid
    @RequestMapping(value = "/delete/uid",method = RequestMethod.POST)
    @ApiVersion(1)
    public void deleteUid(String uid,String accountLoginCode){
        if(LOG.isDebugEnabled()){
            LOG.debug("切换成账号密码登录时调用接口传递的参数uid:{},accountLoginCode:{}",uid,accountLoginCode);
        }
        if(StringUtils.isEmpty(uid)){
            throw new IllegalArgumentException("pc端请求参数uid为空");
        }
        // Deleting the hash invalidates the code for every other endpoint; accountLoginCode is
        // only logged.
        redisUtil.KEYS.del(REDIS_QR_LOGIN_UID+uid);
    }

    @RequestMapping(value = "/qr/LoginOut",method = RequestMethod.GET)
    @ApiVersion(1)
    public Map<String, Object> qrLoginOut(HttpServletRequest request) {
        // 获取当前登录成员信息和 设备信息
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");

        // 在安卓客户端发送消息到 PC客户端，令其退出
        EmployeeAccount employeeAccount = employeeServiceAccountService.getEmployeeAccount(atv.getLoginCode());

        //移除缓存数据
        redisUtil.KEYS.del(QRLoginController.REDIS_ONLINE_STATUS+atv.getId()+"_2");

        // The same result map is returned on every path, including when no PC push id is found, so
        // the caller cannot tell from it whether a message was sent.
        Map<String, Object> result = new HashMap<>();
        //退出二维码扫描登录完成
        result.put("flag", 1);
        result.put("message", "悬浮框退出");

        // 获取pushId
        String pushIdObj =employeeAccount.getPushId();

        // The online flag has already been deleted at this point, so the account reads as offline
        // even when no PC can be notified.
        if (StringUtils.isEmpty(pushIdObj)) {
            LOG.error("没有获取到用户pushId 信息");
            return result;
        } else {
            if(LOG.isDebugEnabled()){
                LOG.debug("获取到用户pushId 信息为{}",pushIdObj);
            }
        }

        String pushId ="";
        // The stored push id is a JSON array of maps with "pushId" and "type" entries, as written
        // by qrLogin.
        List<Map> maps = JSON.parseArray(pushIdObj, Map.class);
        if (maps != null && !maps.isEmpty()) {
            // 获取其中PC端登录的一条数据
            for (int i = 0; i < maps.size(); i++) {
                // When several entries have type "2", the loop keeps the last one, since each
                // match overwrites pushId.
                if (maps.get(i).get("type").equals("2")) {
                    pushId = maps.get(i).get("pushId").toString();
                }
            }
            // Having entries but none of type "2" means there is no PC device to notify.
            if (StringUtils.isEmpty(pushId)) {
                LOG.error("没有获取到用户PC客户端的 pushId 信息");
                return result;
            }
            //退出登录成功后，向PC推送一条消息
            String typeDesc = "你已经在手机端退出电脑登录";
            String optCode = "1004";
            String optDesc = "pc要退出登录";
            String content = "你已经在手机端退出电脑登录";
            // Code 1004 tells the PC client to log out.
            sendMessage(typeDesc, optCode, optDesc, content, pushId);
            if (LOG.isDebugEnabled()) {
                LOG.debug("向用户{}，登录账号{} PC客户端发送推送消息成功....................，", atv.getName(), atv.getLoginCode());
            }
        } else {
            LOG.error("用户的pushId 转集合为空......,{}");
        }
        return result;
    }


    /**
     * PC客户端在线检测
     * @param accountId
     * @return
     */
    @RequestMapping(value = "/login/status",method = RequestMethod.GET)
    @ApiVersion(1)
    public Object getLoginStatus(String accountId) {
    OnlineStatusBean onlineStatusBean=new OnlineStatusBean();
        if(StringUtils.isEmpty(accountId)){
            throw new IllegalArgumentException("客户端请求参数accountId为空");
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("请求参数accountId:{}",accountId);
        }
        // The key matches the one qrLogin sets, the account id followed by "_2".
        String status = redisUtil.STRINGS.get(REDIS_ONLINE_STATUS +accountId+"_2");
        // Any non-empty stored value counts as online; only qrLoginOut deletes the key, so it
        // stays set until that call.
        if (!Strings.isEmpty(status)) {
            onlineStatusBean.setStatus(1);
            onlineStatusBean.setMessage("pc端在线");
        } else {
            onlineStatusBean.setStatus(2);
            onlineStatusBean.setMessage("pc端离线");
        }
        return onlineStatusBean;
    }

    @RequestMapping(value = "/check/login/qrStatus", method = RequestMethod.GET)
    @ApiVersion(2)
    public QRStatusBean checkLoginQRStatus2(String uid){

        // Reuses the version-1 check, so all of its validation and exceptions apply here as well.
        QRStatusBean qrStatusBean = checkLoginQRStatus(uid);
        if (qrStatusBean != null && qrStatusBean.getAccountMessageBean() != null){
            // 是否统一认证用户（0：否，1：是）
            Company company = companyService.getByAccountId(qrStatusBean.getAccountMessageBean().getAccountId());
            if (company != null){
                // isAuthLogin is 1 when the company has any non-null EcCode, else 0; without a
                // company record the field is left unset.
                qrStatusBean.getAccountMessageBean().setIsAuthLogin(company.getEcCode() == null ? 0:1);
            }
        }
        return qrStatusBean;
    }

    @RequestMapping(value = "/qr/login",method = RequestMethod.POST)
    @ApiVersion(2)
    public Object qrLogin2(String uid, String pushId, String chipId){
        if(LOG.isDebugEnabled()){
            LOG.debug("pc端调用扫码登录V2版本接口传递的参数uid:{},pushId:{},chipId:{}",uid,pushId,chipId);
        }
        Map<String,Object> accountMap = new HashMap<>();
        AccountMessageBean accountMessageBean = new AccountMessageBean();
        // Unlike qrLogin, no empty-uid check is made before this read; the delegated qrLogin call
        // checks uid only afterwards.
        accountMap = com.alibaba.fastjson.JSONObject.parseObject(String.valueOf(redisUtil.HASH.hget(REDIS_QR_LOGIN_UID+uid,"LOGIN_VALUE")),Map.class);

        if(accountMap==null){
            throw new QRException(500, "qr_login_invalid", "二维码已失效");

        }
        accountMessageBean = JSONObject.parseObject(JSON.toJSONString(accountMap.get("account")),AccountMessageBean.class);

        // 如果是统一认证用户入口，判断登录账户是否与真实设备绑定
        Company accountCompany = companyService.getByAccountId(accountMessageBean.getAccountId());
        // Only accounts whose company has a non-empty EcCode must prove a device binding; all
        // others go straight to qrLogin.
        if (accountCompany != null && !StringUtils.isEmpty(accountCompany.getEcCode())){

            // A chip id is required because the binding check needs it.
            if (StringUtils.isEmpty(chipId)){
                throw new ChardNullException("客户端请求参数chipId为空");
            }

            // 校验账户和设备是否绑定
            if (!syncCertInfoService.isBindAccount(accountMessageBean.getAccountId(), chipId)){
                // Thrown when the account and chip id are not bound according to
                // syncCertInfoService.
                throw new DeviceBindException(600, "unified_auth_account_device_no_bind", "统一认证的账户和设备未绑定");
            }
        }

        // Delegating means the login value is read and parsed from Redis twice, and the uid keys
        // are deleted only by qrLogin after the checks above pass.
        return qrLogin(uid, pushId, chipId);
    }


    private void sendMessage(String typeDesc, String optCode, String optDesc, String content, String pushId) {
        // 创建系统推送,消息实体
        PnRequest pnRequest = new PnRequest();
        // Source, time, description and order are the same on every message; only the four text
        // arguments and the target push id vary.
        pnRequest.setNotify_origin(1);//通知来源
        pnRequest.setTime(System.currentTimeMillis());//发送时间
        pnRequest.setOrigin_desc("用户业务");//来源描述
        pnRequest.setNotify_order("");//通知次序

        // 创建通知内容实体
        PnNotifyBody notify_body = new PnNotifyBody();
        notify_body.setNotify_type(1);
        notify_body.setType_desc(typeDesc);
        // Every message goes out under module code 1000 with the login-module description,
        // whatever optCode it carries.
        notify_body.setModule_code(1000);
        notify_body.setModule_desc("登录模块");//业务模块
        pnRequest.setNotify_body(notify_body);
        // 设置消息内容
        PnMessage pnMessage = new PnMessage();
        pnMessage.setOpt_code(optCode);//业务代码

        pnMessage.setOpt_desc(optDesc);//推送字段
        pnMessage.setContent(content);//推送主体
        notify_body.setMessage(pnMessage);

        // 发送推送消息
        if (LOG.isDebugEnabled()) {
            LOG.debug("发送推送消息为:{}", pnRequest.toString());
        }
        // The request is sent as its string form to a single push id; the callers pass the old PC,
        // the Android or the PC push id.
        pushUtil.sendMsg(pnRequest.toString(), new String[]{pushId});
    }


}
