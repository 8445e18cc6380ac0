/*
 * Admin HTTP endpoints under /admin/group/ for browsing one company's groups and members: a paged
 * group list, name search over groups and members, group detail, a paged member list, member
 * search over employees and departments, and removal of all the company's groups. Each endpoint
 * except detail reads the logged-in CompanyAuthorityAccount from the request attribute named by
 * Constants.CURRENT_USER and uses its company id to scope the service call. detail takes the
 * request from RequestContextHolder instead and compares the group's company only after loading
 * the group. Missing input yields a ResponseBean error before any service call.
 */
package com.ralvalor.eoa.group.control.group;

import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.group.Constants;
import com.ralvalor.eoa.group.bean.Group;
import com.ralvalor.eoa.group.bean.GroupMember;
import com.ralvalor.eoa.group.service.IGroupMemberService;
import com.ralvalor.eoa.group.service.IGroupService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.page.Pagination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@RequestMapping("/admin/group/")
public class GroupAdminController {
    private Logger LOG = LoggerFactory.getLogger(GroupAdminController.class);

    @Autowired
    private IGroupService groupService;
    @Autowired
    private IGroupMemberService memberService;

    @RequestMapping(value = "list",method = RequestMethod.GET)
    public ResponseBean list(Group group,Long startTime,Long endTime,
                             Integer pageNo, Integer pageSize,HttpServletRequest request){
        //当前登录用户对象
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute(Constants.CURRENT_USER);
        // Group is bound from request parameters, and its companyId is overwritten with the
        // admin's so the query stays within that company. The CURRENT_USER attribute must be
        // present; otherwise getCompanyId throws NullPointerException.
        group.setCompanyId(companyAuthorityAccount.getCompanyId());
        // Both page parameters are required; if either is missing, an error is returned before any
        // query.
        if(pageSize == null || pageNo == null)
            return ResponseBean.createError("传入参数为空");
        else {
            // When a group id is given, the time range is dropped, so a lookup by id is not
            // narrowed by startTime or endTime. Spring's StringUtils.isEmpty only tests a Long for
            // null.
            if(!StringUtils.isEmpty(group.getId())){
                startTime = null;
                endTime = null;
            }
            Pagination pagination = groupService.list(group, startTime, endTime, pageNo, pageSize);
            return ResponseBean.createSuccess(pagination);
        }
    }

    @RequestMapping(value = "search", method = RequestMethod.GET)
    public ResponseBean search(String search,HttpServletRequest request){
        // Null or empty search text is rejected.
        if (StringUtils.isEmpty(search))
            return ResponseBean.createError("传递参数为空");

        Group group = new Group();
        GroupMember groupMember = new GroupMember();
        Map<String, Object> result = new HashMap<>();
        //当前登录用户对象
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute(Constants.CURRENT_USER);
        group.setCompanyId(companyAuthorityAccount.getCompanyId());
        // The same text is matched against group names and member names, both scoped to the
        // admin's company.
        group.setName(search);
        groupMember.setCompanyId(companyAuthorityAccount.getCompanyId());
        groupMember.setMemberName(search);
        List<Group> groupList = groupService.searchList(group);
        List<GroupMember> groupMemberList = memberService.searchList(groupMember);
        // Null or empty results are normalized to an empty list with count 0, so the response
        // always carries all four keys.
        if (groupList == null || groupList.isEmpty()){
            result.put("groupList",new ArrayList<>());
            result.put("groupListCount",0);
        }else {
            result.put("groupList",groupList);
            result.put("groupListCount",groupList.size());
        }
        if (groupMemberList == null || groupMemberList.isEmpty()){
            result.put("groupMemberList",new ArrayList<>());
            result.put("groupMemberListCount",0);
        }else {
            result.put("groupMemberList",groupMemberList);
            result.put("groupMemberListCount",groupMemberList.size());
        }
        return ResponseBean.createSuccess(result);
    }

