package com.qihoo.gamecenter.sdk.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of the login API's "parad" URL parameter: AES over Base64 (URL-safe alphabet).
 */
public class CryptoUtils {
	public static byte[] decode(String text) {
		try {
			return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	/** The plain text, "" when there is no key or the data does not decrypt. */
	public static String decrypt(byte[] data, String key) {
		if (key == null || data == null || data.length == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DigestUtil.digest(key).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			LogUtil.warn("CryptoUtils", "decrypt failed: " + e);
			return "";
		}
	}
}
