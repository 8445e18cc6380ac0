/*
 * Manages group chats in two places at once: the IM backend reached through the inherited
 * ContactClient calls, and the local group and member tables reached through the two DAOs.
 * Creating, dismissing and removing members each call the IM backend first and write the local
 * tables only after it answers 200, inside an "eoa_group" transaction. Each write stamps rows with
 * fresh update serials from the ID generator, and queryGroup uses those serials to return groups
 * changed since a given point. Removing an account from the company dismisses the groups it owns
 * and leaves the others, then pushes a group-chat notice to the remaining members.
 */
package com.ralvalor.eoa.group.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralvalor.contactclient.bean.CreateGroupRequest;
import com.ralvalor.contactclient.start.Result;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.group.bean.CreateGroupRequestBean;
import com.ralvalor.eoa.group.bean.DoMismissGroupBean;
import com.ralvalor.eoa.group.bean.Group;
import com.ralvalor.eoa.group.bean.GroupConstants;
import com.ralvalor.eoa.group.bean.GroupMember;
import com.ralvalor.eoa.group.bean.Members;
import com.ralvalor.eoa.group.bean.RemoveMemberBean;
import com.ralvalor.eoa.group.bean.im.GreateGroupResponse;
import com.ralvalor.eoa.group.bean.push.GroupChatPushBean;
import com.ralvalor.eoa.group.bean.push.GroupChatPushContent;
import com.ralvalor.eoa.group.dao.IGroupDao;
import com.ralvalor.eoa.group.dao.IGroupMemberDao;
import com.ralvalor.eoa.group.service.IGroupMemberService;
import com.ralvalor.eoa.group.service.IGroupService;
import com.ralvalor.eoa.im.rpcserver.ContactClient;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.util.IDGENClientUtil;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.platform.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.jfaster.mango.util.Joiner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/** 
 * @Description: 群聊 服务类
 */
@Service
public class GroupServiceImpl extends ContactClient implements IGroupService {
	
	private Logger LOG = LoggerFactory.getLogger(GroupServiceImpl.class);
	
	@Autowired
	private IGroupDao groupDao;
	@Autowired
	private IGroupMemberDao memberDao;
	@Autowired
	private EmployeeService eService;
	@Autowired
	private EmployeeAccountService eaService;
	@Autowired
	protected PushProxyService pushProxyService;
	@Autowired
	private IGroupMemberService memberService;
	/**
	 * Source of the update serials: each call gives a new id, and rows stamped with it can be
	 * found by the incremental queryGroup.
	 */
	@Autowired
	private IDGENClientUtil idgen;

    @Override
    public long save(final Group group) {
        return groupDao.save(group);
    }

    @Override
    public void save(List<Group> groupList) {
    	groupDao.save(groupList);
    }

    @Override
    public void update(Group group) {
    	groupDao.update(group);
    }

    @Override
    public Group get(Long id) {
    	return groupDao.get(id);
    }
    
    @Override
    public Group getDetail(Long id) {
    	Group group = groupDao.getDetail(id);
    	// No such group gives null (the admin detail answers "群组信息不存在"); the master's employee
    	// record must exist, or this throws a NullPointerException.
    	if (group == null) {
    		return null;
    	}
    	Employee employee = eService.getEmployee(group.getAccountId());
    	group.setMasterName(employee.getName());
    	return group;
    }

    /**
     * Loads one page of groups, then fills each row's master name from the employee record and its
     * member count. The count passes the delete status to the DAO, and the DAO is what excludes
     * deleted members. The total comes from the Page object that the DAO query filled in.
     */
    @Override
    public Pagination list(Group group,Long beginTime,Long endTime,Integer pageNo,Integer pageSize) {
    	Pagination pagination = new Pagination();
    	Page page = Page.create(pageNo, pageSize);
    	List<Group> list = groupDao.list(group,beginTime,endTime,page);
    	if(list != null && list.size()>0){
    		for(Group grp:list){
    			Employee employee = eService.getEmployee(grp.getAccountId());
            	grp.setMasterName(employee.getName());
            	grp.setMemberCount(memberDao.queryGroupMemberCount(grp.getId(), GroupMember.Status.delete.value));
    		}
    	}
    	pagination.setList(list);
    	pagination.setTotal(page.getTotal());
    	return pagination;
    }

