/*
 * Wraps the WuVerification singleton for carrier number login in three steps. init registers the
 * key and appid, getNumber pre-logs-in to fetch a masked phone number, and login fetches an access
 * token. Each step parses the SDK's JSON string response and treats code "0" or "000000" as
 * success. Results go to ICallback.onCallback with the number in the second argument, the token in
 * the third and an error message in the fifth. getNumber and login do not check that init
 * succeeded, so the order of calls is left to the caller.
 */
package com.qihoo.gamecenter.sdk.common.isp;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.JsonUtil;
import com.qihoo.gamecenter.sdk.common.util.LogUtil;
import com.unicom.sdklibrary.ResultListener;
import com.unicom.sdklibrary.WuVerification;

import org.json.JSONObject;

/**
 * 联通中间工作者
 */
public class ChinaUnicomManager {
	private static final String TAG = "ChinaUnicomManager";

	/**
	 * 初始化联通
	 *
	 * @param context
	 *            上下文
	 * @param uniAppid
	 *            联通的appid
	 * @param uniKey
	 *            联通的appKey
	 * @param callBack
	 *            初始化回调
	 */
	public static void init(final Context context, final String uniAppid, final String uniKey, final ICallback callBack) {
		LogUtil.d(TAG, "ChinaUnicomManager init start");
		// An empty appid or key skips the SDK entirely and fails with a parameter error.
		if (!TextUtils.isEmpty(uniAppid) && !TextUtils.isEmpty(uniKey)) {						
			WuVerification mWuVerification = WuVerification.getInstance();
			WuVerification.wuSetDebug(true);

			// The key is passed before the appid, the reverse of this method's parameter order.
			mWuVerification.init(context, uniKey, uniAppid, new ResultListener() {

				@Override
				public void callBack(final String response) {
					LogUtil.d(TAG, "ChinaUnicomManager init callBack:" + response);
					try {
						JSONObject json = new JSONObject(response);
						String code = JsonUtil.getString(json, "code");
						// Both "0" and "000000" count as success, here and in the other two
						// methods. Any other code is put into the failure message.
						if ("0".equals(code) || "000000".equals(code)) {
							if (callBack != null) {
								callBack.onCallback(true, "", "", "", "", 0);
							}
						} else {
							if (callBack != null) {
								callBack.onCallback(false, "", "", "", "联通初始化失败code:" + code, 0);
							}
						}
					} catch (Exception e) {
						if (callBack != null) {
							callBack.onCallback(false, "", "", "", "联通初始化失败", 0);
						}
					}

				}
			});
		} else {
			if (callBack != null) {
				callBack.onCallback(false, "", "", "", "联通参数异常，请检查参数", 0);
			}
		}
	}

	/**
	 * 联通取号
	 *
	 * @param context
	 *            上下文
	 * @param callBack
	 *            取号回调
	 */
	public static void getNumber(final Context context, final ICallback callBack) {
		LogUtil.d(TAG, "ChinaUnicomManager getNumber start");
		WuVerification mWuVerification = WuVerification.getInstance();
		WuVerification.wuSetDebug(true);
		mWuVerification.preLogin(context, 3000, new ResultListener() {
			@Override
			public void callBack(final String response) {
				LogUtil.d(TAG, "ChinaUnicomManager getNumber callBack:" + response);
				try {
					JSONObject json = new JSONObject(response);
					String code = JsonUtil.getString(json, "code");
					// On success, the masked number from maskMobile is passed as the second
					// callback argument; failures pass it empty.
					String number = JsonUtil.getString(json, "maskMobile");
					if ("0".equals(code) || "000000".equals(code)) {
						if (callBack != null) {
							callBack.onCallback(true, number, "", "", "", 0);
						}
					} else {

						if (callBack != null) {
							callBack.onCallback(false, "", "", "", "联通取号失败code:" + code, 0);
						}

					}
				} catch (Exception e) {
					if (callBack != null) {
						callBack.onCallback(false, "", "", "", "联通取号失败", 0);
					}
				}

			}
		});
	}

	/**
	 * 联通登录
	 *
	 * @param context
	 *            上下文
	 * @param callBack
	 *            登录回调
	 */
	public static void login(final Context context, final ICallback callBack) {
		LogUtil.d(TAG, "ChinaUnicomManager login start");
		WuVerification mWuVerification = WuVerification.getInstance();
		WuVerification.wuSetDebug(true);
        mWuVerification.login(context, 3000, new ResultListener() {
			@Override
			public void callBack(final String response) {
				LogUtil.d(TAG, "ChinaUnicomManager login callBack11111");
				LogUtil.d(TAG, "login callBack");
				try {
					JSONObject json = new JSONObject(response);
					String code = JsonUtil.getString(json, "code");
					// The accessToken goes in the third callback argument, unlike getNumber, which
					// fills the second.
					String token = JsonUtil.getString(json, "accessToken");
					if ("0".equals(code) || "000000".equals(code)) {
						if (callBack != null) {
							callBack.onCallback(true, "", token, "", "", 0);
						}
					} else {

						if (callBack != null) {
							callBack.onCallback(false, "", "", "", "联通获取token失败code:" + code, 0);
						}

					}
				} catch (Exception e) {
					// Only this method logs the exception before reporting the generic failure.
					LogUtil.d(TAG, "ChinaUnicomManager " + e.toString());
					if (callBack != null) {
						callBack.onCallback(false, "", "", "", "联通获取token失败", 0);
					}
				}

			}
		});
    }
}
