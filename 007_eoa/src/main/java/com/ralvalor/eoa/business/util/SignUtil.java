/*
 * Sorts the ticket, nonce and timestamp, concatenates them, and returns SHA1Util.encode of the
 * result.
 */
package com.ralvalor.eoa.business.util;

import com.ralvalor.eoa.util.SHA1Util;

import java.util.Arrays;

public class SignUtil{

	public static String sign(String jsTicket, String noncestr, String timestamp){
		String[] strs = new String[] { jsTicket, noncestr, timestamp };
		Arrays.sort(strs);
		
		return SHA1Util.encode(strs[0]+strs[1]+strs[2]);
	}
}
