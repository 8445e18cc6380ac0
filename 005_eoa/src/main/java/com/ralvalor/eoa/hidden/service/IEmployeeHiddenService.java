package com.ralvalor.eoa.hidden.service;

import com.ralvalor.eoa.hidden.bean.EmployeeHidden;
import com.ralvalor.eoa.page.Pagination;

import java.util.List;

/**
 * <p>
 * 额外隐藏员工表 服务类
 * </p>
 *
 */

public interface IEmployeeHiddenService {

    /**
     * 保存一条数据，返回自增的主键
     * @Description：新增
     * @param employeeHidden
     * @return
     */
    public long save(EmployeeHidden employeeHidden);
    /**
     * 保存 list 集合
     *
     * @param employeeHiddens
     */
    public void save(List<EmployeeHidden> employeeHiddens);
    /**
     * 主键 Id 更新一条数据
     *
     * @param employeeHidden
     */
    void update(EmployeeHidden employeeHidden);
    /**
     * 通过主键 ID 查询
     *
     * @param id
     * @return
     */
    EmployeeHidden get(Long id);

    /**
     * 查询列表
     *
     * @return
     */
    List<EmployeeHidden> list();
    /**
     * 主键 Id 删除一条数据
     *
     * @param id
     */
    void del(Long id);
    /**
     * @Title:getEmployeeByIdAndCompanyId
     * @Description：根据公司id 以及员工id 查询额外隐藏员工
     * @param employeeId
     * @param companyId
     * @return
     */
    boolean getEmployeeByIdAndCompanyId(Long employeeId, Long companyId);
    /**
     * @Title:getHiddenEmployees
     * @Description：分页查询 通过条件参数
     * @param ：@param companyId
     * @param ：@param pageNo
     * @param ：@param pageSize
     * @param ：@return
     */
    public Pagination getHiddenEmployees( Long companyId, Integer pageNo, Integer pageSize);

    /**
     * @Title:getAllHiddenEmployees
     * @Description：查询 通过条件参数
     * @param ：@param companyId
     * @param ：@return
     */
    public Pagination getAllHiddenEmployees( Long companyId);

    /**
     * 添加隐藏人员
     * @param items
     * @param companyId
     */
    public void addHiddenEmployees(List<Long> items, Long companyId);

    /**
     * 查询 利用公司的ID找出员工的ID 通过条件参数
     *
     * @return
     */
    public List<Long> getEmployeeByCompanyId( long companyId);

    /**
     * The single Long argument is named data. del(Long id) is the method that deletes by primary
     * key, but this method is named for an employee, so check which id callers pass before using
     * one in place of the other.
     */
    void removeEmployee(Long data);
}
