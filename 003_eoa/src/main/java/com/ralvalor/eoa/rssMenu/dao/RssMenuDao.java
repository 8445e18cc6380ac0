/*
 * Counts a company's subscription menus and lists them page by page.
 */
package com.ralvalor.eoa.rssMenu.dao;

import com.ralvalor.eoa.rssMenu.bean.RssMenu;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * Subscription menus of a company (t_rss_menu), listed by n_sort.
 */
@DB(name = "eoa", table = "t_rss_menu")
@Results({
	@Result(column = "n_id", property = "id"),
	@Result(column = "c_name", property = "name"),
	@Result(column = "c_url", property = "url"),
	@Result(column = "n_sort", property = "sort"),
	@Result(column = "c_remark", property = "remark")
	})
public interface RssMenuDao {

	// Counts the same rows that rssMenuList pages through, so it can serve as that listing's
	// total.
	@SQL("SELECT COUNT(1) FROM #table WHERE n_company_id = :1")
	int countRssMenu(Long companyId);

	// The page bounds the rows. n_company_id filters the rows but is neither selected nor mapped.
	@SQL("SELECT n_id, c_name, c_url, n_sort, c_remark FROM #table WHERE n_company_id = :1 ORDER BY n_sort")
	List<RssMenu> rssMenuList(Long companyId, Page page);
}