    @RequestMapping(value = "detail", method = RequestMethod.GET)
    public ResponseBean detail(Long groupId){
        // isEmpty on the Long only checks for null.
        if (StringUtils.isEmpty(groupId))
            return ResponseBean.createError("传递参数为空");
        Group group = groupService.getDetail(groupId);
        if (group == null){
            return ResponseBean.createError("群组信息不存在");
        }
        //当前登录用户对象
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute(Constants.CURRENT_USER);
        // A missing account or a group from another company gets the same message as a missing
        // group, so other companies' groups look nonexistent. Objects.equals also handles null
        // company ids.
        if (companyAuthorityAccount == null
                || !Objects.equals(companyAuthorityAccount.getCompanyId(), group.getCompanyId())){
            return ResponseBean.createError("群组信息不存在");
        }
        // Deleted groups are reported as an error instead of being returned.
        if (group.getStatus() == Group.Status.delete.value){
            return ResponseBean.createError("群组已删除");
        }
        // The member count is filled into the returned Group, since it is not part of what
        // getDetail is shown to load.
        group.setMemberCount(memberService.queryGroupMemberCount(groupId));
        if(!StringUtils.isEmpty(group.getAvatar())){
            // The avatar is prefixed with EOA_WEB_URL here, unlike the H5_MOBILE_URL prefix used
            // in BaseControl.queryGroup.
            group.setAvatar(ConfigLoadSystem.getStringValue("EOA_WEB_URL")+ group.getAvatar());
        }
        return ResponseBean.createSuccess(group);
    }

    @RequestMapping(value = "memberList",method = RequestMethod.GET)
    public ResponseBean memberList(Group group,Integer pageNo,Integer pageSize,HttpServletRequest request){
        //当前登录用户对象
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute(Constants.CURRENT_USER);
        // As in list, the bound companyId is overwritten with the admin's.
        group.setCompanyId(companyAuthorityAccount.getCompanyId());

        if(pageSize == null || pageNo == null)
            return ResponseBean.createError("传入参数为空");
        else {
            // A group id is also required. This check runs after the page check, so the page error
            // is returned when both are missing.
            if (StringUtils.isEmpty(group.getId()))
                return ResponseBean.createError("传入参数为空");
            Pagination pagination = memberService.memberList(group, pageNo, pageSize);
            return ResponseBean.createSuccess(pagination);
        }
    }

    @RequestMapping(value = "searchMember", method = RequestMethod.GET)
    public ResponseBean searchMember(Group group,String search,HttpServletRequest request){
        //当前登录用户对象
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute(Constants.CURRENT_USER);
        group.setCompanyId(companyAuthorityAccount.getCompanyId());

        // Group id and search text are both required and are checked in that order.
        if (StringUtils.isEmpty(group.getId()))
            return ResponseBean.createError("传入参数为空");
        if (StringUtils.isEmpty(search))
            return ResponseBean.createError("传递参数为空");
        // The group's name field carries the search text into both searches, one over employees
        // and one over departments.
        group.setName(search);
        Map<String, Object> result = new HashMap<>();
        List<Employee> employeeList = memberService.searchEmployeeList(group);
        List<Dept> deptList = memberService.searchDeptList(group);
        // Empty or null results become an empty list with count 0, as in search.
        if (employeeList == null || employeeList.isEmpty()){
            result.put("employeeList",new ArrayList<>());
            result.put("employeeListCount",0);
        }else {
            result.put("employeeList",employeeList);
            result.put("employeeListCount",employeeList.size());
        }
        if (deptList == null || deptList.isEmpty()){
            result.put("deptList",new ArrayList<>());
            result.put("deptListCount",0);
        }else {
            result.put("deptList",deptList);
            result.put("deptListCount",deptList.size());
        }
        return ResponseBean.createSuccess(result);
    }

    @RequestMapping(value = "deleteGroup",method = RequestMethod.GET)
    public ResponseBean deleteGroup(HttpServletRequest request){
        // Takes no parameters: all groups of the admin's company go through
        // deleteGroupByCompanyId, and success with an empty string is returned whenever that call
        // does not throw.
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute(Constants.CURRENT_USER);
        Long companyId = companyAuthorityAccount.getCompanyId();
        groupService.deleteGroupByCompanyId(companyId);
        return ResponseBean.createSuccess("");
    }
}
