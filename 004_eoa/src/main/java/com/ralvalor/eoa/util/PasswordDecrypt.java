/*
 * Recovers a plaintext password sent as Base64-encoded SM4 ciphertext, keyed by the login name.
 * The key comes from an SM3 hash of the login code, and main shows the matching encrypt direction.
 */
package com.ralvalor.eoa.util;

import com.ralvalor.eoa.util.secret.Base64Util;
import com.ralvalor.eoa.util.secret.SM3Digest;
import com.ralvalor.eoa.util.secret.Sm4;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密码解密
 */
public class PasswordDecrypt {

    private static Logger LOG = LoggerFactory.getLogger(PasswordDecrypt.class);

	/**
	 * 字符串解密
	 * @param loginCode 登录名
	 * @param base64 解密的字符串
	 * @return 解密后的字符串
	 * @throws IllegalArgumentException 解密失败时
	 */
	public static String decrypt(String loginCode, String base64) throws IllegalArgumentException {

	    if (LOG.isDebugEnabled()) {
            LOG.error("loginCode:{}...........", loginCode);
        }
	    try {
    		SM3Digest sm3 = new SM3Digest();
    		sm3.update(loginCode.getBytes());
    		byte[] bs = sm3.doFinal();
    		// SM3 yields a 32-byte digest, and its first 16 bytes form the 128-bit SM4 key.
    		// loginCode.getBytes uses the platform default charset, so a non-ASCII name can hash
    		// differently on machines with different charsets.
    		byte[] key = new byte[16];
    		System.arraycopy(bs, 0, key, 0, 16);
    		
    		byte[] by = Base64Util.getByteByBase64(base64);
    		byte[] pwdBy = Sm4.sm4_decrypt_ecb(key, by);
    		return new String(pwdBy,"utf-8");
	    } catch (Exception e) {
	        LOG.error("解密出错：",e);
            throw new IllegalArgumentException("请求参数非法");
        }
	}
	
	/**
	 * Runs the reverse path for login "123" and password "000000", printing Base64 ciphertext that
	 * decrypt("123", ...) turns back into "000000".
	 */
	public static void main(String[] args) {
		SM3Digest sm3 = new SM3Digest();
		sm3.update("123".getBytes());
		byte[] bs = sm3.doFinal();
		byte[] key = new byte[16];
		System.arraycopy(bs, 0, key, 0, 16);
		
		byte[] pwdBy = Sm4.sm4_encrypt_ecb(key, "000000".getBytes());
		
		System.out.println(Base64Util.getBase64(pwdBy));
	}
	
}
