package com.ralvalor.eoa.as.client;

import com.ralvalor.eoa.as.bean.Company;
import com.ralvalor.eoa.as.exception.AuthException;

/**
 * Only getAccessToken and getJsTicket declare AuthException; the other methods declare no checked
 * exception.
 */
public interface IAsService {

    /**
     * 使用AppId/AppSecret换取接口调用凭证
     * @param appId 应用AppId
     * @param secret 应用Secret
     * @return 接口调用凭证
     */
    String getAccessToken(String appId, String secret) throws AuthException;

    /**
     * 验证凭证是否有效。
     * @param token 凭证
     * @return true: 有效 false: 无效
     */
    boolean checkAccessToken(String token);

    /**
     * 获取企业信息
     * @param companyId 企业id
     */
    Company getCompany(String companyId);

    /**
     * 通过凭证获取jsapi_ticket
     * @param token
     */
    String getJsTicket(String token) throws AuthException;

    /**
     * 验证js令牌是否有效
     * @param ticket
     */
    boolean checkJsTicket(String ticket);

    /**
     * Declares no checked exception, so an invalid signature can only be reported through a false
     * result.
     */
    boolean checkSign(String nonceStr, String jsTicket, String url, String sign);

    String getCode(String token);

    String getUserInfo(String data);
}
