/*
 * Declares the remote contract the open module uses for single sign-on, messaging, menus and file
 * servers. Per its docs, getAccessToken exchanges an app id and secret for an access token, and
 * the parameters named accessToken or credential in getJsTicket, getUserInfo, getAccountInfo,
 * pushMsg, pushMsgForH5 and getAppMenus take that token, so getAccessToken comes first. The
 * earlier methods return typed result beans carrying a status code. The last group returns untyped
 * string-keyed maps, so callers must know the keys the implementation fills.
 */
package com.ralvalor.eoa.open.rpc;

import com.ralvalor.eoa.open.bean.AccountInfoResultBean;
import com.ralvalor.eoa.open.bean.AppMenuResultBean;
import com.ralvalor.eoa.open.bean.CompanyFileServerResultBean;
import com.ralvalor.eoa.open.bean.JsApiAuthResultBean;
import com.ralvalor.eoa.open.bean.MessageBean;
import com.ralvalor.eoa.open.bean.PushMsgResultBean;
import com.ralvalor.eoa.open.bean.TicketResultBean;
import com.ralvalor.eoa.open.bean.TokenResultBean;
import com.ralvalor.eoa.open.bean.UserInfoResultBean;

import java.util.List;
import java.util.Map;

/**
 * eoa单点登录接口
 */
public interface EoaAuthRpc {
    /**
     * 获取access_token的接口
     *
     * @param appId     app在eoa注册的唯一应用标识ID
     * @param appSecret 应用密钥
     */
    TokenResultBean getAccessToken(String appId, String appSecret);

    /**
     * 获取jsTicket的接口
     *
     * @param accessToken app access_token
     */
    TicketResultBean getJsTicket(String accessToken);

    /**
     * 获取用户信息的接口
     *
     * @param credential 身份凭证accessToken
     */
    UserInfoResultBean getUserInfo(String credential);

    /**
     * 获取公司鉴权用户ID和密钥的接口
     *
     * @param credential 身份凭证accessToken
     */
    AccountInfoResultBean getAccountInfo(String credential);


    /**
     * 对APP开放的消息推送接口
     */
    PushMsgResultBean pushMsg(List<MessageBean> messages, String accessToken);

    /**
     * 对app提供的JSApi授权参数获取
     */
    JsApiAuthResultBean jsApiAuthParams(String url);


    /**
     * 根据应用获取相应的菜单信息
     */
    AppMenuResultBean getAppMenus(Long appId, Long userId, String accessToken, Long authId, Integer authType);


    /**
     * 获取公司的文件服务器地址接口
     */
    CompanyFileServerResultBean getFileServerUrl(Long corpId);


    /**
     * 对APP开放的消息推送接口(H5)
     */
    PushMsgResultBean pushMsgForH5(List<MessageBean> messages, String accessToken);

    /**
     * Keyed only by userId; the tree's shape is carried in the returned map.
     */
    Map<String, Object> getDeptTree(Long userId);

    /**
     * pagesize is a primitive long and cannot be null, while pagenum is a boxed Integer that may
     * be null.
     */
    Map<String, Object> getDeptList(String deptId, Integer pagenum, long pagesize, Long userId);
    /**
     * Takes the same paging arguments in the same order as getDeptList.
     */
    Map<String, Object> getEmployeeList(String deptId, Integer pagenum, long pagesize, Long userId);

    /**
     * Keyed by userId, whereas getFileServerUrl takes a corpId and the trunk variants take a
     * companyId.
     */
    Map<String, Object> fileServerUrl(Long userId);

    /**
     * width and height are boxed and may be passed as null.
     */
    Map<String, Object> getFile(String id, Integer width, Integer height, Long userId);

    /**
     * Has the same signature as trunkFormFileServerUrl, so the compiler cannot catch a call to the
     * wrong one.
     */
    Map<String, Object> trunkFileServerUrl(Long companyId);

    Map<String, Object> trunkFormFileServerUrl(Long companyId);
}
