/*
 * Builds the node list of a company interflow's relation tree and fills in display names. Both
 * lookups read nodes from the relation DAO and gather their company ids. They then fetch all those
 * companies in one batch and match each node against the batch to set its own name and its
 * parent's name. The second lookup adds a row limit, a version floor and a "haveData" flag that
 * says whether more rows exist than were returned.
 */
package com.ralvalor.eoa.interflow.service;

import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.company.dao.ICompanyDao;
import com.ralvalor.eoa.interflow.bean.Node;
import com.ralvalor.eoa.interflow.dao.ICompanyInterflowRelDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfaster.mango.plugin.page.Page;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CompanyInterflowRelServiceImpl implements ICompanyInterflowRelService {

    @Autowired
    private ICompanyInterflowRelDao dao;

    @Autowired
    private ICompanyDao companyDao;
    @Override
    public List<Node> getCompanyInterflowRel(Long id) {
        List<Node> nodeList  = new ArrayList<Node>();
        nodeList=dao.getCompanyInterflowNodes(id);
        List<Long> companyIds = new ArrayList<Long>();
        for (Node node:nodeList) {
            companyIds.add(node.getCompanyId());
        }
        List<Company> companys = companyDao.getById(companyIds);
        // Names are only filled when both lists are non-empty; otherwise nodes come back with
        // whatever names the DAO set.
        if (nodeList!=null&&!nodeList.isEmpty()&&companys!=null&&!companys.isEmpty()) {
            for (Node node:nodeList) {
                // A parent id of -1 marks a root node, which gets an empty parent name instead of
                // a lookup.
                if (node.getCompanyParentId().longValue()==-1L) {
                    node.setCompanyParentName("");
                }
                // Linear scan per node, so the cost grows with nodes times companies.
                for (Company company : companys) {
                    if (node.getCompanyId().longValue() == company.getId().longValue()) {
                        node.setCompanyName(company.getName());
                    }
                    if (node.getCompanyParentId().longValue() != -1L && node.getCompanyParentId().longValue() == company.getId().longValue()) {
                        node.setCompanyParentName(company.getName());
                    }

                }
            }
        }
        return nodeList;
    }


    @Override
    public Map<String,Object> getCompanyInterflowRel(Long id, Long version, Integer count) {
        // A missing or non-positive count means no limit: the page size becomes Integer.MAX_VALUE,
        // which also keeps haveData at "0".
        if (count==null||count<=0) {
            count =Integer.MAX_VALUE;
        }
        // A missing or non-positive version is treated as 0, the same value getMaxNodeVersion
        // reports when there are no nodes.
        if (version==null||version<=0) {
            version = 0L;
        }
        String haveData = "0";
        Page page = new Page();
        page.setPageNum(1);
        page.setPageSize(count);
        List<Node> nodeList = dao.getCompanyInterflowNodes(id,version,page);
        // Compares the page's total with the page size: count 50 and a total of 120 give "1", a
        // total of 50 gives "0".
        if (page.getTotal()>count) {
            haveData = "1";
        }
        List<Long> companyIds = new ArrayList<Long>();
        for (Node node:nodeList) {
            companyIds.add(node.getCompanyId());
        }
        List<Company> companys = companyDao.getById(companyIds);
        if (nodeList!=null&&!nodeList.isEmpty()&&companys!=null&&!companys.isEmpty()) {
            for (Node node:nodeList) {
                if (node.getCompanyParentId().longValue()==-1L) {
                    node.setCompanyParentName("");
                }
                for (Company company : companys) {
                    if (node.getCompanyId().longValue() == company.getId().longValue()) {
                        node.setCompanyName(company.getName());
                    }
                    if (node.getCompanyParentId().longValue() == company.getId().longValue()) {
                        node.setCompanyParentName(company.getName());
                    }

                }
            }
        }
        Map<String,Object> resultMap = new HashMap<String,Object>();
        resultMap.put("haveData",haveData);
        resultMap.put("nodeList", nodeList);
        return resultMap;
    }

    @Override
    public long getMaxNodeVersion(Long id) {
        // When there are no nodes the DAO gives a null maximum, reported here as 0.
        Long maxVersion = dao.getMaxNodeVersion(id);
        return maxVersion == null ? 0L : maxVersion.longValue();
    }
}
