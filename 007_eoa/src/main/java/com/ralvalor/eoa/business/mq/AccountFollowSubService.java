/*
 * Handles a Redis channel message by removing follow records. The JSON body gives one following
 * account and a list of followed account ids. The list is turned into a Long array, and both are
 * passed to the follow service's array form of del.
 */
package com.ralvalor.eoa.business.mq;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.business.service.IAccountFollowService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.listener.ChannelTopic;

public class AccountFollowSubService implements MessageListener {

    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ChannelTopic channelTopic;


    @Autowired
    private IAccountFollowService accountFollowService;

    @Override
    public void onMessage(Message message, byte[] pattern) {
        if (message != null) {
            JSONObject jo = JSONObject.parseObject(message.getBody(),JSONObject.class);

            Long accountId = jo.getLong("accountId");
            JSONArray jsonArray = jo.getJSONArray("followAccountIdList");

            // When followAccountIdList is missing or empty, this stays null and del(Long, Long[])
            // is still called with null.
            Long[] employeeIdArray = null;

            if(jsonArray != null && !jsonArray.isEmpty()) {
                employeeIdArray = new Long[jsonArray.size()];

                for(int i = 0;i<jsonArray.size();i++) {
                    // Each entry is parsed through its string form, so 12 and "12" both become
                    // 12L. Text that is not a number throws NumberFormatException.
                    employeeIdArray[i] = Long.parseLong(jsonArray.get(i).toString());
                }
            }

            //执行操作
            accountFollowService.del(accountId,employeeIdArray);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(JSON.toJSONString(message) + "  " + channelTopic.getTopic());
        }
    }
}
