/*
 * Public entry point that a game calls, which forwards every call to a single SdkAgent built the
 * first time getInstance runs. Calls that start a flow or show UI (init, login, logout, role data,
 * exit, charge, mobile check, phone binding, web page) are wrapped in a Runnable and handed to
 * runOnUiThread of the activity held in SdkContext.mainActivity, so their results arrive only
 * through listeners or CallbackHandler. Lifecycle, activity-result, permission, invokeMethod and
 * channel-label calls go straight to the agent on the caller's thread. SdkContext.mainActivity
 * must already be set before getInstance, because the posting calls dereference the activity
 * captured at construction.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.SdkContext;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * SDK 入口
 */
public class ValroVanSdk {
	/**
	 * The single delegate for every public call, created once in the constructor and never
	 * replaced.
	 */
	SdkAgent mAgent;
	private static ValroVanSdk sInstance;
	/**
	 * Used only to reach the UI thread. It is read from SdkContext.mainActivity when the instance
	 * is built, not from the constructor argument, so a later change to SdkContext is not seen
	 * here.
	 */
	Activity mMainActivity;
	
	boolean initing = false;
	boolean initSucc = false;

	private ValroVanSdk(Activity activity) {
		mAgent = new SdkAgent(activity);
		mMainActivity = SdkContext.mainActivity;
	}

	/**
	 * 获取单例
	 * @return ValroVanSdk.
	 */
	public static synchronized ValroVanSdk getInstance(Activity activity) {
		// Runs under the class lock, so concurrent first calls still build only one instance. Once
		// built, the activity argument of later calls is ignored.
		if (null == sInstance) {
			sInstance = new ValroVanSdk(activity);
		}
		return sInstance;
	}

	/**SDK初始化
	 * @param activity 主activity
	 * @param appInfo 游戏平台信息
	 * @param listener 回调
	 */
	public void valroVanInit(final Activity activity, final AppInfo appInfo, final CallbackHandler.OnInitListener listener) {
		// runOnUiThread runs the block at once when already on the UI thread and otherwise queues
		// it. Called from a worker thread, this method returns before the agent has started
		// initialising, and the listener is the only signal of the outcome.
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.valroVanInit(activity, appInfo, listener);
			}
		});
	}

	/**
	 * 窗口初始化
	 * @param activity
	 */
	public void onCreate(Activity activity) {
		// Lifecycle forwarding is not posted to the UI thread. Calls are expected from the
		// matching Activity callbacks, which already run there.
		mAgent.onCreate(activity);
	}

	public void onStop(Activity activity) {
		mAgent.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		mAgent.onDestroy(activity);
	}

	public void onResume(Activity activity) {
		mAgent.onResume(activity);
	}

	public void onPause(Activity activity) {
		mAgent.onPause(activity);
	}

	public void onStart(Activity activity) {
		mAgent.onStart(activity);
	}

	public void onRestart(Activity activity) {
		mAgent.onRestart(activity);
	}

	public void onNewIntent(Intent intent) {
		mAgent.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mAgent.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		mAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 登录
	 * @param activity
	 */
	public void valroVanLogin(final Activity activity) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.valroVanLogin(activity);
			}
		});
	}

	/**
	 * 退出登录
	 * @param activity
	 */
	public void valroVanLogout(final Activity activity) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.valroVanLogout(activity);
			}
		});
	}

	/**
	 * 上报角色数据
	 * @param context
	 * @param dto 数据对象
	 */
	public void setRoleData(final Context context, final GameRoleBean dto) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.setRoleData(context, dto);
			}
		});
	}

	/**退出游戏
	 * @param activity
	 * @param listener
	 */
	@Deprecated
	public void ValroVanExit(Activity activity, CallbackHandler.OnExitListener listener) {
		// Old capitalised name kept as an alias that defers to valroVanExit.
		valroVanExit(activity, listener);
	}
	
	/**退出游戏
	 * @param activity
	 * @param listener
	 */
	public void valroVanExit(final Activity activity, final CallbackHandler.OnExitListener listener) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.valroVanExit(activity, listener);
			}
		});
	}

	/** 支付
	 * @param context
	 * @param listener
	 */
	public void valroVanCharge(Context context, String orderInfo, String title, long price, String currency, String callbackUrl, String extras, boolean debug, String icon,
			CallbackHandler.OnChargeListener listener) {
		// Shorter overload that supplies an empty cuber value and otherwise forwards every
		// argument unchanged.
		valroVanCharge(context, orderInfo, title, price, currency, callbackUrl, extras, debug, icon, "", listener);
	}
	
	/** 支付
	 * @param context
	 * @param listener
	 */
	public void valroVanCharge(final Context context, final String orderInfo, final String title, final long price, final String currency, final String callbackUrl, final String extras, final boolean debug, final String icon,
			final String cuber, final CallbackHandler.OnChargeListener listener) {
		// All eleven arguments are final so the anonymous Runnable can capture them for the
		// deferred call.
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.valroVanCharge(context, orderInfo, title, price, currency, callbackUrl, extras, debug, icon, cuber, listener);
			}
		});
	}
	
	/**直接操作
	 * @param activity
	 * @param action
	 * @param arg
	 */
	public Object valroVanInvokeMethod(Activity activity, String action, String arg) {
		// Synchronous: the agent's return value comes back on the caller's thread, unlike the
		// posted methods, which return nothing.
		return mAgent.invokeMethod(activity, action, arg);
	}
	
	/**验证手机号
	 * @param context
	 * @param listener
	 */
	public void valroVanVerifiMobile(final Context context, final CallbackHandler.OnVerifiMobileListener listener) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.valroVanVerifiMobile(context, listener);
			}
		});
	}
	
	/**绑定手机号
	 * @param activity
	 */
	public void valroVanBindPhone(final Activity activity) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.valroVanBindPhone(activity);
			}
		});
	}
	
	/**跳转网页
	 * @param activity
	 */
	public void valrovanOpenWeb(final Activity activity, final String url) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.valrovanOpenWeb(activity, url);
			}
		});
	}
	
	/**
	 * @param activity
	 * @return label
	 */
	public String getChannelLabel(Activity activity) {
		// Runs directly on the caller's thread and returns whatever label the agent gives.
		return mAgent.getChannelLabel(activity);
	}
	
	@Deprecated
	private String getVertifyKey() {
		return mAgent.getVerifyKey();
	}
	
	private String getVerifyKey() {
		return mAgent.getVerifyKey();
	}
	
	@Deprecated
	private boolean isVertify() {
		return mAgent.isVerify();
	}
	
	private boolean isVerify() {
		return mAgent.isVerify();
	}
	
	private String getH5Url() {
		return mAgent.getH5Url();
	}
	
}
