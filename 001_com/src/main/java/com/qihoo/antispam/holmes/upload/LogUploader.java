/*
 * Builds and sends the periodic device report. start queues an UploadTask, which asks shouldUpload
 * whether a report is due and then calls upload. upload joins buildPayload (base app fields,
 * collected device and app data and cloud-config fields, handed to the encryptor) with buildBody
 * (the Base64 payload plus plain form fields), posts the result and records the outcome in the
 * "holmes" shared preferences. Those preferences carry the state between runs: the upload count,
 * the last upload time, the last status and the saved permission snapshot.
 */
package com.qihoo.antispam.holmes.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.antispam.holmes.config.Config;
import com.qihoo.antispam.holmes.config.HolmesRuntimeConfig;
import com.qihoo.antispam.holmes.core.CloudConfigManager;
import com.qihoo.antispam.holmes.core.ExecutorProvider;
import com.qihoo.antispam.holmes.core.PermissionTracker;
import com.qihoo.antispam.holmes.device.AppExtentsCollector;
import com.qihoo.antispam.holmes.device.DeviceInfoCollector;
import com.qihoo.antispam.holmes.interfaces.EncryptionHandler;
import com.qihoo.antispam.holmes.network.HttpRequest;
import com.qihoo.antispam.util.ChsUtil;
import com.qihoo.antispam.util.HttpUtil;
import com.qihoo.antispam.util.Logger;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {
	/**
	 * Holds 0 after a successful post and -1 after a non-200 response; while it is -1,
	 * shouldUpload asks for another upload.
	 */
	private final String postLogStatusKey = "post_log_status";
	private final String pmsKey = "pms";

	private final ExecutorService executor = ExecutorProvider.uploadExecutor();
	public boolean enabled = false;
	/**
	 * Callable that returns a Boolean for READ_PHONE_STATE; UploadTask runs it with a timeout
	 * between retries.
	 */
	Callable permissionCheck;
	private final SharedPreferences prefs;
	private final EncryptionHandler encryptor;
	final CloudConfigManager cloudConfig;
	final HolmesRuntimeConfig config;


	public LogUploader(CloudConfigManager cloudConfig, HolmesRuntimeConfig config, EncryptionHandler encryptor) {
		permissionCheck = new PermissionCheckTask(this);
		this.cloudConfig = cloudConfig;
		this.config = config;
		prefs = config.context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
		this.encryptor = encryptor;
		// Loads the snapshot that shouldUpload saved, or "" on first run, so permission changes
		// since the last save can be found.
		PermissionTracker.init(config.context);
		PermissionTracker.load(prefs.getString("pms", ""));
	}

	public void start() {
		executor.submit(new UploadTask(this));
	}

	/**
	 * $times is the count of uploads already recorded in preferences, read before upload
	 * increments it, so the first report sends 0.
	 */
	private JSONObject buildBaseInfo() throws JSONException {
		JSONObject options = new JSONObject();
		options.put("$appkey", config.appkey);
		options.putOpt("$channel", config.channel);
		options.put("$package", config.packageName);
		options.put("$appVersion", config.appVersion);
		options.put("$sdkVersion", config.sdkVersion);
		options.put("$sdkInstanceId", config.sdkInstanceId);
		options.putOpt("$times", prefs.getLong("uploadTimes", 0));
		options.put("$instanceId", config.instanceId);
		options.put("$m2", config.m2);
		return options;
	}

	/**
	 * Short identity summary for error messages. Exceptions are caught, so it always returns a
	 * JSON string, possibly with only the fields put before the failure.
	 */
	public String buildDebugJson() {
		JSONObject options = new JSONObject();
		try {
			options.put("$appkey", config.appkey);
			options.putOpt("$channel", config.channel);
			options.put("$package", config.packageName);
			options.put("$appVersion", config.appVersion);
			options.put("$sdkVersion", config.sdkVersion);
			options.put("$OsVersion", config.osVersion);
			options.putOpt("$Devicemodel", config.deviceModel);
			options.put("$m2", config.m2);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return options.toString();
	}

	/**
	 * Wraps device data and cloud-config fields into options, then lets the encryptor fill payload.
	 * Only payload is returned.
	 */
	private JSONObject buildPayload() throws JSONException {
		JSONObject options = new JSONObject();
		JSONObject data = buildBaseInfo();
		JSONObject payload = new JSONObject();

		try {

			Iterator keys;

			JSONObject appExtentsInfo = AppExtentsCollector.collect(config.context, config);

			JSONObject realTimeInfo = DeviceInfoCollector.collectDeviceInfo(config.context);
			// The cloud-config stamps are added only when non-empty.
			if (!TextUtils.isEmpty(CloudConfigManager.configTime)) {
				realTimeInfo.put("config_time", CloudConfigManager.configTime);
			}
			if (!TextUtils.isEmpty(CloudConfigManager.cloudConfigVersion)) {
				realTimeInfo.put("cloud_config_version", CloudConfigManager.cloudConfigVersion);
			}
			if (realTimeInfo != null) {
				appExtentsInfo.put("new_info", realTimeInfo);
			}

			// Collected keys are merged into the base info; putOpt replaces any base key of the
			// same name with the collected value.
			keys = appExtentsInfo.keys();
			while (keys.hasNext()) {
				String key = (String)keys.next();
				data.putOpt(key, appExtentsInfo.get(key));
			}
			options.put("d", data);

			if (!TextUtils.isEmpty(CloudConfigManager.aesKey)) {
				options.put("aes_key", CloudConfigManager.aesKey);
			}
			if (!TextUtils.isEmpty(CloudConfigManager.commands)) {
				options.put("commands", CloudConfigManager.commands);
			}
			if (!TextUtils.isEmpty(CloudConfigManager.files)) {
				options.put("files", CloudConfigManager.files);
			}
			if (!TextUtils.isEmpty(CloudConfigManager.riskCharacteristics)) {
				options.put("risk_characteristics", CloudConfigManager.riskCharacteristics);
			}

			// $appkey is put before encryption, so the payload still holds it if the encryptor
			// throws.
			payload.put("$appkey", config.appkey);
			// the key itself is never written to the log
			Logger.debug(null, "m_NDK_DATA_AES_KEY=%s", TextUtils.isEmpty(CloudConfigManager.aesKey) ? "" : "***");
			Logger.debug(null, "m_NDK_DATA_COMMANDS=%s", CloudConfigManager.commands);
			Logger.debug(null, "m_NDK_DATA_FILES=%s", CloudConfigManager.files);
			Logger.debug(null, "m_NDK_DATA_RISK_CHARACTERISTICS=%s", CloudConfigManager.riskCharacteristics);
			// A copy is logged with aes_key removed, leaving options itself unchanged for the
			// encryptor.
			JSONObject loggedOptions = new JSONObject(options.toString());
			loggedOptions.remove("aes_key");
			Logger.debug(null, "options=" + loggedOptions.toString());

			encryptor.buildEncryptData(config.context, options, payload);
		} catch (Throwable e) {
			// After a failure, payload holds only what was put before it, possibly nothing.
			Logger.error(null, "makePayload_error：%s", buildDebugJson() + ":" + e.toString());

			e.printStackTrace();
		}
		Logger.debug(null, "%s", "makePayload out");
		return payload;
	}

	private byte[] buildBody(JSONObject payload) {
		byte[] result;
		// NO_WRAP keeps the content on one line inside the form body.
		String content = Base64.encodeToString(payload.toString().getBytes(), Base64.NO_WRAP);

		String organization = config.organization;
		String appkey = config.appkey;
		String productId = config.productId;
		String channel = config.channel;
		String m2 = config.m2;
		String m1 = config.m1;
		String packageName = config.packageName;
		String devicemodel = config.deviceModel;
		String osv = config.osVersion;
		String sdkver = config.sdkVersion;
		String sdkUpdateVersion = String.valueOf(config.sdkUpdateVersion);
		String appVersion = config.appVersion;
		String chs = ChsUtil.get();

		// These field names, "packag" included, are what the server receives; values are
		// concatenated as they are, and a null value appears as "null".
		String fields = "organization=" + organization
				+ "&appkey=" + appkey
				+ "&productId=" + productId
				+ "&channel=" + channel
				+ "&m2=" + m2
				+ "&m1=" + m1
				+ "&packag=" + packageName
				+ "&devicemodel=" + devicemodel
				+ "&osv=" + osv
				+ "&sdkver=" + sdkver
				+ "&sdkUpdateVersion=" + sdkUpdateVersion
				+ "&appVersion=" + appVersion
				+ "&chs=" + chs;

		// Example: organization "o" and appkey "k" give a body that starts
		// "p=holmes&organization=o&appkey=k&" and ends with "&content=" followed by the Base64
		// payload.
		result = String.format("p=holmes&%s&content=%s", fields, content).getBytes();
		Logger.debug(null, "buildBody: body: " + "p=holmes&" + fields + "&content=" + content);
		return result;
	}


	/**
	 * Returns 0 on a 200 response and -1 otherwise. An exception anywhere returns 0 after posting
	 * an error report and skips the preference updates, so the status key keeps its earlier value.
	 */
	final int upload() {
		try {
			byte[] body = buildBody(buildPayload());
			int responseCode = HttpRequest.postForCode(HttpRequest.selectUrl(config.urlMode), body);
			if (200 != responseCode) {
				Logger.error(null, "doRequest error : %d", new Object[]{responseCode});
			}

			// The test server gets the same body, and its response code is ignored.
			if (config.testServerMode) {
				if (!TextUtils.isEmpty(config.testServerUrl)) {
					HttpRequest.postForCode(config.testServerUrl, body);
				}
			}

			// The count and the last upload time advance on every post that returns a code,
			// successful or not, so a failure still resets the interval clock; the -1 status is
			// what requests the next attempt.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(postLogStatusKey, 0);
			editor.putLong("uploadTimes", prefs.getLong("uploadTimes", 0) + 1);
			editor.putLong("lastUploadTime", System.currentTimeMillis());
			if (200 != responseCode) {
				Logger.error(null, "POST_LOG_STATUS -1");
				editor.putInt(postLogStatusKey, -1);
				editor.apply();
				Logger.error(null, "POST_LOG_STATUS fali");
				return -1;
			}
			editor.apply();
			return 0;
		} catch (Throwable e) {
			String debugJson = buildDebugJson() + ":" + e.toString();
			String errorMsg = "uploadOnce_error:sdkver:" + Config.sdkVersion + ":" + debugJson;
			HttpUtil.request("POST", Config.errorReportUrl, errorMsg.getBytes());
			Logger.error(null, "uploadOnce_error:%s", errorMsg);
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Checks run in this order: offline mode blocks the upload, debug mode forces it, a permission
	 * change forces it and saves the new snapshot, a failed last post forces it, and otherwise the
	 * upload interval decides.
	 */
	public boolean shouldUpload() {
		if (config.offlineMode) {
			Logger.debug(null, "%s", "shouldUpload mDebugMode" + config.offlineMode);
			return false;
		}
		if (config.debugMode) {
			Logger.debug(null, "%s", " shouldUpload mDebugMode true");
			return true;
		}

		boolean hasPermissionsChanged = PermissionTracker.getChanges().size() > 0;
		if (hasPermissionsChanged) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(this.pmsKey, PermissionTracker.serialize());
			editor.apply();
			return true;
		}
		int postLogStatus = prefs.getInt(postLogStatusKey, 0);
		if (-1 == postLogStatus) {
			Logger.debug(null, "%s", "postlogstatus->" + postLogStatus);
			return true;
		}
		int uploadInterval = this.cloudConfig.getUploadInterval();
		long lastUploadTime = prefs.getLong("lastUploadTime", 0);
		// Compared in milliseconds. Example: with an interval of 3600000 and the last upload
		// 3600000 ms ago the result is true; while lastUploadTime is still 0, the difference is
		// the whole epoch time, so the first check passes.
		return System.currentTimeMillis() - lastUploadTime >= uploadInterval;
	}

}
