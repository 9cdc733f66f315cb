// Stand-in for the China Mobile one-click login SDK (outside code): a listener the SDK calls.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import org.json.JSONObject;

public interface LoginClickListener {
	void onLoginClickStart(Context context, JSONObject json);
	void onLoginClickComplete(Context context, JSONObject json);
}
