/*
 * Decides whether two IM ids count as friends by looking up each one as an employee account. The
 * pair counts as friends only when both accounts exist and share a company id. The answer is
 * returned in a ResultBean: result is set to 1 for friends and left at its default otherwise. A
 * failed lookup sets code 500 instead of throwing.
 */
package com.ralvalor.eoa.rpc;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.friend.service.IFriendService;
import com.ralvalor.eoa.friend.service.bean.ResultBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;

@Service
@Repository("friendServiceImpl")
public class FriendServiceImpl implements IFriendService {

    private Logger LOG = LoggerFactory.getLogger(FriendServiceImpl.class);
    
    @Autowired
    private EmployeeAccountService employeeAccountService;

    @Override
    public ResultBean isFriend(String fromImId, String toImId) {
        ResultBean resultBean = new ResultBean();
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("好友验证请求{},{}-------------",fromImId,toImId);
            }
            //如果相同单位之间可以对相互发消息，则为好友关系；反之为非好友
            EmployeeAccount fromEmployee = employeeAccountService.getEmployeeAccountByImId(fromImId);
            EmployeeAccount toEmployee = employeeAccountService.getEmployeeAccountByImId(toImId);
            if(null != fromEmployee && null != toEmployee
                    && fromEmployee.getCompanyId().longValue() == toEmployee.getCompanyId().longValue()) {
                resultBean.setResult(1);
            }
        } catch (Exception e) {
            resultBean.setCode(500);
            LOG.error("验证好友关系出错",e);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("验证好友关系返回的结果{}", JSON.toJSONString(resultBean));
        }
        return resultBean;
    }

}
