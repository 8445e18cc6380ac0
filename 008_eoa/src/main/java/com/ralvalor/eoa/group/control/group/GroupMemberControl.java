/*
 * Handles group membership over REST: adding members, removing them, leaving a group, and an
 * incremental member query. Each of the three mutating endpoints follows the same path. It reads
 * the caller's token, validates the body, loads the group and checks its status and company, then
 * checks the caller's membership. Next it stamps the affected records with ids from
 * idgenClientUtil as update serials and persists them through memberService. After the write it
 * builds a member response through queryGroupMember unless the device type is "2", pushes a
 * notification through push, and returns the list or null. groupService, memberService,
 * idgenClientUtil, geTokenValue and the query and push helpers come from BaseControl and are
 * shared by all endpoints.
 */
package com.ralvalor.eoa.group.control.group;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.exception.GroupException;
import com.ralvalor.eoa.group.bean.AccountTokenValue;
import com.ralvalor.eoa.group.bean.AddMemberBean;
import com.ralvalor.eoa.group.bean.Group;
import com.ralvalor.eoa.group.bean.GroupConfigure;
import com.ralvalor.eoa.group.bean.GroupConstants;
import com.ralvalor.eoa.group.bean.GroupMember;
import com.ralvalor.eoa.group.bean.MemberGenerate;
import com.ralvalor.eoa.group.bean.MemberRequestBean;
import com.ralvalor.eoa.group.bean.Members;
import com.ralvalor.eoa.group.bean.QueryGroupMemberResponse;
import com.ralvalor.eoa.group.bean.RemoveMemberBean;
import com.ralvalor.eoa.group.bean.push.GroupChatPushBean;
import com.ralvalor.eoa.group.bean.push.GroupChatPushContent;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.platform.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 群成员处理控制类
 */
