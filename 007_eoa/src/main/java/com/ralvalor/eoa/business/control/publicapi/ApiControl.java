/*
 * Spring MVC controller that hands out short-lived tokens and JS-API signing data. jsApiAuthParams
 * resolves a company by numeric id and gets an access token and then a JS ticket from IAsService.
 * It signs that ticket with a random nonce and a millisecond timestamp. login swaps an auto-login
 * code for an account name and stores it in Redis under a new UUID token. approve and card take
 * the current account from a request attribute and store three Redis entries under a new token,
 * all sharing the EXPIRE_TIME TTL: the deadline, the account as JSON and a one-item menu. They
 * then redirect to the H5 host with that token.
 */
package com.ralvalor.eoa.business.control.publicapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.business.RedisConstants;
import com.ralvalor.eoa.business.util.SignUtil;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.eoa.util.UUIDUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * API相关
 */
@Controller
public class ApiControl{
    private static Logger logger = LoggerFactory.getLogger(ApiControl.class);

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private IAsService asService;

    @Autowired
    private CompanyService companyService;

    /**
     * 校验参数获取接口
     */
    @RequestMapping("public/jsApiAuthParams")
    @ResponseBody
    public ResponseBean jsApiAuthParams(HttpServletRequest request){
        if(logger.isDebugEnabled()){
            logger.debug("Enter into jsApiAuthParams ......");
        }
        // An empty value returns an error at once. A non-numeric value such as "abc" makes
        // parseLong throw; the exception is only logged, so companyID stays null and the "illegal"
        // error below is returned.
        String companyId = request.getParameter("companyId");

        Long companyID = null;
        if(StringUtils.isEmpty(companyId)){
            return ResponseBean.createError("传递参数companyId为空");
        }
        try {
            companyID = Long.parseLong(companyId);
        }catch (Exception e){
            logger.error("格式化companyId出现异常",e);
        }
        if(companyID == null){
            return ResponseBean.createError("传递参数companyId非法");
        }

        Company company = companyService.getById(companyID);
        if(company == null){
            return ResponseBean.createError("企业账号信息为空");
        }

        try{
            String jsTicket = null;
            // The JS ticket is requested with this access token, so this call must come first. An
            // empty token throws here, the outer catch takes it, and the caller gets the generic
            // server error.
            String accessToken = asService.getAccessToken(company.getCorpId(),company.getCorpSecret());
            if (StringUtils.isEmpty(accessToken)) {
                throw new RuntimeException("服务端出现异常请稍后重试");
            }
            jsTicket = asService.getJsTicket(accessToken);

            String noncestr = UUIDUtil.getUUID();
            // Milliseconds since the epoch. The same value goes into the signature as a string and
            // back to the client as a number, so the client must reuse these exact corpId,
            // noncestr and timestamp values.
            long timestamp = System.currentTimeMillis();

            String sign = SignUtil.sign(jsTicket, noncestr, String.valueOf(timestamp));

            return ResponseBean.createSuccess(new JSONObject().fluentPut("corpId",company.getCorpId())
                    .fluentPut("signature",sign).fluentPut("noncestr",noncestr).fluentPut("timestamp",timestamp).fluentPut("innerAppFlag","1"));

        }catch (Exception e){
            //服务端异常
            logger.error("调用认证服务器接口出现异常",e);
            return ResponseBean.createError("服务端异常请稍后重试");
        }
    }


    /**
     * 根据免登码登录并生成jstoken
     */
    @RequestMapping("public/login")
    @ResponseBody
    public ResponseBean login(HttpServletRequest request){
        if(logger.isDebugEnabled()){
            logger.debug("Enter into login ......");
        }

        String autoLoginCode = request.getParameter("autoLoginCode");
        if(logger.isDebugEnabled()){
            logger.debug("autoLoginCode：{}",autoLoginCode);
        }
        // The code is passed through unchecked and may be null. An empty account returns an error
        // before anything is written to Redis.
        String loginAccount = asService.getUserInfo(autoLoginCode);
        if(StringUtils.isEmpty(loginAccount)){
            //根据免登码获得jstoken出现异常
            return ResponseBean.createError("根据免登码获得jstoken出现异常请重新获取");
        }
        //存入redis
        String token = UUIDUtil.getUUID();

        // Absolute deadline in epoch milliseconds. With the default of 3600 seconds it is now +
        // 3,600,000 ms. The same config key, read as an int, is the Redis TTL below, so the stored
        // deadline and key expiry match.
        long expireTime = System.currentTimeMillis() + ConfigLoadSystem.getLongValue("JSTOKEN_EXPIRE_TIME", 3600L) * 1000L;

        // The token gets two keys: one holds the deadline as a decimal string and one maps the
        // token to the login account. Both come from the imported business RedisConstants.
        redisUtil.STRINGS.setEx(RedisConstants.getJsTokenExpireTimeKeyPrefixKey(token),
                ConfigLoadSystem.getIntValue("JSTOKEN_EXPIRE_TIME", 3600),
               expireTime +"");

        redisUtil.STRINGS.setEx(RedisConstants.getJsTokenKey(token),
                ConfigLoadSystem.getIntValue("JSTOKEN_EXPIRE_TIME", 3600),loginAccount);

        if(logger.isDebugEnabled()){
            logger.debug("token：{}",token);
        }
        return ResponseBean.createSuccess(new JSONObject().fluentPut("jstoken",token));

    }


