/*
 * Builds a flow code from the current date as yyyyMMdd followed by an eight-character tail of the
 * given id.
 */
package com.ralvalor.eoa.approve.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流程编码工具类
 */
public class FlowCodeUtil {


    /**
     * 获取流程编码：当前日期加上id的后8位（不足8位左边补0）
     */
    public static String generateFlowCode(String id) {
        String suffix = "";
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Longer ids keep their last 8 characters, so "1234567890" becomes "34567890"; shorter
        // ones are left-padded with zeros, so "42" becomes "00000042". id must be non-null.
        if (id.length() > 8) {
            suffix = id.substring(id.length() - 8, id.length());
        } else if (id.length() == 8) {
            suffix = id;
        } else if (id.length() < 8) {
            suffix = id;
            while (suffix.length() < 8) {
                //左边拼接0
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(suffix);
                suffix = sb.toString();
            }
        }

        // The date comes from the default time zone, giving 16 characters in total.
        return sdf.format(date) + suffix;

    }
}
