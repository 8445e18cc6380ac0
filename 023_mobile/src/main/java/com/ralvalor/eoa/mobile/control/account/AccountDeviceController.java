/*
 * Handles a signed-in account's security devices (chips) under /api/{version}/: binding one with
 * its certificates, listing the bound ones, and unbinding one. Every endpoint reads the caller's
 * AccountTokenValue from the "token" request attribute. A missing attribute gives a
 * NullPointerException. Binding runs its checks in order: existing binding, same client type, the
 * per-account limit, the per-device limit, then the certificates. Only after all of them pass is
 * anything saved. Unbinding deletes the record first and then sends a device-manager push to the
 * account through push(), whose failure does not undo the deletion.
 */
package com.ralvalor.eoa.mobile.control.account;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.cert.bean.CertInfo;
import com.ralvalor.eoa.cert.bean.EmployeeBindDevice;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.bean.UnBindDevicePush;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.DeviceBindException;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.util.JsonUtil;
import com.ralvalor.eoa.util.secret.CertUtil;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/{version}/")
public class AccountDeviceController {

    /**
     * Message arguments are only built inside isDebugEnabled guards, so the JSON serialisation
     * costs nothing when debug is off.
     */
    private Logger LOG = LoggerFactory.getLogger(AccountDeviceController.class);

    /**
     * Holds the account-to-chip binding records that every endpoint reads or changes.
     */
    @Autowired
    private IEmployeeCertService employeeCertService;

    //管理平台默认业务id
    private static final String APP_ID = "-3";
    //默认标准应用版
    private static final Integer APP_TYPE = 0;
    //管理应用
    private static final String APP_SN = "";

    //认证方式操作者
    private static final Integer operator = 2;
    //设备绑定动作
    private static final  Integer bind = 1;

    /**
     * Bind action code placed in the unbind push payload; the bind constant holds 1 for the
     * opposite action.
     */
    private static final  Integer unbind = 0;

    /**
     * Sends the MessageRequest that push() assembles.
     */
    @Autowired
    protected PushProxyService pushProxyService;

    /**
     * Looked up in unbindDevice for business function 1 of the caller's company.
     */
    @Autowired
    private IBusinessFunctionsService businessFunctionsService;

    /**
     * 绑定设备
     *
     * @param request
     * @param accountBind
     */
    @RequestMapping(value = "bind/device", method = RequestMethod.POST)
    @ApiVersion(1)
    public void bindDevice(HttpServletRequest request, @RequestBody EmployeeBindDevice accountBind) {
        // begin stays 0 unless debug is on, and the elapsed time is logged only under the same
        // guard, so the 0 never reaches a log.
        Long begin = 0L;
        if (LOG.isDebugEnabled()) {
            LOG.debug("ENTER INTO bind/device......");
            begin = System.currentTimeMillis();
            LOG.debug("ENTER INTO bind/device......开始时间" + begin);
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        if (LOG.isDebugEnabled()) {
            LOG.debug("终端-{}-进行设备绑定请求参数:{}", JSON.toJSONString(request.getAttribute("token")), JSON.toJSONString(accountBind));
        }
        accountBind.check();
        // A binding for this account and chip already exists, so the else branch only logs and the
        // call returns without error.
        EmployeeCert employeeCertTmp = employeeCertService.query(atv.getId(), accountBind.getChipId());
        if (employeeCertTmp == null) {
            accountBind.setAccountId(atv.getId());
            accountBind.setCompanyId(atv.getCompanyId());
            // Bind type 1 marks a binding the account made itself.
            accountBind.setBindType(1);
            //查询用户是否已绑定该类型的设备
            int accountInClientTypeHasChips = employeeCertService.queryAccountBindDeviceCount(atv.getId(), Integer.parseInt(atv.getDeviceType()));
            if (accountInClientTypeHasChips > 0) {
                throw new DeviceBindException("account_need__bind_by_admin");
            }
            // 用户绑定设备 数
            int accountCount = employeeCertService.queryAccountBindDeviceCount(atv.getId(), null);
            if (LOG.isDebugEnabled()) {
                LOG.debug("设备绑定，用户绑定的设备个数：{} ---------", accountCount);
            }
            // The limit defaults to 10 when not configured. With 10 bindings, 10 >= 10 rejects the
            // request; with 9, it goes on.
            if (accountCount >= ConfigLoadSystem.getIntValue("EMPOLYEE_BIND_DEVICE_MAXNUM", 10)) {
                throw  new DeviceBindException( 403, "account_bind_device_limit", "账户绑定设备达到上限");
            }
            // 设备绑定用户数
            int deviceCount = employeeCertService.queryDeviceBindAccountCount(accountBind.getChipId());
            if (LOG.isDebugEnabled()) {
                LOG.debug("设备绑定，设备绑定用户个数：{} ---------", deviceCount);
            }
            if (deviceCount >= ConfigLoadSystem.getIntValue("DEVICE_BIND_EMPOLYEE_MAXNUM", 10)) {
                throw  new DeviceBindException(  403, "device_bind_account_limit", "设备绑定账户达到上限");
            }

            EmployeeCert employeeCert = new EmployeeCert();
            // Copies same-named properties from the request. The following setters then override
            // the client type and operator, and store the chip id in lower case.
            BeanUtils.copyProperties(accountBind, employeeCert);
            employeeCert.setClientType(Integer.parseInt(atv.getDeviceType()));
            employeeCert.setOperatorId(atv.getId());
            employeeCert.setOperatorName(atv.getName());
            employeeCert.setChipId(accountBind.getChipId().toLowerCase());

            // 校验证书信息是否合法
            try {
                // Any exception from checkCert, including a NullPointerException on a null list,
                // becomes a 403 cert_info_is_invalid. Because the save comes after this check,
                // rejected certificates are never stored.
                checkCert(accountBind.getCertInfo());
            } catch (Exception e) {
                LOG.error("校验证书信息出错：", e);
                throw  new DeviceBindException(  403, "cert_info_is_invalid","证书信息不合法，请联系管理员");
            }

            // 保存证书信息
            employeeCertService.saveByB64(employeeCert, accountBind.getCertInfo());
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("该账户:{}已经绑定芯片id:{}无需再次绑定!", atv.getLoginCode(), accountBind.getChipId());
            }
        }

        // Elapsed time is end minus begin; both are taken only while debug is enabled.
        if (LOG.isDebugEnabled()) {
            Long end = System.currentTimeMillis();
            LOG.debug("end bind/device......结束时间" + end);
            LOG.debug("bind/device......consuming time" + (end - begin));
        }
    }

