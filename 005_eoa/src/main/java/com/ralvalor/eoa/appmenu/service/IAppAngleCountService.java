/*
 * Declares storage operations for AppAngleCount records: single and batch save, update, lookup by
 * id or by app and company, listing and deletion.
 */
package com.ralvalor.eoa.appmenu.service;

import com.ralvalor.eoa.appmenu.bean.AppAngleCount;

import java.util.List;

public interface IAppAngleCountService {

    public long save(AppAngleCount bean);

    public void save(List<AppAngleCount> beans);

    public void update(AppAngleCount bean);

    public AppAngleCount get(Long id);

    public List<AppAngleCount> list();

    public void del(Long id);

    /**
     * Only the company type is a primitive long, so it cannot be passed null, unlike the two Long
     * ids.
     */
    AppAngleCount get(Long appId,Long companyId,long comapanyType);
}
