// Stand-in for the Weibo SDK (outside code). There is no Weibo app or server here: the run sets what the
// user does on the Weibo screen (approves, giving a token, or cancels), and authorize answers through the
// caller's listener from that. What the caller hands in is recorded.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.ArrayList;
import java.util.List;

public class SsoHandler {
	/** Set by the run: the token Weibo gives when the user approves (null: no approval). */
	public static String userToken;
	/** Set by the run: the user cancels on the Weibo screen. */
	public static boolean userCancels;
	/** The activity results handed back, one line "requestCode|resultCode" each. */
	public static final List<String> callBacks = new ArrayList<String>();

	public final Activity activity;

	public SsoHandler(Activity activity) {
		this.activity = activity;
	}

	public static void reset() {
		userToken = null;
		userCancels = false;
		callBacks.clear();
	}

	public void authorize(WbAuthListener listener) {
		if (userCancels) {
			listener.cancel();
		} else if (userToken != null) {
			listener.onSuccess(new Oauth2AccessToken(userToken, 3600));
		} else {
			listener.onFailure(new WbConnectErrorMessage("21338", "no Weibo authorization"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		callBacks.add(requestCode + "|" + resultCode);
	}
}
