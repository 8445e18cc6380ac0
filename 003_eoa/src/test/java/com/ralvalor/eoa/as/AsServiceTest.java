/*
 * Exercises the open-platform auth service for seeded corp-1. It covers a token from id and
 * secret, the company behind the token, a JS ticket that a second token also receives, a signature
 * over ticket, nonce and timestamp, refusal of a wrong secret, and a one-time login code.
 */
package com.ralvalor.eoa.as;

import com.ralvalor.eoa.ServiceContext;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.as.exception.AuthException;
import com.ralvalor.eoa.util.SignUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Open-platform authorisation of the seeded company (corp-1 / corp-secret-1). */
public class AsServiceTest {

    private final IAsService as = ServiceContext.get(IAsService.class);

    @Test
    public void tokenTicketAndSignature() throws Exception {
        String token = as.getAccessToken("corp-1", "corp-secret-1");
        assertTrue(as.checkAccessToken(token));
        assertEquals(Long.valueOf(1), as.getCompany(token).getId());
        String ticket = as.getJsTicket(token);
        assertTrue(as.checkJsTicket(ticket));
        // A second token for the same corp gets the same ticket back.
        assertEquals(ticket, as.getJsTicket(as.getAccessToken("corp-1", "corp-secret-1")));
        String sign = SignUtil.sign(ticket, "nonce", "1513654786365");
        assertTrue(as.checkSign(sign, "nonce", "1513654786365", "corp-1"));
        // Changing only the nonce fails the check, so the nonce is part of what is signed.
        assertFalse(as.checkSign(sign, "other", "1513654786365", "corp-1"));
        try {
            as.getAccessToken("corp-1", "wrong");
            fail("a wrong secret gets no token");
        } catch (AuthException expected) {
            // A string that was never issued is not accepted as a token.
            assertFalse(as.checkAccessToken("wrong"));
        }
    }

    @Test
    public void loginCodeIsUsedOnce() {
        String code = as.getCode("{\"accountId\":1}");
        // The first read returns the stored text unchanged; the second returns null because the
        // code was used up.
        assertEquals("{\"accountId\":1}", as.getUserInfo(code));
        assertNull(as.getUserInfo(code));
    }
}
