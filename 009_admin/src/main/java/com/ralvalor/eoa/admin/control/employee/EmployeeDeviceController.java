/*
 * Binds chips to employee accounts and removes such bindings, on behalf of the admin stored in the
 * loginUser request attribute. Both handlers first confirm through ownAccount that the account
 * belongs to the admin's company, then change the binding through IEmployeeCertService. After that
 * they notify the employee with a device-manager push built in push and sent through
 * PushProxyService. A failed push is only logged, so the binding change stands and the reply is
 * still success.
 */
package com.ralvalor.eoa.admin.control.employee;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.cert.bean.EmployeeBindDevice;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.bean.UnBindDevicePush;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/employee/")
public class EmployeeDeviceController {

    private Logger LOG = LoggerFactory
            .getLogger(EmployeeDeviceController.class);

    @Autowired
    private IEmployeeCertService employeeCertService;

    /**
     * These fixed app fields are copied into every push message built by push.
     */
    private static final String APP_ID = "-3";
    private static final Integer APP_TYPE = 0;
    private static final String APP_SN = "";

    /**
     * operator is sent in every push payload, and bind and unbind are the bindAction values that
     * tell the receiver which change happened.
     */
    private static final Integer operator = 2;
    private static final Integer bind = 1;
    private static final Integer unbind = 0;

    @Autowired
    protected PushProxyService pushProxyService;

    @Autowired
    private IBusinessFunctionsService businessFunctionsService;

    @Autowired
    private EmployeeAccountService employeeAccountService;

    /**
     * 绑定芯片
     */
    @RequestMapping(value = "bind/chip", method = RequestMethod.POST)
    public ResponseBean bind(@RequestBody EmployeeBindDevice accountBind, HttpServletRequest request) {
        // Order matters: ownership, the duplicate binding, the per-account and per-device limits
        // and the save are each checked in turn, and only a successful save is followed by a push.
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (accountBind == null) {
            return ResponseBean.createError("账户与设备绑定请求参数不合法");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("管理员-{}-进行设备绑定请求参数:{}", admin.getName(), JSON.toJSONString(accountBind));
        }
        if (!ownAccount(admin, accountBind.getAccountId())) {
            return ResponseBean.createError("账户人员信息不合法");
        }
        // 该人员未绑定该设备
        if (null == employeeCertService.query(accountBind.getAccountId(), accountBind.getChipId())) {
            accountBind.setAccountId(accountBind.getAccountId());
            accountBind.setCompanyId(admin.getCompanyId());
            // The company id and bind type are set here rather than taken from the request, and
            // check() runs on the completed bean; accountId is tested again afterwards.
            accountBind.setBindType(0);
            accountBind.check();
            if (accountBind.getAccountId() == null) {
                return ResponseBean.createError("账户人员信息不合法");
            }
            int accountCount = employeeCertService.queryAccountBindDeviceCount(accountBind.getAccountId());
            if (LOG.isDebugEnabled()) {
                LOG.debug("设备绑定，用户绑定的设备个数：{} ---------", accountCount);
            }
            // Both limits come from ConfigLoadSystem with a default of 10. For example, an account
            // that already has 10 chips is refused because 10 >= 10, while 9 chips still allow the
            // binding.
            if (accountCount >= ConfigLoadSystem.getIntValue("EMPOLYEE_BIND_DEVICE_MAXNUM", 10)) {
                LOG.error("账户绑定设备达到上限");
                return ResponseBean.createError("账户绑定设备达到上限");
            }
            int deviceCount = employeeCertService.queryDeviceBindAccountCount(accountBind.getChipId());
            if (LOG.isDebugEnabled()) {
                LOG.debug("设备绑定，设备绑定用户个数：{}---------", deviceCount);
            }
            if (deviceCount >= ConfigLoadSystem.getIntValue("DEVICE_BIND_EMPOLYEE_MAXNUM", 10)) {
                LOG.error("设备绑定账户达到上限");
                return ResponseBean.createError("设备绑定账户达到上限");
            }
            EmployeeCert employeeCert = new EmployeeCert();
            // Fields with matching names are copied from the request bean into the new certificate
            // record; the operator is the admin, not the employee.
            BeanUtils.copyProperties(accountBind, employeeCert);
            // 添加操作者
            employeeCert.setOperatorId(admin.getId());
            try {

                // The message of a RuntimeException is returned to the client as is, while any
                // other exception gets a fixed retry message; in both cases no push is sent.
                employeeCertService.saveByDer(employeeCert, accountBind.getCertInfo());
            } catch (RuntimeException e) {
                LOG.error("绑卡出错：", e);
                return ResponseBean.createError(e.getMessage());
            } catch (Exception e) {
                LOG.error("绑卡出错：", e);
                return ResponseBean.createError("绑卡失败,稍后重试");
            }
            // 推送给用户
            Map<String, Object> extend = new HashMap<String, Object>();
            UnBindDevicePush ubdp = new UnBindDevicePush();
            ubdp.setOperator(operator);
            ubdp.setBindAction(bind);
            ubdp.setChipId(accountBind.getChipId());
            extend.put("type", "chip");
            extend.put("message", ubdp);
            try {
                // The account id is turned into text as the receiver list; an exception during the
                // push is caught so the already saved binding still gets a success reply.
                push(admin, accountBind.getAccountId() + "", accountBind.getChipId(), "设备绑定", extend);
            } catch (Exception e) {
                LOG.error("用户设备解绑出错：", e);
            }
            return ResponseBean.createSuccess("");
        }
        return ResponseBean.createError("该人员已绑定过该设备");
    }

