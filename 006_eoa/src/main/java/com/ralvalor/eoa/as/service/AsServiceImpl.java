/*
 * Issues and validates short-lived credentials kept in Redis: an access token for a company whose
 * corp ID and secret match an active row, a per-company JS ticket obtained with that token,
 * signatures computed from the ticket, and single-use login codes that carry user JSON.
 * getAccessToken must run first, because it stores the corp credentials and the company JSON under
 * two token keys that getJsTicket, checkAccessToken and getCompany read back. getJsTicket stores
 * the ticket under a per-company key and a per-ticket key, which checkSign and checkJsTicket read
 * respectively. getCode and getUserInfo form a separate write-then-consume pair.
 */
package com.ralvalor.eoa.as.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.ralvalor.eoa.as.bean.AccessTokenInfo;
import com.ralvalor.eoa.as.bean.Company;
import com.ralvalor.eoa.as.bean.ErrorCode;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.as.dao.ICompanyDao;
import com.ralvalor.eoa.as.exception.AuthException;
import com.ralvalor.eoa.util.SHA1Util;
import com.ralvalor.eoa.util.SignUtil;
import com.ralvalor.eoa.util.redis.RedisUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.StringUtils;

import java.security.SecureRandom;

public class AsServiceImpl implements IAsService {
    private Logger LOG = LoggerFactory.getLogger(getClass());
    private static final String ACCESS_TOKEN_PREFIX = "_eoa-access-token_";
    private static final String ACCESS_TOKEN_COMPANY_PREFIX = "_eoa-access-company_token_";
    private static final String JS_TICKET_PREFIX = "_eoa-js-ticket_";
    private static final String CODE_PREFIX = "_eoa-code_";
    /**
     * One shared SecureRandom feeds randomHex, so each token, ticket and code mixes fresh random
     * bytes in with System.nanoTime.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns 64 lowercase hex characters from 32 random bytes; the & 0xff turns a negative byte
     * such as -1 into 255, so it prints as ff and not as a sign-extended value.
     */
    private static String randomHex() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Autowired
    @Qualifier("asRedisUtil")
    private RedisUtil redisUtil;
    @Autowired
    private ICompanyDao companyDao;



    @Override
    public String getAccessToken(String corpId, String corpSecret)throws AuthException {
        Company company = companyDao.getCompany(corpId,corpSecret);

        // Only status 1 counts as usable; a missing row and any other status both raise
        // COMPANY_NOT_EXIST, and the secret is masked in the log.
        if (null == company || company.getStatus() != 1) {
            LOG.error("根据企业ID--{}，企业密钥--{}获取到的企业信息为：{}",corpId,"******",JSON.toJSONString(company));
            throw AuthException.create(ErrorCode.COMPANY_NOT_EXIST);
        }else {
            //accessToken 随机数生成
            String accessToken = SHA1Util.encode(corpId+corpSecret+System.nanoTime()+randomHex());
            //将ACCESS_TOKEN 存入redis，并设置过期时间为2小时（7200秒）（设置EXPIRE Key seconds )
            AccessTokenInfo ati = new AccessTokenInfo();
            ati.setCorpId(corpId);
            ati.setCorpSecret(corpSecret);
            // Both keys share the token suffix and the 7200-second lifetime; the first holds the
            // corp ID and secret for getJsTicket, the second the whole company for getCompany, and
            // getJsTicket renews only the first.
            redisUtil.STRINGS.setEx(ACCESS_TOKEN_PREFIX + accessToken, 7200, JSON.toJSONString(ati));
            redisUtil.STRINGS.setEx(ACCESS_TOKEN_COMPANY_PREFIX + accessToken, 7200, JSON.toJSONString(company));
            if(LOG.isDebugEnabled()){
                LOG.debug("返回的 accessToken:{}-------------》》》",accessToken);
            }
            return accessToken;
        }
    }

    @Override
    public String getJsTicket(String accessToken) throws AuthException {
        if(LOG.isDebugEnabled()){
            LOG.debug("getJsTicket  method invoke accessToken :{}-------------》》》",accessToken);
        }
        // An absent value under the token key is reported as CODE_INVALID, the same code used when
        // the stored JSON yields no object.
        String atJsonInfo = redisUtil.STRINGS.get(ACCESS_TOKEN_PREFIX + accessToken);
        if(StringUtils.isEmpty(atJsonInfo)){
            throw AuthException.create(ErrorCode.CODE_INVALID);
        }
        AccessTokenInfo accessTokenInfo = JSON.parseObject(atJsonInfo,AccessTokenInfo.class);
        if(accessTokenInfo == null ){
            throw AuthException.create(ErrorCode.CODE_INVALID);
        }
        //key为 JS_TICKET_PREFIX + "#" + corpId (一个公司只关联一个jsTicket) accessToken 和 jsTicket 的对应关系有变
        String jsTicket = redisUtil.STRINGS.get(JS_TICKET_PREFIX+"#"+accessTokenInfo.getCorpId());
        // Reuse keeps the ticket stable for the corp while it stays in Redis; both branches then
        // write the same three keys, renewing the token and the ticket for another 7200 seconds.
        if(org.apache.commons.lang3.StringUtils.isNotBlank(jsTicket)){
            //将该accessToken和对应的jsTicket 缓存2小时
            redisUtil.STRINGS.setEx(ACCESS_TOKEN_PREFIX + accessToken, 7200, atJsonInfo);
            // The per-ticket key stores the ticket as its own value so checkJsTicket needs only a
            // presence test; the extra # separates the per-company key form from this per-ticket
            // form.
            redisUtil.STRINGS.setEx(JS_TICKET_PREFIX + jsTicket, 7200, jsTicket);
            redisUtil.STRINGS.setEx(JS_TICKET_PREFIX+"#"+accessTokenInfo.getCorpId(),7200,jsTicket);
            return jsTicket;
        }else {
            //jsTicket 随机数生成
            jsTicket = SHA1Util.encode(accessToken+System.nanoTime()+randomHex());
            //将该accessToken和对应的jsTicket 缓存2小时
            redisUtil.STRINGS.setEx(ACCESS_TOKEN_PREFIX + accessToken, 7200, atJsonInfo);
            redisUtil.STRINGS.setEx(JS_TICKET_PREFIX + jsTicket, 7200, jsTicket);
            redisUtil.STRINGS.setEx(JS_TICKET_PREFIX+"#"+accessTokenInfo.getCorpId(),7200,jsTicket);
            return jsTicket;
        }
    }

