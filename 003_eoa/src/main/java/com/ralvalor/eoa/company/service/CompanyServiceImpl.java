/*
 * Answers company and company file-server lookups by forwarding each call to one of two injected
 * DAOs, adding no logic or state of its own. Every method except echo is a single delegating call
 * whose result, including null, passes straight back to the caller.
 */
package com.ralvalor.eoa.company.service;

import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.company.dao.ICompanyDao;
import com.ralvalor.eoa.company.dao.ICompanyFileServerDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository( "companyServiceImpl" )
public class CompanyServiceImpl implements CompanyService{

   /**
    * Injected by type when the bean is created, so startup fails if no matching DAO bean exists.
    */
   @Autowired
   private ICompanyFileServerDao iCompanyFileserverDao;
    
   @Autowired
   private ICompanyDao companyDao;
    @Override
    public CompanyFileServer getByCompanyId(Long companyId) {
        return iCompanyFileserverDao.getByCompanyId(companyId);
    }

    @Override
    public Company getById(Long companyId) {
        return companyDao.getById(companyId);
        
    }

    /**
     * Returns its argument itself, null included, without touching either DAO.
     */
    @Override
    public String echo(String echo) {
        return echo;
    }

    @Override
    public List<CompanyFileServer> getByCorpIds(final List<String> corpIdList) {
        return iCompanyFileserverDao.getByCorpIds(corpIdList);
    }

    @Override
    public Company getByCode(String code) {
        return companyDao.getByCode(code);
        
    }

    @Override
    public Company getByAccountId(Long accountId) {
        return companyDao.getByAccountId(accountId);
    }


}