@RestController
@RequestMapping("/api/{version}/group/")
public class GroupMemberControl extends BaseControl {
    private Logger LOG = LoggerFactory.getLogger(GroupMemberControl.class);
    /**
     * Device type value that switches the mutating endpoints to a null response and skips the
     * queryGroupMember call; the debug log labels this path as the PC client. An empty device type
     * or any other value gets the member list.
     */
    private static final String DEVICE_TYPE = "2";
    /**
     * 添加群成员
     * @param bean  参数
     * @param groupId 群ID
     * @return 返回信息
     */
    @RequestMapping(value = "{groupId}/members", method = RequestMethod.POST)
    public Object saveMembers(@RequestBody MemberRequestBean bean, @PathVariable Long groupId, HttpServletRequest request) {
        AccountTokenValue atv = geTokenValue(request);
        String deviceType = atv.getDeviceType();
        if (LOG.isDebugEnabled()) LOG.debug("{}添加群成员{}加入群组{}",atv.getName(),JSON.toJSONString(bean.getMembers()),groupId);
        // StringUtils.isEmpty(Object) is true for null or an empty string, and a Long can never be
        // an empty string, so this only rejects a null group id.
        if (org.springframework.util.StringUtils.isEmpty(groupId)) {
            throw new IllegalArgumentException("传递参数非法");
        }

        if (null == bean || bean.getMembers().isEmpty()) {
            throw new IllegalArgumentException("传递参数非法");
        }

        Group group = groupService.get(groupId);

        // The group must exist, must not be in the delete status and must belong to the caller's
        // company; any of these failing yields the same 404 "group_not_exist".
        if (null == group || group.getStatus()==Group.Status.delete.value
                || group.getCompanyId().longValue() != atv.getCompanyId()){
            throw new GroupException(HttpStatus.NOT_FOUND.value(),"group_not_exist","群组不存在");
        }
        // Any active member may add people, not only the owner; a missing record or one in delete
        // status gets 403.
        GroupMember operatorMember = memberService.getByAccountId(atv.getId(), groupId);

        //判断是不是群内任意成员
        if (null == operatorMember || operatorMember.getStatus()==GroupMember.Status.delete.value) {
            throw new GroupException(HttpStatus.FORBIDDEN.value(),"no_power_add_group_member","没有权限添加群成员");
        }
        // 判断限制群成员数是否已达上限
        int count = memberService.queryGroupMemberCount(groupId);
        GroupConfigure configure = getGroupConfigure(atv.getCompanyId());
        // The cap applies only when the company configuration has status 1, and it counts the
        // whole request up front. For example, count 48 plus 3 requested against a memberNum of 50
        // gives 51 > 50, so the request is rejected with nothing saved.
        if (configure.getStatus() == 1 && (count+bean.getMembers().size()) > configure.getMemberNum().intValue()) {
            throw new GroupException(HttpStatus.FORBIDDEN.value(),"group_member_max_num_limit","群成员数量最多为"+configure.getMemberNum().intValue()+"人");
        }

        List<Members> members = bean.getMembers();

        List<GroupMember> addList = new ArrayList<GroupMember>();
        List<GroupMember> editList = new ArrayList<GroupMember>();
        // One id serves as the update serial for every member record touched by this request; the
        // group itself gets a separate id further down.
        Long idgen = idgenClientUtil.getId();
        AddMemberBean amb = new AddMemberBean();

        // Each requested account falls into one of three cases. A record in delete status is
        // revived into editList, an active record aborts the whole request with 409 before
        // anything is saved, and no record at all produces a new row in addList.
        for (Members member : members) {
            GroupMember existingMember = memberService.getByAccountId(member.getAccountId(), groupId);

            if (null != existingMember) {
                if (existingMember.getStatus()==GroupMember.Status.delete.value) {
                    //如果已经存在过这个人在这个群中
                    existingMember.setInviteAccountId(atv.getId());
                    // Creation time is overwritten with now, so a re-added member's time reflects
                    // the re-join rather than the first join.
                    existingMember.setCreateTime(System.currentTimeMillis());
                    existingMember.setStatus(GroupMember.Status.add.value);
                    existingMember.setUpdateSerial(idgen);
                    editList.add(existingMember);
                } else {
                    if (LOG.isDebugEnabled()) LOG.debug("添加的群人员{}已经在群{}中",existingMember.getAccountId(),existingMember.getGroupId());
                    throw new GroupException(HttpStatus.CONFLICT.value(),"add_group_member_already_exist","添加的成员已在群里");
                }
            } else {
                //不存在这个人在这个群中
                GroupMember groupMember = new GroupMember();
                groupMember.setGroupId(groupId);
                groupMember.setInviteAccountId(atv.getId());
                groupMember.setAccountId(member.getAccountId());
                groupMember.setCreateTime(System.currentTimeMillis());
                // Members created here never carry the owner flag; only removeMembers and
                // quitGroup inspect that flag.
                groupMember.setIsSmater(GroupMember.IsSmater.NO.value);
                groupMember.setStatus(GroupMember.Status.add.value);
                groupMember.setUpdateSerial(idgen);

                addList.add(groupMember);
            }
        }
        amb.setAddList(addList);
        amb.setEditList(editList);
        amb.setGroup(group);
        amb.setInviteId(atv.getId());
        group.setUpdateSerial(idgenClientUtil.getId());
        if (LOG.isDebugEnabled()) LOG.debug("添加群成员：{}----------------->>>>>>>",(Object) JSON.toJSON(amb));
        // save reports failure through flags on the bean rather than by throwing, so the result
        // has to be checked right after the call.
        memberService.save(amb, group);

        if (!amb.getResult()){
            // The message shown is looked up in the bean's message map using its error code.
            throw new GroupException(HttpStatus.INTERNAL_SERVER_ERROR.value(),"internal_server_error",amb.getMsg().get(amb.getErrCode()));
        }
        List<Long> groupIds = new ArrayList<Long>();
        groupIds.add(groupId);

        List<MemberGenerate> gmg = new ArrayList<MemberGenerate>();
        // Wraps this group and the client-supplied sequence in the one-element list
        // queryGroupMember expects, the same shape the members/generate endpoint parses from its
        // body.
        MemberGenerate mg  = new MemberGenerate();
        mg.setGroupId(groupId);
        mg.setSequence(bean.getSequence());

        gmg.add(mg);
        List<QueryGroupMemberResponse> queryGroupMemberResponse = new ArrayList<QueryGroupMemberResponse>();
        // This runs after the save, so the response is computed once the new member rows have been
        // written.
        if(StringUtils.isEmpty(deviceType) || !DEVICE_TYPE.equals(deviceType)) {
            queryGroupMemberResponse = queryGroupMember(atv.getCompanyId(), gmg);
        }else {
            if (LOG.isDebugEnabled()) LOG.debug("PC端调用无返回,200");
        }

        //长连接推送
        GroupChatPushBean gcp = new GroupChatPushBean();
        GroupChatPushContent gcpc = new GroupChatPushContent();
        gcpc.setGroupId(group.getId());
        gcpc.setOperatorAccountId(atv.getId());
        // Long.parseLong requires the group number to be numeric text; a NumberFormatException
        // here surfaces after memberService.save has already run.
        gcpc.setGroupImId(Long.parseLong(group.getGroupNumber()));
        gcpc.setGroupType(group.getType());
        // The payload lists the requested ids joined by "#", so ids 7 and 9 give "7#9". The
        // recipient list passed to push is joined by "," instead.
        gcpc.setMembers(Joiner.on("#").join(bean.getMemberIds()));
        gcpc.setType(GroupConstants.pushType.addMember.value);
        gcp.setMessage(gcpc);
        // getMembersNoMe is queried after the save here, whereas removeMembers and quitGroup query
        // it before their update.
        push(atv, Joiner.on(",").join(getMembersNoMe(groupId,atv.getId())),group.getId(),GroupConstants.pushType.addMember.value,gcp);

        if(StringUtils.isEmpty(deviceType) || !DEVICE_TYPE.equals(deviceType)) {
            if (LOG.isDebugEnabled()) LOG.debug("添加群成员 客户端返回：{}",JsonUtil.toJsonString(queryGroupMemberResponse));
            return queryGroupMemberResponse;
        }
        if (LOG.isDebugEnabled()) LOG.debug("添加群成员 客户端返回：{}","");
        return null;

    }

