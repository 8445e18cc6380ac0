/*
 * Issues signed file-server links for the caller's company, which is read from the
 * AccountTokenValue in the request attribute token. Three GET handlers each return a map with one
 * url entry. It points at the upload, trunkupload or trunkform path of the mobile file server and
 * is signed from the company's CompanyFileServer userid and a timestamp ten minutes ahead. getFile
 * instead redirects the client to a download link. Each handler first looks up the company through
 * CompanyService and throws IllegalArgumentException when no usable file-server record exists;
 * getFile may also ask ICompanyInterflowService whether the caller may reach another company's
 * files.
 */
package com.ralvalor.eoa.business.control.base;

import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.util.HmacSha1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 *  描述: 基础信息接口
 */
@RestController
@RequestMapping(value = "/api/{version}/base")
public class BaseControl{
    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private CompanyService companyService;
    /**
     * Used only by getFile, and only when cpid names a company other than the caller's.
     */
    @Autowired
    private ICompanyInterflowService companyInterflowService;

    /**
     * Under the class mapping the path is /api/{version}/base/fileServerUrl, and ApiVersion limits
     * it to version 1.
     */
    @RequestMapping(value = "/fileServerUrl",method = RequestMethod.GET)
    @ApiVersion(value = 1)
    public Object fileServerUrl(HttpServletRequest request){
        // Relies on the request attribute token already holding the caller's AccountTokenValue;
        // its company id selects the file-server record.
        AccountTokenValue atv = (AccountTokenValue)request.getAttribute("token");
        Map<String,Object> result = new HashMap<>();
        Long companyId = atv.getCompanyId();
        CompanyFileServer cfs = companyService.getByCompanyId(companyId);
        //判断企业是否自定义了文件服务器
        if(cfs != null && cfs.getDeleteFlag()!= 1){
            // A record whose delete flag is 1 is handled like no record. ts is an expiry in epoch
            // milliseconds ten minutes ahead: if now is 1,000 ms, ts is 601,000.
            Long ts = System.currentTimeMillis() + 1000 * 60 * 10;
            try{
                // The signed text is the userid followed directly by ts, so userid u1 and ts
                // 601000 give u1601000; the company's user secret is passed as the second
                // argument.
                String sign = HmacSha1.hamcsha1(new StringBuffer(cfs.getUserid()).append(ts).toString(),cfs.getUsersecret());
                String url = ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL");
                LOG.debug("url地址是"+new StringBuffer(url).append("/upload?userid=").append(cfs.getUserid()).append("&ts=").append(ts).append("&sign=").append(sign).toString());
                // The returned JSON has the single key url, with userid, ts and sign as query
                // parameters on the /upload path, so every signature input except the secret
                // travels with the link.
                result.put("url",new StringBuffer(url).append("/upload?userid=").append(cfs.getUserid()).append("&ts=").append(ts).append("&sign=").append(sign).toString());
            }catch (InvalidKeyException | NoSuchAlgorithmException e){
                LOG.error("摘要算法出现异常",e);
                // Signing failures become an IllegalArgumentException with a generic message; the
                // cause appears only in the log.
                throw new IllegalArgumentException("后台服务器出现异常请联系管理员");
            }

            return  result;

        }else{
            LOG.error("该账户下企业:{}文件服务出现异常",companyId);
            // A missing record and a deleted record both end here.
            throw new IllegalArgumentException("该账户下企业文件服务出现异常");
        }

    }

