package com.ralvalor.eoa.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Access tokens and what a third party reads with them (GetAccessTokenApi), with the token rules.
 */
public class GetAccessTokenApiTest extends OpenAppTestBase {

    @Test
    public void accessTokenFromCorpIdAndSecret() throws Exception {
        String token = token();
        assertEquals(40, token.length());
        Resp r = post("/api/v1/open/js/ticket", token, null);
        assertEquals(r.toString(), 200, r.status);
        assertNotNull(r.json().getString("js_ticket"));
    }
}
