/*
 * Where the SDK's results meet the game: the listener interfaces the game implements, and the
 * static hand-off that platforms call to reach the game's user listener and compat listener.
 */
package com.valrovan.sdk.open;

import com.valrovan.sdk.common.SdkContext;
import com.valrovan.sdk.vo.PayResult;

public class CallbackHandler {
	private static OnUserListener sUserListener;
	private static ValroVanCompatListener sCompatListener;

	public static void setOnUserListener(OnUserListener listener) {
		sUserListener = listener;
	}

	public static void setCompatListener(ValroVanCompatListener listener) {
		sCompatListener = listener;
	}

	public static void onLoginSuccess(String account, String uid, String token) {
		if (sUserListener != null) {
			sUserListener.onLoginSuccess(account, uid, token);
		}
	}

	public static void onLoginFailure(int errorCode, String errorMsg) {
		if (sUserListener != null) {
			sUserListener.onLoginFailure(errorCode, errorMsg);
		}
	}

	/**
	 * Ends the fusion login session, then tells the game.
	 */
	public static void onLogoutSuccess() {
		SdkContext.login = null;
		if (sUserListener != null) {
			sUserListener.onLogout();
		}
	}

	/**
	 * Hands data to the game's compat listener and returns its answer, null without a listener.
	 */
	public static Object onCompat(String data) {
		return sCompatListener == null ? null : sCompatListener.callback(data);
	}

	public interface OnInitListener {
		void onSuccess();

		void onFailure(int errorCode, String errorMsg);
	}

	public interface OnChargeListener {
		void onSuccess(PayResult payResult);

		void onFailure(int errorCode, String errorMsg);
	}

	public interface OnExitListener {
		/** The channel has no exit page: the game asks the player itself. */
		void onGameExit();

		/** The player confirmed exit on the channel's exit page. */
		void onChannelExit();
	}

	public interface OnUserListener {
		void onLoginSuccess(String account, String uid, String token);

		void onLoginFailure(int errorCode, String errorMsg);

		void onLogout();
	}

	public interface ValroVanCompatListener {
		Object callback(String data);
	}

	/**
	 * Mobile-number verification result; nothing in this channel verifies mobiles.
	 */
	public interface OnVerifiMobileListener {
	}
}
