/*
 * Manages company "moments" topics: saving a topic with its picture, video and attachment rows,
 * paging topic lists, soft deleting topics with their praises, comments and files, and fetching
 * leader topics. Each list method turns stored topics into MomentsTopicInfo views by reading
 * per-topic entries from MomentsCacheUtils and, on a miss, loading them from the DAOs and caching
 * them. The shared cache is keyed by topic id and holds file rows, photo and attachment beans,
 * praise lists, comment counts, reminders and picture width and height. Writes fill that cache and
 * deletes evict from it.
 */
package com.ralvalor.eoa.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.business.bean.FileBean;
import com.ralvalor.eoa.business.bean.FileType;
import com.ralvalor.eoa.business.bean.MomentsTopic;
import com.ralvalor.eoa.business.bean.MomentsTopicFile;
import com.ralvalor.eoa.business.bean.MomentsTopicPraise;
import com.ralvalor.eoa.business.bean.moments.AvatarBean;
import com.ralvalor.eoa.business.bean.moments.CommentBean;
import com.ralvalor.eoa.business.bean.moments.GetTopicListRequest;
import com.ralvalor.eoa.business.bean.moments.GetTopicListResponse;
import com.ralvalor.eoa.business.bean.moments.MomentsTopicInfo;
import com.ralvalor.eoa.business.bean.moments.ReminderListBean;
import com.ralvalor.eoa.business.dao.IMomentsTopicCommentDao;
import com.ralvalor.eoa.business.dao.IMomentsTopicDao;
import com.ralvalor.eoa.business.dao.IMomentsTopicFileDao;
import com.ralvalor.eoa.business.dao.IMomentsTopicPraiseDao;
import com.ralvalor.eoa.business.service.IMomentsTopicService;
import com.ralvalor.eoa.business.util.MomentsCacheUtils;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.bean.CompanyInterflowMomentsConfig;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowLeaderService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowMomentsConfigService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring bean named momentsTopicServiceImpl; every collaborator below is
 * field-injected.
 */
@Repository("momentsTopicServiceImpl")
public class MomentsTopicServiceImpl implements IMomentsTopicService {
	
    private Logger  LOG = LoggerFactory.getLogger(MomentsTopicServiceImpl.class);
    
    @Autowired
    private EmployeeAccountService employeeAccountService;
    
    //朋友圈字段配置
    @Autowired
    private ICompanyInterflowMomentsConfigService momentConfigService;
    
    /**
     * Reads and writes topic file rows (pictures, videos and office files) by topic id.
     */
    @Autowired
    private IMomentsTopicFileDao fileDao;
    
    /**
     * Loads praise rows for a topic and deletes them when the topic is deleted.
     */
    @Autowired
    private IMomentsTopicPraiseDao mtpDao;
    
    /**
     * Counts a topic's comments that are not deleted, and marks them deleted with the topic.
     */
    @Autowired
    private IMomentsTopicCommentDao mtcDao;
    
    @Autowired
    private IMomentsTopicDao momentsTopicDao;
    
    /**
     * Per-topic cache shared by the save, list and delete paths; the list paths read it before
     * going to any DAO.
     */
    @Autowired
    private MomentsCacheUtils cacheUtils;
    
    /**
     * Maps an author's company id to its interflow record, whose id initMoments uses to look up
     * leaders.
     */
    @Autowired
    private ICompanyInterflowService interfowService;
    
    /**
     * Returns the leader account ids configured for an interflow id.
     */
    @Autowired
    private ICompanyInterflowLeaderService leaderService;

