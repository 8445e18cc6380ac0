/*
 * Holds the paging and filter parameters of a message-center request and turns the '#'-separated
 * messageId string into ids. Callers should run check() before they read pageSize. check() throws
 * IllegalArgumentException for a negative sequence or a readType outside 0 to 3, and it also
 * replaces a pageSize below 1 with 10.
 */
package com.ralvalor.eoa.mobile.bean.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MsgCenterRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    //消息序列号 第一次请求传1
    private long sequence;
    //读取类型 0：读全部  1:只读已读过  2 ：只读未读过  3：只读应用消息
    private int readType;
    //是否需要条件查询指定appId的消息列表
    private long appId;
    //页面显示条数 默认为10条
    private int pageSize;
    //需要设置为已读或者未读的messageId eg： 12000#22000#32000
    private String messageId;


    /**
     * Builds a new list on each call, and a null or blank messageId gives an empty list.
     * StringUtils.split collapses adjacent '#', so "5##7" yields [5, 7]. A token that is not a
     * plain long, such as the " 7" in "5# 7", makes parseLong throw NumberFormatException.
     */
    public List<Long> messageIds() {
        List<Long> listId = new ArrayList<>();
        if (StringUtils.isNotBlank(messageId)) {
            String[] ids = StringUtils.split(messageId, "#");
            for (String id:ids) {
                listId.add(Long.parseLong(id));
            }
        }
        return listId;
    }

    public void check() {
        if (sequence < 0 || sequence > Long.MAX_VALUE) {
            throw new IllegalArgumentException("请求参数非法");
        }
        if (readType > 3 || readType < 0) {
            throw new IllegalArgumentException("请求参数非法");
        }

        // Example: a pageSize of 0 or -3 becomes 10, while 25 is kept.
        if (pageSize < 1) {
            this.pageSize = 10;
        }

    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }
}
