/*
 * Builds the client-facing views of a moments topic: a paged comment list with optional topic
 * details, and a feed of new comment, praise and @-reminder notifications, plus thin pass-throughs
 * to the comment DAO. queryComment loads the topic and, when asked, its attachments, praises,
 * comment count and reminders. Each of these is read first from MomentsCacheUtils and filled from
 * a DAO on a miss, and then one page of comments is fetched by comment id or sequence.
 * getNewComment reads push records over RPC, resolves each against the same topic and file caches,
 * and turns it into a NewCommentBean according to the payload's operation type. Cache entries
 * keyed by topic id are state shared by both methods.
 */
package com.ralvalor.eoa.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.business.bean.FileBean;
import com.ralvalor.eoa.business.bean.FileType;
import com.ralvalor.eoa.business.bean.MomentsTopic;
import com.ralvalor.eoa.business.bean.MomentsTopicComment;
import com.ralvalor.eoa.business.bean.MomentsTopicFile;
import com.ralvalor.eoa.business.bean.MomentsTopicPraise;
import com.ralvalor.eoa.business.bean.moments.AvatarBean;
import com.ralvalor.eoa.business.bean.moments.CommentBean;
import com.ralvalor.eoa.business.bean.moments.CommentListRequest;
import com.ralvalor.eoa.business.bean.moments.CommentListResponse;
import com.ralvalor.eoa.business.bean.moments.MomentsTopicInfo;
import com.ralvalor.eoa.business.bean.moments.NewCommentBean;
import com.ralvalor.eoa.business.bean.moments.NewCommentBeanResponse;
import com.ralvalor.eoa.business.bean.moments.PushOperatorBean;
import com.ralvalor.eoa.business.bean.moments.ReminderListBean;
import com.ralvalor.eoa.business.dao.IMomentsTopicCommentDao;
import com.ralvalor.eoa.business.dao.IMomentsTopicDao;
import com.ralvalor.eoa.business.dao.IMomentsTopicFileDao;
import com.ralvalor.eoa.business.dao.IMomentsTopicPraiseDao;
import com.ralvalor.eoa.business.service.IMomentsTopicCommentService;
import com.ralvalor.eoa.business.util.MomentsCacheUtils;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.rpc.service.IQueryPushMessageService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MomentsTopicCommentServiceImpl implements IMomentsTopicCommentService {
    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private EmployeeAccountService employeeAccountService;

    @Autowired
    private IQueryPushMessageService messageService;
    @Autowired
    private IMomentsTopicCommentDao commentDao;
    @Autowired
    private IMomentsTopicDao topicDao;
    @Autowired
    private IMomentsTopicFileDao mtfDao;
    @Autowired
    private IMomentsTopicPraiseDao mtpDao;
    /**
     * Shared cache keyed by topic id; both query methods read topics and topic files through it,
     * so an entry stored by one is seen by the other.
     */
    @Autowired
    private MomentsCacheUtils cacheUtils;

    /**
     * Works in three steps. It resolves the topic: a missing topic aborts with
     * IllegalArgumentException, while a deleted one is only flagged and still served. It then
     * optionally assembles the topic details, and finally fetches one page of comments, mapping
     * each to a CommentBean with author and reply-target account data.
     */
    @Override
    public CommentListResponse queryComment(CommentListRequest request) {
        CommentListResponse response = new CommentListResponse();

        /**
         * step 1
         * 查询话题信息，使用缓存
         */
        MomentsTopic mtoc;
        // XXX: 此部分代码应该写在一个模版方法中
        if (cacheUtils.getTopic(request.getTopicId()) == null) {
            // On a cache miss the topic is loaded by the id converted with Long.valueOf and
            // stored, so later requests for this topic skip the DAO.
            mtoc = topicDao.get(Long.valueOf(request.getTopicId()));//话题信息
            cacheUtils.setTopic(request.getTopicId(), mtoc);
        } else {
            mtoc = cacheUtils.getTopic(request.getTopicId());
            if (LOG.isDebugEnabled()) {
                LOG.debug("使用缓存，获取话题信息..........{}", JSON.toJSONString(mtoc));
            }
        }
        // Checked after the cache step, so an unknown id fails here whichever path loaded it.
        if (mtoc == null) {
            throw new IllegalArgumentException("请求参数非法");
        }

        // A deleted topic does not stop the request; the caller still gets the topic and comments,
        // with topicDeleted set.
        if (mtoc.getDeleteFlag() == MomentsTopic.TopicDel.YES.value) {
            response.setTopicDeleted(true);
        }

        /**
         * step 2
         * 判断是否需要获取话题（needTopic）
         */
        if (request.getNeedTopic()) {
            MomentsTopicInfo mti = new MomentsTopicInfo();
            // Copies the matching properties from the entity, then sets topicId explicitly from
            // the entity's id.
            BeanUtils.copyProperties(mtoc, mti);
            mti.setTopicId(mtoc.getId());
            EmployeeAccount ea = employeeAccountService.getEmployeeAccount(mtoc.getAccountId());
            AvatarBean avatarBean = new AvatarBean();
            // The author's id, name and avatar are left unset when the account lookup returns
            // null.
            if (ea != null) {
                mti.setUserId(ea.getId() + "");
                mti.setUserName(ea.getName());
                avatarBean.setOriginal(ea.getAvatarUrl());
                mti.setUserAvatar(avatarBean);
            }
            //话题附件
            List<MomentsTopicFile> mtfList;
            // Attachment records are read from the per-topic cache first; on a miss they are
            // loaded and cached even when the list is empty.
            if (cacheUtils.getMomentsTopicFile(mtoc.getId()) != null) {
                mtfList = cacheUtils.getMomentsTopicFile(mtoc.getId());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("使用话题附件缓存------------{}", (Object) JSON.toJSON(mtfList));
                }

            } else {
                mtfList = mtfDao.getFileByTopicId(mtoc.getId());
                cacheUtils.setMomentsTopicFile(mtoc.getId(), mtfList);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("话题附件加入缓存------------{}", (Object) JSON.toJSON(mtfList));
                }

            }

            List<AvatarBean> photo = new ArrayList<>();
            List<FileBean> attachFile = new ArrayList<>();
            if (cacheUtils.getAvatarBeans(mtoc.getId()) != null) {
                photo = cacheUtils.getAvatarBeans(mtoc.getId());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("使用缓存获取图片, {}", JSON.toJSONString(photo));
                }
            }

            if (cacheUtils.getFileBeans(mtoc.getId()) != null) {
                attachFile = cacheUtils.getFileBeans(mtoc.getId());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("使用缓存获取文件, {}", JSON.toJSONString(attachFile));
                }
            }

            // Photo and attachment beans are rebuilt only when the topic has files and neither
            // derived list was found in the cache. A hit on either list skips the rebuild, so a
            // partly cached topic is served from whatever the cache holds.
            if (!mtfList.isEmpty() && photo.isEmpty() && attachFile.isEmpty()) {
                for (MomentsTopicFile mtf : mtfList) {
                    AvatarBean ab = new AvatarBean();
                    FileBean fb = new FileBean();
                    // Dimensions are cached per topic, not per file. When several files carry both
                    // values, the last one in the list wins; a file missing either value leaves
                    // the cached pair untouched.
                    if (StringUtils.isNotBlank(mtf.getPictureWidth()) && StringUtils.isNotBlank(mtf.getPictureHight())) {
                        cacheUtils.setValue("TOPIC_PREFX_FILE_WIDTH_", mtf.getTopicId(), mtf.getPictureWidth());
                        cacheUtils.setValue("TOPIC_PREFX_FILE_HIGHT_", mtf.getTopicId(), mtf.getPictureHight());
                    }
                    // The topic type decides how each file is shown. Word-and-picture topics keep
                    // only PICTURE files as photos. Video topics turn every file into a photo with
                    // its cover as the small image. Any other type lists every file as an
                    // attachment whose fileId is a full URL. Each path is prefixed with the
                    // H5_MOBILE_URL config value.
                    if (mtoc.getTopicType() == MomentsTopic.TopicType.WordAndPic.value) {
                        if (mtf.getType() == FileType.PICTURE.value) {
                            ab.setOriginal(ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + mtf.getFilePath());
                            photo.add(ab);
                        }
                    } else if (mtoc.getTopicType() == MomentsTopic.TopicType.Video.value) {
                        ab.setOriginal(ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + mtf.getFilePath());
                        ab.setSmall(ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + mtf.getCoverPath());
                        photo.add(ab);
                    } else {
                        fb.setFileId(ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + mtf.getFilePath());
                        fb.setFileName(mtf.getFileName());
                        fb.setFileSize(mtf.getFileSize());
                        attachFile.add(fb);
                    }
                }
                // Only non-empty results are cached, so a topic whose files yield no beans repeats
                // this loop on each request.
                if (!photo.isEmpty()) {
                    cacheUtils.setAvatarBeans(mtoc.getId(), photo);
                }
                if (!attachFile.isEmpty()) {
                    cacheUtils.setFileBeans(mtoc.getId(), attachFile);
                }
            }

            mti.setPhoto(photo);
            mti.setAttachFiles(attachFile);
            // Height and width come from the per-topic cache entries written in the loop above, or
            // by an earlier request.
            mti.setPhotoOriginalHeight(cacheUtils.getValue("TOPIC_PREFX_FILE_HIGHT_", mtoc.getId() + ""));
            mti.setPhotoOriginalWidth(cacheUtils.getValue("TOPIC_PREFX_FILE_WIDTH_", mtoc.getId() + ""));

            //根据话题ID，查询点赞列表
            CommentBean commentb = new CommentBean();
            List<CommentBean> listComment = new ArrayList<>();
            // The cached praise list is reused as it is; the viewer's praised flag is recomputed
            // by scanning it for the request's user id.
            if (cacheUtils.getTopicPraise(mtoc.getId()) != null) {
                listComment = cacheUtils.getTopicPraise(mtoc.getId());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("使用缓存获取点赞信息：, {}", JSON.toJSONString(listComment));
                }
                for (CommentBean commentBean : listComment) {
                    if (commentBean.getUserId() == request.getUserId()) {
                        mti.setPraised(true);
                        break;
                    }
                }
            } else {
                // On a cache miss each praise record becomes a CommentBean holding the praiser's
                // id, name and time, and praised is set if any praiser is the requesting user.
                // Only a non-empty list is cached.
                List<MomentsTopicPraise> praiseList = mtpDao.queryByTopicId(mtoc.getId());
                //填充点赞列表
                for (MomentsTopicPraise mtp : praiseList) {
                    commentb = new CommentBean();
                    if (mtp.getAccountId() == request.getUserId()) {
                        mti.setPraised(true);
                    }
                    commentb.setUserId(mtp.getAccountId());
                    commentb.setUserName(mtp.getAccountName());
                    commentb.setCreateTime(mtp.getCreateTime());
                    listComment.add(commentb);
                }
                if (!listComment.isEmpty()) {
                    cacheUtils.setTopicPraise(mtoc.getId(), listComment);
                }
            }
            mti.setPraiseList(listComment);
            // The praise count is the list length, so it matches whichever source filled the list.
            mti.setPraiseCount(listComment.size());

            //设置评论总数
            int count = 0;
            if (cacheUtils.getCommentCount(mtoc.getId()) != null) {
                count = cacheUtils.getCommentCount(mtoc.getId());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("使用缓存获取评论总数：, {}", count);
                }
            } else {
                // Counts the comments whose delete flag equals TopicDel.NO's value; the count is
                // cached even when it is zero.
                count = commentDao.queryCountByTopicId(mtoc.getId(), MomentsTopic.TopicDel.NO.value);
                cacheUtils.setCommentCount(mtoc.getId(), count);
            }
            mti.setCommentCount(count);

            //设置@提醒人
            String reminders = mtoc.getReminders();
            List<ReminderListBean> remiderlist = new ArrayList<>();
            if (cacheUtils.getReminder(mtoc.getId()) != null) {
                remiderlist = cacheUtils.getReminder(mtoc.getId());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("使用缓存获取提醒人信息：, {}", JSON.toJSONString(remiderlist));
                }
            } else {
                ReminderListBean rlb = new ReminderListBean();
                // reminders is a comma-separated list of account ids, and StringUtils.split drops
                // empty tokens, so "12,,34" yields two beans, for ids 12 and 34. A token that is
                // not a number makes Long.parseLong throw NumberFormatException, which fails the
                // whole request.
                if (StringUtils.isNotBlank(reminders)) {
                    String[] ids = StringUtils.split(reminders, ",");
                    for (String id : ids) {
                        rlb = new ReminderListBean();
                        rlb.setUserId(Long.parseLong(id));
                        EmployeeAccount employee = employeeAccountService.getEmployeeAccount(rlb.getUserId());
                        // An id with no account leaves the user name unset, but its bean is still
                        // listed.
                        if (employee != null) {
                            rlb.setUserName(employee.getName());
                        }
                        remiderlist.add(rlb);
                    }
                }
                if (!remiderlist.isEmpty()) {
                    cacheUtils.setReminder(mtoc.getId(), remiderlist);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("放入缓存提醒人信息为{}", JSON.toJSONString(remiderlist));
                    }
                }
            }
            mti.setReminderList(remiderlist);

            response.setTopicInfo(mti);
        }

        /**
         * step 3
         * 判断游标情况，获取评论数据
         */
        List<CommentBean> listBean = new ArrayList<>();
        List<MomentsTopicComment> listComments = new ArrayList<>();
        // A non-zero commentId positions the page on a given comment. The first page is fetched,
        // and if the comment is on it, paging proceeds normally. Otherwise the two-argument
        // queryByTopicByTimestamp is called with that comment id, and its result is returned
        // without hasMore being set.
        if (request.getCommentId() != 0) { // 举例：回复评论，需要根据评论id定位，再获取评论。
            listComments = commentDao.queryByTopicId(mtoc.getId(), request.getPageSizePlus());//根据话题ID查询评论
            boolean flag = false;
            for (MomentsTopicComment mc : listComments) {
                if (request.getCommentId() == mc.getId()) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                // One extra row is requested to detect a further page. For example, if
                // pageSizePlus is 11 and pageSize is 10, receiving 11 rows sets hasMore and trims
                // the list to the first 10.
                if (listComments.size() == request.getPageSizePlus()) {//多一条
                    response.setHasMore(true);
                    listComments = listComments.subList(0, request.getPageSize());
                }
            } else {
                //查询请求的评论ID数据
                listComments = commentDao.queryByTopicByTimestamp(mtoc.getId(), request.getCommentId());
            }

        } else {
            // A sequence of 0 means the first page; any other value is the sequence from a
            // previous response and fetches the page after it.
            if (request.getSequence() == 0) {
                listComments = commentDao.queryByTopicId(mtoc.getId(), request.getPageSizePlus());
            } else {
                listComments = commentDao.queryByTopicByTimestamp(mtoc.getId(), request.getSequence(), request.getPageSizePlus());//根据话题ID查询评论
            }
            if (listComments.size() == request.getPageSizePlus()) {//多一条
                response.setHasMore(true);
                listComments = listComments.subList(0, request.getPageSize());
            }
        }
        //序列号
        if (!listComments.isEmpty()) {
            // The id of the last comment kept on this page becomes the sequence the client sends
            // back for the next page; an empty page leaves it unset.
            response.setSequence(listComments.get(listComments.size() - 1).getId());
        }

        //填充评论列表
        CommentBean cb = null;
        for (MomentsTopicComment mc : listComments) {
            cb = new CommentBean();
            cb.setCommentId(mc.getId());
            cb.setContent(mc.getContent());
            cb.setCreateTime(mc.getCreateTime());
            // One account lookup is made per comment, plus one more for a reply target. An unknown
            // author leaves the avatar, id and name empty, but the comment is still listed.
            EmployeeAccount employee = employeeAccountService.getEmployeeAccount(mc.getAccountId());
            if (employee != null) {
                AvatarBean ab = new AvatarBean();
                ab.setOriginal(employee.getAvatarUrl());
                cb.setUserAvatar(ab);
                cb.setUserId(employee.getId());
                cb.setUserName(employee.getName());
            }
            // A non-null toAccountId marks a reply; its target's fields are filled only when that
            // account exists.
            if (mc.getToAccountId() != null) {
                employee = employeeAccountService.getEmployeeAccount(mc.getToAccountId());
                if (employee != null) {
                    AvatarBean ab = new AvatarBean();
                    ab.setOriginal(employee.getAvatarUrl());
                    cb.setToUserAvatar(ab);
                    cb.setToUserName(employee.getName());
                    cb.setToUserId(employee.getId());
                }
            }
            listBean.add(cb);
        }
        response.setItems(listBean);

        return response;
    }

    /**
     * Turns one page of push records for the user into notification beans. Each record's objectId
     * is the topic id, and its context holds a JSON PushOperatorBean whose type picks the outcome:
     * 1 drops the record, 2 gives a comment (mode 1), 3 a praise (mode 2), 4 an @-reminder (mode
     * 3), and other values keep the bean with topic data only. The returned sequence is the id of
     * the last record processed, whether kept or not.
     */
    @Override
    public NewCommentBeanResponse getNewComment(Long companyId, Long userId, long sequence, int pageSize, int action, int version, String clientType) {
        NewCommentBeanResponse response = new NewCommentBeanResponse();
        NewCommentBean ncb = new NewCommentBean();
        List<NewCommentBean> commentBeans = new ArrayList<>();

        // 根据用户id和序列号，通过RPC查询消息记录
        List<MessageAccount> listAccount = messageService.queryMessageAccount(companyId, userId, sequence, pageSize, action, clientType);
        if (LOG.isDebugEnabled()) {
            LOG.debug("RPC查询话题评论推送记录数据：{}", JSON.toJSONString(listAccount));
        }
        // With no records the response is returned as constructed, with no sequence, items or
        // hasMore set.
        if (listAccount.isEmpty()) {
            return response;
        }

        long newSequnce = 0;
        for (MessageAccount ma : listAccount) {
            ncb = new NewCommentBean();
            // objectId is converted through its string form, so a non-numeric value throws
            // NumberFormatException.
            Long topicId = Long.parseLong(ma.getObjectId() + "");//话题ID
            String content = ma.getContext();

            //将messageJSON数据转化为实体
            PushOperatorBean pob = new PushOperatorBean();
            // A blank context leaves pob as a freshly constructed PushOperatorBean, whose default
            // fields then drive the switch below.
            if (StringUtils.isNotBlank(content)) {
                pob = JSON.parseObject(content, PushOperatorBean.class);
            }

            MomentsTopic mt;
            // Uses the same cache-then-DAO lookup as queryComment, so topics loaded here are also
            // served to comment-list requests.
            if (cacheUtils.getTopic(topicId) == null) {
                mt = topicDao.get(topicId);//根据话题ID，获取话题主体数据
                cacheUtils.setTopic(topicId, mt);
            } else {
                mt = cacheUtils.getTopic(topicId);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("使用缓存，获取话题信息..........{}", JSON.toJSONString(mt));
                }
            }

            // The sequence is advanced before this continue, so skipped messages are not fetched
            // again. Version 1 clients never see shared topics.
            if (mt == null || (version == 1 && mt.getShareFlag() == 1)) {
                newSequnce = ma.getId();
                continue;
            }
            List<MomentsTopicFile> mtfList;
            if (cacheUtils.getMomentsTopicFile(topicId) != null) {
                mtfList = cacheUtils.getMomentsTopicFile(topicId);
                LOG.debug("使用话题附件缓存------------{}", (Object) JSON.toJSON(mtfList));
            } else {
                mtfList = mtfDao.getFileByTopicId(topicId);
                cacheUtils.setMomentsTopicFile(topicId, mtfList);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("话题附件加入缓存------------{}", (Object) JSON.toJSON(mtfList));
                }
            }

            // Only the first file serves as the preview. Its URL becomes the photo for
            // word-and-picture topics, and it is attached as a file bean for every topic type.
            if (!mtfList.isEmpty()) {
                MomentsTopicFile mtf = mtfList.get(0);
                if (mt.getTopicType() == MomentsTopic.TopicType.WordAndPic.value) {
                    ncb.setPhoto(ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + mtf.getFilePath());
                }
                FileBean fb = new FileBean();
                fb.setFileId(ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + mtf.getFilePath());
                fb.setFileName(mtf.getFileName());
                fb.setFileSize(mtf.getFileSize());
                ncb.setFile(fb);
            }
            ncb.setMessageId(ma.getId());//消息ID
            ncb.setTopicId(topicId);//话题ID
            ncb.setTopicType(mt.getTopicType());//话题类型
            ncb.setTopicSummary(mt.getContent());//话题摘要
            ncb.setTopicDelFlag(mt.getDeleteFlag());//删除标识
            // Set from the message time here; a comment notification overwrites it with the
            // comment's own time.
            ncb.setCreateTime(ma.getCreateTime());//创建时间
            ncb.setShareFlag(mt.getShareFlag());
            ncb.setShareSource(mt.getShareSource());
            ncb.setCompanyId(mt.getCompanyId());
            // The payload's account id identifies the actor for praise and reminder notices;
            // comment notices use the comment's own author instead.
            long accountId = pob.getAccountId();

            //根据操作类型pob.getType() =01 --02 --03 --04 判断推送信息完整，获取接收消息人信息
            EmployeeAccount ea;
            switch (pob.getType()) {
                case 1://删除话题
                    // A topic-deletion record yields no bean, though its id still advances the
                    // sequence.
                    ncb = null;
                    break;
                case 2://新增评论
                    Long commentId = pob.getCommentId();
                    // The notice is dropped if the comment or its author's account no longer
                    // exists. A reply target that cannot be found only leaves the to-user fields
                    // empty.
                    MomentsTopicComment mtc = commentDao.get(commentId);//评论信息
                    if (mtc != null) {
                        ea = employeeAccountService.getEmployeeAccount(mtc.getAccountId());
                        if (ea != null) {
                            ncb.setUserId(mtc.getAccountId());
                            ncb.setUserName(ea.getName());
                            ncb.setUserAvatar(ea.getAvatarUrl());
                            if (mtc.getToAccountId() != null) {
                                ea = employeeAccountService.getEmployeeAccount(mtc.getToAccountId());
                                if (ea != null) {
                                    ncb.setToUserId(ea.getId());
                                    ncb.setToUserName(ea.getName());
                                    ncb.setToUserAvatar(ea.getAvatarUrl());
                                }
                            }
                            ncb.setCommentId(commentId);
                            ncb.setContent(mtc.getContent());//内容
                            ncb.setCreateTime(mtc.getCreateTime());//发表时间
                            ncb.setCommentDelFlag(mtc.getDeleteFlag());//删除标识
                            ncb.setMode(1);
                        } else {
                            ncb = null;
                            LOG.debug("根据人员ID{}查询的人员信息为空", mtc.getAccountId());
                        }
                    } else {
                        LOG.debug("根据评论ID{}查询的评论信息为空", commentId);
                        ncb = null;
                    }
                    break;
                case 3://查询话题点赞推送
                    MomentsTopicPraise praise = this.mtpDao.get(pob.getPraiseId());
                    // Missing praises, and those whose delete flag is not NO, are dropped, so only
                    // standing praises are reported.
                    if (praise != null && praise.getDeleteFlag() == MomentsTopicPraise.delete.NO.value) {
                        ea = employeeAccountService.getEmployeeAccount(accountId);
                        ncb.setUserId(accountId);
                        if (ea != null) {
                            ncb.setUserName(ea.getName());
                            ncb.setUserAvatar(ea.getAvatarUrl());
                        }
                        ncb.setMode(2);
                    } else {
                        ncb = null;
                    }
                    break;
                case 4://新增@提醒
                    // Reminder notices are kept even when the actor's account is missing; name and
                    // avatar are filled only when it exists.
                    EmployeeAccount ea1 = employeeAccountService.getEmployeeAccount(accountId);
                    if (ea1 != null) {
                        ncb.setUserName(ea1.getName());
                        ncb.setUserAvatar(ea1.getAvatarUrl());
                    }
                    ncb.setUserId(accountId);
                    ncb.setMode(3);
                    break;
                default:
                    break;
            }
            if (ncb != null) {
                commentBeans.add(ncb);
            }
            // Advancing the sequence for every record, dropped ones included, keeps the next page
            // from re-reading them.
            newSequnce = ma.getId();
        }

        // A second RPC starting at the new sequence decides hasMore. For example, if the last
        // record processed had id 57 and querying from 57 returns any record, hasMore is true.
        List<MessageAccount> hasMoreList = messageService.queryMessageAccount(companyId, userId, newSequnce, pageSize, action, clientType);
        if (hasMoreList != null && hasMoreList.size() > 0) {
            response.setHasMore(true);
        } else {
            response.setHasMore(false);
        }
        response.setSequence(newSequnce);//消息ID--序列号
        response.setItems(commentBeans);
        return response;
    }

    /**
     * This and the methods below write and read straight through the comment DAO without touching
     * the topic caches that queryComment reads.
     */
    @Override
    public List<MomentsTopicComment> queryByTopicId(Long topicId) {
        return commentDao.queryByTopicId(topicId);
    }


    @Override
    public long save(MomentsTopicComment momentsTopicComment) {
        return commentDao.save(momentsTopicComment);
    }

    @Override
    public void save(List<MomentsTopicComment> momentsTopicComments) {
        commentDao.save(momentsTopicComments);
    }

    @Override
    public void update(MomentsTopicComment momentsTopicComment) {
        commentDao.update(momentsTopicComment);
    }

    @Override
    public MomentsTopicComment get(Long id) {
        return commentDao.get(id);
    }

    @Override
    public List<MomentsTopicComment> list() {
        return commentDao.list();
    }

    /**
     * Passes the status and a single comment's id to the DAO.
     */
    @Override
    public void del(Integer status, Long id) {
        commentDao.delCommentById(status, id);
    }

    /**
     * The lookup is keyed by both the comment id and the user id.
     */
    @Override
    public MomentsTopicComment query(Long id, Long userId) {
        return commentDao.query(id, userId);
    }

    /**
     * Applies the status by topic id rather than by a single comment id.
     */
    @Override
    public void delComment(Integer status, long topicId) {
        commentDao.delComment(status, topicId);
    }
}
