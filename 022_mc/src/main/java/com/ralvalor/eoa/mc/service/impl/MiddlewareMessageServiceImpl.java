/*
 * Implements the middleware-message service over one message DAO: storage methods forward
 * directly, query pages one account's publish_topic messages, and update changes their read state.
 * query requests one row past the page size, uses the extra row only to set hasMore, and returns
 * the last kept message id as the sequence. Unlike the message-center variant it takes no device
 * type and sets no unread count.
 */
package com.ralvalor.eoa.mc.service.impl;

import com.ralvalor.eoa.mc.bean.MiddlewareMessage;
import com.ralvalor.eoa.mc.dao.MiddlewareMessageDao;
import com.ralvalor.eoa.mc.service.IMiddlewareMessageService;
import com.ralvalor.eoa.messagecenter.bean.MessageBean;
import com.ralvalor.eoa.messagecenter.bean.MessageResponse;
import com.ralvalor.eoa.rpc.bean.MessageAccount;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MiddlewareMessageServiceImpl implements IMiddlewareMessageService{
    
    @Autowired
    private MiddlewareMessageDao dao;
    
    @Override
    public long save(MiddlewareMessage object) {
        return dao.save(object);
    }

    @Override
    public void update(MiddlewareMessage object) {
        dao.update(object);
    }

    @Override
    public MiddlewareMessage get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<MiddlewareMessage> list(int status) {
        // Filters by the given status value alone.
        return dao.list(status);
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public MessageResponse query(long accountId, long sequece, int readFlag, long appId, Integer pageSize) {
        //拉取数量，多获取一条消息，用来判断hasMore 
        int pageSizePlus = pageSize+1;
        MessageResponse response = new MessageResponse();
        List<MessageBean> listData = dao.query(accountId,MessageAccount.MiddlewareMessageType.publish_topic.value, readFlag, sequece, appId, pageSizePlus);
        // A null or empty result returns a bare response with no messages, sequence or hasMore
        // set.
        if(listData == null || listData.isEmpty())
            return response;        
        // Exactly pageSizePlus rows means at least one more exists beyond this page.
        if(listData.size() == pageSizePlus){
            //存在下一页
            response.setHasMore(true);
            listData = listData.subList(0, pageSize);
        }else{
            response.setHasMore(false);
        }
        response.setMessages(listData);
        //设置起始id
        response.setSequence(listData.get(listData.size()-1).getId());
        return response;
    }

    @Override
    public void update(List<Long> messageIds, int readFlag, long accountId) {
        
        // A readFlag outside 1 to 3 matches no case and leaves data unchanged.
        switch (readFlag) {
        case 1:
            //修改阅读状态
            dao.updateRead(readFlag, accountId, messageIds);
            break;
        case 2:
            //全部已读，跟messageIds无关
            dao.updateRead(1, accountId);
            break;
        case 3:
            //删除消息
            dao.updateRead(-1, accountId, messageIds);
            break;
        }
    }

}
