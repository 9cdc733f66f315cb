package com.qihoo.gamecenter.sdk.login.plugin.uplinesms;

import java.util.Map;

public interface UpLineSmsListener {
	/** "result": the registration's result JSON. */
	void onResult(Map<String, String> result);
}
