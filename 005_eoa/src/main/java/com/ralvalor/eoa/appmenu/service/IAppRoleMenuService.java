/*
 * Declares basic storage operations for AppRoleMenu records: save returning a long, update, fetch
 * by id, list all and delete by id.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppRoleMenu;

import java.util.List;

public interface IAppRoleMenuService {

    public long save(AppRoleMenu bean);

    public void update(AppRoleMenu bean);

    public AppRoleMenu get(Long id);

    public List<AppRoleMenu> list();

    public void del(Long id);
}
