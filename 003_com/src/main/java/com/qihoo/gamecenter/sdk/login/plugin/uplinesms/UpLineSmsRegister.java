/*
 * Registers or logs in a user by sending an upstream SMS carrying a random code, then polling a
 * server until it reports the outcome. start2 asks the Activity for SEND_SMS permission and starts
 * a Timer whose PermissionChecker checks for the grant. Once it is granted, reportResult runs
 * collectResult on the timer thread. collectResult sends the SMS, starts a ResultPoller thread and
 * blocks on retryGuard until the poller or the SendResultReceiver fills the shared result map and
 * signals. The outcome reaches the listener through handler as a map whose "result" entry is a
 * JSON string, and the shared running flag tells the poller when the waiting side has finished.
 */
package com.qihoo.gamecenter.sdk.login.plugin.uplinesms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.PermissionUtil;
import com.qihoo.gamecenter.sdk.common.config.AppInfo;
import com.qihoo.gamecenter.sdk.common.monitor.Monitor;
import com.qihoo.gamecenter.sdk.common.tools.WaitLock;
import com.qihoo.gamecenter.sdk.common.util.LogUtil;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.login.plugin.login.RegConfig;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.EncodeUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.IntentUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.RegUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.StatUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLineSmsRegister {
	Context context;
	Intent intent;
	UpLineSmsListener listener;
	private Timer timer;
	/**
	 * Handler() binds to the Looper of the thread that builds this object, so listener callbacks
	 * posted through it run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Reset at the start of each collectResult; signalled by the poller when it finishes and by
	 * the receiver's send-failure branch.
	 */
	WaitLock retryGuard = new WaitLock();

	/**
	 * The fields are stored even when the context is not an Activity, but then nothing else
	 * happens. The grant is detected by the timer rather than by a permission-result callback.
	 */
	public void start2(final Context context, final Intent intent, UpLineSmsListener listener) {
		this.context = context;
		this.intent = intent;
		this.listener = listener;
		if (!(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;

		LogUtil.debug("permission_test1", "start check!!!");

		try {
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.SEND_SMS }, 105);

			final long startTime = System.currentTimeMillis();

			timer = new Timer();
			// The first check runs after 1000 ms and then every 2000 ms. With the 14000 ms cutoff,
			// checks at about 1, 3, … 13 s keep waiting, and the one at about 15 s reports denial.
			timer.scheduleAtFixedRate(new PermissionChecker(activity, startTime), 1000, 2000);
		} catch (Exception exception) {
		}
	}

	/**
	 * Nulling the field makes repeated calls from both result paths harmless.
	 */
	final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * This runs on the Timer's single thread and collectResult blocks it, so no further checker
	 * tick runs until the outcome is known. The zero-delay post moves the listener call onto the
	 * handler's thread.
	 */
	final void reportResult() {
		Map<String, String> result = collectResult();
		LogUtil.debug("Plugin.UpLineSmsRegister", "result: " + result.toString());
		if (handler == null) {
			handler = new Handler();
		}
		handler.postDelayed(new ResultNotifier(result), 0);
		cancelTimer();
	}

	private void notifyPermissionDenied(Activity activity) {
		if (handler == null) {
			handler = new Handler();
		}

		handler.postDelayed(new PermissionFailureNotifier(activity), 0);
		cancelTimer();
	}

	/**
	 * running is set before the poller starts so that its first loop check does not stop it. If
	 * the send fails, a 9997 failure is stored without polling or waiting.
	 */
	private Map<String, String> collectResult() {
		running = true;
		retryGuard.reset();
		HashMap<String, String> resultMap = new HashMap<>();
		String randCode = RegUtil.createRandCode(context);
		if (!sendRegisterSms(context, randCode, resultMap)) {
			resultMap.put("result", buildFailedResponse(randCode, 9997));
		} else {
			startPolling(context, randCode, resultMap);
			// block until the poller or the send-result receiver signals
			if (retryGuard.shouldWait() && resultMap.isEmpty())
				retryGuard.await();
			// Clearing running makes a poller that is still looping stop at its next check, for
			// example after the receiver has reported a send failure.
			running = false;
			unregisterSendResultReceiver(context);
			LogUtil.debug("Plugin.UpLineSmsRegister", "send query exit!");
		}
		// A copy is handed on, since a poller still mid-request may write into resultMap.
		synchronized (resultMap) {
			return new HashMap<>(resultMap);
		}
	}

	private boolean sendRegisterSms(Context context, String randCode, HashMap<String, String> resMap) {
		boolean success = false;
		LogUtil.debug("Plugin.UpLineSmsRegister", "doSendSms entry code: ", randCode, " resMap: ",
				resMap);
		if (resMap == null || TextUtils.isEmpty(randCode)) {
			return false;
		}
		// The receiver is registered before sending so that the send-status broadcast, whose
		// action is suffixed with randCode, cannot be missed.
		registerSendResultReceiver(context, randCode, new SendResultReceiver(resMap, randCode));
		// The channel argument is always empty here, so paychannel is always "auto".
		String smsContent = formatSmsContent("", randCode);
		success = sendSms(smsContent, randCode);
		if (!success) {
			unregisterSendResultReceiver(context);
		}
		return success;
	}

	private void startPolling(Context context, String smsCode, HashMap<String, String> resMap) {
		if (resMap == null || TextUtils.isEmpty(smsCode)) {
			return;
		}
		new Thread(new ResultPoller(smsCode, resMap)).start();
	}

	/**
	 * Builds "channel##code##appkey##text". The length is measured in bytes of the platform
	 * default charset, UTF-8 on Android, where each Chinese character counts three bytes. Above
	 * 140 bytes the trailing text is replaced by "no".
	 */
	private String formatSmsContent(String channnelId, String randCode) {
		String appkey = AppInfo.getAppKey(context);
		String paychannel = null;
		if (TextUtils.isEmpty(channnelId)) {
			paychannel = "auto";
		} else {
			paychannel = EncodeUtil.encode(channnelId).toLowerCase();
		}

		String ret = String.format("%s##%s##%s##该短信用于示例游戏注册/登录", paychannel, randCode, appkey);
		int msgLen = ret.getBytes().length;
		LogUtil.debug("Plugin.UpLineSmsRegister", "sms byte len: ", msgLen);
		// too long for a single SMS: fall back to the short form
		if (msgLen > 140) {
			ret = String.format("%s##%s##%s##no", paychannel, randCode, appkey);
			try {
				ret = new String(ret.getBytes("UTF-8"), "GB2312");
				LogUtil.debug("Plugin.UpLineSmsRegister", "转码 -> UTF-8 -> GB2312");
			} catch (UnsupportedEncodingException e) {
				LogUtil.error("Plugin.UpLineSmsRegister", "get formated sms error!", e);
			}
		}
		return ret;
	}

	/**
	 * Returns true as soon as sendTextMessage accepts the message. Delivery status arrives later
	 * via the PendingIntent broadcast. Any exception, such as a missing permission, yields false
	 * and a monitor report.
	 */
	private boolean sendSms(String smsData, String randCode) {
		boolean ret = false;

		try {
			SmsManager smsManager = SmsManager.getDefault();
			// The action must equal the IntentFilter built in registerSendResultReceiver for the
			// same code.
			Intent sendIntent = new Intent(SEND_SMS_ACTION + "_" + randCode);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, sendIntent, PendingIntent.FLAG_IMMUTABLE);
			// The destination number comes from RegConfig, with the literal used as its default.
			smsManager.sendTextMessage(RegConfig.getSmsNumber(context, "10690000000"), null, smsData, pendingIntent, null);
			LogUtil.debug("Plugin.UpLineSmsRegister", "SMS: " + smsData);
			ret = true;
		} catch (Exception e) {
			LogUtil.warn("Plugin.UpLineSmsRegister", "send sms error!");
			Monitor.report(context, "360sdk_register_sms_failed", RegUtil.buildMonitorData(9997,
					"没有code,短信权限问题", e.toString()));
		}
		return ret;
	}

	/**
	 * Produces {"isregsucc":"no","mobile":"","randcode":code,"errno":n}, or null if building the
	 * JSON throws.
	 */
	private String buildFailedResponse(String smsCode, int errno) {
		String ret = null;
		try {
			JSONObject retJson = new JSONObject();
			retJson.put("isregsucc", "no");
			retJson.put("mobile", "");
			retJson.put("randcode", smsCode);
			retJson.put("errno", errno);
			ret = retJson.toString();
		} catch (JSONException e) {
			LogUtil.error("Plugin.UpLineSmsRegister", "get failed resp error!", e);
		}
		return ret;
	}

	/**
	 * Returns true when polling should stop, after storing the result in resMap. An empty body, a
	 * nonzero or missing outer errno (read as -1), or any inner errno other than 1020302 ends
	 * polling.
	 */
	final boolean handleServerResponse(String smsCode, String jsonStr,
			Map<String, String> resMap, String urlStr) {
		boolean canFinish = true;
		if (TextUtils.isEmpty(jsonStr)) {
			resMap.put("result", buildFailedResponse(smsCode, 9999));
			Monitor.report(context, "360sdk_register_sms_failed",
					RegUtil.buildMonitorData(9999, "无", "上行短信注册轮询接口的result是空的"));
			StatUtil.reportError(context,"-1", urlStr, "", false);
			return canFinish;
		}
		try {
			JSONObject resRootJson = new JSONObject(jsonStr);
			int rootErrCode = resRootJson.optInt("errno", -1);
			String rootErrMsg = resRootJson.optString("errmsg", "");
			if (rootErrCode != 0) {
				resMap.put("result", buildFailedResponse(smsCode, 9999));
				Monitor.report(context,
						"360sdk_register_sms_failed",
						RegUtil.buildMonitorData(9999, "上行短信注册轮询接口最外层errno:"
								+ rootErrCode, rootErrMsg));
				StatUtil.reportError(context,String.valueOf(rootErrCode), urlStr,
						jsonStr, false);
				return canFinish;
			}
			// A missing "data" object throws here, is caught below, and polling continues.
			JSONObject dataJson = resRootJson.getJSONObject("data");
			int subErrCode = dataJson.optInt("errno", -1);
			// any inner errno other than 1020302 ends the polling
			if (subErrCode != 1020302) {
				resMap.put("result", dataJson.toString());
				LogUtil.debug("Plugin.UpLineSmsRegister", "轮询返回：" + dataJson.toString());
				// The server data is stored as the result either way; an empty devicetoken is only
				// reported.
				String userName = dataJson.optString("devicetoken", "");
				if (TextUtils.isEmpty(userName)) {
					StatUtil.reportError(context,String.valueOf(subErrCode), urlStr,
							jsonStr, false);
				}
				return canFinish;
			}
			Monitor.report(
					context,
					"360sdk_register_sms_failed",
					RegUtil.buildMonitorData(9999, "轮询接口data数据里层errno:"
							+ subErrCode, "请根据data里层errno查询相应错误信息,此时是继续轮询的"));
		} catch (JSONException e) {
			LogUtil.error("Plugin.UpLineSmsRegister", "parse server ret error!", e);
		}
		// Reached for the retry code and for unparsable responses; both keep the poller looping.
		canFinish = false;
		return canFinish;
	}

	private class PermissionChecker extends TimerTask {
		final Activity activity;
		final long startTime;

		@Override
		public void run() {
			// A finishing Activity stops the checks without notifying the listener.
			if (activity == null || activity.isFinishing()) {
				cancelTimer();
				return;
			}

			if (PermissionUtil.hasPermission(activity, Manifest.permission.SEND_SMS)) {
				LogUtil.debug("permission_test1", "success to sendmsg2222");
				reportResult();
				return;
			}

			if (System.currentTimeMillis() - startTime > 14000L) {
				LogUtil.debug("permission_test1", "timeout!!!");
				notifyPermissionDenied(activity);
			}
		}

		PermissionChecker(Activity activ, long time) {
			activity = activ;
			startTime = time;
		}

	}

	/**
	 * Shows a toast asking the user to enable SMS permissions, then reports a 9997 failure with an
	 * empty randcode.
	 */
	private class PermissionFailureNotifier implements Runnable {
		final Activity activity;

		@Override
		public void run() {
			ToastUtil.show(activity, "短信权限可能被拒绝，此功能无法使用，请到应用设置里打开短信相关权限");
			if (listener != null) {
				Map<String, String> map = new HashMap();
				map.put("result", buildFailedResponse("", 9997));
				listener.onResult(map);
			}
		}

		PermissionFailureNotifier(Activity activ) {
			activity = activ;
		}

	}

	/**
	 * Hands the collected map to the listener on the handler's thread.
	 */
	private class ResultNotifier implements Runnable {
		final Map resMap;

		@Override
		public void run() {
			if (listener != null) {
				listener.onResult(resMap);
			}
		}

		ResultNotifier(Map res) {
			resMap = res;
		}

	}

	private class SendResultReceiver extends BroadcastReceiver {
		final HashMap resultMap;
		final String smsCode;

		/**
		 * -1 is Activity.RESULT_OK. A successful send is only logged, and the poller keeps waiting
		 * for the server. Any other code stores a 9997 failure and wakes collectResult.
		 */
		public void onReceive(Context context, Intent callbackIntent) {
			int resultCode = getResultCode();
			LogUtil.debug("Plugin.UpLineSmsRegister", "onReceive ", resultCode);
			switch (resultCode) {
			case Activity.RESULT_OK:
				LogUtil.debug("Plugin.UpLineSmsRegister", "send sms success!");
				break;

			default:
				LogUtil.debug("Plugin.UpLineSmsRegister", "send sms error!");
				// Locks the same map the poller locks, so their writes and signals do not
				// interleave.
				synchronized (resultMap) {
					resultMap.put("result",
							buildFailedResponse(smsCode, 9997));
					Monitor.report(
							UpLineSmsRegister.this.context,
							"360sdk_register_sms_failed",
							RegUtil.buildMonitorData(9997, "SmsManager的code:"
									+ resultCode,
									"code是SnsManager里的错误码:收到短信发送失败的广播，短信发送失败"));
					retryGuard.signal();
				}
				break;
			}
			// The receiver is removed after the first broadcast, whatever its status.
			unregisterSendResultReceiver(context);
		}

		SendResultReceiver(HashMap resMap, String code) {
			super();
			resultMap = resMap;
			smsCode = code;
		}
	}

	private class ResultPoller implements Runnable {
		final HashMap resultMap;
		final String smsCode;

		/**
		 * Sleeps 5 s, 2 s, 2 s and then 5 s per round, so requests go out at about 5, 7, 9, 14,
		 * 19, 24 and 29 s plus request time. After the sleep that reaches 34 s, the 30000 ms limit
		 * is hit and a 9999 timeout is stored before any further request.
		 */
		public void run() {
			long startTime = System.currentTimeMillis();
			// The extra parameter from the launching intent is passed into the check URL.
			String androidId = IntentUtil.getExtraParam(intent);
			String checkIdsUrl = RegUtil
					.buildCheckUrl(context, smsCode, null, androidId);
			LogUtil.debug("Plugin.UpLineSmsRegister", "check url: " + checkIdsUrl);
			String jsonStr = "";
			long start = System.currentTimeMillis();
			for (int i = 0;; i++) {
				LogUtil.debug("Plugin.UpLineSmsRegister", "main working: ", running);
				if (!running) {
					LogUtil.debug("Plugin.UpLineSmsRegister",
							"main is not running stop polling");
					break;
				}
				// the second and third rounds poll sooner than the rest
				if ((1 == i) || (2 == i)) {
					try {
						Thread.sleep(quickPollDelayMs);
					} catch (InterruptedException e1) {
						LogUtil.error("Plugin.UpLineSmsRegister", "send sms query sleep error!", e1);
					}
				} else {
					try {
						Thread.sleep(pollDelayMs);
					} catch (InterruptedException e) {
						LogUtil.error("Plugin.UpLineSmsRegister", "send sms query sleep error!", e);
					}
				}
				// The timeout is tested after sleeping and before requesting, so a sleep that
				// crosses 30 s is never followed by a request.
				if (System.currentTimeMillis() - start >= pollLimitMs) {
					synchronized (resultMap) {
						resultMap.put("result", buildFailedResponse(smsCode,
								9999));
						Monitor.report(context,
								"360sdk_register_sms_failed",
								RegUtil.buildMonitorData(9999, "无",
										"上行短信注册轮询时间过长"));
						StatUtil.reportError(context,
								String.valueOf(1020302),
								checkIdsUrl, jsonStr, false);
						retryGuard.signal();
					}
					break;
				}

				jsonStr = HttpUtil.request(context, checkIdsUrl, null);
				LogUtil.debug("Plugin.UpLineSmsRegister", "server_ret: " + jsonStr);

				synchronized (resultMap) {
					if (handleServerResponse(smsCode, jsonStr, resultMap,
							checkIdsUrl)) {
						// Wakes collectResult, which is blocked on retryGuard, once a final result
						// is in the map.
						retryGuard.signal();
						break;
					}
				}
			}
			// Elapsed time is reported however the loop ended, including a stop caused by running
			// being cleared.
			StatUtil.reportDuration(context,
					System.currentTimeMillis() - startTime, "uplinesmsreg");
		}

		ResultPoller(String code, HashMap resMap) {
			super();
			smsCode = code;
			resultMap = resMap;
		}
	}

	/**
	 * Clearing the field makes a second call do nothing. Unregister errors are logged and
	 * swallowed.
	 */
	private void unregisterSendResultReceiver(Context context) {
		LogUtil.debug("Plugin.UpLineSmsRegister", "unregisterSmsSendResultReceiver Entry!");
		try {
			if (sendResultReceiver != null) {
				context.unregisterReceiver(sendResultReceiver);
				sendResultReceiver = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtil.error("Plugin.UpLineSmsRegister", "unregister sms send receiver error!", e);
		}
	}

	/**
	 * The new receiver is registered first and any previous one is unregistered afterwards, so the
	 * field always ends up holding the newest receiver. If registration throws, the field is left
	 * unchanged.
	 */
	private void registerSendResultReceiver(Context context, String smsCode, BroadcastReceiver receiver) {
		LogUtil.debug("Plugin.UpLineSmsRegister", "registerSmsSendResultReceiver Entry! code = ", smsCode);
		if (receiver == null || TextUtils.isEmpty(smsCode)) {
			return;
		}
		try {
			context.registerReceiver(receiver, new IntentFilter(SEND_SMS_ACTION + "_" + smsCode));
			if (sendResultReceiver != null) {
				unregisterSendResultReceiver(context);
			}
			sendResultReceiver = receiver;
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtil.error("Plugin.UpLineSmsRegister", "reg sms send receiver error!", e);
		}
		LogUtil.debug("Plugin.UpLineSmsRegister", "reg sms receiver fine");
	}

	private BroadcastReceiver sendResultReceiver = null;
	/**
	 * Written by the thread running collectResult and read by the poller thread on every loop.
	 */
	volatile boolean running = false;
	/** The poller's waits: before most requests, before the second and third, and its time limit. */
	long pollDelayMs = 5000L;
	long quickPollDelayMs = 2000L;
	long pollLimitMs = 30000L;
	private final static String SEND_SMS_ACTION = "qh_sdk_send_sms_action";
}
