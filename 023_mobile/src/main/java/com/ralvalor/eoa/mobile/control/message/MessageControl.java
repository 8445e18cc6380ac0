/*
 * Serves the mobile message-center endpoints: listing a user's messages and changing their read
 * state. Both handlers take the caller's account from the "token" request attribute and validate
 * the request body with check() before calling the message-center RPC service. The listing handler
 * also loads the company's app menus and approval apps. It uses them to overwrite each returned
 * message's icon, small icon and, for menu apps, name, prefixing icon paths with the configured
 * EOA_MOBILE_URL. The read-state handler converts the body's message IDs to longs and passes them
 * with the read type to the RPC update.
 */
package com.ralvalor.eoa.mobile.control.message;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.service.IApproveAppService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.messagecenter.bean.MessageBean;
import com.ralvalor.eoa.messagecenter.bean.MessageResponse;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.bean.request.MsgCenterRequest;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.rpc.service.IMessageCenterRpcService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/")
public class MessageControl {

    private Logger LOG = LoggerFactory.getLogger(MessageControl.class);

    @Autowired
    private IMessageCenterRpcService messageService;

    @Autowired
    private IAppMenuService menuService;

    @Autowired
    private IApproveAppService approveAppService;

    /**
     * <p>查询消息中心</p>
     *
     * @param message
     * @return 消息中心数据
     */
    @RequestMapping(value = "/msg/list", method = RequestMethod.POST)
    @ApiVersion(1)
    public Object list(HttpServletRequest request, @RequestBody MsgCenterRequest message) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询消息中心数据请求参数：{}", JSON.toJSON(message));
        }
        // The cast assumes the "token" attribute holds an AccountTokenValue. Its id identifies the
        // reader for the RPC query, and its company id scopes the menu and approval-app lookups.
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        // 修改ICON
        List<AppMenu> menus = menuService.list(atv.getCompanyId());
        List<ApproveApp> appList = approveAppService.query(atv.getCompanyId());
        message.check();
        // The deviceType header is passed unchanged to the RPC query and is null when the client
        // omits it.
        String deviceType = request.getHeader("deviceType");
        MessageResponse response = messageService.query(atv.getId(), message.getSequence(),
                message.getReadType(), message.getAppId(), message.getPageSize(), deviceType);
        // A response without a message list is returned as the RPC produced it.
        if (response.getMessages() != null) {
            for (MessageBean bean : response.getMessages()) {
                // Approval-app messages are matched by subAppId against approval-app ids, and
                // every other type by appId against menu ids. Both compare the id as a string, so
                // an id of 7 matches "7" but not "07".
                if (bean.getMessageType() == MessageAccount.MiddlewareMessageType.approve_app.value) {
                    String subAppId = bean.getSubAppId();
                    // With no approval apps for the company there is nothing to match, so the
                    // message keeps the icons it came with.
                    if (appList.isEmpty()) {
                        continue;
                    }
                    for (ApproveApp app : appList) {
                        if (subAppId.equals(app.getId() + "")) {
                            // Each icon is set only when the app supplies a non-blank value,
                            // otherwise the RPC's value stays. The loop does not stop at the first
                            // match, so a later app with the same id overwrites the earlier one.
                            if (StringUtils.isNotBlank(app.getIcon())) {
                                bean.setAppIcon(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL") + app.getIcon());
                            }
                            if (StringUtils.isNotBlank(app.getSmallIcon())) {
                                bean.setAppSmallIcon(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL") + app.getSmallIcon());
                            }
                        }
                    }

                } else {
                    String appId = bean.getAppId();
                    for (AppMenu am : menus) {
                        if (appId.equals(am.getId() + "")) {
                            if (StringUtils.isNotBlank(am.getRevisedIcon())) {
                                bean.setAppIcon(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL") + am.getRevisedIcon());
                            }
                            if (StringUtils.isNotBlank(am.getRevisedSmallIcon())) {
                                // The small icon falls back to the large revised icon. A menu with
                                // revisedIcon "a.png" and no revisedSmallIcon gives both appIcon
                                // and appSmallIcon EOA_MOBILE_URL + "a.png".
                                bean.setAppSmallIcon(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL") + am.getRevisedSmallIcon());
                            } else if (StringUtils.isNotBlank(am.getRevisedIcon())) {
                                bean.setAppSmallIcon(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL") + am.getRevisedIcon());
                            }

                            // This uses isEmpty rather than isNotBlank, so a whitespace-only
                            // revised name still replaces the app name.
                            if (!StringUtils.isEmpty(am.getRevisedName())) {
                                bean.setAppName(am.getRevisedName());
                            }
                        }

                    }
                }
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("查询消息中心数据客户端返回：{}", JSON.toJSONString(response));
        }

        return response;
    }

    /**
     * <p>变更消息状态</p>
     *
     * @param message 消息ID及阅读状态
     */
    @RequestMapping(value = "/msg/modify", method = RequestMethod.POST)
    @ApiVersion(1)
    public void read(HttpServletRequest request, @RequestBody MsgCenterRequest message) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("修改消息中心数据请求参数：{}", JSON.toJSON(message));
        }
        // 合法性检查
        message.check();

        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
        // messageIds() may throw on malformed input. Any exception is logged and rethrown as
        // IllegalArgumentException, so the update is never reached with a partial list.
        List<Long> ids = new ArrayList<>();
        try {
            ids = message.messageIds();
        } catch (Exception e) {
            LOG.error("获取消息ID出错：", e);
            throw new IllegalArgumentException("请求参数非法");
        }
        // The update is scoped to the caller's account id, together with the IDs and the read type
        // from the body.
        messageService.update(ids, message.getReadType(), atv.getId());
    }
}
