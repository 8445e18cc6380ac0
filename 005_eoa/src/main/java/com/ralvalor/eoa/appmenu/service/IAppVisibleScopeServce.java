/*
 * Saves and reads visible-scope entries for a menu id and a type; save takes raw maps rather than
 * AppVisibleScope beans.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppVisibleScope;

import java.util.List;
import java.util.Map;

public interface IAppVisibleScopeServce {

    void save(List<Map<String,Object>> scopes, Long menuId, Long type);

    List<AppVisibleScope> queryAppVisibleScope(Long menuId, Long type);
}
