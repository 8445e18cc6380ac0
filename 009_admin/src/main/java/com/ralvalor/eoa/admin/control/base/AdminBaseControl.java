/*
 * Hands out time-limited, signed URLs for the logged-in admin's company file server, and redirects
 * file download requests to one. Each handler reads the Admin stored under the request attribute
 * "loginUser", then loads that company's file-server record through CompanyService. A record that
 * is missing or has deleteFlag 1 is refused. The expiry ts is an epoch-millisecond value a number
 * of minutes ahead, and the sign is HmacSha1.hamcsha1 over userid followed by ts, keyed by
 * usersecret; both go into the query string. fileServerUrl and getFile report failures as
 * ResponseBean errors, while the two trunk handlers return a bare map and throw
 * IllegalArgumentException instead.
 */
package com.ralvalor.eoa.admin.control.base;

import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.HmacSha1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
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
 * Every route sits under /admin/base and accepts GET only.
 */
@RestController
@RequestMapping("/admin/base")
public class AdminBaseControl {

    /**
     * Built from getClass(), so log lines carry the runtime class name.
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private CompanyService companyService;

    /**
     * @Description：获得文件服务器地址
     * @param depayMin
     * @param request
     * @return
     */
    @RequestMapping(value = "/fileServerUrl", method = RequestMethod.GET)
    public Object fileServerUrl(Integer depayMin, HttpServletRequest request) {
        // Expects the request attribute "loginUser" to hold an Admin; the company is taken from
        // it, never from request parameters.
        Admin attribute = (Admin) request.getAttribute("loginUser");
        Map<String, Object> result = new HashMap<>();
        // A missing, zero or negative depayMin falls back to 10 minutes of validity.
        if (depayMin == null || depayMin <= 0) {
            depayMin = 10;
        }
        // 获得公司id
        Long companyId = attribute.getCompanyId();
        // 通过公司id获得公司文件服务器信息对象
        CompanyFileServer cfs = companyService.getByCompanyId(companyId);
        // A deleteFlag of 1 counts the same as having no file-server record at all.
        if (cfs == null || cfs.getDeleteFlag() == 1) {
            // 打印错误日志
            LOG.error("该账户下企业:{}文件服务出现异常", companyId);
            return ResponseBean.createError("该账户下企业文件服务出现异常");
        }
        // ts为当前时间再加depayMin分钟后的时间毫秒值
        Long ts = System.currentTimeMillis() + depayMin * 60 * 1000L;
        // The signed message is userid followed directly by the decimal digits of ts, keyed with
        // usersecret; with the default depayMin, ts lies 10*60*1000 = 600000 ms ahead, and the
        // 1000L literal makes that last multiply run in long arithmetic.
        try {
            // 计算消息摘要
            String sign = HmacSha1.hamcsha1(new StringBuffer(cfs.getUserid()).append(ts).toString(),
                    cfs.getUsersecret());
            // 获得文件服务器地址
            String url = ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
            // The same URL is assembled twice, once for the debug log and once for the result, so
            // a change to its format must be made in both places.
            LOG.debug("url地址是"+new StringBuffer(url).append("/upload?userid=").append(cfs.getUserid())
                    .append("&ts=").append(ts).append("&sign=").append(sign).toString());
            // 拼接返回路径
            result.put("url", new StringBuffer(url).append("/upload?userid=").append(cfs.getUserid())
                    .append("&ts=").append(ts).append("&sign=").append(sign).toString());
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            // Only key and algorithm failures from signing are caught; the caller gets a generic
            // message and the cause stays in the log.
            LOG.error("摘要算法出现异常", e);
            return ResponseBean.createError("后台服务器出现异常请联系管理员");
        }
        // On success the payload is a map whose single key is "url".
        return ResponseBean.createSuccess(result);
    }
    
    /**
     *
     * @Description：获得文件服务器地址
     * @return
     */
    @RequestMapping(value = "/trunkFileServerUrl", method = RequestMethod.GET)
    public Object trunkFileServerUrl(HttpServletRequest request) {
        // Trunk variant: a fixed 10-minute expiry, the MOBILE_FILE_SERVER_URL base and the
        // /trunkupload path.
        if(LOG.isDebugEnabled()){
            LOG.debug("Enter into trunkFileServerUrl......");
        }
        Map<String, Object> result = new HashMap<>();
        Admin attribute = (Admin) request.getAttribute("loginUser");
        // 获得公司id
        Long companyId = attribute.getCompanyId();
        // 通过公司id获得公司文件服务器信息对象
        CompanyFileServer cfs = companyService.getByCompanyId(companyId);
        if (cfs == null || cfs.getDeleteFlag() == 1) {
            // 打印错误日志
            LOG.error("该账户下企业:{}文件服务出现异常", companyId);
            // Unlike fileServerUrl, failures here surface as an IllegalArgumentException rather
            // than a ResponseBean, so the error reply depends on the application's exception
            // handling.
            throw new IllegalArgumentException("该账户下企业文件服务出现异常");
        }
        // ts为当前时间再加十分钟后的时间毫秒值
        Long ts = System.currentTimeMillis() + 600000L;
        try {
            // 计算消息摘要
            String sign = HmacSha1.hamcsha1(new StringBuffer(cfs.getUserid()).append(ts).toString(),
                    cfs.getUsersecret());
            // 获得文件服务器地址
            String url = ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL");
            String returnFileServerUrl = new StringBuffer(url).append("/trunkupload?userid=")
                    .append(cfs.getUserid()).append("&ts=").append(ts).append("&sign=").append(sign).toString();
            if(LOG.isDebugEnabled()){
                LOG.debug("url地址是{}",returnFileServerUrl);
            }
            // 拼接返回路径
            result.put("url", returnFileServerUrl);
            // Returns the raw map, not a ResponseBean, so the response body is the map itself.
            return result;
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            LOG.error("摘要算法出现异常", e);
            throw new IllegalArgumentException("后台服务器出现异常请联系管理员");
        } 
    }
    
