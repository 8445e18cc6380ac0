package com.ralvalor.eoa.appVersion.service;

import com.ralvalor.eoa.appVersion.bean.AppVersion;

import java.util.List;

/**
 * 应用版本表
 */
public interface IAppVersionService {

    /**
     * 保存
     * @param appVersion
     * @return
     */
    public long save(AppVersion appVersion);

    /**
     * Batch save. Unlike the single save, it returns no ids.
     */
    public void save(List<AppVersion> appVersions);

    /**
     * 更新
     * @param appVersion
     */
    public void update(AppVersion appVersion);

    /**
     * 通过ID获取
     * @param id
     * @return
     */
    public AppVersion get(Long id);

    /**
     * Returns every version across all apps. Use getAppVersionByAppId to get the versions of one
     * app.
     */
    public List<AppVersion> list();


    /**
     * 删除
     * @param id
     */
    public void del(Long id);

    /**
     * 根据对应的应用获取版本信息
     * @param appId
     * @return
     */
    List<AppVersion> getAppVersionByAppId(Long appId);
}
