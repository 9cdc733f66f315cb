/*
 * Queries connectivity, looking up the active network afresh through active on each call. A
 * missing ConnectivityManager or no active network means not connected, not WiFi, and type "".
 * getSSID reads the WiFi connection separately.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.regex.Pattern;

public class NetUtils {
	/**
	 * Dot-separated labels of letters, digits and inner hyphens. A label cannot start or end with
	 * a hyphen, so "push-1.example.com" matches but "-a.com" and "a..com" do not.
	 */
	private static final Pattern HOST = Pattern.compile("^[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*$");

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean networkIsConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static boolean isWiFi(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The active network's type name ("WIFI", "MOBILE", ...), "" when there is none. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = active(context);
		return info == null || info.getTypeName() == null ? "" : info.getTypeName();
	}

	public static String getSSID(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// Strips every double quote, so an SSID reported as "home" in quotes comes back as home.
		return ssid == null ? "" : ssid.replace("\"", "");
	}

	/** Whether the text is a host name or an IPv4 address. */
	public static boolean validate(String host) {
		// The length check adds the 253-character limit for a whole host name, which the pattern
		// alone does not enforce.
		return host != null && host.length() > 0 && host.length() <= 253 && HOST.matcher(host).matches();
	}
}
