/*
 * REST endpoints for managing group chats: create, rename, change avatar, dismiss, and an
 * incremental sync keyed by a client sequence number. Each handler first reads the caller from the
 * request token (geTokenValue). Change handlers then check the group exists and that the caller
 * owns it, call groupService, and build a QueryGroupResponse. Last, they send an IM push to the
 * other members. The services, caches, push and queryGroup helpers used here are inherited from
 * BaseControl. A per-employee created-group count is kept in groupCache: it goes up by one on
 * create and down by one on dismiss, never below 0.
 */
package com.ralvalor.eoa.group.control.group;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.GroupException;
import com.ralvalor.eoa.group.bean.AccountTokenValue;
import com.ralvalor.eoa.group.bean.CreateGroupRequestBean;
import com.ralvalor.eoa.group.bean.DoMismissGroupBean;
import com.ralvalor.eoa.group.bean.Group;
import com.ralvalor.eoa.group.bean.GroupConfigure;
import com.ralvalor.eoa.group.bean.GroupConstants;
import com.ralvalor.eoa.group.bean.GroupInfo;
import com.ralvalor.eoa.group.bean.GroupMember;
import com.ralvalor.eoa.group.bean.Members;
import com.ralvalor.eoa.group.bean.QueryGroupResponse;
import com.ralvalor.eoa.group.bean.UpdateGroupAvatarBean;
import com.ralvalor.eoa.group.bean.UpdateGroupNameBean;
import com.ralvalor.eoa.group.bean.push.GroupChatPushBean;
import com.ralvalor.eoa.group.bean.push.GroupChatPushContent;
import com.ralvalor.eoa.group.util.PinyinUtil;
import com.ralvalor.eoa.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 群组
 *
 */
@RestController
@RequestMapping("/api/{version}/")
public class GroupControl extends BaseControl {

	private Logger LOG = LoggerFactory.getLogger(GroupControl.class);

	/**
	 * Compared with the token's device type. When they match, the caller is treated as PC: create
	 * returns only the new group, and the other change handlers return null instead of a sync
	 * response.
	 */
	private static final String DEVICE_TYPE= "2"; // PC端设备类型


