package com.ralvalor.eoa.employeecontrol.service;

import com.ralvalor.eoa.employeecontrol.bean.JobAuth;
import com.ralvalor.eoa.employeecontrol.bean.JobAuthContr;

import java.util.List;

/**
 * <p>
 * 特级管理授权管控范围表 服务类
 * </p>
 */

public interface IJobAuthControlService {


    /**
     *
     * @Description：新增
     * @param jobAuthContr
     * @param employeeIds
     */
    public void save(JobAuthContr jobAuthContr,String[] employeeIds);
    /**
 *
 * @Description：daa新增SN回显 特级管员管控
 * @param jobAuthContrs
 */
    public void save(List<JobAuthContr> jobAuthContrs);
    /**
     *
     * @Description：修改
     * @param jobAuthContr
     */
    void update(JobAuthContr jobAuthContr);
    /**
     *
     * @Description：获取
     * @param id
     * @return
     */
    JobAuthContr get(Long id);

    /**
     *
     * @Description：根据设置的特级管理员获取
     * @param authId
     * @return
     */
    List<JobAuthContr> listByAuthId(Long authId);


    /**
     * 通过特级管理员id获得employeeIds
     * @param authId
     * @return
     */
    List<Long> getEmployeeIds(Long authId);
    /**
     *
     * @Description：根据员工id获取特级管理员信息
     * @param employeeId companyId
     * @return
     */

    List<JobAuth> listByEmployeeId(Long employeeId,Long companyId);

    /**
     *
     * @Description：删除
     * @param id
     */
    void del(Long id);
    /**
     * @Title:delByEmployeeId
     * @Description：根据员工id删除
     * @param ：@param employeeId
     */

    void delByEmployeeId(Long employeeId);
    /**
     * @Title:delByAuthId
     * @Description：根据特级管理员id删除
     * @param ：@param authId
     */

    void delByAuthId(Long authId);
    /**
     *
     * @Description：管控范围，这里的authId 和 employee_id 之间存在关系
     * @param authId companyId
     * @return
     */

    List<Long>getControlIds(Long authId,Long companyId);

    /**
     * 根据特级管理员id获取授权管控范围
     * 判断授权管控范围是不是为空
     * true为不为空
     * @param authId
     * @return
     */
    Boolean getCountByAuthId(Long authId);
}
