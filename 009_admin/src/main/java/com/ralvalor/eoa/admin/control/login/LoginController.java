/*
 * Handles admin login and logout, plus a health probe of Redis, the id generator and the push
 * service. Login first checks the required fields. It then compares a salted MD5 digest of the
 * password and, when chip checking applies, verifies an SM2 signature over the challenge stored by
 * the challenge endpoint. On success it issues a UUID token, kept in Redis and in a cookie. Logout
 * reads that cookie back, expires the cookies and deletes the two Redis keys built from the token,
 * so both methods must use the same key builders and cookie names.
 */
package com.ralvalor.eoa.admin.control.login;

import com.alibaba.fastjson.JSON;
import com.ralvalor.cssp.sm2cipher.sm2.cipher.Base64Util;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.AdminCert;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.admin.service.IAdminCertService;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.admin.utils.CookileUtil;
import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.DigestUtil;
import com.ralvalor.eoa.util.IDGENClientUtil;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.eoa.util.UUIDUtil;
import com.ralvalor.eoa.util.secret.ALG_TYPE;
import com.ralvalor.eoa.util.secret.SignUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/public")
public class LoginController {

    private Logger LOG = LoggerFactory.getLogger(LoginController.class);


    @Autowired
    private IAdminService service;

    @Autowired
    private IAdminCertService adminCertService;

    @Autowired
    private IBusinessFunctionsService businessFunctionsService;

    @Autowired
    private CompanyService companyService;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private IDGENClientUtil idClientUtil;

    @Autowired
    private PushUtil pushUtil;

    @RequestMapping(value = "check_status", method = RequestMethod.GET)
    public ResponseBean checkStatus(HttpServletRequest request) {
        // Each dependency is reported as "alive" or "die". Exceptions from the id generator and
        // push service are caught, so one failing dependency cannot fail the whole probe.
        Map<String, String> checkStatus = new HashMap<>();

        //检测redis
        if (redisUtil.alive()) {
            checkStatus.put("redis", "alive");
        } else {
            checkStatus.put("redis", "die");
        }
        //检测 id 生成器
        try {
            // Any id of zero or more counts as alive; a negative id or an exception counts as die.
            if (idClientUtil.getId() > -1) {
                checkStatus.put("idgen", "alive");
            } else {
                checkStatus.put("idgen", "die");
            }
        } catch (Exception e) {
            checkStatus.put("idgen", "die");
        }

        //检测 推送服务
        try {
            // The push service counts as alive only if it returns the exact string it was sent.
            if ("echo".equals(pushUtil.echo("echo"))) {
                checkStatus.put("push", "alive");
            } else {
                checkStatus.put("push", "die");
            }
        } catch (Exception e) {
            checkStatus.put("push", "die");
        }

        //检测  自有服务
        checkStatus.put("system", "alive");
        // The response is a success even when dependencies are down, so callers must read the map
        // values.
        return ResponseBean.createSuccess(checkStatus);
    }

