package com.ralvalor.eoa.employeecontrol.service;

import com.ralvalor.eoa.employeecontrol.bean.JobAuthEnum;

import java.util.List;

/**
 * <p>
 * 特级管理权限枚举表 服务类
 * </p>
 *
 */

public interface IJobAuthEnumService {


    /**
     *
     * @Description：新增
     * @param jobAuthEnum
     * @return
     */
    public long save(JobAuthEnum jobAuthEnum);
    /**
 *
 * @Description：daa新增SN回显 导入特级权限枚举表
 * @param jobAuthEnums
 */
    public void save(List<JobAuthEnum> jobAuthEnums);
    /**
     *
     * @Description：修改
     * @param jobAuthEnum
     */
    void update(JobAuthEnum jobAuthEnum);
    /**
     *
     * @Description：获取
     * @param id
     * @return
     */
    JobAuthEnum get(Long id);

    /**
     *
     * @Description：获取特级权限类型列表
     * @return
     */
    List<JobAuthEnum> list();

    /**
     *
     * @Description：删除特级权限类型
     * @param id
     */
    void del(Long id);

    /**
     * 获取特级管理枚举表的数据
     *
     * @return
     */
    List<JobAuthEnum> getList();
}