    /**
     * 移除群成员
     * @param bean 参数(包含移除人员与groupId)
     * @param request 请求
     * @return 返回信息
     */
    @RequestMapping(value = "/remove", method = RequestMethod.PUT)
    public Object removeMembers(@RequestBody MemberRequestBean bean, HttpServletRequest request) {

        AccountTokenValue atv = geTokenValue(request);
        String deviceType = atv.getDeviceType();

        if (org.springframework.util.StringUtils.isEmpty(bean.getGroupId())) {
            throw new IllegalArgumentException("传递参数非法");
        }

        if (null == bean || bean.getMembers().isEmpty()) {
             throw new IllegalArgumentException("传递参数非法");
        }

        if (LOG.isDebugEnabled()) LOG.debug("{}从群组{}移除群成员{}",atv.getName(),bean.getGroupId(),JSON.toJSONString(bean));
        //获取所有群成员
        List<Long> membersIdList = getMembersNoMe(bean.getGroupId(),atv.getId());
        Group group = groupService.get(bean.getGroupId());

        if (null == group || group.getStatus() == Group.Status.delete.value
                || group.getCompanyId().longValue() != atv.getCompanyId()) {
            throw new GroupException(HttpStatus.NOT_FOUND.value(),"group_not_exist","群组不存在");
        }

        // Only the caller's own active record with an owner flag other than NO passes the
        // permission check below.
        GroupMember groupMember = memberService.getByAccountId(atv.getId(), bean.getGroupId());
        // 只有群主有权限移除群成员

        //检查权限
        if (null == groupMember || groupMember.getStatus()==GroupMember.Status.delete.value
            || groupMember.getIsSmater()== GroupMember.IsSmater.NO.value) {
            throw new GroupException(HttpStatus.FORBIDDEN.value(),"no_power_remove_group_member","没有权限移除成员");
        }

        List<Members> members = bean.getMembers();

        //等待删除的成员对象
        List<GroupMember> deleteList = new ArrayList<GroupMember>();
        Long idgen = idgenClientUtil.getId();

        // The caller's own id anywhere in the list aborts the whole request. Accounts with no
        // record or already in delete status are skipped silently. For example, with [5, 8], where
        // 5 is active and 8 was already removed, only 5 is deleted and the call succeeds.
        for (Members member : members) {
            // 管理员不能移除自己
            if (member.getAccountId().longValue() == atv.getId().longValue()) {
                throw new GroupException(HttpStatus.FORBIDDEN.value(),"admin_cant_note_remove_self","管理员不能移除自己");
            }

            GroupMember existingMember = memberService.getByAccountId(member.getAccountId(), bean.getGroupId());
            if (null != existingMember && existingMember.getStatus() != GroupMember.Status.delete.value) {
                existingMember.setStatus(GroupMember.Status.delete.value);
                existingMember.setUpdateSerial(idgen);
                deleteList.add(existingMember);
            }
        }
        // If every requested account was skipped, nothing is written and the client gets 400.
        if (deleteList.isEmpty()) {
            throw new GroupException(HttpStatus.BAD_REQUEST.value(),"bad_request","不在群中");
        }
        RemoveMemberBean rmb = new RemoveMemberBean();

        rmb.setListMembers(deleteList);
        rmb.setGroupImId(group.getGroupNumber());
        rmb.setMasterId(atv.getId());
        group.setUpdateSerial(idgenClientUtil.getId());

        // Like save, this update overload reports its outcome through the bean's result, error
        // code and message map instead of throwing.
        memberService.update(rmb,group);
        if (!rmb.getResult()) {
            throw new GroupException(HttpStatus.INTERNAL_SERVER_ERROR.value(),"internal_server_error",rmb.getMsg().get(rmb.getErrCode()));
        }

        List<Long> groupIds = new ArrayList<Long>();
        groupIds.add(bean.getGroupId());

        List<MemberGenerate> gmg = new ArrayList<MemberGenerate>();
        MemberGenerate mg  = new MemberGenerate();
        mg.setGroupId(bean.getGroupId());
        mg.setSequence(bean.getSequence());

        gmg.add(mg);
        List<QueryGroupMemberResponse> queryGroupMemberResponse = new ArrayList<QueryGroupMemberResponse>();
        if(StringUtils.isEmpty(deviceType) || !DEVICE_TYPE.equals(deviceType)) {
            queryGroupMemberResponse = queryGroupMember(atv.getCompanyId(), gmg);
        }else {
            if (LOG.isDebugEnabled()) LOG.debug("PC端调用无返回,200");
        }

        //长连接推送
        GroupChatPushBean gcp = new GroupChatPushBean();
        GroupChatPushContent gcpc = new GroupChatPushContent();
        gcpc.setGroupId(group.getId());
        gcpc.setOperatorAccountId(atv.getId());
        gcpc.setGroupImId(Long.parseLong(group.getGroupNumber()));
        gcpc.setGroupType(group.getType());
        gcpc.setMembers(Joiner.on("#").join(bean.getMemberIds()));
        gcpc.setType(GroupConstants.pushType.removeMember.value);
        gcp.setMessage(gcpc);
        push(atv, Joiner.on(",").join(membersIdList),group.getId(),GroupConstants.pushType.removeMember.value,gcp);

        if(StringUtils.isEmpty(deviceType) || !DEVICE_TYPE.equals(deviceType)) {
            if (LOG.isDebugEnabled()) LOG.debug("移除群成员 客户端返回：{}",JsonUtil.toJsonString(queryGroupMemberResponse));
            return queryGroupMemberResponse;
        }
        if (LOG.isDebugEnabled()) LOG.debug("移除群成员 客户端返回：{}","");
        return null;
    }

