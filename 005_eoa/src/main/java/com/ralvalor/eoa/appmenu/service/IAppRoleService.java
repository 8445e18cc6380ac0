/*
 * Declares storage and lookup for AppRole records, including listing by role id, paging, counting
 * matches and fetching the role that belongs to a company.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppRole;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

public interface IAppRoleService {

    public long save(AppRole bean);

    public void update(AppRole bean);

    public AppRole get(Long id);

    public List<AppRole> list(Long roleId);

    /**
     * Paging takes a parameter named from together with a page size, both primitive ints.
     */
    Pagination listPage(String roleName, int from, int pageSize, Long roleId);


    public void del(Long id);

    int count(Long roleId,String roleName,Long id);

    AppRole getByCompanyId(Long companyId);

}
