/*
 * Serves mobile REST endpoints under /api/{version}/ that let the signed-in employee change their
 * avatar, change their password, do both in one call, and read their own profile. Every handler
 * reads the caller's AccountTokenValue from the "token" request attribute, which must be set
 * before the handler runs. Password changes hash the old password with the configured salt and
 * compare it to the password held in the token. They then send a "password changed" push to each
 * registered device whose type differs from the caller's. The version 2 and combined endpoints
 * first decrypt client-encrypted passwords, keyed by login code. Avatar changes store a relative
 * "?fileid=...&perm=1" reference and delete the company's EMPLOYEE_SYNC_ cache entry.
 */
package com.ralvalor.eoa.mobile.control.account;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.exception.OldAndNewErrorException;
import com.ralvalor.eoa.exception.ResultIsNullException;
import com.ralvalor.eoa.hidden.service.IEmployeeHiddenService;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.bean.response.ContactsResponse;
import com.ralvalor.eoa.mobile.bean.response.EmployeeDetailResponse;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.pn.PnMessage;
import com.ralvalor.eoa.pn.PnNotifyBody;
import com.ralvalor.eoa.pn.PnRequest;
import com.ralvalor.eoa.util.ContactsCache;
import com.ralvalor.eoa.util.DigestUtil;
import com.ralvalor.eoa.util.PasswordDecrypt;
import com.ralvalor.eoa.util.PushUtil;
import com.ralvalor.eoa.util.RedisUtil;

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
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/")
public class AccountMobileController {

    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Injection is optional, so with no EmployeeAccountService bean this field stays null and
     * every handler that reaches it throws NullPointerException.
     */
    @Autowired(required = false)
    private EmployeeAccountService employeeServiceAccountService;

    @Autowired
    private ContactsCache contactsCache;

    @Autowired
    protected PushProxyService pushProxyService;

    @Autowired
    private CompanyService companyService;

    @Autowired
    private PushUtil pushUtil;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private IEmployeeHiddenService employeeHiddenService;