    /**
     * 退出群
     * @param bean 参数(包含groupId)
     * @param request 请求
     * @return 返回信息
     */
    @RequestMapping(value = "/quit", method = RequestMethod.PUT)
    public Object quitGroup(@RequestBody MemberRequestBean bean,HttpServletRequest request) {

        AccountTokenValue atv = geTokenValue(request);
        String deviceType = atv.getDeviceType();
        if (LOG.isDebugEnabled()) LOG.debug("{}退出群组{}-------------",atv.getName(),JSON.toJSONString(bean));

        // A group id of zero is treated as missing.
        if (bean.getGroupId() == 0L) {
            throw new IllegalArgumentException("传递参数非法");
        }

        if (bean.getSequence() == 0L){
            // A zero sequence is replaced by -1 before it is handed to queryGroupMember further
            // down.
            bean.setSequence(-1L);
        }
        /* 获取所有群成员 指定群员退群后发送退群消息*/
        List<Long> membersIdList = getMembersNoMe(bean.getGroupId(),atv.getId());
        Group group = groupService.get(bean.getGroupId());

        if (null == group || group.getStatus() == Group.Status.delete.value
                || group.getCompanyId().longValue() != atv.getCompanyId()) {
            throw new GroupException(HttpStatus.NOT_FOUND.value(),"group_not_exist","群组不存在");
        }

        Long idgen = idgenClientUtil.getId();
        GroupMember groupMember = memberService.getByAccountId(atv.getId(), bean.getGroupId());

        // The owner check comes before the status check, so a record flagged as owner is refused
        // with 403 even when it is already in delete status.
        if (null != groupMember && groupMember.getIsSmater() == GroupMember.IsSmater.YES.value){
            throw new GroupException(HttpStatus.FORBIDDEN.value(),"admin_cant_note_exit_group","管理员不能退出群");
        }
        // A caller with no record, or one already removed, is logged at warn level and answered
        // with 400.
        if (groupMember == null || groupMember.getStatus() == GroupMember.Status.delete.value){
            LOG.warn("姓名：{} ID:{} 群ID:{},此用户不在群中，还要退群",atv.getName(),atv.getId(),bean.getGroupId());
            throw new GroupException(HttpStatus.BAD_REQUEST.value(),"bad_request","不在群中");
        }

        groupMember.setStatus(GroupMember.Status.delete.value);
        groupMember.setUpdateSerial(idgen);
        group.setUpdateSerial(idgenClientUtil.getId());

        // This update overload takes the member record directly and signals failure by throwing,
        // which is rewrapped here as an internal_server_error GroupException.
        try {
            memberService.update(groupMember,group);
        } catch (Exception e) {
            throw new GroupException("internal_server_error",e.getMessage());
        }

        List<Long> groupIds = getAllGroupId(atv.getCompanyId(),atv.getId());
        groupIds.add(bean.getGroupId());

        List<MemberGenerate> gmg = new ArrayList<MemberGenerate>();
        MemberGenerate mg  = new MemberGenerate();
        mg.setGroupId(bean.getGroupId());
        mg.setSequence(bean.getSequence());
        gmg.add(mg);
        List<QueryGroupMemberResponse> queryGroupMemberResponse = new ArrayList<QueryGroupMemberResponse>();

        if(StringUtils.isEmpty(deviceType) || !DEVICE_TYPE.equals(deviceType)) {
            queryGroupMemberResponse = queryGroupMember(atv.getCompanyId(), gmg);
        }else {
            if (LOG.isDebugEnabled()) LOG.debug("PC端调用无返回,200");
        }

        //长连接推送
        GroupChatPushBean gcp = new GroupChatPushBean();
        GroupChatPushContent gcpc = new GroupChatPushContent();
        gcpc.setGroupId(group.getId());
        gcpc.setOperatorAccountId(atv.getId());
        gcpc.setGroupImId(Long.parseLong(group.getGroupNumber()));
        gcpc.setGroupType(group.getType());
        // Unlike the add and remove pushes, the payload names only the leaving caller.
        gcpc.setMembers(atv.getId().toString());
        gcpc.setType(GroupConstants.pushType.quitGroup.value);
        gcp.setMessage(gcpc);
        push(atv, Joiner.on(",").join(membersIdList), group.getId(), GroupConstants.pushType.quitGroup.value, gcp);

        if(StringUtils.isEmpty(deviceType) || !DEVICE_TYPE.equals(deviceType)) {
            if (LOG.isDebugEnabled()) LOG.debug("退出群 客户端返回：{}",JsonUtil.toJsonString(queryGroupMemberResponse));
            return queryGroupMemberResponse;
        }
        if (LOG.isDebugEnabled()) LOG.debug("退出群 客户端返回：{}","");
        return null;
    }



