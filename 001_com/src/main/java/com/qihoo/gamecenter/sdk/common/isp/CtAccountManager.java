/*
 * Wraps the CtAuth one-tap login SDK in two steps. init validates the app id and key and
 * initialises the SDK. login requests a pre-login token and reports it through ICallback. The
 * callback receives, in order: a success flag, phone number, access code, gateway auth, an error
 * message and a trailing 0.
 */
package com.qihoo.gamecenter.sdk.common.isp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import com.qihoo.gamecenter.sdk.common.util.DebugUtil;
import com.qihoo.gamecenter.sdk.common.util.JsonUtil;
import com.qihoo.gamecenter.sdk.common.util.LogUtil;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;

import org.json.JSONObject;

public class CtAccountManager {

	private static final String TAG = "CtAccountManager";

	public static boolean init(Application application, String appId, String appKey) {
		// Only whether the key is present is logged; its value is masked as ***.
		LogUtil.debug(TAG, "appid:" + appId + ",appkey:" + (TextUtils.isEmpty(appKey) ? "" : "***"));

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {// id或者key为空
			// 直接不走电信一键登录
			if (DebugUtil.isDebug()) {
				// The toast appears only when DebugUtil.isDebug() is true; otherwise empty
				// parameters just return false.
				ToastUtil.show(application.getApplicationContext(), "电信参数异常，请检查参数");
			}
			return false;
		}

		try {
			CtAuth ctAuth = CtAuth.getInstance();
			// 调用sdk的init方法设置必要参数
			ctAuth.init(application, appId, appKey, null); // 调用初始化
			LogUtil.debug(TAG, " ct init success");
			return true;
		} catch (Throwable e) {
			LogUtil.debug(TAG, "e:" + e.toString());
			LogUtil.debug(TAG, " ct init failed");
			return false;
		}
	}

	public static void login(Context ctx, final ICallback cb){

		// The values 5000, 3000 and 10000 become the connect, read and total timeouts of the
		// pre-login request.
		final int timeout2get = 5000;
		final int timeout2read = 3000;
		final int timeout2all = 10000;

		CtSetting setting = new CtSetting();
		setting.setConnTimeout(timeout2get);
		setting.setReadTimeout(timeout2read);
		setting.setTotalTimeout(timeout2all);

		// 这里通过SDK实现用户授权步骤
		CtAuth.getInstance().requestPreLogin(setting, new ResultListener() {
			@Override
			public void onResult(String resultString) {

				try {
					JSONObject json = new JSONObject(resultString);
					String resultCode = JsonUtil.getString(json, "result");
					// Success requires result "0" plus a data object. A non-zero code, missing
					// data or a JSON parse error all fall through to the failure callback below.
					if ("0".equals(resultCode)) {// 成功
						JSONObject dataJson = JsonUtil.getJSONObject(json, "data");
						if (dataJson != null) {
							String accessCode = JsonUtil.getString(dataJson, "accessCode");
							String gwAuth = JsonUtil.getString(dataJson, "gwAuth");
							String number = JsonUtil.getString(dataJson, "number");
							if (cb != null) {
								cb.onCallback(true, number, accessCode, gwAuth, "", 0);
							}
							return;
						}
					}
				} catch (Exception e) {
				}
				// A null cb drops the outcome silently, on this path and on the success path
				// alike.
				if (cb != null) { // 电信获取token失败
					cb.onCallback(false, "", "", "", "电信获取token失败", 0);
				}
			}
		});
	}
}
