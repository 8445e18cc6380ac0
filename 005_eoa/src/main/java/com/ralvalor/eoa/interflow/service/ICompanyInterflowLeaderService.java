package com.ralvalor.eoa.interflow.service;

import com.ralvalor.eoa.interflow.bean.CompanyInterflowLeader;

import java.util.List;

/**
 * @ClassName: ICompanyInterflowLeaderService
 */

public interface ICompanyInterflowLeaderService {

    /**
     * 保存一条数据，返回自增的主键
     *
     * @param companyInterflowLeader 要保存的数据
     * @return 自增主键
     */
    long save(CompanyInterflowLeader companyInterflowLeader);

    /**
     * 保存 list 集合
     *
     * @param companyInterflowLeaders
     */

    void save(List<CompanyInterflowLeader> companyInterflowLeaders);

    /**
     * 主键 Id 更新一条数据
     *
     * @param companyInterflowLeader
     */
    void update(CompanyInterflowLeader companyInterflowLeader);

    /**
     * 通过主键 ID 查询
     *
     * @param id
     * @return
     */
    CompanyInterflowLeader get(Long id);

    /**
     * 查询列表
     *
     * @return
     */
    List<CompanyInterflowLeader> list();

    /**
     * 主键 Id 删除一条数据
     *
     * @param id
     */
    void del(Long id);

    /**
     *
     * 根据条件查询当前人是否为负责人
     * @param companyInterflowId
     * @return
     */
    List<Long> queryLeader(Long companyInterflowId);

    /**
     * CompanyInterflowLeader   查询   通过条件参数
     *  @param  companyInterflowId
     * @return
     */

    public List<CompanyInterflowLeader> getLeadersByInterflowId(Long companyInterflowId);


    /**
     *
     * CompanyInterflowLeader   删除一条数据       通过条件参数
     *
     * @param companyId
     */

    void delCompanyLeader(Long companyId);
}
