/*
 * Checks IFriendService from a caller's side: it builds a Motan client by hand, pointed straight
 * at the app's export, makes two fresh accounts of the same company and asserts the friendship
 * answers.
 */
package com.ralvalor.eoa.group;

import static org.junit.Assert.assertEquals;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.friend.service.IFriendService;
import com.weibo.api.motan.config.ProtocolConfig;
import com.weibo.api.motan.config.RefererConfig;
import com.weibo.api.motan.config.RegistryConfig;

import org.junit.Test;

/**
 * IFriendService as the IM server calls it: over Motan from the app's export (direct registry on
 * the tests' port, motan.properties).
 */
public class FriendServiceRpcTest extends GroupAppTestBase {

    @Test
    public void accountsOfOneCompanyAreFriends() throws Exception {
        RefererConfig<IFriendService> referer = new RefererConfig<>();
        referer.setInterface(IFriendService.class);
        referer.setGroup("eoa-group");
        referer.setRequestTimeout(5000);
        referer.setDirectUrl("127.0.0.1:18003");
        ProtocolConfig protocol = new ProtocolConfig();
        protocol.setId("motan");
        protocol.setName("motan");
        referer.setProtocol(protocol);
        RegistryConfig registry = new RegistryConfig();
        registry.setRegProtocol("direct");
        registry.setAddress("127.0.0.1:18003");
        referer.setRegistry(registry);
        IFriendService friends = referer.getRef();

        EmployeeAccount a = newAccount("好友甲");
        EmployeeAccount b = newAccount("好友乙");
        // Two accounts made by newAccount share company 1, so isFriend gives 1; an IM id that no
        // account has gives 0.
        assertEquals(1, friends.isFriend(a.getImId(), b.getImId()).getResult());
        assertEquals(0, friends.isFriend(a.getImId(), "no-such-im-id").getResult());
    }
}
