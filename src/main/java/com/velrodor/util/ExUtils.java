/*
 * Checks trimmed text against a mainland-style mobile-number pattern and a simple email pattern;
 * null input always fails.
 */
package com.velrodor.util;

import java.util.regex.Pattern;

/**
 * 输入校验。
 */
public class ExUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 11 位手机号(1 开头, 第二位 3~9)。
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
