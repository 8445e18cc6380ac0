/*
 * Rejects requests for a fixed list of role-management paths, answering with status 200 and a JSON
 * error body instead of calling the rest of the filter chain. URIs that contain "admin/public"
 * anywhere skip the check. For other URIs, the first matching list entry ends the request, and no
 * match lets it continue unchanged.
 */
package com.ralvalor.eoa.admin.filter;

import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import org.springframework.stereotype.Component;

/**
 * 前后台暂时不支持的过滤器
 */
@Component("Disable")
public class DisableFilter implements Filter {

	/**
	 * Exemption marker, found with indexOf, so it may appear anywhere in the URI and not only at
	 * the start.
	 */
	private static final String public_pref = "admin/public";
	
	public static final List<String> NEED_DISABLE_URL = new ArrayList<String>();
	
	static{
		NEED_DISABLE_URL.add("/apps/roles/add");
		NEED_DISABLE_URL.add("/apps/roles/permission");
		NEED_DISABLE_URL.add("/apps/roles/edit");
	}
	
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		String url = request.getRequestURI();
        if(url.indexOf(public_pref) < 0){
        	for (String unvalidate : NEED_DISABLE_URL) {
				// A hit needs the entry at an index above zero; for example,
				// "/ctx/apps/roles/edit" finds "/apps/roles/edit" at index 4 and is blocked.
				if(url.indexOf(unvalidate) > 0){
					if (logger.isDebugEnabled()) logger.debug("在新的版本中该功能已经被禁用！");
					// The status stays 200, so callers must read the refusal from the JSON body.
					response.setStatus(HttpServletResponse.SC_OK);
					ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(ResponseBean.createError("在新的版本中该功能已经被禁用，不支持此操作")));
					return ;
				}
			}
        }
		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {}
}