    /**
     * 群成员人员信息增量查询接口
     * @param data 请求体(MemberGenerate列表的JSON)
     * @param request 请求
     * @return 返回信息
     */
    @RequestMapping(value = "members/generate", method = RequestMethod.POST)
    public Object queryGroup(@RequestBody String data, HttpServletRequest request){
        // The timing start is captured only when debug is enabled, and the elapsed time is
        // likewise logged only under debug.
        Long begin = 0L;
        if(LOG.isDebugEnabled()){
            LOG.debug("ENTER INTO members/generate......");
            begin = System.currentTimeMillis();
            LOG.debug("ENTER INTO members/generate......开始时间"+begin);
        }
        AccountTokenValue atv = geTokenValue(request);
        if (LOG.isDebugEnabled()) LOG.debug("{}发起群成员增量更新....... {}.....",atv.getName(),data);
        // An empty body is rejected with 400 before any parsing.
        if (StringUtils.isEmpty(data)){
            throw new GroupException(HttpStatus.BAD_REQUEST.value(),"bad_request","请求参数非法");
        }
        List<MemberGenerate> generates = null;
        try {
            // The body must be a JSON array of MemberGenerate objects; any parse failure is logged
            // and rethrown as bad_request.
            generates = JSONUtil.toSimpleJavaBean(data, new TypeReference<List<MemberGenerate>>() {
            });
        } catch (Exception e) {
            LOG.error("发起群成员增量更新",e);
            throw new GroupException("bad_request","请求参数非法");
        }
        // Every parsed entry is answered in one call, scoped to the caller's company id. This is
        // the same helper the mutating endpoints use for their one-group responses.
        List<QueryGroupMemberResponse> queryGroupMemberResponse = queryGroupMember(atv.getCompanyId(),generates);
        if (LOG.isDebugEnabled()) LOG.debug("增量更新群成员信息 客户端返回：{}",JsonUtil.toJsonString(queryGroupMemberResponse));
        if(LOG.isDebugEnabled()) {
            Long end = System.currentTimeMillis();
            LOG.debug("end members/generate......结束时间"+end);
            LOG.debug("members/generate......consuming time"+(end-begin));
        }
        return queryGroupMemberResponse;
    }
}
