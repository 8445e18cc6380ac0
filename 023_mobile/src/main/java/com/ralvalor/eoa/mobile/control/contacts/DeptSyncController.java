/*
 * Serves versioned mobile requests that sync a company's department records. Each version builds
 * one parameter map from the query arguments and the logged-in account's company. It asks the
 * contacts service for a result map, then replaces that map's raw department list with response
 * objects. Versions 2 and 3 may also sync an interflow partner company after a membership check;
 * version 1 only syncs the caller's own company. Versions 1 and 3 store each finished result in
 * the contacts cache and return a cached map when the key is already present.
 */
package com.ralvalor.eoa.mobile.control.contacts;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.bean.response.DeptResponse;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.util.ContactsCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description : 单位数据全量同步
 */
@RestController
@RequestMapping("/api/{version}/")
public class DeptSyncController {

	private Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * With required=false, Spring starts the context even when no ContactsService bean exists, and
	 * the field then stays null.
	 */
	@Autowired(required=false)
	private ContactsService contactsService;

    @Autowired
    private ContactsCache contactsCache;
    
    @Autowired
    private ICompanyInterflowService companyInterflowService;

	/**
	 * @description :	单位数据 全量同步
	 * @param firstSync	第一次同步标识
	 * @param count	每次拉取条数
	 * @param version	当前终端数据的版本号
	 * @param request	请求
	 */
    @RequestMapping(value = "deptSync")
    @ApiVersion(1)
	public Map<String, Object> deptSync(String firstSync, Integer count, long version, HttpServletRequest request){
		if(LOG.isDebugEnabled()){
			LOG.debug("开始同步单位--第一次同步标识:{},每次拉取条数:{},version字段为:{}",firstSync,count,version);
		}
		//获取部门列表
		Map<String,Object> param = new HashMap<>();
		// The request arguments are copied into one map because the same map feeds both the cache
		// key and the service query.
		param.put("firstSync",firstSync);
		param.put("count",count);
		param.put("version",version);
        // The "token" request attribute carries the caller's account, and its company id scopes
        // version 1 to that company alone.
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        param.put("companyId",atv.getCompanyId());

        StringBuilder builder = new StringBuilder();
        // The key joins a fixed prefix, the company id, a version tag and a string derived from
        // the parameter map; for company 7 it reads "DEPT_CACHE_7_v1_" followed by that string.
        // The "v1_" tag keeps these entries apart from the version 3 entries, whose department
        // fields differ.
        String key = builder.append("DEPT_CACHE_").append(atv.getCompanyId()).append("_")
                .append("v1_").append(contactsCache.createKey(param)).toString();
        if(LOG.isDebugEnabled()){
            LOG.debug("-----------单位同步.....生成的缓存key--------:{}",key);
        }

        // A cache hit returns right away; the stored map already holds converted DeptResponse
        // items because conversion runs before the write.
        Map<String, Object> deptresult = contactsCache.get(key);
        if (deptresult != null) {
            if(LOG.isDebugEnabled()){
                LOG.debug("使用缓存返回单位同步数据:------------{}",JSON.toJSONString(deptresult));
            }
            return deptresult;
        }


		Map<String,Object> result = contactsService.deptSync(param);
        // getDeptList rewrites "deptList" inside the result map, so the result must be converted
        // before it is cached.
        getDeptList(result);

        //写缓存
        contactsCache.set(key, result);

		if(LOG.isDebugEnabled()){
			LOG.debug("返回结果集为:{}",JSON.toJSONString(result));
		}

		return result;
	}

