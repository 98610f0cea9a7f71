package com.velrodor.trade.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音, in the form the Dictionary table stores: upper case, no tones, other characters kept
 * and upper-cased. For example "白银T+D" gives "BAIYINT+D" and "BYT+D". A character with several
 * readings takes its first one.
 */
public class PinYin4j {

	/**
	 * 汉字转全拼
	 */
	public static String converterToSpell(String chines) {
		return convert(chines, false);
	}

	/**
	 * 汉字转拼音首字母
	 */
	public static String converterToFirstSpell(String chines) {
		return convert(chines, true);
	}

	private static String convert(String chines, boolean firstOnly) {
		if (chines == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : chines.toCharArray()) {
			String[] pinyins = null;
			if (c > 128) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				sb.append(firstOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			} else {
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}
}
