/*
 * Answers OA RPC calls by reading employee accounts, app visibility scopes and control records
 * through injected DAOs. The push methods parse each account's stored pushId JSON array and wrap
 * it in a single-entry map keyed either by account id or by the push list. The returnMode argument
 * picks the keying, or the EMPLOYEE_ACCOUNT_RETURN setting when it is null. The app-aware
 * overloads first resolve the app to get its client type and then delegate to variants that keep
 * only push entries of that type. The company variant gathers accounts from the app's visibility
 * scopes and removes duplicates by id. The control methods pass their arguments straight to
 * IEmployeeControlDao, and apart from the injected beans and the logger no state is shared between
 * calls.
 */
package com.ralvalor.eoa.rpc.service;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.dao.EmployeeAccountDao;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.bean.AppVisibleScope;
import com.ralvalor.eoa.appmenu.dao.AppVisibleScopeDao;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.employeecontrol.dao.IEmployeeControlDao;
import com.ralvalor.eoa.rpc.bean.EmployeeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfaster.mango.plugin.page.Page;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * 对外提供OA rpc服务实现
 * 
 */

@Repository("oAExternalInterfaceImpl")
public class OAExternalInterfaceImpl implements OAExternalInterface {
    
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());
    
    /**
     * Source of accounts whose pushId column holds a JSON array, fetched by id, by company, by id
     * list or by visibility scope.
     */
    @Autowired
    private EmployeeAccountDao employeeAccountDao;
    
    @Autowired
    private IEmployeeControlDao employeeControlDao;
    
    /**
     * Resolves an appId to its AppMenu, whose client type selects which push entries are returned.
     */
    @Autowired
    private IAppMenuService appMenuService;
    
    /**
     * Gives both the per-account visibility count and the company's scope rows for an app.
     */
    @Autowired
    private AppVisibleScopeDao appVisibleScopeDao;
    
    /**
     * Returns the argument unchanged, letting a caller check that the RPC round trip works.
     */
    @Override
    public String echo(String echo) {
        LOG.debug("Enter into echo:{}", echo);
        return echo;
    }
    
    @Override
    public Map getAccountPushId(Long accountId, Integer returnMode) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("请求getAccountPushId...参数accountId:{},returnMode:{}", accountId, returnMode);
        }
        if (null != accountId) {
            // 查询员工信息
            EmployeeAccount employeeAccount = employeeAccountDao.getAccountPushId(accountId);
            if (employeeAccount != null) {
                Map resultMapAccountKey = new HashMap();
                Map resultMapPushIdKey = new HashMap();
                boolean resultAccountKey = true;
                // A non-null returnMode wins: 1 keys by account, any other value keys by push
                // list. Only a null returnMode falls back to the EMPLOYEE_ACCOUNT_RETURN setting,
                // where again only 1 means account keying. For example, returnMode 0 gives
                // push-list keying whatever the setting is.
                if (returnMode != null) {
                    if (returnMode.intValue() == 1) {
                        resultAccountKey = true;
                    } else {
                        resultAccountKey = false;
                    }
                } else {
                    if (ConfigLoadSystem.getIntValue("EMPLOYEE_ACCOUNT_RETURN") == 1) {
                        resultAccountKey = true;
                    } else {
                        resultAccountKey = false;
                    }
                }
                // 避免有的用户并不是启用了推送。采用单独判断
                if (!StringUtils.isEmpty(employeeAccount.getPushId())) {
                    // For stored text [{"pushId":"a","type":1}] and accountId 7, account keying
                    // yields {7: [{pushId:a, type:1}]} and push-list keying yields {[{pushId:a,
                    // type:1}]: 7}.
                    List<Map> pushIdList = JSON.parseArray(employeeAccount.getPushId(), Map.class);
                    if (resultAccountKey) {
                        resultMapAccountKey.put(accountId, pushIdList);
                    } else {
                        // The parsed list itself is the HashMap key, so a lookup matches only an
                        // equal list, compared element by element.
                        resultMapPushIdKey.put(pushIdList, accountId);
                    }
                } else {
                    if (resultAccountKey) {
                        resultMapAccountKey.put(accountId, null);
                    } else {
                        // With push-list keying, an account without a pushId makes the method
                        // return null, the same as a missing account; account keying instead
                        // returns {accountId: null}.
                        resultMapPushIdKey = null;
                    }
                }
                // 返回结果
                if (resultAccountKey) {
                    return resultMapAccountKey;
                } else {
                    return resultMapPushIdKey;
                }
                
            } else {
                LOG.warn("传递参数accountId:{}系统不存在", accountId);
            }
        } else {
            LOG.warn("传递参数accountId为空");
        }
        return null;
    }
    
    @Override
    public List<Map> getCompanyAccountPushIds(Long companyId, Integer returnMode) {
        LOG.debug("请求getCompanyAccountPushIds...参数companyId:{},returnMode:{}", companyId, returnMode);
        if (null != companyId) {
            List<EmployeeAccount> employeeAccountList = employeeAccountDao.getCompanyAccountPushIds(companyId);
            if (employeeAccountList != null && employeeAccountList.size() > 0) {
                List<Map> resultList = new ArrayList<Map>();
                for (EmployeeAccount employeeAccount : employeeAccountList) {
                    Long accountId = employeeAccount.getId();
                    Map resultMapAccountKey = new HashMap();
                    Map resultMapPushIdKey = new HashMap();
                    // returnMode=1的时候以accountId作为key，否则以pushId作为key
                    boolean resultAccountKey = true;
                    if (returnMode != null) {
                        if (returnMode.intValue() == 1) {
                            resultAccountKey = true;
                        } else {
                            resultAccountKey = false;
                        }
                    } else {
                        if (ConfigLoadSystem.getIntValue("EMPLOYEE_ACCOUNT_RETURN") == 1) {
                            resultAccountKey = true;
                        } else {
                            resultAccountKey = false;
                        }
                    }
                    // 避免有的用户并不是启用了推送。采用单独判断
                    if (!StringUtils.isEmpty(employeeAccount.getPushId())) {
                        // 内容：[{"pushId":"...","type":1},{"pushId":"...","type":2}]
                        List<Map> pushIdList = JSON.parseArray(employeeAccount.getPushId(), Map.class);
                        if (resultAccountKey) {
                            resultMapAccountKey.put(accountId, pushIdList);
                        } else {
                            resultMapPushIdKey.put(pushIdList, accountId);
                        }
                    } else {
                        if (resultAccountKey) {
                            resultMapAccountKey.put(accountId, null);
                        } else {
                            // Dropping the map here is what removes employees without push ids
                            // from a push-list-keyed result.
                            resultMapPushIdKey = null;
                        }
                    }
                    
                    if (resultAccountKey) {
                        // The account-keyed map always holds its one entry by now, so in that mode
                        // every employee appears, possibly as {id: null}.
                        if (resultMapAccountKey != null && !resultMapAccountKey.isEmpty()) {
                            resultList.add(resultMapAccountKey);
                        }
                    } else {
                        if (resultMapPushIdKey != null && !resultMapPushIdKey.isEmpty()) {
                            resultList.add(resultMapPushIdKey);
                        }
                    }
                }
                
                return resultList;
            } else {
                LOG.warn("查询企业companyId:{}下的员工信息为空", companyId);
            }
        } else {
            LOG.warn("传递参数companyId为空");
        }
        return null;
    }
    
    @Override
    public Map getAccountPushId(Long accountId, Long appId, Integer returnMode) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("请求getAccountPushId...参数accountId:{},returnMode:{},appId:{}", new Object[] { accountId,
                returnMode, appId });
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("开始根据,appId:{}查询应用详情......", appId);
        }
        // 根据appId查询出对应的应用详情
        AppMenu am = appMenuService.get(appId);
        if (LOG.isDebugEnabled()) {
            LOG.debug("根据,appId:{}查询应用详情：{}", appId, am == null ? null : JSON.toJSON(am));
        }
        if (am == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("应用信息不存在、账户推送标识返回为空");
            }
            return null;
        } else {
            return getAccountPushId(accountId, appId, returnMode, am.getClientType());
        }
    }
    
    @Override
    public Map getAccountPushId(Long accountId, Long appId, Integer returnMode, Integer clientType) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("请求getAccountPushId...参数accountId:{},returnMode:{},appId:{},clientType:{}", new Object[] { accountId,
                returnMode, appId, clientType });
        }
        if (null != accountId) {
            EmployeeAccount employeeAccount = null;
            // A count of zero leaves employeeAccount null, which leads to the not-found branch
            // below.
            int count = appVisibleScopeDao.getApp(accountId, appId);
            if (count > 0) {
                // 查询员工信息
                employeeAccount = employeeAccountDao.getAccountPushId(accountId);
            }
            if (employeeAccount != null) {
                // 员工信息存储格式：[{"pushId":"...","type":1},{"pushId":"...","type":2}]
                Map resultMapAccountKey = new HashMap();
                Map resultMapPushIdKey = new HashMap();
                boolean resultAccountKey = true;
                if (returnMode != null) {
                    if (returnMode.intValue() == 1) {
                        resultAccountKey = true;
                    } else {
                        resultAccountKey = false;
                    }
                } else {
                    if (ConfigLoadSystem.getIntValue("EMPLOYEE_ACCOUNT_RETURN") == 1) {
                        resultAccountKey = true;
                    } else {
                        resultAccountKey = false;
                    }
                }
                // 避免有的用户并不是启用了推送。采用单独判断
                if (!StringUtils.isEmpty(employeeAccount.getPushId())) {
                    List<Map> sourcePushIdList = JSON.parseArray(employeeAccount.getPushId(), Map.class);
                    // 定义最终返回的集合
                    List<Map> pushIdList = null;
                    
                    // A null or empty parsed list leaves pushIdList null, so the result becomes
                    // {accountId: null} or {null: accountId}. Entries parsed but none matching
                    // give an empty list instead.
                    if (sourcePushIdList != null && !sourcePushIdList.isEmpty()) {
                        // 初始化最终返回的集合
                        pushIdList = new ArrayList<Map>();
                        // 循环原始接合：
                        for (Map pushMap : sourcePushIdList) {
                            // 判断pushMap、type属性不为空。且与clientType一致则将pushMap加入到最终集合中
                            if (pushMap != null && pushMap.get("type") != null
                                    && clientType.intValue() == Integer.parseInt(pushMap.get("type") + "")) {
                                // The type is turned into text and parsed, so both 2 and "2" match
                                // clientType 2. A non-integer type throws NumberFormatException,
                                // and clientType must be non-null whenever any entry has a type.
                                // For example, [{"pushId":"a","type":1},{"pushId":"b","type":2}]
                                // with clientType 2 keeps only the "b" entry.
                                pushIdList.add(pushMap);
                            }
                        }
                    }
                    if (resultAccountKey) {
                        resultMapAccountKey.put(accountId, pushIdList);
                    } else {
                        resultMapPushIdKey.put(pushIdList, accountId);
                    }
                } else {
                    if (resultAccountKey) {
                        resultMapAccountKey.put(accountId, null);
                    } else {
                        resultMapPushIdKey = null;
                    }
                }
                // 返回结果
                if (resultAccountKey) {
                    return resultMapAccountKey;
                } else {
                    return resultMapPushIdKey;
                }
                
            } else {
                LOG.warn("传递参数accountId:{}系统不存在", accountId);
            }
        } else {
            LOG.warn("传递参数accountId为空");
        }
        return null;
    }
    
    @Override
    public List<Map> getCompanyAccountPushIds(Long companyId, Long appId, Integer returnMode) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("请求getCompanyAccountPushIds...参数companyId:{},returnMode:{},appId:{}", new Object[] { companyId,
                returnMode, appId });
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("开始根据,appId:{}查询应用详情......", appId);
        }
        // 根据appId查询出对应的应用详情
        AppMenu am = appMenuService.get(appId);
        if (LOG.isDebugEnabled()) {
            LOG.debug("根据,appId:{}查询应用详情：{}", appId, am == null ? null : JSON.toJSON(am));
        }
        if (am == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("应用信息不存在、账户推送标识返回为空");
            }
            return null;
        } else {
            return getCompanyAccountPushIds(companyId, appId, returnMode, am.getClientType());
        }
    }
    
    /**
     * 方法描述：查询企业员工信息（包括显示范围设置内的员工）
     * 
     * @param companyId
     *            企业ID
     * @param appId
     *            应用ID
     * @param returnMode
     *            是否以accountId作为key
     * @param clientType
     *            客户端类型
     * @return List<Map> [ 查询映射 ]
     */
    private List<Map> getCompanyAccountPushIds(Long companyId, Long appId, Integer returnMode, Integer clientType) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("请求getCompanyAccountPushIds...参数companyId:{},returnMode:{},appId:{},clientType:{}", new Object[] { companyId,
                returnMode, appId, clientType });
        }
        // A null companyId skips all queries and yields null. A null or empty scope list leaves
        // the account list empty, which also ends in null.
        if (null != companyId) {
            List<EmployeeAccount> employeeAccountList = new ArrayList<EmployeeAccount>();
            //获取当前应用可见范围设置
            List<AppVisibleScope> scopeList = appVisibleScopeDao.queryAppVisibleScope(appId, companyId);
            if (LOG.isDebugEnabled()) {
                LOG.debug("scopeList总数目：{}", scopeList != null ? scopeList.size() : 0);
            }
            // Holds the type of the last scope examined. Because the loop stops at the first type
            // 1, a value of 1 after the loop means a company-wide scope exists, and 0 means there
            // were no scopes.
            int scopeType = 0;
            List<EmployeeAccount> accountList = new ArrayList<EmployeeAccount>();
            Map<Integer, List<Long>> data = new HashMap<Integer, List<Long>>();
            //按照不同类别设置不同可见范围
            if (scopeList != null) {
                for (AppVisibleScope scope : scopeList) {
                    scopeType = scope.getType();
                    //企业可见，不在细分到部门、个人可见，某应用全部可见，直接全量取数据
                    if (scopeType == 1) {
                        // Scopes listed before the type 1 row are already in data, so their
                        // queries still run after the full query; the duplicates are removed
                        // below.
                        break;
                    }
                    if (data.get(scopeType) == null) {
                        List<Long> ids = new ArrayList<Long>();
                        // typeValue must be a decimal long, or Long.parseLong throws
                        // NumberFormatException and the whole call fails.
                        ids.add(Long.parseLong(scope.getTypeValue()));
                        data.put(scopeType, ids);
                    } else {
                        List<Long> ids = data.get(scopeType);
                        ids.add(Long.parseLong(scope.getTypeValue()));
                        data.put(scopeType, ids);
                    }
                }
                // The three queries are unioned. Data is read only under key 2, sent to
                // getAccountPushIds, and key 3, sent to getDeptAccountPushIds.
                if (scopeType == 1) {
                    accountList = employeeAccountDao.getAllAccountPushIds(companyId, appId);
                    employeeAccountList.addAll(accountList);
                }
                if (data.get(2) != null) {
                    accountList = employeeAccountDao.getAccountPushIds(companyId, data.get(2));
                    employeeAccountList.addAll(accountList);
                }
                if (data.get(3) != null) {
                    accountList = employeeAccountDao.getDeptAccountPushIds(companyId, data.get(3));
                    employeeAccountList.addAll(accountList);
                }
                if (LOG.isDebugEnabled()) {
                    // accountList holds only the last query run, so this count is not the union
                    // size.
                    LOG.debug("可见范围设置总数目：{}", accountList != null ? accountList.size() : 0);
                }
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("老的与新的总和未去重:{}", employeeAccountList != null ? employeeAccountList.size() : 0);
            }
            //去重处理
            Set<Long> idSet = new HashSet<Long>();
            List<EmployeeAccount> listAccount = new ArrayList<EmployeeAccount>();
            for (EmployeeAccount account : employeeAccountList) {
                //说明已经存在需要去重
                if (idSet.contains(account.getId())) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("EmployeeId:{} 已经存在需要去重", account.getId());
                    }
                    continue;
                }
                idSet.add(account.getId());
                listAccount.add(account);
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("老的与新的总和已去重:{}", idSet != null ? idSet.size() : 0);
                LOG.debug("老的与新的总和已去重对比:{}", idSet.size() == listAccount.size());
            }
            // listAccount is never null here; the empty case takes the warning branch and returns
            // null.
            if (listAccount != null && listAccount.size() > 0) {
                List<Map> resultList = new ArrayList<Map>();
                for (EmployeeAccount employeeAccount : listAccount) {
                    Long accountId = employeeAccount.getId();
                    Map resultMapAccountKey = new HashMap();
                    Map resultMapPushIdKey = new HashMap();
                    // returnMode=1的时候以accountId作为key，否则以pushId作为key
                    boolean resultAccountKey = true;
                    if (returnMode != null) {
                        if (returnMode.intValue() == 1) {
                            resultAccountKey = true;
                        } else {
                            resultAccountKey = false;
                        }
                    } else {
                        if (ConfigLoadSystem.getIntValue("EMPLOYEE_ACCOUNT_RETURN") == 1) {
                            resultAccountKey = true;
                        } else {
                            resultAccountKey = false;
                        }
                    }
                    // 避免有的用户并不是启用了推送。采用单独判断
                    if (!StringUtils.isEmpty(employeeAccount.getPushId())) {
                        // 内容：[{"pushId":"...","type":1},{"pushId":"...","type":2}]
                        List<Map> sourcePushIdList = JSON.parseArray(employeeAccount.getPushId(), Map.class);
                        // 定义最终返回的集合
                        List<Map> pushIdList = null;
                        if (sourcePushIdList != null && !sourcePushIdList.isEmpty()) {
                            // 初始化最终返回的集合
                            pushIdList = new ArrayList<Map>();
                            // 循环原始接合：
                            for (Map pushMap : sourcePushIdList) {
                                // 判断pushMap、type属性不为空。且与clientType一致则将pushMap加入到最终集合中
                                if (pushMap != null && pushMap.get("type") != null
                                        && clientType.intValue() == Integer.parseInt(pushMap.get("type") + "")) {
                                    pushIdList.add(pushMap);
                                }
                            }
                        }
                        // Accounts with no stored pushId never reach the type filter, which runs
                        // only on parsed entries.
                        if (resultAccountKey) {
                            resultMapAccountKey.put(accountId, pushIdList);
                        } else {
                            resultMapPushIdKey.put(pushIdList, accountId);
                        }
                    } else {
                        if (resultAccountKey) {
                            resultMapAccountKey.put(accountId, null);
                        } else {
                            resultMapPushIdKey = null;
                        }
                    }
                    
                    if (resultAccountKey) {
                        if (resultMapAccountKey != null && !resultMapAccountKey.isEmpty()) {
                            resultList.add(resultMapAccountKey);
                        }
                    } else {
                        if (resultMapPushIdKey != null && !resultMapPushIdKey.isEmpty()) {
                            // As in the unfiltered methods, push-list-keyed employees without a
                            // pushId are left out, while account-keyed ones stay as {id: null}.
                            resultList.add(resultMapPushIdKey);
                        }
                    }
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("返回结果为:{}", JSON.toJSONString(resultList));
                }
                return resultList;
            } else {
                LOG.warn("查询企业companyId:{}下的员工信息为空", companyId);
            }
        } else {
            LOG.warn("传递参数companyId为空");
        }
        return null;
    }
    
    @Override
    public List<EmployeeResponse> queryControlEmployee(Long controlId, String key, Integer pageNo, Integer pageSize) {

        //pageSize未传入时给个默认值
        if (pageSize == null) {
            pageSize = 10;
        }
        
        Page page = Page.create(pageNo, pageSize);

        return employeeControlDao.queryControlEmployee(controlId, key, page);
    }

    @Override
    public List<Long> queryControlIdByEmpId(Long id) {
        return employeeControlDao.getControlIds(id);
    }

    /**
     * Any exception from the DAO is logged and rethrown, so a null result means no id was found.
     */
    @Override
    public Long getIds(Long controlId, Long employeeId, Integer diff, Integer offset) {
        LOG.debug("Enter into getIds......");
        Long result = null;
        try{
            result = employeeControlDao.getIds(controlId, employeeId, diff, offset);
        }catch(Exception e){
            LOG.error("getIds 出现异常e:{}",e);
            throw new RuntimeException("getIds failed", e);
        }
        return result;
    }
    
    @Override
    public List<Long> countleftIds(Long controlId, Long employeeId, Integer diff,
            Integer offset) {
        return employeeControlDao.countleftIds(controlId, employeeId, diff, offset);
    }
    
    @Override
    public List<Long> countrightIds(Long controlId, Long employeeId, Integer diff,
            Integer offset) {
        return employeeControlDao.countrightIds(controlId, employeeId, diff, offset);
    }

    @Override
    public int checkControl(Long controlId, Long employeeId) {
        return employeeControlDao.checkControl(controlId, employeeId);
    }

    @Override
    public List<Long> getEmployeeId(Long controlId) {
        return employeeControlDao.getEmployeeId(controlId);
    } 
    
    @Override
    public List<Map> getCompanyAccountPushIds(Long companyId, Integer returnMode, List<Long> accountIds) {
        LOG.debug("请求getCompanyAccountPushIds...参数companyId:{},returnMode:{}", companyId, returnMode);
        if (null != companyId) {
            if(accountIds == null){
                return getCompanyAccountPushIds(companyId, returnMode);
            }

            // Only accounts that match both the company and one of the given ids come back. A
            // result with no rows logs a warning and returns null.
            List<EmployeeAccount> employeeAccountList = employeeAccountDao.getCompanyAccountPushId(companyId, accountIds);
            if (employeeAccountList != null && employeeAccountList.size() > 0) {
                List<Map> resultList = new ArrayList<Map>();
                for (EmployeeAccount employeeAccount : employeeAccountList) {
                    Long accountId = employeeAccount.getId();
                    Map resultMapAccountKey = new HashMap();
                    Map resultMapPushIdKey = new HashMap();
                    // returnMode=1的时候以accountId作为key，否则以pushId作为key
                    boolean resultAccountKey = true;
                    if (returnMode != null) {
                        if (returnMode.intValue() == 1) {
                            resultAccountKey = true;
                        } else {
                            resultAccountKey = false;
                        }
                    } else {
                        if (ConfigLoadSystem.getIntValue("EMPLOYEE_ACCOUNT_RETURN") == 1) {
                            resultAccountKey = true;
                        } else {
                            resultAccountKey = false;
                        }
                    }
                    // 避免有的用户并不是启用了推送。采用单独判断
                    if (!StringUtils.isEmpty(employeeAccount.getPushId())) {
                        // 内容：[{"pushId":"...","type":1},{"pushId":"...","type":2}]
                        List<Map> pushIdList = JSON.parseArray(employeeAccount.getPushId(), Map.class);
                        if (resultAccountKey) {
                            resultMapAccountKey.put(accountId, pushIdList);
                        } else {
                            resultMapPushIdKey.put(pushIdList, accountId);
                        }
                    } else {
                        if (resultAccountKey) {
                            resultMapAccountKey.put(accountId, null);
                        } else {
                            resultMapPushIdKey = null;
                        }
                    }
                    
                    if (resultAccountKey) {
                        if (resultMapAccountKey != null && !resultMapAccountKey.isEmpty()) {
                            resultList.add(resultMapAccountKey);
                        }
                    } else {
                        if (resultMapPushIdKey != null && !resultMapPushIdKey.isEmpty()) {
                            resultList.add(resultMapPushIdKey);
                        }
                    }
                }
                
                return resultList;
            } else {
                LOG.warn("查询企业companyId:{}下的员工信息为空", companyId);
            }
        } else {
            LOG.warn("传递参数companyId为空");
        }
        return null;
    }

    /**
     * Any exception from the DAO is logged and rethrown, so a null result means no ids were found.
     */
    @Override
    public List<Long> getAllIds(Long controlId, Long employeeId, Integer diff, Integer offset) {
        LOG.debug("Enter into getAllIds......");
        List<Long> result = null;
        try{
            result = employeeControlDao.getAllIds(controlId, employeeId, diff, offset);
        }catch(Exception e){
            LOG.error("getAllIds 出现异常e:{}",e);
            throw new RuntimeException("getAllIds failed", e);
        }
        return result;
    }
}
