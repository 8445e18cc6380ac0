/*
 * Lets the signed-in account mark or unmark another employee as a general contact, and fetch its
 * list of such contacts. Both endpoints identify the caller by the AccountTokenValue stored in the
 * "token" request attribute. The update reads two string keys from the JSON body and checks that
 * the flag is "1" or "2". It loads the target employee and rejects a missing, deleted or departed
 * one, then passes the flag, the employee and the caller's account id to the contact service. The
 * list call asks the service with the account id and company id, and times the call only when
 * debug logging is on.
 */
package com.ralvalor.eoa.mobile.control.generalcontact;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.contacts.bean.GeneralContactResponse;
import com.ralvalor.eoa.contacts.service.IGeneralContactService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.exception.AccountLogoutException;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ApiVersion;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}")
public class GeneralContactController {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    @Autowired
    private EmployeeService employeeService;

    @Autowired
    private IGeneralContactService generalContactService;

    /**
     * 更新常用联系人或者取消常用联系人
     * @param request
     * @param body 用户传过来的json的key,value
     */
    @RequestMapping(value = "/updateGeneralContact", method = RequestMethod.POST)
    @ApiVersion(1)
    public void updateGeneralContact(HttpServletRequest request,@RequestBody Map<String,String> body){
        if(body == null){
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        String generalContactFlag = body.get("generalContactFlag");
        String generalContactId = body.get("generalContactId");
        // Spring's StringUtils.isEmpty treats null and "" alike, so a missing key and a blank
        // value fail the same way.
        if(StringUtils.isEmpty(generalContactFlag)){
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        if(StringUtils.isEmpty(generalContactId)){
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        if(LOG.isDebugEnabled()){
            LOG.debug("客户端请求参数generalContactFlag= "+generalContactFlag+"generalContactId "+generalContactId);
        }
        // 1标识 将此人设置为常用联系人，2表示 将此人设置为非常用联系人
        if(!"1".equals(generalContactFlag) && !"2".equals(generalContactFlag)){
            throw new IllegalArgumentException("客户端请求参数非法,generalContactFlag只能是1或2");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        //根据人员的id判断该用户是否离职或注销
        Employee employee = employeeService.getEmployee(Long.parseLong(generalContactId));
        // A non-numeric id never reaches this point. Long.parseLong above throws
        // NumberFormatException, which is itself an IllegalArgumentException.
        if(employee == null){
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        // A deleted or departed employee raises AccountLogoutException, unlike the
        // IllegalArgumentException used for malformed input. Deletion is tested first.
        if(employee.getDeleteFlag() == 1){
            throw new AccountLogoutException("该员工已注销");
        }else if(employee.getLeaveStatus() == 1){
            throw new AccountLogoutException("该员工已离职");
        }
        // The flag is passed on as the raw string "1" or "2", and the service applies it for the
        // caller's account id.
        generalContactService.updateGeneralContact(generalContactFlag,employee,atv.getId());
    }

    /**
     * 获取常用联系人列表
     * @param request
     */
    @RequestMapping(value = "/getGeneralContacts", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object getGeneralContacts(HttpServletRequest request){
        // begin stays 0 unless debug logging is on. It is read only inside debug blocks, so no
        // timing work happens otherwise.
        Long begin = 0L;
        if(LOG.isDebugEnabled()){
            LOG.debug("ENTER INTO getGeneralContacts......");
            begin = System.currentTimeMillis();
            LOG.debug("ENTER INTO getGeneralContacts......开始时间" + begin);
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        // Results are scoped by both the caller's account id and company id from the token.
        List<GeneralContactResponse> generalContacts = generalContactService.getGeneralContactsBySelfId(atv.getId(),atv.getCompanyId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("当前人的常用联系人列表{}", JSON.toJSONString(generalContacts));
        }

        if (LOG.isDebugEnabled()) {
            Long end = System.currentTimeMillis();
            LOG.debug("end getGeneralContacts......结束时间" + end);
            // The elapsed value is in milliseconds, taken from two System.currentTimeMillis
            // readings.
            LOG.debug("getGeneralContacts......consuming time" + (end - begin));
        }

        return generalContacts;
    }
}