	/**
	 * 邀请成员入群---创建群组
	 *
	 */
	@RequestMapping(value="group" , method = RequestMethod.POST )
	public Object createGroup(@RequestBody CreateGroupRequestBean bean , HttpServletRequest request){
		// The token is read before the bean null check, so a request without a valid token fails
		// here whatever its body.
		AccountTokenValue atv = geTokenValue(request);
		String deviceType =atv.getDeviceType();
		/************ 参数校验************/
		if(bean == null){
			throw new IllegalArgumentException("请求参数为空");
		}
		bean.check();

		if(LOG.isDebugEnabled()){
			LOG.debug("{}发起创建群请求：{}" , atv.getName() , JSON.toJSONString(bean));
		}

		int count = 0;
		// The cached per-employee count is preferred, and the database count is used on a cache
		// miss (read as 0); either value becomes the base for the count+1 written back after creation.
		Integer groupCount = groupCache.getGoupCount(atv.getCompanyId(), atv.getId());
		// A cached 0 is handled like a miss, so an employee with no groups always costs a database
		// count query.
		if(groupCount ==null || groupCount == 0){
			count= groupService.queryCreateGroupCount(atv.getCompanyId(), atv.getId());
		}else{
			count = groupCount;
		}
		// 查询企业创建的群组的总数量
		int companyCount = groupService.queryCompanyCreateGroupCount(atv.getCompanyId());
		/************  创建群组 ************/
		GroupConfigure configure = getGroupConfigure(atv.getCompanyId());
		if(LOG.isDebugEnabled()){
					LOG.debug("群配制信息..........{}" , JSON.toJSONString(configure));
		}
		// Both creation limits apply only when the configuration status is 1. For example, with
		// createLimt 10, a company that already has 10 groups gets 11 > 10 and is rejected, while
		// one with 9 passes.
		if(configure.getStatus() == 1){
			if(companyCount + 1 > configure.getCreateLimt()){
				throw new GroupException(HttpStatus.FORBIDDEN.value() , "group_max_num_limit" , "企业创建群数量最多为"+configure.getCreateLimt()+"个");
			}
			// Same rule per employee: with groupNum 5 and a count of 5, 6 > 5 is rejected.
			if(count +1 >  configure.getGroupNum()){
				throw new GroupException(HttpStatus.FORBIDDEN.value() , "group_max_num_limit" , "员工创建群数量最多为"+configure.getGroupNum()+"个");
			}
		}
		// Runs after the count limits, so an over-limit request with no members fails with the
		// limit error rather than this one.
		if(bean.getMembers() == null || bean.getMembers().isEmpty()){ // 成员为空
			throw new GroupException(HttpStatus.FORBIDDEN.value() , "add_group_member_is_null" , "成员为空");
		}

		// The member limit below counts the owner as well and is checked whatever the
		// configuration status. With memberNum 50, at most 49 invited members pass.
		if(LOG.isDebugEnabled()){
			LOG.debug("添加的群成员具数 {}",bean.getMembers().size());
			LOG.debug("系统配置的群成员具数{}" , configure.getMemberNum());
		}
		// 判断群成员数量加上自己（群主）
		if(bean.getMembers().size()+1 > configure.getMemberNum()){
			throw new GroupException(HttpStatus.FORBIDDEN.value() , "group_max_num_limit" , "群成员数量最多为"+configure.getMemberNum()+"人");
		}

		// Owner id, company and name come from the token and overwrite anything the client put in
		// the body.
		bean.setAccountId(atv.getId()); // 设置群主ID
		bean.setCompanyId(atv.getCompanyId());
		bean.setAccountName(atv.getName());
		// The owner's IM id must be set on the bean before createGroup runs.
		EmployeeAccount ea = eaService.getEmployeeAccount(atv.getId());
		if(ea==null){//没有获得群主用户
			throw new GroupException(HttpStatus.BAD_REQUEST.value(), "bad_request", "没有获取到群主用户("+atv.getId()+")IM id.....");
		}
		bean.setMasterImId(ea.getImId());// 设置群主的IMID
		/************ 调用创建群方法 ************/
		Group group = new Group();
		// createGroup fills the passed Group in place. The id, groupNumber and type read
		// afterwards all come from that call.
		groupService.createGroup(bean , group);
		// 判断群组ID是否为空
		if(group == null || group.getId() == null){
			// An id still unset after createGroup is reported as a server error, and the cached
			// count is left unchanged.
			throw new GroupException(HttpStatus.INTERNAL_SERVER_ERROR.value() , "internal_server_error" , "创建群组失败");
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("返回群组信息为:{}" , JSON.toJSONString(group));
		}
		// The count is written back only after a successful creation. It uses the base chosen
		// above (cache or database) plus one.
		groupCache.setGoupCount(atv.getCompanyId(), atv.getId(), count+1);
		// 查询群组信息
		QueryGroupResponse qgr = new QueryGroupResponse();
		// Non-PC callers get the full incremental response from their own sequence, with the flag
		// set to true. PC callers get a single-group response built locally.
		if(StringUtils.isEmpty(deviceType) || ! (DEVICE_TYPE.equals(deviceType))){
			qgr = queryGroup(bean.getSequence() , atv , true);
		}else{
			if(LOG.isDebugEnabled()){
				LOG.debug("PC端调用只返回当前创建的群组信息,不返回增加的数据，有PC端自动增量更新获取");
			}
			// A sequence of -1 and the configured member capacity are returned with just the new
			// group's info.
			qgr.setSequence(-1L);
			qgr.setCapacity(configure.getMemberNum());
			List<GroupInfo> listInfo = getGroupInfos(group);
			qgr.setGroupInfo(listInfo);
		}

		// Set in both branches so every client learns which group was just created.
		qgr.setCurrentGroupId(group.getId());
		/********** IM消息推送 *************/
		GroupChatPushBean gcp = new GroupChatPushBean();
		GroupChatPushContent gcpc = new GroupChatPushContent();
		gcpc.setGroupId(group.getId());
		gcpc.setOperatorAccountId(atv.getId());
		// The group number is parsed as a long. A non-numeric value throws here, after the group
		// has already been created.
		gcpc.setGroupImId(Long.parseLong(group.getGroupNumber()));
		gcpc.setGroupType(group.getType());
		// Members go into the push content joined by "#", while the recipient list below uses ",".
		// For ids [3, 7] these are "3#7" and "3,7".
		gcpc.setMembers(Joiner.on("#").join(bean.getMemberIds()));
		gcpc.setType(GroupConstants.pushType.create.value);
		gcp.setMessage(gcpc);
		push(atv, Joiner.on(",").join(bean.getMemberIds()),group.getId(), GroupConstants.pushType.create.value, gcp);
		if(LOG.isDebugEnabled()){
			LOG.debug("创建群组 客户端返回：{}" , JsonUtil.toJsonString(qgr));
		}
		return qgr;
	}

