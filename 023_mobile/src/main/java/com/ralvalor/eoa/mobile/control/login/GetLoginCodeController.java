/*
 * Issues one-time codes and checks credentials for mobile clients, each using the
 * AccountTokenValue that must be in the "token" request attribute. getLoginCode builds an
 * EmployeeBean snapshot of the token's account, holding company name, departments and control
 * flag. It hands that snapshot's JSON to IAsService.getCode and returns the resulting code. sign
 * first checks the signature through the same service and, only on success, issues a code for
 * either the raw token or the same kind of snapshot. checkPwd decrypts a submitted password with
 * the token's login code and matches its salted MD5 digest against the stored account password.
 */
package com.ralvalor.eoa.mobile.control.login;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.as.client.IAsService;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.exception.PwdErrorException;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.bean.EmployeeBean;
import com.ralvalor.eoa.mobile.bean.request.CheckSignRequest;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.util.DigestUtil;
import com.ralvalor.eoa.util.PasswordDecrypt;

import java.util.ArrayList;
import java.util.HashMap;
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
@RequestMapping(value = "/api/{version}/")
public class GetLoginCodeController {

    private Logger LOG = LoggerFactory.getLogger(GetLoginCodeController.class);

    @Autowired
    private IAsService service;
    @Autowired
    private EmployeeAccountService employeeAccountService;

    @Autowired
    private IEmployeeControlService employeeControlService;

    @Autowired
    private CompanyService companyService;

    @RequestMapping(value = "/free/code")
    @ApiVersion(1)
    public Object getLoginCode(HttpServletRequest request) {
        Map<String, String> result = new HashMap<String, String>();
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        EmployeeAccount ea = employeeAccountService.getEmployeeAccount(atv.getId());
        if (ea == null) {
            throw new IllegalArgumentException("查询人员信息为Null");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询人员信息：{}......", JSON.toJSONString(ea));
        }


        EmployeeBean eb = new EmployeeBean();
        eb.setCompanyId(ea.getCompanyId());
        eb.setId(ea.getId());
        eb.setName(ea.getName());

        Company company = companyService.getById(ea.getCompanyId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取企业信息：{}.......", JSON.toJSONString(company));
        }
        eb.setCompanyName(company.getName());

        List<Contacts> contacts = ea.getDepartments();

        List<Map<String, Object>> depts = new ArrayList<Map<String, Object>>();
        // Each department becomes a map with keys "id" and "name"; for example, two Contacts
        // entries give two maps, and none gives an empty list.
        if (!contacts.isEmpty()) {
            for (Contacts con : contacts) {
                Map<String, Object> dept = new HashMap<String, Object>();
                dept.put("id", con.getDepartmentId());
                dept.put("name", con.getDeptName());
                depts.add(dept);
            }
        }
        eb.setDepts(depts);

        EmployeeControl control = employeeControlService.getByEmployeeId(atv.getId());
        if (LOG.isDebugEnabled()) {
            LOG.debug("[control]:{}--------", JSON.toJSONString(control));
        }
        // a control record counts unless it is marked deleted (deleteFlag 1)
        if (control == null || (control.getDeleteFlag() != null && control.getDeleteFlag() == 1)) {
            eb.setControl(false);
        } else {
            eb.setControl(true);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("REDIS 存放用户信息为：{}", JSON.toJSONString(eb));
        }

        // The code is obtained for the JSON of the bean, so anything set on eb above is what the
        // code later stands for.
        String code = service.getCode(JSON.toJSONString(eb));

        result.put("code", code);
        return result;
    }

