/*
 * Inspects the device's SIM, mobile data and network state, chiefly to map the current carrier to
 * one of the SIM_* codes. isReadySim first requires a ready SIM and the mobile data switch turned
 * on. It then tries the SIM operator code, the registered network's operator code and finally the
 * IMSI prefix, stopping at the first known code. The other static helpers report Wi-Fi, mobile
 * connectivity, per-slot data network type and airplane mode, several of them returning a fallback
 * value instead of throwing.
 */
package com.qihoo.gamecenter.sdk.common.isp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.PermissionUtil;

import java.lang.reflect.Method;

/**
 * Telephone related utils
 * 
 */
public class TelephoneUtils {
	public static final String TAG = "TelephoneUtils";

	/**
	 * These are the codes isReadySim returns. -1 covers no SIM, data switched off, failed lookups
	 * and unlisted operator codes.
	 */
	public static final int SIM_OTHER_OR_UNKOWN = -1;
	public static final int SIM_CHINA_MOBILE = 0;
	public static final int SIM_CHINA_UNICOM = 1;
	public static final int SIM_CT_ACCOUNT = 2;

	// China Mobile operator codes
	private static final String CHINA_MOBILE_46000 = "46000";
	private static final String CHINA_MOBILE_46002 = "46002";
	private static final String CHINA_MOBILE_46007 = "46007";
	private static final String CHINA_MOBILE_46004 = "46004";

	// China Unicom operator codes
	private static final String CHINA_UNICOM_46001 = "46001";
	private static final String CHINA_UNICOM_46006 = "46006";
	private static final String CHINA_UNICOM_46009 = "46009";

	// China Telecom operator codes
	private static final String CHINA_TELECOM_46003 = "46003";
	private static final String CHINA_TELECOM_46005 = "46005";
	private static final String CHINA_TELECOM_46011 = "46011";

	/**
	 * 检查是否插入SIM卡，配置网络
	 */
	public static int isReadySim(Context context) {
		// 检查是否插入SIM卡
		if (!hasSim(context)) {
			// A missing or not-ready SIM ends the check before any carrier lookup.
			return SIM_OTHER_OR_UNKOWN;
		} else if (!isMobileEnableReflex(context)) {
			// Mobile data switched off yields -1 even when the SIM is recognised. So does a failed
			// reflective read of that switch.
			return SIM_OTHER_OR_UNKOWN;
		} else {
			int operator = getCurMobileOperatorName(context);
			if (operator == SIM_OTHER_OR_UNKOWN) {
				return SIM_OTHER_OR_UNKOWN;
			} else {
				return operator;
			}
		}
	}

	/**
	 * 获取当前的运营商
	 */
	private static int getCurMobileOperatorName(Context context) {
		int result = SIM_OTHER_OR_UNKOWN;
		try {
			// The SIM operator is tried first and the network operator only as fallback. An
			// exception in either returns the value reached so far and skips the IMSI step.
			result = getMobileOperatorNameByGPRS(context);

			if (result == SIM_OTHER_OR_UNKOWN) {
				result = getMobileOperatorNameByDial(context);
			}
		} catch (Exception e) {
			return result;
		}
		try {
			// The IMSI path needs an Activity for its permission check, so a plain or application
			// Context stops here with -1.
			if (result == SIM_OTHER_OR_UNKOWN && context instanceof Activity) {
				result = getSubscribeId((Activity) context);
			}

		} catch (Exception ex) {

		}
		return result;
	}

	/**
	 * 
	 * Get the operator type from the SIM operator code
	 */
	private static int getMobileOperatorNameByGPRS(Context mContext) {
		int result = SIM_OTHER_OR_UNKOWN;
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();
		String opetatorName = telephonyManager.getSimOperatorName();
		String simCountryIso = telephonyManager.getSimCountryIso();

		if (simOperator != null) {
			// Matches the whole MCC+MNC string exactly, e.g. "46001" gives SIM_CHINA_UNICOM.
			// "46020" and any unlisted code leave result at -1.
			if (simOperator.equals(CHINA_MOBILE_46000) || simOperator.equals(CHINA_MOBILE_46002)
					|| simOperator.equals(CHINA_MOBILE_46004) || simOperator.equals(CHINA_MOBILE_46007)) {
				result = SIM_CHINA_MOBILE;
			} else if (simOperator.equals(CHINA_UNICOM_46001) || simOperator.equals(CHINA_UNICOM_46006)
					|| simOperator.equals(CHINA_UNICOM_46009)) {
				result = SIM_CHINA_UNICOM;
			} else if (simOperator.equals(CHINA_TELECOM_46003) || simOperator.equals(CHINA_TELECOM_46005)
					|| simOperator.equals(CHINA_TELECOM_46011)) {
				result = SIM_CT_ACCOUNT;
			} else if (simOperator.equals("46020")) {
				// 46020 不单独处理
			}
		}

		return result;
	}

	/**
	 * Get the operator type from the registered network operator code
	 */
	private static int getMobileOperatorNameByDial(Context mContext) {
		int result = SIM_OTHER_OR_UNKOWN;
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the network the phone is registered on, which can differ from the SIM's home
		// operator, e.g. while roaming.
		String networkOperator = telephonyManager.getNetworkOperator();

		String opetatorName = telephonyManager.getNetworkOperatorName();
		String simCountryIso = telephonyManager.getNetworkCountryIso();

		if (networkOperator != null) {
			if (networkOperator.equals(CHINA_MOBILE_46000) || networkOperator.equals(CHINA_MOBILE_46002)
					|| networkOperator.equals(CHINA_MOBILE_46004) || networkOperator.equals(CHINA_MOBILE_46007)) {
				result = SIM_CHINA_MOBILE;
			} else if (networkOperator.equals(CHINA_UNICOM_46001) || networkOperator.equals(CHINA_UNICOM_46006)
					|| networkOperator.equals(CHINA_UNICOM_46009)) {
				result = SIM_CHINA_UNICOM;
			} else if (networkOperator.equals(CHINA_TELECOM_46003) || networkOperator.equals(CHINA_TELECOM_46005)
					|| networkOperator.equals(CHINA_TELECOM_46011)) {
				result = SIM_CT_ACCOUNT;
			} else if (networkOperator.equals("46020")) {
			}
		}
		return result;
	}

