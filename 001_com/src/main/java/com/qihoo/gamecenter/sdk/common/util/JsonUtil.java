package com.qihoo.gamecenter.sdk.common.util;

import org.json.JSONObject;

public class JsonUtil {
	/** The value as text, "" when the object or key is missing. */
	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}

	/** The nested object, null when the object or key is missing. */
	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}
}
