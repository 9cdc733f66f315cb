/*
 * Builds Android intents that target the 360 game-center SDK's ContainerActivity, each tagged with
 * a numeric function_code and call-specific extras, and parses JSON replies from that SDK. The
 * get*Intent factories only build and return intents, and the caller launches them. antiAddiction
 * is the one method that dispatches a request itself. It reads the static MainActivity.me and
 * MainActivity.getToken(), so both must be set before it runs. It sends its request through
 * Matrix.execute, and on a status of 0 or 1 it runs the Channel_logout_callback script and then
 * opens a real-name registration screen through doSdkRealNameRegister.
 */
package com.dorvito.armedwarriors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlavex.manager.components.AGMHelper;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK360Manager {
	
	/**
	 * The factories that use a Bundle copy it into the intent with putExtras, so every key set in
	 * the bundle becomes an intent extra read by ContainerActivity.
	 */
	public static Intent getLoginIntent(Activity activity, boolean screenOrientation) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", screenOrientation);
        bundle.putInt("function_code", 257);
        
        Intent loginIntent = new Intent(activity, ContainerActivity.class);
        loginIntent.putExtras(bundle);
        
        return loginIntent;
	}
	
	public static Intent getQuitIntent(Activity activity, boolean screenOrientation, String quitBGPath) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", screenOrientation);
        bundle.putString("ui_background_pictrue", quitBGPath);
        bundle.putInt("function_code", 2050);
        
        Intent quitIntent = new Intent(activity, ContainerActivity.class);
        quitIntent.putExtras(bundle);
        
        return quitIntent;
	}
	
	public static Intent getSwitchAccountIntent(Activity activity, boolean screenOrientation, boolean bgTransparent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", screenOrientation);
        bundle.putBoolean("login_bg_transparent", bgTransparent);
        bundle.putString("response_type", "code");
        bundle.putInt("function_code", 258);
        
        Intent switchAccountIntent = new Intent(activity, ContainerActivity.class);
        switchAccountIntent.putExtras(bundle);
        
        return switchAccountIntent;
	}
	
	public static Intent getSettingsIntent(Activity activity, boolean screenOrientation) {
        Bundle bundle = new Bundle();        
        bundle.putBoolean("screen_orientation", screenOrientation);     
        bundle.putInt("function_code", 2053);
        
        Intent settingsIntent = new Intent(activity, ContainerActivity.class);
        settingsIntent.putExtras(bundle);    
        
        return settingsIntent;
	}
		
	/**
	 * The extras go directly onto the intent rather than through a Bundle. topnid is fixed at 0,
	 * and the rank string is sent under the "score" key.
	 */
	public static Intent getUploadScoreIntent(Activity activity, String rank) {
        Intent uploadScoreIntent = new Intent();
        uploadScoreIntent.putExtra("function_code", 516);
        uploadScoreIntent.putExtra("score", rank);
        uploadScoreIntent.putExtra("topnid", 0);
        
        return uploadScoreIntent;
	}
	
	/**
	 * Some caller values are written under two keys: productName goes to product_name and
	 * GAMEMONEY_NAME, roleId to app_user_id and ROLE_ID, and roleName to app_user_name and
	 * ROLE_NAME. PRODUCT_COUNT is fixed at 1.
	 */
	public static Intent getPayIntent(Activity activity, boolean screenOrientation, 
			String appName, String productName, String productId, String order, String amount, 
			String notifyUrl, String serverId, String serverName, String roleId, String roleName, 
			String partyName, int roleLevel, int vipLevel, int exchangeRate, int balance, 
			String token, String channelUid) {
		
        Bundle bundle = new Bundle();
        
        bundle.putBoolean("screen_orientation", screenOrientation);
        bundle.putString("access_token", token);
        bundle.putString("qihoo_user_id", channelUid);

        bundle.putString("amount", amount);
        bundle.putString("product_name", productName);
        bundle.putString("product_id", productId);
        bundle.putString("notify_uri", notifyUrl);

        bundle.putString("app_name", appName);
        bundle.putString("app_user_name", roleName);
        bundle.putString("app_user_id", roleId);
        bundle.putString("app_order_id", order);

        bundle.putInt("function_code", 1025);
        bundle.putInt("PRODUCT_COUNT", 1);
                    
        bundle.putString("SERVER_ID", serverId);
        bundle.putString("SERVER_NAME", serverName);
        bundle.putInt("EXCHANGE_RATE", exchangeRate);
        bundle.putString("GAMEMONEY_NAME", productName);
        bundle.putString("ROLE_ID", roleId);
        bundle.putString("ROLE_NAME", roleName);
        bundle.putInt("ROLE_GRADE", roleLevel);
        bundle.putInt("ROLE_BALANCE", balance);
        // vipLevel is sent as a string rather than an int extra, so a level of 3 becomes "3".
        bundle.putString("ROLE_VIP", "" + vipLevel);
        bundle.putString("ROLE_USERPARTY", partyName);
        
        Intent payIntent = new Intent(activity, ContainerActivity.class);
        payIntent.putExtras(bundle);
        
        return payIntent;
	}
	
	/*
	 * 解析360SDK服务器返回的登录数据
	 */
	public static String parseAuthorizationCode(String str) {
		// Returns null for empty or null input, for a nonzero errno, or when any JSON error
		// occurs, such as a missing errno, data or access_token key. For
		// {"errno":0,"data":{"access_token":"t"}} it returns "t".
		String token = null;
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject loginJson = new JSONObject(str);
				int errorCode = loginJson.getInt("errno");
				if (errorCode == 0) {
					JSONObject data = loginJson.getJSONObject("data");
					if (data != null) {
						token = data.getString("access_token");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return token;
	}
	
	/*
	 * 360SDK防沉迷
	 */
	public static void antiAddiction(final String qihooUserId) {
		Bundle bundle = new Bundle();
		
		// The token is read from MainActivity's static state at call time instead of being passed
		// in with the user id.
		bundle.putString("access_token", MainActivity.getToken());
		bundle.putString("qihoo_user_id", qihooUserId);		
		bundle.putInt("function_code", 2052);
		
		Intent antiAddictionIntent = new Intent(MainActivity.me, ContainerActivity.class);
		antiAddictionIntent.putExtras(bundle);
		Matrix.execute(MainActivity.me, antiAddictionIntent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {	
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject resultJson = new JSONObject(data);
						// optInt yields 0 when error_code is absent, so a reply without that key
						// is handled like a success.
						int errorCode = resultJson.optInt("error_code");
						if (errorCode == 0) {
							JSONObject contentData = resultJson.getJSONObject("content");
							if (contentData != null) {
								JSONArray retData = contentData.getJSONArray("ret");
								if (retData != null && retData.length() > 0) {
									// optInt also defaults a missing status to 0, so such an entry
									// takes the first branch, and statuses other than 0 and 1 do
									// nothing. Only the first element of ret is examined. For
									// example, {"error_code":0,"content":{"ret":[{"status":1}]}}
									// runs the logout script with "0|0" and then opens real-name
									// registration.
									int status = retData.getJSONObject(0).optInt("status");
									switch (status) {
									case 0:					
										AGMHelper.getInstance().runScripts("Channel_logout_callback", "0|0");
										doSdkRealNameRegister(true, qihooUserId);
										break;
									case 1:
										AGMHelper.getInstance().runScripts("Channel_logout_callback", "0|0");
										doSdkRealNameRegister(true, qihooUserId);
										break;
									}
								}
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
    }
	
	/**
	 * antiAddiction always calls this with screenOrientation set to true.
	 */
	private static void doSdkRealNameRegister(boolean screenOrientation, final String qihooUserId) {
		Bundle bundle = new Bundle();
		
		bundle.putBoolean("screen_orientation", screenOrientation);
		bundle.putString("qihoo_user_id", qihooUserId);
		// An empty background path is passed for the registration screen.
		bundle.putString("ui_background_pictrue", "");	
		bundle.putInt("function_code", 260);
		
		Intent realNameIntent = new Intent(MainActivity.me, ContainerActivity.class);
		realNameIntent.putExtras(bundle);
		// The callback discards its data, so nothing in this class reacts to the registration
		// result.
		Matrix.invokeActivity(MainActivity.me, realNameIntent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {					
			}
		});
	}

		
}