    /**
     * @description :	单位数据 全量同步
     * @param firstSync	第一次同步标识
     * @param count	每次拉取条数
     * @param companyId	要同步的单位id
     * @param request	请求
     */
    @RequestMapping(value = "deptSync")
    @ApiVersion(2)
    public Map<String, Object> deptSync1(String firstSync, Integer count, long companyId, long version, HttpServletRequest request){
        if(LOG.isDebugEnabled()){
            LOG.debug("开始同步单位--第一次同步标识:{},每次拉取条数:{},version字段为:{}",firstSync,count,version);
        }
        //获取部门列表
        Map<String,Object> param = new HashMap<>();
        param.put("firstSync",firstSync);
        param.put("count",count);
        param.put("version",version);
        // When getDeptData returns true, the fixed empty result goes back and the service is never
        // called. Version 2 neither reads nor writes the cache.
        if (getDeptData(companyId, request, param)) return getStringObjectMap();
        Map<String,Object> result = contactsService.deptSync(param);
        getDeptList(result);
        if(LOG.isDebugEnabled()){
            LOG.debug("返回结果集为:{}",JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * 填入要查询的单位id；返回true表示该单位不是登录用户的单位或互通企业，不能拉取数据
     */
    private boolean getDeptData(long companyId, HttpServletRequest request, Map<String, Object> param) {
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        // A request for the caller's own company needs no interflow lookup.
        if(atv.getCompanyId() == companyId){
            param.put("companyId",atv.getCompanyId());
        }else{
            // The returned list holds the company ids that are linked to the caller's company; the
            // requested id must appear in it.
            List<Long> companyIds = companyInterflowService.isInterflowCompany(atv.getCompanyId());
            if(companyIds == null || companyIds.isEmpty()){
                if(LOG.isDebugEnabled()){
                    LOG.debug(companyId + "不是-" +"-----"+atv.getCompanyId()+"的互通企业，不能拉取数据:{}",atv.getCompanyId());
                }
                return true;
            }else if(!companyIds.contains(companyId)){
                if(LOG.isDebugEnabled()){
                    LOG.debug(companyId + "不是"+atv.getCompanyId()+"的互通企业，不能拉取数据:{}",atv.getCompanyId());
                }
                return true;
            }else{
                if(LOG.isDebugEnabled()){
                    LOG.debug("-------------------该企业为登陆用户的互通企业:{}",atv.getCompanyId());
                }
                // Only an id that passed the interflow check goes into the query parameters.
                param.put("companyId",companyId);
            }
        }
        // Returning false means "companyId" is now set in param and the sync may continue.
        return false;
    }

    private Map<String, Object> getStringObjectMap() {
        // The denial reply keeps the keys of a normal result: no list, "haveData" set to "0" and
        // version 0, so the client sees an empty answer rather than an error.
        Map<String,Object> result = new HashMap<String,Object>();
        result.put("deptList",null);
        result.put("haveData","0");
        result.put("version",0L);
        return result;
    }

    /**
     * Replaces the service's List<Dept> under "deptList" with DeptResponse copies of ten fields;
     * when the key is absent or null, the map is left unchanged.
     */
    private void getDeptList(Map<String, Object> result) {
        List<Dept> deptList = (List<Dept>) result.get("deptList");
        if (deptList != null) {
            List<DeptResponse> depts = new ArrayList<DeptResponse>();
            for (Dept dept : deptList) {
                DeptResponse resp = new DeptResponse();
                resp.setId(dept.getId());
                resp.setName(dept.getName());
                resp.setNameShortPinyin(dept.getNameShortPinyin());
                resp.setNameFullPinyin(dept.getNameFullPinyin());
                resp.setSort(dept.getSort());
                resp.setParentId(dept.getParentId());
                resp.setDeleteFlag(dept.getDeleteFlag());
                resp.setVersion(dept.getVersion());
                resp.setCompanyId(dept.getCompanyId());
                resp.setCreateTime(dept.getCreateTime());
                depts.add(resp);
            }
            // Putting the new list under the same key overwrites the Dept entities, so the
            // service's objects do not reach the response.
            result.put("deptList", depts);
        }
    }

    /**
     * @description :	单位数据 全量同步
     * @param request	请求
     */
    @RequestMapping(value = "deptSync")
    @ApiVersion(3)
    public Map<String,Object> deptSync2(String firstSync, Integer count, long companyId, long version, HttpServletRequest request){
        //请求开始时间
        Long in = 0L;
        // The start time is recorded only when debug logging is on; otherwise in stays 0.
        if(LOG.isDebugEnabled()){
            LOG.debug("ENTER INTO deptSync......");
            in = System.currentTimeMillis();
            LOG.debug("ENTER INTO deptSync......开始时间"+in);
        }

        if(LOG.isDebugEnabled()){
            LOG.debug("开始同步单位--第一次同步标识:{},每次拉取条数:{},version字段为:{}",firstSync,count,version);
        }
        //获取部门列表
        Map<String,Object> param = new HashMap<>();
        param.put("firstSync",firstSync);
        param.put("count",count);
        param.put("version",version);

        // The access check runs before the key is built, so a denied request never reads or writes
        // the cache.
        if(getDeptData(companyId,request,param)) return getStringObjectMap();

        StringBuilder builder = new StringBuilder();
        // This key uses the requested companyId, which after the check equals the id stored in
        // param, plus a "v3_" tag that keeps it apart from version 1 entries holding fewer fields.
        String key = builder.append("DEPT_CACHE_").append(companyId).append("_")
                .append("v3_").append(contactsCache.createKey(param)).toString();
        if(LOG.isDebugEnabled()){
            LOG.debug("-----------单位同步.....生成的缓存key--------:{}",key);
        }

        Map<String, Object> deptresult = contactsCache.get(key);
        if (deptresult != null) {
            if(LOG.isDebugEnabled()){
                LOG.debug("使用缓存返回单位同步数据:------------{}",JSON.toJSONString(deptresult));
            }
            return deptresult;
        }

        Map<String,Object> result = contactsService.deptSync(param);
        // Version 3 converts with getDeptLists, which also copies code and hidden.
        getDeptLists(result);

        //写缓存
        contactsCache.set(key, result);
        if(LOG.isDebugEnabled()){
            LOG.debug("返回结果集为:{}",JSON.toJSONString(result));
        }
        //请求结束时间
        if(LOG.isDebugEnabled()){
            // Elapsed time is out minus in; for example, a start of 1000 and an end of 1250 logs
            // 250 milliseconds.
            Long out = System.currentTimeMillis();
            LOG.debug("end deptSync......结束时间"+out);
            LOG.debug("deptSync......consuming time"+(out-in));
        }
        return result;
    }

    /**
     * Works like getDeptList but also fills code and hidden, the two fields version 3 clients
     * receive in addition.
     */
    private void getDeptLists(Map<String, Object> result) {
        List<Dept> deptList = (List<Dept>) result.get("deptList");
        if (deptList != null) {
            List<DeptResponse> depts = new ArrayList<DeptResponse>();
            for (Dept dept : deptList) {
                DeptResponse resp = new DeptResponse();
                resp.setId(dept.getId());
                resp.setName(dept.getName());
                resp.setNameShortPinyin(dept.getNameShortPinyin());
                resp.setNameFullPinyin(dept.getNameFullPinyin());
                resp.setSort(dept.getSort());
                resp.setParentId(dept.getParentId());
                resp.setDeleteFlag(dept.getDeleteFlag());
                resp.setVersion(dept.getVersion());
                resp.setCompanyId(dept.getCompanyId());
                resp.setCreateTime(dept.getCreateTime());
                resp.setCode(dept.getCode());
                resp.setHidden(dept.getHidden());
                depts.add(resp);
            }
            result.put("deptList", depts);
        }
    }

}
