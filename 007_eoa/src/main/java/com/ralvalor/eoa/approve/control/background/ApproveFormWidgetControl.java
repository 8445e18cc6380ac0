/*
 * Exposes save, update, get, list and del for ApproveFormWidget records under
 * /h5/background/approve/form/widget/, each one passed straight to IApproveFormWidgetService with
 * no checks of its own.
 */
package com.ralvalor.eoa.approve.control.background;

import com.ralvalor.eoa.approve.bean.ApproveFormWidget;
import com.ralvalor.eoa.approve.service.IApproveFormWidgetService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/h5/background/approve/form/widget/")
public class ApproveFormWidgetControl {
    @Autowired
    private IApproveFormWidgetService service;

    @RequestMapping(value = "save")
    public void save(ApproveFormWidget approveFormWidget){
        service.save(approveFormWidget);
    }

    @RequestMapping(value = "update")
    public void update(ApproveFormWidget approveFormWidget){
        service.update(approveFormWidget);
    }

    /**
     * get and list write the service result as the response body; a request without an id passes
     * null on to the service.
     */
    @RequestMapping(value = "get")
    @ResponseBody
    public ApproveFormWidget get(Long id){
        return service.get(id);
    }

    @RequestMapping(value = "list")
    @ResponseBody
    public List<ApproveFormWidget> list(){
        return service.list();
    }

    @RequestMapping(value = "del")
    public void del(Long id){
        service.del(id);
    }
}
