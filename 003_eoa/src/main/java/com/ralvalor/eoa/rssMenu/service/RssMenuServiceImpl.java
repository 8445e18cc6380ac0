/*
 * Returns one page of a company's RSS menu entries as a Pagination, whose total is read back from
 * the Page after the DAO query has run with it.
 */
package com.ralvalor.eoa.rssMenu.service;

import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.rssMenu.bean.RssMenu;
import com.ralvalor.eoa.rssMenu.dao.RssMenuDao;

import java.util.List;

import org.jfaster.mango.plugin.page.Page;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class RssMenuServiceImpl implements RssMenuService {

    @Autowired
    private RssMenuDao rssMenuDao;

    @Override
    public Pagination rssMenuList(Long companyId, Integer pageNo, Integer pageSize) {
        Page page = null;
        // Both values zero asks for every row at once: with 37 rows the page becomes page 1 of
        // size 37, and with no rows it falls back to page 1 of size 10, since a page size of 0 is
        // never passed on.
        if(pageNo == 0 && pageSize == 0){
            int count = rssMenuDao.countRssMenu(companyId);
            if(count > 0){
                page = Page.create(1,count);
            }else{
                page = Page.create(1,10);
            }
        }else{
            page = Page.create(pageNo, pageSize);
        }

        Pagination pagination = new Pagination();
        List<RssMenu> rssMenuList = rssMenuDao.rssMenuList(companyId, page);
        pagination.setTotal(page.getTotal());
        pagination.setList(rssMenuList);
        return pagination;
    }
}
