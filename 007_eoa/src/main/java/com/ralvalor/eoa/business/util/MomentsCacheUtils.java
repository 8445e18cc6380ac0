/*
 * Caches per-topic data in Redis as strings, each kind under its own key prefix followed by the
 * topic id. Setters serialize with fastjson and log any exception instead of throwing, so a failed
 * write gives the caller no signal. Getters return null for a blank or missing value and for JSON
 * that fails to parse, so callers treat null as a cache miss and reload. Single-kind remove
 * methods each delete one key, while removeTopic clears every key a topic can have. getValue and
 * setValue let callers read and write raw strings under a prefix they choose, such as the public
 * height and width prefixes.
 */
package com.ralvalor.eoa.business.util;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.business.bean.FileBean;
import com.ralvalor.eoa.business.bean.MomentsTopic;
import com.ralvalor.eoa.business.bean.MomentsTopicFile;
import com.ralvalor.eoa.business.bean.moments.AvatarBean;
import com.ralvalor.eoa.business.bean.moments.CommentBean;
import com.ralvalor.eoa.business.bean.moments.CommentListResponse;
import com.ralvalor.eoa.business.bean.moments.ReminderListBean;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("momentsCacheUtils")
public class MomentsCacheUtils {

    private Logger LOG = LoggerFactory.getLogger(MomentsCacheUtils.class);

    @Autowired
    private RedisUtil redisUtil;

    /**
     * Keys are prefix plus topic id, e.g. "TOPIC_" + 42 gives "TOPIC_42"; a numeric id cannot
     * begin with a letter, so each prefix's keys stay distinct even where one prefix starts
     * another.
     */
    private final String TOPIC_PREFX = "TOPIC_";

    private final String TOPIC_PREFX_FILE = "TOPIC_PREFX_FILE_";

    private final String TOPIC_PREFX_PRAISE = "TOPIC_PREFX_PRAISE_";

    private final String TOPIC_PREFX_PHOTO = "TOPIC_PREFX_PHOTO_";

    private final String TOPIC_PREFX_NORMAL_FILE = "TOPIC_PREFX_NORMAL_FILE_";

    private final String TOPIC_PREFX_COMMENT_COUT = "TOPIC_PREFX_COMMENT_COUT_";

    private final String TOPIC_PREFX_REMINDER = "TOPIC_PREFX_REMINDER_";

    private final String TOPIC_PREFX_COMMENT_LIST = "TOPIC_PREFX_COMMENT_LIST_";

    /**
     * Public so callers can pass it to getValue and setValue; removeTopic deletes these keys too.
     */
    public static final String TOPIC_PREFX_FILE_HIGHT = "TOPIC_PREFX_FILE_HIGHT_";

    public static final String TOPIC_PREFX_FILE_WIDTH = "TOPIC_PREFX_FILE_WIDTH_";

