// Stand-in for the China Mobile one-click login SDK (outside code). There is no operator gateway here: the
// run sets what the user does on the auth page (a token the gateway gives, or backing out), and loginAuth
// answers through the listeners the caller registered. What the caller hands in is recorded.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONObject;

public class AuthnHelper {
	private static AuthnHelper instance;

	/** Set by the run: the token the gateway hands out, or null when it gives none. */
	public static String gatewayToken;
	/** Set by the run: the user leaves the auth page with the back key. */
	public static boolean userBacksOut;

	public LoginPageInListener pageInListener;
	public AuthThemeConfig themeConfig;
	public String appId;
	public String appKey;
	public boolean authPageOpen;

	public static synchronized AuthnHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AuthnHelper();
		}
		return instance;
	}

	/** Forgets the helper so the next run starts clean. */
	public static synchronized void reset() {
		instance = null;
		gatewayToken = null;
		userBacksOut = false;
	}

	public void setPageInListener(LoginPageInListener listener) {
		pageInListener = listener;
	}

	public void setAuthThemeConfig(AuthThemeConfig config) {
		themeConfig = config;
	}

	public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
		this.appId = appId;
		this.appKey = appKey;
		authPageOpen = true;
		try {
			if (pageInListener != null) {
				pageInListener.onLoginPageInComplete("200087", new JSONObject().put("resultCode", "200087"));
			}
			if (userBacksOut) {
				if (themeConfig != null && themeConfig.backPressedListener != null) {
					themeConfig.backPressedListener.onBackPressed();
				}
				return;
			}
			JSONObject result = new JSONObject();
			if (gatewayToken != null) {
				result.put("resultCode", "103000").put("token", gatewayToken);
			} else {
				result.put("resultCode", "200023").put("resultDesc", "no token from the gateway");
			}
			listener.onGetTokenComplete(requestCode, result);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void quitAuthActivity() {
		authPageOpen = false;
	}
}
