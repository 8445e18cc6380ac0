/*
 * Spring service for the moments configuration of a company interflow. Plain CRUD calls go
 * straight to the config DAO. The lookup by interflow id also loads the interflow's leaders from
 * the leader DAO and attaches them to the config. It then multiplies the follow-expire and top
 * times by 3,600,000 before returning, turning stored hours into milliseconds.
 */
package com.ralvalor.eoa.interflow.service;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.interflow.bean.CompanyInterflowLeader;
import com.ralvalor.eoa.interflow.bean.CompanyInterflowMomentsConfig;
import com.ralvalor.eoa.interflow.dao.ICompanyInterflowLeaderDao;
import com.ralvalor.eoa.interflow.dao.ICompanyInterflowMomentsConfigDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 功能：服务层
 * @see CompanyInterflowMomentsConfig
 * @see CompanyInterflowMomentsConfigServiceImpl
 * @see com.ralvalor.eoa.interflow.dao.ICompanyInterflowMomentsConfigDao
 *
 */
@Service
public class CompanyInterflowMomentsConfigServiceImpl implements ICompanyInterflowMomentsConfigService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ICompanyInterflowMomentsConfigDao dao;

    @Autowired
    private ICompanyInterflowLeaderDao companyInterflowLeaderDao;

    @Override
    public long save(CompanyInterflowMomentsConfig companyInterflowMomentsConfig) {
       return dao.save(companyInterflowMomentsConfig);
    }

    @Override
    public void save(List<CompanyInterflowMomentsConfig> companyInterflowMomentsConfigs) {
        dao.save(companyInterflowMomentsConfigs);
    }

    @Override
    public void update(CompanyInterflowMomentsConfig companyInterflowMomentsConfig) {
        dao.update(companyInterflowMomentsConfig);
    }

    @Override
    public CompanyInterflowMomentsConfig get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<CompanyInterflowMomentsConfig> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * Each call reads fresh rows from both DAOs and converts only the object it returns, so
     * configs from here carry milliseconds while get(id) returns the stored hour values; passing
     * one of these back through update would hand the millisecond values to the DAO.
     */
    @Override
    public CompanyInterflowMomentsConfig getByInterflowId(Long interflowId) {
        if (logger.isDebugEnabled()) {
            logger.debug("获取企业互通的配置传入的参数interflowId:{}", interflowId);
        }
        //1.根据interflowId获取一条记录
        CompanyInterflowMomentsConfig companyInterflowMomentsConfig = dao.getByInterflowId(interflowId);
        //2.根据interflowId 获取该企业互通对应的联络人的accountId
        List<CompanyInterflowLeader> companyInterflowLeaders = companyInterflowLeaderDao.getLeadersByInterflowId(interflowId);
        // The leader list is fetched even when no config exists, but it is only attached when
        // there is one; a missing config is returned as null.
        if (companyInterflowMomentsConfig!=null ) {
            companyInterflowMomentsConfig.setCompanyInterflowLeaders(companyInterflowLeaders);
            //换算为毫秒
            companyInterflowMomentsConfig.setFollowExpireTime(companyInterflowMomentsConfig.getFollowExpireTime()*60L*60L*1000L);
            // Same factor as the line above: a stored top time of 2 becomes 2*60*60*1000 =
            // 7,200,000 ms.
            companyInterflowMomentsConfig.setTopTime(companyInterflowMomentsConfig.getTopTime()*60L*60L*1000L);
        }
        // The guard keeps the JSON serialisation from running when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("获取企业互通的配置传出的参数companyInterflowMomentsConfig:{}", JSON.toJSONString(companyInterflowMomentsConfig));
        }
        return companyInterflowMomentsConfig;
    }
}
