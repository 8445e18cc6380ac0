/*
 * Binds a chip device to an admin of the caller's company and removes such a binding. Both
 * handlers load the target admin by the id in the body and reject it when it is missing or belongs
 * to another company than the loginUser admin. Binding also refuses an admin with status 2 and a
 * chip that adminCertService.query already finds. Failures in saveCert are turned into error
 * responses.
 */
package com.ralvalor.eoa.admin.control.sysuser;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.BindDeviceBean;
import com.ralvalor.eoa.admin.service.IAdminCertService;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/admin/sysuser")
public class SysUserCertController {

    private Logger LOG = LoggerFactory.getLogger(SysUserCertController.class);

    @Autowired
    private IAdminCertService adminCertService;
    @Autowired
    private IAdminService service;

    /**
     * 设备绑定
     *
     * @return
     */
    @RequestMapping(value = "/bind/chip", method = RequestMethod.POST)
    public ResponseBean bind(@RequestBody BindDeviceBean bindDeviceBean, HttpServletRequest request) {

        if (LOG.isDebugEnabled()) {
            LOG.debug("---企业管理员设备绑定请求参数:{}", JSON.toJSONString(bindDeviceBean));
        }
        //判断管理员是否被禁用
        Admin target = service.get(Long.valueOf(bindDeviceBean.getId()));
        // The company comparison keeps one company's admins from binding devices to another
        // company's accounts.
        if (target == null || !Objects.equals(target.getCompanyId(), ((Admin) request.getAttribute("loginUser")).getCompanyId())) {
            return ResponseBean.createError("传入参数不合法");
        }
        // Status value 2 produces the disabled-admin error before any chip lookup is made.
        if (target.getStatus() == 2) {
            return ResponseBean.createError("该管理员已被禁用，无法绑定设备！");
        }
        //判断设备是否被其他人使用
        if (adminCertService.query(bindDeviceBean.getChipId()) == null) {
            //绑定设备
            try {
                // The whole bean, holding the admin id and the chip id, is handed to the service
                // to store the binding.
                adminCertService.saveCert(bindDeviceBean);
            }catch (RuntimeException re) {
                // A RuntimeException's own message is returned to the client, so service-side
                // validation text reaches the caller.
                LOG.error("绑卡出错：", re);
                return ResponseBean.createError(re.getMessage());
            } catch (Exception e) {
                // Any other exception falls back to a generic retry message. This catch must stay
                // after the RuntimeException one, because Exception is the broader type.
                LOG.error("绑卡出错：", e);
                //绑定设备失败
                return ResponseBean.createError("绑卡失败,稍后重试");
            }
            return ResponseBean.createSuccess("");
        } else {
            return ResponseBean.createError("该设备已被其他人员使用");
        }
    }

    /**
     * 设备解绑
     *
     * @return
     */
    @RequestMapping(value = "/unbind/chip", method = RequestMethod.POST)
    public ResponseBean unbind(@RequestBody BindDeviceBean bindDeviceBean, HttpServletRequest request) {
        Admin target = service.get(bindDeviceBean.getId());
        if (target == null || !Objects.equals(target.getCompanyId(), ((Admin) request.getAttribute("loginUser")).getCompanyId())) {
            return ResponseBean.createError("传入参数不合法");
        }
        // Both the admin id and the chip id are passed, so only that pairing is targeted. No check
        // is made that the chip was bound before.
        adminCertService.del(bindDeviceBean.getId(), bindDeviceBean.getChipId());
        return ResponseBean.createSuccess("");
    }

}
