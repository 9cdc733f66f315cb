/*
 * A channel platform under the SDK. Each channel adapts its own SDK through the abstract methods;
 * lifecycle calls are optional. After the channel's own login, doFusionSdkLogin exchanges the
 * channel's login parameters (getLoginParam) on the channel server for the fusion user, keeps it in
 * SdkContext and, when asked to, reports the login to the game through CallbackHandler. Channel
 * settings handed to init (from the server's init answer) answer invokeMethod.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.error.SdkError;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONObject;

public abstract class BasePlatform {
	/**
	 * The channel settings handed to init; empty before init.
	 */
	protected Properties mProperties = new Properties();

	public void setProperties(Properties properties) {
		mProperties = properties;
	}

	public abstract void init(Activity activity, Properties properties, CallbackHandler.OnInitListener listener);

	public void onCreate(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public abstract void login(Activity activity);

	/**
	 * The channel's login result as the channel server expects it, from the values handed to
	 * doFusionSdkLogin.
	 */
	protected abstract JSONObject getLoginParam(String... param);

	public abstract void logout(Activity activity);

	/**
	 * Pays the order that the channel server created.
	 */
	public abstract void parseOrderAndPay(Context context, JsonObject order, CallbackHandler.OnChargeListener listener);

	public abstract void exit(Activity activity, CallbackHandler.OnExitListener listener);

	public abstract void setRoleData(Context context, GameRoleBean dto);

	/**
	 * The channel setting named action, or null when the channel has none.
	 */
	public Object invokeMethod(Activity activity, String action, String arg) {
		return mProperties.getProperty(action);
	}

	public String getChannelLabel() {
		return mProperties.getProperty("label");
	}

	/**
	 * Logs the channel's user in on the channel server. The answer goes to callback; with
	 * notifyGame it also reaches the game as login success or failure.
	 */
	protected void doFusionSdkLogin(Activity activity, final boolean notifyGame, final RequestCallback<LoginResponse> callback, String... params) {
		JSONObject body = new JSONObject();
		try {
			body.put("app_id", SdkContext.appInfo == null ? null : SdkContext.appInfo.getAppId());
			body.put("channel", getChannelLabel());
			body.put("params", getLoginParam(params));
		} catch (Exception e) {
			e.printStackTrace();
		}
		SdkContext.post("/login", body, new RequestCallback<String>() {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onComplete(String text) {
				LoginResponse response = new Gson().fromJson(text, LoginResponse.class);
				SdkContext.login = response;
				callback.onComplete(response);
				if (notifyGame) {
					CallbackHandler.onLoginSuccess(response.data.getAccount(), response.data.getUnion_uid(), response.data.getToken());
				}
			}

			@Override
			public void onError(SdkError error) {
				callback.onError(error);
				if (notifyGame) {
					CallbackHandler.onLoginFailure(error.getCode(), error.getMessage());
				}
			}
		});
	}
}
