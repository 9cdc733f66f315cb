/*
 * The SDK's one worker behind ValroVanSdk. It holds the channel platform that PlatformCreater
 * builds and talks to the channel server: init (the app's id and secret, answered with the
 * channel's settings, which go to the platform's init) and order creation (the order the platform
 * then pays). Lifecycle calls go straight to the platform. Building the agent makes the activity
 * it is given the SDK's main activity.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovan.sdk.common.BasePlatform;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkContext;
import com.valrovan.sdk.error.SdkError;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.PlatformCreater;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Iterator;
import java.util.Properties;

import org.json.JSONObject;

public class SdkAgent {
	private final BasePlatform mPlatform;
	/**
	 * The role last reported by the game; its name and server go with each order.
	 */
	private GameRoleBean mRole;

	public SdkAgent(Activity activity) {
		SdkContext.mainActivity = activity;
		mPlatform = PlatformCreater.createPlatform();
	}

	public void valroVanInit(final Activity activity, AppInfo appInfo, final CallbackHandler.OnInitListener listener) {
		SdkContext.appInfo = appInfo;
		JSONObject body = new JSONObject();
		try {
			body.put("app_id", appInfo.getAppId());
			body.put("app_secret", appInfo.getAppSeceret());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SdkContext.post("/init", body, new RequestCallback<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String text) {
				Properties properties = new Properties();
				try {
					JSONObject data = new JSONObject(text).getJSONObject("data");
					for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
						String key = keys.next();
						properties.setProperty(key, data.getString(key));
					}
				} catch (Exception e) {
					onError(new SdkError(-1, e.getMessage()));
					return;
				}
				mPlatform.setProperties(properties);
				mPlatform.init(activity, properties, listener);
			}

			@Override
			public void onError(SdkError error) {
				if (listener != null) {
					listener.onFailure(error.getCode(), error.getMessage());
				}
			}
		});
	}

	public void onCreate(Activity activity) {
		mPlatform.onCreate(activity);
	}

	public void onStop(Activity activity) {
		mPlatform.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		mPlatform.onDestroy(activity);
	}

	public void onResume(Activity activity) {
		mPlatform.onResume(activity);
	}

	public void onPause(Activity activity) {
		mPlatform.onPause(activity);
	}

	public void onStart(Activity activity) {
		mPlatform.onStart(activity);
	}

	public void onRestart(Activity activity) {
		mPlatform.onRestart(activity);
	}

	public void onNewIntent(Intent intent) {
		mPlatform.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mPlatform.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		mPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void valroVanLogin(Activity activity) {
		mPlatform.login(activity);
	}

	public void valroVanLogout(Activity activity) {
		mPlatform.logout(activity);
	}

	public void setRoleData(Context context, GameRoleBean dto) {
		mRole = dto;
		mPlatform.setRoleData(context, dto);
	}

	public void valroVanExit(Activity activity, CallbackHandler.OnExitListener listener) {
		mPlatform.exit(activity, listener);
	}

	/**
	 * Creates the order on the channel server for the logged-in user, then has the platform pay
	 * it. A refused order reaches listener.onFailure with the server's code.
	 */
	public void valroVanCharge(final Context context, String orderInfo, String title, long price, String currency, String callbackUrl, String extras, boolean debug, String icon,
			String cuber, final CallbackHandler.OnChargeListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("app_id", SdkContext.appInfo == null ? null : SdkContext.appInfo.getAppId());
			if (SdkContext.login != null) {
				body.put("union_uid", SdkContext.login.data.getUnion_uid());
				body.put("token", SdkContext.login.data.getToken());
			}
			body.put("cp_orderId", orderInfo);
			body.put("title", title);
			body.put("price", price);
			body.put("currency", currency);
			body.put("notify_url", callbackUrl);
			body.put("extras", extras);
			body.put("debug", debug);
			body.put("icon", icon);
			body.put("cuber", cuber);
			if (mRole != null) {
				body.put("role_name", mRole.getRolename());
				body.put("server_id", mRole.getServer_id());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SdkContext.post("/order", body, new RequestCallback<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String text) {
				JsonObject order = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data");
				mPlatform.parseOrderAndPay(context, order, listener);
			}

			@Override
			public void onError(SdkError error) {
				if (listener != null) {
					listener.onFailure(error.getCode(), error.getMessage());
				}
			}
		});
	}

	/**
	 * Answers the channel setting named action and hands "action|answer" to the game's compat
	 * listener.
	 */
	public Object invokeMethod(Activity activity, String action, String arg) {
		Object result = mPlatform.invokeMethod(activity, action, arg);
		CallbackHandler.onCompat(action + "|" + (result == null ? "" : result));
		return result;
	}

	/**
	 * This channel has no mobile verification.
	 */
	public void valroVanVerifiMobile(Context context, CallbackHandler.OnVerifiMobileListener listener) {
	}

	/**
	 * This channel has no phone binding.
	 */
	public void valroVanBindPhone(Activity activity) {
	}

	public void valrovanOpenWeb(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public String getChannelLabel(Activity activity) {
		return mPlatform.getChannelLabel();
	}

	public String getVerifyKey() {
		return (String) mPlatform.invokeMethod(SdkContext.mainActivity, "verify_key", null);
	}

	public boolean isVerify() {
		return Boolean.parseBoolean((String) mPlatform.invokeMethod(SdkContext.mainActivity, "verify", null));
	}

	public String getH5Url() {
		return (String) mPlatform.invokeMethod(SdkContext.mainActivity, "h5_url", null);
	}
}
