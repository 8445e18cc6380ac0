package com.ralvalor.eoa.interflow.service;

import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.bean.CompanyInterflowResult;
import com.ralvalor.eoa.interflow.bean.InterflowResponse;

import java.util.List;

/**
 * <p>
 * 跨公司交流表
 * </p>
 *
 */


public interface ICompanyInterflowService {


    /**
     * @Title:save
     * @Description：保存一条数据，返回自增的主键
     * @param ：@param companyInterflow 要保存的数据
     * @param ：@return 自增主键
     */
    long save(CompanyInterflow companyInterflow);

    /**
     * @Title:save
     * @Description：保存 list 集合
     * @param companyInterflows
     */

    void save(List<CompanyInterflow> companyInterflows);

    /**
     * @Title:update
     * @Description：主键 Id 更新一条数据
     * @param ：@param companyInterflow
     */
    void update(CompanyInterflow companyInterflow);

    /**
     * @Title:get
     * @Description：通过主键 ID 查询
     * @param ：@param id
     * @param ：@return
     */
    CompanyInterflow get(Long id);

    /**
     * @Title:list
     * @Description：查询列表
     * @param ：@return
     */
    List<CompanyInterflow> list();

    /**
     * @Title:del
     * @Description：主键 Id 删除一条数据
     * @param ：@param id
     */
    void del(Long id);

    /**
     *
     * 查询用户所属公司在会议当中是否用交流权限
     * @param companyId
     * @return
     */

    List<Long> isInterflowCompany(Long companyId);

    /**
     *
     * CompanyInterflow   查询   通过条件参数
     *
     * @param companyId
     * @return
     */

    List<InterflowResponse > getInterflowCompanyCorpId(Long companyId);
    /**
     * 查询 通过条件参数
     *
     * @param companyInterflowId
     * @return
     */
    List<CompanyInterflowResult> getInterflowCompanys(Long companyInterflowId);

    /**
     *
     * 根据参数条件获取跨公司交流实体
     *
     * @param companyInterflowId
     * @return
     */
    CompanyInterflow getCompanyInterflow(Long companyInterflowId);

    /**
     * 根据交流ID返回公司的ID
     * @param interflowId
     * @return
     */
    List<Long > getInterflowCompanyIds(Long interflowId);

    /**
     *
     * CompanyInterflowLeader   新通告查询     通过条件参数
     *
     * @param companyId
     * @param companyInterflowIds
     * @return
     */

    List<Long> getEmployeeIdByCompanyId(Long companyId, List<Long> companyInterflowIds);
}
