// Stand-in for the China Mobile one-click login SDK (outside code): a listener the SDK calls.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface LoginPageInListener {
	void onLoginPageInComplete(String resultCode, JSONObject json);
}
