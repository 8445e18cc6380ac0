/*
 * Serves a user's collected items under /api/{version}/collect. Several handlers share a path and
 * HTTP method and are told apart only by their @ApiVersion number. Every handler takes the company
 * and employee ids from the AccountTokenValue in the "token" request attribute. The mobile list
 * handlers read and fill ContactsCache under keys built from version, company, employee, seq and
 * pageSize. The add and delete handlers remove per-user keys before calling ICollectService. Newer
 * versions mostly delegate to older handlers with different defaults.
 */
package com.ralvalor.eoa.mobile.control.collect;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.collect.bean.Collect;
import com.ralvalor.eoa.collect.service.ICollectService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.CollectException;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.DigestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/{version}/collect")
public class CollectControl {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private ContactsCache contactsCache;

    @Autowired
    private ICollectService service;

    /**
     * Byte limit that addV3 applies both to a single item and to a user's total. 1024*1024*1024 is
     * 1073741824, which still fits in an int, and multiplying by 2L widens the result to long,
     * giving 2147483648.
     */
    public static final Long totalCollectSpaceSize = 1024 * 1024 * 1024 * 2L;

    /**
     * Version 1 listing. The type argument is accepted but never read, and the service is always
     * asked for type 1.
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object list(String seq, Integer pageSize, Integer type, HttpServletRequest request) {
        if(LOG.isDebugEnabled()) {
            LOG.debug("收藏列表, seq:{}, pageSize:{}", seq, pageSize);
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        if(null == pageSize) {
            pageSize = 10;
        }
        // seq is a paging cursor. An empty or missing value means 0, and a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        Long seqs = 0l;
        if(!StringUtils.isEmpty(seq)) {
            seqs = Long.parseLong(seq);
        }
        // The parts are joined with "_". For example, company 3, employee 45, seq 0 and
        // pageSize 10 give "EOA_COLLECT_V1_3_45_0_10".
        String key = "EOA_COLLECT_V1_" + atv.getCompanyId() + "_" + atv.getId() + "_" +seqs+"_"+ pageSize;
        Map<String, Object> cache = contactsCache.get(key);
        // On a cache hit the stored map is returned without calling the service, so a page stays
        // as stored until its key is removed.
        if(cache!= null){
            if(LOG.isDebugEnabled()) {
                LOG.debug("使用缓存返回收藏列表数据:------------{}", JSON.toJSONString(cache));
            }
            return cache;
        }
        Map<String, Object> data = service.list(1, seqs, pageSize, atv.getCompanyId(), atv.getId());
        contactsCache.set(key,data);
        return data;
    }


    /**
     * Version 2 listing, also reused by list3. version and type default to "V2_" and 5. Because
     * version is also a request parameter, a caller can choose the cache key prefix.
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ApiVersion(2)
    public Object list2(String seq, Integer pageSize, Integer type, HttpServletRequest request,String version) {
        if (version == null) {
            version = "V2_";
        }
        if (type == null) {
            type = 5;
        }
        if(LOG.isDebugEnabled()) {
            LOG.debug("收藏列表, seq:{}, pageSize:{}", seq, pageSize);
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        if(null == pageSize) {
            pageSize = 10;
        }
        Long seqs = 0l;
        if(!StringUtils.isEmpty(seq)) {
            seqs = Long.parseLong(seq);
        }
        // version goes directly after "EOA_COLLECT_". With the default, company 3, employee 45,
        // seq 0 and pageSize 10 give "EOA_COLLECT_V2_3_45_0_10", so a supplied value keeps this
        // format only if it ends with "_".
        String key = "EOA_COLLECT_"+version + atv.getCompanyId() + "_" + atv.getId() + "_" +seqs+"_"+ pageSize;
        Map<String, Object> cache = contactsCache.get(key);
        if(cache!= null){
            if(LOG.isDebugEnabled()) {
                LOG.debug("使用缓存返回收藏列表数据:------------{}", JSON.toJSONString(cache));
            }
            return cache;
        }
        Map<String, Object> data = service.list(type, seqs, pageSize, atv.getCompanyId(), atv.getId());
        contactsCache.set(key,data);
        return data;
    }


    @RequestMapping(value = "/add", method = RequestMethod.POST)
    @ApiVersion(1)
    public void add(@RequestBody Collect collect, HttpServletRequest request) {
        if(LOG.isDebugEnabled()) {
            LOG.debug("添加收藏:{}", JSON.toJSONString(collect));
        }
        // flag, content and from must all be non-empty. If any is missing, the request is rejected
        // before the token is read or anything is stored.
        if(StringUtils.isEmpty(collect.getFlag())
                || StringUtils.isEmpty(collect.getContent())
                || StringUtils.isEmpty(collect.getFrom())
                ) {
            throw new IllegalArgumentException("客户端请求参数为空");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");

        collect.setCompanyId(atv.getCompanyId());
        collect.setEmployeeId(atv.getId());
        // The stored digest combines the content with the MD5_SALT configuration value, which is
        // read on each call.
        collect.setContentMD5(DigestUtil.MD5Digest(collect.getContent(), ConfigLoadSystem.getStringValue("MD5_SALT")));
        collect.setCreateTime(System.currentTimeMillis());
        collect.setStatus(0);

        // These keys stop after the employee id and carry no seq or pageSize. Which cached pages
        // they drop depends on how ContactsCache.del treats them. Removal happens before
        // service.save.
        contactsCache.del("EOA_COLLECT_V1_"+ atv.getCompanyId() + "_" + atv.getId() + "_");
        contactsCache.del("EOA_COLLECT_V2_"+ atv.getCompanyId() + "_" + atv.getId() + "_");
        service.save(collect);

    }


    @RequestMapping(value = "/del", method = RequestMethod.GET)
    public void workday(Long collectId,HttpServletRequest request) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("取消收藏, collectId:{}", collectId);
        }
        // StringUtils.isEmpty on a Long is true only for null, so this check rejects a missing
        // collectId.
        if (StringUtils.isEmpty(collectId)) {
            throw new IllegalArgumentException("客户端请求参数collectId为空");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");

        contactsCache.del("EOA_COLLECT_V1_"+ atv.getCompanyId() + "_" + atv.getId() + "_");
        contactsCache.del("EOA_COLLECT_V2_"+ atv.getCompanyId() + "_" + atv.getId() + "_");
        contactsCache.del("EOA_COLLECT_V3_"+ atv.getCompanyId() + "_" + atv.getId() + "_");
        service.del(collectId, atv.getId());
    }

    /**
     * PC listing with optional content and flag filters. Unlike the mobile lists it uses no cache,
     * defaults pageSize to 20, and copies the search text back into the returned map under
     * "content".
     */
    @RequestMapping(value = "/pcList", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object pcList(String seq, Integer pageSize,String content,Integer flag, HttpServletRequest request) {
        if(LOG.isDebugEnabled()) {
            LOG.debug("PC客户端收藏列表, seq:{}, pageSize:{},内容:{},类型:{}", seq, pageSize,content,flag);
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        if(null == pageSize) {
            pageSize = 20;
        }
        Long seqs = 0l;
        if(!StringUtils.isEmpty(seq)) {
            seqs = Long.parseLong(seq);
        }
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        if(LOG.isDebugEnabled()){
            LOG.debug("PC客户端收藏列表, 搜索开始时间：{}",sdf.format(new Date()));
        }
        Map<String, Object> data = service.pcList(seqs, pageSize, atv.getCompanyId(), atv.getId(),content,flag);
        data.put("content",content);
        if(LOG.isDebugEnabled()){
            LOG.debug("PC客户端收藏列表, 搜索结束时间：{}",sdf.format(new Date()));
        }
        return data;
    }

    /**
     * Version 2 add follows the same steps as version 1. addV3 calls it directly, so any change
     * here also affects version 3.
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    @ApiVersion(2)
    public void addV2(@RequestBody Collect collect, HttpServletRequest request) {
        if(LOG.isDebugEnabled()) {
            LOG.debug("IM添加收藏:{}", JSON.toJSONString(collect));
        }
        if(StringUtils.isEmpty(collect.getFlag())
                || StringUtils.isEmpty(collect.getContent())
                || StringUtils.isEmpty(collect.getFrom())
                ) {
            throw new IllegalArgumentException("客户端请求参数为空");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");

        collect.setCompanyId(atv.getCompanyId());
        collect.setEmployeeId(atv.getId());
        collect.setContentMD5(DigestUtil.MD5Digest(collect.getContent(), ConfigLoadSystem.getStringValue("MD5_SALT")));
        collect.setCreateTime(System.currentTimeMillis());
        collect.setStatus(0);

        contactsCache.del("EOA_COLLECT_V1_"+ atv.getCompanyId() + "_" + atv.getId() + "_");
        contactsCache.del("EOA_COLLECT_V2_"+ atv.getCompanyId() + "_" + atv.getId() + "_");
        service.save(collect);

    }

    /**
     * Version 3 add checks the size limit twice before delegating to addV2, so both size checks
     * run before addV2 validates the fields.
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    @ApiVersion(3)
    public void addV3(@RequestBody Collect collect, HttpServletRequest request){
        //添加收藏的文件大小不能超过2G,单个收藏添加
        if(collect.getSpaceSize() > totalCollectSpaceSize){
            throw new CollectException(601, "single_collect_error", "单个收藏大小不能超过2G");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        //收藏的总大小不能超过2G
        Long collectedTotal = service.getTotalSpaceSzie(atv.getId());
        if(collectedTotal == null){
            collectedTotal = 0L ;
        }
        // Example: with 1.5 GiB already stored, a new 0.6 GiB item totals 2.1 GiB, which exceeds
        // 2147483648, so code 602 is thrown. Reaching the limit exactly is allowed because the
        // test is strictly greater-than.
        if((collect.getSpaceSize()+collectedTotal)  >totalCollectSpaceSize){
            throw new CollectException(602, "total_collect_error", "收藏的总量不能超过2G");
        }
        addV2(  collect,  request);
        // The V3 key is removed only after addV2 has saved, on top of the V1 and V2 keys that
        // addV2 already cleared.
        contactsCache.del("EOA_COLLECT_V3_"+ atv.getCompanyId() + "_" + atv.getId() + "_");
    }

    /**
     * Version 3 listing changes only the defaults, "V3_" and type 6, and reuses list2 for parsing,
     * caching and the service call. A version supplied by the caller still overrides the prefix.
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ApiVersion(3)
    public Object list3(String seq, Integer pageSize, Integer type, HttpServletRequest request,String version) {
        if (version == null) {
            version = "V3_";
        }
        if (type == null) {
            type = 6;
        }
        Object obj = list2( seq,  pageSize,  type,  request, version);
        if(LOG.isDebugEnabled()){
            LOG.debug("调用v3版本收藏列表传出的参数：{}",JSON.toJSONString(obj));
        }
        return obj;
    }

    @RequestMapping(value = "/pcList", method = RequestMethod.GET)
    @ApiVersion(2)
    public Object pcList2(String seq, Integer pageSize,String content,Integer flag, HttpServletRequest request) {
        // Returns exactly what pcList returns, adding only a debug log of the result.
        Object obj = pcList(seq,pageSize,content,flag,request);
        if(LOG.isDebugEnabled()){
            LOG.debug("调用pcv2版本收藏列表传出的参数：{}",JSON.toJSONString(obj));
        }
        return obj;
    }
}
