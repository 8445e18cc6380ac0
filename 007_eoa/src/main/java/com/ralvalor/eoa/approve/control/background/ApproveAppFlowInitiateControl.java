/*
 * Spring MVC controller that passes initiate records straight to IApproveAppFlowInitiateService:
 * save, update, get by id, list all and delete by id. Arguments are bound from request parameters,
 * not from a JSON body. Only get and list write a response body; the void handlers write nothing
 * themselves.
 */
package com.ralvalor.eoa.approve.control.background;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiate;
import com.ralvalor.eoa.approve.service.IApproveAppFlowInitiateService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/approveAppFlowInitiate/")
public class ApproveAppFlowInitiateControl {

    @Autowired
    private IApproveAppFlowInitiateService service;

    /**
     * 添加审批应用流程发起人
     *
     * @param approveAppFlowInitiate
     */
    @RequestMapping(value = "save")
    public void save(ApproveAppFlowInitiate approveAppFlowInitiate) {
        // The object's fields are bound from request parameters with matching names and passed to
        // the service as bound.
        service.save(approveAppFlowInitiate);
    }

    /**
     * 修改流程发起人
     *
     * @param approveAppFlowInitiate
     */
    @RequestMapping(value = "update")
    public void update(ApproveAppFlowInitiate approveAppFlowInitiate) {
        // Update also passes the parameter-bound object unchanged; which record changes depends on
        // the fields it carries.
        service.update(approveAppFlowInitiate);
    }

    /**
     * 根据id查询发起人
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "get")
    @ResponseBody
    public ApproveAppFlowInitiate get(Long id) {
        // The id comes from the "id" request parameter; the service result is written as the
        // response body.
        return service.get(id);
    }

    /**
     * 查询所有流程发起人
     *
     * @return
     */
    @RequestMapping(value = "list")
    @ResponseBody
    public List<ApproveAppFlowInitiate> list() {
        // Returns every record the service lists, with no filter by company.
        return service.list();
    }

    /**
     * 根据id删除发起人
     *
     * @param id
     */
    @RequestMapping(value = "del")
    public void del(Long id) {
        // Deletes by the "id" request parameter, and the handler writes no response body.
        service.del(id);
    }

}
