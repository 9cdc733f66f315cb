// Stand-in for the Weibo SDK (outside code): keeps the token in the SDK's preferences file.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AccessTokenKeeper {
	public static final String PREFS = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime())
				.apply();
	}
}