    /**
     * 删除绑定信息
     */
    @RequestMapping(value = "unbind/chip", method = RequestMethod.POST)
    public ResponseBean unbind(@RequestBody EmployeeBindDevice accountBind, HttpServletRequest request) {
        // Unbinding needs a non-null account id and a non-blank chip id, plus ownership, before
        // anything is deleted.
        Admin admin = (Admin) request.getAttribute("loginUser");
        if (LOG.isDebugEnabled()) {
            LOG.debug("管理员-{}-进行设备解绑请求参数:{}", admin.getName(), "账户id: " + accountBind.getAccountId() + " 设备id: " + accountBind.getChipId());
        }
        if (accountBind.getAccountId() == null
                || StringUtils.isBlank(accountBind.getChipId())) {
            return ResponseBean.createError("账户与设备解绑请求参数不合法");
        }
        if (!ownAccount(admin, accountBind.getAccountId())) {
            return ResponseBean.createError("账户人员信息不合法");
        }
        // The binding is deleted before the function check below, so a disabled function only
        // skips the notification and does not block the removal.
        employeeCertService.deleteAccountAndDevice(accountBind.getAccountId(), accountBind.getChipId());
        // 检测芯片验证是否开启
        BusinessFunctions checkChipStatus = businessFunctionsService.getBusinessFunc(1, admin.getCompanyId());
        // Only an existing record with status 0 skips the push; when no record is found, the push
        // is still sent.
        if (checkChipStatus != null &&
                checkChipStatus.getStatus() == 0) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("芯片验证未开启......................");
            }
            return ResponseBean.createSuccess("");
        }
        Map<String, Object> extend = new HashMap<String, Object>();
        UnBindDevicePush ubdp = new UnBindDevicePush();
        ubdp.setOperator(operator);
        ubdp.setBindAction(unbind);
        ubdp.setChipId(accountBind.getChipId());
        extend.put("type", "chip");
        extend.put("message", ubdp);
        try {
            push(admin, accountBind.getAccountId() + "", accountBind.getChipId(), "设备解绑", extend);
        } catch (Exception e) {
            LOG.error("用户设备解绑出错：", e);
        }
        return ResponseBean.createSuccess("");
    }

    /**
     * Returns without sending when receiverIds is blank. Otherwise it fills a device-manager
     * PushMessageRequest with the admin's company, id and name as sender, the chip id as object,
     * the given content and extend, and the current time in both time fields, then sends it
     * through pushProxyService.
     */
    protected void push(Admin admin, String receiverIds, String chipId, String content, Object extend) {

        if (StringUtils.isBlank(receiverIds)) {
            LOG.warn("发送推送消息，接收人为空----------->>>>>>");
            return;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("发送推送消息，接收人ID:{}----------->>>>>>", JSON.toJSONString(receiverIds));
        }

        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        pmr.setMessageType(MessageAccount.MiddlewareMessageType.device_manager.value);

        pmr.setAppId(APP_ID);
        pmr.setAppType(APP_TYPE);
        pmr.setSn(APP_SN);
        //发送人所在公司
        pmr.setCompanyId(admin.getCompanyId() + "");

        //接收人
        pmr.setReceiverIds(receiverIds);

        //发送人
        pmr.setSenderId(admin.getId() + "");
        pmr.setSenderName(admin.getName() + "");

        //发送时间
        pmr.setSenderTime(System.currentTimeMillis());

        //芯片ID
        pmr.setObjectId(chipId);

        pmr.setContent(content);

        pmr.setPushBusinessType(9);
        //置该字段为当前时间
        pmr.setTime(System.currentTimeMillis());
        pmr.setExtend(extend);

        //点击事件置空
        Map<String, Object> onclick = new HashMap<String, Object>();
        onclick.put("action", "");
        onclick.put("id", "");
        pmr.setOnclick(JSON.toJSONString(onclick));

        MessageRequest messageRequest = new MessageRequest(pmr);
        if (LOG.isDebugEnabled()) {
            LOG.debug("准备发送推送消息内容为：{}", JsonUtil.toJsonString(messageRequest));
            LOG.debug("准备发送推送消息内容extJson：{}", JsonUtil.toJsonString(messageRequest.getExtJson()));
        }
        // A result of 1 is logged as success and any other value as failure; the result only
        // reaches the debug log and is not returned to the caller.
        Long result = pushProxyService.sendAccountMsg(messageRequest);
        if (LOG.isDebugEnabled()) {
            LOG.debug("设备绑定、解绑服务发送推送消息结束............." + "推送结果.{}---------",
                    (result == 1) ? "成功"
                            : "失败");
        }
    }

    /**
     * The account is the admin's company's, not another company's and not a missing one.
     */
    private boolean ownAccount(Admin admin, Long accountId) {
        // A null account id gives false without a lookup, and so does an account that is not
        // found; otherwise the account's company id must equal the admin's, compared null-safely
        // with Objects.equals.
        EmployeeAccount account = accountId == null ? null : employeeAccountService.getEmployeeAccount(accountId);
        return account != null && Objects.equals(account.getCompanyId(), admin.getCompanyId());
    }
}
