/*
 * Builds a signature by sorting ticket, nonce and timestamp as strings, joining them and hashing
 * with SHA1Util.
 */
package com.ralvalor.eoa.util;

import java.util.Arrays;

public class SignUtil {



    public static String sign(String jsTicket ,String noncestr,String timestamp ){
        String[] strs = new String[3];
        //获取三个参数
        strs[0] = jsTicket;
        strs[1] = noncestr;
        strs[2] = timestamp;

        //按字典序排列
        Arrays.sort(strs);

        //拼接排序后的参数
        String str = strs[0] + strs[1] + strs[2];
        //SHA1 摘要
        String sign = SHA1Util.encode(str);

        return sign;
    }

    public static void main(String[] args) {
        System.out.println(sign("9210f32f8a30bf6140cb758ff54daf7b450ac958","56fea7e1fd689ece15d6bda8c7d36ee7","1513654786365"));
    }
}
