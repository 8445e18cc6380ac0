/*
 * Serves the mobile interflow sync endpoint, which returns the caller's company interflow node
 * list one page at a time, keyed by a client-held version. Version 1 reads the AccountTokenValue
 * that must already be in the "token" request attribute and loads the company's interflow. Only if
 * it is active does it ask the relation service for a page of nodes, the next version and a
 * haveData marker. Flag 1 marks an active interflow and flag 0 marks one that is missing or
 * inactive. Version 2 calls version 1 and, for flag 0, substitutes the caller's own company as the
 * only node.
 */
package com.ralvalor.eoa.mobile.control.interflow;

import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.company.dao.ICompanyDao;
import com.ralvalor.eoa.interflow.bean.CompanyInterflow;
import com.ralvalor.eoa.interflow.bean.InterflowDetail;
import com.ralvalor.eoa.interflow.bean.Node;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowRelService;
import com.ralvalor.eoa.interflow.service.ICompanyInterflowService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ApiVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/{version}/")
public class InterflowControl {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private ICompanyInterflowService companyInterflowService;
    @Autowired
    private ICompanyInterflowRelService companyInterflowRelService;
    @Autowired
    private ICompanyDao companyDao;


    @ApiVersion(1)
    @RequestMapping(value = "/getInterflowList", method = RequestMethod.GET)
    public InterflowDetail getInterflowList(Integer count, Long version, HttpServletRequest request) {
        if (logger.isDebugEnabled()) {
            if (logger.isDebugEnabled()) {
                logger.debug("开始同步企业互通--每次拉取条数:{},version字段为:{}", count, version);
            }
        }
        AccountTokenValue act = (AccountTokenValue) request.getAttribute("token");
        InterflowDetail interflowDetail = new InterflowDetail();
        List<Node> nodeList = new ArrayList<>();
        CompanyInterflow companyInterflow = companyInterflowService.getCompanyInterflow(act.getCompanyId());
        // only an existing interflow that is neither deleted nor disabled (value 2) is synchronised
        if (companyInterflow != null && companyInterflow.getDeleteFlag() != 2 && companyInterflow.getStatus() != 2) {
            // The result map is read by two keys: "nodeList" holds the page of nodes and
            // "haveData" holds a string marker that is passed straight to the client.
            Map<String, Object> resultMap = companyInterflowRelService.getCompanyInterflowRel(companyInterflow.getId(), version, count);
            if (resultMap != null) {
                nodeList = (List<Node>) resultMap.get("nodeList");
                if (nodeList != null && !nodeList.isEmpty()) {
                    interflowDetail.setNodeList(nodeList);
                    // The new cursor comes from the last node in the page, so the client's next
                    // call continues after it; this depends on the service returning nodes in
                    // order.
                    interflowDetail.setVersion(companyInterflowRelService.getMaxNodeVersion(nodeList.get(nodeList.size() - 1).getId()));
                } else {
                    // An empty page echoes the client's version back, so the next call asks from
                    // the same point.
                    interflowDetail.setVersion(version);
                }
                // If resultMap is null, none of flag, name, nodes or version is set on the
                // returned detail.
                interflowDetail.setFlag(1l);
                interflowDetail.setName(companyInterflow.getName());
                interflowDetail.setHaveData((String) resultMap.get("haveData"));
            }
        } else {
            interflowDetail.setFlag(0l);
            return interflowDetail;
        }
        return interflowDetail;
    }

    @ApiVersion(2)
    @RequestMapping(value = "/getInterflowList", method = RequestMethod.GET)
    public InterflowDetail getInterflowList2(Integer count, Long version, HttpServletRequest request) {
        // begin stays 0 when debug logging is off; it is only read inside the debug blocks.
        Long begin = 0L;
        if (logger.isDebugEnabled()) {
            logger.debug("ENTER INTO getInterflowList......");
            begin = System.currentTimeMillis();
            logger.debug("ENTER INTO getInterflowList......开始时间" + begin);
        }
        // Reuses the version 1 lookup so both API versions agree on which interflows are active.
        InterflowDetail interflowDetail = getInterflowList(count, version, request);
        // without an active interflow, return the caller's own company as the single root node
        if (interflowDetail.getFlag() == 0l) {
            AccountTokenValue act = (AccountTokenValue) request.getAttribute("token");
            List<Node> nodeList = new ArrayList<>();
            Company company = companyDao.getById(act.getCompanyId());
            Node node = new Node();
            node.setCompanyId(act.getCompanyId());
            // A parent id of -1 with an empty parent name marks this node as a root with no
            // parent.
            node.setCompanyParentId(-1l);
            node.setCompanyParentName("");
            node.setCompanyName(company.getName());
            nodeList.add(node);
            interflowDetail.setNodeList(nodeList);
        }
        if (logger.isDebugEnabled()) {
            Long end = System.currentTimeMillis();
            logger.debug("end getInterflowList......结束时间" + end);
            logger.debug("getInterflowList......consuming time" + (end - begin));
        }

        return interflowDetail;
    }
}
