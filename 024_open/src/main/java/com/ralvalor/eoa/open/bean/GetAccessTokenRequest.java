/*
 * Holds the two credentials posted to the access-token endpoint and rejects the request when
 * either is missing.
 */
package com.ralvalor.eoa.open.bean;

import com.ralvalor.eoa.exception.OpenException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;

/**
 * Body of the access-token request: the company's corpId and corpSecret.
 */
public class GetAccessTokenRequest {
    private String corpId;
    private String corpSecret;

    /** Both values are required. */
    public void check() {
        // isBlank covers null, empty and whitespace-only, so any of these in either field gives
        // HTTP 400 with code bad_request.
        if (StringUtils.isBlank(corpId) || StringUtils.isBlank(corpSecret)) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
    }

    public String getCorpId() { return corpId; }
    public void setCorpId(String corpId) { this.corpId = corpId; }
    public String getCorpSecret() { return corpSecret; }
    public void setCorpSecret(String corpSecret) { this.corpSecret = corpSecret; }
}
