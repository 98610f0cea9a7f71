package com.velrodor.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's ciphers and digests as the HTTP stand-ins read and write them: its DES, HmacMD5 signs, BlowFish
 * read-back and MD5 (hex).
 */
final class Codec {
	private Codec() {
	}

	/** The app's DES: DES/CBC/PKCS5Padding, key and IV the key's first 8 UTF-8 bytes (0-padded), Base64 text. */
	static String des(String key, String text, boolean encrypt) {
		try {
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(keyBytes));
			if (encrypt) {
				return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
			}
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.replaceAll("\\s", ""))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("DES " + e, e);
		}
	}

	/** HmacMD5 of the text under the key, Base64. */
	static String hmac(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The key of keys whose HmacMD5 of data is sign, or null. */
	static String signKey(Iterable<JsonElement> keys, String data, String sign) {
		for (JsonElement k : keys) {
			if (hmac(k.getAsString(), data).equals(sign)) {
				return k.getAsString();
			}
		}
		return null;
	}

	/** "param=DES(json)&sign=HmacMD5(param)", the form the app cuts param out of. */
	static String signedReply(JsonObject reply, String key) {
		String param = des(key, reply.toString(), true);
		return "param=" + param + "&sign=" + hmac(key, param);
	}

	/** The app's BlowFish read back: Blowfish/ECB/PKCS5Padding, key 4..56 UTF-8 bytes, Base64 text; "" if unreadable. */
	static String blowfishDecrypt(String key, String cipherText) {
		try {
			byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
			keyBytes = Arrays.copyOf(keyBytes, Math.min(56, Math.max(4, keyBytes.length)));
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "Blowfish"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.replaceAll("\\s", ""))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/** MD5 of the UTF-8 text, lower-case hex. */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