	/**
	 * 封装群组信息
	 * @param group
	 */
	private List<GroupInfo> getGroupInfos(Group group) {
		// Reloads the group through the service instead of using the bean filled by createGroup,
		// so the stored fields (create time, pinyin, status) are returned.
		Group info = groupService.get(group.getId());

		GroupInfo gi  = new GroupInfo();
		// The configured H5_MOBILE_URL is put directly in front of the stored avatar path, with no
		// separator added. A blank avatar leaves avatarUrl unset.
		if(org.apache.commons.lang3.StringUtils.isNotBlank(info.getAvatar())){
			//群头像的全路径
			gi.setAvatarUrl(ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + info.getAvatar());
		}

		gi.setCreateTime(info.getCreateTime());
		gi.setGroupId(info.getId());
		gi.setGroupName(info.getName());
		gi.setGroupType(info.getType());
		gi.setGroupNamePy(info.getNamePy());
		gi.setGroupNamePinyin(info.getNamePinyin());
		gi.setMasterId(info.getAccountId());
		gi.setImId(info.getGroupNumber());
		// A member status of delete overrides the group's own status in the returned info.
		if(info.getMemberStatus() == Group.Status.delete.value){
			LOG.debug("[{}]群为删除状态:---------->>>>>>>>>", info.getId());
			gi.setStatus(Group.Status.delete.value);
		}else{
			gi.setStatus(info.getStatus());
		}

		//查询群成员信息
		List<GroupMember> list = getMembersList(gi.getGroupId(),true);
		// memberSeq is taken from the first member's updateSerial, so it depends on the order
		// getMembersList returns. An empty list leaves memberSeq and members unset.
		if(!list.isEmpty()){
			List<Members> members = new ArrayList<Members>();

			gi.setMemberSeq(list.get(0).getUpdateSerial());

			Members mber = null;
			for(GroupMember member : list){
				mber = new Members();
				// Copies the properties whose names and types match from each GroupMember into the
				// response Members type.
				BeanUtils.copyProperties(member, mber);
				members.add(mber);
			}
			gi.setMembers(members);
		}
		List<GroupInfo> listInfo = new ArrayList<GroupInfo>();
		listInfo.add(gi);
		return listInfo;
	}