	/**
	 * Inserts the topic and then its file rows in one "eoa" transaction, caches the file rows and
	 * the topic, and returns the generated id. The passed bean is changed in place: its delete
	 * flag and id are set. getAttachFiles() must be non-null, because isEmpty is called on it
	 * directly.
	 */
	@Override
	public long save(final MomentsTopic momentsTopic) {
		
		TransactionTemplate.execute("eoa", new TransactionAction() {
			
			@Override
			public void doInTransaction(TransactionStatus status) {
				// Holds both picture rows and attachment rows, so fileDao.save writes them in one
				// call.
				List<MomentsTopicFile> mtfList = new ArrayList<>();
				
				//默认为显示
				momentsTopic.setDeleteFlag(MomentsTopic.TopicDel.NO.value);
				// The generated id is set back on the bean because the file rows and every cache
				// key below use it.
				Long newTopicId = momentsTopicDao.save(momentsTopic);
				momentsTopic.setId(newTopicId);
				
				MomentsTopicFile mtf = null;
				//话题图片文件入库
				if(momentsTopic.getTopicType() == MomentsTopic.TopicType.WordAndPic.value && !momentsTopic.getPhotos().isEmpty()){
					for(String photo : momentsTopic.getPhotos()){
						mtf =  new MomentsTopicFile();
						mtf.setTopicId(newTopicId);
						// "\\/" is a backslash followed by a slash. It is turned into a plain
						// slash wherever it is found, including at the very start.
						// Attachments below strip every backslash instead.
						if(photo.indexOf("\\/")>=0){
							photo = photo.replace("\\/", "/");
						}
						// The photo id replaces the "*-*" token in the path template. For example,
						// photo "a\/b" first becomes "a/b" and then "?fileid=a/b&perm=0".
						mtf.setFilePath("?fileid=*-*&perm=0".replace("*-*", photo));
						// Each picture row gets the topic-level original width and height, so all
						// photos of one topic share one size.
						mtf.setPictureWidth(momentsTopic.getPhotoOriginalWidth());
						mtf.setPictureHight(momentsTopic.getPhotoOriginalHeight());
						mtf.setType(FileType.PICTURE.value);
						mtfList.add(mtf);
						
					}
				}
				
				//话题附件入库
				if(!momentsTopic.getAttachFiles().isEmpty()){
					for(FileBean file : momentsTopic.getAttachFiles()){
						mtf =  new MomentsTopicFile();
						mtf.setTopicId(newTopicId);
						
						// An attachment with no file id gets no row. The row object made above is
						// simply dropped.
						if(file.getFileId() == null){
							continue;
						}
						// When the id contains a backslash followed by a slash, every backslash is
						// removed. For example, "a\/b" becomes "a/b". The FileBean held by the
						// topic is changed too.
						if(file.getFileId().indexOf("\\/")>=0){
							file.setFileId(file.getFileId().replace("\\",""));
						}
						mtf.setFilePath("?fileid=*-*&perm=0".replace("*-*", file.getFileId()));
						mtf.setFileSize(file.getFileSize());
						mtf.setFileName(file.getFileName());
                        
						// The row type is set only for Video and File topics; for any other topic
						// type this code leaves it as the new MomentsTopicFile had it.
						if(momentsTopic.getTopicType() == MomentsTopic.TopicType.Video.value){
							mtf.setType(FileType.VIDEO.value);
							mtf.setPictureWidth(momentsTopic.getPhotoOriginalWidth());
	                        mtf.setPictureHight(momentsTopic.getPhotoOriginalHeight());
	                    }
						if(momentsTopic.getTopicType() == MomentsTopic.TopicType.File.value){
							mtf.setType(FileType.OFFICE.value);
	                    }
						mtfList.add(mtf);
					}
				}
				
				// Called even when the list is empty, for example a plain text topic with no
				// attachments.
				fileDao.save(mtfList);
				
				// Caching the rows under the new id lets the list methods use them without calling
				// fileDao.getFileByTopicId.
				cacheUtils.setMomentsTopicFile(momentsTopic.getId(), mtfList);
			}
		});
		
		// The topic is cached only after TransactionTemplate.execute has returned.
		cacheUtils.setTopic(momentsTopic.getId(), momentsTopic);
		
		return momentsTopic.getId();
	}


