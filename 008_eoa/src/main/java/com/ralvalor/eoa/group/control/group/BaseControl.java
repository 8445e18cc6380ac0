/*
 * Shared base for group REST controllers: builds incremental group and member sync responses,
 * supplies per-company group limits and sends group-chat push notifications. queryGroup asks
 * IGroupService for the groups changed since the client's sequence and fills one GroupInfo per
 * group, optionally with the full member list. queryGroupMember does the same per group for member
 * changes requested through MemberGenerate entries. Both return the sequence the client should
 * send next, or echo the old one when nothing changed. Callers obtain the caller's
 * AccountTokenValue from geTokenValue and pass it into queryGroup and push.
 */
package com.ralvalor.eoa.group.control.group;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.group.bean.AccountTokenValue;
import com.ralvalor.eoa.group.bean.Group;
import com.ralvalor.eoa.group.bean.GroupConfigure;
import com.ralvalor.eoa.group.bean.GroupConstants;
import com.ralvalor.eoa.group.bean.GroupInfo;
import com.ralvalor.eoa.group.bean.GroupMember;
import com.ralvalor.eoa.group.bean.MemberGenerate;
import com.ralvalor.eoa.group.bean.Members;
import com.ralvalor.eoa.group.bean.QueryGroupMemberResponse;
import com.ralvalor.eoa.group.bean.QueryGroupResponse;
import com.ralvalor.eoa.group.service.IGroupConfigureService;
import com.ralvalor.eoa.group.service.IGroupMemberService;
import com.ralvalor.eoa.group.service.IGroupService;
import com.ralvalor.eoa.group.util.GroupCache;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.util.IDGENClientUtil;
import com.ralvalor.eoa.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class BaseControl {
    private  Logger LOG = LoggerFactory.getLogger(BaseControl.class);
    @Autowired
    protected IGroupService groupService;
    @Autowired
    protected IGroupMemberService memberService;
    @Autowired
    protected IGroupConfigureService groupConfigureService;
    @Autowired
    protected IDGENClientUtil idgenClientUtil;
    @Autowired
    protected PushProxyService pushProxyService;
    @Autowired
    protected EmployeeAccountService eaService;
    @Autowired
    protected GroupCache groupCache;

    /**
     * 查询群信息
     *
     * @param sequence       此Sequence由应用客户端置入,为最后一次客户端成功同步的序列号。0表示从未成功同步过
     * @param atv            获取user信息
     * @param hasMember      是否查询群下所有成员
     * @return QueryGroupResponse 群对象信息
     */
    protected QueryGroupResponse queryGroup(Long sequence,AccountTokenValue atv,boolean hasMember){
        if(LOG.isDebugEnabled()){
            LOG.debug("{}...群组增量更新..sequence {}...companyId  {}.....accountId  {}",
                    new Object[]{atv.getName(),sequence,atv.getCompanyId(),atv.getId()});
        }
        QueryGroupResponse response=new QueryGroupResponse();
        List<Group> listGroup=groupService.queryGroup(sequence,atv.getCompanyId(),atv.getId());
        // Capacity reported to the client is the company's member limit, which is 200 when the
        // company has no configuration row (see getGroupConfigure).
        GroupConfigure configure = getGroupConfigure(atv.getCompanyId());
        List<GroupInfo> listInfo=new ArrayList<GroupInfo>();
        response.setCapacity(configure.getMemberNum());
        // Default: when no groups changed, the client's own sequence is echoed back, so the next
        // sync starts from the same point.
        response.setSequence(sequence);
        if(!listGroup.isEmpty()){
            // A non-zero sequence means an incremental sync, and the next sequence is the first
            // group's updateSerial. Null or 0 means a first full sync, and the first group's
            // maxSequence is used. For example, a client sending 0 gets maxSequence and one
            // sending 57 gets updateSerial. Both read index 0, so they depend on the order the
            // service returns.
            if(sequence!=null&&sequence!=0){
                response.setSequence(listGroup.get(0).getUpdateSerial());
            }else{
                response.setSequence(listGroup.get(0).getMaxSequence());
            }
            for(Group group:listGroup){
                GroupInfo gi=new GroupInfo();
                // The stored avatar is appended to the H5_MOBILE_URL setting. A blank avatar
                // leaves avatarUrl unset rather than producing a bare base URL.
                if(StringUtils.isNotBlank(group.getAvatar())){
                    gi.setAvatarUrl(ConfigLoadSystem.getStringValue("H5_MOBILE_URL")+group.getAvatar());
                }

                gi.setCreateTime(group.getCreateTime());
                gi.setGroupId(group.getId());
                gi.setGroupName(group.getName());
                gi.setGroupType(group.getType());
                gi.setGroupNamePy(group.getNamePy());
                gi.setGroupNamePinyin(group.getNamePinyin());
                gi.setMasterId(group.getAccountId());
                gi.setImId(group.getGroupNumber());
                //如果成员状态为删除,则群状态即为删除
                if(group.getMemberStatus() == Group.Status.delete.value){
                    LOG.debug("[{}]群为删除状态:---------->>>>>>>>>",group.getId());
                    gi.setStatus(Group.Status.delete.value);
                }else{
                    gi.setStatus(group.getStatus());
                }
                // With hasMember, the member list fetched with isMaster true is attached, and
                // memberSeq is taken from the first member's updateSerial. An empty list leaves
                // both members and memberSeq unset.
                if(hasMember){
                    List<GroupMember> list=getMembersList(gi.getGroupId(),true);
                    if(!list.isEmpty()){
                        List<Members> members=new ArrayList<Members>();
                        gi.setMemberSeq(list.get(0).getUpdateSerial());
                        Members mber=null;
                        for(GroupMember member:list){
                            mber=new Members();
                            // Spring copies properties that share a name and have a getter on
                            // GroupMember and a setter on Members; properties without a match stay
                            // unset.
                            BeanUtils.copyProperties(member, mber);
                            members.add(mber);
                        }
                        gi.setMembers(members);
                    }
                }
                listInfo.add(gi);
            }
        }
        response.setGroupInfo(listInfo);
        return response;
    }
    /**从数据库查询群成员,进行返回*/
    protected List<QueryGroupMemberResponse> queryGroupMember(Long companyId, List<MemberGenerate> generates){
        List<QueryGroupMemberResponse> responseList=new ArrayList<QueryGroupMemberResponse>();
        // A null or empty request list gives an empty response list, never null.
        if(generates==null||generates.isEmpty()){
            return responseList;
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("群成员增量更新...companyId  {}....generates {}",companyId,JSON.toJSONString(generates));
        }

        // One response per requested group, in request order.
        for(MemberGenerate generate:generates){
            QueryGroupMemberResponse response=new QueryGroupMemberResponse();
            response.setGroupId(generate.getGroupId());
            //增量查询该群的成员变更数据
            List<GroupMember>list= memberService.queryGroupMembers(generate.getSequence(),generate.getGroupId());
            List<Members> listMember=new ArrayList<Members>();
            if(!list.isEmpty()){
                Members mem=null;
                for(GroupMember member:list){
                    mem=new Members();
                    BeanUtils.copyProperties(member, mem);
                    listMember.add(mem);
                }
                response.setMembers(listMember);
                //进行查询群组成员更新序列
                long seq= memberService.queryMemberSeq(generate.getGroupId());
                if(LOG.isDebugEnabled()){
                    LOG.debug("群[{}]成员最大更新序列为:{}.......",generate.getGroupId(),seq);
                }
                response.setSequence(seq);
            }else{
                if(LOG.isDebugEnabled()){
                    LOG.debug("未增量查询到群组{},{}群成员变更数据........",generate.getSequence(),generate.getGroupId());
                }
                // No changes: the client's sequence is echoed and members stay unset, so the next
                // request repeats the same starting point.
                response.setSequence(generate.getSequence());
                response.setGroupId(generate.getGroupId());
            }
            responseList.add(response);
        }
        return responseList;
    }

    /**
     *
     * @param companyId
     * @param accountId
     * @return 群ID列表(List<Long>)
     */
    public List<Long> getAllGroupId(long companyId,long accountId) {
        List<Long> groupIds= groupService.queryGroupIds(companyId,accountId);
        return groupIds;
    }
    /**
     * Never returns null. When the company has no stored configuration, a default is built with
     * 100 groups, 200 members per group and status 1; this default is only returned, not stored.
     */
    protected GroupConfigure getGroupConfigure(Long companyId){
        GroupConfigure configure= groupConfigureService.queryByCompanyId(companyId);
        if(configure==null){
            configure=new GroupConfigure();
            configure.setGroupNum(100);
            configure.setMemberNum(200);
            configure.setCreateLimt(999999999999L);
            configure.setStatus(1);
        }
        return configure;
    }
    protected List<Long> getMembersNoMe(Long groupId, Long accountId){
        return memberService.list(groupId,accountId);
    }
    protected List<Long> getMembersNoMaster(Long groupId){
        return memberService.list(groupId,null);
    }
    protected List<GroupMember> getMembersList(Long groupId, Boolean isMaster){
        return memberService.getMembersList(groupId,isMaster);
    }
    protected AccountTokenValue geTokenValue(HttpServletRequest request) {
        // The account must be present as request attribute "token". A missing attribute raises
        // IllegalArgumentException, and a value of another type raises ClassCastException at the
        // cast.
        if(request.getAttribute("token")==null){
            throw new IllegalArgumentException("请求参数异常,未获取token信息");
        }else{
            AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
            if(atv == null){
                throw new IllegalArgumentException("获取token信息出错,请求参数异常");
            }
            return atv;
        }
    }
    /**
     * Sends one group-chat push through PushProxyService on behalf of the token's account;
     * receiverIds is passed through as a single string for all receivers.
     */
    protected void push(AccountTokenValue atv, String receiverIds, Long groupId, String content, Object extend) {
        // Blank receivers: only a warning is logged and nothing is sent.
        if(StringUtils.isBlank(receiverIds)) {
            LOG.warn("发送推送消息，接收人为空----------->>>>>>");
            return ;
        } else {
            if(LOG.isDebugEnabled())LOG.debug("发送推送消息，接收人ID:{}----------->>>>>>", JSON.toJSONString(receiverIds));
        }

        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        // Fixed routing fields mark the message as group chat with app id "-2" and push business
        // type 7; objectId carries the group id as a string.
        pmr.setMessageType(MessageAccount.MiddlewareMessageType.group_chat.value);
        pmr.setAppId("-2");
        pmr.setAppName("群聊");
        pmr.setAppType(GroupConstants.APP_TYPE);
        pmr.setSn("");
        pmr.setCompanyId(atv.getCompanyId()+"");
        pmr.setReceiverIds(receiverIds);
        pmr.setSenderId(atv.getId()+"");
        pmr.setSenderName(atv.getName()+"");
        // Sender time and message time are read from the clock separately, so they can differ by a
        // few milliseconds.
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId(groupId+"");
        pmr.setContent(content);
        pmr.setPushBusinessType(7);
        pmr.setTime(System.currentTimeMillis());
        // The token holds deviceType as a string. A non-numeric or null value makes
        // Integer.parseInt throw NumberFormatException before anything is sent.
        pmr.setDeviceType(Integer.parseInt(atv.getDeviceType()));
        //扩展信息
        pmr.setExtend(extend);

        // onclick is sent as a JSON string whose action and id are both empty.
        Map<String,Object> onclick=new HashMap<String,Object>();
        onclick.put("action","");
        onclick.put("id","");
        pmr.setOnclick(JSON.toJSONString(onclick));
        //封装请求信息
        MessageRequest messageRequest = new MessageRequest(pmr);

        if(LOG.isDebugEnabled()) {
            LOG.debug("准备发送推送消息内容为：{}", JsonUtil.toJsonString(messageRequest));
            LOG.debug("准备发送推送消息内容extJson：{}", JsonUtil.toJsonString(messageRequest.getExtJson()));
        }
        // The send result is only logged, with 1 counted as success. The method returns nothing,
        // so callers cannot tell whether the push was delivered.
        Long result = pushProxyService.sendAccountMsg(messageRequest);
        if(LOG.isDebugEnabled())
            LOG.debug("群聊服务发送推送消息结束.............推送结果.{}---------", result == 1?"成功":"失败");
    }
}