	/**
	 * 修改群名称
	 * @param bean 请求参数
	 * @param groupId 群Id
	 */
	@RequestMapping(value = "group/{groupId}/name",method = RequestMethod.PUT)
	public Object updateName(@RequestBody UpdateGroupNameBean bean ,@PathVariable long groupId,HttpServletRequest request){
		//1.参数校验
		bean.check();
		// Here the bean is validated before the token is read, the reverse of updateAvatar.
		AccountTokenValue atv = geTokenValue(request);
		String deviceType =atv.getDeviceType();
		if(LOG.isDebugEnabled()){
			LOG.debug("{}----修改群名称---------{}---Group Id---{}" , atv.getName() , JSON.toJSONString(bean) , groupId );
		}
		//Group Id 非法判断
		if(groupId == 0){
			// Only 0 is rejected here. Any other id, negative ones included, goes to the lookup
			// and fails there as not found if absent.
			throw new GroupException(HttpStatus.BAD_REQUEST.value() , "bad_request"  , "请求参数非法");
		}
		//2.判断是否存在群组 以及无权限修改群组名称
		Group group = groupService.get(groupId);
		// A missing group and a dismissed one give the same 404.
		if(group == null || group.getStatus() == Group.Status.delete.value){
			throw new GroupException(HttpStatus.NOT_FOUND.value() , "group_not_exist" , "群组已解散或不存在");
		}

		// Compares primitive values, because comparing Long objects with != would test identity
		// and could reject the real owner.
		if(group.getAccountId().longValue() != atv.getId().longValue()){
			throw new GroupException(HttpStatus.FORBIDDEN.value() , "no_power_modify_group_name" , "没有权限修改群昵称");
		}
		//3.修改群组名称
		group.setName(bean.getGroupName());

		// The short pinyin and full pinyin fields are recomputed from the new name so they stay
		// consistent with it.
		group.setNamePy(PinyinUtil.getCharactersPy(bean.getGroupName()));

		group.setNamePinyin(PinyinUtil.getCharactersPinyin(bean.getGroupName()));
		//更新时间戳更新
		long updateSerial = idgenClientUtil.getId();
		// Each rename gets a fresh update serial from the id generator before the group is saved.
		group.setUpdateSerial(updateSerial);
		groupService.update(group);
		//3.查询群组信息并返回
		QueryGroupResponse qgr = new QueryGroupResponse();
		if(StringUtils.isEmpty(deviceType) || ! (DEVICE_TYPE.equals(deviceType))){
			// The sync response is built after update, so it already includes the new name.
			qgr = queryGroup(bean.getSequence() , atv , false);
		}else{
			if(LOG.isDebugEnabled()){
				LOG.debug("PC端调用无返回,"+HttpStatus.OK.value());
			}
		}
		/********** IM消息推送 *************/
		GroupChatPushBean gcp = new GroupChatPushBean();
		GroupChatPushContent gcpc = new GroupChatPushContent();
		gcpc.setGroupId(group.getId());
		gcpc.setOperatorAccountId(atv.getId());
		gcpc.setGroupImId(Long.parseLong(group.getGroupNumber()));
		gcpc.setGroupType(group.getType());
		gcpc.setType(GroupConstants.pushType.updateGroupName.value);
		gcp.setMessage(gcpc);
		// Recipients are the group's members minus the owner, looked up after the update.
		push(atv, Joiner.on(",").join(getMembersNoMaster(groupId)),group.getId(), GroupConstants.pushType.updateGroupName.value, gcp);
		if(StringUtils.isEmpty(deviceType) || ! (DEVICE_TYPE.equals(deviceType))){
			if(LOG.isDebugEnabled()){
				LOG.debug("修改群组名称 客户端返回：{}" , JsonUtil.toJsonString(qgr));
			}
			return qgr;
		}else{
			if(LOG.isDebugEnabled()){
				LOG.debug("修改群组名称 客户端返回：{}" , "");
			}
			// PC callers get an empty body and rely on their own incremental sync.
			return null;
		}

	}

