// Stand-in for the China Telecom account SDK (outside code). There is no operator gateway here: the run sets
// the SIM's number and the access code the gateway hands out; requestPreLogin answers through the caller's
// listener from that, and what the caller handed in is recorded.
package cn.com.chinatelecom.account.api;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
	private static CtAuth instance;

	/** Set by the run: the SIM's number and the access code the gateway hands out (null: none). */
	public static String gatewayNumber;
	public static String gatewayAccessCode;

	public String appId;
	public String appSecret;
	public CtSetting lastSetting;

	public static synchronized CtAuth getInstance() {
		if (instance == null) {
			instance = new CtAuth();
		}
		return instance;
	}

	public static synchronized void reset() {
		instance = null;
		gatewayNumber = null;
		gatewayAccessCode = null;
	}

	public void init(Application application, String appId, String appSecret, Object logger) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void requestPreLogin(CtSetting setting, ResultListener listener) {
		lastSetting = setting;
		try {
			JSONObject json = new JSONObject();
			if (appId == null || gatewayAccessCode == null) {
				json.put("result", -8001).put("msg", "no access code from the gateway");
			} else {
				JSONObject data = new JSONObject().put("accessCode", gatewayAccessCode)
						.put("gwAuth", Integer.toHexString((appId + gatewayAccessCode).hashCode()))
						.put("number", gatewayNumber);
				json.put("result", 0).put("data", data);
			}
			listener.onResult(json.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
