/*
 * Converts numbers to and from little-endian byte arrays, decodes zero-padded UTF-8 buffers, and
 * coerces loosely typed values (Number, numeric String, null) into primitives. It does this
 * through one shared number() routine that maps anything unparseable to 0.
 */
package com.velrodor.util;

import java.nio.charset.Charset;

/**
 * 字节序转换(网络包用小端)以及 JSON 解析出的值(Gson 的 Double/String 等)到基本类型的转换。
 */
public class FormatTransfer {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * short 转为 2 字节小端。
	 */
	public static byte[] toLH(short n) {
		byte[] b = new byte[2];
		b[0] = (byte) (n & 0xff);
		// The mask keeps only the low byte after the shift, so sign extension from >> on a
		// negative short does not leak into b[1].
		b[1] = (byte) (n >> 8 & 0xff);
		return b;
	}

	/**
	 * int 转为 4 字节小端。
	 */
	public static byte[] toLH(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	 * 从 offset 起 len(最多 2)个字节按小端读出 short; 数组不够长时为 0。
	 */
	public static short bytesToShort(byte[] b, int offset, int len) {
		// The bounds check uses the full len, even though at most 2 bytes are read.
		if (b == null || b.length < offset + len) {
			return 0;
		}
		int value = 0;
		// Reads from the highest index down, so b[offset + 1] ends up as the high byte. For
		// example, {0x34, 0x12} gives 0x1234.
		for (int i = Math.min(len, 2) - 1; i >= 0; i--) {
			value = (value << 8) | (b[offset + i] & 0xff);
		}
		return (short) value;
	}

	/**
	 * UTF-8 文本(去掉末尾的 0 字节); null 得到 ""。
	 */
	public static String bytesToString(byte[] b) {
		if (b == null) {
			return "";
		}
		int len = b.length;
		// Trailing zero bytes, as left by fixed-width fields, are dropped before decoding. A zero
		// in the middle is kept.
		while (len > 0 && b[len - 1] == 0) {
			len--;
		}
		return new String(b, 0, len, UTF8);
	}

	private static double number(Object o) {
		if (o == null) {
			return 0;
		}
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		// Non-Number objects are parsed from their trimmed text. Blank or non-numeric text gives 0
		// rather than throwing.
		String s = o.toString().trim();
		if (s.length() == 0) {
			return 0;
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double toDouble(Object o) {
		return number(o);
	}

	public static float toFloat(Object o) {
		return (float) number(o);
	}

	public static int toInteger(Object o) {
		// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return (int) number(o);
	}

	/**
	 * 取整数部分(如 K 线日期 2.0150101E7 得到 20150101)。
	 */
	public static int toIntegerFromDouble(Object o) {
		// Math.floor differs from toInteger only for negative fractions: -2.5 gives -3 here but -2
		// in toInteger.
		return (int) Math.floor(number(o));
	}

	public static short toShort(Object o) {
		return (short) number(o);
	}

	/**
	 * 文本; null 得到 ""。
	 */
	public static String toString(Object o) {
		return o == null ? "" : o.toString();
	}
}
