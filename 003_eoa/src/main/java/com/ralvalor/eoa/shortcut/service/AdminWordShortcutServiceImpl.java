/*
 * Serves the menu and app shortcuts of a company account. Plain CRUD calls go straight to the DAO.
 * getShortcut returns the account's saved shortcuts, with fallbacks, and getPermissionMenus
 * returns every item the account may see, each marked as selected or not against its saved
 * shortcut rows. saveMenusAndApps swaps the saved rows for new ones in one transaction, and
 * getPermissionApps reuses getPermissionMenus with type 2 and splits the result by client type.
 * Across these methods, type 1 means menus and 2 means apps, while adminFlag 1 means administrator
 * and 0 means ordinary user.
 */
package com.ralvalor.eoa.shortcut.service;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.shortcut.bean.AdminWordShortcut;
import com.ralvalor.eoa.shortcut.bean.AppMenuRequest;
import com.ralvalor.eoa.shortcut.bean.AppMenuResponse;
import com.ralvalor.eoa.shortcut.bean.StatisticsResponse;
import com.ralvalor.eoa.shortcut.dao.IAdminWordShortcutDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminWordShortcutServiceImpl implements IAdminWordShortcutService {

    @Autowired
    private IAdminWordShortcutDao dao;

    public long save(AdminWordShortcut adminWordShortcut) {
        return dao.save(adminWordShortcut);
    }

    public void save(List<AdminWordShortcut> adminWordShortcuts) {
        dao.save(adminWordShortcuts);
    }

    public void update(AdminWordShortcut adminWordShortcut) {
        dao.update(adminWordShortcut);
    }

    public AdminWordShortcut get(Long id) {
        return dao.get(id);
    }

    public List<AdminWordShortcut> list() {
        return dao.list();
    }

    public void del(Long id) {
        dao.del(id);
    }

    public StatisticsResponse statistics(Long companyId) {
        return dao.statistics(companyId);
    }

    /**
     * Unknown type values return the fresh empty list. For type 1, a menu icon is returned without
     * the EOA_WEB_URL prefix, because only the app branch rewrites icons.
     */
    public List<AppMenuResponse> getShortcut(Long companyId, int adminFlag, Long accountId, int type) {
        List<AppMenuResponse> appMenuResponseList = new ArrayList<>();
        // 1菜单
        if (1 == type) {
            // 先根据accountId获取自定义添加的菜单
            appMenuResponseList = dao.getShortcutMenu(companyId, accountId);
            // The company-wide lists are a fallback only: they are queried just when the account
            // has no custom shortcut menu rows.
            if (CollectionUtils.isEmpty(appMenuResponseList)) {
                // 管理员直接获取所有企业菜单
                if (1 == adminFlag) {
                    appMenuResponseList = dao.getAllCompanyMenu(companyId);
                    // 普通用户获取当前用户可见菜单
                } else if (0 == adminFlag) {
                    appMenuResponseList = dao.getCompanyMenuByAccount(companyId, accountId);
                }
            }
            // 2应用
        } else if (2 == type) {
            //先查用户自定义的，根据用户查
            if (1 == adminFlag) {
                // Administrators get saved shortcut apps with no fallback, while ordinary users
                // fall back to the Old query when the first query finds nothing.
                appMenuResponseList = dao.getShortcutApp(companyId, accountId);
            } else if (0 == adminFlag) {
                appMenuResponseList = dao.getShortcutAppByAccount(companyId, accountId);
                if (CollectionUtils.isEmpty(appMenuResponseList)) {
                    appMenuResponseList = dao.getShortcutAppByAccountOld(companyId, accountId);
                }
            }
            if (CollectionUtils.isNotEmpty(appMenuResponseList)) {
                for (AppMenuResponse appMenuResponse : appMenuResponseList) {
                    if (appMenuResponse.getIcon() != null) {
                        // The config value is read for each item and joined with no separator, so
                        // a prefix "P" and an icon "x.png" give "Px.png"; a null icon is left
                        // null.
                        String iconUrl = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenuResponse.getIcon();
                        appMenuResponse.setIcon(iconUrl);
                    }
                }
            }
        }
        return appMenuResponseList;
    }

    @Override
    public List<AppMenuResponse> getPermissionMenus(Long companyId, int adminFlag, Long accountId, int type) {
        List<AppMenuResponse> appMenuResponseList = new ArrayList<>();
        //菜单
        if (1 == type) {
            if (1 == adminFlag) {
                appMenuResponseList = dao.getAllCompanyMenu(companyId);
            } else if (0 == adminFlag) {
                appMenuResponseList = dao.getCompanyMenuByAccount(companyId, accountId);
            }
            // Issues one extra query per menu, looking up a name by the menu's own id and storing
            // it as parentName.
            for (AppMenuResponse appMenuResponse : appMenuResponseList) {
                Long menuId = appMenuResponse.getId();
                String parentName = dao.getMenuNameById(menuId);
                appMenuResponse.setParentName(parentName);
            }
            //应用
        } else if (2 == type) {
            if (1 == adminFlag) {
                appMenuResponseList = dao.getAllCompanyApp(companyId);
            } else if (0 == adminFlag) {
                appMenuResponseList = dao.getCompanyAppByAccount(companyId, accountId);
                if (CollectionUtils.isEmpty(appMenuResponseList)) {
                    appMenuResponseList = dao.getOldCompanyAppByAccount(companyId, accountId);
                }
            }
        }
        // The saved rows are loaded once and then scanned for each item. For example, with saved
        // appMenuIds {5, 9}, the items 5 and 7 get selected true and false. Unlike getShortcut,
        // this prefixes icons for both menus and apps.
        if (CollectionUtils.isNotEmpty(appMenuResponseList)) {
            List<AdminWordShortcut> adminWordShortcutList = dao.listByCompanyId(companyId, type, accountId);
            for (AppMenuResponse appMenuResponse : appMenuResponseList) {
                if (appMenuResponse.getIcon() != null) {
                    String iconUrl = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenuResponse.getIcon();
                    appMenuResponse.setIcon(iconUrl);
                }
                Boolean selected = false;
                for (AdminWordShortcut adminWordShortcut : adminWordShortcutList) {
                    if (appMenuResponse.getId().equals(adminWordShortcut.getAppMenuId())) {
                        selected = true;
                        break;
                    }
                }
                appMenuResponse.setSelected(selected);
            }
        }
        return appMenuResponseList;
    }

    @Override
    public void saveMenusAndApps(AppMenuRequest appMenuRequest, Long companyId, Long accountId) {
        // The lists are copied into final locals so that the anonymous TransactionAction can read
        // them.
        final List<Long> menuIds = appMenuRequest.getMenuIds();
        final List<Long> appIds = appMenuRequest.getAppIds();
        // Runs the delete and both inserts in one transaction on the "eoa" database, so a failed
        // insert rolls back the delete. The delete always runs, so a request with no ids clears
        // every shortcut of the account in that company.
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                //先根据企业id,用户id删除
                dao.delByAccount(companyId, accountId);
                //再批量插入
                if (CollectionUtils.isNotEmpty(menuIds)) {
                    List<AdminWordShortcut> adminWordShortcutList = new ArrayList<>();
                    for (Long menuId : menuIds) {
                        AdminWordShortcut adminWordShortcut = new AdminWordShortcut();
                        adminWordShortcut.setAppMenuId(menuId);
                        adminWordShortcut.setCompanyId(companyId);
                        adminWordShortcut.setAccountId(accountId);
                        // Menu rows read the clock one by one, so several rows may get the same
                        // createTime.
                        adminWordShortcut.setCreateTime(System.currentTimeMillis());
                        adminWordShortcut.setType(1);
                        adminWordShortcutList.add(adminWordShortcut);
                    }
                    dao.save(adminWordShortcutList);
                }
                if (CollectionUtils.isNotEmpty(appIds)) {
                    List<AdminWordShortcut> adminWordShortcutList = new ArrayList<>();
                    for (int i = 0; i < appIds.size(); i++) {
                        Long appId = appIds.get(i);
                        AdminWordShortcut adminWordShortcut = new AdminWordShortcut();
                        adminWordShortcut.setAppMenuId(appId);
                        adminWordShortcut.setCompanyId(companyId);
                        adminWordShortcut.setAccountId(accountId);
                        // Each app row's createTime is offset by its index. Three ids read in the
                        // same millisecond T get T, T+1 and T+2, so their times follow the
                        // request's order.
                        adminWordShortcut.setCreateTime(System.currentTimeMillis() + i);
                        adminWordShortcut.setType(2);
                        adminWordShortcutList.add(adminWordShortcut);
                    }
                    dao.save(adminWordShortcutList);

                }
            }
        });

    }

    @Override
    public Map<String, List<AppMenuResponse>> getPermissionApps(Long companyId, int adminFlag, Long accountId) {
        // The result always holds all three keys, even when a list is empty. Apps whose clientType
        // is not 1, 2 or 3 are dropped.
        Map<String, List<AppMenuResponse>> resultMap = new HashMap<>();
        List<AppMenuResponse> appMenuResponseList = getPermissionMenus(companyId, adminFlag, accountId, 2);
        List<AppMenuResponse> androidAppMenuResponseList = new ArrayList<>();
        List<AppMenuResponse> pcAppMenuResponseList = new ArrayList<>();
        List<AppMenuResponse> padAppMenuResponseList = new ArrayList<>();
        for (AppMenuResponse appMenuResponse : appMenuResponseList) {
            if (appMenuResponse.getClientType() == 1) {
                androidAppMenuResponseList.add(appMenuResponse);
            } else if (appMenuResponse.getClientType() == 2) {
                pcAppMenuResponseList.add(appMenuResponse);
            } else if (appMenuResponse.getClientType() == 3) {
                padAppMenuResponseList.add(appMenuResponse);
            }
        }
        resultMap.put("androidAppList", androidAppMenuResponseList);
        resultMap.put("pcAppList", pcAppMenuResponseList);
        resultMap.put("padAppList", padAppMenuResponseList);
        return resultMap;
    }
}