    /**
     * 登录
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    public ResponseBean login(@RequestBody Admin admin, HttpServletResponse response) {

        // Both settings are read once here and reused in the two checks below that decide whether
        // chip checks run.
        String jmeter_key = ConfigLoadSystem.getStringValue("JMETER_KEY");
        String jmeter_value = ConfigLoadSystem.getStringValue("JMETER_VALUE");

        if (admin != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("企管登录请求参数：{}-------", admin.getLoginName());
            }
        }

        // Only in the final branch, with CHIP_CHECK set to 1, must the request carry a chip id, a
        // signature and a challenge key. Here they are only checked for presence; the signature
        // itself is verified after the password matches.
        if (StringUtils.isBlank(admin.getLoginName()) || StringUtils.isBlank(admin.getPassword())) {
            return ResponseBean.createError("用户名或者密码为空");
        } else if (!StringUtils.isEmpty(jmeter_key) && jmeter_key.equals("true") && !StringUtils.isEmpty(jmeter_value) && jmeter_value.equals(":;./,163.com.")) {
            LOG.info("jmeter测试");
        } else {
            if (ConfigLoadSystem.getIntValue("CHIP_CHECK",0) ==1){
                LOG.info("企管登录开启芯片验证.......");
                if (StringUtils.isBlank(admin.getChipId())) {
                    LOG.error("请插入登录安全卡");
                    return ResponseBean.createError("请插入登录安全卡");
                } else if (StringUtils.isBlank(admin.getSignature()) || StringUtils.isBlank(admin.getChallengeKey())) {
                    LOG.error("登录请求参数非法, 签名或者 挑战值kye为空");
                    return ResponseBean.createError("登录请求参数非法");
                }
            }
        }
        //比对用户名和密码
        Admin user = service.getPwdByLoginName(admin.getLoginName());
        if (user != null) {
            // A status of 2 means disabled. It is checked before the password, so a disabled
            // account gets this error even when the password is wrong.
            if (user.getStatus() == 2) {
                return ResponseBean.createError("该账户已禁用");
            }
            // The submitted password is digested with the configured MD5.SALT and compared with
            // the stored value, which must therefore have been produced the same way.
            String pwd = DigestUtil.MD5Digest(admin.getPassword(), ConfigLoadSystem.getStringValue("MD5.SALT"));
            if (user.getPassword().equals(pwd)) {
                // The company may be missing; the name and corpId then stay unset, and
                // isUnifiedAuth below becomes 0.
                Company company = companyService.getById(user.getCompanyId());
                if (company != null) {
                    user.setCompanyName(company.getName());
                    user.setCorpId(company.getCorpId());
                }
                //jmeter 测试使用,直接登录
                if (!StringUtils.isEmpty(jmeter_key) && jmeter_key.equals("true") && !StringUtils.isEmpty(jmeter_value) && jmeter_value.equals(":;./,163.com.")) {
                    LOG.info("jmeter测试");
                } else {
                    if (ConfigLoadSystem.getIntValue("CHIP_CHECK",0) ==1){
                        //校验签名值
                        String loginChallenge = redisUtil.STRINGS.get("CHALLENGE_CODE_" + admin.getChallengeKey());
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("登录获取挑战值：{}........", loginChallenge);
                        }
                        if (StringUtils.isBlank(loginChallenge)) {
                            LOG.error("请重新获取挑战值");
                            return ResponseBean.createError("请重新获取挑战值");
                        }
                        // The certificate must be bound to both this user id and the submitted
                        // chip id; a null result is reported as a user/card mismatch.
                        AdminCert adminCert = adminCertService.getByAdminSignCert(user.getId(), admin.getChipId());
                        if (LOG.isDebugEnabled()) {

                        }
                        if (adminCert == null) {
                            LOG.error("获取用户证书信息为空， 用户名与安全卡不匹配");
                            return ResponseBean.createError("用户名与安全卡不匹配");
                        } else {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("--------获取到用户绑上的信息：{}", JSON.toJSONString(adminCert));
                            }
                        }
                        // The Base64 signature is checked against the certificate's public key
                        // over the challenge string's bytes in the platform default charset. On
                        // success the challenge entry is deleted so the same signed challenge
                        // cannot be replayed. The chip id is then kept on the user for the chip
                        // cookie.
                        if (SignUtils.verifySignByKeyData(ALG_TYPE.sm2.value, adminCert.getPublicKey(), loginChallenge.getBytes(), Base64Util.decode(admin.getSignature()))) {
                            redisUtil.delete("CHALLENGE_CODE_" + admin.getChallengeKey());
                            user.setChipId(admin.getChipId());
                        } else {
                            LOG.error("用户登录 ,验签失败........");
                            return ResponseBean.createError("用户身份验证失败");
                        }
                    }
                }
                String token = UUIDUtil.getUUID();
                // EXPIRE_TIME is in seconds; with 1800 the stored expiry is now plus 1,800,000 ms.
                // The same number is used as the Redis TTL and as the cookie lifetime, so all of
                // them lapse together.
                long expireTime = System.currentTimeMillis() + ConfigLoadSystem.getLongValue("EXPIRE_TIME") * 1000;
                redisUtil.STRINGS.setEx(RedisConstants.getWebExpireTimeKeyPrefixKey(token), ConfigLoadSystem.getIntValue("EXPIRE_TIME"), expireTime + "");
                // The user is cached as JSON under a second key derived from the token, with the
                // same TTL.
                redisUtil.STRINGS.setEx(RedisConstants.getWebCacheTokenKey(token), ConfigLoadSystem.getIntValue("EXPIRE_TIME"), JSON.toJSONString(user));
                Map<String, Object> map = new HashMap<>();
                map.put("loginUser", user);
                map.put("token", token);
                // Business function 1 supplies chipSwitch and function 7 supplies isSwitchGroup; a
                // null status for function 7 is sent as 0.
                BusinessFunctions businessFunctions = businessFunctionsService.getBusinessFunc(1, user.getCompanyId());
                map.put("chipSwitch", businessFunctions.getStatus());
                map.put("isUnifiedAuth", company == null || StringUtils.isEmpty(company.getEcCode()) ? 0 : 1);
                Integer groupSwitch = businessFunctionsService.getBusinessFunc(7, user.getCompanyId()).getStatus();
                map.put("isSwitchGroup", groupSwitch == null ? 0 : groupSwitch);
                // The cookie name is configurable with the default EOA_JSESSIONID, and logout
                // looks up the same name.
                CookileUtil.addCookie(response, ConfigLoadSystem.getStringValue("EOA_JSESSIONID", "EOA_JSESSIONID"), token, ConfigLoadSystem.getIntValue("EXPIRE_TIME"));
                // The chip cookie is set only with chip checking on and holds the chip id recorded
                // after signature verification.
                if (ConfigLoadSystem.getIntValue("CHIP_CHECK",0) ==1){
                    CookileUtil.addCookie(response, ConfigLoadSystem.getStringValue("EOA_JSESSIONID_CHIP", "EOA_JSESSIONID_CHIP"), user.getChipId(), ConfigLoadSystem.getIntValue("EXPIRE_TIME"));
                }
                return ResponseBean.createSuccess(map);
            }
        }
        // An unknown login name and a wrong password both end here with the same message.
        return ResponseBean.createError("用户名或密码错误");
    }


    /**
     * 退出
     */
    @RequestMapping(value = "/logout", method = RequestMethod.POST)
    public ResponseBean logout(HttpServletRequest request, HttpServletResponse response) {
        // If no session cookie is found, the token stays at its initial value and the Redis
        // deletes below still run, so logout always answers success.
        String token = "";
        Cookie cookies[] = request.getCookies();
        if (cookies != null && cookies.length > 0) {
            for (Cookie cookie : cookies) {
                if (ConfigLoadSystem.getStringValue("EOA_JSESSIONID", "EOA_JSESSIONID").equals(cookie.getName())) {
                    token = cookie.getValue();
                    //清除cookie
                    Cookie newCookie = new Cookie(ConfigLoadSystem.getStringValue("EOA_JSESSIONID", "EOA_JSESSIONID"), null);
                    newCookie.setMaxAge(0);
                    newCookie.setPath("/");
                    response.addCookie(newCookie);
                } else if (ConfigLoadSystem.getStringValue("EOA_JSESSIONID_CHIP", "EOA_JSESSIONID_CHIP").equals(cookie.getName())) {
                    //清除cookie
                    Cookie newCookie = new Cookie(ConfigLoadSystem.getStringValue("EOA_JSESSIONID_CHIP", "EOA_JSESSIONID_CHIP"), null);
                    newCookie.setMaxAge(0);
                    newCookie.setPath("/");
                    response.addCookie(newCookie);
                }
            }
        }
        // Both keys written at login are removed, so this token no longer resolves even if the
        // client keeps it.
        redisUtil.delete(RedisConstants.getWebExpireTimeKeyPrefixKey(token));
        redisUtil.delete(RedisConstants.getWebCacheTokenKey(token));
        return ResponseBean.createSuccess("");
    }

}
