/*
 * Stores posted preview data in Redis under a random key and serves it back by that key. view
 * serializes the JSON body and rejects it if its byte length reaches the configured maximum.
 * Otherwise it writes the data with an expiry under RedisConstants.getQRPreview(key) and returns
 * the key. data reads the same derived key and returns the stored text parsed as a JSON object, so
 * a client calls view first and fetches before the entry expires.
 */
package com.ralvalor.eoa.mobile.control.qr.preview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.RedisUtil;
import com.ralvalor.eoa.util.UUIDUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>Title: </p>
 * <p>Description:预览功能的地址</p>
 */

@Controller
@RequestMapping("/api/{version}/preview")
public class PreviewControl {

    private Logger Log = LoggerFactory.getLogger(PreviewControl.class);

    /**
     * Default expiry passed to setEx when QR_PREVIEW_VALIDTIME is not configured.
     */
    private final int validTime = 800;

    @Autowired
    private RedisUtil redisUtil;

    @RequestMapping(value = "view", method = RequestMethod.POST)
    @ResponseBody
    public Object view(@RequestBody Map<String, String> data, HttpServletRequest request, HttpServletResponse response) {
        Map<String, String> result = new HashMap<>();
        if (data == null) {
            return ResponseBean.createError("数据为空");
        }

        String storeData = JSON.toJSONString(data);
        if (Log.isDebugEnabled()) {
            Log.debug("data:{}", storeData);
        }
        // Length is counted in bytes of the serialized JSON in the platform default charset. A
        // body exactly at the limit (default 536870912) is already refused.
        if (storeData.getBytes().length >= ConfigLoadSystem.getLongValue("QR_PREVIEW_STORE_DATA_LENGTH", 536870912L)) {
            return ResponseBean.createError("预览数据超过最大长度512M");
        }
        String key = UUIDUtil.getUUID();
        redisUtil.STRINGS.setEx(RedisConstants.getQRPreview(key),
                ConfigLoadSystem.getIntValue("QR_PREVIEW_VALIDTIME", validTime), JSON.toJSONString(data));

        result.put("key", key);

        return ResponseBean.createSuccess(result);
    }


    @RequestMapping(value = "data", method = RequestMethod.GET)
    @ResponseBody
    public Object data(String key, HttpServletRequest request, HttpServletResponse response) {
        // The key comes straight from the request parameter, so only a key returned by view whose
        // entry has not yet expired finds stored data.
        String json = redisUtil.STRINGS.get(RedisConstants.getQRPreview(key));
        if (Log.isDebugEnabled()) {
            Log.debug("json:{}", json);
        }
        JSONObject object = JSON.parseObject(json);
        return ResponseBean.createSuccess(object);
    }
}