    /**
     * 修改头像
     *
     * @param avatarUrl id（图片对应的ID）
     * @param request
     * @return 响应
     */
    @RequestMapping(value = "employeeAvatar", method = RequestMethod.PUT)
    @ApiVersion(1)
    public Map<String, Object> employeeAvatar(String avatarUrl, String thumbnailUrl, HttpServletRequest request) {
        LOG.debug("终端传递参数avatarUrl={}, thumbnailUrl={}", avatarUrl, thumbnailUrl);
        if (StringUtils.isEmpty(avatarUrl)) {
            throw new IllegalArgumentException("客户端请求参数avatarUrl为空");
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        // The stored value is relative and is passed as both avatar and thumbnail; for example,
        // avatarUrl "abc" is stored as "?fileid=abc&perm=1".
        String avaUrl = "?fileid=" + avatarUrl + "&perm=1";
        // 更新头像
        employeeServiceAccountService.updateEmployeeAccountAvatar(atv.getId(), avaUrl, avaUrl);
        Map<String, Object> resultMap = new HashMap<>();
        // The regex "\\\\" matches one backslash, so "ab\c" becomes "abc". This cleaning applies
        // only to the returned URL, which is EOA_MOBILE_URL + "?perm=1&fileid=abc"; the stored
        // reference keeps the input as sent.
        String rawAvatarUrl = avatarUrl.replaceAll("\\\\", "");
        resultMap.put("avatarUrl", new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append("?perm=1&fileid=").append(rawAvatarUrl).toString());
        avatarUrl.replaceAll("\\\\", "");
        // The thumbnailUrl entry is built from the same rawAvatarUrl, so both response keys hold
        // the same URL.
        resultMap.put("thumbnailUrl", new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append("?perm=1&fileid=").append(rawAvatarUrl).toString());
        String key;
        // For company 7 the key is "EMPLOYEE_SYNC_7_". It is deleted only after the avatar update,
        // so the entry does not outlive the change.
        key = new StringBuilder().append("EMPLOYEE_SYNC_").append(atv.getCompanyId()).append("_").toString();
        contactsCache.del(key);


        return resultMap;
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param request
     */
    @RequestMapping(value = "employeePassword", method = RequestMethod.PUT)
    @ApiVersion(1)
    public void employeePassword(String oldPassword, String newPassword, HttpServletRequest request) {

        if (StringUtils.isEmpty(oldPassword)) {
            throw new IllegalArgumentException("客户端请求参数oldPassword为空");
        }

        if (StringUtils.isEmpty(newPassword)) {
            throw new IllegalArgumentException("客户端请求参数newPassword为空");
        }

        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");

        // The client sends a plain old password here, which is hashed with the
        // EMPLOYEE_ACCOUNT_MD5_SALT setting and must equal the token's stored password. Otherwise
        // OldAndNewErrorException is thrown and nothing is changed.
        if (!atv.getPassword().equals(DigestUtil.MD5Digest(oldPassword, ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_MD5_SALT")))) {
            throw new OldAndNewErrorException("密码错误");
        }
        LOG.info("开始修改账户密码......");
        employeeServiceAccountService.updateEmployeeAccountPassword(atv.getId(), newPassword, 0);

        LOG.info("修改账户密码:{}", request);

        // The account is reloaded by login code after the update to read its current push
        // registrations.
        EmployeeAccount employeeAccount = employeeServiceAccountService.getEmployeeAccount(atv.getLoginCode());

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String pushIdObj = employeeAccount.getPushId();
        // pushId holds a JSON array of objects with "type" and "pushId". With
        // [{"type":"ios","pushId":"p1"},{"type":"android","pushId":"p2"}] and caller device type
        // "ios", the list ends up holding only the p2 entry. A null or empty result sends no
        // pushes.
        List<Map> maps = JSON.parseArray(pushIdObj, Map.class);
        //通知当前设备类型以外的其他设备
        if (maps != null && !maps.isEmpty()) {
            // After remove(i), the next element shifts into slot i, so i-- makes the loop test
            // that slot again; without it, an entry following a removed one would be skipped.
            for (int i = 0; i < maps.size(); i++) {
                if (maps.get(i).get("type").equals(atv.getDeviceType())) {
                    maps.remove(i);
                    i--;
                } else {
                    list.add(maps.get(i));
                }
            }
        }

        for (Map<String, Object> map : list) {
            // Each remaining entry gets its own push() call, one device id at a time.
            push(String.valueOf(map.get("pushId")));
        }
    }

    /**
     * 修改密码
     *
     * @param body 请求包体
     *             {oldPassword: "旧密码（加密后）",
     *             newPassword: "新密码（加密后）"}
     * @param request
     */
    @RequestMapping(value = "employeePassword", method = RequestMethod.PUT)
    @ApiVersion(2)
    public void employeePasswordV2(@RequestBody Map<String, String> body, HttpServletRequest request) {
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");

        // The body is checked before its fields are read, so a missing body fails with
        // IllegalArgumentException rather than NullPointerException.
        if (body == null) {
            throw new IllegalArgumentException("客户端请求参数为空");
        }

        String oldPassword = body.get("oldPassword");
        String newPassword = body.get("newPassword");

        if (StringUtils.isEmpty(oldPassword)) {
            throw new IllegalArgumentException("客户端请求参数oldPassword为空");
        }

        if (StringUtils.isEmpty(newPassword)) {
            throw new IllegalArgumentException("客户端请求参数newPassword为空");
        }

        try {
            // Both values are decrypted with the login code as key. A decryption
            // IllegalArgumentException is logged with its cause and rethrown with only a generic
            // message.
            oldPassword = PasswordDecrypt.decrypt(atv.getLoginCode(), oldPassword);
            newPassword = PasswordDecrypt.decrypt(atv.getLoginCode(), newPassword);
        } catch (IllegalArgumentException e) {
            LOG.error("解密出错：", e);
            throw new IllegalArgumentException("客户端请求参数非法");
        }

        // Delegating with the decrypted plaintext reuses the version 1 verification, update and
        // push steps unchanged.
        employeePassword(oldPassword, newPassword, request);
    }

    /**
     * 获取员工详情
     *
     * @param request
     * @return 响应
     */
    @RequestMapping(value = "employeeDetail", method = RequestMethod.GET)
    @ApiVersion(1)
    public EmployeeDetailResponse employeeDetail(HttpServletRequest request) {
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");

        // This lookup is by account id, while the password paths reload the account by login code.
        EmployeeAccount eaBean = employeeServiceAccountService.getEmployeeAccount(atv.getId());
        if (eaBean == null) {
            throw new ResultIsNullException("查询详情结果为空");
        }
        // The company name is set on the bean before copyProperties so that it is carried into the
        // response.
        Company company = companyService.getById(atv.getCompanyId());
        eaBean.setCompanyName(company.getName());

        List<Contacts> departments = eaBean.getDepartments();
        List<ContactsResponse> responses = new ArrayList<ContactsResponse>();
        for (Contacts contacts : departments) {
            ContactsResponse cr = new ContactsResponse();
            cr.setDepartmentId(contacts.getDepartmentId());
            cr.setDepartmentName(contacts.getDeptName());
            cr.setId(contacts.getId());
            // Only leaderFlag 1 is mapped, to 4; for any other value, the response's leaderFlag is
            // left at whatever ContactsResponse holds by default.
            if (contacts.getLeaderFlag() == 1) {
                cr.setLeaderFlag(4);
            }
            cr.setSort(contacts.getSort());
            cr.setCompanyId(contacts.getCompanyId());
            responses.add(cr);
        }
        EmployeeDetailResponse resp = new EmployeeDetailResponse();
        // Spring copies same-named readable/writable properties, which can include the raw
        // departments list. setDepartments must come after this copy so the converted list
        // replaces it.
        BeanUtils.copyProperties(eaBean, resp);
        // Only a true result sets hidden to 1; otherwise the response keeps the value copied from
        // the bean or its default.
        boolean hidden = employeeHiddenService.getEmployeeByIdAndCompanyId(eaBean.getEmployeeId(), eaBean.getCompanyId());
        if (hidden) {
            resp.setHidden(1);
        }
        resp.setDepartments(responses);
        return resp;
    }

    /**
     * Builds a fixed "password changed" account-module notification in which only the target
     * pushId varies per call.
     */
    protected void push(String pushId) {
        //推送消息
        PnRequest pnRequest = new PnRequest();
        pnRequest.setNotify_origin(1);
        pnRequest.setTime(System.currentTimeMillis());
        pnRequest.setOrigin_desc("用户业务");
        pnRequest.setNotify_order("");

        PnNotifyBody notify_body = new PnNotifyBody();
        notify_body.setNotify_type(1);
        notify_body.setType_desc("业务推拉(服务器有直接的交互)");
        notify_body.setModule_code(1000);
        notify_body.setModule_desc("账户模块");

        pnRequest.setNotify_body(notify_body);
        PnMessage pnMessage = new PnMessage();
        pnMessage.setOpt_code("1002");
        pnMessage.setOpt_desc("密码被修改");
        pnMessage.setContent("密码被修改");
        notify_body.setMessage(pnMessage);
        LOG.debug("发送推送消息为:{}", pnRequest.toString());
        // The payload sent is PnRequest.toString(), so its wire format is whatever that method
        // produces, addressed to a one-element id array.
        pushUtil.sendMsg(pnRequest.toString(), new String[]{pushId});
    }

    /**
     * 修改密码和头像
     *
     * @param body 请求包体
     *             {oldPassword: "旧密码（加密后）",
     *             newPassword: "新密码（加密后）",
     *             avatarUrl: "头像地址"}
     * @param request
     */
    @RequestMapping(value = "employeePasswordAndAvatar", method = RequestMethod.POST)
    @ApiVersion(1)
    public Map<String, Object> employeePasswordAndAvatar(@RequestBody Map<String, String> body, HttpServletRequest request) {
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");

        if (body == null) {
            throw new IllegalArgumentException("客户端请求参数为空");
        }

        // Without an avatarUrl, the request is handled as a password-only version 2 change and the
        // method returns null, so no avatar URLs are sent back.
        String avatarUrl = body.get("avatarUrl");
        if (StringUtils.isEmpty(avatarUrl)) {
            employeePasswordV2(body, request);
            return null;
        }

        String oldPassword = body.get("oldPassword");
        String newPassword = body.get("newPassword");

        if (StringUtils.isEmpty(oldPassword)) {
            throw new IllegalArgumentException("客户端请求参数oldPassword为空");
        }

        if (StringUtils.isEmpty(newPassword)) {
            throw new IllegalArgumentException("客户端请求参数newPassword为空");
        }

        try {
            oldPassword = PasswordDecrypt.decrypt(atv.getLoginCode(), oldPassword);
            newPassword = PasswordDecrypt.decrypt(atv.getLoginCode(), newPassword);
        } catch (IllegalArgumentException e) {
            LOG.error("解密出错：", e);
            throw new IllegalArgumentException("客户端请求参数非法");
        }

        // The password is verified before any update, so a wrong old password changes neither the
        // password nor the avatar.
        if (!atv.getPassword().equals(DigestUtil.MD5Digest(oldPassword, ConfigLoadSystem.getStringValue("EMPLOYEE_ACCOUNT_MD5_SALT")))) {
            throw new OldAndNewErrorException("密码错误");
        }


        String avaUrl = "?fileid=" + avatarUrl + "&perm=1";

        LOG.info("开始修改账户密码和头像信息......");
        // A single service call stores the new password and both avatar references together, with
        // the same 0 argument as the password-only path.
        employeeServiceAccountService.employeePasswordAndAvatar(atv.getId(), newPassword, 0, avaUrl, avaUrl);

        LOG.info("修改账户密码:{}", request);

        // From here on, push targeting follows employeePassword: each registered device with a
        // different type than the caller's receives one notification.
        EmployeeAccount employeeAccount = employeeServiceAccountService.getEmployeeAccount(atv.getLoginCode());

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String pushIdObj = employeeAccount.getPushId();
        List<Map> maps = JSON.parseArray(pushIdObj, Map.class);
        //通知当前设备类型以外的其他设备
        if (maps != null && !maps.isEmpty()) {
            for (int i = 0; i < maps.size(); i++) {
                if (maps.get(i).get("type").equals(atv.getDeviceType())) {
                    maps.remove(i);
                    i--;
                } else {
                    list.add(maps.get(i));
                }
            }
        }

        for (Map<String, Object> map : list) {
            push(String.valueOf(map.get("pushId")));
        }

        Map<String, Object> resultMap = new HashMap<>();
        // The response is built as in employeeAvatar: backslashes are stripped and both keys get
        // the same EOA_MOBILE_URL-based address.
        String rawAvatarUrl = avatarUrl.replaceAll("\\\\", "");
        resultMap.put("avatarUrl", new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append("?perm=1&fileid=").append(rawAvatarUrl).toString());
        avatarUrl.replaceAll("\\\\", "");
        resultMap.put("thumbnailUrl", new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append("?perm=1&fileid=").append(rawAvatarUrl).toString());
        String key;
        // The company's sync cache entry is deleted last, after both updates and the pushes have
        // completed.
        key = new StringBuilder().append("EMPLOYEE_SYNC_").append(atv.getCompanyId()).append("_").toString();
        contactsCache.del(key);

        return resultMap;
    }

}