    /**
     * Valid while the token key exists and is not blank; this lookup does not extend the
     * 7200-second lifetime.
     */
    @Override
    public boolean checkAccessToken(String accessToken) {
        String accessTokenInfo = redisUtil.STRINGS.get(ACCESS_TOKEN_PREFIX+accessToken);
        if(org.apache.commons.lang3.StringUtils.isBlank(accessTokenInfo)){
            return false;
        }
        return true;
    }

    /**
     * Checks the per-ticket key, so any ticket written by getJsTicket within its last 7200 seconds
     * passes.
     */
    @Override
    public boolean checkJsTicket(String jsTicket) {
        String ticket = redisUtil.STRINGS.get(JS_TICKET_PREFIX+jsTicket);
        if(org.apache.commons.lang3.StringUtils.isBlank(ticket)){
            return false;
        }
        return true;
    }

    /**
     * Uses the corp's current ticket from the per-company key, not a ticket sent by the caller;
     * without one the check fails before any hashing.
     */
    @Override
    public boolean checkSign(String signatrue, String noncestr, String timestamp,String corpId) {
        String jsTicket = redisUtil.STRINGS.get(JS_TICKET_PREFIX+"#"+corpId);
        if(LOG.isDebugEnabled()){
            LOG.debug("-----------验签名 获取 jsTicket -----------{}",jsTicket);
        }
        if(org.apache.commons.lang3.StringUtils.isEmpty(jsTicket)){
            return false;
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("signatrue:" + signatrue + " noncestr:" + noncestr + " timestamp" + timestamp+" corpId" + corpId);
        }
        String sign = SignUtil.sign(jsTicket,noncestr,timestamp);
        if(LOG.isDebugEnabled()){
            LOG.debug("---------sign-----------" + sign);
        }
        // The expected signature is recomputed from ticket, nonce and timestamp and compared by
        // exact string equality, so any difference in case or spacing fails.
        if(sign.equals(signatrue)){
            return true;
        }
        return false;
    }

    /***
     * 功能描述:生成code缓存至redis 十分钟有效,10分钟过期
     *
     * @param: [userJson]
     * @return: string
     */
    @Override
    public String getCode(String userJson) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("生成免登录userJson：{}......", userJson);
        }
        // Hashing the user JSON with time and random hex gives the same user a different code on
        // each call.
        String code = SHA1Util.encode(userJson + System.nanoTime() + randomHex());

        //存储到redis
        redisUtil.STRINGS.setEx(CODE_PREFIX + code, 600, userJson);

        if (LOG.isDebugEnabled()) {
            LOG.debug("生成免登录code：{}......", code);
        }
        return code;
    }

    /***
     * 功能描述:根据code获得用户信息
     *
     * @param: [code]
     * @return: string
     */
    @Override
    public String getUserInfo(String code) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("根据Code：{}获得用户信息开始......", CODE_PREFIX + code);
        }
        // Returns null both for an unknown code and for one already consumed or past its 600
        // seconds; a found code is deleted before returning, so a second call with it gets null.
        String userInfoJson = redisUtil.STRINGS.get(CODE_PREFIX + code);
        if (LOG.isDebugEnabled()) {
            LOG.debug("获得的用户信息为:{}", userInfoJson);
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(userInfoJson)) {
            //获得的用户信息为空
            return null;
        }
        //删除key （一次有效）
        redisUtil.delete(CODE_PREFIX + code);
        if (LOG.isDebugEnabled()) {
            LOG.debug("删除redis缓存信息key ：{}", CODE_PREFIX + code);
        }
        return userInfoJson;
    }

    /**
     * Reads the company JSON stored by getAccessToken; a missing key gives null, and so does JSON
     * that fails to parse, after the error is logged.
     */
    @Override
    public Company getCompany(String accessToken) {
        String str = redisUtil.STRINGS.get(ACCESS_TOKEN_COMPANY_PREFIX+accessToken);
        if(org.apache.commons.lang3.StringUtils.isBlank(str)){
            return null;
        }
        // This empty Company is always overwritten by the parse result or by null, so callers
        // never receive it.
        Company company = new Company();
        try {
            company = JSON.parseObject(str, new TypeReference<Company>() {
            }, new Feature[0]);
        }catch (Exception e){
            LOG.error("获得的企业信息为出错：",e);
            company = null;
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("获得的企业信息为:{}",JSON.toJSONString(company));
        }
        return company;
    }
}