    /**
     * 审批应用首页
     */
    @RequestMapping("/h5/api/redirect/approve")
    @ResponseBody
    public ResponseBean approve(HttpServletRequest request, HttpServletResponse response) {
        // The "_CURRENT_USER_" attribute must be set before this handler runs, because its app
        // name is read when the menu is built.
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute("_CURRENT_USER_");
        logger.info("跳转审批应用首页-------------------");
        //生成token，并写入redis
        String token = UUIDUtil.getUUID();
        // EXPIRE_TIME is read here with no default and is in seconds; for 1800 the deadline is now
        // + 1,800,000 ms. These keys come from the constants RedisConstants, not the imported
        // business one used by login.
        long expireTime = System.currentTimeMillis() + ConfigLoadSystem.getLongValue("EXPIRE_TIME") * 1000L;

        redisUtil.STRINGS.setEx(com.ralvalor.eoa.constants.RedisConstants.getWebExpireTimeKeyPrefixKey(token),
                ConfigLoadSystem.getIntValue("EXPIRE_TIME"), Long.toString(expireTime));

        redisUtil.STRINGS.setEx(com.ralvalor.eoa.constants.RedisConstants.getWebCacheTokenKey(token),
                ConfigLoadSystem.getIntValue("EXPIRE_TIME"), JSON.toJSONString(companyAuthorityAccount));

        if(logger.isDebugEnabled()){
            logger.debug("审批token----{}------------", token);
        }

        // A single menu entry with the account's app name, sort 1 and the "#approve" fragment,
        // stored as a JSON array under the same token and TTL.
        List<Map<String,Object>> menuList=new ArrayList<>();
        Map<String,Object> menu1=new HashMap<>();
        menu1.put("name",companyAuthorityAccount.getAppName());
        menu1.put("sort",1);
        menu1.put("url","#approve");
        menuList.add(menu1);
        redisUtil.STRINGS.setEx(com.ralvalor.eoa.constants.RedisConstants.getWebMenuListKey(token)
                , ConfigLoadSystem.getIntValue("EXPIRE_TIME"), JSON.toJSONString(menuList));
        try {
            // The token goes in the query part after the "#approve" fragment, so the front page
            // must read it from the hash. On success null is returned and the redirect is the
            // whole response.
            response.sendRedirect(ConfigLoadSystem.getStringValue("APPROVE_H5_HOST") + "index.html#approve?" + "token=" + token);
        }catch (Exception e){
            if(logger.isErrorEnabled()){
                logger.error("response.sendRedirect 出现异常",e);
            }
            // If the redirect fails, the status is 401 and an error bean is returned. The Redis
            // entries written above are left to expire.
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return ResponseBean.createError("请求非法");
        }
        return null;

    }

    /**
     * 跳转到打卡首页
     */
    @RequestMapping("/h5/api/redirect/card")
    @ResponseBody
    public ResponseBean card(HttpServletRequest request, HttpServletResponse response) {
        // Same flow as approve. It needs the same "_CURRENT_USER_" attribute and EXPIRE_TIME
        // setting, and redirects to the same APPROVE_H5_HOST.
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute("_CURRENT_USER_");
        logger.info("跳转打卡应用首页-------------------");
        //生成token，并写入redis
        String token = UUIDUtil.getUUID();
        long expireTime = System.currentTimeMillis() + ConfigLoadSystem.getLongValue("EXPIRE_TIME") * 1000L;

        redisUtil.STRINGS.setEx(com.ralvalor.eoa.constants.RedisConstants.getWebExpireTimeKeyPrefixKey(token),
                ConfigLoadSystem.getIntValue("EXPIRE_TIME"), Long.toString(expireTime));

        redisUtil.STRINGS.setEx(com.ralvalor.eoa.constants.RedisConstants.getWebCacheTokenKey(token),
                ConfigLoadSystem.getIntValue("EXPIRE_TIME"), JSON.toJSONString(companyAuthorityAccount));

        if(logger.isDebugEnabled()){
            logger.debug("打卡应用token----{}------------", token);
        }

        List<Map<String,Object>> menuList=new ArrayList<>();
        Map<String,Object> menu1=new HashMap<>();
        menu1.put("name",companyAuthorityAccount.getAppName());
        menu1.put("sort",1);
        // The stored menu points to "#card", while the redirect below goes to "#cardList".
        menu1.put("url","#card");
        menuList.add(menu1);
        redisUtil.STRINGS.setEx(com.ralvalor.eoa.constants.RedisConstants.getWebMenuListKey(token),
                ConfigLoadSystem.getIntValue("EXPIRE_TIME"), JSON.toJSONString(menuList));

        try {
            //跳转到打卡列表页面
            if(logger.isDebugEnabled()){
                logger.debug("即将跳转到如下地址----{}------------",
                        ConfigLoadSystem.getStringValue("APPROVE_H5_HOST") + "index.html#cardList?" + "token=" + token);
            }
            // The redirect target is built again here exactly as it was for the debug log above,
            // so a change to one must be made in both.
            response.sendRedirect(ConfigLoadSystem.getStringValue("APPROVE_H5_HOST") + "index.html#cardList?" + "token=" + token);
        }catch (Exception e){
            if(logger.isErrorEnabled()){
                logger.error("response.sendRedirect 出现异常",e);
            }
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            // As in approve, a failed redirect gives 401 and an error bean, and the stored keys
            // stay until their TTL.
            return ResponseBean.createError("请求非法");
        }
        return null;

    }
}
