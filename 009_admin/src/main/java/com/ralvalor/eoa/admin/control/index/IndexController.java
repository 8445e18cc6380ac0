/*
 * Serves the admin console's home-page endpoints for the logged-in admin: a password change and
 * the menu list. Both handlers read the current Admin from the "loginUser" request attribute. They
 * use its id, and for menus also its company id, rather than any id sent by the client. Passwords
 * reach IAdminService only as salted MD5 digests built with the "MD5.SALT" setting.
 */
package com.ralvalor.eoa.admin.control.index;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.admin.bean.Menu;
import com.ralvalor.eoa.admin.bean.PasswordBean;
import com.ralvalor.eoa.admin.service.IAdminService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.DigestUtil;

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

/**
 * 后台首页管理
 */
@RestController
@RequestMapping("/admin/index")
public class IndexController {

    private Logger LOG = LoggerFactory.getLogger(IndexController.class);

    @Autowired
    private IAdminService service;

    /**
     * 修改密码
     */
    @RequestMapping(value="/changePwd" ,method = RequestMethod.POST)
    public ResponseBean changePwd(
            @RequestBody PasswordBean passwordBean, HttpServletRequest request) {
        Admin loginAdmin = (Admin) request.getAttribute("loginUser");
        if (StringUtils.isEmpty(passwordBean.getOldPwd()) || StringUtils.isEmpty(passwordBean.getNewPwd())) {
            return ResponseBean.createError("传入参数不合法");
        }
        // 验证新密码：长度应该为4-18位
        if (passwordBean.getNewPwd().length()<4 || passwordBean.getNewPwd().length()>18){
            // The bounds are inclusive: a 3-character password is rejected, 4 through 18
            // characters pass, and 19 is rejected.
            return ResponseBean.createError("新密码长度限制是4-18位数字、字母、下划线");
        }
        // The old password is digested with the same salt as the new one, so the service compares
        // digests; the update on the next step runs only after this check passes.
        if(!service.isPwdEquals(loginAdmin.getId(), DigestUtil.MD5Digest(passwordBean.getOldPwd(), ConfigLoadSystem.getStringValue("MD5.SALT")))){
            return ResponseBean.createError("旧密码不正确，请确认");
        }
        service.changePwd(loginAdmin.getId(), DigestUtil.MD5Digest(passwordBean.getNewPwd(), ConfigLoadSystem.getStringValue("MD5.SALT")));
        return ResponseBean.createSuccess("");
    }

    /**
     * 基于用户的菜单列表
     * @return 后台菜单列表集合内容
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseBean menuList(HttpServletRequest request) {
        Admin loginAdmin = (Admin)request.getAttribute("loginUser");
        List<Menu> menuList = service.queryMenuByAdminId(loginAdmin.getId(),loginAdmin.getCompanyId());
        Map<String, Object> map = new HashMap<String, Object>();
        // Serialization runs only when debug is on, and DisableCircularReferenceDetect makes
        // fastjson print repeated Menu references in full instead of $ref markers.
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询菜单信息-----------------------------");
            LOG.debug("查询菜单信息：{}",
                    JSON.toJSONString(menuList, SerializerFeature.DisableCircularReferenceDetect));
        }
        // The list goes under the "menu" key, so the response data is an object like
        // {"menu":[...]} rather than a bare array.
        map.put("menu", menuList);
        return ResponseBean.createSuccess(map);
    }

}
