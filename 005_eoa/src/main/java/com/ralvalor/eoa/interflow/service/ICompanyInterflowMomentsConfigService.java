package com.ralvalor.eoa.interflow.service;

import com.ralvalor.eoa.interflow.bean.CompanyInterflowMomentsConfig;

import java.util.List;

/**
 * <p>
 * 跨公司交流工作圈配置设置表
 * </p>
 *
 */

public interface ICompanyInterflowMomentsConfigService {

    /**
     * @Title:save
     * @Description：保存一条数据，返回自增的主键
     * @param ：@param companyInterflowMomentsConfig 要保存的数据
     * @param ：@return 自增主键
     */
    long save(CompanyInterflowMomentsConfig companyInterflowMomentsConfig);

    /**
     * @Title:save
     * @Description：保存 list 集合
     * @param companyInterflowMomentsConfigs
     */

    void save(List<CompanyInterflowMomentsConfig> companyInterflowMomentsConfigs);

    /**
     * @Title:update
     * @Description：主键 Id 更新一条数据
     * @param ：@param companyInterflowMomentsConfig
     */
    void update(CompanyInterflowMomentsConfig companyInterflowMomentsConfig);

    /**
     * @Title:get
     * @Description：通过主键 ID 查询
     * @param ：@param id
     * @param ：@return
     */
    CompanyInterflowMomentsConfig get(Long id);

    /**
     * @Title:list
     * @Description：查询列表
     * @param ：@return
     */
    List<CompanyInterflowMomentsConfig> list();

    /**
     * @Title:del
     * @Description：主键 Id 删除一条数据
     * @param ：@param id
     */
    void del(Long id);


    /**
     * CompanyInterflowMomentsConfig  查询   通过条件参数
     * @param interflowId
     * @return
     */

    public CompanyInterflowMomentsConfig getByInterflowId(Long interflowId);

}
