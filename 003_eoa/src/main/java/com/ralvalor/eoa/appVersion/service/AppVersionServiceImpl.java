/*
 * Exposes the app-version operations by forwarding each call unchanged to the injected
 * IAppVersionDao, so any validation, transaction or empty-result handling comes from the DAO layer
 * and not from here.
 */
package com.ralvalor.eoa.appVersion.service;

import com.ralvalor.eoa.appVersion.bean.AppVersion;
import com.ralvalor.eoa.appVersion.dao.IAppVersionDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * t_app_version service层
 */
@Service
public class AppVersionServiceImpl implements IAppVersionService {

    /**
     * Injected by Spring; every method dereferences it, so the class only works as a
     * Spring-managed bean.
     */
    @Autowired
    private IAppVersionDao dao;

    @Override
    public long save(AppVersion appVersion) {
        return dao.save(appVersion);
    }

    @Override
    public void save(List<AppVersion> appVersions) {
        dao.save(appVersions);
    }

    @Override
    public void update(AppVersion appVersion) {
        dao.update(appVersion);
    }

    @Override
    public AppVersion get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<AppVersion> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public List<AppVersion> getAppVersionByAppId(Long appId) {
        // The application id is passed straight through, and the DAO's list is returned as it
        // comes.
        return dao.getAppVersionByAppId(appId);
    }

}
