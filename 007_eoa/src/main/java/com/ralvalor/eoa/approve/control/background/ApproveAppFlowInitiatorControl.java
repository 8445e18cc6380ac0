/*
 * One endpoint that saves a batch of flow initiators. It rejects an empty body and checks every
 * entry's flow with ownFlow, setting the caller's company id on each entry as it goes. It then
 * passes the whole list to the service and evicts the company's cached app list in Redis. It
 * shares its URL prefix with ApproveAppFlowControl, with "initiator" as its own path.
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiator;
import com.ralvalor.eoa.approve.control.BaseController;
import com.ralvalor.eoa.approve.service.IApproveAppFlowInitiatorService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5/background/approve/flow/")
public class ApproveAppFlowInitiatorControl extends BaseController{


    @Autowired
    private IApproveAppFlowInitiatorService service;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private ContactsCache contactsCache;

    /**
     * 批量保存流程发起人
     *
     * @param approveAppFlowInitiators
     */
    @RequestMapping(value = "initiator")
    public ResponseBean save(@RequestBody List<ApproveAppFlowInitiator> approveAppFlowInitiators) {
        if(logger.isDebugEnabled()){
            logger.debug("添加应用流程发起人请求参数：{}", JSON.toJSONString(approveAppFlowInitiators));
        }
        // A null or empty list is rejected before the session or the database is touched.
        if(CollectionUtils.isEmpty(approveAppFlowInitiators)){
            return ResponseBean.createError("请求参数为空");
        }

        CompanyAuthorityAccount currentUser = getCurrentUser();

        // Checking and company stamping happen in one pass; if a later entry fails, the method
        // returns before service.save, so nothing in the batch is saved.
        for (ApproveAppFlowInitiator approveAppFlowInitiator : approveAppFlowInitiators) {
            if (!ownFlow(approveAppFlowInitiator.getFlowId())) {
                return ResponseBean.createError("审批流程不存在");
            }
            // The company id comes from the session and replaces any value sent in the body.
            approveAppFlowInitiator.setCompanyId(currentUser.getCompanyId());
        }
        service.save(approveAppFlowInitiators);

        if(logger.isDebugEnabled()){
            logger.debug("添加应用流程发起人成功");
        }

        // 清除缓存
        clearCache(currentUser.getCompanyId());
        return ResponseBean.createSuccess("");
    }

    /**
     * Same eviction as in ApproveAppFlowControl: one retry after a logged failure, with a second
     * failure propagating to the handler.
     */
    private final void clearCache(long companyId){
        // 清除缓存
        try {
            redisUtil.KEYS.del(contactsCache.APP_LIST_CACHE + companyId);
        } catch (Exception e) {
            logger.debug("清除应用缓存出错", e);
            // 删除缓存 下次重新获取
            redisUtil.KEYS.del(contactsCache.APP_LIST_CACHE + companyId);
        }
    }
}
