/*
 * Handles a QR-code landing GET that redirects a scan to a target page. Requests whose User-Agent
 * contains the Android client marker may name their own target in jumpUrl. All other requests, and
 * clients that name no target, go to the configured default URL. The module parameter must be
 * non-empty and in the supported list, otherwise a 500 JSON error is written and no redirect
 * happens. The chosen URL is URL-decoded and checked by isAllowedRedirect, which substitutes the
 * default unless the target is relative or on an allowed host, and then a 302 is sent.
 */
package com.ralvalor.eoa.mobile.control.qr;

import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.exception.ErrorMessage;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.mvc.ResponseUtils;
import com.ralvalor.eoa.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Title: </p>
 * <p>Description: 提供未安装OA小密的跳转</p>
 */
@RestController
@RequestMapping("/api/{version}/qrServiceUrl")
public class QRServiceCenterControl {

    public static final String JUMCENER_APP_ULR = "qrServiceUrl";

    public static final String ANDROID_USER_AGENT = "oa/android";

    protected Logger logger = LoggerFactory.getLogger(getClass());

    protected Logger LOG = logger;

    @RequestMapping(value = "", method = RequestMethod.GET)
    @ApiVersion(1)
    public void app(HttpServletRequest request, HttpServletResponse response) {
        //跳转路径
        String redirectUrl = null;
        String defaultRedirectUrl = ConfigLoadSystem.getStringValue("DEFAULT_QR_JUMP_URL", "http://m.qrjump.example/oa.html");
        if (logger.isDebugEnabled()) {
            logger.debug("请求User-Agent：{}", request.getHeader("User-Agent"));
        }
        // Only the header is lower-cased, so the marker from ANDROID_USER_AGENT is matched exactly
        // as configured. A header such as "Mozilla/5.0 OA/Android" matches the default
        // "oa/android".
        if (request.getHeader("User-Agent") != null && request.getHeader("User-Agent").toLowerCase().indexOf(ConfigLoadSystem.getStringValue("ANDROID_USER_AGENT", ANDROID_USER_AGENT)) >= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("请求是OA客户端访问");
            }
            redirectUrl = request.getParameter("jumpUrl");
        } else {
            redirectUrl = defaultRedirectUrl;
        }
        //如果参数中没有截取到跳转的地址，则进行默认跳转
        if (StringUtils.isEmpty(redirectUrl)) {
            redirectUrl = defaultRedirectUrl;
        }

        //跳转的模块
        String module = request.getParameter("module");
        if (logger.isDebugEnabled()) {
            logger.debug("module:{}, jumpUrl:{} ", module, redirectUrl);
        }

        // The module check runs after the target is chosen but before any redirect, so a missing
        // module ends the request with a JSON error body instead.
        if (StringUtils.isEmpty(module)) {
            response.setStatus(500);
            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(
                    500, null, null, "internal_server_error", "module参数为空")));
            return;
        }

        // The list comes from comma-separated config with "preview,qrlogin" as the default.
        // Membership is an exact, case-sensitive match, so "Preview" is rejected.
        String[] supprotModules = ConfigLoadSystem.getStringArray("QR_SUPPORT_MODULES", "preview,qrlogin".split(","));
        //配置为空时使用默认模块列表
        if (supprotModules == null || supprotModules.length == 0) {
            supprotModules = "preview,qrlogin".split(",");
        }
        //检测该模块是否在支持列表中
        if (!Arrays.asList(supprotModules).contains(module)) {
            response.setStatus(500);
            ResponseUtils.writeUtf8JSON(response, JsonUtil.toJsonString(new ErrorMessage(500, null, null, "internal_server_error", "暂不支持该module：" + module)));
            return;
        }

        //将跳转路径进行解码
        String urlDecodeHomeUrl = null;
        try {
            urlDecodeHomeUrl = URLDecoder.decode(redirectUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("action" + "  URLDecoder.decode:{}", e);
            urlDecodeHomeUrl = redirectUrl;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("对{}进行 URLDecoder.decode.后值为:{}", redirectUrl, urlDecodeHomeUrl);
        }
        redirectUrl = urlDecodeHomeUrl;
        //只允许跳转到本站或默认跳转地址所在站点
        if (!isAllowedRedirect(redirectUrl, request, defaultRedirectUrl)) {
            // A target that fails the check is replaced by the default rather than rejected, so
            // the client is still redirected.
            redirectUrl = defaultRedirectUrl;
        }

        //真正的进行302跳转
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("即将跳转到如下地址:{}", redirectUrl);
            }
            // sendRedirect issues a 302. Failures, such as a response already committed, are only
            // logged at warn level.
            response.sendRedirect(redirectUrl);
        } catch (Exception e) {
            logger.warn(e.getMessage());
        }
    }

    /**
     * Returns true for a relative target, or for an http/https URL whose host equals, ignoring
     * case, the host of the default URL, of EOA_HOST or of EOA_WEB_URL, or the request's server
     * name. Any unparsable URI, including a malformed allowed entry, makes it return false.
     */
    private static boolean isAllowedRedirect(String url, HttpServletRequest request, String defaultUrl) {
        try {
            URI uri = new URI(url);
            // No scheme and no authority means a path such as "/home" on this site.
            // "//other.example/x" has an authority, so it goes on to the checks below and fails
            // there for lacking a scheme.
            if (uri.getScheme() == null && uri.getRawAuthority() == null) {
                return true;
            }
            String host = uri.getHost();
            // A URI with a scheme but no host, such as "mailto:a@b", is refused, and so is any
            // scheme other than http and https.
            if (host == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
                return false;
            }
            for (String allowed : new String[] {defaultUrl, ConfigLoadSystem.getStringValue("EOA_HOST", ""), ConfigLoadSystem.getStringValue("EOA_WEB_URL", "")}) {
                // Each entry contributes only its parsed host, so an entry written as a bare host
                // name without a scheme yields no host and matches nothing.
                if (host.equalsIgnoreCase(new URI(allowed).getHost())) {
                    return true;
                }
            }
            return host.equalsIgnoreCase(request.getServerName());
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
