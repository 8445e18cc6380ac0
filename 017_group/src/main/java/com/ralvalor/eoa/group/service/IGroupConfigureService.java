package com.ralvalor.eoa.group.service;

import com.ralvalor.eoa.group.bean.GroupConfigure;

/**
 * A company's group limits (table t_group_configure).
 */
public interface IGroupConfigureService {

    GroupConfigure queryByCompanyId(Long companyId);
}