	/**
	 * Pages topics visible to the given departments, whose ids are joined with commas (for example
	 * [3, 7] gives "3,7"). A null userId selects all topics and a set one selects that user's
	 * topics. A sequence of 0 uses the first-page query; any other value uses the query that also
	 * takes the sequence, which the response sets to the last item's id.
	 */
	@Override
	public GetTopicListResponse getTopicList(List<Long> deptIds, GetTopicListRequest gtlr) {
		
		GetTopicListResponse response = new GetTopicListResponse();
		List<MomentsTopicInfo> momentsList = new ArrayList<>();
		// Must run before the query, because the hasMore check below compares the result size with
		// getPageSizePlus.
		gtlr.pageSizePlus();
		List<MomentsTopic> mtList = new ArrayList<>();
		if(gtlr.getUserId()==null){//查看默认全部话题
			if(gtlr.getSequence() == 0L){
				mtList = momentsTopicDao.getAllTopicList(Joiner.on(",").join(deptIds), gtlr);
			}else{
				mtList = momentsTopicDao.getTopicList(Joiner.on(",").join(deptIds), gtlr);
			}
		}else{
			if(gtlr.getSequence() == 0L){
				mtList = momentsTopicDao.getTopicByUserId(Joiner.on(",").join(deptIds), gtlr);
			}else{
				mtList = momentsTopicDao.getTopicByUserIdAndSeq(Joiner.on(",").join(deptIds), gtlr);
			}
		}
		
		// With no rows, the response keeps its defaults: no items set, and hasMore and sequence
		// left untouched.
		if(mtList.isEmpty()){
			return response;
		}
		
		// For example, with pageSize 10: if the query returned exactly getPageSizePlus rows,
		// another page exists, and only the first 10 rows are kept. subList gives a view of the
		// DAO's list. A smaller result means this is the last page.
		if(mtList.size() == gtlr.getPageSizePlus()){
			response.setHasMore(true);
			mtList = mtList.subList(0, gtlr.getPageSize());
		}else{
			response.setHasMore(false);
		}
		
		// Builds one view per topic with the same steps as initMoments, except that no leader flag
		// is set here.
		for(MomentsTopic mtoc : mtList){
			MomentsTopicInfo mti = new MomentsTopicInfo();
			BeanUtils.copyProperties(mtoc, mti);
			mti.setTopicId(mtoc.getId());
			EmployeeAccount ea = employeeAccountService.getEmployeeAccount(mtoc.getAccountId());
			// Topics whose author account is not found are left out. A page can therefore hold
			// fewer than pageSize items even when hasMore is true.
			if(ea == null){
				continue;
			}
			AvatarBean avatarBean = new AvatarBean();
			mti.setUserId(ea.getId()+"");
			mti.setUserName(ea.getName());
			avatarBean.setOriginal(ea.getAvatarUrl());
			mti.setUserAvatar(avatarBean);
			
			//附件相关信息
			List<MomentsTopicFile> mtfList;
			// Read-through cache: a hit is used as is; on a miss the rows are loaded and cached,
			// even when the list is empty.
			if(cacheUtils.getMomentsTopicFile(mtoc.getId())!=null){
				mtfList = cacheUtils.getMomentsTopicFile(mtoc.getId());
				
				LOG.debug("使用话题附件缓存------------{}",JSON.toJSON(mtfList));
			}else{
				mtfList = fileDao.getFileByTopicId(mtoc.getId());
				cacheUtils.setMomentsTopicFile(mtoc.getId(), mtfList);
				if(LOG.isDebugEnabled()){
					LOG.debug("话题附件加入缓存------------{}",JSON.toJSON(mtfList));
				}
			}
			
			List<AvatarBean> photo = new ArrayList<>();
			List<FileBean> attachFile = new ArrayList<>();
			
			//先从缓存中获取图片,获取文件
			if(cacheUtils.getAvatarBeans(mtoc.getId())!=null){
				photo = cacheUtils.getAvatarBeans(mtoc.getId());
				
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取图片  , {}", JSON.toJSONString(photo));
				}
			}
			if(cacheUtils.getFileBeans(mtoc.getId())!=null){
				attachFile = cacheUtils.getFileBeans(mtoc.getId());
				
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取文件 , {}", JSON.toJSONString(attachFile));
				}
			}
			
