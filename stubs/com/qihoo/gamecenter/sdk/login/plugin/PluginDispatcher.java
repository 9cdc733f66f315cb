// Stand-in for the 360 SDK's plug-in host (not served): hands a plug-in request (function code and intent)
// to the SDK entry, Matrix, which opens the SDK screen and answers the callback. Each dispatch is recorded.
package com.qihoo.gamecenter.sdk.login.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;

public class PluginDispatcher {
	/** One line "functionCode|real_name_from" per dispatch. */
	public static final List<String> dispatched = new ArrayList<String>();

	public void dispatch(Context context, int functionCode, Intent intent, IDispatcherCallback callback) {
		dispatched.add(functionCode + "|" + intent.getStringExtra("real_name_from"));
		Matrix.invokeActivity(context, intent, callback);
	}
}
