package com.velrodor.trade.util;

import java.math.BigDecimal;

/**
 * Number helpers for the values the trade server sends as text.
 */
public class MathUtil {

	/**
	 * Shows a numeric text without trailing zeros: "10.00" gives "10" and "2.50" gives "2.5".
	 * Empty text gives "". Text that is not a number throws NumberFormatException.
	 */
	public static String formatStringVal(String val) {
		if (StringUtils.isEmpty(val)) {
			return "";
		}
		return new BigDecimal(val.trim()).stripTrailingZeros().toPlainString();
	}

	/**
	 * Sign of a numeric text: -1, 0 or 1. Empty text counts as 0. Text that is not a number throws
	 * NumberFormatException.
	 */
	public static int getValueSign(String val) {
		if (StringUtils.isEmpty(val)) {
			return 0;
		}
		return new BigDecimal(val.trim()).signum();
	}
}
