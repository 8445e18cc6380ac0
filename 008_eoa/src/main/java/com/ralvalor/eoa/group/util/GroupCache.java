/*
 * Keeps two per-company counters in RedisUtil's string store as decimal text, one keyed by company
 * and account under the group prefix and one keyed by company and group under the member prefix.
 * Each setter overwrites the stored value, and each getter reads it back, returning 0 when the key
 * is absent or blank.
 */
package com.ralvalor.eoa.group.util;

import com.ralvalor.eoa.util.RedisUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GroupCache {
    /**
     * 管理员remove ：group:g:companyId:accountId --》groups size
     * member remove : group:m:companyId:groupId --》memberGroup size
     */
    private static final String GROUP_PREFIX = "group:g:";
    
    private static final String GROUP_MEMBER_PREFIX = "group:m:";

    @Autowired
    private RedisUtil redisUtil;

    public void setGoupCount(long compnayId, long accounId, int num) {
        // For company 7 and account 3 the key is group:g:7:3.
        redisUtil.STRINGS.set(GROUP_PREFIX + compnayId + ":" + accounId, num + "");
    }

    public int getGoupCount(long compnayId, long accounId) {
        String value = redisUtil.STRINGS.get(GROUP_PREFIX + compnayId + ":" + accounId);
        if (StringUtils.isBlank(value)) {
            return 0;
        }
        // Stored text that is not a number makes Integer.parseInt throw instead of returning 0.
        return Integer.parseInt(value);
    }
    
    public void setGoupMemberCount(long compnayId, long groupId, int num) {
        redisUtil.STRINGS.set(GROUP_MEMBER_PREFIX + compnayId + ":" + groupId, num + "");
    }

    public int getGoupMemberCount(long compnayId, long groupId) {
        String value = redisUtil.STRINGS.get(GROUP_MEMBER_PREFIX + compnayId + ":" + groupId);
        if (StringUtils.isBlank(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }

}
