/*
 * Lets a user store a background picture for their moments and lets any caller read one user's
 * stored picture back as a full link. save builds a relative query string from the client's
 * "background" value and ties it to the account taken from the request token. get loads that
 * stored path by user id and puts the configured H5_MOBILE_URL in front of it. Both reject a null
 * body or a missing key with IllegalArgumentException.
 */
package com.ralvalor.eoa.business.control.moments;

import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.MomentsTopicBagckgroudPicgure;
import com.ralvalor.eoa.business.bean.moments.MomentsConstants;
import com.ralvalor.eoa.business.service.IMmomentsTopicBagckgroudPicgureService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/moments/")
public class MomentsTopicBagckgroudPicgureControl {
    @Autowired
    private IMmomentsTopicBagckgroudPicgureService service;

    @RequestMapping("momentsBackground")
    public void save(@RequestBody Map<String, String> request, HttpServletRequest servletRequest) {
        MomentsTopicBagckgroudPicgure mtbp = new MomentsTopicBagckgroudPicgure();
        if (request == null || request.get("background") == null) {
                throw new IllegalArgumentException("请求参数非法");
        }
        // The "*-*" placeholder in the template is replaced by the client value, so background
        // "abc" is stored as "?fileid=abc&perm=0"; only this relative form is saved.
        mtbp.setPicturePath("?fileid=*-*&perm=0".replace("*-*", request.get("background")));
        // The owning account comes from the request token, not from the body.
        AccountTokenValue atv = MomentsConstants.geTokenValue(servletRequest);
        mtbp.setAccountId(atv.getId());
        service.save(mtbp);
    }

    @RequestMapping("getMomentsExt")
    public Object get(@RequestBody Map<String, Long> request) {
        Map<String, Object> response = new HashMap<>();
        if (request == null || request.get("queryId") == null) {
            throw new IllegalArgumentException("请求参数非法");
        }
        Long userId = request.get("queryId");
        // The stored path is relative, so it is joined to the H5_MOBILE_URL config value to form
        // the returned link.
        MomentsTopicBagckgroudPicgure mtbp = service.getByUserId(userId);
        //对象上传文件前缀
        response.put("background", ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + mtbp.getPicturePath());

        response.put("userId", userId);
        return response;
    }
}