    /**
     * Same flow as trunkFileServerUrl, differing only in the /trunkform path segment.
     */
    @RequestMapping(value = "/trunkFormFileServerUrl", method = RequestMethod.GET)
    public Object trunkFormFileServerUrl(HttpServletRequest request) {
        if(LOG.isDebugEnabled()){
            LOG.debug("Enter into trunkFormFileServerUrl......");
        }
        Map<String, Object> result = new HashMap<>();
        Admin attribute = (Admin) request.getAttribute("loginUser");
        // 获得公司id
        Long companyId = attribute.getCompanyId();
        // 通过公司id获得公司文件服务器信息对象
        CompanyFileServer cfs = companyService.getByCompanyId(companyId);
        if (cfs == null || cfs.getDeleteFlag() == 1) {
            // 打印错误日志
            LOG.error("该账户下企业:{}文件服务出现异常", companyId);
            throw new IllegalArgumentException("该账户下企业文件服务出现异常");
        }
        // ts为当前时间再加十分钟后的时间毫秒值
        Long ts = System.currentTimeMillis() + 600000L;
        try {
            // 计算消息摘要
            String sign = HmacSha1.hamcsha1(new StringBuffer(cfs.getUserid()).append(ts).toString(), cfs.getUsersecret());
            // 获得文件服务器地址
            String url = ConfigLoadSystem.getStringValue("MOBILE_FILE_SERVER_URL");
            String returnFileServerUrl = new StringBuffer(url)
                    .append("/trunkform?userid=").append(cfs.getUserid())
                    .append("&ts=").append(ts)
                    .append("&sign=").append(sign)
                    .toString();
            if(LOG.isDebugEnabled()){
                LOG.debug("url地址是{}",returnFileServerUrl);
            }
            // 拼接返回路径
            result.put("url", returnFileServerUrl);
            return result;
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            LOG.error("摘要算法出现异常", e);
            throw new IllegalArgumentException("后台服务器出现异常请联系管理员");
        } 
    }

    /**
     * @Description：通过前台传过来的文件id返回文件的下载路径
     * @param request
     * @param fileid
     * @param perm
     * @param depayMin
     * @param response
     * @return
     */
    @RequestMapping(value = "/getFile", method = RequestMethod.GET)
    public Object getFile(HttpServletRequest request, String fileid, Integer perm, Integer depayMin,
            HttpServletResponse response) {
        // Turns fileid into a download URL and redirects the client there.
        Admin attribute = (Admin) request.getAttribute("loginUser");
        String returnStr = null;
        if (StringUtils.isEmpty(fileid)) {
            return ResponseBean.createError("传递参数fileid为空");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("fileId :{}", fileid);
        }
        if (depayMin == null || depayMin <= 0) {
            depayMin = 10;
        }
        // perm becomes 0 when absent or non-positive; only exactly 1 selects the unsigned path, so
        // perm 2, for example, still takes the signed branch.
        if (perm == null || perm <= 0) {
            perm = 0;
        }
        if (perm == 1) {
            // 获得文件服务器地址
            String url = ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
            // Public files: FILE_SERVER_URL + "/" + fileid, with no signature and no company
            // lookup.
            returnStr = url + "/" + fileid;
        } else {
            // 获得公司ID
            Long companyId = attribute.getCompanyId();
            // 通过公司id获得公司文件服务器
            CompanyFileServer cfs = companyService.getByCompanyId(companyId);
            if (cfs == null || cfs.getDeleteFlag() == 1) {
                // 打印错误日志
                LOG.error("该账户下企业:{}文件服务出现异常", companyId);
                return ResponseBean.createError("该账户下企业文件服务出现异常");
            }
            // ts为当前时间再加depayMin分钟后的时间毫秒值
            Long ts = System.currentTimeMillis() + depayMin * 60 * 1000L;
            try {
                // 获得文件服务器地址
                String url = ConfigLoadSystem.getStringValue("FILE_SERVER_URL");
                // Building the signed download URL is left to HmacSha1.getDownloadUrl with fileid,
                // the secret, the base URL and the expiry; any exception from it becomes the
                // generic error.
                returnStr = HmacSha1.getDownloadUrl(fileid, cfs.getUsersecret(), url, ts);
            } catch (Exception e) {
                LOG.error("摘要算法出现异常", e);
                return ResponseBean.createError("后台服务器出现异常请联系管理员");
            } 
        }
        try {
            LOG.debug("下载的地址{}", returnStr);
            // Both branches end here: the client is redirected to returnStr, and the same string
            // is also returned.
            response.sendRedirect(returnStr);
            return returnStr;
        } catch (IOException e) {
            LOG.error("企业文件服务出现异常");
            return ResponseBean.createError("该账户下企业文件服务出现异常");
        }

    }

}
