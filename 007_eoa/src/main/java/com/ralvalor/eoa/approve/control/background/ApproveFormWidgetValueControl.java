/*
 * Offers the same five pass-through operations for ApproveFormWidgetValue records, mapped at
 * /approveFormWidgetValue/, and hands each call unchanged to IApproveFormWidgetValueService.
 */
package com.ralvalor.eoa.approve.control.background;

import com.ralvalor.eoa.approve.bean.ApproveFormWidgetValue;
import com.ralvalor.eoa.approve.service.IApproveFormWidgetValueService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/approveFormWidgetValue/")
public class ApproveFormWidgetValueControl {
    @Autowired
    private IApproveFormWidgetValueService service;

    /**
     * Request fields are bound onto a new ApproveFormWidgetValue, which is handed to the service
     * as is; nothing is returned.
     */
    @RequestMapping(value = "save")
    public void save(ApproveFormWidgetValue approveFormWidgetValue){
        service.save(approveFormWidgetValue);
    }

    @RequestMapping(value = "update")
    public void update(ApproveFormWidgetValue approveFormWidgetValue){
        service.update(approveFormWidgetValue);
    }

    /**
     * get and list return the service result as the body directly, without the ResponseBean
     * wrapper used by the other controllers.
     */
    @RequestMapping(value = "get")
    @ResponseBody
    public ApproveFormWidgetValue get(Long id){
        return service.get(id);
    }

    @RequestMapping(value = "list")
    @ResponseBody
    public List<ApproveFormWidgetValue> list(){
        return service.list();
    }

    @RequestMapping(value = "del")
    public void del(Long id){
        service.del(id);
    }
}
