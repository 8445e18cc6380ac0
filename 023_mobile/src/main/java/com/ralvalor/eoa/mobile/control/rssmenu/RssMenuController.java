/*
 * Serves a company's headline menu entries to the mobile client one page at a time. The list
 * handler takes the company from the request's "token" attribute and asks RssMenuService for a
 * Pagination. It copies each RssMenu into an RssMenuResponse and returns them in a map, with a
 * "hasData" flag telling the client whether a later page exists.
 */
package com.ralvalor.eoa.mobile.control.rssmenu;

import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.bean.response.RssMenuResponse;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.rssMenu.bean.RssMenu;
import com.ralvalor.eoa.rssMenu.service.RssMenuService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 头条获取
 *
 */
@RestController
@RequestMapping("/api/{version}/")
public class RssMenuController {

    @Autowired
    private RssMenuService rssMenuService;

	/**
	 * 获取头条列表
	 * @param pageNo 请求的页码
	 * @param pageSize 每页多少条
	 * @param request 请求
	 */
    @RequestMapping(value = "/rssMenuList",method = RequestMethod.GET)
	@ApiVersion(1)
    public Object list(Integer pageNo, Integer pageSize, HttpServletRequest request) {
		// A missing pageNo or pageSize becomes 0, so a request that omits both reaches the 0/0
		// service call below.
		if (pageNo == null) {
			pageNo = 0;
		}
		if (pageSize == null) {
			pageSize = 0;
		}

		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("hasData", "0");
		AccountTokenValue atv = (AccountTokenValue)request.getAttribute("token");

		List<RssMenuResponse> rssMenuResponseList = new ArrayList<RssMenuResponse>();
		Pagination result = null;
		// Only pairs that are both zero or both positive reach the service; pageNo 1 with pageSize
		// 0, or any negative value, throws instead.
		if((pageNo == 0 && pageSize == 0) || (pageNo > 0 && pageSize > 0)){
			result = rssMenuService.rssMenuList(atv.getCompanyId(), pageNo, pageSize);
			List<RssMenu> rssMenuList = result.getList();
			if(rssMenuList != null && !rssMenuList.isEmpty()){
				for(RssMenu rssMenu : rssMenuList){
					RssMenuResponse rssMenuResponse = new RssMenuResponse();
					rssMenuResponse.setId(rssMenu.getId());
					rssMenuResponse.setName(rssMenu.getName());
					rssMenuResponse.setUrl(rssMenu.getUrl());
					rssMenuResponse.setSort(rssMenu.getSort());
					rssMenuResponse.setRemark(rssMenu.getRemark());
					rssMenuResponseList.add(rssMenuResponse);
				}
				// The flag becomes "1" only for a real page that ends before the total. For
				// example, pageNo 2 with pageSize 10 and total 25 gives 25 > 20, so another page
				// exists.
				if(pageNo > 0 && pageSize > 0 && result.getTotal() > (pageNo * pageSize)){
					resultMap.put("hasData", "1");
				}
			}
			resultMap.put("list", rssMenuResponseList);
		}else {
			throw new IllegalArgumentException("客户端请求参数非法");
		}

		return resultMap;
	}
    
}