    @RequestMapping(value = "/check/sign", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object sign(@RequestBody CheckSignRequest checkSign, HttpServletRequest request) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (LOG.isDebugEnabled()) {
            LOG.debug("验签,请求参数:{}", JSON.toJSONString(checkSign));
        }
        // The request validates its own fields before the service is contacted.
        checkSign.check();
        boolean check = false;
        try {
            check = service.checkSign(checkSign.getSignature(), checkSign.getNoncestr(), checkSign.getTimestamp(), checkSign.getCorpId());
        } catch (Exception e) {
            LOG.error("验签出错", e);
            // Any verification error is logged in full but reaches the client only as a generic
            // server error.
            throw new IllegalArgumentException("服务器内部异常");
        }
        if (check) {
            AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
            Object redisObject = null;
            // inner apps get the raw token, others a built employee bean
            if (checkSign.getInnerAppFlag() == 1) {
                redisObject = atv;
            } else {
                // This block repeats getLoginCode's snapshot building, so a change to the bean's
                // contents must be made in both places to keep codes consistent.
                EmployeeAccount ea = employeeAccountService.getEmployeeAccount(atv.getId());
                if (ea == null) {
                    throw new IllegalArgumentException("查询人员信息为Null");
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("查询人员信息：{}......", JSON.toJSONString(ea));
                }

                EmployeeBean eb = new EmployeeBean();
                eb.setCompanyId(ea.getCompanyId());
                eb.setId(ea.getId());
                eb.setName(ea.getName());

                Company company = companyService.getById(ea.getCompanyId());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("获取企业信息：{}.......", JSON.toJSONString(company));
                }
                eb.setCompanyName(company.getName());

                List<Contacts> contacts = ea.getDepartments();

                List<Map<String, Object>> depts = new ArrayList<Map<String, Object>>();
                if (!contacts.isEmpty()) {
                    for (Contacts con : contacts) {
                        Map<String, Object> dept = new HashMap<String, Object>();
                        dept.put("id", con.getDepartmentId());
                        dept.put("name", con.getDeptName());
                        depts.add(dept);
                    }
                }
                eb.setDepts(depts);

                EmployeeControl control = employeeControlService.getByEmployeeId(atv.getId());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("[control]:{}--------", JSON.toJSONString(control));
                }
                // Same rule as in getLoginCode: no record, or one with deleteFlag 1, means no
                // control.
                if (control == null || (control.getDeleteFlag() != null && control.getDeleteFlag() == 1)) {
                    eb.setControl(false);
                } else {
                    eb.setControl(true);
                }
                redisObject = eb;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("REDIS 存放用户信息为：{}", JSON.toJSONString(redisObject));
            }
            String code = service.getCode(JSON.toJSONString(redisObject));
            result.put("code", code);
        }
        result.put("check", check);
        if (LOG.isDebugEnabled()) {
            LOG.debug("验签 ,客户端返回：{}", result);
        }
        return result;
    }

    @RequestMapping(value = "checkPwd", method = RequestMethod.POST)
    public void checkPwd(HttpServletRequest request) {
        String password = request.getParameter("password");
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取验证登录密码请求参数:password{}", "******");
        }

        // The token's login code serves both as the decryption key and as the lookup key for the
        // account.
        String loginCode = atv.getLoginCode();
        // An empty password is rejected before decryption is attempted.
        if (StringUtils.isEmpty(password)) {
            throw new IllegalArgumentException("传递参数不合法");
        }

        try {
            password = PasswordDecrypt.decrypt(loginCode, password);
        } catch (IllegalArgumentException e) {
            LOG.error("解密出错：", e);
            // Decryption failures are logged and rethrown as a generic bad-request message without
            // the cause.
            throw new IllegalArgumentException("客户端请求参数非法");
        }
        EmployeeAccount ea = employeeAccountService.getEmployeeAccount(loginCode);

        // The decrypted plaintext is digested with the salt from config key
        // EMPLOYEE_ACCOUNT_MD5_SALT and compared with the stored value; a mismatch raises
        // PwdErrorException with code "pwd_check_error_exception".
        if (!ea.getPassword().equals(DigestUtil.MD5Digest(password,
                ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_MD5_SALT")))) {
            throw new PwdErrorException("pwd_check_error_exception", "密码不正确");
        }

    }
}
