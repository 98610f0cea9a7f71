package com.velrodor.trade.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名: HmacMD5。
 */
public class HMacMD5 {

	/**
	 * 以 key(UTF-8)对 data 做 HmacMD5, 返回 Base64 文本; 失败时返回 ""。
	 */
	public static String encryptHMAC(byte[] data, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5");
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(secretKey);
			return java.util.Base64.getEncoder().encodeToString(mac.doFinal(data));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
