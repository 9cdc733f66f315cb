// Stand-in for the 360 game center's push message model (not served): reads the message content as JSON
// {"pushid": ..., "url": ...}; the push id defaults to the message id.
package com.qihoo.gamecenter.push.handler.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageInfo {
	private String pushId;
	private String webViewUrl;

	/** Null when the content is not a JSON object. */
	public static PushMessageInfo parse(String id, String content) {
		try {
			JSONObject json = new JSONObject(content);
			PushMessageInfo info = new PushMessageInfo();
			info.pushId = json.optString("pushid", id);
			info.webViewUrl = json.optString("url", "");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public String getPushId() { return pushId; }
	public String getWebViewUrl() { return webViewUrl; }
}
