package com.ralvalor.eoa.open.util;

import com.ralvalor.eoa.util.SHA1Util;

import java.util.Arrays;

public class SignUtil {

	/**
     * @param jsTicket 企业ticket
     * @param noncestr 随机字符串
     * @param timestamp 时间戳
	 * @return 签名的字符串
	 */
	public static String sign(String jsTicket, String noncestr, String timestamp) {
		// Sorted before joining, so argument order never matters; b, a, c hashes abc.
		String[] strs = new String[]{jsTicket, noncestr, timestamp};
        Arrays.sort(strs);
        return SHA1Util.encode(strs[0]+strs[1]+strs[2]);
	}
	
	
	
}
