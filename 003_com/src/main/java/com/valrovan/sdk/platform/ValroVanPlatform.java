/*
 * The default platform, for a build without a channel SDK: there is nothing to start, no channel
 * login or payment, and the game asks the player itself before exiting.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.valrovan.sdk.common.BasePlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONObject;

public class ValroVanPlatform extends BasePlatform {

	@Override
	public void init(Activity activity, Properties properties, CallbackHandler.OnInitListener listener) {
		if (null != listener) {
			listener.onSuccess();
		}
	}

	@Override
	public void login(Activity activity) {
		CallbackHandler.onLoginFailure(-202, "no channel login");
	}

	@Override
	protected JSONObject getLoginParam(String... param) {
		return new JSONObject();
	}

	@Override
	public void logout(Activity activity) {
		CallbackHandler.onLogoutSuccess();
	}

	@Override
	public void parseOrderAndPay(Context context, JsonObject order, CallbackHandler.OnChargeListener listener) {
		if (null != listener) {
			listener.onFailure(-203, "no channel payment");
		}
	}

	@Override
	public void exit(Activity activity, CallbackHandler.OnExitListener listener) {
		if (null != listener) {
			listener.onGameExit();
		}
	}

	@Override
	public void setRoleData(Context context, GameRoleBean dto) {
	}
}
