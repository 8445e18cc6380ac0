/*
 * Returns the list from IApproveWidgetService wrapped in a success ResponseBean at
 * /h5/background/approve/widget/list.
 */
package com.ralvalor.eoa.approve.control.background;

import com.ralvalor.eoa.approve.service.IApproveWidgetService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5/background/approve/widget/")
public class ApproveWidgetControl {
    @Autowired
    private IApproveWidgetService service;

    /**
     * The handler takes no parameters, so every caller gets the same service list, with no company
     * filter applied here.
     */
    @RequestMapping("list")
    public ResponseBean list(){
        return ResponseBean.createSuccess(service.list());
    }
}