    /**
     * 缓存动态
     * @param topicId
     * @param topic
     */
    public void setTopic(long topicId,MomentsTopic topic) {
        try {
            // Any serialization or Redis exception is only logged, so the caller cannot tell that
            // the entry was not written.
            redisUtil.STRINGS.set(TOPIC_PREFX + topicId, JSON.toJSONString(topic));
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * 获取动态cache
     * @param topicId
     * @return
     */
    public MomentsTopic getTopic(long topicId) {
        // This read is outside the try block, so a Redis failure reaches the caller instead of
        // becoming null.
        String value = redisUtil.STRINGS.get(TOPIC_PREFX+topicId);
        // isBlank covers a missing key (null) as well as "" and whitespace-only values, and all of
        // them are reported as a miss.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        MomentsTopic mTopic = new MomentsTopic();

        // The placeholder created above is replaced by the parse result; on a parse error null is
        // returned instead, so corrupt JSON reads as a miss.
        try {
            mTopic = JSON.parseObject(value, MomentsTopic.class);
        } catch (Exception e) {
            LOG.error("服务异常",e);
            return null;
        }
        return mTopic;
    }

    /**
     * 删除动态cache
     * @param topicId
     */
    public void removeTopic(long topicId) {
        // Deletes all ten keys of the topic, one del each with no try block, so an exception from
        // one del leaves the later keys in place.
        redisUtil.KEYS.del(TOPIC_PREFX+topicId);
        redisUtil.KEYS.del(TOPIC_PREFX_FILE+topicId);
        redisUtil.KEYS.del(TOPIC_PREFX_PRAISE+topicId);
        redisUtil.KEYS.del(TOPIC_PREFX_PHOTO+topicId);
        redisUtil.KEYS.del(TOPIC_PREFX_NORMAL_FILE+topicId);
        redisUtil.KEYS.del(TOPIC_PREFX_COMMENT_COUT+topicId);
        redisUtil.KEYS.del(TOPIC_PREFX_REMINDER+topicId);
        redisUtil.KEYS.del(TOPIC_PREFX_COMMENT_LIST+topicId);
        redisUtil.KEYS.del(TOPIC_PREFX_FILE_HIGHT+topicId);
        redisUtil.KEYS.del(TOPIC_PREFX_FILE_WIDTH+topicId);

    }

    /**
     * 缓存动态文件
     * @param topicId
     * @param topicFile
     */
    public void setMomentsTopicFile(long topicId,List<MomentsTopicFile> topicFile) {
        try {
            // Stored as one JSON array, so the whole list is rewritten on every call.
            redisUtil.STRINGS.set(TOPIC_PREFX_FILE + topicId, JSON.toJSONString(topicFile));
        } catch (Exception e) {
            LOG.error("服务异常",e);
        }
    }

    /**
     * 获取动态文件
     * @param topicId
     * @return
     */
    public List<MomentsTopicFile> getMomentsTopicFile(long topicId) {
        String value = redisUtil.STRINGS.get(TOPIC_PREFX_FILE+topicId);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        List<MomentsTopicFile> topicFileList = new ArrayList<>();
        try {
            // Parses a JSON array back into a list; an element that does not fit MomentsTopicFile
            // fails the parse and the method returns null.
            topicFileList = JSON.parseArray(value, MomentsTopicFile.class);
        } catch (Exception e) {
            LOG.error("服务异常",e);
            return null;
        }

        return topicFileList;
    }

    /**
     * 删除动态文件cache
     * @param topicId
     */
    public void removeTopicFile(long topicId) {
        redisUtil.KEYS.del(TOPIC_PREFX_FILE+topicId);
    }

    /**
     * 缓存点赞
     * @param topicId
     * @param commentBeans
     */
    public void setTopicPraise(long topicId,List<CommentBean> commentBeans) {
        try {
            // The whole praise list is replaced; there is no per-item update.
            redisUtil.STRINGS.set(TOPIC_PREFX_PRAISE + topicId, JSON.toJSONString(commentBeans));
        } catch (Exception e) {
            LOG.error("服务异常",e);
        }

    }

    /**
     * 获取点赞
     * @param topicId
     * @return
     */
    public List<CommentBean> getTopicPraise(long topicId) {
        String value = redisUtil.STRINGS.get(TOPIC_PREFX_PRAISE+topicId);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        List<CommentBean> commentBeans = new ArrayList<>();
        try {
            commentBeans = JSON.parseArray(value, CommentBean.class);
        } catch (Exception e) {
            LOG.error("服务异常",e);
            return null;
        }

        return commentBeans;
    }

    /**
     * 删除点赞的cache
     * @param topicId
     */
    public void removeTopicPraise(long topicId) {
        // Deletes only the praise key; the topic's other cached kinds stay.
        redisUtil.KEYS.del(TOPIC_PREFX_PRAISE+topicId);
    }

    /**
     * 缓存头像cache
     * @param topicId
     * @param avatarBeans
     */
    public void setAvatarBeans(long topicId,List<AvatarBean> avatarBeans) {
        try {
            // Stored under the PHOTO prefix, which removeAvatar and removeTopic delete.
            redisUtil.STRINGS.set(TOPIC_PREFX_PHOTO + topicId, JSON.toJSONString(avatarBeans));
        } catch (Exception e) {
            LOG.error("服务异常",e);
        }

    }

    /**
     * 获取头像 cache
     * @param topicId
     * @return
     */
    public List<AvatarBean> getAvatarBeans(long topicId) {
        String value = redisUtil.STRINGS.get(TOPIC_PREFX_PHOTO+topicId);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        List<AvatarBean> avatarBeans = new ArrayList<>();
        try {
            avatarBeans = JSON.parseArray(value, AvatarBean.class);
        } catch (Exception e) {
            LOG.error("服务异常",e);
            return null;
        }

        return avatarBeans;
    }

    /**
     * 删除头像
     * @param topicId
     */
    public void removeAvatar(long topicId) {
        redisUtil.KEYS.del(TOPIC_PREFX_PHOTO+topicId);
    }

    /**
     * 缓存普通文件
     * @param topicId
     * @param fileBeans
     */
    public void setFileBeans(long topicId,List<FileBean> fileBeans) {
        try {
            // Stored under the NORMAL_FILE prefix, separate from the topic-file list under the
            // FILE prefix.
            redisUtil.STRINGS.set(TOPIC_PREFX_NORMAL_FILE + topicId, JSON.toJSONString(fileBeans));
        } catch (Exception e) {
            LOG.error("服务异常",e);
        }
    }

    /**
     * 获取普通文件的cache
     * @param topicId
     * @return
     */
    public List<FileBean> getFileBeans(long topicId) {
        String value = redisUtil.STRINGS.get(TOPIC_PREFX_NORMAL_FILE+topicId);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        List<FileBean> fileBeans = new ArrayList<>();
        try {
            fileBeans = JSON.parseArray(value, FileBean.class);
        } catch (Exception e) {
            LOG.error("服务异常",e);
            return null;
        }

        return fileBeans;
    }

    /**
     * 删除文件的cache
     * @param topicId
     */
    public void removeFile(long topicId) {
        redisUtil.KEYS.del(TOPIC_PREFX_NORMAL_FILE+topicId);
    }

    /**
     * 缓存评论数
     * @param topicId
     * @param count
     */
    public void setCommentCount(long topicId,int count) {
        try {
            // Stored as decimal text, e.g. count 12 becomes "12".
            redisUtil.STRINGS.set(TOPIC_PREFX_COMMENT_COUT + topicId, count+"");
        } catch (Exception e) {
            LOG.error("服务异常",e);
        }
    }

    /**
     * 用ID获取评论数量
     */
    public Integer getCommentCount (long topicId) {
        Integer count;
        String value = redisUtil.STRINGS.get(TOPIC_PREFX_COMMENT_COUT+topicId);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        // parseInt has no try block, so a non-numeric value such as "abc" throws
        // NumberFormatException to the caller rather than returning null like the list getters.
        count = Integer.parseInt(value);

        return count;
    }

    /**
     * 删除评论数的cache
     */
    public void removeCommentCount(long topicId) {
        redisUtil.KEYS.del(TOPIC_PREFX_COMMENT_COUT+topicId);
    }

    /**
     * 缓存提醒
     * @param topicId
     * @param reminderListBeans
     */
    public void setReminder(long topicId, List<ReminderListBean> reminderListBeans) {
        try {
            // The reminder list is replaced in full on each call.
            redisUtil.STRINGS.set(TOPIC_PREFX_REMINDER + topicId, JSON.toJSONString(reminderListBeans));
        } catch (Exception e) {
            LOG.error("服务异常",e);
        }
    }

    /**
     * 获取提醒的cache
     * @param topicId
     * @return
     */
    public List<ReminderListBean> getReminder(long topicId){
        String value = redisUtil.STRINGS.get(TOPIC_PREFX_REMINDER+topicId);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        List<ReminderListBean> reminderListBeans = new ArrayList<>();
        try {
            reminderListBeans = JSON.parseArray(value, ReminderListBean.class);
        } catch (Exception e) {
            LOG.error("服务异常",e);
            return null;
        }

        return reminderListBeans;
    }

    /**
     * 删除提醒的cache
     * @param topicId
     */
    public void removeReminder(long topicId) {
        redisUtil.KEYS.del(TOPIC_PREFX_REMINDER+topicId);
    }

    /**
     * 缓存评论列表
     * @param topicId
     * @param response
     */
    public void setCommentListResponse(String topicId, CommentListResponse response) {
        // The id is a String here, so the key is the prefix plus the text as given;
        // removeTopic(42) builds the same key only when the text is exactly "42".
        try {
            redisUtil.STRINGS.set(TOPIC_PREFX_COMMENT_LIST + topicId, JSON.toJSONString(response));
        } catch (Exception e) {
            LOG.error("服务异常",e);
        }
    }

    /**
     * 获取评论列表的cache
     * @param topicId
     * @return
     */
    public CommentListResponse getCommentListResponse(String topicId){
        String value = redisUtil.STRINGS.get(TOPIC_PREFX_COMMENT_LIST+topicId);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        CommentListResponse response = new CommentListResponse();
        try {
            // Parses a single JSON object rather than an array, matching how
            // setCommentListResponse wrote it.
            response = JSON.parseObject(value, CommentListResponse.class);
        } catch (Exception e) {
            LOG.error("服务异常",e);
            return null;
        }

        return response;
    }

    /**
     * 删除评论列表的缓存
     * @param topicId
     */
    public void removeResponse(String topicId) {
        // Uses the same String id as the setter, so a differently formatted id text leaves the
        // entry in place.
        redisUtil.KEYS.del(TOPIC_PREFX_COMMENT_LIST +topicId);
    }

    /**
     * The caller supplies the prefix; a blank value becomes null and any other value is returned
     * as stored, without parsing.
     */
    public String getValue(String key,String topicId) {
        String value = redisUtil.STRINGS.get(key+topicId);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return value;
    }

    /**
     * Pairs with getValue: the long id here and the String id there address the same key when the
     * string is the id's decimal form; exceptions are logged, not thrown.
     */
    public void setValue(String key,long topicId,String value) {
        try {
            redisUtil.STRINGS.set(key+topicId, value);
        } catch (Exception e) {
            LOG.error("服务异常",e);
        }
    }

}