    /**
     * Marks the search term inside each matching group name. Example: for the name "Sales Team"
     * and the term "Team", nameHighlight becomes "Sales " + HIGHLIGHT_STYLE_START + "Team" +
     * HIGHLIGHT_STYLE_END. replace marks every occurrence, and names that are empty or don't
     * contain the term keep no highlight.
     */
    @Override
    public List<Group> searchList(Group group) {
    	List<Group> groupList = groupDao.searchList(group);
    	for (Group group1 : groupList) {
			if(!StringUtils.isEmpty(group1.getName()) && group1.getName().contains(group.getName())){
				String frontGroupName = group1.getName().replace(group.getName(), ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_START")+
						group.getName()+ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_END"));
				group1.setNameHighlight(frontGroupName);
			}		
		}
    	return groupList;
    }
	
	@Override
    public void del(Long id) {
    	groupDao.del(id);
    }

	@Override
	public int queryCreateGroupCount(Long companyId, Long accountId) {
		return groupDao.queryCreateGroupCount(companyId,accountId,Group.Status.delete.value);
	}

	@Override
	public int queryCompanyCreateGroupCount(long companyId) {
		return groupDao.queryCompanyCreateGroupCount(companyId,Group.Status.delete.value);
	}
	

	/**
	 * A null or zero sequence means the client has nothing yet, so it gets the full list of groups
	 * that are not deleted along with the max sequence. Any other value asks the DAO only for
	 * groups after that serial.
	 */
	@Override
    public List<Group> queryGroup(Long sequence,Long companyId, Long accountId) {
    	if(null == sequence || sequence == 0){
    		return groupDao.queryGroupAndMaxSequence(companyId,accountId,Group.Status.delete.value);
    	}else{
    		return groupDao.queryGroup(sequence,companyId,accountId);
    	}
    }

	@Override
	public List<Long> queryGroupIds(Long companyId, Long accountId) {
    	return groupDao.queryGroupIds(accountId,Group.Status.delete.value);
	}

	@Override
	public Group get(Long groupId, Long accountId) {
		return groupDao.get(groupId,accountId);
	}

	/**
	 * Runs entirely inside one transaction, so the IM call happens before either local insert. Any
	 * failure while resolving IM ids or calling the IM backend surfaces as
	 * RuntimeException("创建群组失败") before anything is saved.
	 */
	@Override
	public void createGroup(final CreateGroupRequestBean bean,final Group group) {
		TransactionTemplate.execute("eoa_group", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus status) {
				CreateGroupRequest request = new CreateGroupRequest();
				request.setGroupName(bean.getGroupName());
				request.setOwner(bean.getMasterImId() + "");
				// Drawn before the IM call so that the group row's serial is fixed whatever the IM
				// call takes.
				long group_updateSerial = idgen.getId(); // 获取群序列号
				
				Result<String> result = null;
				GreateGroupResponse response;
				try {
					List<String> imIds = new ArrayList<>();
					EmployeeAccount ea;
					// Every requested member must have an account with an IM id. A single missing
					// one aborts creation before the IM backend is called.
					for (Members member : bean.getMembers()) {
						ea = eaService.getEmployeeAccount(member.getAccountId());
						if(ea == null){
							throw new Exception("没有获取到用户("+ member.getAccountId() + ")IM id.....");
						}
						imIds.add(ea.getImId());
					}
					request.setMembers(imIds);
					 result = createGroup(request, bean.getMasterImId() + "");
					 // 如果调用IM 后台出错，返回给客户端
					if (result == null) {
						throw new Exception("调用IM后台创建群组返回结果为 Null");
					}
					if (LOG.isDebugEnabled()) {
						LOG.debug("调用IM后台创建群组返回：{}", JSONUtil.toJSONString(result));
					}
					// Only errcode 200 counts as success. On success the IM answer supplies the
					// group number and the two pinyin forms of the name that are stored below.
					if (result.getErrcode() != 200) {
						throw new Exception("创建群组失败");
					}
					response = (GreateGroupResponse) JSONUtil.toSimpleJavaBean(result.getValue(), GreateGroupResponse.class);
					if (LOG.isDebugEnabled()) {
						LOG.debug("调用IM后台创建群组返回：{}", JSON.toJSONString(result));
					}
				} catch (Exception e) {
					LOG.error("调用IM后台创建群组失败：{}", e);
					throw new RuntimeException("创建群组失败");
				}

				group.setGroupNumber(response.getGroupId() + "");
				group.setAccountId(bean.getAccountId());
				group.setCompanyId(bean.getCompanyId());
				group.setCreateTime(System.currentTimeMillis());
				group.setStatus(Group.Status.add.value);
				group.setName(bean.getGroupName());
				group.setNamePy(response.getGroupNamePy());
				group.setNamePinyin(response.getGroupNamePinyin());
				group.setType(bean.getGroupType());
				group.setUpdateSerial(group_updateSerial);
				long groupId = groupDao.save(group);
				group.setId(groupId);
				
				List<Members> list = bean.getMembers();
				// One serial is shared by the owner row and every member row, so one incremental
				// sync picks them all up.
				long member_updateSerial = idgen.getId(); // 获取成员序列号
				List<GroupMember> listMember = new ArrayList<>();
				// The owner row is written first and is the only row with IsSmater YES. The
				// requested members follow with NO, with the owner recorded as the inviter.
				GroupMember gm = new GroupMember();
				gm.setGroupId(groupId);
				gm.setAccountId(bean.getAccountId()); // 群主
				gm.setCreateTime(System.currentTimeMillis());
				gm.setStatus(GroupMember.Status.add.value);
				gm.setUpdateSerial(member_updateSerial);
				gm.setIsSmater(GroupMember.IsSmater.YES.value);
				listMember.add(gm);
				for (Members member : list) {
					gm = new GroupMember();
					gm.setGroupId(groupId);
					gm.setAccountId(member.getAccountId());
					gm.setCreateTime(System.currentTimeMillis());
					gm.setInviteAccountId(bean.getAccountId());
					gm.setStatus(GroupMember.Status.add.value);
					gm.setUpdateSerial(member_updateSerial);
					gm.setIsSmater(GroupMember.IsSmater.NO.value);
					// The caller's Members beans are also given the new group id, status and time,
					// so the caller can return them without a reload.
					member.setGroupId(groupId);
					member.setStatus(GroupMember.Status.add.value);
					member.setCreateTime(System.currentTimeMillis());
					listMember.add(gm);
				}
				memberDao.save(listMember);
			}
		});
	}

	/**
	 * The IM dismissal decides the outcome. A null or non-200 code sets result to false and copies
	 * the code into the bean. An exception sets result to false and leaves the code unset. Only a
	 * 200 goes on to soft-delete locally.
	 */
	@Override
	public void deleteGroup(final DoMismissGroupBean bean) {
		try {
			Long code = doDismissGroup(bean.getMasetImId(), bean.getGroupImId());
			if(LOG.isDebugEnabled()){
				LOG.debug("解散群组返回decode :{}", code);
			}
			if(null == code || code != 200L){
				bean.setResult(false);
				bean.setCode(code);
			}else{
				bean.setResult(true);
			}
		} catch (Exception e) {
			LOG.error("调用IM后台解散群组失败： {}", e);
			bean.setResult(false);
		}

		if (bean.getResult()) {
			TransactionTemplate.execute("eoa_group", new TransactionAction() {
				@Override
				public void doInTransaction(TransactionStatus status) {
			    	long group_updateSerial = idgen.getId(); // 获取群序列号
			    	long member_updateSerial = idgen.getId(); // 获取成员序列号
					// Soft delete: the group and all its member rows get the delete status and new
					// serials rather than being removed, so incremental sync can report the
					// removal.
					groupDao.deleteGroup(Group.Status.delete.value,group_updateSerial,bean.getGroupId());
					memberDao.deleteGroupMember(GroupMember.Status.delete.value,member_updateSerial,bean.getGroupId());
					bean.setResult(true);
				}
			});
		}
	}
	
	/**
	 * Goes through every group the account still belongs to. A group the account owns is
	 * dismissed, and a group it only joined is left. A failed IM call skips that group, and the
	 * loop moves on to the next.
	 */
	@Override
	public boolean deleteAccount(long companyId, long accountId) {
		// 获取帐号所在所有群ID
		List<GroupMember> groupIdList = memberDao.queryGroupMembers(accountId, GroupMember.Status.delete.value);
		List<Long> membersIdList;
		if(groupIdList != null && !groupIdList.isEmpty()){
			for (GroupMember groupMember : groupIdList) {
				// the member rows carry no company; the pushes below send it
				groupMember.setCompanyId(companyId);
				if(groupMember.getIsSmater() == GroupMember.IsSmater.YES.value){
					Group group = groupDao.get(groupMember.getGroupId());
					DoMismissGroupBean bean = new DoMismissGroupBean();
					
					EmployeeAccount ea = eaService.getEmployeeAccount(groupMember.getAccountId());
					groupMember.setNickName(ea.getName());
					bean.setMasetImId(ea.getImId());
					bean.setGroupImId(Long.parseLong(group.getGroupNumber()));
					bean.setGroupId(groupMember.getGroupId());

					// The non-owner member ids are read before deleteGroup marks the member rows
					// deleted, and they become the push receivers for the dismissal notice.
					List<Long> memberIds = this.memberDao.list(groupMember.getGroupId(), GroupMember.Status.delete.value,null, GroupMember.IsSmater.NO.value);			
					if(LOG.isDebugEnabled()){
						LOG.debug("解散群，群成员ID:...{}",JSON.toJSONString(memberIds));
					}
					deleteGroup(bean);
					if (!Boolean.TRUE.equals(bean.getResult())) {
						continue;
					}
					
					// 封装推送消息
					GroupChatPushBean gcp = new GroupChatPushBean();
					GroupChatPushContent gcpc = new GroupChatPushContent();
					gcpc.setGroupId(group.getId());
					gcpc.setOperatorAccountId(groupMember.getAccountId());
					gcpc.setGroupImId(Long.parseLong(group.getGroupNumber()));
					gcpc.setGroupType(group.getType());
					gcpc.setType(GroupConstants.pushType.delete.value);
					gcp.setMessage(gcpc);
					
					try {
						// A failed push is only logged, because the dismissal has already been
						// committed.
						push(groupMember, Joiner.on(",").join(memberIds),group.getId(),GroupConstants.pushType.delete.value,gcp);
					} catch (Exception e) {
						LOG.error("推送出错：",e);
					}
					continue;
				}
				
				// 获取除群主和当前群成员外的所有成员ID
				membersIdList = this.memberDao.list(groupMember.getGroupId(), GroupMember.Status.delete.value,groupMember.getAccountId(), GroupMember.IsSmater.NO.value);
				
				long group_updateSerial = idgen.getId(); // 获取群序列号
		    	long member_updateSerial = idgen.getId(); // 获取成员序列号
		    	
		    	Group group = groupDao.get(groupMember.getGroupId());
		    	// The group row gets a new serial too, so clients syncing groups see that its
		    	// membership changed. deleteMember writes this object back.
		    	group.setUpdateSerial(group_updateSerial);
		    	
				List<GroupMember> deleteList = new ArrayList<>();
				// The status and serial are set here, before the IM call, because deleteMember
				// writes these objects back unchanged once the IM backend agrees.
				groupMember.setUpdateSerial(member_updateSerial);
				groupMember.setStatus(GroupMember.Status.delete.value);
				deleteList.add(groupMember);
				
				// 调IM 移除群成员接口
				RemoveMemberBean rmb = new RemoveMemberBean();
				rmb.setListMembers(deleteList);
				rmb.setGroupImId(group.getGroupNumber()); 
				rmb.setMasterId(group.getAccountId());
				this.deleteMember(rmb, group);
				if (!Boolean.TRUE.equals(rmb.getResult())) {
					continue;
				}
				
				// 封装推送消息
				GroupChatPushBean gcp = new GroupChatPushBean();
				GroupChatPushContent gcpc = new GroupChatPushContent();
				gcpc.setGroupId(group.getId());
				gcpc.setOperatorAccountId(group.getAccountId());
				gcpc.setGroupImId(Long.parseLong(group.getGroupNumber()));
				gcpc.setGroupType(group.getType());
				gcpc.setMembers(accountId + "");
				gcpc.setType(GroupConstants.pushType.removeMember.value);
				gcp.setMessage(gcpc);
				
				try {
					push(groupMember, Joiner.on(",").join(membersIdList),group.getId(),GroupConstants.pushType.removeMember.value,gcp);
				} catch (Exception e) {
					LOG.error("推送出错：",e);
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * 发送推送消息
	 */
	protected void push(GroupMember groupMember,String receiverIds,Long groupId,String content,Object extend) {
		if(StringUtils.isEmpty(receiverIds)){
			LOG.warn("发送推送消息，接收人为空----------->>>>>>");
			return;
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("发送推送消息，接收人ID:{}----------->>>>>>",JSON.toJSONString(receiverIds));
		}
		final MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();

		pmr.setMessageType(MessageAccount.MiddlewareMessageType.group_chat.value); 
		pmr.setAppId("-2");
		pmr.setAppName("群聊"); 										
		pmr.setAppType(GroupConstants.APP_TYPE);
		pmr.setSn("");
		pmr.setCompanyId(groupMember.getCompanyId() + "");
		pmr.setReceiverIds(receiverIds);
		pmr.setSenderId(groupMember.getAccountId() + "");
		pmr.setSenderName(groupMember.getAccountId() +"");
		pmr.setSenderTime(System.currentTimeMillis());
		pmr.setObjectId(groupId + "");
		// The content field carries the operation type, such as delete or removeMember. The full
		// payload travels in extend.
		pmr.setContent(content); // 统一设置操作类型
		pmr.setPushBusinessType(7);
		pmr.setTime(System.currentTimeMillis());
		pmr.setExtend(extend);

		Map<String, Object> onclick = new HashMap<>();
		onclick.put("action", "");
		onclick.put("id", "");
		pmr.setOnclick(JSON.toJSONString(onclick));

		final MessageRequest messageRequest = new MessageRequest(pmr);
		
		if(LOG.isDebugEnabled()){
			LOG.debug("准备发送推送消息内容为：{}", JsonUtil.toJsonString(messageRequest));
			LOG.debug("准备发送推送消息内容extJson：{}",JsonUtil.toJsonString(messageRequest.getExtJson()));
		}

		// The push service returns 1 for a successful send, and any other value is logged as a
		// failure.
		Long result = pushProxyService.sendAccountMsg(messageRequest);

		if(LOG.isDebugEnabled()){
			LOG.debug("群聊服务发送推送消息结束.............推送结果.{}---------",result == 1? "成功":"失败");
		}
	}
	
	/**
	 * Resolves the IM ids of each listed member and of the group master, then asks the IM backend
	 * to remove them. Any missing account, any non-200 code or any exception sets result to false
	 * and returns before the database is touched. On a non-200 code, errCode is set and the
	 * message is looked up in the bean's code-to-message map.
	 */
	public void deleteMember(final RemoveMemberBean bean,final Group group) {
		final long code;
		try {
			List<String> ids = new ArrayList<>();
			EmployeeAccount ea;
			for (GroupMember member : bean.getListMembers()) {
				ea = eaService.getEmployeeAccount(member.getAccountId());
				if(ea == null){
					throw new Exception("没有获取到用户("+ member.getAccountId() + ")IM id.....");
				}
				ids.add(ea.getImId());
			}
			
			if(LOG.isDebugEnabled()){
				LOG.debug("获取群成员IM id: {}..............>>>>",JSON.toJSONString(ids));
			}
			
			ea = eaService.getEmployeeAccount(bean.getMasterId());
			if(ea == null){
				throw new Exception("没有获取到用户("+ bean.getMasterId() + ")IM id.....");
			}
			// 调用IM 接口移除群成员
			code = removeGroupMembers(ea.getImId() + "", Long.parseLong(bean.getGroupImId()), ids);

			if(LOG.isDebugEnabled()){
				LOG.debug("调用IM后移除群成员返回：{}",code);
			}
			if (code != 200L) {
				bean.setErrCode(code);
				throw new Exception("移除群成员失败 :  " + bean.getMsg().get(Long.valueOf(code)));
			}
		} catch (Exception e) {
			LOG.error("调用IM后移除群成员出错：", e);
			bean.setResult(false);
			return;
		}
		
		// Persists whatever the caller already set on the member rows and the group, such as the
		// delete status and new serials, and then marks the result true.
		TransactionTemplate.execute("eoa_group", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus transactionStatus) {
				memberDao.update(bean.getListMembers());
				groupDao.update(group);
				bean.setResult(true);
			}
		});
	}

	/**
	 * The group ids are read before the transaction opens, and they scope the member deletion.
	 * Member rows are deleted first and the company's groups second.
	 */
	@Override
	public void deleteGroupByCompanyId(final Long companyId) {
		final List<Long> groupIds = groupDao.getGroupByCompany(companyId);
		TransactionTemplate.execute("eoa_group", new TransactionAction() {
			@Override
			public void doInTransaction(TransactionStatus transactionStatus) {
				groupDao.deleteGroupMember(groupIds);
				groupDao.deleteGroups(companyId);
			}
		});
	}
}
