/*
 * Resolves the single app behind an api/ request and stores it, with display fields adjusted, in
 * the _app_ request attribute. Paths containing a login, moments or group segment skip the check.
 * Other paths need an sn header and an AccountTokenValue already stored in the token attribute.
 * Apps are fetched by visible scope when PUSH_AT_USER is 1, its default, otherwise by company when
 * PUSH_AT_APP is 1. Anything but exactly one result, or a deleted or disabled app, ends the
 * request with status 500 and a JSON error.
 */
package com.ralvalor.eoa.group.filter;

import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.exception.HttpError;
import com.ralvalor.eoa.group.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component("tokenAfter")
public class TokenAfterFilter implements Filter {
	
	protected Logger logger = LoggerFactory.getLogger(getClass());
	 	
	@Autowired
    private IAppMenuService appMenuService;
	
	/**
	 * 不校验Token值的接口
	 */
	private static final List<String> UNVALIDATE_TOKEN_INTERFACE = new ArrayList<String>();
	static {
		// These names are matched as whole path segments, not as prefixes or substrings.
		UNVALIDATE_TOKEN_INTERFACE.add("login");
		UNVALIDATE_TOKEN_INTERFACE.add("moments");
		UNVALIDATE_TOKEN_INTERFACE.add("group");
	}
	
    /**
     * 接口都是需要认证信息和用户信息
     */
    private static final String API_FLAG = "api/";
 
    @Override
    public void init(FilterConfig conf) throws ServletException {
    	
    }
 
    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
    	 	HttpServletRequest request = (HttpServletRequest) req;
	        HttpServletResponse response = (HttpServletResponse) resp;
	        String uri = request.getRequestURI().substring(request.getContextPath().length() + 1);
	        logger.debug(uri);
	        if (uri.startsWith(API_FLAG)) {
	            //判断该企业是否开通了该业务
	        	boolean validateToken = true;
	        	for (String interFaceName : UNVALIDATE_TOKEN_INTERFACE) {
	        		// Wrapping both the path and the name in slashes makes the test segment-based:
	        		// api/group/list becomes /api/group/list/ and matches /group/, while
	        		// api/groups/list does not.
	        		if (("/" + uri + "/").contains("/" + interFaceName + "/")) {
	        			validateToken = false;
	        			break;
	        		}
	        	}
	        	if (validateToken) {
	        		String sn = request.getHeader("sn");
	            	if (StringUtils.isEmpty(sn)) {
	            		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	            		ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
	                			new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	                					null, null, HttpError.TOKEN_IS_NULL.getName(), "sn参数为空")));
	            		return;
	            	}
	            	AccountTokenValue atv = (AccountTokenValue)request.getAttribute("token");
    	    		if (atv == null) {
    	    			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	    			ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
    	    					new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
    	    							null, null, HttpError.TOKEN_IS_NULL.getName(), "服务器内部错误")));
    	    			return;
    	    		}
    	    		//查询应用
    	    		List<AppMenu> ams = null;
        	        // When neither flag is 1, ams stays null and the request is rejected below as
        	        // not opened. In both branches the token's deviceType text is parsed to an
        	        // int.
        	        if (ConfigLoadSystem.getIntValue("PUSH_AT_USER", 1) == 1) {
        	        	//按权限范围
        	        	ams = appMenuService.listByVisibleScope(atv.getCompanyId(), Integer.parseInt(atv.getDeviceType()), 
        	        			atv.getId(), sn, null);
        	        } else if (ConfigLoadSystem.getIntValue("PUSH_AT_APP", 0) == 1) {
        	        	//按企业开通的业务
        	        	ams = appMenuService.listBy(null, atv.getCompanyId(), sn, Integer.parseInt(atv.getDeviceType()));
        	        }
        	        // Zero matches and several matches are both answered as not opened, so the sn
        	        // must pick out exactly one app.
        	        if (ams == null || ams.isEmpty() || ams.size() > 1) {
        	        	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			        		ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
			        				new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
			        						null, null, HttpError.COMPANY_NO_APP.getName(), "企业未开通该业务")));
        	        	return;
        	        }
        	        // Always true at this point, since every other size has already returned
        	        // above.
        	        if (ams.size() == 1) {
        	        	AppMenu am = ams.get(0);
        	        	// Either a delete flag of 1 or a status of 0 blocks the app.
        	        	if (am.getDeleteFlag() == 1 || am.getStatus() == 0) {
			        		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				        		ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(
				        				new ErrorMessage(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
				        						null, null, HttpError.COMPANY_BAN_APP.getName(), "企业已禁用该业务")));
        	        		return;
        	        	}
        	        	//处理图标
        	        	Pattern p = Pattern.compile("=([\\s\\S]*?)&");
        	        	// The pattern captures, non-greedily, the text between an = and the next
        	        	// &, so an icon path like file?id=abc&t=1 yields the file id abc after
        	        	// trim. A value with no & after any = finds no match and leaves the file
        	        	// id as it was.
        	        	Matcher m = null;
        	        	String icon = null;
        	        	// A non-empty revised icon replaces the original, both as the source of
        	        	// the file id and in the URL, which is the configured EOA_WEB_URL prefix
        	        	// followed by the stored path.
        	        	if (StringUtils.isEmpty(am.getRevisedIcon())) {
        	        		m = p.matcher(am.getIcon());
        	        		icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + am.getIcon();
        	        	} else {
        	        		m = p.matcher(am.getRevisedIcon());
        	        		icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + am.getRevisedIcon();
        	        	}
        	    		//找到匹配项
        	    		if (m.find()) { 
        	    			am.setFileId(m.group(1).trim());
        	    		}
        	    		am.setIcon(icon);
        	    		//业务名称
        	    		if (!StringUtils.isEmpty(am.getRevisedName())) {
        	    			// The revised name and the revised sort override the originals only
        	    			// when they are set.
        	    			am.setName(am.getRevisedName());
        	    		}
        	    		//排序
        	    		if (am.getRevisedSort() != null) {
        	    			am.setSort(am.getRevisedSort());
        	    		}
        	    		// Handlers further down read the app from _app_, which is set only after
        	    		// every check above has passed.
        	    		request.setAttribute("_app_", am);
        	        }
	        	}	           
	        }
        // 放行
    	 	chain.doFilter(request, response);
        return;
    }
 
    @Override
    public void destroy() {
    }
}
