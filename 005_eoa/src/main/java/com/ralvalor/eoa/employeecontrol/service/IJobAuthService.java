package com.ralvalor.eoa.employeecontrol.service;

import com.ralvalor.eoa.employeecontrol.bean.JobAuth;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

/**
 * <p>
 * 特级管理授权表 服务类
 * </p>
 *
 */

public interface IJobAuthService {


    /**
     *
     * @Description：新增特级管理员
     * @param jobAuth
     */
    public void save(JobAuth jobAuth);
    /**
 *
 * @Description：daa新增SN回显
 * @param jobAuths
 */
    public void save(List<JobAuth> jobAuths);
    /**
     *
     * @Description：修改特级管理员信息
     * @param jobAuth
     */
    void update(JobAuth jobAuth);
    /**
     *
     * @Description：获取特级管理员
     * @param id
     * @return
     */
    JobAuth get(Long id);

    /**
     *
     * @Description：获取特级管理员列表 (params:特级类型，人员名称，编号，以及所在部门)
     * @return
     */
    Pagination<JobAuth> list(String keyword, Long authType, Integer pageNo, Integer pageSize);

    /**
     *
     * @Description：删除特级管理员
     * @param id
     */
    void del(Long id);
    /*
    判断该用户名是否存在
     */

    Boolean isExist(Long authType, Long companyId, Long employeeId, String code);
}
