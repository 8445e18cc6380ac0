/*
 * Looks up Company records by id, code or account id, and CompanyFileServer entries by company id
 * or by a list of corp ids; it also inherits the IRpcEchoService methods.
 */
package com.ralvalor.eoa.company.service;

import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.company.bean.CompanyFileServer;
import com.ralvalor.eoa.rpc.service.IRpcEchoService;

import java.util.List;

public interface CompanyService extends IRpcEchoService{

	CompanyFileServer getByCompanyId(Long companyId);

    Company getById(Long id);

	List<CompanyFileServer> getByCorpIds(List<String> corpIds);

	Company getByCode(String companyCode);

	Company getByAccountId(Long accountId);
}
