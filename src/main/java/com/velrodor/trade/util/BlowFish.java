/*
 * Encrypts text with Blowfish in ECB mode with PKCS5 padding and returns the ciphertext as Base64.
 * Any exception, including a null argument, is printed and yields "".
 */
package com.velrodor.trade.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用户身份密文(cipher/authInfoid): Blowfish/ECB/PKCS5Padding, 结果为 Base64 文本。
 */
public class BlowFish {

	/**
	 * 以 key(UTF-8, 不足 4 字节补 0, 超过 56 字节截断)加密 text, 返回 Base64; 失败时返回 ""。
	 */
	public static String encrypt(String key, String text) {
		try {
			byte[] keyBytes = key.getBytes("UTF-8");
			// Blowfish accepts keys from 4 to 56 bytes, so a short key is padded with zero bytes
			// and a long one is cut.
			if (keyBytes.length < 4) {
				keyBytes = Arrays.copyOf(keyBytes, 4);
			} else if (keyBytes.length > 56) {
				keyBytes = Arrays.copyOf(keyBytes, 56);
			}
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "Blowfish"));
			// Padding rounds up to whole 8-byte blocks: a 5-byte text gives 8 bytes, which is 12
			// Base64 characters. With ECB, the same key and text always give the same output.
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			return java.util.Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
