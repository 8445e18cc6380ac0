/*
 * Exposes two incremental sync endpoints for the mobile client: one for work groups and one for
 * their members. Both follow the same path. Each takes the company from the request's "token"
 * attribute and requires firstSync. It packs firstSync, count, version and companyId into a
 * parameter map and returns the map from the matching service unchanged. Timing and result dumps
 * are logged only when debug logging is on.
 */
package com.ralvalor.eoa.mobile.control.workgroup;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.workgroup.service.IEmployeeWorkGroupMemberService;
import com.ralvalor.eoa.workgroup.service.IEmployeeWorkGroupService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 *员工--->组映射表（增量同步）
 *
 */
@RestController
@RequestMapping("/api/{version}/")
public class WorkGroupController {

	private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IEmployeeWorkGroupService employeeWorkGroupService;
    
    @Autowired
    private IEmployeeWorkGroupMemberService employeeWorkGroupMemberService;
	
	/**
	 * 同步工作组
	 * @param firstSync  是否是第一次同步
     * @param version 当前客户端同步的版本号位置
     */
    @RequestMapping(value = "/workGroupSync",method = RequestMethod.GET)
    @ApiVersion(1)
    public Map<String, Object>  workGroupSync(Integer firstSync, Integer count, Long version, HttpServletRequest request){
		// begin stays 0 unless debug is enabled, and the elapsed time below is computed only under
		// that same condition, so the 0 is never used.
		Long begin = 0L;
	    if(LOG.isDebugEnabled()){
	    	LOG.debug("ENTER INTO workGroupSync......");
	    	begin = System.currentTimeMillis();
	    	LOG.debug("ENTER INTO workGroupSync......开始时间" + begin);
	    }
        AccountTokenValue atv = (AccountTokenValue)request.getAttribute("token");    
        if(LOG.isDebugEnabled()){
        	LOG.debug("开始同步工作组--第一次同步标识:{},每次拉取条数:{},version字段为:{}", firstSync, count , version);
        }
        // Only firstSync is required; a null count or version is passed to the service as null.
        if(StringUtils.isEmpty(firstSync)){
        	throw new IllegalArgumentException("客户端请求参数firstSync为空");
        }
        
        // The service receives only this map, so the four key names are its inputs. companyId
        // comes from the token, never from a request parameter.
        Map<String, Object> param = new HashMap<String,Object>();
        param.put("firstSync", firstSync);
        param.put("count", count);
        param.put("version", version);
        param.put("companyId", atv.getCompanyId());
        
        // The returned map goes to the client as it is; it is also serialised to JSON for the
        // debug log.
        Map<String, Object> result = employeeWorkGroupService.workGroupSync(param);
        
        if(LOG.isDebugEnabled()){
	    	 LOG.debug("工作组同步返回结果：{}" , JSON.toJSONString(result));
	    }
        if(LOG.isDebugEnabled()){
        	Long end = System.currentTimeMillis();
	        LOG.debug("end workGroupSync......结束时间" + end);
	        LOG.debug("workGroupSync......consuming time" + (end - begin));
        }
        return result; 
    }
    
    /**
	 * 同步工作组成员
	 * @param firstSync  是否是第一次同步
     * @param version 当前客户端同步的版本号位置
     */
    @RequestMapping(value = "/memberSync",method = RequestMethod.GET)
    @ApiVersion(1)
    public Map<String, Object>  memberSync(Integer firstSync, Integer count, Long version, HttpServletRequest request){
		// Same timing pattern as workGroupSync: begin is set, and the duration logged, only with
		// debug on.
		Long begin = 0L;
	    if(LOG.isDebugEnabled()){
	    	LOG.debug("ENTER INTO memberSync......");
	    	begin = System.currentTimeMillis();
	    	LOG.debug("ENTER INTO memberSync......开始时间" + begin);
	    }
        AccountTokenValue atv = (AccountTokenValue)request.getAttribute("token");    
        if(LOG.isDebugEnabled()){
        	LOG.debug("开始同步工作组成员--第一次同步标识:{},每次拉取条数:{},version字段为:{}", firstSync, count , version);
        }
        // A missing firstSync stops the request before any service call; count and version may
        // stay null.
        if(StringUtils.isEmpty(firstSync)){
        	throw new IllegalArgumentException("客户端请求参数firstSync为空");
        }
        
        Map<String, Object> param = new HashMap<String,Object>();
        param.put("firstSync", firstSync);
        param.put("count", count);
        param.put("version", version);
        // Because companyId is taken from the token, these parameters cannot point the sync at
        // another company.
        param.put("companyId", atv.getCompanyId());
        
        // The member service gets the same four keys as the work-group sync, and its map is
        // returned unchanged.
        Map<String, Object> result = employeeWorkGroupMemberService.memberSync(param);
        
        if(LOG.isDebugEnabled()){
	    	 LOG.debug("工作组成员同步返回结果：{}" , JSON.toJSONString(result));
	    }
        if(LOG.isDebugEnabled()){
        	Long end = System.currentTimeMillis();
	        LOG.debug("end memberSync......结束时间" + end);
	        LOG.debug("memberSync......consuming time" + (end - begin));
        }
        return result; 
    }
    
}
