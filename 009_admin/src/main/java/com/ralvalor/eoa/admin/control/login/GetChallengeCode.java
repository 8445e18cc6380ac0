/*
 * Issues a one-time login challenge when the CHIP_CHECK setting equals 1, and otherwise only
 * reports that no challenge is used. A random 12-character code is stored in Redis under a random
 * 8-character lowercase key for 180 seconds. Both values are returned so the client can sign the
 * code and send the key back when it logs in.
 */
package com.ralvalor.eoa.admin.control.login;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.util.RandomUtils;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/public/")
public class GetChallengeCode {

    @Autowired
    private RedisUtil redisUtil;

    @RequestMapping(value = "challenge/code",method = RequestMethod.GET)
    public Object get() {
        Map<String, Object> result = new HashMap<>();
        if (ConfigLoadSystem.getIntValue("CHIP_CHECK",0) == 1) {
            String challengeCode = RandomUtils.generateString(12);
            String challengeKey = RandomUtils.generateLowerString(8);
            // The "CHALLENGE_CODE_" prefix must match the one the login handler reads and then
            // deletes.
            redisUtil.STRINGS.setEx("CHALLENGE_CODE_" + challengeKey, 180, challengeCode);
            result.put("challengeCode", challengeCode);
            result.put("challengeKey", challengeKey);
            result.put("useCode", true);
        } else {
            result.put("useCode", false);
        }
        return result;
    }
}
