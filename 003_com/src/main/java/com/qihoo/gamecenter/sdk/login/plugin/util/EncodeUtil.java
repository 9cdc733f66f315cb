/*
 * Form-encodes text as UTF-8, so "a b&c" becomes "a+b%26c".
 */
package com.qihoo.gamecenter.sdk.login.plugin.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtil {
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch should not be reached.
			throw new IllegalStateException(e);
		}
	}
}
