/*
 * Declares storage for UserAppRole links: single and batch save, update, fetch, list by id, delete
 * by user id, and assigning roles.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.UserAppRole;

import java.util.List;

public interface IUserAppRoleService {

    long save(UserAppRole bean);

    void save(List<UserAppRole> beans);

    void update(UserAppRole bean);

    UserAppRole get(Long id);

    List<UserAppRole> list(Long id);

    void delByUserId(Long id);

    /**
     * Takes one id and an array of role ids in a single call.
     */
    void permission(Long id, Long[] roleIds);
}