			// The lists are rebuilt from the file rows only when neither cached list has entries.
			// If either was cached, the other keeps its cached value or stays empty.
			if(!mtfList.isEmpty() && photo.isEmpty() && attachFile.isEmpty()){
				for(MomentsTopicFile mtf : mtfList){
					AvatarBean ab = new AvatarBean();
					FileBean fb = new FileBean();
					
					//加入缓存
					if(StringUtils.isNotBlank(mtf.getPictureWidth()) && StringUtils.isNotBlank(mtf.getPictureHight())){
						cacheUtils.setValue("TOPIC_PREFX_FILE_WIDTH_", mtf.getTopicId(), mtf.getPictureWidth());
						cacheUtils.setValue("TOPIC_PREFX_FILE_HIGHT_", mtf.getTopicId(), mtf.getPictureHight());
					}
					
					//图文
					if(mtoc.getTopicType() == MomentsTopic.TopicType.WordAndPic.value){
						if(mtf.getType()==FileType.PICTURE.value){
							ab.setOriginal(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")+mtf.getFilePath());
							
		                    photo.add(ab);
						}
					}else if(mtoc.getTopicType() == MomentsTopic.TopicType.Video.value){
						//视频地址存入 Original 字段
						ab.setOriginal(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")+mtf.getFilePath());
						//视频封面地址存入 Small 字段
						ab.setSmall(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")+mtf.getCoverPath()); 
						photo.add(ab);
					}else{
						fb.setFileId(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")+mtf.getFilePath());
						fb.setFileName(mtf.getFileName());
						fb.setFileSize(mtf.getFileSize());
						
						attachFile.add(fb);
					}
					
				}
				
				//加入缓存
				if(photo.size()>0){
					cacheUtils.setAvatarBeans(mtoc.getId(), photo); 
				}
				
				if(attachFile.size()>0){
					cacheUtils.setFileBeans(mtoc.getId(), attachFile);
				}
			}
			
			//加入话题
			mti.setPhoto(photo);
			mti.setAttachFiles(attachFile);
			// Read back from the cache rather than from the rows, so the values can come from this
			// call or an earlier one that stored them.
			mti.setPhotoOriginalHeight(cacheUtils.getValue("TOPIC_PREFX_FILE_HIGHT_", mtoc.getId()+""));
			mti.setPhotoOriginalWidth(cacheUtils.getValue("TOPIC_PREFX_FILE_WIDTH_", mtoc.getId()+""));
			
			//点赞信息
			CommentBean commentb = new CommentBean();
			List<CommentBean> listComment = new ArrayList<CommentBean>();
			// On a cache hit, praised becomes true at the first entry whose user id equals the
			// current user's. On a miss, the list is built from the praise rows, flagged the same
			// way and cached, even when empty. getCurrUserId must be non-null whenever a topic has
			// praises.
			if(cacheUtils.getTopicPraise(mtoc.getId()) != null){
				listComment = cacheUtils.getTopicPraise(mtoc.getId());
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取点赞信息： ----------  {}",  JSON.toJSONString(listComment));
				}
				for(final CommentBean commentBean : listComment){
					if(commentBean.getUserId().longValue() == gtlr.getCurrUserId().longValue()){
						mti.setPraised(true);
						break;
					}
				}
			}else{
				List<MomentsTopicPraise> praiseList = mtpDao.queryByTopicId(mtoc.getId());
				for(MomentsTopicPraise mtp : praiseList){
					commentb = new CommentBean();
					if(mtp.getAccountId().longValue() == gtlr.getCurrUserId().longValue()){
						mti.setPraised(true);
					}
					commentb.setUserId(mtp.getAccountId());
					commentb.setUserName(mtp.getAccountName());
					commentb.setCreateTime(mtp.getCreateTime());
					
					listComment.add(commentb);
				}
				
				cacheUtils.setTopicPraise(mtoc.getId(), listComment);
				if(LOG.isDebugEnabled()){
					LOG.debug("存入缓存点赞信息： ---------- {}", JSON.toJSONString(listComment));
				}
			}
			mti.setPraiseList(listComment);
			// The count is the size of the list, so it follows the cached list until that entry is
			// removed.
			mti.setPraiseCount(listComment.size());
			
			//取评论总数
			int count = 0;
			// Counts only comments whose delete flag is NO. A count of zero is cached as well.
			if(cacheUtils.getCommentCount(mtoc.getId())!=null){
				count = cacheUtils.getCommentCount(mtoc.getId());
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取评论总数： ---------- {}",count);
				}
			}else{
				//取评论总数
				count = mtcDao.queryCountByTopicId(mtoc.getId(), MomentsTopic.TopicDel.NO.value);
				cacheUtils.setCommentCount(mtoc.getId(), count);
				
				if(LOG.isDebugEnabled()){
					LOG.debug("存入缓存取评论总数： ---------------- {}",count);
				}
			}
			mti.setCommentCount(count);
			
			//设置提醒人
			String reminders = mtoc.getReminders();
			
			List<ReminderListBean> remiderlist = new ArrayList<>();
			// reminders holds comma-separated account ids, for example "12,34" gives 12 and 34.
			// Each id goes through Long.parseLong, so a non-numeric entry throws
			// NumberFormatException. Ids with no account are skipped. The list is cached only when
			// reminders is not blank.
			if(cacheUtils.getReminder(mtoc.getId()) != null){
				remiderlist = cacheUtils.getReminder(mtoc.getId());
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取提醒人信息：, {}",JSON.toJSONString(remiderlist));
				}
			}else{
				ReminderListBean rlb = new ReminderListBean();
				if(StringUtils.isNotBlank(reminders)){
					String ids[] = StringUtils.split(reminders,",");
					for(String id : ids){
						rlb = new ReminderListBean();
						rlb.setUserId(Long.parseLong(id));
						EmployeeAccount employee = employeeAccountService.getEmployeeAccount(rlb.getUserId());
						if(employee!=null){
							rlb.setUserName(employee.getName());
							
							remiderlist.add(rlb);
						}
					}
					//存入缓存
					cacheUtils.setReminder(mtoc.getId(), remiderlist);
				}
				
				if(LOG.isDebugEnabled()){
					LOG.debug("存入缓存提醒人信息： ---------- {}",JSON.toJSONString(remiderlist));
				}
			}
			mti.setReminderList(remiderlist);
			
			momentsList.add(mti);
		}
		