	/**
	 * 修改群头像
	 * @param bean 请求参数
	 * @param groupId 群Id
	 */
	@RequestMapping(value = "group/{groupId}/avatar",method = RequestMethod.PUT)
	public Object updateAvatar(@RequestBody UpdateGroupAvatarBean bean ,@PathVariable long groupId,HttpServletRequest request){
		//1.参数校验
		AccountTokenValue atv = geTokenValue(request);
		String deviceType =atv.getDeviceType();
		// Validation runs after the token read, unlike updateName.
		bean.check();
		if(LOG.isDebugEnabled()){
			LOG.debug("{}----修改群头像---------{}-----Group id---{}" , atv.getName() , JSON.toJSONString(bean) , groupId);
		}
		//Group Id 非法判断
		if(groupId == 0){
			throw new GroupException(HttpStatus.BAD_REQUEST.value() , "bad_request" , "请求参数非法");
		}
		//2.判断是否存在群组 以及无权限修改群头像
		Group group = groupService.get(groupId);
		if(group == null || group.getStatus() == Group.Status.delete.value){
			throw new GroupException(HttpStatus.NOT_FOUND.value() , "group_not_exist" , "群组已解散或不存在");
		}
		if(group.getAccountId().longValue() != atv.getId().longValue()){
			// Uses the exception's constant-based constructor, not the status/code/message form
			// used by the other ownership checks.
			throw new GroupException(GroupException.NO_POWER_MODIFY_GROUP_AVTAR , "没有权限修改群头像");
		}
		long updateSerial = idgenClientUtil.getId();
		group.setUpdateSerial(updateSerial);
		// The avatar path is stored exactly as sent. getGroupInfos later prefixes it with the
		// configured URL.
		group.setAvatar(bean.getAvatar());
		groupService.update(group);
		//3.查询群组信息并返回
		QueryGroupResponse qgr = new QueryGroupResponse();
		if(StringUtils.isEmpty(deviceType) || ! (DEVICE_TYPE.equals(deviceType))){
			qgr = queryGroup(bean.getSequence() , atv ,false);
		}else{
			if(LOG.isDebugEnabled()){
				LOG.debug("PC端调用无返回,"+HttpStatus.OK.value());
			}
		}
		/********** IM消息推送 *************/
		GroupChatPushBean gcp = new GroupChatPushBean();
		GroupChatPushContent gcpc = new GroupChatPushContent();
		gcpc.setGroupId(group.getId());
		gcpc.setOperatorAccountId(atv.getId());
		gcpc.setGroupImId(Long.parseLong(group.getGroupNumber()));
		gcpc.setGroupType(group.getType());
		gcpc.setType(GroupConstants.pushType.updateGroupAvatar.value);
		gcp.setMessage(gcpc);
		push(atv, Joiner.on(",").join(getMembersNoMaster(groupId)),group.getId(), GroupConstants.pushType.updateGroupAvatar.value, gcp);
		if(StringUtils.isEmpty(deviceType) || ! (DEVICE_TYPE.equals(deviceType))){
			if(LOG.isDebugEnabled()){
				LOG.debug("修改群头像 客户端返回：{}" , JsonUtil.toJsonString(qgr));
			}
			return qgr;
		}else{
			if(LOG.isDebugEnabled()){
				LOG.debug("修改群头像 客户端返回：{}" , "");
			}
			return null;
		}

	}

