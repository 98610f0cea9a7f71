/*
 * Encrypts and decrypts strings with DES in CBC mode. One 8-byte array, built from the key, serves
 * as both the key and the IV. Every call builds a new Cipher through cipher(mode), so an instance
 * holds only the key bytes. Failures are printed and turned into "".
 */
package com.velrodor.trade.util;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 与服务器交换数据用的 DES 加解密: DES/CBC/PKCS5Padding, 密钥与向量均为密钥串 UTF-8 字节的前 8 位
 * (不足 8 位补 0), 密文以 Base64 文本传送。
 */
public class DES {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final byte[] keyBytes;

	public DES(String key) {
		// copyOf pads or cuts to exactly 8 bytes. For example, "abc" becomes 61 62 63 followed by
		// five zero bytes, and a 10-byte key keeps its first 8. A null key throws here, outside
		// any catch.
		keyBytes = Arrays.copyOf(key.getBytes(UTF8), 8);
	}

	private Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The IV equals the key bytes, so both ends must derive the same IV from the same key
		// string to decrypt each other's text.
		cipher.init(mode, secretKey, new IvParameterSpec(keyBytes));
		return cipher;
	}

	/**
	 * 加密, 返回 Base64 文本; 失败时返回 ""。
	 */
	public String encryptStr(String str) {
		try {
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(UTF8));
			return java.util.Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解密 Base64 文本(忽略其中的空白), 失败时返回 ""。
	 */
	public String decryptStr(String str) {
		try {
			// Whitespace is stripped so that wrapped Base64 is accepted. A null argument or a
			// wrong key ends in the catch and gives "".
			String clean = str.replaceAll("\\s", "");
			byte[] decoded = java.util.Base64.getDecoder().decode(clean);
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(decoded), UTF8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
