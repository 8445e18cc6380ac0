/*
 * Posts badge counts with an access token and checks both effects: the count stored through
 * IAppAngleCountService and the app_angle pushes in the recorded PUSHES list. The sequence 3, 3
 * again, then 0 shows that a push goes out only when the stored count changes.
 */
package com.ralvalor.eoa.open;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.appmenu.service.IAppAngleCountService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.util.DESCoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Badge counts that a third-party app reports for an account (AppAngleApi): stored, and pushed to
 * the account when they change.
 */
public class AppAngleApiTest extends OpenAppTestBase {

    /**
     * PUSHES collects every push of the whole run, so filtering by a fresh account and the
     * app_angle type keeps other tests' pushes out. receiverIds must equal the id exactly, so a
     * push to several receivers would not match.
     */
    static List<MessageRequest> badgePushes(long accountId) {
        List<MessageRequest> found = new ArrayList<>();
        for (MessageRequest req : PUSHES) {
            if ((accountId + "").equals(req.getReceiverIds())
                    && req.getMessageType() == MessageAccount.MiddlewareMessageType.app_angle.value) {
                found.add(req);
            }
        }
        return found;
    }

    @Test
    public void badgeCountsAreStoredAndPushed() throws Exception {
        EmployeeAccount ea = newAccount("角标");
        JSONObject badge = new JSONObject();
        // Sent DES-encrypted with the company id as key; storage and push both use the plain 7001,
        // as the asserts below show.
        badge.put("appId", DESCoder.encryptReturnStr("7001", COMPANY + ""));
        badge.put("accountId", ea.getId());
        badge.put("count", 3);
        String token = token();

        Resp r = post("/api/v1/open/app/account/angle", token, badge);
        assertEquals(r.toString(), 200, r.status);
        IAppAngleCountService counts = bean(IAppAngleCountService.class);
        assertEquals(Integer.valueOf(3), counts.get(ea.getId(), COMPANY, 7001L).getAngleCount());
        assertEquals(1, badgePushes(ea.getId()).size());
        assertEquals("7001", badgePushes(ea.getId()).get(0).getAppId());

        // Same count 3 again: answered but not pushed.
        post("/api/v1/open/app/account/angle", token, badge);
        assertEquals("an unchanged count is not pushed again", 1, badgePushes(ea.getId()).size());

        // 0 is a change from 3, so it is stored as 0 rather than removed, and pushed.
        badge.put("count", 0);
        post("/api/v1/open/app/account/angle", token, badge);
        assertEquals(Integer.valueOf(0), counts.get(ea.getId(), COMPANY, 7001L).getAngleCount());
        assertEquals(2, badgePushes(ea.getId()).size());
    }
}
