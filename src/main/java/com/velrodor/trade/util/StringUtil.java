/*
 * String helpers for charset round trips, percent encoding, number parsing, width-limited
 * trimming, IPv4 format checks, and joining URL and file-path parts. Trimming runs trim, then
 * getCharsLength, then getSpecialCharLength, then isLetter. In that chain a char below 128 counts
 * as width 1 and any other char counts as width 2. Many helpers return "" for null or empty input,
 * while the number parsers throw NumberFormatException on text that is not a number.
 */
package com.velrodor.trade.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return (str == null) || (str.length() == 0);
	}

	public static String toString(String str) {
		return isEmpty(str) ? "" : str;
	}

	public static String gbToUnicode(String source) {
		if (isEmpty(source)) {
			source = "";
		} else {
			try {
				// Takes each char (0 to 255) as an ISO-8859-1 byte and decodes those bytes as
				// GB2312. If the charset is unavailable, the input is returned unchanged;
				// unicodeToGB below does the reverse.
				source = new String(source.getBytes("ISO8859_1"), "gb2312");
			} catch (Exception e) {
			}
		}
		return source;
	}

	public static String unicodeToGB(String source) {
		if (isEmpty(source)) {
			source = "";
		} else {
			try {
				source = new String(source.getBytes("gb2312"), "ISO8859_1");
			} catch (Exception e) {
			}
		}
		return source;
	}

	public static String gbToUtf8(String source) {
		StringBuffer sb;
		if (!isEmpty(source)) {
			sb = new StringBuffer();
			for (int i = 0; i < source.length(); i++) {
				char c = source.charAt(i);
				// Chars 0 to 255 are copied as they are. Any other char is written as its UTF-8
				// bytes in %XX form.
				if ((c >= 0) && (c <= 255)) {
					sb.append(c);
				} else {
					byte[] b;
					try {
						b = String.valueOf(c).getBytes("utf-8");
					} catch (Exception ex) {
						b = new byte[0];
					}
					for (int j = 0; j < b.length; j++) {
						int k = b[j];
						// Java bytes are signed, so adding 256 maps them to 0 to 255. For example,
						// -28 becomes 228, which is written as "%E4".
						if (k < 0) {
							k += 256;
						}
						sb.append("%" + Integer.toHexString(k).toUpperCase());
					}
				}
			}
			return sb.toString();
		}
		return "";
	}

	public static Integer getIntegerByString(String source) {
		// The text is trimmed before parsing, so "  " passes the empty check but then throws
		// NumberFormatException.
		return isEmpty(source) ? null : new Integer(source.trim());
	}

	public static Long getLongByString(String source) {
		return isEmpty(source) ? null : new Long(source.trim());
	}

	public static int getIntByString(String source, int defaultValue) {
		return isEmpty(source) ? defaultValue : new Integer(source.trim()).intValue();
	}

	public static long getLongByString(String source, long defaultValue) {
		return isEmpty(source) ? defaultValue : new Long(source.trim()).longValue();
	}

	public static String trim(String source, int specialCharsLength) {
		if ((source == null) || ("".equals(source)) || (specialCharsLength < 1))
			return "";
		char[] chars = source.toCharArray();

		// charsLength is a count of chars that fit within the width budget, not a width.
		int charsLength = getCharsLength(chars, specialCharsLength);
		if (charsLength > specialCharsLength) {
			return new String(chars, 0, charsLength) + "...";
		}
		return new String(chars, 0, charsLength);
	}

	private static int getCharsLength(char[] chars, int specialCharsLength) {
		int count = 0;
		int normalCharsLength = 0;
		for (int i = 0; i < chars.length; ++i) {
			int specialCharLength = getSpecialCharLength(chars[i]);
			// Stops before a char that would push the total width past the budget. For "ab" plus
			// one wide char with budget 3: a gives 1, b gives 2, the wide char needs 2 and 2 > 1,
			// so the result is "ab".
			if (count > specialCharsLength - specialCharLength) {
				break;
			}
			count += specialCharLength;
			++normalCharsLength;
		}
		return normalCharsLength;
	}

	private static int getSpecialCharLength(char c) {
		return isLetter(c) ? 1 : 2;
	}

	private static boolean isLetter(char c) {
		int k = 128;
		// Integer division by 128 is 0 only for c < 128, that is, ASCII.
		return (c / k == 0);
	}

	public static boolean ipValid(String source) {
		String regex0 = "(2[0-4]\\d)|(25[0-5])";
		String regex1 = "1\\d{2}";
		String regex2 = "[1-9]\\d";
		String regex3 = "\\d";
		String regex = "(" + regex0 + ")|(" + regex1 + ")|(" + regex2 + ")|" + "(" + regex3 + ")";

		Pattern p = Pattern.compile("(" + regex + ")\\.(" + regex + ")\\.(" + regex + ")\\.(" + regex + ")");

		Matcher m = p.matcher(source);
		return m.matches();
	}

	public static String getUtf8URLURLEncoder(String source) {
		char c;
		if (isEmpty(source)) {
			return "";
		}
		StringBuffer sb = new StringBuffer("");
		try {
			for (int i = 0; i < source.length(); ++i) {
				c = source.charAt(i);
				// ASCII chars, including '&', '?' and space, are copied unencoded. Only non-ASCII
				// chars go through URLEncoder.
				if (isLetter(c))
					sb.append(c);
				else
					sb.append(URLEncoder.encode(String.valueOf(c), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return sb.toString();
	}

	public static String getUtf8URLDecoder(String source) {
		String result = "";
		if (isEmpty(source))
			return "";

		try {
			// URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed
			// % escape.
			result = URLDecoder.decode(source, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}

	public static String getUrlPath(String urlPath) {
		String dest = "";
		// Adds "&" if a query already follows position 0, otherwise "?". So "/list" becomes
		// "/list?" and "/list?a=1" becomes "/list?a=1&".
		if (StringUtils.isNotEmpty(urlPath))
			if (urlPath.indexOf("?") > 0)
				dest = urlPath + "&";
			else {
				dest = urlPath + "?";
			}
		return dest;
	}

	public static String getRequestUrl(String urlPath, String paramUrl) {
		String dest = "";
		if (StringUtils.isEmpty(paramUrl))
			return urlPath;
		// With params present but an empty urlPath, the result is "".
		if (StringUtils.isNotEmpty(urlPath)) {
			if (urlPath.indexOf("?") > 0)
				dest = urlPath + "&" + paramUrl;
			else
				dest = urlPath + "?" + paramUrl;
		}
		return dest;
	}

	public static String getUtf8URLEncoder(String s) {
		String dest = "";

		if (StringUtils.isNotEmpty(s)) {
			try {
				dest = URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return dest;
	}

	public static String getStrByList(List<Integer> list) {
		StringBuffer result = new StringBuffer("");
		if ((list != null) && (list.size() > 0)) {
			for (int i = 0; i < list.size(); ++i) {
				result.append(list.get(i)).append(",");
			}
			String temp = result.toString();
			// Removes the trailing comma, so [1, 2, 3] gives "1,2,3". A null element is written as
			// "null".
			return temp.substring(0, temp.length() - 1);
		}
		return result.toString();
	}

	public static String getTagString(String tagString) {
		String result = "";

		if (StringUtils.isNotEmpty(tagString)) {
			// literal replacement; as a regex the trailing '?' also matches the empty string
			result = tagString.trim().replace("\u951b?", ",");

			if (StringUtils.isNotEmpty(result)) {
				// Each run of spaces becomes one comma, so "a  b" becomes "a,b".
				result = result.replaceAll(" +", ",").replaceAll(",,", ",");
			}
		}
		return result;
	}

	public static String getFileTypeByFileName(String fileName) {
		String fileType = null;

		if (StringUtils.isNotEmpty(fileName)) {
			// Keeps the text after the last dot, so "a.tar.gz" gives "gz". With no dot,
			// lastIndexOf returns -1 and the whole name is returned.
			fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		}
		return fileType;
	}

	public static String getFilePathByFileName(String serAppPath, String fileName) {
		String filePath = "";

		if (StringUtils.isNotEmpty(fileName)) {
			// The leading '/' is checked before trimming, so only a name that starts with '/' gets
			// serAppPath in front of it.
			if (fileName.charAt(0) == '/')
				filePath = serAppPath + StringUtils.trimToEmpty(fileName);
			else {
				filePath = StringUtils.trimToEmpty(fileName);
			}
		}
		return filePath;
	}

	public static String getWebUrlPath(String defaultWebPath, String webPath, String urlPath) {
		// A non-empty webPath takes priority over defaultWebPath, and urlPath is appended in
		// either case.
		if (StringUtils.isEmpty(webPath)) {
			return StringUtils.trimToEmpty(defaultWebPath) + StringUtils.trimToEmpty(urlPath);
		}
		return StringUtils.trimToEmpty(webPath) + StringUtils.trimToEmpty(urlPath);
	}

	public static void main(String[] args) {
	}
}
