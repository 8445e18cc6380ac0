/*
 * Plain Spring MVC endpoints under /approveAppFlowRecord/ pass flow records straight to
 * IApproveAppFlowRecordService for save, update, get, list and delete. Arguments bind from request
 * parameters, not a JSON body. Only get and list write their return value to the response body.
 */
package com.ralvalor.eoa.approve.control.background;

import com.ralvalor.eoa.approve.bean.ApproveAppFlowRecord;
import com.ralvalor.eoa.approve.service.IApproveAppFlowRecordService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/approveAppFlowRecord/")
public class ApproveAppFlowRecordControl {
    @Autowired
    private IApproveAppFlowRecordService service;

    @RequestMapping("save")
    public void save(ApproveAppFlowRecord approveAppFlowRecord){
        service.save(approveAppFlowRecord);
    }

    @RequestMapping("update")
    public void update(ApproveAppFlowRecord approveAppFlowRecord){
        service.update(approveAppFlowRecord);
    }

    @ResponseBody
    @RequestMapping("get")
    public ApproveAppFlowRecord get(Long id){
        return service.get(id);
    }

    @ResponseBody
    @RequestMapping("list")
    public List<ApproveAppFlowRecord> list(){
        return service.list();
    }

    @RequestMapping("del")
    public void del(Long id){
        service.del(id);
    }

}