		// The sequence is the id of the last item kept. If every topic on the page was skipped, it
		// stays unset.
		response.setItems(momentsList);
		
		if(!momentsList.isEmpty()){
			response.setSequence(momentsList.get(momentsList.size()-1).getId());
		}
		
		return response;
	}


	/**
	 * Returns whatever the DAO finds for this topic id and user id.
	 */
	@Override
	public MomentsTopic query(long id, long userId) {
		return momentsTopicDao.query(id,userId);
	}
	
	
	/**
	 * In one "eoa" transaction: flags the topic deleted with the current time, deletes its
	 * praises, flags its comments deleted, deletes its file rows, and then evicts the topic,
	 * comment count, file, photo, praise and reminder entries from the cache.
	 */
	@Override
	public void delTopic(final Long topicId){
		TransactionTemplate.execute("eoa", new TransactionAction() {
			
			@Override
			public void doInTransaction(TransactionStatus status) {
				momentsTopicDao.delTopic(MomentsTopic.TopicDel.YES.value,System.currentTimeMillis(),topicId);
				mtpDao.delPraise(topicId);
				mtcDao.delComment(MomentsTopic.TopicDel.YES.value,topicId);
				fileDao.delFileByTopicId(topicId);
				
				cacheUtils.removeTopic(topicId);
				cacheUtils.removeCommentCount(topicId);
				cacheUtils.removeFile(topicId);
				cacheUtils.removeAvatar(topicId);
				cacheUtils.removeTopicPraise(topicId);
				cacheUtils.removeReminder(topicId);
			}
		});
		
	}


	/**
	 * Returns null when there are no departments or when topicId or companyId is null. deptIds
	 * itself must be non-null. accountId is passed on even when null.
	 */
	@Override
	public MomentsTopic get(Long topicId, Long companyId, Long accountId, List<Long> deptIds) {
		if(deptIds.isEmpty() || topicId == null|| companyId == null){
			return null;
		}
		return momentsTopicDao.get(Joiner.on(",").join(deptIds),topicId, companyId,accountId);
	}
	
	
	/**
	 * Plain lookup by id, with no department or cache check.
	 */
	@Override
	public MomentsTopic get(Long id) {
		return momentsTopicDao.get(id);
	}


	/**
	 * Returns every topic the DAO lists, with no paging or filtering here.
	 */
	@Override
	public List<MomentsTopic> list() {
		return momentsTopicDao.list();
	}


	/**
	 * Unlike delTopic, this touches only the topic DAO: no praises, comments, files or cache
	 * entries.
	 */
	@Override
	public void del(Long id) {
		momentsTopicDao.del(id);
	}
	
	/**
	 * Applies the same steps as delTopic(Long) to each topic id the DAO returns for this company
	 * and account, all inside one transaction. If the DAO returns no ids, nothing changes.
	 */
	@Override
	public void delTopic(final long companyId,final Long accountId) {
		TransactionTemplate.execute("eoa", new TransactionAction() {
			
			@Override
			public void doInTransaction(TransactionStatus status) {
				List<Long> idList = momentsTopicDao.queryTopicId(companyId,accountId);
				for(Long topicId : idList){
					momentsTopicDao.delTopic(MomentsTopic.TopicDel.YES.value,System.currentTimeMillis(),topicId);
					mtpDao.delPraise(topicId);
					mtcDao.delComment(MomentsTopic.TopicDel.YES.value,topicId);
					fileDao.delFileByTopicId(topicId);
					
					cacheUtils.removeTopic(topicId);
					cacheUtils.removeCommentCount(topicId);
					cacheUtils.removeFile(topicId);
					cacheUtils.removeAvatar(topicId);
					cacheUtils.removeTopicPraise(topicId);
					cacheUtils.removeReminder(topicId);
				}
			}
		});
		
	}
	
	/**
	 * Returns an empty list for null or empty leader ids. Otherwise it reads the interflow's
	 * moments config, falling back to a new config with the defaults set below. It runs one query
	 * per leader with the current time, topTime and topNum, and appends the results in leader
	 * order before building the views.
	 */
	@Override
	public List<MomentsTopicInfo> getLeaderTopic(List<Long>leaderId, GetTopicListRequest gtlr){
		//查询领导朋友圈配置信息字段
		if(leaderId == null || leaderId.isEmpty()){
			return new ArrayList<>();
		}else{
			CompanyInterflowMomentsConfig momentConifg = momentConfigService.getByInterflowId(gtlr.getInterflowId());
			if(momentConifg == null){
				momentConifg = new CompanyInterflowMomentsConfig();
				momentConifg.setTopTime(3600000l);
				momentConifg.setTopNum(9);
			}
			List<MomentsTopic>  dataList = new ArrayList<MomentsTopic>();
			List<MomentsTopicInfo> momentsList = new ArrayList<>();
			
			// 默认值时间为1小时，数量为9个
			Long expireTime = momentConifg.getTopTime();
			Integer pageSize = momentConifg.getTopNum();
			for(Long id : leaderId){
				// The same pageSize goes to each leader's query, so the combined list can hold
				// rows from several queries.
				dataList.addAll(momentsTopicDao.getLeaderTopic(System.currentTimeMillis(), expireTime, id, pageSize));
			}
			
			initMoments(momentsList, dataList,gtlr);
			return momentsList;
		}
	}

	/**
	 * Only a null list returns early; an empty list is passed to the DAO. One query covers the
	 * current user and all given leaders, with the follow expiry and count from the config, or
	 * 3600000 ms and 20 when there is none.
	 */
	@Override
	public List<MomentsTopicInfo> getLeaderFollowTopic(List<Long>leaderId, GetTopicListRequest gtlr) {
		
		if(leaderId == null){
			return new ArrayList<>();
		}
		//查询领导朋友圈配置信息字段
		CompanyInterflowMomentsConfig momentConifg = momentConfigService.getByInterflowId(gtlr.getInterflowId());
		if(momentConifg == null){
			momentConifg = new CompanyInterflowMomentsConfig();
			momentConifg.setFollowExpireTime(3600000l);
			momentConifg.setFollowNum(20);
		}
		
		List<MomentsTopicInfo> momentsList = new ArrayList<>();
		
		Long expireTime = momentConifg.getFollowExpireTime();
		Integer pageSize = momentConifg.getFollowNum();


		List<MomentsTopic> mtList = momentsTopicDao.getLeaderFollowTopic(gtlr.getCurrUserId(),leaderId,System.currentTimeMillis(),expireTime,pageSize);
		
		initMoments(momentsList,mtList,gtlr);

		return momentsList;
	}
	
	/**
	 * Uses the same paging and hasMore rules as the department version but without a department
	 * filter. The items are built by initMoments, so they also carry the leader flag.
	 */
	@Override
	public GetTopicListResponse getTopicList(GetTopicListRequest gtlr) {
		
		GetTopicListResponse response = new GetTopicListResponse();
		List<MomentsTopicInfo> momentsList = new ArrayList<>();
		gtlr.pageSizePlus();
		List<MomentsTopic> mtList = new ArrayList<>();
		
		if(gtlr.getUserId()==null){//查看默认全部话题
			if(gtlr.getSequence() == 0L){
				mtList = momentsTopicDao.getAllTopicList(gtlr);
			}else{
				mtList = momentsTopicDao.getTopicList(gtlr);
			}
		}else{
			if(gtlr.getSequence() == 0L){
				mtList = momentsTopicDao.getTopicByUserId(gtlr);
			}else{
				mtList = momentsTopicDao.getTopicByUserIdAndSeq(gtlr);
			}
		}
		
		if(mtList.isEmpty()){
			return response;
		}
		
		if(mtList.size() == gtlr.getPageSizePlus()){
			response.setHasMore(true);
			mtList = mtList.subList(0, gtlr.getPageSize());
		}else{
			response.setHasMore(false);
		}
		
		initMoments(momentsList,mtList,gtlr);
		
		response.setItems(momentsList);
		
		if(!momentsList.isEmpty()){
			response.setSequence(momentsList.get(momentsList.size()-1).getId());
		}
		
		return response;
	}

	/**
	 * Appends one view per topic to the caller's list, in mtList order, skipping topics whose
	 * author account is missing. The steps and cache use match the department getTopicList loop,
	 * plus a leader flag.
	 */
	public void initMoments(List<MomentsTopicInfo> momentsList,List<MomentsTopic> mtList,GetTopicListRequest  gtlr){
		for(MomentsTopic mtoc : mtList){
			MomentsTopicInfo mti = new MomentsTopicInfo();
			BeanUtils.copyProperties(mtoc, mti);
			mti.setTopicId(mtoc.getId());
			EmployeeAccount ea = employeeAccountService.getEmployeeAccount(mtoc.getAccountId());
			if(ea == null){
				continue;
			}
			// 查询发布人所在单位互通配置下的领导
			List<Long> idList = new ArrayList<>();
			// The interflow and leader lookups run once per topic; nothing here caches them.
			CompanyInterflow interflow = interfowService.getCompanyInterflow(ea.getCompanyId());
			if(interflow!= null){
				Long compnayInterflowId = interflow.getId();
				idList = leaderService.queryLeader(compnayInterflowId);
			}
			if(LOG.isDebugEnabled()){
				LOG.debug("idList:{}", JSON.toJSONString(idList));
			}
			// Leader is 1 when the author's account id is among the leader ids of the author's
			// company interflow, and 0 otherwise, including when the company has no interflow.
			if (!idList.isEmpty() && idList.contains(mtoc.getAccountId())){
				mti.setLeader(1);
			}else{
				mti.setLeader(0);
			}
			
			
			
			AvatarBean avatarBean = new AvatarBean();
			mti.setUserId(ea.getId()+"");
			mti.setUserName(ea.getName());
			avatarBean.setOriginal(ea.getAvatarUrl());
			mti.setUserAvatar(avatarBean);
			
			//附件相关信息
			List<MomentsTopicFile> mtfList;
			// Same read-through as in getTopicList: a miss loads the rows and caches them, even
			// when empty.
			if(cacheUtils.getMomentsTopicFile(mtoc.getId())!=null){
				mtfList = cacheUtils.getMomentsTopicFile(mtoc.getId());
				
				LOG.debug("使用话题附件缓存------------{}",JSON.toJSON(mtfList));
			}else{
				mtfList = fileDao.getFileByTopicId(mtoc.getId());
				cacheUtils.setMomentsTopicFile(mtoc.getId(), mtfList);
				if(LOG.isDebugEnabled()){
					LOG.debug("话题附件加入缓存------------{}",JSON.toJSON(mtfList));
				}
			}
			
			List<AvatarBean> photo = new ArrayList<>();
			List<FileBean> attachFile = new ArrayList<>();
			
			//先从缓存中获取图片,获取文件
			if(cacheUtils.getAvatarBeans(mtoc.getId())!=null){
				photo = cacheUtils.getAvatarBeans(mtoc.getId());
				
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取图片  , {}", JSON.toJSONString(photo));
				}
			}
			if(cacheUtils.getFileBeans(mtoc.getId())!=null){
				attachFile = cacheUtils.getFileBeans(mtoc.getId());
				
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取文件 , {}", JSON.toJSONString(attachFile));
				}
			}
			
			// The rows are turned into photos or attachments only when neither cached list has
			// entries, as in getTopicList.
			if(!mtfList.isEmpty() && photo.isEmpty() && attachFile.isEmpty()){
				for(MomentsTopicFile mtf : mtfList){
					AvatarBean ab = new AvatarBean();
					FileBean fb = new FileBean();
					
					//加入缓存
					if(StringUtils.isNotBlank(mtf.getPictureWidth()) && StringUtils.isNotBlank(mtf.getPictureHight())){
						cacheUtils.setValue("TOPIC_PREFX_FILE_WIDTH_", mtf.getTopicId(), mtf.getPictureWidth());
						cacheUtils.setValue("TOPIC_PREFX_FILE_HIGHT_", mtf.getTopicId(), mtf.getPictureHight());
					}
					
					//图文
					if(mtoc.getTopicType() == MomentsTopic.TopicType.WordAndPic.value){
						if(mtf.getType()==FileType.PICTURE.value){
							ab.setOriginal(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")+mtf.getFilePath());
							
		                    photo.add(ab);
						}
					}else if(mtoc.getTopicType() == MomentsTopic.TopicType.Video.value){
						//视频地址存入 Original 字段
						ab.setOriginal(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")+mtf.getFilePath());
						//视频封面地址存入 Small 字段
						ab.setSmall(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")+mtf.getCoverPath()); 
						photo.add(ab);
					}else{
						fb.setFileId(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")+mtf.getFilePath());
						fb.setFileName(mtf.getFileName());
						fb.setFileSize(mtf.getFileSize());
						
						attachFile.add(fb);
					}
					
				}
				
				//加入缓存
				if(photo.size()>0){
					cacheUtils.setAvatarBeans(mtoc.getId(), photo); 
				}
				
				if(attachFile.size()>0){
					cacheUtils.setFileBeans(mtoc.getId(), attachFile);
				}
			}
			
			//加入话题
			mti.setPhoto(photo);
			mti.setAttachFiles(attachFile);
			mti.setPhotoOriginalHeight(cacheUtils.getValue("TOPIC_PREFX_FILE_HIGHT_", mtoc.getId()+""));
			mti.setPhotoOriginalWidth(cacheUtils.getValue("TOPIC_PREFX_FILE_WIDTH_", mtoc.getId()+""));
			
			//点赞信息
			CommentBean commentb = new CommentBean();
			List<CommentBean> listComment = new ArrayList<CommentBean>();
			// A cache hit sets praised at the first entry matching the current user. A miss builds
			// the list from the praise rows and caches it even when empty.
			if(cacheUtils.getTopicPraise(mtoc.getId()) != null){
				listComment = cacheUtils.getTopicPraise(mtoc.getId());
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取点赞信息： ----------  {}",  JSON.toJSONString(listComment));
				}
				for(final CommentBean commentBean : listComment){
					if(commentBean.getUserId().longValue() == gtlr.getCurrUserId().longValue()){
						mti.setPraised(true);
						break;
					}
				}
			}else{
				List<MomentsTopicPraise> praiseList = mtpDao.queryByTopicId(mtoc.getId());
				for(MomentsTopicPraise mtp : praiseList){
					commentb = new CommentBean();
					if(mtp.getAccountId().longValue() == gtlr.getCurrUserId().longValue()){
						mti.setPraised(true);
					}
					commentb.setUserId(mtp.getAccountId());
					commentb.setUserName(mtp.getAccountName());
					commentb.setCreateTime(mtp.getCreateTime());
					
					listComment.add(commentb);
				}
				
				cacheUtils.setTopicPraise(mtoc.getId(), listComment);
				if(LOG.isDebugEnabled()){
					LOG.debug("存入缓存点赞信息： ---------- {}", JSON.toJSONString(listComment));
				}
			}
			mti.setPraiseList(listComment);
			mti.setPraiseCount(listComment.size());
			
			//取评论总数
			int count = 0;
			// Comments are counted with delete flag NO, and zero counts are cached too.
			if(cacheUtils.getCommentCount(mtoc.getId())!=null){
				count = cacheUtils.getCommentCount(mtoc.getId());
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取评论总数： ---------- {}",count);
				}
			}else{
				//取评论总数
				count = mtcDao.queryCountByTopicId(mtoc.getId(), MomentsTopic.TopicDel.NO.value);
				cacheUtils.setCommentCount(mtoc.getId(), count);
				
				if(LOG.isDebugEnabled()){
					LOG.debug("存入缓存取评论总数： ---------------- {}",count);
				}
			}
			mti.setCommentCount(count);
			
			//设置提醒人
			String reminders = mtoc.getReminders();
			
			List<ReminderListBean> remiderlist = new ArrayList<>();
			if(cacheUtils.getReminder(mtoc.getId()) != null){
				remiderlist = cacheUtils.getReminder(mtoc.getId());
				if(LOG.isDebugEnabled()){
					LOG.debug("使用缓存获取提醒人信息：, {}",JSON.toJSONString(remiderlist));
				}
			}else{
				ReminderListBean rlb = new ReminderListBean();
				if(StringUtils.isNotBlank(reminders)){
					// Each comma-separated id must parse as a long. Ids with no account are
					// dropped before the list is cached.
					String ids[] = StringUtils.split(reminders,",");
					for(String id : ids){
						rlb = new ReminderListBean();
						rlb.setUserId(Long.parseLong(id));
						EmployeeAccount employee = employeeAccountService.getEmployeeAccount(rlb.getUserId());
						if(employee!=null){
							rlb.setUserName(employee.getName());
							
							remiderlist.add(rlb);
						}
					}
					//存入缓存
					cacheUtils.setReminder(mtoc.getId(), remiderlist);
				}
				
				if(LOG.isDebugEnabled()){
					LOG.debug("存入缓存提醒人信息： ---------- {}",JSON.toJSONString(remiderlist));
				}
			}
				
			mti.setReminderList(remiderlist);   
			
			// Only topics whose author account was found reach this line.
			momentsList.add(mti);
		
		
	}

	}

}
