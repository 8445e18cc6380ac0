/*
 * Lists the application icon library, taking a short icon value from each stored URL and turning
 * the stored URLs into full ones. The big and small URLs of each icon are handled the same way.
 * The text between the first '=' and the next '&' becomes the icon value, and then the configured
 * H5_HOST and H5_WEB_URL are put in front of the URL.
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.approve.bean.ApproveAppIcon;
import com.ralvalor.eoa.approve.service.IApproveAppIconService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 图片应用库控制层
 *
 */
@RestController
@RequestMapping(value = "/h5/background/approve/icon/")
public class ApproveAppIconControl {
	private Logger LOG = LoggerFactory.getLogger(ApproveAppIconControl.class);
	@Autowired
    private IApproveAppIconService service;

	/**
	 * 获取图片应用库列表
	 * @return
	 */
    @RequestMapping(value = "list")
    public ResponseBean list() {
        List<ApproveAppIcon> list = service.list();
        // The match is non-greedy and [\s\S] also matches line breaks, so "a?id=x1&b=2" yields
        // "x1". When there is no match, the icon field is left unset.
        Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");
        // A null list from the service is returned as success data unchanged.
        if (list!=null) {
            for (ApproveAppIcon icon : list) {
                // Matching must happen before the host prefix is added, because the prefix could
                // itself contain '=' or '&'. The stored URL must not be null, since
                // Pattern.matcher rejects null.
                Matcher matcher = pattern.matcher(icon.getBigIconUrl());
                if(matcher.find()) {
                	icon.setBigIcon(matcher.group(1).trim());
                }
                // Both configuration values are read again for every icon and joined in front of
                // the stored URL.
                icon.setBigIconUrl(ConfigLoadSystem.getStringValue("H5_HOST")+ConfigLoadSystem.getStringValue("H5_WEB_URL") + icon.getBigIconUrl());
                
                matcher = pattern.matcher(icon.getSmallIconUrl());
                if(matcher.find()) {
                	icon.setSmallIcon(matcher.group(1).trim());
                }
                icon.setSmallIconUrl(ConfigLoadSystem.getStringValue("H5_HOST")+ConfigLoadSystem.getStringValue("H5_WEB_URL")+ icon.getSmallIconUrl());
            }
        }
        if(LOG.isDebugEnabled()){
        	LOG.debug("获取图片应用库列表：{}",JSON.toJSONString(list));
        }
        return ResponseBean.createSuccess(list);
    }
    

}
