/*
 * Builds the query string for an upgrade check, hands a package over to an installed app store
 * app, and schedules a repeating check on the main thread. buildUpgradeUrl puts the version, OS
 * level, an optional APK md5, device IDs and the store app's state into one GET URL.
 * launchAppStore returns a status code and records each package it hands over in
 * requestedPackages. scheduleCheck and the posted upgradeTask share checkInterval and mainHandler.
 */
package com.lanbevan.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanbevan.utils.ApkSizeUtils;
import com.lanbevan.utils.ContextHolder;
import com.lanbevan.utils.DebugFlag;
import com.lanbevan.utils.DeviceUtils;
import com.lanbevan.utils.Md5Utils;
import com.lanbevan.utils.PackageUtils;
import com.lanbevan.utils.ProcessUtils;
import com.lanbevan.utils.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpgradeHelper {

	/**
	 * Bound to the main looper, so upgradeTask always runs on the UI thread, whichever thread
	 * calls scheduleCheck.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * A raw, unsynchronized list that launchAppStore appends to on every successful hand-off,
	 * duplicates included.
	 */
	public static List requestedPackages = new ArrayList();

	/**
	 * -1 means no interval has been set yet. scheduleCheck divides one day by this value.
	 */
	static int checkInterval = -1;

	private static Runnable upgradeTask = new com.lanbevan.upgrade.UpgradeTask();

	public UpgradeHelper() {
		super();
	}

	private static String getBaseUrl() {
		// The system property "lanbevan.store_url" points the check at another store server.
		String store = System.getProperty("lanbevan.store_url");
		// "/index/upgrade?" is added to an override too, so the query built afterwards fits either
		// base.
		return store != null ? store + "/index/upgrade?" : "https://openbox.mobilem.360.cn/index/upgrade?";
	}

	public static String buildUpgradeUrl(Context context, String pkgName) {
		String baseUrl = getBaseUrl();
		StringBuilder builder = new StringBuilder(baseUrl);
		builder.append("package=").append(pkgName);

		// The installed version code is sent twice, as both version and apk_version.
		int version = DeviceUtils.getVersionCode(context, pkgName);
		builder.append("&version=").append(version).append("&apk_version=").append(version);
		builder.append("&os=").append(android.os.Build.VERSION.SDK_INT);

		// The md5 is left out only when shouldAttachMd5 finds the installed APK is 700 MiB or
		// larger.
		if (shouldAttachMd5(context, pkgName)) {
			builder.append("&md5=").append(Md5Utils.getApkMd5(context, pkgName));
		}
		
		builder.append("&m=").append(DeviceUtils.getImei(context)).append("&m2=")
				.append(DeviceUtils.getAndroidId(context)).append("&sdk_version=").append("5.0.15_gs")
				.append("&pst=").append(2001).append("&src=shouyou");
		// zs encodes the store's state: 0 means the store app is not installed, 1 means it is
		// installed but its daemon process is not running, and 2 means both. v carries the store's
		// version name, or an empty string when package info is unavailable.
		if (PackageUtils.isPackageInstalled(ContextHolder.getContext(), "com.qihoo.appstore")) {
			// The store app is force-stopped on every call, before its package info is read.
			PackageUtils.forceStopPackage("com.qihoo.appstore");
			PackageInfo pinfo = PackageUtils.getPackageInfo(context, "com.qihoo.appstore");
			String appstoreVersionName = pinfo != null ? pinfo.versionName : "";
			builder.append("&v=").append(appstoreVersionName);
			boolean qihooDaemonRunning = ProcessUtils.isProcessRunning("com.qihoo.daemon");
			if (!qihooDaemonRunning) {
				builder.append("&zs=").append(1);
			} else {
				builder.append("&zs=").append(2);
			}
		} else {
			builder.append("&zs=").append(0);
		}
		return builder.toString();
	}

	/**
	 * Defaults to attaching. A null context, an empty name, a missing package (the exception is
	 * swallowed) or an empty or missing source file all return true.
	 */
	private static boolean shouldAttachMd5(Context ctx, String pkgName) {
		boolean attach = true;
		try {
			if (ctx == null || TextUtils.isEmpty(pkgName)) {
				return true;
			}

			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);

			String sourceDir = info.publicSourceDir;
			if (!TextUtils.isEmpty(sourceDir)) {
				File apkFile = new File(sourceDir);
				if (apkFile.exists()) {
					final long apkSize = ApkSizeUtils.getApkSize(sourceDir);
					// 700M 及以上的安装包不附带 md5.
					if (apkSize >= 700L * 1024L * 1024L) {
						attach = false;
					}
				}
			}
		} catch (Throwable thr) {
			// ignore.
		}
		return attach;
	}

	/**
	 * Returns -4 when the signature preference is not true, -1 for an empty package name, -2 when
	 * the store is not installed, -3 for any exception, and 0 once the activity has started. The
	 * preference is checked first, so an empty name still returns -4 when the preference is false.
	 */
	public static int launchAppStore(final Context context, final String pkgName, final boolean autoDownload) {

			try {
				boolean isSignatureCorrect = (Boolean) PrefsUtils.getValue("pref_key_is_appstore_signature_correct", false);
				if (!isSignatureCorrect) {
					return -4;
				}

				if (TextUtils.isEmpty(pkgName)) {
					return -1;
				}

				if (!PackageUtils.isPackageInstalled(context, "com.qihoo.appstore")) {
					return -2;
				}

				PackageManager pm = context.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage("com.qihoo.appstore");
				intent.putExtra("from_out_side_start_type", 1303);
				intent.putExtra("startype", 1303); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				boolean isOldAppStore = isOldAppStore(context);

				// Stores below version code 199801 get search-style extras. Newer ones get
				// pkg_name and the autoDownload flag.
				if (isOldAppStore) {
					intent.putExtra("activityKey", "appInfo");
					intent.putExtra("search_content", pkgName);
					intent.putExtra("exit_directly", true);
					context.startActivity(intent);
					
					requestedPackages.add(pkgName);
				} else {
					intent.putExtra("start_activity_index", 30);
					intent.putExtra("from_out_side", pkgName);
					intent.putExtra("pkg_name", pkgName);
					intent.putExtra("auto_download", autoDownload);
					intent.putExtra("exit_directly", true);
					
					context.startActivity(intent);
					requestedPackages.add(pkgName);
				}
				return 0;
			} catch (Exception e) {
				return -3;
			}

	}

	/**
	 * If the store package cannot be found, the version code stays 0, so the store counts as old.
	 */
	private static boolean isOldAppStore(Context context) {
		final String TARGET_VERSION_CODE = "199801";

		PackageManager pm = context.getPackageManager();
		int currentVersionCode = 0;
		try {
			PackageInfo pkginfo = pm.getPackageInfo("com.qihoo.appstore", 0);
			currentVersionCode = pkginfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int targetVersionCode = Integer.parseInt(TARGET_VERSION_CODE);

		return currentVersionCode < targetVersionCode;
	}

	/**
	 * A new interval removes any pending task before posting. The same interval keeps the pending
	 * post and adds another. Example: intervalPerDay 4 gives 86,400,000 / 4 = 21,600,000 ms, which
	 * is 6 hours. An interval of 0 throws ArithmeticException.
	 */
	public static void scheduleCheck(int intervalPerDay) {
		if (checkInterval != intervalPerDay) {
			mainHandler.removeCallbacks(upgradeTask);
			UpgradeHelper.checkInterval = intervalPerDay;
		}

		long milli = 24 * 60 * 60 * 1000 / checkInterval;
		mainHandler.postDelayed(upgradeTask, milli);
	}

	/**
	 * Asks the store package's daemon service to start, passing startType and the caller's package
	 * name. Failures are swallowed and print a stack trace only when the debug flag is on.
	 */
	public static void startDaemonService(final Context context,  final int startType) {
		try {
				Intent i = new Intent();
				i.setAction("com.qihoo.appstore.ACTION_DAEMON_CORE_SERVICE");
				i.setPackage("com.qihoo.appstore");
				i.putExtra("startType", startType);
				i.putExtra("start_type_app_package_name", context.getPackageName());
				context.startService(i);
		} catch (Exception e) {
			if (DebugFlag.isEnabled()) {
				e.printStackTrace();
			}
		}

	}

}
