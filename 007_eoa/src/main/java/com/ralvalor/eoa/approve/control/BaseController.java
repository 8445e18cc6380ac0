/*
 * Shared base for the approval controllers: it reads the logged-in account from the current
 * request and offers ownership checks. Each check loads a flow or flow node by id and compares its
 * company id with the caller's. Subclasses call ownFlow or ownNode before acting on an id the
 * client sent, and every helper here needs a request bound to the current thread.
 */
package com.ralvalor.eoa.approve.control;

import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNode;
import com.ralvalor.eoa.approve.service.IApproveAppFlowNodeService;
import com.ralvalor.eoa.approve.service.IApproveAppFlowService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class BaseController {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private IApproveAppFlowService flowService;

    @Autowired
    private IApproveAppFlowNodeService flowNodeService;

    public CompanyAuthorityAccount getCurrentUser() {
        RequestAttributes requestAttrs = RequestContextHolder.currentRequestAttributes();
        // Scope 0 is the request scope, so this reads the attribute set on the current request;
        // the two id getters below use the result without a null check.
        CompanyAuthorityAccount user = (CompanyAuthorityAccount) requestAttrs.getAttribute("_CURRENT_USER_", 0);
        return user;
    }

    public Long getCurrentUserId() {
        return getCurrentUser().getAccountId();
    }

    public Long getCurrentCompanyId() {
        return getCurrentUser().getCompanyId();
    }

    /**
     * A flow of another company, like a missing one, is not the caller's to read or change.
     */
    protected boolean ownFlow(Long flowId) {
        // A null id skips the lookup. A missing flow or one with a different company id gives
        // false; Objects.equals also counts two null company ids as equal.
        ApproveAppFlow flow = flowId == null ? null : flowService.get(flowId);
        return flow != null && Objects.equals(flow.getCompanyId(), getCurrentCompanyId());
    }

    /**
     * The same for a flow node.
     */
    protected boolean ownNode(Long flowNodeId) {
        // Same rule as ownFlow: a null id, a missing node or a different company id all give
        // false.
        ApproveAppFlowNode node = flowNodeId == null ? null : flowNodeService.get(flowNodeId);
        return node != null && Objects.equals(node.getCompanyId(), getCurrentCompanyId());
    }

}
