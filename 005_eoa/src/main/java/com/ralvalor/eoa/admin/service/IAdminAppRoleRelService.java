/*
 * Declares one operation that returns an int count for a given role id.
 */
package com.ralvalor.eoa.admin.service;

public interface IAdminAppRoleRelService {

    int getCountByRoleId(Long roleId);
}
