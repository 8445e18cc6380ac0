package com.ralvalor.eoa.approve.control;

import com.ralvalor.eoa.api.CompanyAuthorityAccount;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class BaseController {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    public CompanyAuthorityAccount getCurrentUser() {
        RequestAttributes requestAttrs = RequestContextHolder.currentRequestAttributes();
        CompanyAuthorityAccount user = (CompanyAuthorityAccount) requestAttrs.getAttribute("_CURRENT_USER_", 0);
        return user;
    }

    public Long getCurrentUserId() {
        return getCurrentUser().getAccountId();
    }

    public Long getCurrentCompanyId() {
        return getCurrentUser().getCompanyId();
    }

}
