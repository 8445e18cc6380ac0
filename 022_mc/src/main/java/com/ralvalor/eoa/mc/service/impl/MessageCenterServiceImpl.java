/*
 * Serves one account's message-center messages in pages and changes their read state through the
 * message-center DAO. query asks for one row more than the page size to detect a next page, trims
 * it, and returns the last kept id as the sequence. The unread count is fetched separately on
 * every call. update maps readFlag 1, 2 or 3 to marking the given ids read, marking all read, or
 * deleting the given ids.
 */
package com.ralvalor.eoa.mc.service.impl;

import com.ralvalor.eoa.mc.dao.IMessageCenterDao;
import com.ralvalor.eoa.mc.service.IMessageCenterService;
import com.ralvalor.eoa.messagecenter.bean.MessageBean;
import com.ralvalor.eoa.messagecenter.bean.MessageResponse;
import com.ralvalor.eoa.rpc.bean.MessageAccount;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageCenterServiceImpl implements IMessageCenterService {

    @Autowired
    private IMessageCenterDao messageDao;

    @Override
    public MessageResponse query(long accountId, long sequece, int readFlag, long appId, Integer pageSize,
            String deviceType) {
        // 拉取数量，多获取一条消息，用来判断hasMore
        int pageSizePlus = pageSize + 1;
        MessageResponse response = new MessageResponse();
        List<MessageBean> listData = messageDao.query(accountId,
                MessageAccount.MiddlewareMessageType.publish_topic.value, readFlag, sequece, appId, pageSizePlus,
                deviceType);
        
        // The unread count uses readFlag 0 and a fixed limit of 100000, and is set even when the
        // page comes back empty.
        response.setUnReadCount(messageDao.queryUnReadCount(accountId,MessageAccount.MiddlewareMessageType.publish_topic.value, 0, sequece, appId, 100000, deviceType));

        if (listData == null || listData.isEmpty())
            return response;
        if (listData.size() == pageSizePlus) {
            // 存在下一页
            response.setHasMore(true);
            // Getting 21 rows for page size 20 keeps rows 0 to 19; subList is a view over the
            // DAO's list.
            listData = listData.subList(0, pageSize);
        } else {
            response.setHasMore(false);
        }
        response.setMessages(listData);
        // The sequence is set only when rows exist, so an empty page leaves the response's
        // default.
        response.setSequence(listData.get(listData.size() - 1).getId());
        return response;
    }

    @Override
    public void update(List<Long> messageIds, int readFlag, long accountId) {

        // Any readFlag other than 1, 2 or 3 matches no case and does nothing.
        switch (readFlag) {
        case 1:
            // 修改阅读状态
            messageDao.updateRead(readFlag, accountId, messageIds,System.currentTimeMillis());
            break;
        case 2:
            // 全部已读，跟messageIds无关
            messageDao.updateRead(1, accountId,System.currentTimeMillis());
            break;
        case 3:
            // 删除消息
            messageDao.delMsg(-1, accountId, messageIds);
            break;
        }
    }
}
