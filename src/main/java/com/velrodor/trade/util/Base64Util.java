/*
 * Converts text to and from standard Base64, using UTF-8 for the bytes. Null in gives null out,
 * and the decoder also returns null for input that is not valid Base64.
 */
package com.velrodor.trade.util;

import java.nio.charset.Charset;

/**
 * 文本与 Base64 之间的转换(UTF-8)。
 */
public class Base64Util {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encoderBASE64(String s) {
		if (s == null) {
			return null;
		}
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(UTF8));
	}

	/**
	 * 解码 Base64 文本(忽略其中的空白); 不是合法 Base64 时返回 null。
	 */
	public static String decoderBASE64(String s) {
		if (s == null) {
			return null;
		}
		try {
			// Whitespace is removed first, so line-wrapped Base64 still decodes.
			byte[] bytes = java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
			return new String(bytes, UTF8);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Bad input gives null here, while DES.decryptStr gives "" in the same case.
			return null;
		}
	}
}
