package com.ralvalor.eoa.as.bean;

import java.io.Serializable;

/**
 * What an access token stands for (kept as JSON in Redis under the token).
 */
public class AccessTokenInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String corpId;
    private String corpSecret;

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getCorpSecret() {
        return corpSecret;
    }

    public void setCorpSecret(String corpSecret) {
        this.corpSecret = corpSecret;
    }
}
