/*
 * Decides whether the client should offer one-to-one chat with a given employee, answering with a
 * map whose only key "flag" holds 1 or 0. The caller's company comes from the AccountTokenValue in
 * the "token" request attribute, and the target's company from the employee record. Business
 * function 3 must not have status 0 in either company. Then function 31 or function 32 must have
 * status 1 in both companies. A missing, deleted or departed target raises
 * IllegalArgumentException instead of returning 0.
 */
package com.ralvalor.eoa.mobile.control.conversation;

import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ApiVersion;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * IM功能点控制
 */
@RestController
@RequestMapping("/api/{version}/")
public class ConversationControl {

    private Logger LOG = LoggerFactory.getLogger(ConversationControl.class);

    @Autowired
    private IBusinessFunctionsService businessFunctionsService;

    @Autowired
    private EmployeeService employeeService;

    /**
     * 控制客户端是否显示用户对话时候的点对点聊天功能
     * 前提：双方单位的IM功能点和对应对话功能点都开通
     * 0：不会显示
     * 1：显示
     * @param employeeId 要聊天的人员id
     */
    @RequestMapping(value = "/message/isMessage", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object isMessage(HttpServletRequest request, Long employeeId){
        if(LOG.isDebugEnabled()){
            LOG.debug("当前人要聊天的人员employeeId="+employeeId);
        }
        // A null id is rejected before any lookup, so the client gets an exception and no flag.
        if(employeeId == null){
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        //0：不会显示 1：显示
        Map<String,Object> result = new HashMap<String,Object>();
        // The request must carry an AccountTokenValue under "token". Without it atv is null and
        // the next line throws NullPointerException.
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        Long currentCompanyId = atv.getCompanyId();
        //当前人账号的所在单位IM开关
        BusinessFunctions imBusinessFunc = businessFunctionsService.getBusinessFunc(3,currentCompanyId);
        // The caller's own company is checked first, so a disabled function stops the request
        // before the employee lookup. Only status 0 counts as off here, while the checks for 31
        // and 32 below need exactly 1.
        if(imBusinessFunc.getStatus() == 0){
            result.put("flag",0);
            return result;
        }

        Employee employee = employeeService.getEmployee(employeeId);
        if(employee == null){
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        // Deletion is tested before leave status, so an employee who is both deleted and departed
        // gets the deleted message.
        if(employee.getDeleteFlag() == 1){
            throw new IllegalArgumentException("聊天用户已注销");
        }else if(employee.getLeaveStatus() == 1){
            throw new IllegalArgumentException("聊天用户已离职");
        }
        Long companyId = employee.getCompanyId();
        // The target's company goes through the same function 3 test as the caller's.
        BusinessFunctions businessFunc = businessFunctionsService.getBusinessFunc(3,companyId);
        //聊天对象所在单位IM开关
        if(businessFunc.getStatus() == 0){ //功能未开通，不能聊天
            result.put("flag",0);
            return result;
        }
        //当前人所在单位功能点31是否启用
        BusinessFunctions imFunctionOne = businessFunctionsService.getBusinessFunc(31, currentCompanyId);
        //当前人所在单位功能点32是否启用
        BusinessFunctions imFunctionTwo = businessFunctionsService.getBusinessFunc(32, currentCompanyId);
        //聊天对象所在单位功能点31是否启用
        BusinessFunctions functionOne = businessFunctionsService.getBusinessFunc(31, companyId);
        //聊天对象所在单位功能点32是否启用
        BusinessFunctions functionTwo = businessFunctionsService.getBusinessFunc(32, companyId);
        //双方同一功能都开通才能聊天
        if((imFunctionOne.getStatus() == 1 && functionOne.getStatus() == 1)
                ||(imFunctionTwo.getStatus() == 1 && functionTwo.getStatus() == 1)){
            // Each function must be on in both companies. If the caller's company has 31=1 and
            // 32=0 and the target's has 31=0 and 32=1, neither pair matches and the flag stays 0.
            result.put("flag",1);
            return result;
        }
        // Reached when neither 31 nor 32 is on in both companies.
        result.put("flag",0);
        return result;
    }

}