    /**
     * Each entry must decode from Base64 into an X509Certificate. An empty list passes without any
     * checks.
     */
    private void checkCert(List<CertInfo> certInfos) {
        for (CertInfo certInfo : certInfos) {
            // A null result, meaning the entry could not be decoded, aborts the whole list with a
            // RuntimeException.
            X509Certificate clientCert = CertUtil.getCertFromB64(certInfo.getCert());

            if (clientCert == null) {
                throw new RuntimeException("设备证书不合法");
            }
            // Serial number, key algorithm and sign flag are read only for the debug log and do
            // not affect the outcome.
            String sn = CertUtil.getSn(clientCert);
            PublicKey pk = clientCert.getPublicKey();
            String caAlg = pk.getAlgorithm();
            boolean sign = CertUtil.isSignCert(clientCert);
            if (LOG.isDebugEnabled()) {
                LOG.debug("检验证书信息：SN:{},算法：{},是否为签名证书：{}", sn, caAlg, sign);
            }
        }
    }

    /**
     * 获取我的安全设备列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getMyCertList", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getMyCertList(HttpServletRequest request) {
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        Long employeeId = atv.getId();
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取我的安全设备列表请求参数:employeeId{},companyId{}", employeeId, atv.getCompanyId());
        }
        // Bindings are looked up by both employee id and company id from the token.
        List<EmployeeCert> list = employeeCertService.getEmployeeCertList(employeeId, atv.getCompanyId());
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> mapList = new ArrayList<>();
        // Copies seven fields per binding into a plain map. No bindings yields {"list": []}.
        for (EmployeeCert employeeCert : list) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", employeeCert.getId());
            map.put("deviceName", employeeCert.getDeviceName());
            map.put("clientType", employeeCert.getClientType());
            map.put("bindType", employeeCert.getBindType());
            map.put("deviceType", employeeCert.getDeviceType());
            map.put("chipId", employeeCert.getChipId());
            map.put("time", employeeCert.getTime());
            mapList.add(map);
        }
        result.put("list", mapList);
        if (LOG.isDebugEnabled()) {
            LOG.debug("返回结果:{}", JSON.toJSONString(result));
        }
        return result;
    }


    /**
     * 解绑设备
     *
     * @param request
     */
    @RequestMapping(value = "unbind/device", method = RequestMethod.POST)
    public void unbindDevice(HttpServletRequest request) {
        // chipId comes from a request parameter, not a JSON body.
        String chipId = request.getParameter("chipId");
        if (LOG.isDebugEnabled()) {
            LOG.debug("获取设备解绑请求参数:chipId{}", chipId);
        }
        // isEmpty rejects both null and "".
        if (StringUtils.isEmpty(chipId)) {
            throw new IllegalArgumentException("传递参数不合法");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        Long employeeId = atv.getId();
        // 解除账户与设备的绑定
        employeeCertService.deleteAccountAndDevice(employeeId, chipId);
        // A null result or a non-zero status skips the log; a status of 0 only writes a debug
        // line.
        BusinessFunctions checkChipStatus = businessFunctionsService.getBusinessFunc(1, atv.getCompanyId());
        if (checkChipStatus != null ) {
            if( checkChipStatus.getStatus().intValue() == 0){
                if( LOG.isDebugEnabled()){
                    LOG.debug("芯片验证未开启......................");
                }
            }
        }
        //通知其它设备
        Map<String,Object> extend = new HashMap<String,Object>();
        // Payload carries operator 2, action 0 and the chip id, wrapped in extend under type
        // "chip".
        UnBindDevicePush ubdp = new UnBindDevicePush();
        ubdp.setOperator(operator);
        ubdp.setBindAction(unbind);
        ubdp.setChipId(chipId);
        extend.put("type","chip");
        extend.put("message",ubdp);
        try {
            // The receiver is the caller's own employee id. Push errors are logged and swallowed,
            // so the request still completes normally.
            push(atv, employeeId + "", chipId, "设备解绑", extend);
        } catch (Exception e) {
            LOG.error("用户设备解绑出错：", e);
        }
    }

    /**
     * 发送推送消息.
     *
     * @param atv
     * @param receiverIds
     * @param chipId
     * @param content
     * @param extend
     */
    protected void push(AccountTokenValue atv, String receiverIds, String chipId, String content, Object extend) {
        // A null, empty or whitespace-only receiver list returns without sending anything.
        if (org.apache.commons.lang3.StringUtils.isBlank(receiverIds)) {
            LOG.warn("发送推送消息，接收人为空----------->>>>>>");
            return;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("发送推送消息，接收人ID:{}----------->>>>>>", JSON.toJSONString(receiverIds));
        }
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        // Sender app fields are the class constants (app id "-3", app type 0), marking the message
        // as coming from the management platform.
        pmr.setMessageType(MessageAccount.MiddlewareMessageType.device_manager.value);
        pmr.setAppId(APP_ID);
        pmr.setAppType(APP_TYPE);
        pmr.setSn(APP_SN);
        // String concatenation turns a null company id into the text "null" rather than failing;
        // the sender id and name below behave the same.
        pmr.setCompanyId(atv.getCompanyId() + "");
        pmr.setReceiverIds(receiverIds);
        pmr.setSenderId(atv.getId() + "");
        pmr.setSenderName(atv.getName() + "");
        pmr.setSenderTime(System.currentTimeMillis());

        pmr.setObjectId(chipId);
        pmr.setContent(content);
        // The chip id travels as the object id, and business type 9 is fixed for every device push
        // sent here.
        pmr.setPushBusinessType(9);
        pmr.setTime(System.currentTimeMillis());
        pmr.setExtend(extend);
        Map<String, Object> onclick = new HashMap<String, Object>();
        onclick.put("action", "");
        onclick.put("id", "");
        // The onclick action and id are always empty strings, serialised to JSON.
        pmr.setOnclick(JSON.toJSONString(onclick));
        MessageRequest messageRequest = new MessageRequest(pmr);
        if (LOG.isDebugEnabled()) {
            LOG.debug("准备发送推送消息内容为：{}", JsonUtil.toJsonString(messageRequest));
            LOG.debug("准备发送推送消息内容extJson：{}", JsonUtil.toJsonString(messageRequest.getExtJson()));
        }
        // A result of 1 counts as success only for the debug log. Any other value is not raised as
        // an error.
        Long result = pushProxyService.sendAccountMsg(messageRequest);
        if (LOG.isDebugEnabled()) {
            LOG.debug("设备绑定、解绑服务发送推送消息结束.............推送结果.{}---------", result == 1L ? "成功" : "失败");
        }
    }

}