    /**
     * Same flow as fileServerUrl, but it targets /trunkupload and carries no ApiVersion
     * restriction.
     */
    @RequestMapping(value = "/trunkFileServerUrl",method = RequestMethod.GET)
    public Object trunkFileServerUrl(HttpServletRequest request){
        if (LOG.isDebugEnabled()) {
            LOG.debug("Enter into trunkFileServerUrl......");
        }
        Map<String,Object> result = new HashMap<>();
        AccountTokenValue atv = (AccountTokenValue)request.getAttribute("token");
        Long companyId = atv.getCompanyId();
        CompanyFileServer cfs = companyService.getByCompanyId(companyId);
        //判断企业是否自定义了文件服务器
        if (cfs != null && cfs.getDeleteFlag() != 1) {
            Long ts = System.currentTimeMillis() + 1000 * 60 * 10;
            try {
                String sign = HmacSha1.hamcsha1(new StringBuffer(cfs.getUserid()).append(ts).toString(), cfs.getUsersecret());
                String url = ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL");
                String returnFileServerUrl = new StringBuffer(url).append("/trunkupload?userid=").append(cfs.getUserid()).append("&ts=").append(ts).append("&sign=").append(sign).toString();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("url地址是{}", returnFileServerUrl);
                }
                result.put("url", returnFileServerUrl);

                return  result;
            } catch (InvalidKeyException | NoSuchAlgorithmException e) {
                LOG.error("摘要算法出现异常", e);

                throw new IllegalArgumentException("后台服务器出现异常请联系管理员");
            }
        } else {
            LOG.error("该账户下企业:{}文件服务出现异常", companyId);
            throw new IllegalArgumentException("该账户下企业文件服务出现异常");
        }
    }

    /**
     * Same flow again, targeting /trunkform.
     */
    @RequestMapping(value = "/trunkFormFileServerUrl",method = RequestMethod.GET)
    public Object trunkFormFileServerUrl(HttpServletRequest request){
        if (LOG.isDebugEnabled()) {
            LOG.debug("Enter into trunkFormFileServerUrl......");
        }
        Map<String,Object> result = new HashMap<>();
        AccountTokenValue atv = (AccountTokenValue)request.getAttribute("token");
        Long companyId = atv.getCompanyId();
        CompanyFileServer cfs = companyService.getByCompanyId(companyId);
        //判断企业是否自定义了文件服务器
        if (cfs != null && cfs.getDeleteFlag() != 1) {
            Long ts = System.currentTimeMillis() + 1000 * 60 * 10;
            try {
                String sign = HmacSha1.hamcsha1(new StringBuffer(cfs.getUserid()).append(ts).toString(), cfs.getUsersecret());
                String url = ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL");
                String returnFileServerUrl = new StringBuffer(url).append("/trunkform?userid=").append(cfs.getUserid()).append("&ts=").append(ts).append("&sign=").append(sign).toString();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("url地址是{}", returnFileServerUrl);
                }
                result.put("url", returnFileServerUrl);

                return result;
            } catch (InvalidKeyException | NoSuchAlgorithmException e) {
                LOG.error("摘要算法出现异常", e);

                throw new IllegalArgumentException("后台服务器出现异常请联系管理员");
            }
        } else {
            LOG.error("该账户下企业:{}文件服务出现异常", companyId);
            throw new IllegalArgumentException("该账户下企业文件服务出现异常");
        }
    }
    
    /**
     * Redirects the client to a file URL instead of returning JSON. perm 1 gives a plain
     * shared-file URL. Any other value, including null, zero, negatives or 2, takes the signed
     * company-file path. depayMin sets the link's validity in minutes, and cpid can name another
     * company whose files the caller may reach.
     */
    @RequestMapping(value = "/getFile",method = RequestMethod.GET)
    @ApiVersion(value = 1)
    public Object getFile(HttpServletRequest request,String fileid,Integer perm,Integer depayMin,String cpid,HttpServletResponse response){
        AccountTokenValue atv = (AccountTokenValue)request.getAttribute("token");
        //获取下载的地址
        String returnStr = null;
        // fileid is required on both paths, because it ends up in the final URL.
        if(StringUtils.isEmpty(fileid)){
            throw new IllegalArgumentException("传递参数fileid为空");
        }
        //有效时间-整数-分钟
        if(depayMin == null || depayMin <= 0){
            // Null, zero or negative minutes fall back to ten.
            depayMin =  10 ;
        }
        //共享文件-需要验证 perm 为1时 , 直接取共享文件  0 或者空 取企业内部文件
        if(perm == null || perm <=0){
            perm =0;
        }
        // Shared files need no company record or signature: the URL is the server base, then a
        // slash, then fileid.
        if(perm == 1){
            String url = null;
            // A non-empty token header selects MOBILE_FILE_SERVER_URL and its absence selects
            // FILE_SERVER_URL; the signed branch repeats the same rule.
            String token = request.getHeader("token");
            if(StringUtils.isEmpty(token)){
                url = ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
            }else{
                url = ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL");
            }
            returnStr = url + "/"+fileid;
        }else{
            Long companyId = 0L;
            // A blank cpid means the caller's own company. A cpid that does not parse as a long,
            // such as abc, also falls back to it instead of failing.
            if(StringUtils.isEmpty(cpid)){
                companyId = atv.getCompanyId();
            }else{
            	try {
            		companyId = Long.parseLong(cpid);
        		} catch (Exception e) {
        			companyId = atv.getCompanyId();
				}
            }
            // The interflow lookup is skipped when the target is the caller's own company.
            // Otherwise the target id must appear in the list returned for the caller's company:
            // caller 7 asking for 9 passes with [9, 12] and is rejected with [12] or null.
            List<Long> interflowIds = companyId.equals(atv.getCompanyId()) ? null : companyInterflowService.isInterflowCompany(atv.getCompanyId());
            if(!companyId.equals(atv.getCompanyId()) && (interflowIds == null || !interflowIds.contains(companyId))){
                LOG.error("账户无权访问企业:{}的文件服务",companyId);
                throw new IllegalArgumentException("无权访问该企业文件服务");
            }
            CompanyFileServer cfs = companyService.getByCompanyId(companyId);
            //判断企业是否自定义了文件服务器
            if(cfs != null && cfs.getDeleteFlag()!= 1){
                // The long literals make depayMin times 60,000 a long product; depayMin 5 at a
                // current time of 1,000 ms gives ts 301,000.
                Long ts = System.currentTimeMillis() + depayMin * 60L * 1000L;
                try{
                    String url = null;
                    String token = request.getHeader("token");
                    if(StringUtils.isEmpty(token)){
                        url = ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
                    }else{
                        url = ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL");
                    }
                    // getDownloadUrl receives the fileid, the target company's secret, the chosen
                    // base and ts, and returns the whole link; any exception from it becomes the
                    // generic error.
                    returnStr = HmacSha1.getDownloadUrl(fileid,cfs.getUsersecret(),url,ts);
                }catch (Exception e){
                    LOG.error("摘要算法出现异常",e);
                    throw new IllegalArgumentException("后台服务器出现异常请联系管理员");
                }
            }else{
                LOG.error("该账户下企业:{}文件服务出现异常",companyId);
                throw new IllegalArgumentException("该账户下企业文件服务出现异常");
            }
        }
        //进行重定向
        try {
            LOG.debug("下载的地址{}",returnStr);
            // The redirect is sent first and the URL string is still returned as the handler's
            // value. An IOException from sendRedirect returns an error ResponseBean instead.
            response.sendRedirect(returnStr);
            return returnStr;
        } catch (IOException e) {
            LOG.error("企业文件服务出现异常");
            return ResponseBean.createError("该账户下企业文件服务出现异常");
        }

    }

}
