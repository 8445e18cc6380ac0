package com.ralvalor.eoa.rssMenu.service;

import com.ralvalor.eoa.page.Pagination;

/**
 * Returns one page of a company's third-party subscription menus as a Pagination.
 */
public interface RssMenuService {


	/**
	 * 第三方订阅号列表
	 * @param companyId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	 Pagination rssMenuList(Long companyId, Integer pageNo, Integer pageSize);
	
}