	private static int getSubscribeId(Activity act) {
		int result = SIM_OTHER_OR_UNKOWN;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			// A return of 0 is taken as granted. Without it, getSubscriberId is never called and
			// -1 is returned.
			boolean has_permission = PermissionUtil.checkPermission(act, "android.permission.READ_PHONE_STATE") == 0;
			if (has_permission) {
				String IMSI = telephonyManager.getSubscriberId();
				if (IMSI != null) {
					// Compares only the leading digits of the IMSI, e.g. an IMSI starting with
					// 46011 gives SIM_CT_ACCOUNT.
					if (IMSI.startsWith(CHINA_MOBILE_46000) || IMSI.startsWith(CHINA_MOBILE_46002)
							|| IMSI.startsWith(CHINA_MOBILE_46004) || IMSI.startsWith(CHINA_MOBILE_46007)) {
						result = SIM_CHINA_MOBILE;
					} else if (IMSI.startsWith(CHINA_UNICOM_46001) || IMSI.startsWith(CHINA_UNICOM_46006)
							|| IMSI.startsWith(CHINA_UNICOM_46009)) {
						result = SIM_CHINA_UNICOM;
					} else if (IMSI.startsWith(CHINA_TELECOM_46003) || IMSI.startsWith(CHINA_TELECOM_46005)
							|| IMSI.startsWith(CHINA_TELECOM_46011)) {
						result = SIM_CT_ACCOUNT;
					} else if (IMSI.startsWith("46020")) {
					}
				}
			}
		} catch (Exception e) {

		}
		return result;

	}

	public static boolean isAllEnable(Context context) {
		// True only when the active network is Wi-Fi and the mobile data switch is on at the same
		// time.
		return isWiFiEnable(context) && isMobileEnableReflex(context);
	}

	public static boolean isWiFiEnable(Context context) {
		context = context.getApplicationContext();
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMan == null) {
			return false;
		}

		NetworkInfo info = conMan.getActiveNetworkInfo();

		// Wifi
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}

		return false;
	}

	public static boolean isMobileEnableReflex(Context context) {
		boolean mobile_data = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// getMobileDataEnabled is a hidden ConnectivityManager method reached by reflection.
			// If it is absent, blocked or returns null, the exception is printed and false is
			// returned.
			Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);

			// get the setting for "mobile data"
			mobile_data = (Boolean) getMobileDataEnabledMethod.invoke(cm);

			return mobile_data;
		} catch (Exception e) {
			// Some problem accessible private API
			e.printStackTrace();
		}
		return false;
	}

	public static boolean hasSim(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();
		String opetatorName = telephonyManager.getSimOperatorName();
		String simCountryIso = telephonyManager.getSimCountryIso();

		// A null or empty operator code counts as no usable SIM, and the SIM state is then not
		// queried.
		if (TextUtils.isEmpty(simOperator)) { // 运营商名称不存在，或者sim卡不存在等
			return false;
		} else {
			// Absent, locked or not-ready SIMs give false.
			return TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState();
		}
	}

	public static int getSimGprsState(Context context, int slotId) {
		int network_type = -1;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class cls = TelephonyManager.class;
			// Calls getDataNetworkType(int) reflectively with slotId and returns its
			// TelephonyManager network-type value. Returns -1 if the method is missing,
			// inaccessible or throws.
			Method method = cls.getDeclaredMethod("getDataNetworkType", new Class[] { int.class });
			method.setAccessible(true);
			Object retObject = method.invoke(manager, slotId);
			network_type = (Integer) retObject;
		} catch (Exception ex) {

			ex.toString();
		}
		return network_type;
	}

	public static int getSimGprsState(Context context) {
		int network_type = -1;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class cls = TelephonyManager.class;
			// Same reflective lookup through the no-argument getDataNetworkType, again returning
			// -1 on any failure.
			Method method = cls.getDeclaredMethod("getDataNetworkType");
			method.setAccessible(true);
			Object retObject = method.invoke(manager);
			network_type = (Integer) retObject;
		} catch (Exception ex) {

			ex.toString();
		}
		return network_type;
	}

	@Deprecated
	public static boolean isMobileEnable(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (conMan == null) {
			return false;
		}

		NetworkInfo info = conMan.getActiveNetworkInfo();
		// Mobile
		if (info != null && info.isAvailable()) {
			// Checks the active network's type, not the mobile data switch that
			// isMobileEnableReflex reads. A phone on Wi-Fi with data enabled therefore returns
			// false here.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}

		return false;
	}

	// 检查飞行模式是否打开了
	public static boolean isAirModeOn(Context ac) {
		if (ac == null)
			return false;
		try {
			ContentResolver contentResolver = ac.getContentResolver();
			int airplaneMode = 0;
			// Below API 17 the flag is read from Settings.System; from 17 on it is read from
			// Settings.Global. A missing setting defaults to 0, meaning off.
			if (Build.VERSION.SDK_INT < 17) {
				airplaneMode = Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON, 0);
				return airplaneMode != 0;
			} else { // for jelly bean 4.2
				airplaneMode = Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0);
				return airplaneMode != 0;
			}
		} catch (Exception e) {
			e.toString();
		}
		// Any exception while reading the setting also reports airplane mode as off.
		return false;
	}

}
