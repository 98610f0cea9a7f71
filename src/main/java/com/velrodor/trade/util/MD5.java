/*
 * Computes the MD5 of a string's UTF-8 bytes as lower-case hex. Any failure, including a null
 * input, is rethrown wrapped in a RuntimeException.
 */
package com.velrodor.trade.util;

import java.security.MessageDigest;

/**
 * MD5 摘要。
 */
public class MD5 {

	/**
	 * 返回 UTF-8 字节的 MD5, 32 位小写十六进制。
	 */
	public static String MD5Encoder(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking to 0..255 before formatting keeps negative bytes at two digits: -1
				// becomes "ff". The 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