	/**
	 * 解散群组
	 * @param groupId 群Id
	 * @param sequence 客户端发送的更新序列号
	 */
	@RequestMapping(value = "group/{groupId}/{sequence}" , method = RequestMethod.DELETE)
	public Object deleteGroup(@PathVariable long groupId , @PathVariable Long sequence , HttpServletRequest request){

		AccountTokenValue atv = geTokenValue(request);
		String deviceType =atv.getDeviceType();
		if(LOG.isDebugEnabled()){
			LOG.debug("{}-------解散群-------群ID-{}---更新序列{}--" ,atv.getName()  , groupId , sequence );
		}
		//GroupId 非法判断
		if(groupId == 0){
			throw new GroupException(HttpStatus.BAD_REQUEST.value() , "bad_request" , "请求参数非法");
		}
		//2.判断是否存在群组 以及无权限解散群组
		Group group = groupService.get(groupId);
		if(group == null || group.getStatus() == Group.Status.delete.value){
			throw new GroupException(HttpStatus.NOT_FOUND.value() , "group_not_exist" , "群组已解散或不存在");
		}
		if(group.getAccountId().longValue() != atv.getId().longValue()){
			throw new GroupException("no_power_dismiss_group" , "没有权限解散群信息");
		}
		DoMismissGroupBean bean = new DoMismissGroupBean();
		EmployeeAccount ea = eaService.getEmployeeAccount(atv.getId());
		//没有获得群主用户
		if(ea==null){
			throw new GroupException(HttpStatus.BAD_REQUEST.value(), "bad_request", "没有获取到群主用户(" +atv.getId() + ")IM id.....");
		}
		// The dismiss bean carries the owner's IM id, the group's IM number and the group id for
		// groupService.deleteGroup.
		bean.setMasetImId(ea.getImId());
		bean.setGroupImId(Long.parseLong(group.getGroupNumber()));
		bean.setGroupId(groupId);
		//查询群组信息并且发送解散群组信息
		List<Long> memberIds = getMembersNoMaster(groupId);
		if(LOG.isDebugEnabled()){
			LOG.debug("解散群，群成员ID:...{}", JSON.toJSONString(memberIds));
		}

		//3.解散群组并返回解散群信息
		groupService.deleteGroup(bean);
		// deleteGroup reports its outcome through the bean. Code 554 becomes a permission error;
		// any other failure uses the message that getMsg maps to its code.
		if(!bean.getResult()){
			LOG.error("调用IM后台解散群组失败...............");
			if(bean.getCode() == 554){
				throw new GroupException("no_power_dismiss_group" , "没有权限解散群信息");
			}
			throw new GroupException(HttpStatus.INTERNAL_SERVER_ERROR.value() , "internal_server_error" , (String) bean.getMsg().get(bean.getCode()));
		}

		QueryGroupResponse qgr = new QueryGroupResponse();
		if(StringUtils.isEmpty(deviceType) || ! (DEVICE_TYPE.equals(deviceType))){
			// Uses the sequence taken from the URL path, because this DELETE has no body.
			qgr = queryGroup(sequence , atv , false);
		}else{
			if(LOG.isDebugEnabled()){
				LOG.debug("PC端调用无返回,"+HttpStatus.OK.value());
			}
		}
		/********** IM消息推送 *************/
		GroupChatPushBean gcp = new GroupChatPushBean();
		GroupChatPushContent gcpc = new GroupChatPushContent();
		gcpc.setGroupId(group.getId());
		gcpc.setOperatorAccountId(atv.getId());
		gcpc.setGroupImId(Long.parseLong(group.getGroupNumber()));
		gcpc.setGroupType(group.getType());
		gcpc.setType(GroupConstants.pushType.delete.value);
		gcp.setMessage(gcpc);
		push(atv, Joiner.on(",").join(memberIds),group.getId(), GroupConstants.pushType.delete.value, gcp);
		// 更新群组计数，最小为0
		int count = groupCache.getGoupCount(atv.getCompanyId(), atv.getId());
		count = count - 1;
		if(count <=0){
			count = 0;
		}
		groupCache.setGoupCount(atv.getCompanyId(), atv.getId(), count);
		if(StringUtils.isEmpty(deviceType) || ! (DEVICE_TYPE.equals(deviceType))){
			if(LOG.isDebugEnabled()){
				LOG.debug("解散群信息 客户端返回：{}" , JsonUtil.toJsonString(qgr));
			}
			return qgr;
		}else{
			if(LOG.isDebugEnabled()){
				LOG.debug("解散群信息 客户端返回：{}" , "");
			}
			return null;
		}

	}

	/**
	 * GET endpoint for incremental sync: it returns what changed since the client's sequence by
	 * calling the shared queryGroup with the flag false. Timing is measured only when debug
	 * logging is on; otherwise begin stays 0 and is not used.
	 */
	@RequestMapping(value = "group/generate/{sequence}" , method = RequestMethod.GET)
	public Object queryGroup(@PathVariable Long sequence , HttpServletRequest request){
		Long begin = 0L;
		if(LOG.isDebugEnabled()){
			LOG.debug("ENTER INTO group/generate......");
			begin = System.currentTimeMillis();
			LOG.debug("ENTER INTO group/generate......开始时间"+begin);
		}
		AccountTokenValue atv = geTokenValue(request);
		if(LOG.isDebugEnabled()){
			LOG.debug("{}发起群组增量更新.......sequence {}.....",atv.getName(),sequence);
		}
		QueryGroupResponse qgr = queryGroup(sequence , atv, false);
		if(LOG.isDebugEnabled()){
			LOG.debug("增量更新群信息 客户端返回：{}" , JsonUtil.toJsonString(qgr));
		}
		if(LOG.isDebugEnabled()){
			Long end = System.currentTimeMillis();
			LOG.debug("end group/generate......结束时间"+end);
			LOG.debug("group/generate......consuming time"+(end-begin));
		}
		return qgr;
	}
}
